/*
 * Turns the reports of an operation into progress events for the dialog of one id. Each
 * intermediate report becomes an update carrying its text. Each completion report becomes an
 * update with a status and a text, and counts its object as done. When the count reaches the
 * expected number, or finished() is called, end() sends the end event once.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.report.StepReport;
import com.ibm.hwmca.fw.system.HwmcaProperties;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the reports of an operation in the progress dialog of the id: each report updates the
 * entry of its object; when every target (or, without targets, the one entry) has completed, or
 * the operation says it finished, the progress ends.
 */
public class ProgressReportListenerImpl implements ReportListener
{
    private static final String TRACE_MASKF = "XFRMPRLF";

    private final String id;
    private final int expected;
    private final PanelTaskletProgressListener listener;
    private final Set completed = new HashSet();
    private boolean ended = false;

    public ProgressReportListenerImpl(String id, ObjectId[] targets, PanelTaskletProgressListener listener)
    {
        this.id = id;
        // Null targets means one entry without a target, so one completion ends the progress. An
        // empty array expects 0, so the first completion report ends it.
        this.expected = targets == null ? 1 : targets.length;
        this.listener = listener;
    }

    public void intermediateReport(StepReport report)
    {
        ProgressData data = new ProgressData(report.getObjectId());
        data.setText(report.getText());
        listener.updateProgress(new ProgressUpdateEvent(data, id));
    }

    public void completeReport(CompletionReport report)
    {
        Trace.trace(TRACE_MASKF, "ProgressReportListenerImpl.completeReport(" + report + ")");
        ProgressData data = new ProgressData(report.getObjectId());
        CompletionReportCode code = report.getCompletionCode();
        String key;
        // Any code other than SUCCESS or PARTIAL_SUCCESS, including null, is shown as failed.
        if (CompletionReportCode.SUCCESS.equals(code))
        {
            data.setCompletionStatus(ProgressData.COMPLETED_STATUS_SUCCESS);
            key = HwmcaProperties.PROGRESS_SUCCESS;
        }
        else if (CompletionReportCode.PARTIAL_SUCCESS.equals(code))
        {
            data.setCompletionStatus(ProgressData.COMPLETED_STATUS_WARNINGS);
            key = HwmcaProperties.PROGRESS_PARTIAL_SUCCESS;
        }
        else
        {
            data.setCompletionStatus(ProgressData.COMPLETED_STATUS_FAILED);
            key = HwmcaProperties.PROGRESS_FAILED;
        }
        boolean all;
        int done;
        synchronized (this)
        {
            // A set counts each object once, so repeated reports for one object cannot end the
            // progress early. Reports with a null id all count under one shared key. Example: with
            // 3 targets, reports for A, A and B give done 2 and no end; a report for C makes 3 >=
            // 3.
            completed.add(report.getObjectId() == null ? (Object) "" : report.getObjectId());
            done = completed.size();
            all = done >= expected;
        }
        // a report without a text of its own shows how it ended
        data.setText(report.getText() != null ? report.getText()
            : new LocalizableText(HwmcaProperties.COMMON_BUNDLE_NAME, key, new String[] {String.valueOf(done), String.valueOf(expected)}));
        // The update goes out before end(), so the last entry shows its status before the dialog's
        // OK button is enabled.
        listener.updateProgress(new ProgressUpdateEvent(data, id));
        if (all)
        {
            end();
        }
    }

    public void finished(CompletionReport report)
    {
        // The progress ends here even if some targets never reported. If completeReport already
        // ended it, end() returns at once.
        completeReport(report);
        end();
    }

    private void end()
    {
        synchronized (this)
        {
            // The flag is checked and set under the lock, so endProgress is sent at most once,
            // even when completeReport and finished both reach end().
            if (ended)
            {
                return;
            }
            ended = true;
        }
        listener.endProgress(new ProgressEndEvent(id));
    }
}
