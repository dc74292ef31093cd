package com.ibm.hwmca.base.pa;

import com.ibm.hwmca.base.pa.problem.FailingSystemProblemFilter;
import com.ibm.hwmca.base.pa.util.ErrorListElement;
import com.ibm.hwmca.base.pa.util.ListReport;
import com.ibm.hwmca.base.pa.util.ManualPaSummaryElement;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.interfaces.ManualPaServiceDataProvider;
import com.ibm.hwmca.fw.interfaces.ServiceDataProvider;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.ServiceHistoryDisplayProblemFilter;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.problem.ProblemBeanFactory;
import com.ibm.hwmca.xfw.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.hwmca.xfw.panel.pa.svchist.RepairInformationBean;
import com.ibm.hwmca.xfw.panel.pa.svchist.ServiceHistorySummaryBeanReadOnly;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Service Interface implementation for the HMC managed console
 * object.
 */

public class ServiceDataProviderImpl
    implements ServiceDataProvider, ManualPaServiceDataProvider
{
    // Trace masks
    private static final String TRACE_MASKT = "XSHSDPTT";
    private static final String TRACE_MASKF = "XSHSDPTF";
    private static final String TRACE_MASKD = "XSHSDPTD";

    // Mapping for problem numbers to unique IDs
    private HashMap _probUnidMap = new HashMap(32);
    /**
     * Unit test switch.
     */
    private static final  boolean UNIT_TEST = true;

    /**
     * This is the multi-system interface for the service history data
     */
    public void getServiceHistorySummaryData( ObjectId[] targets, ReportListener listener)
        throws HException
    {
        Trace.trace(TRACE_MASKD, "--> getServiceHistroySummaryData(multi target)"); //$NON-NLS-1$

        // Just call the single target interface
        ServiceHistorySummaryBeanReadOnly theBean = getServiceHistorySummaryData(targets[0]);

        // post the bean back to the listener
        ServiceHistorySummaryData shReport = new ServiceHistorySummaryData();
        shReport.setObjectId( targets[0]);

        // Set the originating SDP!!!
        shReport.setSdp(this);
        // The problem-number map lives in this instance, so detail and close requests for the rows
        // of this bean must come back to the provider stored above.
        shReport.setSummaryBean(theBean);

        // post it to the listener
        listener.completeReport(shReport);

        Trace.trace(TRACE_MASKD, "<-- getServiceHistroySummaryData(multi target)"); //$NON-NLS-1$

        return;
    }

    /**
     * Single system service history data is accessed from this routine - a bean is returned
     * populated with rows....if there were no problems - the Service History table will be empty.
     */
    public ServiceHistorySummaryBeanReadOnly getServiceHistorySummaryData( ObjectId target)
        throws HException
    {
        // The bean is created before the try, so an empty problem list still returns a bean with
        // no rows.
        ServiceHistorySummaryBeanReadOnly shsb = new ServiceHistorySummaryBeanReadOnly();

        Trace.trace(TRACE_MASKD, "--> getServiceHistroySummaryData - Tower (single target)"); //$NON-NLS-1$

        // Single target - just get the problems for the target

        try
        {

            ProblemManager problemManager  = ProblemManager.getProblemManager();
            Trace.trace(TRACE_MASKD, "Get the problems"); //$NON-NLS-1$

            // setup filters....only give the service history display ones
            List filterList = new ArrayList();

            // Add the filters
            filterList.add( new ServiceHistoryDisplayProblemFilter() );
            // The system filter is optional. If its factory returns null or throws, the query runs
            // with the display filter alone, and the rows are then not narrowed to the target.
            try

            {

                FailingSystemProblemFilter theFilter
                    = (FailingSystemProblemFilter) com.ibm.hwmca.fw.service.system.util.ServiceInterfaces.getFactory(
                        new com.ibm.hwmca.fw.pa.system.PASystem(), "SystemFilter");

                if (theFilter != null)
                {
                    Trace.trace(TRACE_MASKD, "got a filter to work with"); //$NON-NLS-1$
                    // The filter is bound to the requested target before it joins the list.
                    theFilter.setSystem(target);
                    Trace.trace(TRACE_MASKD, "add it"); //$NON-NLS-1$

                    filterList.add(theFilter);
                }
                else
                {
                    Trace.trace(TRACE_MASKD, "the filter was null"); //$NON-NLS-1$
                }
            }

            catch(Exception e)
            {
                Trace.trace(TRACE_MASKF, "got an exception"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, e);
            }

            // get the problems
            List problemList = problemManager.filter(filterList);
            Trace.trace(TRACE_MASKD, "got " + problemList.size() + " problems to work with"); //$NON-NLS-1$

            Iterator problemIterator = problemList.iterator();
            int i = 1;
            int probCounter = 0;

            // now process all of the returned problems

            String machineName = "";

            while(problemIterator.hasNext())
            {

                CommonProblem myProb = (CommonProblem)problemIterator.next();

                // One problem of this origin is enough to make the whole table read only. Its row
                // is still added below, and later problems never clear the flag.
                if (myProb.getProblemOrigin().equals("LEGAGY_LOCAL")){
                    // Legacy problem - make the table read only and show message XSH3005
                    com.ibm.hwmca.base.util.BaseMessageText message = new com.ibm.hwmca.base.util.BaseMessageText("XSH3005");
                    Trace.trace(TRACE_MASKD, "legacy problem ");
                    Trace.trace(TRACE_MASKD, "set message to be = " + message);
                    shsb.setReadOnly(true);
                    shsb.setReadMessage(message);

                }
                Trace.trace(TRACE_MASKD, "Add the service History data for problem " //$NON-NLS-1$
                    + Integer.toString(myProb.getProblemNumber()) + "\n");
                Trace.trace(TRACE_MASKD, myProb.formatProblemString(myProb.getProblemString()));
                // process all of the particulars for each problem for the table

                machineName = myProb.getFailingSystem().getMOSystemName();

                // A missing system name becomes an empty cell instead of failing the row.
                if (machineName == null) machineName = "";

                String pNumString = Integer.toString(myProb.getProblemNumber());

                // Rows show the problem number, but the manager looks problems up by unique key.
                // Example: problem 42 is stored as "42" mapped to its unique key, and the detail
                // and close methods turn "42" back into that key. This class only ever adds
                // entries, so the map keeps every problem listed by this instance, and a number
                // seen again keeps its latest key.
                _probUnidMap.put(pNumString, myProb.getUniqueKey());

                shsb.addDataRow(new Date(myProb.getProblemTimeStamp()), machineName, pNumString, myProb.getServiceHistoryStateLT(), myProb.getDescription());
                Trace.trace(TRACE_MASKD, "count = " + probCounter);
                Trace.trace(TRACE_MASKD, "bean count = " + shsb.getServiceHistoryTableRowCount());

                probCounter++;
            }
        }

        catch(Exception e)
        {
            // Any failure while building rows discards the partly filled bean; the caller gets
            // only the HException.
            throw new HException(e);
        }

        Trace.trace(TRACE_MASKD, "<-- getServiceHistroySummaryData (single target)"); //$NON-NLS-1$
        return(shsb);
    }

    /**
     * Get the ProblemBeanSummary bean
     */
    public ProblemSummaryBean getProblemSummaryBean( ObjectId objectId, String problem, String system)
        throws HException
    {



        Trace.trace(TRACE_MASKD, "-->getProblemSummaryBean for problem " + problem); //$NON-NLS-1$

        // Any Exception raised in this block is traced and turned into a null return instead of
        // being thrown.
        try
        {
            ProblemManager problemManager = ProblemManager.getProblemManager();
            Trace.trace(TRACE_MASKD, "convert to an Int"); //$NON-NLS-1$
            // problem is the displayed problem number. A number not listed by an earlier summary
            // call maps to null, and that null is used as the lookup key.
            String problemNumber = (String) _probUnidMap.get(problem);


            Trace.trace(TRACE_MASKD, "get the problem"); //$NON-NLS-1$
            CommonProblem aProblem = (CommonProblem)problemManager.getProblem(problemNumber);

            if (aProblem != null)
            {
                Trace.trace(TRACE_MASKD, "got a problem to work with"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKD, aProblem.formatProblemString(aProblem.getProblemString()));

            }

            ProblemBeanFactory cbf = null;
            // process all of the particulars for each problem for the probemDetail bean
            ProblemSummaryBean psb = null;

            try

            {
                // get the Factory ...it is the problem that has the right
                // factory....
                cbf = (ProblemBeanFactory) com.ibm.hwmca.fw.service.system.util.ServiceInterfaces.getFactory(aProblem, "BeanFactory");
                psb = cbf.getProblemSummaryBean(aProblem, objectId, system);
            }

            catch(com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException e)

            {
                // severe error - no factory .
                Trace.trace(TRACE_MASKT, "can't resolve bean factory!"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, e); //$NON-NLS-1$
                throw new HException(e);



            }

            Trace.trace(TRACE_MASKD, "<--getProblemSummaryBean"); //$NON-NLS-1$
            return(psb);
        }

        catch(Exception e)
        {

            Trace.trace(TRACE_MASKD, "Got PM Exception"); //$NON-NLS-1$
            Trace.trace(TRACE_MASKD, e); //$NON-NLS-1$

            Trace.trace(TRACE_MASKD, "<--getProblemSummaryBean"); //$NON-NLS-1$
            return null;
        }

    }


   /**
    * Return a populated problem bean
    */
    public RepairInformationBean getRepairInformationBean(ObjectId objectId,String problem, String system)
        throws HException
    {
        // Get a problem Bean factory for the problem
        Trace.trace(TRACE_MASKD, "-->RepairInformationBean for problem" + problem); //$NON-NLS-1$

        // Same lookup as getProblemSummaryBean: the displayed number becomes a unique key through
        // the map, and any Exception is traced, printed and returned as null.
        try
        {
            ProblemManager problemManager  = ProblemManager.getProblemManager();
            Trace.trace(TRACE_MASKD, "convert to an Int"); //$NON-NLS-1$
            String problemNumber = (String) _probUnidMap.get(problem);


            Trace.trace(TRACE_MASKD, "get the problem"); //$NON-NLS-1$
            CommonProblem aProblem = (CommonProblem)problemManager.getProblem(problemNumber);

            if (aProblem != null)
            {
                Trace.trace(TRACE_MASKD, "got a problem to work with"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKD, aProblem.formatProblemString(aProblem.getProblemString()));

            }

            com.ibm.hwmca.xfw.pa.problem.ProblemBeanFactory cbf = null;
            // process all of the particulars for each problem for the probemDetail bean
            RepairInformationBean rib = null;

            try

            {



                // get the Factory, it is the problem that has the right
                // factory....
                cbf = (com.ibm.hwmca.xfw.pa.problem.ProblemBeanFactory)
                    com.ibm.hwmca.fw.service.system.util.ServiceInterfaces.getFactory(aProblem, "BeanFactory");
                rib = cbf.getRepairInformationBean(aProblem,objectId, system);
            }

            catch(com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException e)

            {
                // severe error - no factory .
                Trace.trace(TRACE_MASKT, "can't resolve bean factory!"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, e); //$NON-NLS-1$
                throw new HException(e);
            }

            Trace.trace(TRACE_MASKD, "<--RepairInformationBean"); //$NON-NLS-1$
            return(rib);
        }

        catch(Exception e)

        {
            Trace.trace(TRACE_MASKD, "Got PM Exception ="+e); //$NON-NLS-1$
            Trace.trace(TRACE_MASKD, "<--RepairInformationBean"); //$NON-NLS-1$
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Call to close all of the passed problems
     */
    public void closeProblems(ReportListener listener, ObjectId objectId, List problems)
    {

        Trace.trace(TRACE_MASKD, "-->closeProblems"); //$NON-NLS-1$
        Trace.trace(TRACE_MASKD, "got " + problems.size() + " problems to close"); //$NON-NLS-1$


        Iterator problemIt = problems.iterator();
        // The first exception stops the loop. Problems already closed stay closed, the rest are
        // skipped, and a FAIL report is sent instead of SUCCESS.
        try

        {

            // looop through all problems and close each one...a failure
            // is reported back to the listener

            while( problemIt.hasNext() )

            {



                // Entries are displayed problem numbers as Strings, keys of the map filled by the
                // summary call.
                String problemNumber = (String) problemIt.next();

                String uuid = (String) _probUnidMap.get(problemNumber);
                Trace.trace(TRACE_MASKD, "go get problem " + problemNumber); //$NON-NLS-1$


                Problem problem = (ProblemManager.getProblemManager()).getProblem(uuid);

                // If we have a common problem, tell the Problem to handle a closure for service history
                if (problem instanceof CommonProblem)

                {
                    // A CommonProblem handles its own service-history closure, so no history entry
                    // is added and the manager's close is not called for it here.
                    Trace.trace(TRACE_MASKD, "closing common problem " + ((CommonProblem)problem).getProblemNumber());
                    ((CommonProblem)problem).serviceHistoryClose();
                }

                else

                {

                    // we have a pure problem...take the pure problem approach...

                    Trace.trace(TRACE_MASKD, "closing problem " + problem.getProblemNumber());

                    // A plain problem gets the history entry first, so the closure is recorded in
                    // its history before the manager closes it.
                    HistoryEntry endEntry = new HistoryEntry(33);
                    problem.addHistory(endEntry);

                    // get the instance
                    ProblemManager.getProblemManager().close(problem);
                }
            }


            // now post back completion / error
            Trace.trace(TRACE_MASKD, "send back the completion report"); //$NON-NLS-1$
            // An empty list also reaches this point and reports SUCCESS without closing anything.
            CompletionReport compReport = new CompletionReport();
            compReport.setCompletionCode(CompletionReportCode.SUCCESS);
            compReport.setObjectId(objectId);
            listener.completeReport(compReport);
    }

        catch(Exception e)

        {

            Trace.trace(TRACE_MASKF, "got an exception"); //$NON-NLS-1$
            Trace.trace(TRACE_MASKF, e);
            CompletionReport compReport = new CompletionReport();
            compReport.setCompletionCode(CompletionReportCode.FAIL);
            compReport.setObjectId(objectId);
            listener.completeReport(compReport);
        }
        Trace.trace(TRACE_MASKD, "<--closeProblems"); //$NON-NLS-1$
    }

    /**
     * Close all problems of the target known to this provider
     */
    public void closeAllProblems(ReportListener listener,ObjectId target, long startTime, long endTime)
    {

        Trace.trace(TRACE_MASKD, "-->closeAllProblems"); //$NON-NLS-1$

        // Now get the objects
        Set problemSet = _probUnidMap.keySet();
        // Every number this instance has listed for the target is copied, including ones already
        // closed, because closing does not remove map entries.
        List problemList = new ArrayList(20);
        List targetKeys = new ArrayList();
        try
        {
            List filterList = new ArrayList();
            filterList.add(new FailingSystemProblemFilter(target));
            for (Iterator i = ProblemManager.getProblemManager().filter(filterList).iterator(); i.hasNext();)
            {
                targetKeys.add(((CommonProblem) i.next()).getUniqueKey());
            }
        }
        catch(Exception e)
        {
            Trace.trace(TRACE_MASKF, "got an exception"); //$NON-NLS-1$
            Trace.trace(TRACE_MASKF, e);
            CompletionReport compReport = new CompletionReport();
            compReport.setCompletionCode(CompletionReportCode.FAIL);
            compReport.setObjectId(target);
            listener.completeReport(compReport);
            return;
        }

        Iterator iterator = problemSet.iterator();



        // start and end time are not used for filtering
        while(iterator.hasNext())
        {

            Object o = iterator.next();
            if (targetKeys.contains(_probUnidMap.get(o)))
            {
                problemList.add(o);
            }
        }

        closeProblems(listener, target,problemList);
        Trace.trace(TRACE_MASKD, "<--closeAllProblems"); //$NON-NLS-1$
    }

    /**
     * Get the ProblemAnalysisBean
     */
    public PanelBean getProblemAnalysisBean( ObjectId objectId,String problem, String system)
        throws HException
    {

        Trace.trace(TRACE_MASKD, "-->getProblemAnalysisBean for problem " + problem); //$NON-NLS-1$

        // Same pattern as getProblemSummaryBean: a number absent from the map gives a null key,
        // and any Exception is traced, printed and returned as null.
        try
        {
            ProblemManager problemManager = ProblemManager.getProblemManager();
            Trace.trace(TRACE_MASKD, "convert to an Int"); //$NON-NLS-1$
            String problemNumber = (String) _probUnidMap.get(problem);


            Trace.trace(TRACE_MASKD, "get the problem"); //$NON-NLS-1$
            CommonProblem aProblem = (CommonProblem)problemManager.getProblem(problemNumber);

            if (aProblem != null)
            {
                Trace.trace(TRACE_MASKD, "got a problem to work with"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKD, aProblem.formatProblemString(aProblem.getProblemString()));

            }

            ProblemBeanFactory cbf = null;
            // process all of the particulars for each problem for the probemDetail bean
            PanelBean pab = null;

            try

            {
                // get the Factory ...it is the problem that has the right
                // factory....
                cbf = (ProblemBeanFactory) com.ibm.hwmca.fw.service.system.util.ServiceInterfaces.getFactory(aProblem, "BeanFactory");
                pab = cbf.getProblemAnalysisBean(aProblem, objectId, system,3);
            }

            catch(com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException e)

            {
                // severe error - no factory .
                Trace.trace(TRACE_MASKT, "can't resolve bean factory!"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, e); //$NON-NLS-1$
                throw new HException(e);



            }

            Trace.trace(TRACE_MASKD, "<--getProblemAnalysisBean"); //$NON-NLS-1$
            return(pab);
        }

        catch(Exception e)
        {

            Trace.trace(TRACE_MASKD, "Got PM Exception ="+e); //$NON-NLS-1$

            Trace.trace(TRACE_MASKD, "<--getProblemAnalysisBean"); //$NON-NLS-1$
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Get the ServiceInformationBean
     */
    public PanelBean getServiceInformationBeanOperator( ObjectId objectId,String problem, String system)
        throws HException
    {

        Trace.trace(TRACE_MASKD, "-->getServiceInformationBean"); //$NON-NLS-1$

        // Same lookup and error handling as getProblemAnalysisBean; only the factory call differs.
        try
        {
            ProblemManager problemManager = ProblemManager.getProblemManager();
            Trace.trace(TRACE_MASKD, "convert to an Int"); //$NON-NLS-1$
            String problemNumber = (String) _probUnidMap.get(problem);


            Trace.trace(TRACE_MASKD, "get problem" + problemNumber); //$NON-NLS-1$
            CommonProblem aProblem = (CommonProblem)problemManager.getProblem(problemNumber);

            if (aProblem != null)
            {
                Trace.trace(TRACE_MASKD, "got a problem to work with"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKD, aProblem.formatProblemString(aProblem.getProblemString()));

            }

            ProblemBeanFactory cbf = null;
            // process all of the particulars for each problem for the probemDetail bean
            PanelBean sib = null;

            try

            {
                // get the Factory ...it is the problem that has the right
                // factory....
                cbf = (ProblemBeanFactory) com.ibm.hwmca.fw.service.system.util.ServiceInterfaces.getFactory(aProblem, "BeanFactory");
                sib = cbf.getServiceInformationBeanOperator(aProblem, objectId, system,3);
            }

            catch(com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException e)

            {
                // severe error - no factory .
                Trace.trace(TRACE_MASKT, "can't resolve bean factory!"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, e); //$NON-NLS-1$
                throw new HException(e);



            }

            Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanOperator"); //$NON-NLS-1$
            return(sib);
        }

        catch(Exception e)
        {

            Trace.trace(TRACE_MASKD, "Got PM Exception ="+e); //$NON-NLS-1$

            Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanOperator"); //$NON-NLS-1$
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Get the ServiceInformationBean
     */
    public PanelBean getServiceInformationBeanCE( ObjectId objectId,String problem, String system)
        throws HException
    {

        Trace.trace(TRACE_MASKD, "-->getServiceInformationBeanCE"); //$NON-NLS-1$

        // Same lookup and error handling as getServiceInformationBeanOperator, using the CE
        // variant of the factory call.
        try
        {
            ProblemManager problemManager = ProblemManager.getProblemManager();
            Trace.trace(TRACE_MASKD, "convert to an Int"); //$NON-NLS-1$
            String problemNumber = (String) _probUnidMap.get(problem);


            Trace.trace(TRACE_MASKD, "get the problem"); //$NON-NLS-1$
            CommonProblem aProblem = (CommonProblem)problemManager.getProblem(problemNumber);

            if (aProblem != null)
            {
                Trace.trace(TRACE_MASKD, "got a problem to work with"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKD, aProblem.formatProblemString(aProblem.getProblemString()));

            }

            ProblemBeanFactory cbf = null;
            // process all of the particulars for each problem for the probemDetail bean
            PanelBean sib = null;

            try

            {
                // get the Factory ...it is the problem that has the right
                // factory....
                cbf = (ProblemBeanFactory) com.ibm.hwmca.fw.service.system.util.ServiceInterfaces.getFactory(aProblem, "BeanFactory");
                sib = cbf.getServiceInformationBeanCE(aProblem, objectId, system,3);
            }

            catch(com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException e)

            {
                // severe error - no factory .
                Trace.trace(TRACE_MASKT, "can't resolve bean factory!"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, e); //$NON-NLS-1$
                throw new HException(e);



            }

            Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanCE"); //$NON-NLS-1$
            return(sib);
        }

        catch(Exception e)
        {

            Trace.trace(TRACE_MASKD, "Got PM Exception ="+e); //$NON-NLS-1$

            Trace.trace(TRACE_MASKD, "<--getServiceInformationBeanCE"); //$NON-NLS-1$
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Build a LocalizableText array out of a list
     */
    LocalizableText[] getLtArray(List list)

    {
        // Every element must be a LocalizableText, or the copy fails with ClassCastException.
        // Order is kept, and an empty list gives an empty array.
        int length = list.size();

        LocalizableText[] ltArray = new LocalizableText[length];

        for (int i = 0; i < length; i++)
        {

            ltArray[i] = (LocalizableText)list.get(i);
        }

        return (ltArray);
    }

    // ---- manual problem analysis: the open problems of the targets are their errors

    public void getErrorList(ManagedObject[] targets, ReportListener listener) throws HException
    {
        listener.completeReport(listErrors(targets, false));
    }

    public void getSummaryAll(ManagedObject[] targets, ReportListener listener) throws HException
    {
        listener.completeReport(listErrors(targets, true));
    }

    public void getSummaryList(ErrorListElement error, ReportListener listener) throws HException
    {
        ListReport report = new ListReport();
        report.getList().add(new ManualPaSummaryElement(error.getTarget(), getProblem(error)));
        report.setCompletionCode(CompletionReportCode.SUCCESS);
        listener.completeReport(report);
    }

    public void getAnalysisBean(ManualPaSummaryElement summary, ReportListener listener) throws HException
    {
        CommonProblem problem = getProblem(summary);
        CompletionReport report = new CompletionReport(summary.getTarget(), CompletionReportCode.SUCCESS);
        try
        {
            ProblemBeanFactory cbf = (ProblemBeanFactory) com.ibm.hwmca.fw.service.system.util.ServiceInterfaces.getFactory(problem, "BeanFactory");
            report.setData(cbf.getProblemAnalysisBean(problem, summary.getTarget(), problem.getFailingSystem().getMOSystemName(), 3));
        }
        catch(com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException e)
        {
            throw new HException(e);
        }
        listener.completeReport(report);
    }

    /** Service is authorized for the problem, which is stored. */
    public void getService(ManualPaSummaryElement summary, ReportListener listener) throws HException
    {
        CommonProblem problem = getProblem(summary);
        problem.serviceAuthorized();
        ProblemManager.getProblemManager().changed(problem);
        listener.completeReport(new CompletionReport(summary.getTarget(), CompletionReportCode.SUCCESS));
    }

    private ListReport listErrors(ManagedObject[] targets, boolean summaries) throws HException
    {
        ListReport report = new ListReport();
        for (int t = 0; t < targets.length; t++)
        {
            ObjectId target = targets[t].getObjectId();
            List filterList = new ArrayList();
            filterList.add(new ServiceHistoryDisplayProblemFilter());
            filterList.add(new FailingSystemProblemFilter(target));
            for (Iterator i = ProblemManager.getProblemManager().filter(filterList).iterator(); i.hasNext();)
            {
                CommonProblem problem = (CommonProblem) i.next();
                if (problem.getProblemState() == Problem.STATE_OPEN)
                {
                    report.getList().add(summaries ? new ManualPaSummaryElement(target, problem) : new ErrorListElement(target, problem));
                }
            }
        }
        report.setCompletionCode(CompletionReportCode.SUCCESS);
        return report;
    }

    private CommonProblem getProblem(ErrorListElement error) throws HException
    {
        CommonProblem problem = (CommonProblem) ProblemManager.getProblemManager().getProblem(error.getProblemKey());
        if (problem == null)
        {
            throw new HException("No problem " + error.getProblemNumber());
        }
        return problem;
    }

    /**
     * to string
     *
     */
    public String toString()
    {
        return "HMC Service data provider";
    }
}
