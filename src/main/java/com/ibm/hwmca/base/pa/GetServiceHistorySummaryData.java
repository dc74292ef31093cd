package com.ibm.hwmca.base.pa;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.interfaces.ServiceDataProvider;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;

/**
 * This task looks up the service data provider of the first target and asks
 * it for the service history summary data of the passed targets. If no
 * provider is found, a failure report is posted back to the listener.
 */

public class GetServiceHistorySummaryData
    implements WorkPerformer, WorkListener
{

    // Trace masks
    private static final String TRACE_MASKT = "XPASHWTT";
    private static final String TRACE_MASKF = "XPASHWTF";
    private static final String TRACE_MASKD = "XPASHWTD";

    // Interface name
    private static final String INTERFACE_NAME =
        "com.ibm.hwmca.fw.interfaces.ServiceDataProvider";

    private ReportListener _listener;
    private UserContext _userContext;

    /**
     * Constructor to set the listener
     */
    public GetServiceHistorySummaryData(ReportListener listener)
    {
        Trace.trace(TRACE_MASKD, "Set the Listener");
        // A null listener is accepted; a failed provider lookup in performWork is then only
        // traced.
        _listener = listener;
    }


    /**
     * This performer asks the service data provider of the first target for the
     * service history summary data of all passed targets.
     */
    public Object performWork( Object parms )
        throws Throwable
    {

        // Cast the passed parameters
        ObjectId[] targets = (ObjectId[]) parms;

        Trace.trace(TRACE_MASKD, "--> performWork (Thread)"); //$NON-NLS-1$

        // call the manager to give us the managed object
        ManagedObjectManager theMgr = ManagedObjectManager.getManagedObjectManager();

        // parms must be a non-empty ObjectId array. Only the first target decides which provider
        // is asked, and an empty array fails here with an index error.
        ManagedObject managedTarget = (ManagedObject) theMgr.get(targets[0]);

        // now get the service data provider interface
        ServiceDataProvider sdp = (ServiceDataProvider) managedTarget.getInterfaceImpl(ServiceDataProvider.class);
        if (sdp == null)
        {
            Trace.trace(TRACE_MASKD, "couldn't find the interface");
            HException anException = new HException("Couldn't find the " + INTERFACE_NAME + " interface");


            //post a completion report back - fail
            if (_listener == null)
            {
                // Without a listener the failure is only traced. The caller learns nothing,
                // because this method returns null on every path.
                Trace.trace(TRACE_MASKD, "there is not listener to tell");
            }
            else

            {
                // The failure report carries the exception as its data and the first target's id,
                // so the listener can tell which lookup failed.
                Trace.trace(TRACE_MASKF, "post the failure back to the listener");

                ServiceHistorySummaryData compReport = new ServiceHistorySummaryData();
                compReport.setCompletionCode(CompletionReportCode.FAIL);
                compReport.setData(anException);
                compReport.setObjectId(managedTarget.getObjectId());

                _listener.completeReport(compReport);
            }

        }
        else
        {
            Trace.trace(TRACE_MASKD, "send the request to " + sdp);
            // All targets are handed on. The provider posts its result to the same listener, so
            // nothing is returned here.
            sdp.getServiceHistorySummaryData(targets, _listener);
        }

        return null;
    }

    public void workCompleted(WorkEvent ev)
    {

        // Handle any failure

        if (ev.hasException())
        {
            new HException(ev.getException());

        }
    }
}
