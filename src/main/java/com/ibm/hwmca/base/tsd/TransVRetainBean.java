/*
 * Backs a panel in which the user picks files from a list: setFileList fills the available entries
 * and preselects the first one, and the framework reads and writes both arrays through the getter
 * and setter pairs. When the user acts on the panel, panelAction tells the parent bean how many
 * files were selected and posts a tasklet request carrying "saveV" for the OK button or "cancel"
 * for any other element. getSelectedFiles turns the current selection back into plain file names.
 * panelAction uses the parent passed to the one-argument constructor.
 */
package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

public class TransVRetainBean extends PanelBean implements TsdErrorIds {
    /**
     * T marks entry, exit and element tracing in panelAction; F marks the caught
     * IllegalUserDataException.
     */
    private static final String TRACE_MASKT = "XTSDVR T";
    private static final String TRACE_MASKF = "XTSDVR F";
    private static final String TRACE_MASKD = "XTSDVR D";
    //------------------------------------------------------------------------
    // Define logInfo that is used for generating framework logs.
    //------------------------------------------------------------------------
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44,
            "TsdVRBean");

    //------------------------------------------------------------------------
    // Constants for task title.
    //------------------------------------------------------------------------
    private static final String TSD_TASK_TITLE = "tsd.task.title";

    /*
     * The following instance variables are the value descriptor versions of the list items of the
     * VRETFILES view. the first holds the files that are selected for vretain, the second the list
     * of available files.
     */
    private ValueDescriptor[] m_vdVRetainFilesListSelection = new ValueDescriptor[] {};
    /**
     * Both arrays start empty rather than null, so getSelectedFiles returns an empty array before
     * any list is set.
     */
    private ValueDescriptor[] m_vdVRetainFilesList = new ValueDescriptor[] {};

    /**
     * Receives the selected-file count from panelAction; it stays null when the no-argument
     * constructor is used.
     */
    private TransSrvDataBean parent = null;

    public TransVRetainBean() {
    }

    // constructor accepting parent reference
    public TransVRetainBean(TransSrvDataBean parent) {
        super();
        this.parent = parent;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void load() {
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Assigns the given array as is, replacing the current list.
     */
    public void setVRetainFilesListList(ValueDescriptor[] m) throws IllegalUserDataException {
        m_vdVRetainFilesList = m;
    }

    public ValueDescriptor[] getVRetainFilesListList() {
        return m_vdVRetainFilesList;
    }

    public void setVRetainFilesListSelection(ValueDescriptor[] m) throws IllegalUserDataException {
        m_vdVRetainFilesListSelection = m;
    }

    public ValueDescriptor[] getVRetainFilesListSelection() {
        return m_vdVRetainFilesListSelection;
    }

    // fills the list of available files; the first file is preselected
    public void setFileList(String[] fileNames) {
        // A null argument leaves both arrays unchanged, and an empty one empties the list but
        // keeps the previous selection.
        if (fileNames != null) {
            m_vdVRetainFilesList = new ValueDescriptor[fileNames.length];

            if (fileNames.length > 0) {
                // The same descriptor goes into both arrays, so the selection points at the list's
                // entry; for {"a","b"} the list becomes [a, b] and the selection [a].
                ValueDescriptor valDes = new ValueDescriptor(fileNames[0], fileNames[0]);
                m_vdVRetainFilesList[0] = valDes;
                m_vdVRetainFilesListSelection = new ValueDescriptor[1];
                m_vdVRetainFilesListSelection[0] = valDes;
            }

            // Starts at 1 because index 0 was filled together with the selection above.
            for (int i = 1; i < fileNames.length; i++) {
                m_vdVRetainFilesList[i] =
                        new ValueDescriptor(fileNames[i], fileNames[i]);
            }
        }
    }

    public String[] getSelectedFiles() {
        // For descriptors built by setFileList, title and value are both the file name, so this
        // yields the selected names in selection order.
        String[] selectedFiles = new String[m_vdVRetainFilesListSelection.length];

        for (int i = 0; i < selectedFiles.length; i++) {
            selectedFiles[i] = m_vdVRetainFilesListSelection[i].getTitle();
        }

        return selectedFiles;
    }

    public void save() {
    }

    public void panelAction(TaskActionEvent e) {
        Trace.trace(TRACE_MASKT, "--> TransVRetainBean.panelAction("
                + "\n\tBean Name     : " + getBeanName()
                + "\n\tCurrentElement: " + e.getCurrentElement()
                + "\n\tElementName   : " + e.getElementName()
                + "\n\tActionCommand : " + e.getActionCommand());
        try {
            String element = e.getElementName();
            Trace.trace(TRACE_MASKT, "element = " + element);
            // Only the OK button saves; every other element name falls to the cancel branch.
            if (element.equals("VRetainFilesOkButton")) {
                // Runs before the selection length is read, so the count reflects what the panel
                // has just stored.
                userTaskManager.storeAllElements();
                // Passes the number of selected descriptors, for example 2 when two files are
                // chosen.
                parent.setVRetainFilesSelected(m_vdVRetainFilesListSelection.length);
                sendTaskletRequest("saveV");
            } else {
                // cancel button pressed
                parent.setVRetainFilesSelected(0.0);
                sendTaskletRequest("cancel");
            }
        } catch (IllegalUserDataException u) {
            Trace.trace(TRACE_MASKF, "VRetainFiles: "
                    + "IllegalUserDataException: " + u.getMessage());
        } catch (Exception exception) {
            // ------------------------------------------------------------------------------
            // dispose this tasklet
            // ------------------------------------------------------------------------------
            new FrameworkLog(logInfo, BEAN_ERROR, exception).log();
            // Any other failure is logged under BEAN_ERROR and the tasklet is disposed.
            dispose();
        }
        Trace.trace(TRACE_MASKT, "<- TransVRetainBean.panelAction()");
    }

    private void sendTaskletRequest(String action) {
        // ------------------------------------------------------------------------------
        // save the action
        // ------------------------------------------------------------------------------
        PanelTaskletRequest panelTaskletRequest = new PanelTaskletRequest();

        // Passes the bean itself along with the source and action, so the receiver can read the
        // selection from it.
        panelTaskletRequest.setData("source", "TransSrvDataBean");
        panelTaskletRequest.setData("action", action);
        panelTaskletRequest.setData("bean", this);

        postTaskletRequest(panelTaskletRequest);
    }

}
