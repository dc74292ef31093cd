/*
 * Shows the current user's confirmation settings in a panel. The constructor hands the settings
 * class name to UserSettingsTasklet. serviceInitialRequest uses the same name to get that user's
 * settings, wraps them in a bean and sends the panel with it. logException prints the stack trace
 * and writes a framework log entry.
 */
package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.ConfirmationSettings;
import com.ibm.hwmca.fw.settings.user.UserSettingsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class ConfirmationSettingsTasklet extends UserSettingsTasklet implements UserSettingsErrorIds
{
   private static final String TRACE_MASKT = "HUSRETMT"; 
   private static final String TRACE_MASKF = "HUSRETMF"; 
   private static final String TRACE_MASKD = "HUSRETMD";

   /**
    * Resource and panel names that response.replace uses to find the panel definition.
    */
   private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.settings.user.res.ConfirmationSettingsRes";
   private static final String PANEL_NAME = "ConfirmationSettingsPanel";

   /**
    * One key for three uses: the superclass, the User settings lookup, and the bean name.
    */
   private static final String SETTINGS_CLASS_NAME = "com.ibm.hwmca.fw.settings.user.ConfirmationSettings";

   /**
    * Identifies this class in the log entries written by logException.
    */
   private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85, "ConfirmSetTasklt");

   public ConfirmationSettingsTasklet()
   {
      super(SETTINGS_CLASS_NAME);

      Trace.trace(TRACE_MASKT, "<> ConfirmationSettingsTasklet.ConfirmationSettingsTasklet()");
   }

   protected void serviceInitialRequest(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
   {
      Trace.trace(TRACE_MASKF, "-> ConfirmationSettingsTasklet.serviceInitialRequest()");

      User user = User.getUser();
      // The cast throws ClassCastException if the settings stored under this name are of another
      // type.
      ConfirmationSettings settings = (ConfirmationSettings) user.getUserSettings(SETTINGS_CLASS_NAME);

      ConfirmationSettingsBean bean = new ConfirmationSettingsBean();
      bean.setBeanName(SETTINGS_CLASS_NAME);
      bean.setUserSettings(settings);

      // Replaces the panel content with the bean, which carries the settings that were just
      // loaded.
      response.replace(AUIML_FILE_NAME, PANEL_NAME, bean);

      Trace.trace(TRACE_MASKF, "<- ConfirmationSettingsTasklet.serviceInitialRequest()");
   }

   public void logException(Throwable exc)
   {
      Trace.trace(TRACE_MASKF, "<> ConfirmationSettingsTasklet.logException(), " + exc);

      // Prints the stack trace as well as writing the framework log entry below.
      exc.printStackTrace();

      FrameworkLog log = new FrameworkLog(classLogInfo, ERRID_07C8, exc);
      log.log();
   }
}
