/*
 * Turns one problem into display text once, in the constructor, so the panel shows the values the
 * problem had when the bean was made. Back posts a request to the tasklet, and every other element
 * disposes of the bean.
 */
package com.ibm.hwmca.xfw.panel.pa.svchist;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.DateFormat;
import java.util.Date;

/**
 * The summary of a problem of the service history (panel ProblemSummaryPanel): its number,
 * system, when it was opened, reference code, state and description. Back posts the action
 * "summary" to the tasklet.
 */
public class ProblemSummaryBean extends PanelBean {

    /**
     * Each field is final display text, set only by the constructor and returned unchanged by its
     * getter.
     */
    private String problemNumber;
    private String system;
    private String opened;
    private String refcode;
    private String state;
    private String description;

    public ProblemSummaryBean(CommonProblem problem, ObjectId objectId, String system) {
        problemNumber = Integer.toString(problem.getProblemNumber());
        this.system = system;
        // The timestamp is read as milliseconds since the epoch and formatted in the default
        // locale's date-time style.
        opened = DateFormat.getDateTimeInstance().format(new Date(problem.getProblemTimeStamp()));
        refcode = problem.getRefcode();
        // String.valueOf gives "null" for a null state or description instead of throwing.
        state = String.valueOf(problem.getServiceHistoryStateLT());
        description = String.valueOf(problem.getDescription());
    }

    public String getProblemNumberOutput() {
        return problemNumber;
    }

    public String getSystemOutput() {
        return system;
    }

    public String getOpenedOutput() {
        return opened;
    }

    public String getRefcodeOutput() {
        return refcode;
    }

    public String getStateOutput() {
        return state;
    }

    public String getDescriptionOutput() {
        return description;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() {
    }

    public void save() {
    }

    public void load() {
    }

    public void panelAction(TaskActionEvent event) {
        // Only an element name ending in BackButton posts a request. The request carries just the
        // action, with no problem data.
        if (event.getElementName().endsWith("BackButton")) {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("action", "summary");
            postTaskletRequest(request);
        } else {
            dispose();
        }
    }
}
