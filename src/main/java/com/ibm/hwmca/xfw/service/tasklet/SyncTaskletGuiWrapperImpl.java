/*
 * Adapts a SynchronousPanelTasklet to the GenericGui interface so state-transition code can show
 * panels, progress, busy dialogs and message boxes through one handle. Most methods forward
 * straight to the tasklet. Panel display is the exception: replace stamps each bean with its class
 * name and, for CommonDataBean panels, its resource file and data group. It then redisplays the
 * panel while the user answers CANCEL and copies the bean's user selection directive into the STS
 * context held in userData. update relies on those stamped values to fall back to replace when the
 * user cancels an updated panel.
 */
package com.ibm.hwmca.xfw.service.tasklet;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.GenericGuiPanelBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.ClientInformation;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.SD;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * This class involves the synchronous interaction of two particular
 * interfaces: GenericGui and SynchronousPanelTasklet. The purpose of the
 * class is to provide a unified interface to the FW as either the GUI
 * handle, or as a host of a GUI (tasklet).
 *
 * @see com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet
 * @see com.ibm.hwmca.fw.service.panel.GenericGui
 *
 */
public class SyncTaskletGuiWrapperImpl implements GenericGui {

    // Trace stuff ============================================================
    protected static final String TRACE_MASKT = "XRVSTGWT";

    protected static final String TRACE_MASKF = "XRVSTGWF";

    protected static final String TRACE_MASKD = "XRVSTGWD";

    // ========================================================================

    private SynchronousPanelTasklet guiHandle;

    // ========================================================================
    public SyncTaskletGuiWrapperImpl(Object guiHandle) {
        // Only a SynchronousPanelTasklet is accepted, so every later call can use the tasklet's
        // blocking panel methods; anything else, including null, fails at construction.
        if (!(guiHandle instanceof SynchronousPanelTasklet)) {
            throw new IllegalArgumentException(
                    "unsupported GUI interface type: " + guiHandle);
        }
        this.guiHandle = (SynchronousPanelTasklet) guiHandle;
    }

    // ========================================================================
    public void startProgress(ProgressStartEvent evt, Map userData)
            throws HException {
        guiHandle.startProgress(evt);
    }

    // ========================================================================
    public GenericGuiPanelBean replace(String resourceName, String dataGroup,
            GenericGuiPanelBean panelBean, Map userData)
            throws HException {

        // The tasklet only takes SynchronousPanelBean instances, so any other bean is rejected
        // before anything is displayed.
        if (!(panelBean instanceof SynchronousPanelBean)) {
            throw new IllegalArgumentException(
                    "argument panelBean not instanceof SynchronousPanelBean: "
                            + panelBean);
        }

        PETrace.petrace(userData, "replace panel. bean:"
                + panelBean.getClass().getName() + ", bundle:" + dataGroup);

        // Remember the resource file and data group so the panel can be
        // redisplayed later.
        ((PanelBean) panelBean).setBeanName(panelBean.getClass().getName());
        // Only CommonDataBean panels carry a data map, so only they can later be redisplayed from
        // update; a missing map is created so the two reserved keys always have a place.
        if (panelBean instanceof CommonDataBean) {
            Map displayDataMap = ((CommonDataBean) panelBean).getDataMap();
            if (displayDataMap == null) {
                displayDataMap = new HashMap();
                ((CommonDataBean) panelBean).setDataMap(displayDataMap);
            }
            // These two reserved keys are read back by update when it handles a CANCEL.
            displayDataMap.put("__res_file_name__", resourceName);
            displayDataMap.put("__res_file_data_group__", dataGroup);
        }

        boolean done = false;
        // The loop blocks on the tasklet until the user takes an action other than CANCEL; a
        // cancel shows the same panel again with the bean the tasklet returned, so the caller
        // never receives a cancelled panel.
        while (!done) {
            panelBean = (GenericGuiPanelBean) guiHandle.replace(resourceName,
                            dataGroup, (SynchronousPanelBean) panelBean);

            // getActionCommand must return a non-null value here, since equals is called on it.
            String action = ((SynchronousPanelBean) panelBean).getActionCommand();

            if (action.equals("CANCEL")) {
                // we need to redisplay panel
                Trace.trace(TRACE_MASKF,
                        "SyncTaskletGuiWrapperImpl.replace panel dispose not allowed"
                                + " - redisplaying panel");
                done = false;
            } else {
                done = true;
            }
        }

        PETrace.petrace(userData, "user action: "
                + ((SynchronousPanelBean) panelBean).getActionCommand());

        // The directive is copied only after the final, non-cancelled action, so a cancel never
        // reaches the STS variables.
        setUserSelectionDirective(panelBean, userData);

        return panelBean;
    }

    // ========================================================================
    public GenericGuiPanelBean update(GenericGuiPanelBean updatedPanelBean,
            Map userData)
            throws HException {
        PETrace.petrace(userData, "update panel. bean: "
                + updatedPanelBean.getClass().getName());

        // The bean name stored by replace selects which displayed panel the tasklet updates, so
        // update expects a bean that went through replace first.
        updatedPanelBean = (GenericGuiPanelBean) guiHandle.update(
                        ((PanelBean) updatedPanelBean).getBeanName(),
                        (SynchronousPanelBean) updatedPanelBean);

        String action = ((SynchronousPanelBean) updatedPanelBean).getActionCommand();
        PETrace.petrace(userData, "user action: " + action);

        // A cancelled CommonDataBean is shown again through replace with its stored resource file
        // and data group, which itself loops until a non-cancel action; a cancelled bean of any
        // other type is returned after its directive is copied.
        if (action.equals("CANCEL")
                && updatedPanelBean instanceof CommonDataBean) {
            // Redisplay the panel from its stored resource file and data group
            Map displayDataMap = ((CommonDataBean) updatedPanelBean).getDataMap();
            String resFile = (String) displayDataMap.get("__res_file_name__");
            String dataGroup = (String) displayDataMap.get("__res_file_data_group__");
            return replace(resFile, dataGroup, updatedPanelBean, userData);
        } else {
            setUserSelectionDirective(updatedPanelBean, userData);

            return updatedPanelBean;
        }

    }

