package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.settings.user.DefaultUserSettings;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Master tasklet for displaying User Settings.
 * <p />
 * This tasklet reads all of the user settings from a User so that all of the
 * panels can be displayed.
 */
public class UserSettingsTasklet extends PanelTasklet {


  /** Constant used to group trace statements (important control Trace)*/
  private static final String TRACE_MASKT = "HUSTM  T";
  /** Constant used to group trace statements (function Trace)*/
  private static final String TRACE_MASKF = "HUSTM  F";
  /** Constant used to group trace statements (debug Trace)*/
  private static final String TRACE_MASKD = "HUSTM  D";

  // The settings master panel resource.
  private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.settings.user.res.UserSettingsRes";

  // The user settings interface name.
  private static final String INTERFACE_NAME = "com.ibm.hwmca.base.settings.user.UserSettings";

  // The class name of the user settings that this tasklet services.
  private String settingsClassName;

  /**
   * Constructor.
   *
   * Creates a master tasklet to serve the base object user settings.
   */
  public UserSettingsTasklet() {
    // A null settings class name makes this the master tasklet. A GetDefaults request sent to it
    // throws a TaskletException.
    this(null);
  }

  /**
   * Constructor.
   *
   * @param settingsClassNameArg An optional class name of the specific user settings
   *                             that this tasklet will service.
   */
  public UserSettingsTasklet(String settingsClassNameArg) {
    // Subclasses pass their settings class name. serviceGetDefaultSettings uses it as the key into
    // the default settings map.
    settingsClassName = settingsClassNameArg;
    Trace.trace(TRACE_MASKT, "<> UserSettingsTasklet.UserSettingsTasklet()");
  }

  /**
   * Service a PanelTaskletRequest.
   */
  public void service(PanelTaskletRequest ptreqArg, PanelTaskletResponse ptrepArg)
      throws TaskletException {

    Trace.trace(TRACE_MASKT, "-> UserSettingsTasklet.service()");

    try {

      // The order matters. The initial request builds the panel, disposal or cancel ends the
      // tasklet, and only then is RequestType read.
      if (ptreqArg.isInitialRequest()) {
        serviceInitialRequest(ptreqArg, ptrepArg);
      }
      else if (ptreqArg.isDisposed() || ptreqArg.isCanceled()) {
        // Nothing to do.  Terminate the tasklet
        Trace.trace(TRACE_MASKF, "   terminating the tasklet");
        ptrepArg.terminate();
      }
      else {

          // A RequestType that is not a String throws ClassCastException, which the catch below
          // wraps in a TaskletException.
          String reqType = (String) ptreqArg.getData("RequestType");
          // A missing request type ends the tasklet instead of failing.
          if (reqType == null) {
            Trace.trace(TRACE_MASKF, "   requestType is null, terminating the tasklet");
            ptrepArg.terminate();
          }
          else if( reqType.equals ( "UpdateSettings" ) ) {
            serviceUpdateSettings(ptreqArg, ptrepArg);
        } else if( reqType.equals( "GetDefaults" ) ) {
            serviceGetDefaultSettings(ptreqArg, ptrepArg);
        } else {
          // Unknown request type, terminate.
            Trace.trace(TRACE_MASKF, "   unknown requestType, terminating the tasklet");
          ptrepArg.terminate();
        }
      }

    }
    catch (Exception e) {
        Trace.trace(TRACE_MASKF, "   exception during service: " + e);

      // TaskletExceptions are rethrown unchanged so they are not wrapped twice. Any other
      // Exception is wrapped. Errors are not caught here.
      if (e instanceof TaskletException) {
        throw (TaskletException) e;
      }
      else {
        throw new TaskletException(e);
      }

    }

    Trace.trace(TRACE_MASKT, "<- UserSettingsTasklet.service()");
  }


