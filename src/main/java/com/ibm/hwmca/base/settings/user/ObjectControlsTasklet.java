package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.ObjectControlsSettings;
import com.ibm.hwmca.fw.settings.user.UserSettingsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Panel tasklet for the object controls tab of the user settings notebook. 
 */
public class ObjectControlsTasklet extends UserSettingsTasklet implements UserSettingsErrorIds {

    /** Constant used to group trace statements (important control settings Trace)*/
    private static final String TRACE_MASKT = "HUSOCT T";
    /** Constant used to group trace statements (function Trace)*/
    private static final String TRACE_MASKF = "HUSOCT F";
    /** Constant used to group trace statements (debug Trace)*/
    private static final String TRACE_MASKD = "HUSOCT D";

    private static final String AUIML_FILE_NAME =  "com.ibm.hwmca.base.settings.user.res.ObjectControlsRes";

    private static final String PANEL_NAME =  "ControlsPanel";

    private static final String SETTINGS_CLASS_NAME = "com.ibm.hwmca.fw.settings.user.ObjectControlsSettings";

    /**
    * Log information for this class.
    */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85, "ObjCntlsTasklet");


/**
 * Object Controls Tasklet default constructor
 */
public ObjectControlsTasklet() {
    // Passing the settings class name up lets a GetDefaults request find this tab's defaults.
    // Without it, serviceGetDefaultSettings throws a TaskletException.
    super(SETTINGS_CLASS_NAME);
    Trace.trace(TRACE_MASKT, "<> ObjectControlsTasklet.ObjectControlsTasklet()");
}



    /**
     * Handling the initial request.
     */
protected void serviceInitialRequest(PanelTaskletRequest ptreqArg, PanelTaskletResponse ptrepArg)
            throws TaskletException {
    Trace.trace(TRACE_MASKF, "-> ObjectControlsTasklet.serviceInitialRequest()");

    User user = User.getUser();

    // The result is an Object, cast below. If the user holds settings under this name that are not
    // ObjectControlsSettings, the cast throws ClassCastException, and service wraps it in a
    // TaskletException.
    Object manager_user = user.getUserSettings(SETTINGS_CLASS_NAME);

    // Create the Bean
    ObjectControlsBean bean = new ObjectControlsBean();
    // The bean name is the same class name used for the lookup and the defaults.
    bean.setBeanName(SETTINGS_CLASS_NAME); // Set the name of the bean.
    bean.setUserSettings((ObjectControlsSettings)manager_user); // Set the user's settings.

    // ...send data-display request
    ptrepArg.replace(AUIML_FILE_NAME, PANEL_NAME, bean);

    Trace.trace(TRACE_MASKF, "<- ObjectControlsTasklet.serviceInitialRequest()");
}



    /**
    * Handling of the logging for Exceptions and events of the Tasklet itself.
    *
    * @param thr The Throwable of the Tasklet
    */
public void logException(Throwable thr) {
    Trace.trace(TRACE_MASKF, "<> ObjectControlsTasklet.logException(), " + thr);
    // Each tasklet here logs under its own short id, so the log entry shows which tasklet failed.
    thr.printStackTrace();
    // Log the Exception with this class's log info
    (new FrameworkLog(classLogInfo, ERRID_07C7, thr)).log();
}


}
