/*
 * Opens the object background settings panel for the active user. On the initial request it
 * fetches that user's ObjectBackgroundSettings, wraps them in an ObjectBackgroundSettingsBean, and
 * hands the bean, the AUIML resource and the panel name to the response. Errors are traced,
 * printed and logged under this class's log info.
 */
package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings;
import com.ibm.hwmca.fw.settings.user.UserSettingsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class ObjectBackgroundSettingsTasklet 
    extends UserSettingsTasklet
    implements UserSettingsErrorIds {
    
    private static final String     TRACE_MASKT         = "HUSRETMT";
    private static final String     TRACE_MASKF         = "HUSRETMF";
    private static final String     TRACE_MASKD         = "HUSRETMD";

    private static final String     AUIML_FILE_NAME     = 
        "com.ibm.hwmca.base.settings.user.res.ObjectBackgroundSettingsRes"; 
    private static final String     PANEL_NAME          = 
        "ObjectBackgroundSettingsPanel";
        
    /**
     * The same name is passed to the superclass, used as the key for fetching the user's settings,
     * and set as the bean name.
     */
    private static final String     SETTINGS_CLASS_NAME = 
        "com.ibm.hwmca.fw.settings.user.ObjectBackgroundSettings";
    
    private static final FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo( 
          (byte) 85, "ObjBGTasklet");

    public ObjectBackgroundSettingsTasklet() {
        super(SETTINGS_CLASS_NAME);
        Trace.trace(TRACE_MASKT, 
          "<> ObjectBackgroundSettingsTasklet.ObjectBackgroundSettingsTasklet()");
    }
    
    /**
     * serviceInitialRequest
     * 
     * Performs the initialization processing of the tasklet for an initial
     * tasklet request.
     *   
     * @param ptr the PanelTaskletRequest
     * @param ptp the PanelTaskletResponse
     */
    protected void serviceInitialRequest(
        PanelTaskletRequest ptr,
        PanelTaskletResponse ptp
    ) throws TaskletException {
        Trace.trace(TRACE_MASKF, 
          "-> ObjectBackgroundSettingsTasklet.serviceInitialRequest()");
        User activeUser = User.getUser();
        // Whatever is stored under this key must be an ObjectBackgroundSettings, or the cast
        // throws ClassCastException.
        ObjectBackgroundSettings settings =
            (ObjectBackgroundSettings)
              activeUser.getUserSettings(SETTINGS_CLASS_NAME);
        ObjectBackgroundSettingsBean bean = new ObjectBackgroundSettingsBean();
        bean.setBeanName(SETTINGS_CLASS_NAME);
        // Must come before the bean is used, because the bean's load() calls methods on the
        // settings object.
        bean.setUserSettings(settings);
        // Shows PANEL_NAME from the AUIML resource, with the bean supplying its data.
        ptp.replace(AUIML_FILE_NAME, PANEL_NAME, bean);
        Trace.trace(TRACE_MASKF, 
          "<- ObjectBackgroundSettingsTasklet.serviceInitialRequest()");
    }
    
    /**
     * Log the exception.
     * @param t Throwable the error
     */
    public void logException(Throwable t) {
        Trace.trace(TRACE_MASKF, "<> ObjectBackgroundSettingsTasklet.logException(), " + t);
        t.printStackTrace();
        // Logs the error under ERRID_07C9, which comes from UserSettingsErrorIds.
        new FrameworkLog(classLogInfo, ERRID_07C9, t).log();
    }

}
