/*
 * Loads the saved host settings into the sessions panel bean at init, then turns each panel event
 * into a tasklet response in service. Requests tagged Panel "1" come from the sessions table: OK
 * stores the posted host map in the data object and ends the task, New opens the add panel as a
 * modal child, and Start launches an emulator for the posted address. Any other panel tag is
 * handled as the add panel, whose Button1 sends its two field values back as an update. init must
 * run first, because service reads the data object it sets.
 */
package com.ibm.hwmca.base.cf3270em;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Locale;
import java.util.TreeMap;

/**
 * This is an implementation of task XEMU.
 */
public class Cf3270EmTasklet extends PanelTasklet implements
        Cf3270EmErrorIds, Cf3270EmConstants {

    // Tracing
    private static final String TRACE_MASKT = "XEMU   T";
    /**
     * Mask used for failure traces, as in the exception path of init.
     */
    private static final String TRACE_MASKF = "XEMU   F";
    private static final String TRACE_MASKD = "XEMU   D";

    //FCL LOGGING
    private static FrameworkClassLogInfo
        logInfo = new FrameworkClassLogInfo(
                                   (byte) -93, "Cf3270EmTasklet");

    // Resource bundles
    private static final String AUIML = "com.ibm.hwmca.base.cf3270em.res.3270EmulatorSessions";
    /**
     * Panel opened for the initial request, and backed by emulatorSessionsBean.
     */
    private static final String PANEL = "EmulatorSessionsPanel";
    /**
     * Panel opened as a modal child of the sessions panel when NewButton is pressed.
     */
    private static final String PANEL_ADD = "AddSessionPanel";
    /**
     * One bean instance lives as long as the tasklet, so its working host map persists across
     * service calls.
     */
    private EmulatorSessionsBean emulatorSessionsBean =
        new EmulatorSessionsBean();
    private AddEmulatorSessionBean addEmulatorSessionBean =
        new AddEmulatorSessionBean();


    /**
     * Holds the host map read in init; service replaces it on OK.
     */
    private Cf3270EmData data;

    public Cf3270EmTasklet() {
        Trace.trace(TRACE_MASKT, "["+"Cf3270EmTasklet"+"] <-> "+"Cf3270EmTasklet()");
    }

    /**
     * Task-specific initialization.
     * @exception TaskletException if an error occurs while initializing the task.
     */
    public void init()
        throws TaskletException {
        Trace.trace(TRACE_MASKT, "["+"Cf3270EmTasklet"+"] --> "+"init()");
        emulatorSessionsBean.setBeanName("EmulatorSessionsBean");
        addEmulatorSessionBean.setBeanName("AddEmulatorSessionBean");
        try {
            // The cast assumes the stored object is a Cf3270EmData, and any other type fails into
            // the catch below.
            data = (Cf3270EmData) PersistenceManager.getPersistenceManager().
                read("com.ibm.hwmca.base.cf3270em.Cf3270EmPersistentData");
            // No saved data yet, so the tasklet starts from a new Cf3270EmData rather than
            // failing.
            if (data==null) {
                data = new Cf3270EmData();
            }

            // The bean compares table cell text against these two strings to decide each host's
            // Boolean, so they must be the localized labels this user sees.
            Locale userLocale = UserContext.getCurrentUserContext().getLocale();
            //Extract the values from the resource bundle for enabled and disabled
            String enabled = CommonResourceBundle.getString(AUIML, userLocale,
                    "AddSessionPanel.EnabledChoice.VALUE");
            String disabled = CommonResourceBundle.getString(AUIML, userLocale,
                    "AddSessionPanel.DisabledChoice.VALUE");

            //Sending the TreeMap to the bean
            emulatorSessionsBean.setOrigSettings(data.getHosts(),enabled,disabled);

        } catch (Exception ex) {
            // Any failure here, including a bad cast or a missing resource, is traced, logged with
            // the init error id and turned into a TaskletException, so the task does not open.
            Trace.trace(TRACE_MASKF, "Caught exception "+ex);
            Trace.trace(TRACE_MASKF, ex);

            HException excep = new HException(ex);
            new FrameworkLog(logInfo, CF3270EM_TASKLET_INIT_ERROR, excep).log();
            throw new TaskletException("Unrecoverable Error");
        }
        Trace.trace(TRACE_MASKT, "["+"Cf3270EmTasklet"+"] <-- "+"init()");
    }

    /**
     * Processes task requests.
     * @param req the request.
     * @param res the response.
     * @exception TaskletException if an error occurs while processing the
     * task request.
     */
    public void service(PanelTaskletRequest req, PanelTaskletResponse res)
        throws TaskletException {
        Trace.trace(TRACE_MASKT, "["+"Cf3270EmTasklet"+"] --> "+"service("+
                                 req+", "+res+")");
        try {
            //if it is initial request then it must be 1st panel...
            if (req.isInitialRequest()) {
                //open panel 1, info will be provided by the bean...
                res.replace(AUIML, PANEL, emulatorSessionsBean);
            } else {//not initial request
                // EmulatorSessionsBean.panelAction always tags its requests "1"; any other value
                // falls to the add-panel branch.
                String panelNum = (String)req.getData("Panel");
                TaskActionEvent taskActEvent = (TaskActionEvent)req.getData("Event");
                //it can be req to either Panel1 or Panel2
                if(panelNum.equals("1")) {//processing for Panel1
                    // Requests without an event are answered with no action.
                    if (taskActEvent==null) {
                        res.noAction();
                    } else if (taskActEvent.getElementName().endsWith("OkButton")) {
                        // This is the bean's working newHosts map, posted by panelAction only
                        // after every key passed validIp.
                        TreeMap hosts = (TreeMap)req.getData("hosts");
                        data.setHosts(hosts);
                        res.terminate();
                    } else if (taskActEvent.getElementName().endsWith("CancelButton")) {
                        PanelTaskletRequest taskReq = new PanelTaskletRequest();
                        taskReq.setDisposed();
                        res.terminate();
                    } else if (taskActEvent.getElementName().endsWith("NewButton")) {
                        res.openModalChild(AUIML, PANEL_ADD, addEmulatorSessionBean);
                    } else if (taskActEvent.getElementName().endsWith("StartButton")) {
                        // Host text from the selected table row, posted by the bean's StartButton
                        // branch.
                        String ipAddr = (String)req.getData("ipAddr");
                        Cf3270EmStartupHook.startEmulator(ipAddr);
                        res.noAction();
                    }
                } else {//it is Panel2 request
                    // The two-element array matches what EmulatorSessionsBean.update reads: index
                    // 0 is the host address and index 1 is the enabled or disabled label.
                    if (taskActEvent.getElementName().endsWith("Button1")) {
                        String[] newVal = {(String)req.getData("HostAddressEdit"),
                            (String)req.getData("EnabledDisabledChoice")};
                        // Multiple response mode is set before the two calls below, which both
                        // write to this same response.
                        res.setMultipleResponseMode();
                        res.dispose();
                        res.update(newVal);
                    } else if (taskActEvent.getElementName().endsWith("Button2")) {
                            res.dispose();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while handling a request is logged with the service error id and ends in
            // a TaskletException.
            new FrameworkLog(logInfo, CF3270EM_TASKLET_SERVICE_ERROR, ex).log();
            throw new TaskletException("Unrecoverable Error");
        }
        Trace.trace(TRACE_MASKT, "["+"Cf3270EmTasklet"+"] <-- "+"service()");
    }

    /**
     * Logs an exception, which is considered to have been nonfatal.
     * @param throwable the exception.
     */
    public void logException(Throwable throwable) {
        // Logs the throwable with the main error id instead of rethrowing it.
        Trace.trace(TRACE_MASKT, "["+"Cf3270EmTasklet"+"] --> "+"logException("+
                                 throwable+")");
        // log in FCL
        new FrameworkLog(logInfo, CF3270EM_TASKLET_MAIN_ERROR, throwable).log();
        Trace.trace(TRACE_MASKT, "["+"Cf3270EmTasklet"+"] <-- "+"logException()");
    }
}