  /**
   * Initial service request from the user interface. This method creates a
   * delegate tasklet for each set of user settings that names a tasklet and
   * displays them on the panel.
   */
  protected void serviceInitialRequest(PanelTaskletRequest ptreqArg, PanelTaskletResponse ptrepArg)
      throws TaskletException {

    Trace.trace(TRACE_MASKF, "-> UserSettingsTasklet.serviceInitialRequest()");

    // Collect all user settings of the user that name a tasklet.
    Map map = User.getUser().getAllUserSettings();
    // Every settings value of the user is scanned, but only those naming a tasklet class get a
    // tab.
    Collection entrySet = map.values();
    Iterator iter = entrySet.iterator();
    int i = 0;
    UserSettings us = null;
    ArrayList tasksDisplayed = new ArrayList();
    while (iter.hasNext()) {
      us = (UserSettings)iter.next();
      // A null entry in the map would throw NullPointerException here.
      if (us.getTaskletClassName() != null) {
        tasksDisplayed.add(us);
      }
      i++;
    }
    // sort by settings class name
    Collections.sort( tasksDisplayed, new MyComparator() );

    // help text
    Properties helpPanelProps = new Properties();
    // The help entries and the delegates below follow the sorted order, by runtime class name. For
    // example, ...BonsaiUserSettings comes before ...ObjectControlsSettings, which comes before
    // ...UIStyleSettings.
    for(i=0;i<tasksDisplayed.size();i++) {
      UserSettings usTmp = (UserSettings)tasksDisplayed.get(i);
      // Properties rejects null keys and values, so a null help panel id or null help properties
      // throws NullPointerException. Settings sharing an id keep only the last properties put.
      helpPanelProps.put( usTmp.getHelpPanelId(), usTmp.getHelpPanelProperties() );
    }

    // define the frame panel
    DisplayAreaDescriptorData displayAreaDescData = new DisplayAreaDescriptorData(
          AUIML_FILE_NAME, "UserSettingsFramePanel",
        new UIStyleBean(), null, new String("UST"+taskletId), null, helpPanelProps);

    // Create one tasklet delegate per user settings found above.
    String taskletName = null;
    // There is one delegate per listed settings object. With none, the arrays are empty and only
    // the frame panel is shown.
    DisplayAreaDescriptorDelegate[] daDelegate = new DisplayAreaDescriptorDelegate[tasksDisplayed.size()];

    for (i=0; i<tasksDisplayed.size(); i++) {

      UserSettings usTmp = (UserSettings)tasksDisplayed.get(i);
      taskletName = usTmp.getTaskletClassName();

      Trace.trace(TRACE_MASKF, "   next tasklet name is " + taskletName);
      // register the tasklet handler of this UserSettings
      daDelegate[i] = new DisplayAreaDescriptorDelegate(taskletName, null);
      // Every delegate mounts at the same point of the frame panel.
      daDelegate[i].setMountPoint("MountPointTPane");
    }
    // replace takes DisplayAreaDescriptor[], so the delegates are copied across in the same order.
    DisplayAreaDescriptor[] displayAreaDescArr = new DisplayAreaDescriptor[daDelegate.length];
    for (i=0; i < displayAreaDescArr.length; i++) {
      displayAreaDescArr[i] = daDelegate[i];
    }

    // Replace this tasklet with the frame panel and
    // a set of tasklets that will handle the updates for each user setting.
    ptrepArg.replace(displayAreaDescData, displayAreaDescArr);
    Trace.trace(TRACE_MASKF, "<- UserSettingsTasklet.serviceInitialRequest()");
  }


  /* update object user settings request from the panel */
  protected void serviceUpdateSettings (PanelTaskletRequest ptreqArg, PanelTaskletResponse ptrepArg)
        throws TaskletException {
      Trace.trace(TRACE_MASKF, "-> UserSettingsTasklet.serviceUpdateSettings()");
      // The settings object travels under the same key as the request type. Any other type in that
      // slot throws ClassCastException.
      UserSettings uiLockupSettings = (UserSettings) ptreqArg.getData(
            "UpdateSettings" );
      User.getUser().setUserSettings(uiLockupSettings);
      // noAction leaves the panel as it is after storing the settings.
      ptrepArg.noAction();
      Trace.trace(TRACE_MASKF, "<- UserSettingsTasklet.serviceUpdateSettings()");
  }

    /**
     * Give the requestor the default for the specified userSettings type.
     */
    protected void serviceGetDefaultSettings (PanelTaskletRequest ptreqArg, PanelTaskletResponse ptrepArg)
        throws TaskletException {

        Trace.trace(TRACE_MASKF, "-> UserSettingsTasklet.serviceGetDefaultSettings()");
        // Only subclasses set a class name. The master tasklet cannot answer this request.
        if (settingsClassName == null) {
            throw new TaskletException("'settingsClassName' is null");
        }
        // If the class name has no entry in the defaults map, settings is null and null is sent in
        // the update.
        Map defaults = DefaultUserSettings.getDefaultUserSettings().getOriginalUserSettings();
        // Get the default value.
        UserSettings settings = (UserSettings) defaults.get(settingsClassName);

        // Send the default.
        ptrepArg.update( settingsClassName, settings);

        Trace.trace(TRACE_MASKF, "<- UserSettingsTasklet.serviceGetDefaultSettings()");
    }



    /**
     * Logs an exception.
     */
    public void logException(Throwable e) {
        // Unlike the subclasses, this only prints the stack trace and writes no framework log
        // entry.
        e.printStackTrace();
        return;
    }


    class MyComparator implements Comparator {

        /**
         * Only the runtime class names are compared. Two settings of the same class compare equal,
         * and Collections.sort, being stable, keeps their map iteration order.
         */
        public int compare(Object o1, Object o2) {

            String s1 = o1.getClass().getName();
            String s2 = o2.getClass().getName();
            return s1.compareTo(s2);
        }
        public boolean equals(Object o) {
            return false;
        }
    }
}
