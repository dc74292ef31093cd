/*
 * Runs a guided isolation procedure as a numbered step machine, showing one panel per step and
 * acting on FRUs taken from the problem's FRU list. start reads the GUI handle, state context,
 * problem and FRU list from dataMap. It then works out a cage and side location from the FRU that
 * follows the first BPA FRU, and finds the first PIBPABpc FRU and its location. Next it takes that
 * FRU's service lock and loops: each pass records the current step, runs one case that sets the
 * next step, and stops when the next step is 0. The user's radio-button choices pick the branches,
 * and the hardware steps deactivate or activate the PIBPABpc or pass a PIBPABpd or PIBPABpr to the
 * FRU list controller's modify call.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListController;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListControllerException;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpd;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpe;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpr;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate100;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate110;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate60;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate70;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate80;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0130Isolate90;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All of the flow lives in start; the step bookkeeping it calls (setCurrentStep, setNextStep,
 * getNextStep, setPreviousStep) comes from PIDefaultBpaIsolateProc.
 */
public class PIIsolate350V extends PIDefaultBpaIsolateProc {

  /**
   * Expects dataMap to hold DISPLAY_HANDLE, STS_CONTEXT and a non-null PROBLEM, and optionally
   * FRU_LIST; steps 30 and 100 also read FRU_LIST_CONTROLLER. Exceptions inside the step loop are
   * traced rather than thrown, so callers see a normal return.
   */
  public void start(Map dataMap) {
    // The machine always starts at step 10; 0 is kept as the stop value that ends the do-while.
    int t1_0301IsolateStep = 10;

    PBBulkPower0130Isolate10 panel0301Isolate10Bean = null;
    PBBulkPower0130Isolate20 panel0301Isolate20Bean = null;
    PBBulkPower0130Isolate30 panel0301Isolate30Bean = null;
    PBBulkPower0130Isolate40 panel0301Isolate40Bean = null;
    PBBulkPower0130Isolate50 panel0301Isolate50Bean = null;
    PBBulkPower0130Isolate60 panel0301Isolate60Bean = null;
    PBBulkPower0130Isolate70 panel0301Isolate70Bean = null;
    PBBulkPower0130Isolate80 panel0301Isolate80Bean = null;
    PBBulkPower0130Isolate90 panel0301Isolate90Bean = null;
    PBBulkPower0130Isolate100 panel0301Isolate100Bean = null;
    PBBulkPower0130Isolate110 panel0301Isolate110Bean = null;

    String highlightedLocation = null;
    String cageLocation = null;
    String sideLocation = null;
    String trunkLocation = null;
    String bpcFruLocation = null;
    String thesStatus = null;
    String oldRefcode = null;
    int dash = 0;

    // One shared map is given to the panels through setDataMap. Steps put cageloc, sideloc and fru
    // into it just before showing the panel that reads them.
    HashMap hmFruInfo = new HashMap();
    PIDefaultBpaFru bpaFru = null;
    PIDefaultBpaFru bpcFru = null;
    Fru element = null;
    Fru nextFru = null;
    Fru bpcElement = null;
    int t1_BPDcount = 0;
    int t1_BPRcount = 0;

    List fruList = null;
    // Filled only in step 110, with the PIBPABpc and PIBPABpe FRUs, and then passed to
    // reorganizeFrulist.
    List fruElements = new ArrayList();

    PIBPABpd bpdFru = null;
    PIBPABpr bprFru = null;
    Trace.trace("XRVPBIPT", "-> PIIsolate350V::start");

    PIIsolateUtility utility = new PIIsolateUtility();
    GenericGui guiHandle = (GenericGui)dataMap.get("DISPLAY_HANDLE");
    Context context = (Context)dataMap.get("STS_CONTEXT");
    CommonProblem prob = (CommonProblem)dataMap.get("PROBLEM");
    // prob must be non-null here, since getRefcode is called on it directly; the refcode is only
    // printed afterwards.
    oldRefcode = prob.getRefcode();

    System.out.print("*********oldrefcode" + oldRefcode);

    fruList = (List)dataMap.get("FRU_LIST");

    // With no FRU list, every location variable stays null and no PIBPABpc is found, so step 10
    // goes straight to 997.
    if (fruList != null) {
      for (Iterator fruIterator = fruList.iterator(); fruIterator.hasNext(); ) {
        nextFru = (Fru)fruIterator.next();
        Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);

        // the FRU following the first BPA FRU in the list carries the location
        if (nextFru instanceof GenericBpaFru) {
          // Takes the next element from the same iterator. When the BPA FRU is last in the list,
          // element becomes null, fails the instanceof test below, and the search ends with no
          // location.
          element = fruIterator.hasNext() ? (Fru)fruIterator.next() : null;
          if (!(element instanceof PIDefaultBpaFru)) {
            element = null;
            // Only the first GenericBpaFru is examined: both the failure path and the success path
            // break, so a later BPA FRU is never tried.
            break;
          }
          try {
            // A failure here is traced and leaves highlightedLocation null, which skips the cage
            // calculation below.
            highlightedLocation = (String)element.getProperties().get("LOCATION");
          }
          catch(Exception exc) {
            Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: " + exc);
            Trace.trace("XRVPBIPF", exc);
          }
          break;
        }
      }

      if (highlightedLocation != null) {
        trunkLocation = utility.getLocationTrunk(highlightedLocation);
        // The cast holds because highlightedLocation is only set after element has passed the
        // PIDefaultBpaFru check.
        sideLocation = ((PIDefaultBpaFru)element).getSide();
        if (sideLocation != null) {
          // Example: trunk T and side SIDE_A give cageLocation "T SIDE_A"; a null side leaves just
          // T.
          cageLocation = trunkLocation.concat(" " + sideLocation);
        }
        else {
          cageLocation = trunkLocation;
        }
      }
    }
    else {
      Trace.trace("XRVPBIPT", "<- PIIsolateUtility::getIsolateLocation");
    }

