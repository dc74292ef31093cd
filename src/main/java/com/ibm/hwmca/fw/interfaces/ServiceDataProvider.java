package com.ibm.hwmca.fw.interfaces;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.xfw.panel.pa.svchist.ProblemSummaryBean;

import java.util.List;

/**
 * Gives the service history of managed objects: a tower registers its implementation for the
 * classes of its objects (ManagedObject.getInterfaceImpl).
 */
public interface ServiceDataProvider {

    /** Posts the service history of the targets to the listener as a completion report. */
    public void getServiceHistorySummaryData(ObjectId[] targets, ReportListener listener) throws HException;

    /** @return the summary of the problem of the number, as its last service history listed it */
    public ProblemSummaryBean getProblemSummaryBean(ObjectId objectId, String problem, String system) throws HException;

    /** Closes the problems of the numbers and posts how it went to the listener. */
    public void closeProblems(ReportListener listener, ObjectId objectId, List problems);
}
