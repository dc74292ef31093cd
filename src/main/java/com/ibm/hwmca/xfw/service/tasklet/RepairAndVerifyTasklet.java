package com.ibm.hwmca.xfw.service.tasklet;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemResolutionException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEvent;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventManager;
import com.ibm.hwmca.fw.service.serviceaction.MultipleInstancePolicy;
import com.ibm.hwmca.fw.service.serviceaction.MultipleInstancePolicyFactory;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitorFactory;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionFactory;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletTerminatingException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.repair.utils.XRVLog;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFruFilter;
import com.ibm.hwmca.xfw.service.panel.PBRepairProblemNumber;
import com.ibm.hwmca.xfw.service.panel.PBSingleServiceActionRestriction;
import com.ibm.hwmca.xfw.service.utils.RVCommonLogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *
 * This class resolves and runs repair and verify service actions.
 *
 *
 */
public class RepairAndVerifyTasklet extends SynchronousPanelTasklet {
    /**
     * trace mask for the tasklet - dtts threading and initialization info
     */
    private static final String TRACE_MASKT = "XRVR&V_T";
    /**
     * trace mask for the tasklet - focus on flow
     */
    private static final String TRACE_MASKF = "XRVR&V_F";
    /**
     * trace mask for the tasklet - focus on data watching
     */
    private static final String TRACE_MASKD = "XRVR&V_D";
    
    /**
     * size for the PE trace
     * 
     */
    private static final int MAX_RV_TRACE_SIZE = 100000;
    
    /**
     * maximum number of trace files we'll write
     * 
     */
    private static final int MAX_RV_TRACE_FILES = 5;
    
    /**
     * name of PE trace file
     * 
     */
    private static final String RV_TRACE_FILE = "data/service/RVTrace_";

    /**
     * the problem data file, in the console data
     */
    private static final String PROBLEM_DATA_FILE = "data/problemdata.properties";
    
    /**
     * serialization object for active service action processing
     * 
     */
    private static Object lockObject = new Object();
    
    /**
     * a List of <code>Maps</code> representing currently active service
     * actions. These are made up of the substitution data created in
     * businessLogic
     * 
     */
    private static List activeServiceActions = new ArrayList();
    
    
    /**
     * The specific GUI wrapper implementation.  This provides synchronous panel support
     * 
     */
    private GenericGui guiInterfaceImpl = null;

    /**
     * The key to the managed system type, model and serial as a single string,
     * separated by non-alphanumeric characters.
     * It is a String. This
     * key is only used by the utility mode path when we do not
     * know (or care) about the problem# that is the subject of a repair
     * 
     */
    public static final String SYSTEM_MTMS_KEY = "SYSTEM_MTMS";

    /**
     * The key for the group of FRUs that are being operated on with some
     * ServiceAction. The data type of the object returned from the map is a
     * String array
     * 
     */
    public static final String LOCATIONS_KEY = "LOCATIONS";
    
    /**
     * The key for the FRU IDs matching 1-1 with the LOCATIONS_KEY entry.  This
     * is an array of Strings for FRU IDs, as well
     * 
     */
    public static final String FRU_IDS_KEY = "FRU_IDS";

    
    /**
     * The key for the problem number that is the subject of the repair. The
     * data type of the object returned from the map is a String
     * 
     */
    public static final String PROBLEM_NUMBER_KEY = "problemNumber";

    /**
     * The key for the system MTMS that analyzed the problem that is the subject
     * of the repair. The data type of the object returned from the map is a
     * String
     * 
     */
    public static final String ANALYZING_MTMS_KEY = "analyzingMTMS";

    /**
     * the resolved managed system
     */
    private ManagedSystem ms = null;

    /**
     * the managed system MTMS string, in a standard format (i.e.
     * tttt-mmm/sssssss)
     * 
     */
    private String managedSystemMTMS = null;
    
    /**
     * managed system type
     */
    private String msType;

    /**
     * managed system model
     */
    private String msModel;

    /**
     * managed system serial number
     */
    private String msSerial;
    
    /**
     * used to display in traces, events, etc.
     * 
     */
    private String problemNumberString = null;
    

