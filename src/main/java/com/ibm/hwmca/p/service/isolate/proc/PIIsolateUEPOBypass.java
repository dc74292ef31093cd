/*
 * Guides a service user through isolating a UEPO bypass problem as a numbered-step loop over
 * panels, using the step bookkeeping inherited from PIDefaultBpaIsolateProc. Before the loop it
 * derives a cage label and a location from the FRU list and puts them into a map handed to each
 * panel bean. Step 10 shows the cage panel and step 20 asks the user to choose. The first choice
 * leads to step 25, which activates the first BPC in the FRU list under a service lock and then
 * watches three minutes for the original refcode. A repeat of that refcode reorders the FRU list
 * for exchange and ends the loop; otherwise the flow, like the other branch through step 40,
 * reaches step 996, which marks the problem fixed.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0106Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0106Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0106Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0106Isolate40;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
<p>
Isolation procedure for a UEPO bypass problem.

<p>
<ol>
<li> Replace the isolate panel with the descriptive panel
for this procedure, passing the cage location (location trunk
and side) along.
<p>
If an exception is caught while replacing the panel, exit.
<p>
<li> Replace the isolate panel with the next descriptive panel,
passing the BPC location along.
<p>
If the first radio button is selected, lock and activate the BPC,
release the lock, then watch for new problems. If the same refcode
is reported again, move the BPCs to the front of the FRU list and
exit. Otherwise show the next panel and mark the problem fixed.
<p>
If the first radio button is not selected, show the alternative
panel and mark the problem fixed.
<p>
If step 3 is processed correctly, send the message
   "Problem fixed" (SD.PROBLEM_FIXED) to the 
   Context - state for this FSP.
<li>Exit.
<p>
</ol>
<p>


<p>
<a name="Input">
<b>Input:</b>
</a>
<p>
(<b>Map dataMap</b>) -
<blockquote>
<dl>
<dt><b>(Context) STS_CONTEXT</b> - the Context variable of the 
<i>service session.</i>
<dt><b>(GenericGui) DISPLAY_HANDLE</b> - the window handle for the associated problem.
<dt><b>(List) FRU_LIST</b> - The list of FRUs to be worked on.
<dt><b>(Problem) PROBLEM</b> - The CommonProblem object.
</dl>
</blockquote>
<p>
*/
public class PIIsolateUEPOBypass extends PIDefaultBpaIsolateProc {

        /**
         * Reads DISPLAY_HANDLE, PROBLEM and FRU_LIST directly; STS_CONTEXT, PROBLEM_MONITOR and
         * FRU_LIST_CONTROLLER are read in later steps, partly through PIIsolateUtility. Whenever a
         * panel cannot be shown or activation fails, the method returns early without setting any
         * overall status.
         */
        public void start(Map dataMap) {

                PBBulkPower0106Isolate10 epBypassBelowCageIsolateBean = null;
                PBBulkPower0106Isolate20 epBypassCageIsolateBean = null;
                PBBulkPower0106Isolate30 epBypassCageIsolatesecondBean = null;
                PBBulkPower0106Isolate40 epBypassAboveCageIsolateBean = null;
                String location = null;
                String side = null;
                String tms = null;
                String cage = null;
                String refcode = null;

                // Handed to each panel bean through setDataMap; the "cageloc" and "bpcloc" entries
                // are put into it just before the matching replace call.
                HashMap hmFruInfo = new HashMap();
                List fruList = null;
                Fru currentFru = null;
                Fru cubicleFru = null;
                PIBPABpc bpcFru = null;
                // Filled, in list order, with every PIBPABpc in the FRU list when the refcode
                // repeats, and then passed to reorganizeFrulist.
                List fruElements = new ArrayList();
                // These step numbers select the switch cases; 0 is the loop's stop value, so no
                // step may use it.
                final int EP_BYPASS_BELOW_CAGE_BPA_REPLACE_STEP = 10;
                final int EP_BYPASS_CAGE_BPC_REPLACE_STEP_1 = 20;
                final int EP_BYPASS_CAGE_BPC_REPLACE_STEP_2 = 25;
                final int EP_BYPASS_CAGE_BPC_REPLACE_STEP_3 = 30;
                final int EP_BYPASS_ABOVE_CAGE_BPA_REPLACE_STEP_1 = 40;
                final int EP_BYPASS_END_CANCEL_NO_FIX_STEP = 996;
                final int CANCEL_PROCEDURE_STEP = 999;
                final int CANCEL_COMPLETION_STEP = 9999;
                boolean sameref = false;
                GenericGui guiHandle = null;
                CommonProblem cp = null;
                Trace.trace("XRVPBIPT", "-> PIIsolateUEPOBypass::start");


                PIIsolateUtility pIIsolateUtility = new PIIsolateUtility();

                guiHandle = (GenericGui)dataMap.get("DISPLAY_HANDLE");

                // PROBLEM must be in the map, because its refcode is read here and compared with
                // newly detected problems in step 25.
                cp = (CommonProblem)dataMap.get("PROBLEM");
                refcode = cp.getRefcode();
                System.out.print("*********oldrefcode"+refcode);

                fruList = (List) dataMap.get("FRU_LIST");
                // When FRU_LIST is missing, only the trace in the else branch runs, and the step
                // loop still starts with cage and location null.
                if( fruList != null) {
                        for( Iterator iter = fruList.iterator(); iter.hasNext(); ) {
                                currentFru = (Fru)iter.next();
                                Trace.trace("XRVPBIPF", "  processing FRU: " + currentFru);

                                // Only the first GenericBpaFru is used; the loop breaks after it
                                // whatever the following entry is.
                                if( currentFru instanceof GenericBpaFru) {
                                        // the cage location is taken from the entry following the bulk power FRU
                                        cubicleFru = iter.hasNext() ? (Fru)iter.next() : null;
                                        // If the following entry is absent or is not a
                                        // PIDefaultBpaFru, location stays null; instanceof is
                                        // false for null as well.
                                        if (!(cubicleFru instanceof PIDefaultBpaFru)) {
                                                break;
                                        }
                                        // A failure to read LOCATION is only traced, which leaves
                                        // location null and skips building the cage label.
                                        try {
                                                location = (String)cubicleFru.getProperties().get("LOCATION");
                                        } catch(Exception e) {
                                                Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e);
                                                Trace.trace("XRVPBIPF", e);
                                        }
                                        break;
                                }
                        }
                        if(location!= null) {
                                // Example: location "U1-P2" with side "A" gives trunk "U1" and
                                // cage "U1 A"; with a null side the cage is just "U1".
                                tms = pIIsolateUtility.getLocationTrunk(location);
                                // Only an entry after the bulk power FRU that is a PIDefaultBpaFru
                                // gives a location, so this cast succeeds.
                                side = ((PIDefaultBpaFru)cubicleFru).getSide();
                                if(side != null) {
                                        cage = tms.concat(" " + side);        
                                } else {
                                        cage = tms;
                                }
                        }
                } else {
                        Trace.trace("XRVPBIPT", "<- PIIsolateUEPOBypass::start");
                }

