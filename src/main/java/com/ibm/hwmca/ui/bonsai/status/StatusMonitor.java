package com.ibm.hwmca.ui.bonsai.status;

import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.UIInfoConfigBean;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.Map;

/**
 * StatusMonitor provides a basic interface to implement specific status
 * reporting classes to Bonsai.  Status monitors are required to initialize
 * themselves with UIInfo to provide name, caption, and image as well as 
 * check their runtime state when it changes.  Implementing classes are 
 * expected to be dynamically instantiated at runtime.  Since the status 
 * monitors can be involved in sensitive data issues, each status monitor 
 * is expected to have a UserObject passed in upon initialization.
 */
public interface StatusMonitor {
	
	/**
	 * Bundle used by implementations for detail text. The manager creates monitors by reflection,
	 * so each needs a public no-argument constructor; validateParameters runs on a separate
	 * throwaway instance that is never initialized.
	 */
	public static final String BUNDLE_NAME = "com/ibm/hwmca/ui/bonsai/res/text";
	
	/**
	 * @param userObj the UserObject owning this status monitor
	 * @param key the unique identifier of this status monitor
	 * @param parameters parameters to the status monitor
	 * @param uiConfigBean the UI information for the status monitor
	 */
	public void init(UserObject userObj, String key, Map parameters,
		UIInfoConfigBean uiConfigBean);
	
	/**
	 * @return the unique String identifier for this status monitor
	 */
	public String getKey();
	
	/**
	 * @return the up to date StatusMonitorBean
	 */
	public StatusMonitorBean getStatusMonitorBean();
	
	/**
	 * @return true if the new status of this status monitor is different than
	 * its previous status
	 */
	public boolean updateData();
	
	/**
	 * @param parameters the Map containing the parameters
	 * @throws BonsaiConfigException if any of the values are unacceptable
	 */
	public void validateParameters(Map parameters) throws BonsaiConfigException;
	
}