    // ========================================================================
    public void changeProgress(ProgressChangeEvent evt, Map userData)
            throws HException {
        guiHandle.changeProgress(evt);
    }

    // ========================================================================
    public synchronized void showBusyDialog(LocalizableText title,
            LocalizableText text, Map userData) throws HException {
        // Any busy dialog still showing is closed first so only one is up, and errors while
        // closing are ignored; the method is synchronized together with destroyBusyDialog so close
        // and reopen steps from different threads cannot interleave on one wrapper.
        try {
            guiHandle.destroyBusyDialog();
        } catch (Exception toss) {
        } // ignore errors
        guiHandle.showBusyDialog(title, text);
    }

    // ========================================================================
    public synchronized void destroyBusyDialog(Map userData) throws HException {
        guiHandle.destroyBusyDialog();
    }

    // ========================================================================
    public LocalizableText showMessageBox(boolean modal,
            LocalizableText title, MessageText[] message, String msgId,
            MsgType type,
            LocalizableText[] options, Map userData) throws HException {
        return guiHandle.showMessageBox(modal, title, message, msgId, type,
                options);
    }

    // ========================================================================
    public LocalizableText showMessageBox(boolean modal,
            LocalizableText title, MessageText message, MsgType type,
                    LocalizableText[] options, Map userData)
                    throws HException {

        return guiHandle.showMessageBox(modal, title, message, type, options);
    }

    // ========================================================================
    public void endProgress(ProgressEndEvent evt, Map userData)
            throws HException {
        guiHandle.endProgress(evt);
    }

    // ========================================================================
    public void updateProgress(ProgressUpdateEvent evt, Map userData)
            throws HException {
        guiHandle.updateProgress(evt);
    }

    // ========================================================================
    public Locale getClientLocale(Map userData) throws HException {
        // Both the client locale and the user id come from the tasklet's ClientInformation,
        // fetched on each call.
        ClientInformation ci = guiHandle.getClientInformation();
        return ci.getLocale();
    }

    // ========================================================================
    public String getClientUserid(Map userData) throws HException {
        ClientInformation ci = guiHandle.getClientInformation();
        return ci.getUserid();
    }

    // ========================================================================
    protected final void setUserSelectionDirective(GenericGuiPanelBean panelBean,
            Map userData) throws HException {
        // Each of the three skip cases only traces; replace and update still return the panel bean
        // to their caller.
        if (userData == null) {
            Trace.trace(TRACE_MASKF,
                    "SyncTaskletGuiWrapperImpl.setUserSelectionDirective"
                            + " null userData map specified!!!  Skipping...");
        } else {
            // The STS context is looked up in userData under STS_CONTEXT; without it there is no
            // variable to set.
            Context context = (Context) userData.get("STS_CONTEXT");
            if (context == null) {
                Trace.trace(TRACE_MASKF,
                        "SyncTaskletGuiWrapperImpl.setUserSelectionDirective"
                                + " input bean is not a CommonDataBean!!!  Skipping...");
            } else if (!(panelBean instanceof CommonDataBean)) {
                Trace.trace(TRACE_MASKF,
                        "SyncTaskletGuiWrapperImpl.setUserSelectionDirective"
                                + " input bean is not a CommonDataBean!!!  Skipping...");
            } else {
                CommonDataBean commonDataBean = (CommonDataBean) panelBean;

                // Pull out the USER_SELECTION from the CommonDataBean if
                // it is set, and insert it into the special STS variable if
                // the value it non-null.
                try {
                    // A null directive leaves all variables untouched; any non-null value is
                    // stored in USER_SELECTION.
                    String userSelection = (String) commonDataBean.getUserSelectionDirective();
                    if (userSelection != null) {
                        context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(
                                userSelection);
                        // Only DELAY and SWITCH_FRUS also become the overall status; for example a
                        // SWITCH_FRUS choice sets both variables to SWITCH_FRUS, while any other
                        // value sets just USER_SELECTION.
                        if (userSelection.equals(SD.DELAY)) {
                            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                                    userSelection);
                        } else if (userSelection.equals(SD.SWITCH_FRUS)) {
                            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                                    userSelection);
                        }
                    }
                } catch (ValueException ve) {
                    // A rejected value is logged to both the trace and the PE trace and then
                    // ignored, so a bad directive never fails the panel call.
                    Trace.trace(TRACE_MASKF,
                            "!!! SyncTaskletGuiWrapperImpl.setUserSelectionDirective"
                                    + " ValueException setting USER_SELECTION="
                                    + commonDataBean.getUserSelectionDirective()
                                    + " IGNORNING");
                    Trace.trace(TRACE_MASKF, ve);
                    PETrace.petrace(userData,
                            "ValueException setting USER_SELECTION="
                                    + commonDataBean.getUserSelectionDirective()
                                    + " IGNORNING");
                }
            }
        }
    }

    // ========================================================================
}
