/*
 * Panel tasklet for manual problem analysis. The first request resolves the target managed
 * objects, falling back to the console when none are given, and the service data provider of the
 * first target. Each later request runs one work request and renders its report. Results arrive
 * through the ReportListener callbacks, which store the report in a shared field. work clears that
 * field before the request and checks it afterwards, so work must run before any panel code reads
 * report.
 */
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.base.pa.util.ListReport;
import com.ibm.hwmca.fw.interfaces.ManualPaServiceDataProvider;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.report.StepReport;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.pa.manualpa.ManualPaBean;
import com.ibm.hwmca.xfw.panel.pa.svchist.ServiceHistorySummaryBean;

/**
 * Manual problem analysis of the task's targets (the console when it has none): the summaries of
 * their errors, the analysis of one and the request of its service, each a work request that
 * ManualPaWorkThread hands to the targets' manual problem analysis service data provider.
 */
public class ManualPaTasklet extends PanelTasklet implements ReportListener {

    private static final String TRACE_MASKF = "XPAMPTKF";

    private ManagedObject[] targets;
    private ManualPaServiceDataProvider sdp;
    /**
     * Last report handed to completeReport or finished; it is null until the current work request
     * reports.
     */
    private CompletionReport report;

    public void logException(Throwable exception) {
        Trace.trace(TRACE_MASKF, exception);
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (request.isInitialRequest()) {
            ObjectId[] ids = getPresentationTaskParms().getTargetIds();
            // With no targets the console itself is analyzed, so targets always has at least one
            // entry and targets[0] below exists.
            if (ids == null || ids.length == 0) {
                ids = new ObjectId[] {HMC.getHMC().getObjectId()};
            }
            targets = new ManagedObject[ids.length];
            for (int i = 0; i < ids.length; i++) {
                targets[i] = (ManagedObject) ManagedObjectManager.getManagedObjectManager().get(ids[i]);
            }
            // Only the first target's provider is used, although every work request carries all
            // the targets.
            sdp = (ManualPaServiceDataProvider) targets[0].getInterfaceImpl(ManualPaServiceDataProvider.class);
            showSummaries(response);
        } else if (request.isDisposed() || request.isCanceled()) {
            response.terminate();
        } else if ("analyze".equals(request.getData("action"))) {
            work(ManualPaWorkRequest.GET_ANALYSIS_BEAN, request.getData("summary"));
            // The report's data is cast to a PanelBean, so the provider must answer
            // GET_ANALYSIS_BEAN with a panel bean.
            response.replace(ServiceHistorySummaryBean.PANEL, "ProblemSummaryPanel", (PanelBean) report.getData());
        } else {
            // After a service request, and after any other action, the summary list is fetched
            // again and redisplayed.
            if ("service".equals(request.getData("action"))) {
                work(ManualPaWorkRequest.REQUEST_SERVICE, request.getData("summary"));
            }
            showSummaries(response);
        }
    }

    private void showSummaries(PanelTaskletResponse response) throws TaskletException {
        work(ManualPaWorkRequest.GET_SUMMARY_ALL, null);
        // Assumes the GET_SUMMARY_ALL report is a ListReport; its list becomes the panel's rows.
        response.replace(ManualPaBean.PANEL, "ManualPaPanel", new ManualPaBean(((ListReport) report).getList()));
    }

    /** Performs the work request; its provider's report must tell of success. */
    private void work(int requestType, Object parameter) throws TaskletException {
        // Cleared first so that a report left over from an earlier request cannot pass the success
        // check when no callback arrives.
        report = null;
        try {
            // The report is read right after this returns, so the callback must have fired by
            // then; otherwise report is still null and the check below fails.
            new ManualPaWorkThread().performWork(new ManualPaWorkRequest(requestType, targets, parameter, sdp, this));
        } catch (Throwable e) {
            throw new TaskletException(e);
        }
        // A missing report, or any completion code other than SUCCESS, aborts the request with a
        // TaskletException.
        if (report == null || !CompletionReportCode.SUCCESS.equals(report.getCompletionCode())) {
            throw new TaskletException("Manual problem analysis failed: " + report);
        }
    }

    /**
     * Step reports are ignored; only the final report is used.
     */
    public void intermediateReport(StepReport report) {
    }

    public void completeReport(CompletionReport report) {
        this.report = report;
    }

    public void finished(CompletionReport report) {
        this.report = report;
    }
}
