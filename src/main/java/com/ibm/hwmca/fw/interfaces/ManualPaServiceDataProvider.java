package com.ibm.hwmca.fw.interfaces;

import com.ibm.hwmca.base.pa.util.ErrorListElement;
import com.ibm.hwmca.base.pa.util.ManualPaSummaryElement;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.report.ReportListener;

/**
 * Manual problem analysis of managed objects: lists their errors, summarizes them, gives the
 * analysis of one and requests its service. Each answer is posted to the listener as a
 * completion report. A tower registers its implementation for the classes of its objects
 * (ManagedObject.getInterfaceImpl).
 */
public interface ManualPaServiceDataProvider {

    /** Posts the errors (ErrorListElement) of the targets in a ListReport. */
    public void getErrorList(ManagedObject[] targets, ReportListener listener) throws HException;

    /** Posts the summaries (ManualPaSummaryElement) of all errors of the targets in a ListReport. */
    public void getSummaryAll(ManagedObject[] targets, ReportListener listener) throws HException;

    /** Posts the summaries (ManualPaSummaryElement) of the error in a ListReport. */
    public void getSummaryList(ErrorListElement error, ReportListener listener) throws HException;

    /** Posts the panel bean of the analysis of the summarized error as the report's data. */
    public void getAnalysisBean(ManualPaSummaryElement summary, ReportListener listener) throws HException;

    /** Requests service for the summarized error. */
    public void getService(ManualPaSummaryElement summary, ReportListener listener) throws HException;
}
