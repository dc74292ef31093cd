package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.settings.user.BonsaiUserSettings;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.UserTaskManager;

/**
 * JavaBean for holding the user settings for toggle views.
 *
 */
public class ToggleViewsBean extends UserSettingsBean {

	/**
	 * Indicates if the banner should be shown.
	 */
	private boolean showBanner;
	/**
	 * Indicates if the tasks view should be shown.
	 */
	private boolean showTasksView;
	/**
	 * To hold onto the user settings objects.
	 */
	private BonsaiUserSettings settings, savedSettings;

    private static final String TRACEMASK_T = "XPTRTVBT";
    private static final String TRACEMASK_F = "XPTRTVBF";
    private static final String TRACEMASK_D = "XPTRTVBD";

/**
 * Set whether or not to show the banner.
 * @param showBanner Show the banner if true.
 */
public void setShowBanner(boolean showBanner) {
	// The cached flag and the live settings are written together. setUserSettings must have been
	// called first, or this throws NullPointerException.
	this.showBanner = showBanner;
	settings.setShowBanner(showBanner);
}



/**
 * Returns an indicator of whether the banner should be shown.
 * @return True if the banner should be shown.  False otherwise.
 */
public boolean isShowBanner() {
	// This returns the cached flag, refreshed only by init through load, update or
	// resetUserSettings. It is not re-read from settings.
	return showBanner;
}



/**
 * Set whether or not to show the tasks view.
 * @param showTasksView Show the tasks view if true.
 */
public void setShowTasksView(boolean showTasksView) {
	this.showTasksView = showTasksView;
	settings.setShowTasksView(showTasksView);
}



/**
 * Returns an indicator of whether the tasks view should be shown.
 * @return True if the tasks view should be shown.  False otherwise.
 */
public boolean isShowTasksView() {
	return showTasksView;
}



/**
 * Indicates that this bean should reload the user settings.
 */
public void load() {
	Trace.trace(TRACEMASK_F, "--> ToggleViewsBean.load()");
	// With no settings set, load does nothing and savedSettings stays null.
	if (settings != null) {
		init();
		// The clone becomes the baseline that hasSettingsChanged compares against and
		// resetUserSettings restores.
		savedSettings = (BonsaiUserSettings) settings.clone();
	}
	Trace.trace(TRACEMASK_F, "<-- ToggleViewsBean.load()");
}



/**
 * Set flags from the user settings.
 */
private void init() {
	if (settings != null) {
		showBanner = settings.isShowBanner();
		showTasksView = settings.isShowTasksView();
	}
}



/**
 * Set UserSettings for this bean.
 */
public void setUserSettings(BonsaiUserSettings settingsArg) {
	settings = settingsArg;
}



/**
 * Get UserSettings for this bean.
 */
protected UserSettings getUserSettings() {
	return settings;
}



/**
 * Indicates if the settings have changed since they were last saved.
 */
protected boolean hasSettingsChanged() {
	Trace.trace(TRACEMASK_F, "-> ToggleViewsBean.hasSettingsChanged()");
	boolean result = false;

	if (settings != null) {
		// Save off the changes from each child control. 
		UserTaskManager utm = getUserTaskManager();
		// Child controls are stored first so that their pending values reach settings through the
		// setters. Otherwise edits made in the panel would not yet show in the comparison.
		utm.storeAllElements();
		// Compare against the last saved settings.
		result = !(settings.equals(savedSettings));
	}
	Trace.trace(TRACEMASK_F, "<- ToggleViewsBean.hasSettingsChanged() result: " + result);
	return result;
}



/**
 * Reset the settings to the last saved ones.
 */
protected void resetUserSettings(UserTaskManager utmArg) {
	Trace.trace(TRACEMASK_F, "<-> ToggleViewsBean.resetUserSettings(" + utmArg + ")");
	// Restore off to settings last saved.  Changes that have not been saved are lost.
	settings = (BonsaiUserSettings) savedSettings.clone();
	init();

}



/**
 * Update the bean so that it reflects the userSettingsArg parameter.
 */
public void update(Object userSettingsArg) {
	Trace.trace(TRACEMASK_F, "<--> ToggleViewsBean.update("+userSettingsArg+")");
	// A non-BonsaiUserSettings argument throws ClassCastException. The saved baseline is not
	// changed, so a later hasSettingsChanged compares the new settings against the old baseline.
	setUserSettings((BonsaiUserSettings)userSettingsArg);
	init();
}



/**
 * Remember the current settings as the saved ones.
 */
protected void updateUserSettings() {
	Trace.trace(TRACEMASK_F, "<-> ToggleViewsBean.updateUserSettings()");
	if (settings != null) {		
		// The current settings become the new baseline, so hasSettingsChanged reports false until
		// the next edit.
		savedSettings = (BonsaiUserSettings) settings.clone();
	}
}

}
