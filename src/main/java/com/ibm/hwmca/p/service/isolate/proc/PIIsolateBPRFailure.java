/*
 * Drives a guided bulk power isolation procedure as a loop of numbered steps. It first derives a
 * cage location from the FRU list in the data map, then shows three panels in turn through the
 * display handle. Unless the user ends it at the second panel, it locks the BPR FRU, tries an
 * element-level activation and releases the lock. A successful activation marks the context's
 * overall status as problem fixed; otherwise, as when the second panel's first radio button is
 * chosen, the BPR, BPC and BPE FRUs are passed to the utility to rebuild the FRU list.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpe;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpr;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0132Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0132Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0132Isolate30;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PIIsolateBPRFailure extends PIDefaultBpaIsolateProc {

    /**
     * Runs the whole procedure in one call, reading DISPLAY_HANDLE, FRU_LIST and STS_CONTEXT from
     * the data map and using the inherited step setters and getter to move between steps.
     */
    public void start(Map dataMap) {
        PBBulkPower0132Isolate10 bean10 = null;
        PBBulkPower0132Isolate20 bean20 = null;
        PBBulkPower0132Isolate30 bean30 = null;
        String card = null;
        String cage = null;
        String location = null;
        String side = null;
        String tms = null;
        // One info map is shared by all three panels; step 10 puts cageloc and step 20 puts
        // cardloc into it, so later panels can also see the earlier key.
        HashMap hmFruInfo = new HashMap();
        PIDefaultBpaFru bpaFru = null;
        Fru fruElement = null;
        Fru nextFru = null;
        Fru bprFru = null;
        // Starts true and is cleared only by a failure in step 30's lock, delay check or
        // activation, which then picks step 999 over 996.
        boolean activated = true;

        List fruList = null;
        // Holds the BPR, BPC and BPE FRUs for reorganizeFrulist; it is filled in step 20 or in
        // step 30, not both, since step 20 goes on to either 999 or 30.
        List fruElements = new ArrayList();

        Trace.trace("XRVPBIPT", "-> PIIsolateBPRFailure::start");
        PIIsolateUtility utility = new PIIsolateUtility();
        // Both lookups are unchecked casts; when the FRU list is null no location is derived, so
        // cage and card stay null on the panels.
        GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
        fruList = (List) dataMap.get("FRU_LIST");
        if (fruList != null) {
            for (Iterator it = fruList.iterator(); it.hasNext();) {
                nextFru = (Fru) it.next();
                Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);
                if (nextFru instanceof GenericBpaFru) {
                    // This takes the entry after the first GenericBpaFru, not the GenericBpaFru
                    // itself; that entry supplies LOCATION and its side, and without a BPA FRU
                    // there no location is taken.
                    fruElement = it.hasNext() ? (Fru) it.next() : null;
                    if (!(fruElement instanceof PIDefaultBpaFru)) {
                        break;
                    }

                    // A failing property read is only traced; location then stays null and no cage
                    // string is built.
                    try {
                        location = (String) fruElement.getProperties().get(
                                "LOCATION");
                    } catch (Exception e) {
                        Trace.trace("XRVPBIPF",
                                "<-! location.getPowerDomain exception caught: "
                                        + e);
                        Trace.trace("XRVPBIPF", e);
                    }
                    nextFru = null;
                    break;
                }
            }
            // location is non-null here only if fruElement passed the PIDefaultBpaFru check, so
            // the cast below holds. For example, if getLocationTrunk returns U1 and getSide
            // returns A, cage is "U1 A"; a null side leaves just "U1".
            if (location != null) {
                tms = utility.getLocationTrunk(location);
                side = ((PIDefaultBpaFru) fruElement).getSide();

                if (side != null) {
                    cage = tms.concat(" " + side);
                } else {
                    cage = tms;
                }
            }
        } else {
            // A null FRU list is only traced here; the step loop below still runs, with null
            // locations.
            Trace.trace("XRVPBIPT", "<- PIIsolateBPRFailure::start");

        }

        // Each pass runs one step, which calls setNextStep; the loop reads that value back and
        // stops when it is 0. A panel failure returns from inside the switch instead, leaving the
        // loop with no status set.
        int procStep = 10;
        while (procStep != 0) {
            setCurrentStep(procStep);

            switch (procStep) {
                case 10: {

                    Trace.trace("XRVPBIPF", " Step 10");
                    // Each bean is created once and reused, with the shared info map attached
                    // before it is displayed.
                    if (bean10 == null) {
                        bean10 = new PBBulkPower0132Isolate10();
                        bean10.setDataMap(hmFruInfo);
                    }
                    bean10.disablePreviousButton();
                    try {
                        hmFruInfo.put("cageloc", cage);

                        // replace shows the panel and returns the bean whose state is read
                        // afterwards; any exception ends the whole procedure at once.
                        bean10 = (PBBulkPower0132Isolate10) guiHandle.replace(
                                "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                bean10.getTemplateName(), bean10, dataMap);
                    } catch (Exception e) {
                        Trace.trace("XRVPBIPF",
                                "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBPRFailure::start");
                        return;
                    }
                    setNextStep(20);
                    break;
                }
                case 20: {

                    Trace.trace("XRVPBIPF", " Step 20");

                    if (fruList != null) {

                        // Finds the first PIBPABpr and keeps it for the lock and activation in
                        // step 30. If none is found, or its LOCATION read throws, location keeps
                        // the value read before step 10, so that value becomes the card location.
                        for (Iterator it = fruList.iterator(); it
                                .hasNext();) {
                            nextFru = (Fru) it.next();
                            Trace.trace("XRVPBIPF", "  processing FRU: "
                                    + bpaFru);

                            if (nextFru instanceof PIBPABpr) {
                                bprFru = (PIBPABpr) nextFru;
                                try {
                                    location = (String) nextFru.getProperties()
                                            .get("LOCATION");
                                } catch (Exception e) {
                                    Trace.trace(
                                            "XRVPBIPF",
                                            "<-! location.getPowerDomain exception caught: "
                                                    + e);
                                    Trace.trace("XRVPBIPF", e);
                                }
                                break;
                            }
                        }
                        if (location != null) {
                            card = location;
                        }
                    }

                    if (bean20 == null) {
                        bean20 = new PBBulkPower0132Isolate20();
                        bean20.setDataMap(hmFruInfo);
                    }
                    bean20.disablePreviousButton();
                    try {
                        hmFruInfo.put("cardloc", card);

                        bean20 = (PBBulkPower0132Isolate20) guiHandle.replace(
                                "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                bean20.getTemplateName(), bean20, dataMap);
                    } catch (Exception e) {
                        Trace.trace("XRVPBIPF",
                                "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBPRFailure::start");
                        return;
                    }

                    // The first radio button ends the procedure without activation: every BPR, BPC
                    // and BPE FRU is gathered in list order and passed to reorganizeFrulist before
                    // step 999.
                    if (bean20.isFirstRadioButtonSelected()) { // go to step 999
                        // to close
                        if (fruList != null) {
                            for (Iterator it = fruList.iterator(); it
                                    .hasNext();) {
                                nextFru = (Fru) it.next();
                                Trace.trace("XRVPBIPF", "  processing FRU: "
                                        + bpaFru);
                                if (nextFru instanceof PIBPABpr
                                        || nextFru instanceof PIBPABpc
                                        || nextFru instanceof PIBPABpe) {
                                    fruElements.add(nextFru);
                                    continue;
                                }
                            }
                            // Now need to add the list back into fruList
                            utility.reorganizeFrulist(dataMap, fruElements);
                        }
                        setNextStep(999);

                    } else {
                        setNextStep(30);
                    }
                    break;

                }
                case 30: {
                    Trace.trace("XRVPBIPF", " Step 30");

                    // As in the earlier steps, the bean is reused and shares the info map; this
                    // panel adds no key of its own.
                    if (bean30 == null) {
                        bean30 = new PBBulkPower0132Isolate30();
                        bean30.setDataMap(hmFruInfo);
                    }
                    bean30.disablePreviousButton();
                    try {
                        bean30 = (PBBulkPower0132Isolate30) guiHandle.replace(
                                "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                bean30.getTemplateName(), bean30, dataMap);
                    } catch (Exception e) {
                        Trace.trace("XRVPBIPF",
                                "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBPRFailure::start");
                        return;
                    }

                    // The lock is taken only for a found BPR, and the finally block releases it on
                    // every exit from this try, including the early return when isDelay reports
                    // true.
                    try {

                        if (bprFru != null) {
                            bprFru.setServiceLock(dataMap);
                            System.out.print("*******bprFruLock" + bprFru);

                        }

                        // Returning here skips steps 996 and 999, so the status is not set to
                        // problem fixed; the finally block still runs first.
                        if (utility.isDelay(dataMap) == true) {
                            return;
                        }
                        try {
                            // With no BPR found, bprFru is null, this call throws
                            // NullPointerException and the inner catch clears activated, so the
                            // procedure goes to step 999.
                            bprFru.elementLevelActivate(dataMap);
                        } catch (Exception e) {
                            Trace.trace("XRVPBIPF",
                                    "   elementLevelDeactivate exception caught: "
                                            + e);
                            Trace.trace("XRVPBIPF", e);
                            Trace.trace("XRVPBIPT",
                                    "<- PIIsolateMissingPhase::start");
                            activated = false;

                        }

                    } catch (Exception e) {
                        // Reached when setServiceLock or isDelay throws; activation is then
                        // treated as failed.
                        Trace
                                .trace(
                                        "XRVPBIPT",
                                        "<- ??? PIIsolateUEPOBypass::start Exception caught - exiting ");
                        Trace.trace("XRVPBIPT", e);
                        activated = false;

                    } finally {
                        if (bprFru != null) {
                            // Unlock errors are traced and ignored so they cannot change the step
                            // chosen below.
                            try {
                                bprFru.resetServiceLock(dataMap);
                                System.out.print("********bprFru3release");

                            } catch (Exception toss) {
                                Trace
                                        .trace("XRVPBIPT",
                                                "PIIsolateEPO::start exception caught in unlock (ignoring)");
                                Trace.trace("XRVPBIPT", toss);

                            }
                        }

                    }
                    // Success goes to 996 to record the fix; failure passes the BPR, BPC and BPE
                    // FRUs to reorganizeFrulist, as step 20 does, and closes through 999.
                    if (activated == true) {
                        setNextStep(996);
                    } else {

                        if (fruList != null) {
                            for (Iterator it = fruList.iterator(); it
                                    .hasNext();) {
                                nextFru = (Fru) it.next();
                                Trace.trace("XRVPBIPF", "  processing FRU: "
                                        + bpaFru);
                                if (nextFru instanceof PIBPABpr
                                        || nextFru instanceof PIBPABpc
                                        || nextFru instanceof PIBPABpe) {
                                    fruElements.add(nextFru);
                                    continue;
                                }
                            }
                            // Now need to add the list back into fruList
                            utility.reorganizeFrulist(dataMap, fruElements);
                        }
                        setNextStep(999);
                    }
                    break;
                }
                case 996: {
                    Trace.trace("XRVPBIPF", " Step 996");

                    try {
                        // A missing context or status variable throws, which is only traced, and
                        // the procedure still ends normally.
                        Context c = (Context) dataMap
                                .get("STS_CONTEXT");
                        c.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
                                SD.PROBLEM_FIXED);
                    } catch (Exception e) {
                        Trace.trace("XRVPBIPF",
                                "<-! setValue( SD.PROBLEM_FIXED) exception caught: "
                                        + e);
                        Trace.trace("XRVPBIPF", e);
                    }

                    setNextStep(0);
                    break;
                }

                // Steps 999 and 9999 and any unknown step only trace and end the loop; no step in
                // this method sets 9999.
                case 999: {
                    Trace.trace("XRVPBIPF", " Step 999");
                    setNextStep(0);
                    break;
                }
                case 9999: {
                    Trace.trace("XRVPBIPF", " Step 9999");
                    setNextStep(0);
                    break;

                }
                default: {
                    Trace.trace("XRVPBIPF", " Default step");
                    setNextStep(0);
                    break;
                }

            }

            // The step just run is recorded as the previous step before the next one is read.
            setPreviousStep(procStep);
            procStep = getNextStep();
        }
        Trace.trace("XRVPBIPT", "<- PIIsolateBPRFailure::start");
    }
}
