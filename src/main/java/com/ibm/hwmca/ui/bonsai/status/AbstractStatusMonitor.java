package com.ibm.hwmca.ui.bonsai.status;

import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.ui.bonsai.config.UIInfoConfigBean;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.Map;

/**
 * AbstractStatusMonitor is responsible for providing the core of the heavy
 * lifting of initialization for a status monitor.  The specific 
 * implementations do not necessarily need to worry about the parameter
 * saving and parsing.
 */
public abstract class AbstractStatusMonitor implements StatusMonitor {
	
	private UserObject userObj;
	private String key;
	private UIInfo uiInfo;
	
	/**
	 * Bonsai Status Monitor Constructor
	 */
	public AbstractStatusMonitor() {
		super();
	}
	
	/**
	 * @param userObj the UserObject owning this status monitor
	 * @param key the unique identifier of this status monitor
	 * @param parameters parameters to the status monitor
	 * @param uiConfigBean the UI information for the status monitor
	 * @see StatusMonitor#init(UserObject, String, Map, UIInfoConfigBean)
	 */
	public void init(UserObject userObj, String key, Map parameters,
		UIInfoConfigBean uiConfigBean) {
	
		this.userObj = userObj;
		this.key = key;
		
		// Name and caption are kept as bundle keys and resolved per locale later, so one UIInfo
		// serves every user locale.
		String bundle = uiConfigBean.getResourceBundle();
		LocalizableText name = new LocalizableText(bundle, 
			uiConfigBean.getName());
		LocalizableText caption = new LocalizableText(bundle, 
			uiConfigBean.getCaption());
		String image = uiConfigBean.getImageName();
		// The image path is joined to the image name with no separator, so the configured path
		// must end with its own, e.g. "images/" + "hmc.gif" gives "images/hmc.gif".
		uiInfo = (image == null) ? new UIInfo(name, caption) : 
			new UIInfo(name, caption, uiConfigBean.getImagePath() + image);
	}
	
	/**
	 * @return the UserObject owning this status monitor
	 */
	protected UserObject getUserObject() {
		return userObj;
	}
	
	/**
	 * @return the unique String identifier for this status monitor
	 * @see StatusMonitor#getKey()
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @return the UIInfo for this status monitor
	 */
	protected UIInfo getUIInfo() {
		return uiInfo;
	}
	
	/**
	 * @param obj the Object to check for equality
	 * @return true if the StatusMonitor instances' keys are equal
	 * <strong>If a class cast exception is thrown, the exception is 
	 * discarded and false is returned.</strong>
	 */
	public boolean equals(Object obj) {
		// Equality and hashCode use only the key, so monitors of different classes with the same
		// key are equal; both throw NullPointerException if called before init sets the key.
		try {
			if (obj == null) return false;
			return this.key.equals(((StatusMonitor)obj).getKey());
		} catch (ClassCastException ccEx) {
			return false;
		}
	}
	
	/**
	 * @return the hash code for this status monitor based solely on the key
	 */
	public int hashCode() {
		return key.hashCode();
	}
	
	/**
	 * @return simply the key
	 */
	public String toString() {
		return key;
	}
	
}
