/*
 * Completion report for a service history request: a provider fills in the summary bean and sets
 * itself as the originating provider, while a failed provider lookup leaves both null and carries
 * the exception as the report data instead.
 */
package com.ibm.hwmca.base.pa;

import com.ibm.hwmca.fw.interfaces.ServiceDataProvider;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.xfw.panel.pa.svchist.ServiceHistorySummaryBean;

import java.util.ArrayList;

/**
 * Completion report data for Service History
 */

public class ServiceHistorySummaryData
    extends CompletionReport
{
    /**
     * Created empty in the constructor and only appended to by addElement; getList hands out this
     * same list, so changes made by callers show up here.
     */
    private java.util.List _aList;

    // The service data provider that sent this report
    private ServiceDataProvider _sdp=null;
    private ServiceHistorySummaryBean _summaryBean = null;

    /**
     * Constructor
     */
    public ServiceHistorySummaryData()
    {
        super();
        _aList = new ArrayList();
    }

    public void addElement(ServiceHistorySummaryDataElement element)
    {
        _aList.add(element);
    }

    public java.util.List getList()
    {
        return _aList;
    }

    public ServiceDataProvider getSdp()
    {
        return _sdp;
    }

    public void setSdp(ServiceDataProvider new_sdp)
    {
        this._sdp = new_sdp;
    }

    public ServiceHistorySummaryBean getSummaryBean()
    {
        return _summaryBean;
    }

    public void setSummaryBean(ServiceHistorySummaryBean theBean)
    {
        this._summaryBean = theBean;
    }
}
