/*
 * Shows and saves the FTP server and FTP firewall settings used for sending service information.
 * On the initial request, service fills a new panel bean from the ServiceAgentUtils getters and
 * offers firewall type choices under the keys "1" to "7". It then enables or disables controls
 * from the two stored on/off settings and replaces the display with the "XMITServiceInfoFTPServer"
 * panel. Every later request goes to currentPanel, which the constructor sets to an anonymous
 * handler. That handler writes the request's values back through the ServiceAgentUtils setters
 * when an OK button fires, ignores other events, and ends the task once the request is disposed or
 * canceled.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;
import java.util.Map;

public class XMITServiceInfoFTPServerTasklet extends PanelTasklet implements ServiceAgentAttr {
   //Trace MASK
    private static final String TRACE_MASKT = "ESA    T";
    /**
     * Every trace call in this class uses this mask; the T and D masks are declared but never
     * passed to Trace here.
     */
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    /**
     * Prefixed to each trace message except the termination message in the main handler.
     */
    private static final String CLASS_NAME = "[XMITServiceInfoFTPServerTasklet] ";

    //Caching of panel handler
    private PanelHandler mainPanelHandler;
    /**
     * Receives every non-initial request; the constructor sets it and no shown code reassigns it.
     */
    private PanelHandler currentPanel;

    /** Creates a new instance of XMITServiceInfoFTPServerTasklet */
    public XMITServiceInfoFTPServerTasklet() {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "ctor");
        mainPanelHandler= new PanelHandler() {
            public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {
                // Disposed or canceled requests fall through to terminate below; every live
                // request returns inside this branch.
                if (!taskletRequest.isDisposed() && !taskletRequest.isCanceled()) {
                    // The panel bean posts the triggering event under the key "event"; if that
                    // entry were absent, the cast yields null and the next line throws a
                    // NullPointerException.
                    TaskActionEvent event = (TaskActionEvent) taskletRequest.getData("event");
                    String elementName = event.getElementName();
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "                 event:" + event);
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "           elementName: " + elementName);

                    // Matches by suffix, so any element whose name ends in "OKButton" commits the
                    // values. Each value is cast from the request data in the order listed. A
                    // value of the wrong type throws ClassCastException part way, leaving the
                    // settings before it already stored.
                    if (elementName.endsWith("OKButton")) {
                        ServiceAgentUtils.setFtpOffLoadSetting((Boolean)taskletRequest.getData("FtpOffLoadSetting"));
                        ServiceAgentUtils.setFtpServerDirectory((String)taskletRequest.getData("FtpServerDirectory"));
                        ServiceAgentUtils.setFtpServerName((String)taskletRequest.getData("FtpServerName"));
                        ServiceAgentUtils.setFtpServerUserName((String)taskletRequest.getData("FtpServerUserName"));
                        ServiceAgentUtils.setFtpServerUserPassword((String)taskletRequest.getData("FtpServerUserPassword"));
                        ServiceAgentUtils.setFtpServerPassiveMode((String)taskletRequest.getData("FtpServerPassiveMode"));
                        ServiceAgentUtils.setFtpPort((Integer)taskletRequest.getData("FtpPort"));
                        ServiceAgentUtils.setFtpFirewallSetting((Boolean)taskletRequest.getData("FtpFirewallSetting"));
                        ServiceAgentUtils.setFtpFirewallType((String)taskletRequest.getData("FtpFirewallTypeKey"));
                        ServiceAgentUtils.setFtpFirewallHostName((String)taskletRequest.getData("FtpFirewallHostName"));
                        ServiceAgentUtils.setFtpFirewallUserName((String)taskletRequest.getData("FtpFirewallUserName"));
                        ServiceAgentUtils.setFtpFirewallUserPassword((String)taskletRequest.getData("FtpFirewallUserPassword"));
                        ServiceAgentUtils.setFtpFirewallExclusionList((String)taskletRequest.getData("FtpFirewallExclusionList"));
                        ServiceAgentUtils.setFtpFirewallPassiveMode((String)taskletRequest.getData("FtpFirewallPassiveMode"));
                        ServiceAgentUtils.setFtpFirewallPort((Integer)taskletRequest.getData("FtpFirewallPort"));
                        // Leaves the panel open after storing; the handler itself never closes it.
                        taskletResponse.noAction();
                        return;
                    } else {
                        // any other element (e.g., listbox)
                        taskletResponse.noAction();
                        return;
                    }
                }
                // Reached only for a disposed or canceled request.
                Trace.trace(TRACE_MASKF, "Terminating the task");
                taskletResponse.terminate();
            }
        };
        // Without this assignment, the first non-initial request would call service on null.
        currentPanel= mainPanelHandler;
    }

    /**
     * Enablement follows the stored ServiceAgentUtils flags, not values typed into the bean. For
     * example, with offload off and firewall on, the six server controls are disabled and the
     * seven firewall controls are enabled.
     */
    private static void setControls(XMITServiceInfoFTPServerPanelBean ftpPB) {
        if (ServiceAgentUtils.getFtpOffLoadSetting()) {
            //Enable all other controls
            ftpPB.enableControl("FtpServerDirectory");
            ftpPB.enableControl("FtpServerName");
            ftpPB.enableControl("FtpServerUserName");
            ftpPB.enableControl("FtpServerUserPassword");
            ftpPB.enableControl("FtpPassiveMode");
            ftpPB.enableControl("FtpPort");
        } else {
            //Disable all other controls
            ftpPB.disableControl("FtpServerDirectory");
            ftpPB.disableControl("FtpServerName");
            ftpPB.disableControl("FtpServerUserName");
            ftpPB.disableControl("FtpServerUserPassword");
            ftpPB.disableControl("FtpPassiveMode");
            ftpPB.disableControl("FtpPort");
        }

        if (ServiceAgentUtils.getFtpFirewallSetting()) {
            //Enable all other controls
            ftpPB.enableControl("FtpFirewallType");
            ftpPB.enableControl("FtpFirewallHostName");
            ftpPB.enableControl("FtpFirewallUserName");
            ftpPB.enableControl("FtpFirewallUserPassword");
            ftpPB.enableControl("FtpFirewallExclusionList");
            ftpPB.enableControl("FtpFirewallPassiveMode");
            ftpPB.enableControl("FtpFirewallPort");
        } else {
            //Disable all other controls
            ftpPB.disableControl("FtpFirewallType");
            ftpPB.disableControl("FtpFirewallHostName");
            ftpPB.disableControl("FtpFirewallUserName");
            ftpPB.disableControl("FtpFirewallUserPassword");
            ftpPB.disableControl("FtpFirewallExclusionList");
            ftpPB.disableControl("FtpFirewallPassiveMode");
            ftpPB.disableControl("FtpFirewallPort");
        }
        // Asks the panel to report selection changes on the two checkbox controls, so toggling
        // them reaches the tasklet as events.
        ftpPB.NotifySelection("EnableFtpCheckbox");
        ftpPB.NotifySelection("FtpFirewallSetting");
    }

    /**
     * Any throwable passed here is discarded without tracing.
     */
    public void logException(Throwable throwable) {}

    /**
     * The initial request builds and shows the panel and returns. Any other request is handed to
     * currentPanel.
     */
    public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException {

        //Check for initial request
        if (taskletRequest.isInitialRequest()) {
            XMITServiceInfoFTPServerPanelBean ftpPB = new XMITServiceInfoFTPServerPanelBean();

            // Copies each stored setting into the bean so the panel opens showing the current
            // values.
            ftpPB.setFtpServerName(ServiceAgentUtils.getFtpServerName());
            ftpPB.setFtpServerDirectory(ServiceAgentUtils.getFtpServerDirectory());
            ftpPB.setFtpServerUserName(ServiceAgentUtils.getFtpServerUserName());
            ftpPB.setFtpServerUserPassword(ServiceAgentUtils.getFtpServerUserPassword());
            ftpPB.setFtpPassiveMode(ServiceAgentUtils.getFtpServerPassiveMode());
            ftpPB.setFtpPort(ServiceAgentUtils.getFtpPort());
            ftpPB.setEnableFtpCheckbox(ServiceAgentUtils.getFtpOffLoadSetting());
            // Maps the keys "1" through "7" to option text from the SaMessages bundle. The map is
            // handed to the bean before setFtpFirewallTypeKey picks the stored type by one of
            // these keys.
            Map FirewallTypes = new HashMap();
            FirewallTypes.put("1", new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.ftpfirewall.option1"));
            FirewallTypes.put("2", new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.ftpfirewall.option2"));
            FirewallTypes.put("3", new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.ftpfirewall.option3"));
            FirewallTypes.put("4", new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.ftpfirewall.option4"));
            FirewallTypes.put("5", new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.ftpfirewall.option5"));
            FirewallTypes.put("6", new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.ftpfirewall.option6"));
            FirewallTypes.put("7", new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.ftpfirewall.option7"));
            ftpPB.initFirewallTypes(FirewallTypes);
            ftpPB.NotifySelection("FtpFirewallType");
            ftpPB.setFtpFirewallSetting(ServiceAgentUtils.getFtpFirewallSetting());
            ftpPB.setFtpFirewallTypeKey(ServiceAgentUtils.getFtpFirewallType());
            ftpPB.setFtpFirewallHostName(ServiceAgentUtils.getFtpFirewallHostName());
            ftpPB.setFtpFirewallUserName(ServiceAgentUtils.getFtpFirewallUserName());
            ftpPB.setFtpFirewallUserPassword(ServiceAgentUtils.getFtpFirewallUserPassword());
            ftpPB.setFtpFirewallExclusionList(ServiceAgentUtils.getFtpFirewallExclusionList());
            ftpPB.setFtpFirewallPassiveMode(ServiceAgentUtils.getFtpFirewallPassiveMode());
            ftpPB.setFtpFirewallPort(ServiceAgentUtils.getFtpFirewallPort());

            // Runs after the bean is filled, so the control states match the checkbox values just
            // set from the same getters.
            setControls(ftpPB);
            // Shows the bean with the "XMITServiceInfoFTPServer" panel definition from the
            // ServiceAgent resource, replacing the current display.
            taskletResponse.replace("com.ibm.hwmca.p.sa.res.ServiceAgent", "XMITServiceInfoFTPServer", ftpPB);

            return;
        }
        currentPanel.service(taskletRequest, taskletResponse);
    }

    /**
     * The single-method contract that currentPanel holds, so the handler for non-initial requests
     * can be swapped by assigning that field.
     */
    interface PanelHandler {
        void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException;
    }

}
