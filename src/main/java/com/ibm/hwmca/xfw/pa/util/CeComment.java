package com.ibm.hwmca.xfw.pa.util;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.task.UserContext;

import java.util.Calendar;

import org.w3c.dom.Node;

/**
 * A named comment with a timestamp fixed at construction. There is no setter for the timestamp,
 * and XML is the persisted form.
 */
public class CeComment implements PersistentData, XMLEncodeable {

	private String ceName = null;
	private String ceComment = null;
	private long ceCommentTimeStamp = 0l;

	public CeComment() {
		// start with an empty name and comment rather than null
		this("", "");
	}

	/**
	 * public constructor
	 * 
	 * @param ceName
	 * @param ceComment
	 */
	public CeComment(String ceName, String ceComment) {
		// If the user context cannot supply a time zone or locale, the default Calendar is used.
		UserContext userContext = UserContext.getCurrentUserContext();
		Calendar cal;
		try {
			cal = Calendar.getInstance(userContext.getTimeZone(), userContext
					.getLocale());
		} catch (Exception toss) {
			cal = Calendar.getInstance();
		}
		this.ceName = ceName;
		this.ceComment = ceComment;
		// Epoch milliseconds do not depend on the Calendar's zone or locale, so the stored value
		// is the same on either path.
		this.ceCommentTimeStamp = cal.getTimeInMillis();
	}

	/**
	 * @return Returns the ceComment.
	 */
	public String getCeComment() {
		return this.ceComment;
	}

	/**
	 * @return Returns the ceCommentTimeStamp.
	 */
	public long getCeCommentTimeStamp() {
		return this.ceCommentTimeStamp;
	}

	/**
	 * @return Returns the ceName.
	 */
	public String getCeName() {
		return this.ceName;
	}

	/**
	 * @param ceComment
	 *            The ceComment to set.
	 */
	public void setCeComment(String ceComment) {
		this.ceComment = ceComment;
	}

	/**
	 * @param ceName
	 *            The ceName to set.
	 */
	public void setCeName(String ceName) {
		this.ceName = ceName;
	}

	/**
	 * Both directions go through XMLHelper, and fromXML fills this instance rather than returning
	 * a new one.
	 */
	public void toXML(StringBuffer sb) {
		XMLHelper.outToXML(this, sb, this.getClass());
	}

	public void fromXML(Node node) {
		XMLHelper.rebuildObject(this, node);
	}

}
