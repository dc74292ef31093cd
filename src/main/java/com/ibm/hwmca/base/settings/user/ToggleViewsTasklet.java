package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.BonsaiUserSettings;
import com.ibm.hwmca.fw.settings.user.UserSettingsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Panel tasklet for the toggle views tab of the user settings notebook.
 *
 */
public class ToggleViewsTasklet extends UserSettingsTasklet implements UserSettingsErrorIds {

	/** Constant used to group trace statements (important control flow Trace)*/
	private static final String TRACEMASK_T = "XPTRTVTT";
	/** Constant used to group trace statements (function Trace)*/
	private static final String TRACEMASK_F = "XPTRTVTF";
	/** Constant used to group trace statements (debug Trace)*/
	private static final String TRACEMASK_D = "XPTRTVTD";

	private static final String HMCML_FILE_NAME = "com.ibm.hwmca.base.settings.user.res.ToggleViewsRes";
	private static final String SETTINGS_CLASS_NAME = "com.ibm.hwmca.fw.settings.user.BonsaiUserSettings";

	/**
	 *  Log information for this class.
	 */
	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
			(byte) 85, "ToggleViewsTsklt");



/**
 * ToggleViewsTasklet empty constructor
 */
public ToggleViewsTasklet() {

	// The settings class name passed up is what serviceGetDefaultSettings looks up. Without it, a
	// GetDefaults request fails.
	super(SETTINGS_CLASS_NAME);
	Trace.trace(TRACEMASK_T, "<--> ToggleViewsTasklet.ToggleViewsTasklet()");
}



/**
 * Handling of the logging for Exceptions and events of the Tasklet itself.
 * @param thr The Throwable of the Tasklet
 */
public void logException(Throwable thr) {
	Trace.trace(TRACEMASK_F, "<> ToggleViewsTasklet.logException(), " + thr);
	// This prints the stack trace and then logs under this tasklet's own id, separate from the
	// other settings tasklets.
	thr.printStackTrace();
	(new FrameworkLog(classLogInfo, ERRID_07CC, thr)).log();
}



/**
 * Handling the initial request.
 */
protected void serviceInitialRequest(PanelTaskletRequest ptreqArg, PanelTaskletResponse ptrepArg)
		throws TaskletException {

	Trace.trace(TRACEMASK_F, "-> ToggleViewsTasklet.serviceInitialRequest()");

	User user = User.getUser();

	// get the user settings
	BonsaiUserSettings settings =
		(BonsaiUserSettings) user.getUserSettings(SETTINGS_CLASS_NAME);

	// Create the Bean
	ToggleViewsBean bean = new ToggleViewsBean();
	// ...and set the name of the bean and user settings.
	bean.setBeanName(SETTINGS_CLASS_NAME);
	// Only this tab sets a displayable name, taken from the base text bundle under the key
	// toggleviews.tabname.
	bean.setDisplayableBeanName(new LocalizableText(BaseTextBundle.getBundleName(),
							 "toggleviews.tabname"));
	// setUserSettings only stores the reference. The bean's flags and baseline stay unset until
	// load or update reads from these settings.
	bean.setUserSettings(settings);

	// ...send data-display request
	ptrepArg.replace(HMCML_FILE_NAME, bean);

	// Unlike the other tabs, replace here is given no panel name.
	Trace.trace(TRACEMASK_F, "<- ToggleViewsTasklet.serviceInitialRequest()");
}



}
