/*
 * Drives a panel task through service(), which branches on the request state. On dispose or cancel
 * it may first show an information message, then ends the task. On the initial request it reads a
 * setting from ServiceAgentUtils.ESACheckRSF(). A value of 1 opens a root panel with two child
 * panels. Any other value shows an information message picked by that value, then ends the task.
 * Other requests are only traced, and the class keeps no state of its own between calls.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Properties;

public class XmitServiceInfoTasklet extends PanelTasklet implements ServiceAgentAttr {

  /**
   * The T mask tags the constructor trace and the exit trace of service(). The F mask tags the
   * flow traces inside service().
   */
  private static final String TRACE_MASKT = "ESA    T";  // Trace type "T"  //$NON-NLS-1$
  private static final String TRACE_MASKF = "ESA    F";  // Trace type "F"  //$NON-NLS-1$
  private static final String TRACE_MASKD = "ESA    D";  // Trace type "D"  //$NON-NLS-1$
  private static final String CLASS_NAME = "[XmitServiceInfoTasklet] ";  //$NON-NLS-1$

  public void logException(Throwable exception) {
  }

  public XmitServiceInfoTasklet() {
    Trace.trace(TRACE_MASKT, CLASS_NAME + ".ctor"); //$NON-NLS-1$
  }

  public void service(PanelTaskletRequest panelTaskletRequest,
                      PanelTaskletResponse panelTaskletResponse) throws TaskletException {

    Trace.trace(TRACE_MASKF, CLASS_NAME + "->service(), request=" + panelTaskletRequest + ", response="   //$NON-NLS-1$ //$NON-NLS-2$
                             + panelTaskletResponse);
    // Check for the request types:
    // dispose/cancel, initial request, and any other request
    if (panelTaskletRequest.isDisposed() || panelTaskletRequest.isCanceled()) {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "going to terminate");  //$NON-NLS-1$

      // Test if there is an event and which button sent it
      TaskActionEvent event = (TaskActionEvent) panelTaskletRequest.getData("event");
      // A dispose or cancel without an event object skips the message and goes straight to
      // terminate.
      if (event != null) {
        // The endsWith test means any element whose name merely ends in "OKButton" triggers the
        // confirmation, whatever its prefix.
        String elementName = event.getElementName();
        Trace.trace(TRACE_MASKF, CLASS_NAME + "       event: " + event);
        Trace.trace(TRACE_MASKF, CLASS_NAME + " elementName: " + elementName);

        // Show the confirmation message box when the OK button was pressed
        if (elementName.endsWith("OKButton")) {

          // The confirmation is shown before terminate is called below, so the user sees it as the
          // task closes.
          showMessageBox(true,
                         new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
                         new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA00010"), //$NON-NLS-1$ //$NON-NLS-2$
                         MsgType.INFORMATION_MESSAGE,
                         new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") });  //$NON-NLS-1$ //$NON-NLS-2$

        }
      }
      
      // set this object to be disposable
      panelTaskletResponse.terminate();
    }

    else if (panelTaskletRequest.isInitialRequest()) {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "service initial request"); //$NON-NLS-1$
      // Only 1 enables the task. The values 2, 3 and 4 each select their own refusal message.
      int RSFSetting = ServiceAgentUtils.ESACheckRSF();

      // SA is disabled when RSF is set to any other value
      if (RSFSetting == 1) {
        // Set mount points.
        DisplayAreaDescriptorDelegate[] panels = new DisplayAreaDescriptorDelegate[2];
        // Both children use the same mount point name that the root declares below, so they attach
        // to the root's single mount point.
        panels[0] = new DisplayAreaDescriptorDelegate("com.ibm.hwmca.p.sa.XMITServiceInfoTransmitTasklet", null);
        panels[0].setMountPoint("MountPoint");
        panels[1] = new DisplayAreaDescriptorDelegate("com.ibm.hwmca.p.sa.XMITServiceInfoFTPServerTasklet", null);
        panels[1].setMountPoint("MountPoint");

        Properties properties = new Properties();        
        // The concatenation yields
        // "HELPSET:com/ibm/hwmca/p/sa/res/ServiceAgent.hs;HELPID:com.ibm.hwmca.p.sa.res.ServiceAgent.XMITServiceInfoTransmit".
        properties.put("@XMITServiceInfo",
                       "HELPSET:com/ibm/hwmca/p/sa/res/ServiceAgent.hs;" + "HELPID:" + "com.ibm.hwmca.p.sa.res.ServiceAgent"
                             + "." + "XMITServiceInfoTransmit");

        // Update the root
        DisplayAreaDescriptorData root = new DisplayAreaDescriptorData("com.ibm.hwmca.p.sa.res.ServiceAgent", "XMITServiceInfo",
          new XMITServiceInfoPanelBean(), null, 
          "XmitServiceInfo:" + taskletId, 
          "MountPoint", 
          properties);
         
        // This branch calls no terminate, so the task stays open showing the new panels.
        panelTaskletResponse.replace(root, panels);
      }

      else {
        String messageID;
        // For example, a result of 2 gives ESA00004 and 4 gives ESA00006. Any value other than 1
        // to 4, such as 0 or 5, falls through to ESA00007.
        if (RSFSetting == 2) {
          messageID = "ESA00004";
        } else if (RSFSetting == 3) {
          messageID = "ESA00005";
        } else if (RSFSetting == 4) {
          messageID = "ESA00006";
          
        } else {
          messageID = "ESA00007";          
        }

        showMessageBox(true,
          new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.title"), //$NON-NLS-1$ //$NON-NLS-2$
          new MessageText("com.ibm.hwmca.p.sa.res.SaMessages", messageID), //$NON-NLS-1$ //$NON-NLS-2$
          MsgType.INFORMATION_MESSAGE,
          new LocalizableText[] { new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "Ok.button") });  //$NON-NLS-1$ //$NON-NLS-2$
         
        // Ends the task because it cannot proceed with this setting.
        panelTaskletResponse.terminate();
      }
    } else {
      // Requests that are neither dispose, cancel nor initial leave the response untouched.
      Trace.trace(TRACE_MASKF, CLASS_NAME + "unknown request=" + panelTaskletRequest + ", event="
                               + panelTaskletRequest.getData("event")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    // Reached after every branch, so each call logs an exit trace.
    Trace.trace(TRACE_MASKT, CLASS_NAME + "<-service()"); //$NON-NLS-1$
  }
}
