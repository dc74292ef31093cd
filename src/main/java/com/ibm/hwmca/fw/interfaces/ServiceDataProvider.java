package com.ibm.hwmca.fw.interfaces;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.ReportListener;

/**
 * Gives the service history of managed objects: a tower registers its implementation for the
 * classes of its objects (ManagedObject.getInterfaceImpl).
 */
public interface ServiceDataProvider {

    /** Posts the service history of the targets to the listener as a completion report. */
    public void getServiceHistorySummaryData(ObjectId[] targets, ReportListener listener) throws HException;
}
