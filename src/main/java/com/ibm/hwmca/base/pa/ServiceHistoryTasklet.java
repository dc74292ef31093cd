/*
 * Drives a panel dialog over one target's service history. showSummary runs
 * GetServiceHistorySummaryData with this object as its report listener, so completeReport stores
 * the result in report before showSummary reads it. The provider taken from that result stays in
 * sdp for later detail and close requests, which therefore need an earlier summary that succeeded.
 */
package com.ibm.hwmca.base.pa;

import com.ibm.hwmca.fw.interfaces.ServiceDataProvider;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.report.StepReport;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.pa.svchist.ServiceHistorySummaryBean;

import java.util.List;

/**
 * The service history of the task's target (the console when it has none): its problems, as
 * GetServiceHistorySummaryData gets them from the target's service data provider, with the
 * summary of a problem and the closing of problems.
 */
public class ServiceHistoryTasklet extends PanelTasklet implements ReportListener {

    private static final String TRACE_MASKF = "XPASHTKF";

    private ObjectId target;
    private CompletionReport report;
    private ServiceDataProvider sdp;

    public void logException(Throwable exception) {
        Trace.trace(TRACE_MASKF, exception);
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (request.isInitialRequest()) {
            ObjectId[] targets = getPresentationTaskParms().getTargetIds();
            // With no target ids, or an empty array, the console's own object id is the target.
            target = targets != null && targets.length > 0 ? targets[0] : HMC.getHMC().getObjectId();
            showSummary(response);
        } else if (request.isDisposed() || request.isCanceled()) {
            response.terminate();
        } else if ("details".equals(request.getData("action"))) {
            // Only the first problem of the list is shown in detail.
            List problems = (List) request.getData("problems");
            try {
                // The target's UI name is passed as the system name of the summary; any failure
                // here, such as an empty problem list, becomes a TaskletException.
                String system = ((ManagedObject) ManagedObjectManager.getManagedObjectManager().get(target)).getUIInfo().getName();
                response.replace(ServiceHistorySummaryBean.PANEL, "ProblemSummaryPanel",
                        sdp.getProblemSummaryBean(target, (String) problems.get(0), system));
            } catch (Exception e) {
                throw new TaskletException(e);
            }
        } else {
            // Any other request refreshes the summary, after first closing the listed problems
            // when the action is close.
            if ("close".equals(request.getData("action"))) {
                sdp.closeProblems(this, target, (List) request.getData("problems"));
            }
            showSummary(response);
        }
    }

    private void showSummary(PanelTaskletResponse response) throws TaskletException {
        // Cleared so a report from an earlier summary can't pass the check below; only
        // completeReport, called back during performWork, sets it again.
        report = null;
        try {
            new GetServiceHistorySummaryData(this).performWork(new ObjectId[] {target});
        } catch (Throwable e) {
            throw new TaskletException(e);
        }
        // No report, a report of another type, or one without a bean ends the task instead of
        // showing a panel.
        if (!(report instanceof ServiceHistorySummaryData) || ((ServiceHistorySummaryData) report).getSummaryBean() == null) {
            Trace.trace(TRACE_MASKF, "No service history for " + target + ": " + report);
            response.terminate();
            return;
        }
        sdp = ((ServiceHistorySummaryData) report).getSdp();
        response.replace(ServiceHistorySummaryBean.PANEL, "ServiceHistoryPanel", ((ServiceHistorySummaryData) report).getSummaryBean());
    }

    public void intermediateReport(StepReport report) {
    }

    /**
     * Reports of other types are ignored, so report only ever holds a summary result.
     */
    public void completeReport(CompletionReport report) {
        if (report instanceof ServiceHistorySummaryData) {
            this.report = report;
        }
    }

    public void finished(CompletionReport report) {
    }
}
