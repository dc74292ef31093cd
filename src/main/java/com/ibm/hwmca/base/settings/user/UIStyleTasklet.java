package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.UIStyleSettings;
import com.ibm.hwmca.fw.settings.user.UserSettingsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.ui.UIStyleManager;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Panel tasklet for the user interface style tab of the user settings notebook.
 */
public class UIStyleTasklet extends UserSettingsTasklet implements UserSettingsErrorIds {

  /** Constant used to group trace statements (important control settings Trace)*/
  private static final String TRACE_MASKT = "HUSRUIST";
  /** Constant used to group trace statements (function Trace)*/
  private static final String TRACE_MASKF = "HUSRUISF";
  /** Constant used to group trace statements (debug Trace)*/
  private static final String TRACE_MASKD = "HUSRUISD";

  private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.settings.user.res.UIStyleRes";

  private static final String PANEL_NAME = "UIStylePanel";

  private static final String SETTINGS_CLASS_NAME = "com.ibm.hwmca.fw.settings.user.UIStyleSettings";

  /**
   * Log information for this class.
   */
  private static final FrameworkClassLogInfo classLogInfo =
      new FrameworkClassLogInfo((byte) 85, "UIStyleTasklet");

  /**
   * Constructor.
   */
  public UIStyleTasklet() {
    // The settings class name passed up lets GetDefaults return the UI style defaults. Without it,
    // that request throws a TaskletException.
    super(SETTINGS_CLASS_NAME);
    Trace.trace(TRACE_MASKT, "<> UIStyleTasklet.UIStyleTasklet()");
  }

  /**
   * Service the initial request.
   */
  protected void serviceInitialRequest(PanelTaskletRequest ptreq, PanelTaskletResponse ptrep)
      throws TaskletException {

    Trace.trace(TRACE_MASKF, "-> UIStyleTasklet.serviceInitialRequest()");

    User user = User.getUser();

    // Get the user's settings object from the user.
    UIStyleSettings settings = (UIStyleSettings) user.getUserSettings(SETTINGS_CLASS_NAME);

    // Create the Bean
    UIStyleBean uisBean = new UIStyleBean();
    uisBean.setBeanName(SETTINGS_CLASS_NAME); // Set the name of the bean.
    // The cast above throws ClassCastException if the user's settings under this name are not
    // UIStyleSettings. service then wraps that in a TaskletException.
    uisBean.setUserSettings(settings); // Set the user's settings.

    // Fill Combo-Box choice list with UI Styles
    UIStyleManager uism = UIStyleManager.getUIStyleManager();
    // The choice list is read from the style manager on every initial request, so styles known at
    // that moment are offered.
    uisBean.setUIStyles(uism.getUIStyles());

    // ShowAllowed is only ever set to true here, for users holding the acsadmin role group
    // authority. For everyone else it keeps whatever value the bean starts with.
    if (user.hasAuth("base.rolegroup.acsadmin")) { // admin user?
      uisBean.setShowAllowed(true);
    }

    // Send the request to the display.
    ptrep.replace(AUIML_FILE_NAME, PANEL_NAME, uisBean);

    Trace.trace(TRACE_MASKF, "<- UIStyleTasklet.serviceInitialRequest()");
  }

  /**
   * Handling of the logging for Exceptions and events of the Tasklet itself.
   *
   * @param thr The Throwable of the Tasklet
   */
  public void logException(Throwable thr) {
    Trace.trace(TRACE_MASKF, "<> UIStyleTasklet.logException(), " + thr);
    // The stack trace is printed and the exception is also logged under this tasklet's own id.
    thr.printStackTrace();
    // Log the Exception with this class's log info
    (new FrameworkLog(classLogInfo, ERRID_07CA, thr)).log();
  }

}
