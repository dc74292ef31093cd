package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.ui.UserSettingsListener;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

/**
 * <P>BonsaiSettingsListener is the FW "listener" for user settings being
 * changed. For Bonsai, the only change that is needed is a refresh of all of the
 * UIRefreshable items.</P>
 */
public class BonsaiSettingsListener implements UserSettingsListener {
	
	/** The object that contains a reference to the user's session */
	private UserObject userObj;

	/**
	 * Constructs this object with the UserObject reference
	 * @param userObj the user object associated with the session
	 */
	public BonsaiSettingsListener (UserObject userObj) {
		this.userObj = userObj;
	}
	
	/**
	 * The override to notify the bonsai framework of the change. A simple
	 * refresh of the list of UIRefreshables does the trick.
	 * @param oldValue the old setting value
	 * @param newValue the new setting value
	 */
	public void userSettingsChanged (UserSettings oldValue, UserSettings newValue) {
		// Both setting values are ignored; any change triggers the same refresh for this user's
		// session.
		UIRefreshManager.refresh(UIRefreshManager.SETTINGS_CHANGED_REFRESH_TYPE, userObj.getHMCSession());
	}

}