                // Each pass records the current step, runs the one case that sets the next step,
                // records the step it just ran as previous, and stops once the next step is 0.
                int step = EP_BYPASS_BELOW_CAGE_BPA_REPLACE_STEP;
                while(step != 0) {
                        setCurrentStep(step);
                        switch(step) {

                        case EP_BYPASS_BELOW_CAGE_BPA_REPLACE_STEP:
                                Trace.trace("XRVPBIPF", " Step "+EP_BYPASS_BELOW_CAGE_BPA_REPLACE_STEP);

                                // The bean is created only on the first visit and bound to
                                // hmFruInfo.
                                if(epBypassBelowCageIsolateBean == null) {
                                        epBypassBelowCageIsolateBean = new PBBulkPower0106Isolate10();
                                        epBypassBelowCageIsolateBean.setDataMap(hmFruInfo);
                                }
                                epBypassBelowCageIsolateBean.disablePreviousButton();

                                try {
                                        // cageloc is put into the map before replace so that the
                                        // panel has it when it is shown. A failed replace ends the
                                        // procedure without changing the overall status.
                                        hmFruInfo.put("cageloc",cage);
                                        // replace returns the bean the panel finished with; it is
                                        // cast back to the same type and kept.
                                        epBypassBelowCageIsolateBean = (PBBulkPower0106Isolate10)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                 epBypassBelowCageIsolateBean.getTemplateName(), epBypassBelowCageIsolateBean, dataMap);
                                } catch(Exception e) {
                                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                        Trace.trace("XRVPBIPF", e);
                                        Trace.trace("XRVPBIPT", "<- PIIsolateUEPOBypass::start");
                                        return;
                                }

                                setNextStep(EP_BYPASS_CAGE_BPC_REPLACE_STEP_1);
                                break;

                        case EP_BYPASS_CAGE_BPC_REPLACE_STEP_1:
                                Trace.trace("XRVPBIPF", " Step "+EP_BYPASS_CAGE_BPC_REPLACE_STEP_1);

                                // Created once and bound to the same hmFruInfo, like the first
                                // panel's bean.
                                if(epBypassCageIsolateBean == null) {
                                        epBypassCageIsolateBean = new PBBulkPower0106Isolate20();
                                        epBypassCageIsolateBean.setDataMap(hmFruInfo);
                                }
                                epBypassCageIsolateBean.disablePreviousButton();

                                try {
                                        // At this point bpcloc holds the location read from the
                                        // entry that follows the bulk power FRU, not a BPC's own
                                        // location, because step 25 has not run yet.
                                        hmFruInfo.put("bpcloc",location);
                                        epBypassCageIsolateBean = (PBBulkPower0106Isolate20)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                 epBypassCageIsolateBean.getTemplateName(), epBypassCageIsolateBean, dataMap);
                                } catch(Exception e) {
                                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                        Trace.trace("XRVPBIPF", e);
                                        Trace.trace("XRVPBIPT", "<- PIIsolateUEPOBypass::start");
                                        return;
                                }