    if (fruList != null) {
      // This second pass does not depend on the first one: the first PIBPABpc anywhere in the list
      // becomes bpcFru, and the loop stops there.
      for (Iterator fruIterator = fruList.iterator(); fruIterator.hasNext(); ) {
        nextFru = (Fru)fruIterator.next();
        Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);

        if (nextFru instanceof PIBPABpc) {
          bpcFru = (PIBPABpc)nextFru;
          System.out.print("********bpcFru" + bpcFru);
          try {
            // If reading LOCATION fails, bpcFruLocation stays null but bpcFru is still set. The
            // lock is still taken, and step 10 asks for the service effect with a null location.
            bpcFruLocation = (String)bpcFru.getProperties().get("LOCATION");
          }
          catch(Exception e) {
            Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e);
            Trace.trace("XRVPBIPF", e);
          }
          break;
        }
      }
    }

// call setServiceLock here immediately, this is the first time userControl
// is given to the procedure
    try {
      if ( bpcFru != null ) {
        // Taken inside the try, so the outer finally releases it on every later exit, including
        // the early returns inside the steps.
        bpcFru.setServiceLock( dataMap );
        System.out.print("*******bpcFruLock" + bpcFru);
      }
      // When isDelay is true, the procedure ends before any panel is shown; the return still runs
      // the finally that releases the lock.
      if (utility.isDelay(dataMap)) {
        return;
      }

      do {
        // Recorded before the switch, so this step is the current one while its panel and hardware
        // calls run.
        setCurrentStep(t1_0301IsolateStep);

        switch (t1_0301IsolateStep) {

          case 10:
            Trace.trace("XRVPBIPF", " Step 10");

            // Each panel bean is created on the first visit and reused if the step repeats, so its
            // state carries over between visits.
            if (panel0301Isolate10Bean == null) {
              panel0301Isolate10Bean = new PBBulkPower0130Isolate10();
              panel0301Isolate10Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate10Bean.disablePreviousButton();

            try {
              // cageloc must be stored before replace so the panel reads the derived cage string;
              // it is null when no location FRU was found.
              hmFruInfo.put("cageloc", cageLocation);
              // The bean variable is set to the result of replace, and later steps read the user's
              // choice from that returned instance. An exception here ends the procedure, and the
              // finally releases the lock.
              panel0301Isolate10Bean = (PBBulkPower0130Isolate10)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate10Bean.getTemplateName(), panel0301Isolate10Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            // Without a PIBPABpc, thesStatus stays null and the flow goes to 997, so no BPC
            // deactivation or activation happens.
            if( bpcFru != null) {
              try {
                // Any exception is only printed. It leaves thesStatus null and sends the flow to
                // 997.
                thesStatus = bpcFru.getHardwareInterface(dataMap).getServiceEffect(bpcFruLocation);

                System.out.print("********thesStatus1" + thesStatus);
              }
              catch( Exception e ) {
                System.out.print("*******bpcFruexception");
              }
            }

            // only deactivate the BPC when the other side is redundant
            if (thesStatus != null && thesStatus.equalsIgnoreCase("REDUNDANT")) {
              setNextStep(16);
              break;
            }
            // 997 only ends the loop, so any status other than REDUNDANT, including null, ends the
            // procedure here.
            setNextStep(997);
            break;
            //end of step 10

          case 16:
            Trace.trace("XRVPBIPF", " Step 16");

            try {
              // bpcFru is non-null here because step 16 is chosen only when thesStatus came back
              // from bpcFru. A failed deactivate returns at once, so step 70's activate is never
              // attempted.
              bpcFru.elementLevelDeactivate(dataMap);
              System.out.print("********bpcFruD" + bpcFru);
            }
            catch(Exception exc) {
              Trace.trace("XRVPBIPF", "   elementLevelDeactivate exception caught: " + exc);
              Trace.trace("XRVPBIPF", exc);
              System.out.print("********FruException");
              return;
            }

            setNextStep(20);
            break;

//End of step 16


          case 20:

            Trace.trace("XRVPBIPF", " Step 20");

            if (panel0301Isolate20Bean == null) {
              panel0301Isolate20Bean = new PBBulkPower0130Isolate20();
            }
            // Unlike most steps, setDataMap runs on every visit. It is always the same hmFruInfo,
            // so revisits from step 80 see the same map.
            panel0301Isolate20Bean.setDataMap(hmFruInfo);
            panel0301Isolate20Bean.disablePreviousButton();

            try {
              // sideloc is the raw side from getSide, not the combined cage string.
              hmFruInfo.put("sideloc", sideLocation);
              panel0301Isolate20Bean = (PBBulkPower0130Isolate20)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate20Bean.getTemplateName(), panel0301Isolate20Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            // The first radio choice goes to step 30, which hands the PIBPABpd to the FRU list
            // controller; any other choice goes to step 80.
            if (panel0301Isolate20Bean.isFirstRadioButtonSelected()) {
              setNextStep(30);
            }
            else {
              setNextStep(80);
            }

            break;

//End of step 20

          case 30:

            Trace.trace("XRVPBIPF", " Step 30");
            if (panel0301Isolate30Bean == null) {
              panel0301Isolate30Bean = new PBBulkPower0130Isolate30();
              panel0301Isolate30Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate30Bean.disablePreviousButton();

            try {
              panel0301Isolate30Bean = (PBBulkPower0130Isolate30)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate30Bean.getTemplateName(), panel0301Isolate30Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            // Cleared so that the location FRU from the first search cannot reach modify when the
            // list holds no PIBPABpd.
            element = null;
            if (fruList != null) {
              for (Iterator fruIterator = fruList.iterator(); fruIterator.hasNext(); ) {
                nextFru = (Fru)fruIterator.next();
                System.out.print("nextFru******" + nextFru);
                Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);

                // Only the first PIBPABpd in the list is used.
                if( nextFru instanceof PIBPABpd) {
                  element = (PIBPABpd)nextFru;
                  System.out.print("fruElement3******" + element);
                  break;
                }
              }

              // FRU_LIST_CONTROLLER must be in dataMap whenever FRU_LIST is, since flc is used
              // without a null check. A FruListControllerException is traced and the step still
              // moves on to 100.
              FruListController flc = (FruListController)dataMap.get("FRU_LIST_CONTROLLER");

              try {
                // modify runs only when a PIBPABpd was found. With no FRU list, the step skips the
                // controller and goes on to 100.
                if (element != null) {
                  flc.modify(element, 0, dataMap);
                }
              }
              catch(FruListControllerException e) {
                Trace.trace("XRVPBIPF", "<-! flc.modify exception caught: " + e);
                Trace.trace("XRVPBIPF", e);
              }
            }
            // Step 30 always continues to 100, whether or not modify succeeded.
            setNextStep(100);

            break;

//End of step30

          case 40:

            Trace.trace("XRVPBIPF", " Step 40");

            if (panel0301Isolate40Bean == null) {
              panel0301Isolate40Bean = new PBBulkPower0130Isolate40();
              panel0301Isolate40Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate40Bean.disablePreviousButton();

            try {
              panel0301Isolate40Bean = (PBBulkPower0130Isolate40)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate40Bean.getTemplateName(), panel0301Isolate40Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            try {
              // Step 40 takes the lock again for its own activations and releases it in its own
              // finally before moving to 999.
              if ( bpcFru != null ) {
                bpcFru.setServiceLock( dataMap );
                System.out.print("*******bpcFruLock" + bpcFru);
              }
              // Returning here runs this step's finally first, then the method's finally.
              if (utility.isDelay(dataMap)) {
                return;
              }

              // Activation runs only when the trunk is known and the side is SIDE_A, ignoring
              // case. Each call targets the trunk plus a fixed suffix: for trunk T that is
              // T-P1-C1, T-P1-C2 and T-P1-C3.
              if( trunkLocation != null && sideLocation != null && sideLocation.equalsIgnoreCase("SIDE_A") ) {

                if( sideLocation != null && sideLocation.equalsIgnoreCase("SIDE_A") ) {
                  utility.activate(dataMap, bpdFru, trunkLocation.concat("-P1-C1"));
                  utility.activate(dataMap, bpdFru, trunkLocation.concat("-P1-C2"));
                  utility.activate(dataMap, bpdFru, trunkLocation.concat("-P1-C3"));
                }
                else {
                  utility.activate(dataMap, bpdFru, trunkLocation.concat("-P2-C1"));
                  utility.activate(dataMap, bpdFru, trunkLocation.concat("-P2-C2"));
                  utility.activate(dataMap, bpdFru, trunkLocation.concat("-P2-C3"));
                }
              }
            }
            catch(Exception e){
              // An activation failure is traced, and the step still goes on to 999.
              Trace.trace("XRVPBIPT", "<- ??? PIBPAIsolate350V::start Exception caught - exiting ");
              Trace.trace("XRVPBIPT", e);
            }
            finally {
              if (bpcFru != null) {
                try {
                  bpcFru.resetServiceLock( dataMap );
                  System.out.print("********bprFru3release");
                }
                catch( Exception toss ) {
                  Trace.trace( "XRVPBIPT", "PIBPAIsolate350V::start exception caught in unlock (ignoring)" );
                  Trace.trace( "XRVPBIPT", toss );
                }
              }
            }

            setNextStep(999);

            break;
//End of step 40

          case 50:

            Trace.trace("XRVPBIPF", " Step 50");
            if (panel0301Isolate50Bean == null) {
              panel0301Isolate50Bean = new PBBulkPower0130Isolate50();
            }
            panel0301Isolate50Bean.setDataMap(hmFruInfo);
            panel0301Isolate50Bean.disablePreviousButton();

            try {
              // fru carries the location read from the FRU that follows the first BPA FRU, and it
              // may be null.
              hmFruInfo.put("fru", highlightedLocation);
              panel0301Isolate50Bean = (PBBulkPower0130Isolate50)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate50Bean.getTemplateName(), panel0301Isolate50Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            // Steps 50 and 60 lead straight on to 70 without asking for a choice.
            setNextStep(60);

            break;

//End of step 50

          case 60:

            Trace.trace("XRVPBIPF", " Step 60");

            if (panel0301Isolate60Bean == null) {
              panel0301Isolate60Bean = new PBBulkPower0130Isolate60();
              panel0301Isolate60Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate60Bean.disablePreviousButton();

            try {
              panel0301Isolate60Bean = (PBBulkPower0130Isolate60)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate60Bean.getTemplateName(), panel0301Isolate60Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            setNextStep(70);

            break;

//End of step 60

          case 70:

            Trace.trace("XRVPBIPF", " Step 70");

            if (panel0301Isolate70Bean == null) {
              panel0301Isolate70Bean = new PBBulkPower0130Isolate70();
              panel0301Isolate70Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate70Bean.disablePreviousButton();

            try {
              // Same fru value as step 50, stored again before this panel reads the map.
              hmFruInfo.put("fru", highlightedLocation);
              panel0301Isolate70Bean = (PBBulkPower0130Isolate70)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate70Bean.getTemplateName(), panel0301Isolate70Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            try {
              // Every path from step 10 to here passes step 16, so bpcFru is non-null on those
              // paths. A failed activate ends the procedure at once, and the finally still
              // releases the lock.
              bpcFru.elementLevelActivate(dataMap);
              System.out.print("********bpcFruA" + bpcFru);
            }
            catch(Exception e){
              Trace.trace("XRVPBIPF", "   elementLevelActivate exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              System.out.print("********FruException");
              return;
            }

            setNextStep(999);

            break;

// End of step 70

          case 80:

            Trace.trace("XRVPBIPF", " Step 80");

            if (panel0301Isolate80Bean == null) {
              panel0301Isolate80Bean = new PBBulkPower0130Isolate80();
              panel0301Isolate80Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate80Bean.disablePreviousButton();

            try {
              panel0301Isolate80Bean = (PBBulkPower0130Isolate80)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate80Bean.getTemplateName(), panel0301Isolate80Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            t1_BPDcount++;
            // The first choice loops back to step 20, which shows that panel again with the same
            // sideloc; otherwise the flow goes on to 90.
            if (panel0301Isolate80Bean.isFirstRadioButtonSelected()) {
              setNextStep(20);
            }
            else {
              setNextStep(90);
            }

            break;

//End of step 80

          case 90:
            Trace.trace("XRVPBIPF", " Step 90");
            if (panel0301Isolate90Bean == null) {
              panel0301Isolate90Bean = new PBBulkPower0130Isolate90();
              panel0301Isolate90Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate90Bean.disablePreviousButton();

            try {
              hmFruInfo.put("sideloc", sideLocation );

              panel0301Isolate90Bean = (PBBulkPower0130Isolate90)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate90Bean.getTemplateName(), panel0301Isolate90Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            // The first choice goes to 100, which hands the PIBPABpr to the controller; any other
            // choice goes to 110.
            if (panel0301Isolate90Bean.isFirstRadioButtonSelected()) {
              setNextStep(100);
            }
            else {
              setNextStep(110);
            }

            break;

//End of step 90

          case 100:
            Trace.trace("XRVPBIPF", " Step 100");

            if (panel0301Isolate100Bean == null) {
              panel0301Isolate100Bean = new PBBulkPower0130Isolate100();
              panel0301Isolate100Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate100Bean.disablePreviousButton();

            try {
              panel0301Isolate100Bean = (PBBulkPower0130Isolate100)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate100Bean.getTemplateName(), panel0301Isolate100Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }

            // Read again from dataMap, so the search runs on whatever list is stored there now
            // rather than the one read at start.
            fruList = (List)dataMap.get("FRU_LIST");
            element = null;

            if (fruList != null) {
              for (Iterator fruIterator = fruList.iterator(); fruIterator.hasNext(); ) {
                nextFru = (Fru)fruIterator.next();
                System.out.print("nextFru******" + nextFru);
                Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);

                // Only the first PIBPABpr is used. If none is found, modify is skipped and the
                // step still goes to 70.
                if( nextFru instanceof PIBPABpr) {
                  element = (PIBPABpr)nextFru;
                  System.out.print("fruElement3******" + element);
                  break;
                }
              }

              FruListController flc = (FruListController)dataMap.get("FRU_LIST_CONTROLLER");

              try {
                if (element != null) {
                  flc.modify(element, 0, dataMap);
                }
              }
              catch(FruListControllerException e) {
                Trace.trace("XRVPBIPF", "<-! flc.modify exception caught: " + e);
                Trace.trace("XRVPBIPF", e);
              }
            }
            setNextStep(70);

            break;

//End of step 100

          case 110:
            Trace.trace("XRVPBIPF", " Step 110");
            if (panel0301Isolate110Bean == null) {
              panel0301Isolate110Bean = new PBBulkPower0130Isolate110();
              panel0301Isolate110Bean.setDataMap(hmFruInfo);
            }
            panel0301Isolate110Bean.disablePreviousButton();

            try {
              panel0301Isolate110Bean = (PBBulkPower0130Isolate110)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                      panel0301Isolate110Bean.getTemplateName(), panel0301Isolate110Bean, dataMap);
            }
            catch(Exception e) {
              Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
              Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
              return;
            }
            t1_BPRcount++;
            // The first choice returns to step 90 and leaves the FRU list untouched on that pass.
            if (panel0301Isolate110Bean.isFirstRadioButtonSelected()) {
              setNextStep(90);
              break;
            }

            fruList = (List)dataMap.get("FRU_LIST");
            if (fruList != null) {
              // Collects every PIBPABpc and PIBPABpe in list order; continue stops a FRU that is
              // both types from being added twice. Example: [PIBPABpc B, PIBPABpd D, PIBPABpe E]
              // yields [B, E]. This path always moves on to 70, which ends the run, so the list is
              // filled at most once.
              for (Iterator fruIterator = fruList.iterator(); fruIterator.hasNext(); ) {
                nextFru = (Fru)fruIterator.next();
                Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);

                if( nextFru instanceof PIBPABpc) {
                  fruElements.add(nextFru);
                  continue;
                }
                if( nextFru instanceof PIBPABpe) {
                  fruElements.add(nextFru);
                }
              }
              // Runs even when no matching FRU was found, in which case it gets an empty list.
              utility.reorganizeFrulist(dataMap, fruElements);
            }

            setNextStep(70);
            break;

//End of step 110

//Case 995 and 996 starts here

          case 995:

            // Steps 995, 997, 999, 9999 and the default only end the loop by setting the next step
            // to 0; 996 first sets the overall status.
            Trace.trace("XRVPBIPF", " Step 995");

            setNextStep(0);

            break;
//End of step  995


          case 996:
            Trace.trace("XRVPBIPF", " Step 996");

            try {
              // Marks the problem fixed in the state context. A failure is traced, and the
              // procedure still ends.
              context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.PROBLEM_FIXED);
            }
            catch (Exception e) {
              Trace.trace("XRVPBIPF", "<-! setValue( SD.PROBLEM_FIXED) exception caught: " + e);
              Trace.trace("XRVPBIPF", e);
            }

            setNextStep(0);

            break;
//End of step 996

          case 997:
            Trace.trace("XRVPBIPF", " Step 997");
            setNextStep(0);
            break;
//End of step 997

          case 999:
            Trace.trace("XRVPBIPF", " Step 999");
            setNextStep(0);
            break;
//End of step 999

          case 9999:
            Trace.trace("XRVPBIPF", " Step 9999");
            setNextStep(0);
            break;

          default:

            Trace.trace("XRVPBIPF", " Default step");
            setNextStep(0);
            break;

        } //end switch
        // Recorded after the case has run, so the base class holds the finished step as the
        // previous one and the chosen step as the next. A next step of 0 leaves the loop.
        setPreviousStep(t1_0301IsolateStep);
        t1_0301IsolateStep = getNextStep();
      }
      while (t1_0301IsolateStep != 0);
    }

    catch(Exception e){
      // Any exception that escapes a step ends up here and is traced, and start then returns
      // normally.
      Trace.trace("XRVPBIPT", "<- ??? PIBPAIsolate350V::start Exception caught - exiting ");
      Trace.trace("XRVPBIPT", e);
    }
    finally {
      if (bpcFru != null) {
        try {
          // Runs on every exit once the try was entered, even after step 40 has already released
          // the lock. A release failure is traced and ignored, so start still returns.
          bpcFru.resetServiceLock( dataMap );
          System.out.print("********bprFru3release");
        }
        catch( Exception toss ) {
          Trace.trace( "XRVPBIPT", "PIBPAIsolate350V::start exception caught in unlock (ignoring)" );
          Trace.trace( "XRVPBIPT", toss );
        }
      }
    }

    Trace.trace("XRVPBIPT", "<- PIIsolate350V::start");
  }//end method
}//end class
