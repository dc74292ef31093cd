package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.fw.interfaces.ManualPaServiceDataProvider;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.report.ReportListener;

/**
 * A request of manual problem analysis that ManualPaWorkThread performs: its type (1 the error
 * list of the targets, 2 the summaries of all their errors, 3 the summaries of an error, 4 the
 * analysis of a summary, 5 service for a summary, 6 the trace), the targets or the element it is
 * about, the provider that answers it (for types 3 to 5) and the listener of the answer.
 */
public class ManualPaWorkRequest {

    public static final int GET_ERROR_LIST = 1;
    public static final int GET_SUMMARY_ALL = 2;
    public static final int GET_SUMMARY_LIST = 3;
    public static final int GET_ANALYSIS_BEAN = 4;
    public static final int REQUEST_SERVICE = 5;
    public static final int GET_TRACE = 6;

    private int requestType;
    private ManagedObject[] targetArray;
    private Object parameter;
    private ManualPaServiceDataProvider sdp;
    private ReportListener reportListener;

    public ManualPaWorkRequest(int requestType, ManagedObject[] targetArray, Object parameter,
            ManualPaServiceDataProvider sdp, ReportListener reportListener) {
        this.requestType = requestType;
        this.targetArray = targetArray;
        this.parameter = parameter;
        this.sdp = sdp;
        this.reportListener = reportListener;
    }

    public int getRequestType() {
        return requestType;
    }

    public ManagedObject[] getTargetArray() {
        return targetArray;
    }

    public Object getParameter() {
        return parameter;
    }

    public ManualPaServiceDataProvider getSDP() {
        return sdp;
    }

    public ReportListener getReportListener() {
        return reportListener;
    }
}
