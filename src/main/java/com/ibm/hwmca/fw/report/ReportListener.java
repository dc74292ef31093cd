package com.ibm.hwmca.fw.report;

/**
 * Told how an operation on its objects goes: a step on an object, the end on an object, and the
 * end of the whole operation.
 */
public interface ReportListener
{
    void intermediateReport(StepReport report);

    void completeReport(CompletionReport report);

    void finished(CompletionReport report);
}
