package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0105Isolate10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
<p>
Isolation procedure that shows the bulk power isolation panel
for the cage taken from the FRU list.

<ol>
<li> Replace the isolate panel with the descriptive panel,
passing the location of the FRU that follows the first
bulk power FRU in the FRU list.
<p>
If an exception is caught while replacing the panel, exit.
<p>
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
<dt><b>(GenericGui) DISPLAY_HANDLE</b> - the window handle for the associated problem.
<dt><b>(List) FRU_LIST</b> - The list of FRUs associated with the problem.
</dl>
</blockquote>
<p>
*/

public class PIIsolateNoMCM extends PIDefaultBpaIsolateProc {

        /**
         * Runs a step loop that starts at step 10, shows one panel with the cage location, and
         * then ends through step 995. The loop stops once the next step is 0.
         */
        public void start(Map dataMap) {

                PBBulkPower0105Isolate10 belowCageIsolateBean = null;

                String location = null;
                String cage = null;
                final int BELOW_CAGE_BPA_REPLACE_STEP = 10;
                final int SELECTION_ERROR__STEP = 995;
                final int CANCEL_COMPLETION_STEP = 999;
                final int CANCEL_PROCEDURE_END_STEP = 9999;

                GenericGui guiHandle = null;
                List fruList = null;
                PIDefaultBpaFru currentFru = null;
                Fru cubicleFru = null;
                Fru cubicleFrutemp = null;
                HashMap hmFruInfo = new HashMap();

                Trace.trace("XRVPBIPT", "-> PIIsolateNoMCM::start");

                guiHandle = (GenericGui)dataMap.get("DISPLAY_HANDLE");

                fruList = (List) dataMap.get("FRU_LIST");
                // With no FRU_LIST, cage stays null and the panel is still shown, with a null
                // "cageloc" entry.
                if( fruList != null) { 
                        for( Iterator iter = fruList.iterator(); iter.hasNext(); ) {
                                // Every entry up to and including the first bulk power FRU is cast
                                // to PIDefaultBpaFru, so the list must hold only that type up to
                                // that point.
                                currentFru = (PIDefaultBpaFru)iter.next();
                                Trace.trace("XRVPBIPF", "  processing FRU: " + currentFru);

                                // When a bulk power FRU is the last entry, nothing follows it, so
                                // no cage location is found and cage stays null.
                                if( currentFru instanceof GenericBpaFru) {
                                        // the cage location is taken from the entry following the bulk power FRU
                                        cubicleFrutemp = iter.hasNext() ? (Fru)iter.next() : null;
                                        try {
                                                location = (String)cubicleFrutemp.getProperties().get("LOCATION");
                                        } catch(Exception e) { 
                                                Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e);
                                                Trace.trace("XRVPBIPF", e);
                                        }
                                        // Only the first bulk power FRU is used. Any later ones
                                        // are ignored.
                                        break;
                                }
                        }
                        if(location!= null) {
                                cage = location;
                        }
                } else {
                        Trace.trace("XRVPBIPT", "<- PIIsolateNoMCM::start");
                }

                // On each pass the current step is recorded, the matching case sets the next step,
                // and the previous step is saved. A next step of 0 ends the loop.
                int step = BELOW_CAGE_BPA_REPLACE_STEP;
                while(step != 0) {
                        setCurrentStep(step);
                        switch(step) {

                        case BELOW_CAGE_BPA_REPLACE_STEP:
                                Trace.trace("XRVPBIPF", " Step "+BELOW_CAGE_BPA_REPLACE_STEP);

                                // The bean is built only once per call. It holds hmFruInfo, so the
                                // "cageloc" entry put below ends up in the map the panel was
                                // given.
                                if(belowCageIsolateBean == null) {
                                        belowCageIsolateBean = new PBBulkPower0105Isolate10();
                                        belowCageIsolateBean.setDataMap(hmFruInfo);
                                }
                                belowCageIsolateBean.disablePreviousButton();

                                try {
                                        // The cage is stored before the panel is shown, so the
                                        // panel gets it on first display. It may be null.
                                        hmFruInfo.put("cageloc",cage);
                                        belowCageIsolateBean = (PBBulkPower0105Isolate10)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                 belowCageIsolateBean.getTemplateName(), belowCageIsolateBean, dataMap);
                                } catch(Exception e) {
                                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                        Trace.trace("XRVPBIPF", e);
                                        Trace.trace("XRVPBIPT", "<- PIIsolateNoMCM::start");
                                        // A failed replace ends the procedure here, without
                                        // reaching step 995.
                                        return;
                                }

                                // Step 995 only traces and sets the next step to 0, which ends the
                                // loop.
                                setNextStep(SELECTION_ERROR__STEP);
                                break;

                        case SELECTION_ERROR__STEP:
                                Trace.trace("XRVPBIPF", " Step "+SELECTION_ERROR__STEP);
                                setNextStep(0);
                                break;

                        case CANCEL_COMPLETION_STEP:
                                Trace.trace("XRVPBIPF", " Step "+CANCEL_COMPLETION_STEP);
                                setNextStep(0);
                                break;

                        case CANCEL_PROCEDURE_END_STEP:
                                Trace.trace("XRVPBIPF", " Step "+CANCEL_PROCEDURE_END_STEP);
                                setNextStep(0);
                                break;

                        default:
                                Trace.trace("XRVPBIPF", " Default step");
                                setNextStep(0);
                                break;
                        }
                        setPreviousStep(step);
                        step = getNextStep();
                }

                Trace.trace("XRVPBIPT", "<- PIIsolateNoMCM::start");
        }
}