    /**
     * serviceAction type
     */
    private String saType;

    /**
     * a formatted ServiceAction name; used in PA Event processing, traces, etc.
     * 
     */
    private String formattedServiceActionName;

    boolean utilityMode = false;
    private String[] fruIds = null;
    private String []locations = null;

    public RepairAndVerifyTasklet() {
        Trace.trace(TRACE_MASKT, "<> RepairAndVerifyTasklet ctor");

        // setup our GUI interface impl - do this as early as possible so other calls have it immediately available....
        guiInterfaceImpl = new SyncTaskletGuiWrapperImpl(this);
    }

    /**
     * Resolves the requested service action and runs it, unless another
     * active service action forbids multiple instances.
     */
    public void businessLogic() {
        Trace.trace(TRACE_MASKT, "-> RepairAndVerifyTasklet.businessLogic");
        
        Map userData = getRedirectData() instanceof Map ? (Map) getRedirectData() : askProblemNumber();
        if (userData == null) {
            terminate(false);
            return;
        }

        ServiceAction sa;

        try {
            // save the trace/logging off until we have overridden the action type
            
            saType = (String) userData.get("rvType");
            
            String savetype = saType;

            overrideServiceActionType();
        
            if (savetype != saType) {
                userData.put("rvType", saType);
            }
            
            // write our own PE trace
            String traceFilePath = new StringBuffer().append(System.getProperty("CONSOLE_PATH")).append(RV_TRACE_FILE).append(saType).toString();
            PETrace.start(userData, traceFilePath, MAX_RV_TRACE_SIZE, MAX_RV_TRACE_FILES);

            locations = (String []) userData.get(LOCATIONS_KEY);
            fruIds = (String []) userData.get(FRU_IDS_KEY);
            managedSystemMTMS = (String) userData.get(SYSTEM_MTMS_KEY);
            
            Trace.trace(TRACE_MASKF, "RepairAndVerifyTasklet.businessLogic input key settings:");
            
            Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.businessLogic FConstants.ACTION_TYPE_KEY(String)=").append(saType).toString());
            Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.businessLogic LOCATIONS_KEY(String[])=").append(locations).toString());
            if (locations != null) {
                for (int i = 0; i < locations.length; i++) {
                    Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.businessLogic locations[").append(i).append("]=").append(locations[i]).toString());
                }
            }
            
            Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.businessLogic FRU_IDS_KEY(String[])=").append(fruIds).toString());
            if (fruIds != null) {
                for (int i = 0; i < fruIds.length; i++) {
                    Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.businessLogic fruIds[").append(i).append("]=").append(fruIds[i]).toString());
                }
            }
            
            Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.businessLogic SYSTEM_MTMS_KEY(String)=").append(managedSystemMTMS).toString());

            // make the GUI handle available to the service action
            userData.put("DISPLAY_HANDLE", guiInterfaceImpl);

            // actually resolve the ServiceAction to run
            sa = resolveServiceAction(userData);

            // now see if cardinality allows us to run this ServiceAction
            // we do this after resolving the above, as we will need to key on
            // things contained in resolveServiceAction.
            
            // create a Map for this action to allow us to save activity
            Map subs = new HashMap();
            subs.put("formattedServiceActionName", formattedServiceActionName);
            subs.put("locations", locations);
            subs.put("msType", msType);
            subs.put("msModel", msModel);
            subs.put("msSerial", msSerial);
            subs.put("problemNumberString", problemNumberString);
            subs.put("timeStarted", Calendar.getInstance().getTime().toString());
            
            
            boolean allowServiceAction = true;
            Map activeMap = null;

            try {
                synchronized(lockObject) {
                    if (activeServiceActions.size() > 0) {
                        // see if we can have multiple instances running
                        // simultaneously....
                        try {
                            MultipleInstancePolicyFactory mipf = (MultipleInstancePolicyFactory)ServiceInterfaces.getFactory(sa, "MultipleInstancePolicyFactory");
                            if (mipf != null) {
                                MultipleInstancePolicy mip = mipf.create();
                                if (mip != null && !mip.allowMultiples()) {
                                    activeMap = (Map)activeServiceActions.get(0);
                                    allowServiceAction = false;
                                }
                            }
                            
                        } catch (ServiceInterfacesException toss) {
                            // ServiceInterfacesException - allow the action
                            // and reset the list of active service actions
                            allowServiceAction = true;
                            activeServiceActions.clear();
                        }
                    }
                    if (allowServiceAction) {
                        // register this service action
                        activeServiceActions.add(subs);
                    }
                }
                
                
                
                // start the problem monitor if one for the MS
                try {
                    ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
                    if (ms != null) {
                        ProblemMonitorFactory pmf = (ProblemMonitorFactory)ms.getFactory("ProblemMonitorFactory");
                        ProblemMonitor pm = pmf.create(userData);
                        
                        if (pm != null) {
                            userData.put("PROBLEM_MONITOR", pm);
                            Trace.trace(TRACE_MASKF, "RepairAndVerifyTasklet.businessLogic ProblemMonitor created and set");
                        }
                    }
                } catch (Exception toss) {
                    // ignore
                }
                
                if (allowServiceAction) {

                    PETrace.petrace(userData, new StringBuffer().append("resolved ServiceAction:  ").append(sa.getClass().getName()).toString());
                
                    // start it
                    sa.start(userData);
                    PETrace.petrace(userData, "ServiceAction completed");
                } else {
                    // show the single service action restriction dialog
                    PETrace.petrace(userData, new StringBuffer().append("resolved ServiceAction:  ").append(sa.getClass().getName()).append(" NOT started").toString());

                    CommonDataBean bean = new PBSingleServiceActionRestriction();
                    bean.setDataMap(activeMap);
                    guiInterfaceImpl.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
                }
            } finally {
                synchronized(lockObject) {
                    if (allowServiceAction) {
                        // deregister the active service action
                        activeServiceActions.remove(subs);
                    }
                }
            }
        } catch (Throwable e) {
            PETrace.petrace(userData, new StringBuffer().append("exception caught and logged: ").append(e).toString());
            PETrace.petrace(userData, e);
            Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.businessLogic Exception caught: ").append(e).toString());
            Trace.trace(TRACE_MASKF, e);

            logException(e);
        } finally {
            if (userData != null) {
                ProblemMonitor pm = (ProblemMonitor)userData.get("PROBLEM_MONITOR");
                if (pm != null) {
                    PETrace.petrace(userData, "turning off PA problem monitoring");
                    pm.stop();
                }
            }
            PETrace.stop(userData);

        }
        Trace.trace(TRACE_MASKT, "<- RepairAndVerifyTasklet.businessLogic");
        
        terminate(false);
    }

