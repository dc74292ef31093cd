package com.ibm.hwmca.p.pa.ar;

import com.ibm.hwmca.base.pa.ar.CommonSystemAnalysisRoutine;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.fru.CommonFruList;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 * Analysis routine for the console domain.  On a PHMC it re-classifies the refcodes
 * of the incidents in the analyzing pool and adds an HMC fru list to selected problems.
 */
public class PIConsoleDomainAnalysisRoutine extends CommonSystemAnalysisRoutine implements ProblemAnalysisEventListener {
    
    private static final String TRACE_MASKT = "XPACDART";
    private static final String TRACE_MASKF = "XPACDARF";
    private static final String TRACE_MASKD = "XPACDARD";


    /**
     * Default constructor
     */
    public PIConsoleDomainAnalysisRoutine() {
        Trace.trace(TRACE_MASKD, "<-> ctor");
    }

    /**
     * Analyze the problem
     * @param event The problem analysis event that invoked the method
     */
    public void analyze(ProblemAnalysisEvent event) {
        Trace.trace(TRACE_MASKD, "--> analyze()");
        super.analyze(event);

        //------------------------------------------------------------------------------
        // Determine if this console is a PHMC system or is actually an HMC.
        //------------------------------------------------------------------------------

        boolean isPHMC = false;
        // A failed or null SIM read leaves isPHMC false, so the console is treated as an HMC and
        // nothing is changed.
        try {
            // SIM field 5 is XCPC_STATUS, value 4 marks a PHMC
            byte[] bHMCType = SimServer.getSimServer().readSim(5);
            if (bHMCType != null) {
                isPHMC = (bHMCType[0] == 4);
            }
        }
        catch (HException e) {
            Trace.trace(TRACE_MASKF, "Exception reading XCPC_STATUS SIM field");
            Trace.trace(TRACE_MASKF, e);
        }
        
        /* if this is an HMC we don't need to swap any refcodes */
        if (isPHMC == false ) {
            Trace.trace(TRACE_MASKD, "this is an HMC no need for swapping refcodes ");
            return;
        }
        Trace.trace(TRACE_MASKD, "back now we need to swap our refcode information");
        
        // The cast assumes a CommonServiceAREvent; any other event type throws here, after
        // super.analyze has already run.
        CommonServiceAREvent csae = (CommonServiceAREvent) event;
        
        String poolId = csae.getIncidentPoolId();
        
        IncidentPool thePool = getAnalyzingIncidentPool(poolId);                
        
        Iterator ipi = thePool.iterator();
        Trace.trace(TRACE_MASKD, "our pool iterator has more =  " + ipi.hasNext() );

        // need to create the fru list before we loop over the incidents
        CommonFruList myFruList = new CommonFruList();
        PIFru myPIFru = null;
                
        try {
            myPIFru = (PIFru) ServiceInterfaces.getFactory("com.ibm.hwmca.fw.pa.system.PASystem", "Fru");
            myPIFru.setPartNumber("HMCLIC");
            myPIFru.setReplacementGroup("M");
            myPIFru.setFruClass(12);
            ConsoleAnalysisDomain cad 
                    = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
            myPIFru.setLogicControllingSystem( cad.getConsoleSystem());
            myPIFru.setPowerControllingSystem( cad.getConsoleSystem());
            
        } catch (ServiceInterfacesException e1) {
            // When no fru can be built the whole pass is abandoned, so B0 and BC refcodes are not
            // swapped either, although they never use the fru.
            e1.printStackTrace();
            Trace.trace(TRACE_MASKT,"Could not get a fru exit  " );
            return;
        }
        ArrayList myList = new ArrayList();
        myList.add(myPIFru);
        myFruList.setFrus(myList);  
                
        while (ipi.hasNext()) {
            
            CommonServiceIncident curIncident = (CommonServiceIncident) ipi.next();               
            
            CommonProblem curProblem = curIncident.getProblem();
            
            String replaceClass = null;
            // The refcode must be non-null and at least two characters long, or this throws.
            // Prefixes not listed leave the problem untouched, with no fru list and no swap.
            String refcodePrefix = curProblem.getRefcode().substring(0, 2);
            if (refcodePrefix.equals("E2") || refcodePrefix.equals("E3")) {
                // E2 and E3 keep their refcode; only the fru list is added.
                curProblem.addFruList(myFruList);
            }
            else if (refcodePrefix.equals("A0")) {
                replaceClass = "E2";
                // add these frus to this event
                curProblem.addFruList(myFruList);
            }
            else if (refcodePrefix.equals("AA")) {
                replaceClass = "E3";
                // add these frus to this event
                curProblem.addFruList(myFruList);
            }
            else if (refcodePrefix.equals("B0")) {
                replaceClass = "B31";
            }
            else if (refcodePrefix.equals("BC")) {
                replaceClass = "B32";
            }
            
            // The swap overwrites as many leading characters as replaceClass is long, so the
            // refcode keeps its length. For example, A0123456 becomes E2123456, and B0123456
            // becomes B3123456, which also replaces the third character. A B0 or BC refcode
            // shorter than three characters throws here.
            if (replaceClass != null) {
                
                Trace.trace(TRACE_MASKD, 
                        "swapping refcode class original = " 
                        + curProblem.getRefcode() 
                        + " replace class with " 
                        + replaceClass 
                        + " new will be "
                        + replaceClass
                        + curProblem.getRefcode().substring(replaceClass.length() ));
                curProblem.setRefcode(
                        replaceClass + curProblem.getRefcode().substring(replaceClass.length() )
                        );
            }
        }
        
        Trace.trace(TRACE_MASKD, "<-- analyze()");
    }

}