                                // The selection is read from the bean that replace returned, after
                                // the user has left the panel.
                                if(epBypassCageIsolateBean.isFirstRadioButtonSelected()) {
                                        setNextStep(EP_BYPASS_CAGE_BPC_REPLACE_STEP_2);
                                }
                                else{
                                        setNextStep(EP_BYPASS_ABOVE_CAGE_BPA_REPLACE_STEP_1);
                                }
                                break;

                        case EP_BYPASS_CAGE_BPC_REPLACE_STEP_2:
                                Trace.trace("XRVPBIPF", " Step "+EP_BYPASS_CAGE_BPC_REPLACE_STEP_2);
                                // Rescans the FRU list for the first PIBPABpc and overwrites
                                // location with that BPC's LOCATION. If none is found, bpcFru
                                // stays null and no lock is taken.
                                if( fruList != null) {
                                        for( Iterator iter = fruList.iterator(); iter.hasNext(); ) {
                                                currentFru = (Fru)iter.next();
                                                Trace.trace("XRVPBIPF", "  processing FRU: " + currentFru);

                                                if( currentFru instanceof PIBPABpc) {
                                                        bpcFru = (PIBPABpc)currentFru;
                                                        try {
                                                                location = (String)bpcFru.getProperties().get("LOCATION");
                                                        } catch(Exception e) {
                                                                Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e);
                                                                Trace.trace("XRVPBIPF", e);
                                                        }
                                                        break;
                                                }
                                        }
                                }
                                try {
                                        if(bpcFru != null){ 
                                                bpcFru.setServiceLock(dataMap);
                                                System.out.print("*******bpcFruLock"+bpcFru);
                                        }
                                        // If the session's overall status is DELAY, the procedure
                                        // stops here; the finally block still calls
                                        // resetServiceLock.
                                        if(pIIsolateUtility.isDelay(dataMap)) {
                                                return;
                                        }
                                        try {
                                                // An exception from activation is traced and ends
                                                // the procedure, and the finally block still runs
                                                // the unlock.
                                                bpcFru.elementLevelActivate(dataMap);
                                        } catch(Exception e) {
                                                Trace.trace("XRVPBIPF", "   elementLevelActivate exception caught: "+e);
                                                Trace.trace("XRVPBIPF", e);
                                                System.out.print("********AFruException");
                                                return;
                                        }
                                }
                                catch(Exception e) {
                                        Trace.trace("XRVPBIPT", "<- ??? PIIsolateUEPOBypass::start Exception caught - exiting ");
                                        Trace.trace("XRVPBIPT", e);
                                        return;
                                } finally {
                                        // Runs on every exit from the try, including the early
                                        // returns, so resetServiceLock is called whenever bpcFru
                                        // was found. A failure while unlocking is traced and
                                        // ignored.
                                        if(bpcFru != null){ 
                                                try {
                                                        bpcFru.resetServiceLock(dataMap);
                                                        System.out.print("********bprFru3release");
                                                } catch(Exception toss) {
                                                        Trace.trace("XRVPBIPT", "PIIsolateEPO::start exception caught in unlock (ignoring)");
                                                        Trace.trace("XRVPBIPT", toss);
                                                }
                                        }
                                }
                                // the same refcode showing up again means the problem is still present
                                sameref = pIIsolateUtility.checkRefcode(dataMap,refcode);
                                // checkRefcode has already blocked for about three minutes. On a
                                // repeat, every BPC in the list goes to reorganizeFrulist, which
                                // sets the status to SWITCH_FRUS, and the flow jumps to 999,
                                // skipping the PROBLEM_FIXED step. With a null fruList neither of
                                // those happens, but the flow still goes to 999.
                                if(sameref) {
                                        if( fruList != null) {
                                                for( Iterator iter = fruList.iterator(); iter.hasNext(); ) {
                                                        currentFru = (Fru)iter.next();
                                                        Trace.trace("XRVPBIPF", "  processing FRU: " + currentFru);

                                                        if( currentFru instanceof PIBPABpc) {
                                                                fruElements.add((PIBPABpc)currentFru);
                                                        }
                                                }
                                                pIIsolateUtility.reorganizeFrulist(dataMap,fruElements);
                                        }
                                        setNextStep(CANCEL_PROCEDURE_STEP);
                                        break;
                                }
                        
                                // The refcode did not repeat during the wait, so the confirming
                                // panel is shown next.
                                setNextStep(EP_BYPASS_CAGE_BPC_REPLACE_STEP_3);
                                break;

                        case EP_BYPASS_CAGE_BPC_REPLACE_STEP_3:
                                Trace.trace("XRVPBIPF", " Step "+EP_BYPASS_CAGE_BPC_REPLACE_STEP_3);

                                if(epBypassCageIsolatesecondBean == null) {
                                        epBypassCageIsolatesecondBean = new PBBulkPower0106Isolate30();
                                        epBypassCageIsolatesecondBean.setDataMap(hmFruInfo);
                                }
                                epBypassCageIsolatesecondBean.disablePreviousButton();

                                // Nothing new is put into hmFruInfo before this replace; the panel
                                // gets whatever the map already holds.
                                try {
                                        epBypassCageIsolatesecondBean = (PBBulkPower0106Isolate30)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                 epBypassCageIsolatesecondBean.getTemplateName(), epBypassCageIsolatesecondBean, dataMap);
                                } catch(Exception e) {
                                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                        Trace.trace("XRVPBIPF", e);
                                        Trace.trace("XRVPBIPT", "<- PIIsolateUEPOBypass::start");
                                        return;
                                }

                                setNextStep(EP_BYPASS_END_CANCEL_NO_FIX_STEP);
                                break;

                        // Reached only when the first radio button was not selected, so location
                        // still holds the value from the initial scan.
                        case EP_BYPASS_ABOVE_CAGE_BPA_REPLACE_STEP_1:
                                Trace.trace("XRVPBIPF", " Step "+EP_BYPASS_ABOVE_CAGE_BPA_REPLACE_STEP_1);

                                if(epBypassAboveCageIsolateBean == null) {
                                        // Created once and bound to hmFruInfo, like the other
                                        // panel beans.
                                        epBypassAboveCageIsolateBean = new PBBulkPower0106Isolate40();
                                        epBypassAboveCageIsolateBean.setDataMap(hmFruInfo);
                                }
                                epBypassAboveCageIsolateBean.disablePreviousButton();

                                try {
                                        hmFruInfo.put("bpcloc",location);
                                        epBypassAboveCageIsolateBean = (PBBulkPower0106Isolate40)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                 epBypassAboveCageIsolateBean.getTemplateName(), epBypassAboveCageIsolateBean, dataMap);
                                } catch(Exception e) {
                                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                        Trace.trace("XRVPBIPF", e);
                                        Trace.trace("XRVPBIPT", "<- PIIsolateUEPOBypass::start");
                                        return;
                                }

                                setNextStep(EP_BYPASS_END_CANCEL_NO_FIX_STEP);
                                break;

                        case EP_BYPASS_END_CANCEL_NO_FIX_STEP:
                                Trace.trace("XRVPBIPF", " Step "+EP_BYPASS_END_CANCEL_NO_FIX_STEP);

                                // Both display branches end here and set the session's overall
                                // status to PROBLEM_FIXED. A failure to set it is only traced, and
                                // PROBLEM is still cleared afterwards.
                                try {
                                        Context c = (Context)dataMap.get("STS_CONTEXT");
                                        c.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.PROBLEM_FIXED);

                                } catch(Exception e) {
                                        Trace.trace("XRVPBIPF", "<-! setValue( SD.PROBLEM_FIXED) exception caught: " + e);
                                        Trace.trace("XRVPBIPF", e);
                                }
                                // Clears PROBLEM in the caller's map by storing null under the key
                                // rather than removing the key.
                                dataMap.put("PROBLEM",null);
                                setNextStep(0);
                                break;

                        // Steps 9999 and 999 only end the loop. 999 follows a repeated refcode,
                        // and no case in this method sets 9999 as the next step.
                        case CANCEL_COMPLETION_STEP:
                                Trace.trace("XRVPBIPF", " Step "+CANCEL_COMPLETION_STEP);
                                setNextStep(0);
                                break;

                        case CANCEL_PROCEDURE_STEP:
                                Trace.trace("XRVPBIPF", " Step "+CANCEL_PROCEDURE_STEP);
                                setNextStep(0);
                                break;

                        // Any unexpected step number ends the loop instead of spinning.
                        default:
                                Trace.trace("XRVPBIPF", " Default step");
                                setNextStep(0);
                                break;
                        }
                        // Recorded after the case has run, so it names the step that just
                        // finished.
                        setPreviousStep(step);
                        step = getNextStep();
                }

                Trace.trace("XRVPBIPT", "<- PIIsolateUEPOBypass::start");
        }
}