    /**
     * Started as a console task, the tasklet repairs the open problem whose number the user gives;
     * null when the user does not give one.
     */
    private Map askProblemNumber() {
        PBRepairProblemNumber bean = new PBRepairProblemNumber();
        try {
            bean = (PBRepairProblemNumber) replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean);
        } catch (TaskletTerminatingException e) {
            return null;
        }
        if (!"ButtonNext".equals(bean.getElementName())) {
            return null;
        }
        Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.REPAIR_PROBLEM.getValue());
        userData.put(PROBLEM_NUMBER_KEY, bean.getEditBoxText().trim());
        return userData;
    }

    /**
     * Traces and logs the given throwable.
     *
     * @param throwable
     */
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, new StringBuffer().append("<> RepairAndVerifyTasklet.logException; throwable[").append(throwable).append("]").toString());
        Trace.trace(TRACE_MASKT, throwable);

        // generally, the exceptions can be either HException, or
        // something else.  Log them appropriately......
        if (throwable instanceof HException) {
            XRVLog.logit((short) 1, throwable);
        } else {
            // unknown.....
            XRVLog.logit((short) 2, throwable);
        }
        
        RVCommonLogging.logAvailableTraceInfo("Exception caught in RepairAndVerifyTasklet", throwable);
    }

    /**
     * Resolves the problem or managed system for the requested action type
     * and returns the ServiceAction to run.
     */
    private ServiceAction resolveServiceAction(Map userData) throws HException {
        boolean powerOnOff = false;
        
        Trace.trace(TRACE_MASKF, new StringBuffer().append("-> RepairAndVerifyTasklet.businessLogic action key value: ").append(saType).toString());
        
        ServiceableEvent se = null;
        ServiceableEventManager sem = null;
        ServiceAction sa = null;
        ServiceActionType sat = null;

        // if the SA type is REPAIR_PROBLEM, find the problem and get
        // the failing system and data - this is utilized for ServiceActions
        // where we are concerned with PA data.
        if (saType.equals(ServiceActionType.REPAIR_PROBLEM.getValue()) || saType.equals("OPEN_PROBLEM")) {
            formattedServiceActionName = "Problem Repair";
            sat = ServiceActionType.REPAIR_PROBLEM;
            sem = ProblemManager.getProblemManager();
            problemNumberString = (String) userData.get(PROBLEM_NUMBER_KEY);

            // parse the problem number for matching
            int problemNumber = Integer.parseInt(problemNumberString);
            
            String analyzingMTMS = (String) userData.get(ANALYZING_MTMS_KEY);
            // (problem #, analyzing system) pairs make a unique problem
            List problems = ((ProblemManager)sem).getAllProblems();
            Iterator it = problems.iterator();
            
            boolean found = false;
            ServiceableEvent lastMatch = null;
            while (it.hasNext() && !found) {
                se = (ServiceableEvent) it.next();

                // skip problems in state 2
                if (((Problem)se).getProblemState() == 2) {
                        continue;
                }
                
                if (((Problem)se).getProblemNumber() != problemNumber) {
                    continue;
                }

                lastMatch = se;

                // we find the problem number - if we were passed an
                // 'analyzing' system, verify a match
                if ((se instanceof CommonProblem) && (analyzingMTMS != null)) {
                    PASystem pas = ((CommonProblem)se).getPrimaryAnalyzingConsoleSystem();

                    if (pas != null) {
                        String consoleSystemMTMS = pas.getMTMS();
                        
                        if (consoleSystemMTMS != null && consoleSystemMTMS.equals(analyzingMTMS)) {
                            // we've found the proper problem, break out
                            found = true;
                        }
                    }
                }
            }
            
            if (!found) {
                if (lastMatch == null) {
                    // never found the problem number.
                    PETrace.petrace(userData, new StringBuffer().append("unknown problem number: ").append(problemNumber).toString());
                    Trace.trace(TRACE_MASKT, new StringBuffer().append("<-! RepairAndVerifyTasklet.resolveServiceAction unknown problem number[").append(problemNumber).append("]").toString());
                    throw new HException(new StringBuffer().append("unknown problem number[").append(problemNumber).append("]").toString());
                } else if (analyzingMTMS != null) {
                    // specified analyzing system did not match passed problem number
                    PETrace.petrace(userData, new StringBuffer().append("unknown problem number: ").append(problemNumber).append(" from analyzing system: ").append(analyzingMTMS).toString());
                    Trace.trace(TRACE_MASKT, new StringBuffer().append("<-! RepairAndVerifyTasklet.resolveServiceAction unknown problem number: ").append(problemNumber).append(" from analyzing system: ").append(analyzingMTMS).toString());
                    throw new HException(new StringBuffer().append("unknown problem number: ").append(problemNumber).append(" from analyzing system: ").append(analyzingMTMS).toString());
                }

                // no analyzing system was given - use the last problem
                // matching the problem number
                se = lastMatch;
            }
            
            // get the system info from the problem
            // first check for a reporting system
            PASystem reportingSystem = ((CommonProblem)se).getReportingRemoteMachineSystem();
            PASystem failingSystem = ((CommonProblem)se).getFailingSystem();

            PASystem pas = (reportingSystem == null ? failingSystem : reportingSystem);

            // try the reporting system, then the failing system
            int attempt = 0;
            while (attempt < 2) {
                try {
                    if (pas == null) {
                        // problem number does not contain a PASystem object.
                        PETrace.petrace(userData, new StringBuffer().append("problem number[").append(problemNumber).append("] does not contain a PASystem object").toString());
                        Trace.trace(TRACE_MASKT, new StringBuffer().append("<-! RepairAndVerifyTasklet.resolveServiceAction problem number[").append(problemNumber).append("] does not contain a PASystem object").toString());
                        throw new HException(new StringBuffer().append("problem number[").append(problemNumber).append("] does not contain a PASystem object").toString());
                    }

                    msType = pas.getMachineType();
                    msModel = pas.getMachineModel();
                    msSerial = pas.getMachineSerial();
                    ms = ManagedSystemManager.getManager().getManagedSystem(msType, msModel, msSerial);
                    break;
                } catch (ManagedSystemResolutionException e) {
                    if (pas == reportingSystem) {
                        // try failingSystem...
                        PETrace.petrace(userData, new StringBuffer().append("managed system cannot be resolved for reportingSystem; type[").append(msType).append("],model[").append(msModel).append("], trying failingSystem").toString());
                        Trace.trace(TRACE_MASKT, new StringBuffer().append("!!! RepairAndVerifyTasklet.resolveServiceAction managed system cannot be resolved for reportingSystem; type[").append(msType).append("],model[").append(msModel).append("], trying failingSystem").toString());
                        pas = failingSystem;
                        attempt++;
                    } else {
                        PETrace.petrace(userData, new StringBuffer().append("managed system cannot be resolved for failingSystem; type[").append(msType).append("],model[").append(msModel).append("]").toString());
                        Trace.trace(TRACE_MASKT, new StringBuffer().append("!!! RepairAndVerifyTasklet.resolveServiceAction managed system cannot be resolved for failingSystem; type[").append(msType).append("],model[").append(msModel).append("]").toString());
                        break;
                    }
                }
            }
            
            overrideSystem();
            
            if (msType == null || msModel == null || msSerial == null) {
                // incomplete managed system info
                Trace.trace(TRACE_MASKT, new StringBuffer().append("<-! RepairAndVerifyTasklet.resolveServiceAction incomplete machine type/model/serial info in PASystem object in problem number[").append(problemNumber).append("]").toString());
                throw new HException(new StringBuffer().append("incomplete machine type/model/serial info in PASystem object in problem number[").append(problemNumber).append("]").toString());
            }

            Trace.trace(TRACE_MASKD, new StringBuffer().append("RepairAndVerifyTasklet.resolveServiceAction problem number[").append(problemNumber).append("] found.  Reporting system type|model|serial:").append(msType).append("|").append(msModel).append("|").append(msSerial).toString());
        } else {
            // use the passed system MTMS for all other action types

            Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.resolveServiceAction managed system MTMS: ").append(managedSystemMTMS).toString());

            if (managedSystemMTMS == null) {
                // no MTMS passed; use a placeholder MTMS
                managedSystemMTMS = "tttt-mmm/sssssss";
            }
            
            if (managedSystemMTMS == null) {
                // no MTMS
                Trace.trace(TRACE_MASKT, new StringBuffer().append("<-! RepairAndVerifyTasklet.resolveServiceAction for action type[").append(saType).append("], required input key[").append(SYSTEM_MTMS_KEY).append("] is not specified").toString());
                throw new HException(new StringBuffer().append("for action type[").append(saType).append("], required input key[").append(SYSTEM_MTMS_KEY).append("] is not specified").toString());
            }

            // expected form: tttt-mmm/sssssss (t-type, m-model, s-serial),
            // with any non-alphanumeric characters as separators
            
            int[] delims = new int[2];  // positions of the two separators
            int delimIndex = 0;
            for (int i = 0; i < managedSystemMTMS.length() && delimIndex < 2; i++) {
                if (!Character.isLetterOrDigit(managedSystemMTMS.charAt(i))) {
                    delims[delimIndex++] = i;
                }
            }

            if (delimIndex != 2) {
                Trace.trace(TRACE_MASKT, new StringBuffer().append("<-! RepairAndVerifyTasklet.resolveServiceAction passed system MTMS[").append(managedSystemMTMS).append("] not a supported format").toString());
                throw new HException(new StringBuffer().append("passed system MTMS[").append(managedSystemMTMS).append("] not a supported format").toString());
            }

            msType = managedSystemMTMS.substring(0, delims[0]);
            msModel = managedSystemMTMS.substring(delims[0]+1, delims[1]);
            msSerial = managedSystemMTMS.substring(delims[1]+1);

            se = new CommonProblem();

            overrideSystem();

            userData.put("UTILITY_MODE", Boolean.FALSE);
            utilityMode = false;
            if (saType.equals(ServiceActionType.REPLACE_FRU.getValue())) {
                sat = ServiceActionType.REPLACE_FRU;
                formattedServiceActionName = "Replace FRU";
            } else if (saType.equals(ServiceActionType.REPLACE_ENCLOSURE.getValue())) {
                sat = ServiceActionType.REPLACE_ENCLOSURE;
                formattedServiceActionName = "Replace Enclosure";
            } else if (saType.equals(ServiceActionType.MES_INSTALL_FRU.getValue())) {
                sat = ServiceActionType.MES_INSTALL_FRU;
                formattedServiceActionName = "Install FRU";
            } else if (saType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue())) {
                sat = ServiceActionType.MES_INSTALL_ENCLOSURE;
                formattedServiceActionName = "Install Enclosure";
            } else if (saType.equals(ServiceActionType.MES_REMOVE_FRU.getValue())) {
                sat = ServiceActionType.MES_REMOVE_FRU;
                formattedServiceActionName = "Remove FRU";
            } else if (saType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.getValue())) {
                sat = ServiceActionType.MES_REMOVE_ENCLOSURE;
                formattedServiceActionName = "Remove Enclosure";
            } else if (saType.equals(ServiceActionType.POWER_OFF.getValue())) {
                sat = ServiceActionType.POWER_OFF;
                formattedServiceActionName = "Power OFF";
                userData.put("UTILITY_MODE", Boolean.TRUE);
                utilityMode = true;
                powerOnOff = true;
            } else if (saType.equals(ServiceActionType.POWER_ON.getValue())) {
                sat = ServiceActionType.POWER_ON;
                formattedServiceActionName = "Power ON";
                userData.put("UTILITY_MODE", Boolean.TRUE);
                utilityMode = true;
                powerOnOff = true;
            } else {
                utilityMode = true;
                userData.put("UTILITY_MODE", Boolean.TRUE);
                formattedServiceActionName = new StringBuffer().append("Utility - ").append(saType).toString();
            }

            addFrus(se);
        }

        // create the managed system
        try {
            ms = ManagedSystemManager.getManager().getManagedSystem(msType, msModel, msSerial);
        } catch (ManagedSystemResolutionException e) {
            PETrace.petrace(userData, new StringBuffer().append("managed system cannot be resolved for mtm; type[").append(msType).append("],model[").append(msModel).append("], trying default... mtms (****.***)").toString());
            Trace.trace(TRACE_MASKT, new StringBuffer().append("!!! RepairAndVerifyTasklet.resolveServiceAction managed system cannot be resolved for mtm; type[").append(msType).append("],model[").append(msModel).append("], trying default... mtms (****.***)").toString());

            // fall back to the default managed system
            ms = ManagedSystemManager.getManager().getManagedSystem("****", "***", "*******");
        }

        userData.put("MANAGED_SYSTEM_TYPE", msType);
        userData.put("MANAGED_SYSTEM_MODEL", msModel);
        userData.put("MANAGED_SYSTEM_SERIAL", msSerial);

        // provide the event that needs serviced to the SA.  This will
        // correspond, however, to a bogus event, for utility mode SAs,
        // which does not exist on the platform
        userData.put("PROBLEM", se);
        userData.put("SERVICEABLE_EVENT", se);
        userData.put("FORMATTED_SERVICE_ACTION_NAME", formattedServiceActionName);

        if (utilityMode && !powerOnOff) {
            Trace.trace(TRACE_MASKT, new StringBuffer().append("RepairAndVerifyTasklet.resolveServiceAction **utility mode*** type[").append(saType).append("]").toString());
            sa = new Utility();
        } else {
            // get the service action from the event
            sa = se.getServiceAction();
            if (sa == null) {
                // none yet - create one with the managed system's factory
                ServiceActionFactory saf = (ServiceActionFactory) ms.getFactory("ServiceActionFactory");
                sa = saf.create(sat, userData);
                se.setServiceAction(sa);
                if (sem != null) {
                    sem.changed(se);
                }
                // add a history entry to indicate that a service action has
                // started
                ((CommonProblem)se).serviceHistoryEvent( new HistoryEntry(4) );
            } else {
                // add a history entry to indicate that a service action has
                // continued
                ((CommonProblem)se).serviceHistoryEvent( new HistoryEntry(8) );                
            }
        }

        // put the MANAGED_SYSTEM obj into the map since it is used in some SAs
        userData.put("MANAGED_SYSTEM", ms);
        
        overrideFruList((CommonProblem)se);
        
        return sa;
    }
    
    /**
     * replaces the problem's FRU list with the one in
     * the problem data file of the console data, if that file exists
     */
    private void overrideFruList(CommonProblem problem) throws HException {
        File f = new File(System.getProperty("CONSOLE_PATH") + PROBLEM_DATA_FILE);

        if (!f.exists()) {
            return;
        }

        try (InputStream is = new FileInputStream(f)) {
            Properties props = new Properties();
            props.load(is);
            
            problem.removeFruList();

            int index = Integer.parseInt(props.getProperty("index"));

            CommonPaFru cpf = new CommonPaFru();
            PASystem pas = new PASystem();
            cpf.setEnclosureSystem(pas);

            pas.setMachineType(props.getProperty(new StringBuffer().append("enclosure.type.").append(index).toString()));
            pas.setMachineModel(props.getProperty(new StringBuffer().append("enclosure.model.").append(index).toString()));
            pas.setMachineSerial(props.getProperty(new StringBuffer().append("enclosure.serial.").append(index).toString()));

            cpf.setId(props.getProperty(new StringBuffer().append("id.").append(index).toString()));
            cpf.addLocation(props.getProperty(new StringBuffer().append("location.").append(index).toString()));

            problem.addPart(cpf);
        } catch (Exception e) {
            // ignore any changes
            Trace.trace(TRACE_MASKF, "RepairAndVerifyTasklet.simulateRequest error processing " + PROBLEM_DATA_FILE + " - ignoring");
        }        
    }
    
    /**
     * overrides the managed system type, model and serial from
     * the problem data file of the console data, if that file exists
     */
    private void overrideSystem() throws HException {
        File f = new File(System.getProperty("CONSOLE_PATH") + PROBLEM_DATA_FILE);

        if (!f.exists()) {
            return;
        }

        try (InputStream is = new FileInputStream(f)) {
            Properties props = new Properties();
            props.load(is);
            
            msType = props.getProperty("system.type");
            msModel = props.getProperty("system.model");
            msSerial = props.getProperty("system.serial");
                    
        } catch (Exception e) {
            // ignore any changes
            Trace.trace(TRACE_MASKF, "RepairAndVerifyTasklet.simulateRequest error processing " + PROBLEM_DATA_FILE + " - ignoring");
        }
    }
    
    /**
     * adds FRUs to the ServiceableEvent passed so as to process these in the SAs
     * @throws HException 
     */
    private void addFrus(ServiceableEvent se) throws HException {
        if (se instanceof CommonProblem) {
            CommonProblem cp = (CommonProblem)se;
            if (locations != null) {
                if ((fruIds != null) && (fruIds.length != locations.length)) {
                    Trace.trace(TRACE_MASKF, "<-! RepairAndVerifyTasklet.addFrus, input LOCATIONS array not a 1-1 match in size with input FRU_IDS array");
                    throw new HException("input LOCATIONS array not a 1-1 size match with input FRU_IDS array");
                }
                
                for (int i = 0; i < locations.length; i++) {
                    CommonPaFru cpf = new CommonPaFru();

                    if (fruIds != null) {
                        cpf.setId(fruIds[i]);
                    }

                    if (utilityMode) {
                        cpf.setId("UTILITY_MODE");
                    }

                    int firstDot = locations[i].indexOf('.');
                    int nextDot = locations[i].indexOf('.', firstDot + 1);
                    if (nextDot == -1) {
                        int suffix = locations[i].indexOf('-');
                        locations[i] = new StringBuffer(locations[i]).insert(suffix == -1 ? locations[i].length() : suffix, ".__TMP__").toString();
                        Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.addFrus specified location[").append(locations[i]).append("] has no serial - adding '.__TMP__' to complete the location code format").toString());
                        nextDot = locations[i].indexOf('.', firstDot + 1);
                    }
                    int dash = locations[i].indexOf('-');
                    if (dash == -1) {
                        dash = locations[i].length();
                    }

                    cpf.addLocation(locations[i]);
                    PASystem pas = new PASystem();
                    cpf.setEnclosureSystem(pas);

                    pas.setMachineType(locations[i].substring(1, firstDot));
                    pas.setMachineModel(locations[i].substring(firstDot + 1, nextDot));
                    if (dash == -1) {
                        pas.setMachineSerial(locations[i].substring(nextDot + 1));
                    } else {
                        pas.setMachineSerial(locations[i].substring(nextDot + 1, dash));
                    }
                    
                    cp.addPart(cpf);

                }
            }
        } else {
            Trace.trace(TRACE_MASKF, "RepairAndVerifyTasklet.addFrus, input ServiceableEvent not a CommonProblem??? NO-OP");
        }
    }

    /**
     * overrides the service action type from the problem data file of the
     * console data, if that file exists and names one
     */
    private void overrideServiceActionType() {
        File f = new File(System.getProperty("CONSOLE_PATH") + PROBLEM_DATA_FILE);

        if (!f.exists()) {
            return;
        }

        try (InputStream is = new FileInputStream(f)) {
            Properties props = new Properties();
            props.load(is);
            saType = props.getProperty("serviceaction.type", saType);
        } catch (Exception e) {
            // ignore any changes
        }
    }

    /**
     * Runs the utility action named by the service action type on each
     * matching serviceable element.
     */
    private class Utility extends ServiceAction {
        public void start(Map userData) throws ServiceActionException {
            Trace.trace(TRACE_MASKF, new StringBuffer().append("RepairAndVerifyTasklet.Utility.start for action: ").append(saType).toString());

            ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
            CommonProblem cp = (CommonProblem)userData.get("SERVICEABLE_EVENT");
            
            DefaultFruFilter dff = new DefaultFruFilter(cp.getParts());

            try {
                List frus = ms.filter(dff);

                Iterator it = frus.iterator();
            
                while (it.hasNext()) {
                    ServiceableElement se = (ServiceableElement) it.next();

                    if (saType.equals("SET_SERVICE_LOCK")) {
                        se.setServiceLock(userData);
                    } else if (saType.equals("RESET_SERVICE_LOCK")) {
                        se.resetServiceLock(userData);
                    } else if (saType.equals("SET_IDENTIFY")) {
                        se.identify(userData);
                    } else if (saType.equals("RESET_IDENTIFY")) {
                        se.resetIdentify(userData);
                    } else if (saType.equals("FRU_LEVEL_ACTIVATE")) {
                        se.elementLevelActivate(userData);
                    } else if (saType.equals("SYSTEM_LEVEL_ACTIVATE")) {
                        se.systemLevelActivate(userData);
                    } else if (saType.equals("APPLICATION_LEVEL_ACTIVATE")) {
                        se.applicationLevelActivate(userData);
                    } else if (saType.equals("FRU_LEVEL_DEACTIVATE")) {
                        se.elementLevelDeactivate(userData);
                    } else if (saType.equals("SYSTEM_LEVEL_DEACTIVATE")) {
                        se.systemLevelDeactivate(userData);
                    } else if (saType.equals("APPLICATION_LEVEL_DEACTIVATE")) {
                        se.applicationLevelDeactivate(userData);
                    }
                }

            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, new StringBuffer().append("<-! RepairAndVerifyTasklet.Utility, error: ").append(e).toString());
                Trace.trace(TRACE_MASKF, e);
                if (e instanceof ServiceActionException) {
                    throw (ServiceActionException) e;
                }
                throw new RuntimeException(e);
            }
        }

        public boolean isUpgradeData() {
            return false;
        }
    }
}
