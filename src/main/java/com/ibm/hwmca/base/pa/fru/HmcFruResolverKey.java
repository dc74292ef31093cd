package com.ibm.hwmca.base.pa.fru;

import com.ibm.hwmca.xfw.pa.fru.CommonFruListKey;

import java.io.Serializable;

/**
 * This class is the key into the HmcFru Database.
 * 
 *
 */
public class HmcFruResolverKey implements CommonFruListKey,Serializable {


	/**
	 * The three parts are stored exactly as given. Null is accepted for any of them, and no format
	 * is checked.
	 */
	private String _refcode=null;

	private String _extension=null;

	private String _xmlId=null;

	/**
	 * This ctor takes a refcode and an extension and uses them to build a key.
	 * 
	 * @param refcode - reference code
	 * @param extension -  extension for the refernece code
	 * @param xmlId - the xmlId
	 */
	public HmcFruResolverKey(String refcode,String extension,String xmlId) {
		_refcode=refcode;
		_extension=extension;
		_xmlId=xmlId;
	}

	public String getRefcode() {
		return(_refcode);
	}

	public String getExtension() {
		return(_extension);
	}

	/**
	 * Returns the xmlId passed to the constructor, which may be null.
	 */
	public String getXMLId() {
		return(_xmlId);
	}


}
