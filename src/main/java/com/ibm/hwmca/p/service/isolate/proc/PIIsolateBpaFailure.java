/*
 * Runs a stepped panel sequence that ends by narrowing the FRU list held in the caller's map.
 * start first scans FRU_LIST for a location and side, and builds a cage string from them. It then
 * loops over numbered steps. Each step shows one panel through the GenericGui handle, and the
 * panel's buttons or radio choices set the next step. Every panel shares one data map, which
 * receives the cage and side values. Three steps end the run by keeping only FRUs of chosen PIBPA
 * types and passing that list to reorganizeFrulist.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpd;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpe;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate60;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate70;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0120Isolate80;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Step flow is tracked through setCurrentStep, setNextStep, setPreviousStep and getNextStep, which
 * are inherited from PIDefaultBpaIsolateProc.
 */
public class PIIsolateBpaFailure extends PIDefaultBpaIsolateProc
{
    /**
     * This function contains the code to make the FRU callout for the PI
     * isolate procedure.
     */
    public void start(final Map map)
    {
        // Each panel is created only the first time its step runs and is kept for the rest of the
        // call. Going back, for example from 20 to 10, shows the same instance again rather than a
        // new one.
        PBBulkPower0120Isolate10 pbBulkPower0120Isolate10 = null;
        PBBulkPower0120Isolate20 pbBulkPower0120Isolate20 = null;
        PBBulkPower0120Isolate30 pbBulkPower0120Isolate30 = null;
        PBBulkPower0120Isolate40 pbBulkPower0120Isolate40 = null;
        PBBulkPower0120Isolate50 pbBulkPower0120Isolate50 = null;
        PBBulkPower0120Isolate60 pbBulkPower0120Isolate60 = null;
        PBBulkPower0120Isolate70 pbBulkPower0120Isolate70 = null;
        PBBulkPower0120Isolate80 pbBulkPower0120Isolate80 = null;
        String side = null;
        String tms = null;
        String cage = null;
        String location = null;
        // A single map is handed to every panel as its data map. Steps write "cageloc" and
        // "sideloc" into it before the panel is shown.
        HashMap hmFruInfo = new HashMap();
        PIDefaultBpaFru bpaFru = null;
        Fru genericFru = null;
        Fru nextFru = null;
        List fruList = null;
        // This list is filled only on the three paths that go straight to step 999, so it holds
        // just the matches from the step that filled it.
        List List_output = new ArrayList();
        
        Trace.trace("XRVPBIPT", "-> PIIsolateBpaFailure::start");
        
        // The display handle is cast without a null check; every step dereferences it when showing
        // its panel.
        final GenericGui guiHandle = (GenericGui) map.get("DISPLAY_HANDLE");
        PIIsolateUtility piUtil = new PIIsolateUtility();
        
        fruList = (List)map.get("FRU_LIST");
        if (fruList != null){
        	final Iterator iter = fruList.iterator();
            while (iter.hasNext()) {
                genericFru=  (Fru) iter.next();
                Trace.trace("XRVPBIPF", "  processing FRU: " + genericFru);
                // Only the first GenericBpaFru in the list is used; the scan stops there. The
                // entry following it carries the location.
                if(genericFru instanceof GenericBpaFru){
                	// This consumes the element after the GenericBpaFru. If the GenericBpaFru was
                	// last in the list, genericFru becomes null and the instanceof test fails.
                	genericFru = iter.hasNext() ? (Fru)iter.next() : null;
                	// If the following entry is not a PIDefaultBpaFru, the scan stops and location
                	// stays null, so cage and side remain null.
                	if (!(genericFru instanceof PIDefaultBpaFru)) {
                		break;
                	}
                	try {
        				// If reading the property throws, location stays null and the cage is not
        				// built, but the procedure still runs its steps.
        				location = (String)genericFru.getProperties().get("LOCATION");
        				
                	} catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! location.getPowerDomain exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                    }
            		break;
                }
            	
            }
        	if (location != null){
        		// With a trunk of T and a side of A, cage becomes "T A"; if getSide returns null,
        		// cage is just T.
        		tms = piUtil.getLocationTrunk(location);
        		// The cast holds because location is only set after the instanceof PIDefaultBpaFru
        		// check passed.
        		side =((PIDefaultBpaFru)genericFru).getSide();
        		if(side != null)
        			cage = tms.concat(" " + side);
        		else
        			cage = tms;
        	}
        }
        else{
            // With no FRU_LIST, only an exit trace is written; the method still runs the steps
            // with cage and side null, and no step reorganizes a list.
            Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
            
        }
     
        // The loop runs until a step's next step is 0, which only steps 999, 9999 and the default
        // case set.
        int step = 10;
        while (step != 0) {
            this.setCurrentStep(step);

            switch (step) {
                case 10:


                    Trace.trace("XRVPBIPF", " Step 10");
                   
                    // Unlike step 20, the data map is attached only when the panel is created;
                    // since it is the same map object each time, it still sees later puts.
                    if (pbBulkPower0120Isolate10 == null) {
                        pbBulkPower0120Isolate10 = new PBBulkPower0120Isolate10();
                        pbBulkPower0120Isolate10.setDataMap(hmFruInfo);
                    }
                    // Step 10 is the first panel, so its Previous button is switched off.
                    pbBulkPower0120Isolate10.disablePreviousButton();
                    try {
                    	hmFruInfo.put("cageloc", cage);
                        // The panel is passed to guiHandle.replace along with the caller's map,
                        // and the checks after it read the panel that call returns.
                        pbBulkPower0120Isolate10 = (PBBulkPower0120Isolate10)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate10.getTemplateName(), pbBulkPower0120Isolate10, map);
                        
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        // On any exception the method returns at once. No next step is set,
                        // reorganizeFrulist is never called, and the FRU list in the map is left
                        // as it was.
                        return;
                    }
                    this.setNextStep(20);
                    break;

                case 20:
                    Trace.trace("XRVPBIPF", " Step 20");

                    if (pbBulkPower0120Isolate20 == null) {
                        pbBulkPower0120Isolate20 = new PBBulkPower0120Isolate20();
                    }
                    pbBulkPower0120Isolate20.setDataMap(hmFruInfo);
                    
                    try {
                    	hmFruInfo.put("sideloc",side);
                        pbBulkPower0120Isolate20 = (PBBulkPower0120Isolate20)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate20.getTemplateName(), pbBulkPower0120Isolate20, map);
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        return;
                    }
                    // If the panel reports "ButtonPrevious", the flow returns to step 10; any
                    // other element name goes on to step 30.
                    if (pbBulkPower0120Isolate20.getElementName().equalsIgnoreCase("ButtonPrevious")) {
                        this.setNextStep(10);
                    }
                    else {
                        this.setNextStep(30);
                    }
                    break;
                    
                case 30:
                    Trace.trace("XRVPBIPF", " Step 30");

                    if (pbBulkPower0120Isolate30 == null) {
                        pbBulkPower0120Isolate30 = new PBBulkPower0120Isolate30();
                        pbBulkPower0120Isolate30.setDataMap(hmFruInfo);
                    }
                    
                    try {
                    	hmFruInfo.put("sideloc",side);
                        pbBulkPower0120Isolate30 = (PBBulkPower0120Isolate30)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate30.getTemplateName(), pbBulkPower0120Isolate30, map);
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        return;
                    }
                    // Previous goes back to step 20 only when one of the two radio buttons reports
                    // selected. With neither selected, Previous falls through to the final else.
                    if (pbBulkPower0120Isolate30.isFirstRadioButtonSelected() && pbBulkPower0120Isolate30.getElementName().equalsIgnoreCase("ButtonPrevious")) {
                        this.setNextStep(20);
                        break;
                    }
                    else if (pbBulkPower0120Isolate30.isSecondRadioButtonSelected() && pbBulkPower0120Isolate30.getElementName().equalsIgnoreCase("ButtonPrevious")) {
                        this.setNextStep(20);
                        break;
                    }
                    else if (pbBulkPower0120Isolate30.isFirstRadioButtonSelected() && pbBulkPower0120Isolate30.getElementName().equalsIgnoreCase("ButtonNext")) {
                        this.setNextStep(40);
                        break;
                    }
                    else{
                    	// This branch covers the second radio with a button other than Previous,
                    	// and any state with no radio selected. It keeps only PIBPABpc entries, in
                    	// list order.
                    	if (fruList != null){
                    		final Iterator iter = fruList.iterator();
                            while (iter.hasNext()) {
                                nextFru =  (Fru) iter.next();
                                Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);
                                if(nextFru instanceof PIBPABpc)
               				       List_output.add((PIBPABpc)nextFru);
                            }
                            piUtil.reorganizeFrulist(map,List_output);
                        }
                       
                        // Step 999 sets the next step to 0, which ends the loop.
                        this.setNextStep(999);
                    }
                    break;
                   
                case 40:
                	Trace.trace("XRVPBIPF", " Step 40");

                    if (pbBulkPower0120Isolate40 == null) {
                        pbBulkPower0120Isolate40 = new PBBulkPower0120Isolate40();
                        pbBulkPower0120Isolate40.setDataMap(hmFruInfo);
                    }
                    // Step 40 is reached from step 30 or again from step 80, and it cannot go
                    // back.
                    pbBulkPower0120Isolate40.disablePreviousButton();
                    try {
                    	hmFruInfo.put("sideloc", side);
                        pbBulkPower0120Isolate40 = (PBBulkPower0120Isolate40)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate40.getTemplateName(), pbBulkPower0120Isolate40, map);
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        return;
                    }
                    this.setNextStep(50);
                    break;
                    
                case 50:
                	Trace.trace("XRVPBIPF", " Step 50");

                    if (pbBulkPower0120Isolate50 == null) {
                    	pbBulkPower0120Isolate50 = new PBBulkPower0120Isolate50();
                    }
                    // The data map is reset on each visit here, but it is the same map object as
                    // before.
                    pbBulkPower0120Isolate50.setDataMap(hmFruInfo);
                    pbBulkPower0120Isolate50.disablePreviousButton();
                    try {
                    	hmFruInfo.put("sideloc", side);
                        pbBulkPower0120Isolate50 = (PBBulkPower0120Isolate50)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate50.getTemplateName(), pbBulkPower0120Isolate50, map);
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        return;
                    }
                    // The first radio leads to step 60. Any other state, including no selection,
                    // leads to step 70.
                    if (pbBulkPower0120Isolate50.isFirstRadioButtonSelected()) {
                        this.setNextStep(60);
                       
                    }
                    else {
                        this.setNextStep(70);
                    }
                    break;
                    
                case 60:
                	Trace.trace("XRVPBIPF", " Step 60");

                    if (pbBulkPower0120Isolate60 == null) {
                    	pbBulkPower0120Isolate60 = new PBBulkPower0120Isolate60();
                    	pbBulkPower0120Isolate60.setDataMap(hmFruInfo);
                    }
                    pbBulkPower0120Isolate60.disablePreviousButton();
                    try {
                        // No "sideloc" is written here; the panel sees whatever value earlier
                        // steps left in the shared map.
                        pbBulkPower0120Isolate60 = (PBBulkPower0120Isolate60)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate60.getTemplateName(), pbBulkPower0120Isolate60, map);
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        return;
                    }
                    
                    // Keeps only PIBPABpd entries and hands them to reorganizeFrulist. The flow
                    // then ends through step 999 whether or not fruList was present.
                    if (fruList != null){
                		final Iterator iter = fruList.iterator();
                        while (iter.hasNext()) {
                            nextFru =  (Fru) iter.next();
                            Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);
                            if(nextFru instanceof PIBPABpd)
           				       List_output.add((PIBPABpd)nextFru);
                        }
                        piUtil.reorganizeFrulist(map,List_output);
                    }
                   
                    this.setNextStep(999);
                     break;
                    
                case 70:
                	Trace.trace("XRVPBIPF", " Step 70");

                    if (pbBulkPower0120Isolate70 == null) {
                    	pbBulkPower0120Isolate70 = new PBBulkPower0120Isolate70();
                    	pbBulkPower0120Isolate70.setDataMap(hmFruInfo);
                    }
                    pbBulkPower0120Isolate70.disablePreviousButton();
                    try {
                        // Step 70 also writes nothing to the data map before its panel is shown.
                        pbBulkPower0120Isolate70 = (PBBulkPower0120Isolate70)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate70.getTemplateName(), pbBulkPower0120Isolate70, map);
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        return;
                    }
                    
                    // Step 70 always goes on to step 80 without checking the panel's state.
                    this.setNextStep(80);
                    break;
                    
                case 80:
                	Trace.trace("XRVPBIPF", " Step 80");

                    if (pbBulkPower0120Isolate80 == null) {
                    	pbBulkPower0120Isolate80 = new PBBulkPower0120Isolate80();
                    	pbBulkPower0120Isolate80.setDataMap(hmFruInfo);
                    }
                    pbBulkPower0120Isolate80.disablePreviousButton();
                    try {
                    	hmFruInfo.put("sideloc", side);
                    	pbBulkPower0120Isolate80 = (PBBulkPower0120Isolate80)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", pbBulkPower0120Isolate80.getTemplateName(), pbBulkPower0120Isolate80, map);
                    }
                    catch (Exception e) {
                        Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace("XRVPBIPF", e);
                        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
                        return;
                    }
                    
                    // The first radio sends the flow back to step 40, repeating steps 40 to 80;
                    // the reused panels keep their earlier state.
                    if(pbBulkPower0120Isolate80.isFirstRadioButtonSelected()){
                    	this.setNextStep(40);
                    }
                    else{
                    if (fruList != null){
                    	System.out.print("fruList******" + fruList);
                		final Iterator iter = fruList.iterator();
                        while (iter.hasNext()) {
                            nextFru =  (Fru)iter.next();                           
                            System.out.print("nextFru******" + nextFru);
                            Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);
                            // Both PIBPABpc and PIBPABpe entries are kept, in their original list
                            // order. For a list of a PIBPABpe, a PIBPABpd and then a PIBPABpc, the
                            // output is the PIBPABpe followed by the PIBPABpc.
                            if(nextFru instanceof PIBPABpc){
                               List_output.add(nextFru);
                            }
                            else if (nextFru instanceof PIBPABpe){
                            	List_output.add(nextFru);
                            }
                        }
                        piUtil.reorganizeFrulist(map,List_output);
                    }
                    this.setNextStep(999);
                    }
                    break;
                    
                // Terminal step reached after a list is reorganized, or after step 30 or 80 when
                // fruList is null.
                case 999:
                    Trace.trace("XRVPBIPF", " Step 999");

                    this.setNextStep(0);


                    break;

                
                // Step 9999 is never set by any step in this method, but it also ends the loop.
                case 9999:
                    Trace.trace("XRVPBIPF", " Step 9999");

                    this.setNextStep(0);
                    break;

                // Any unknown step number stops the procedure instead of looping forever.
                default:
                    Trace.trace("XRVPBIPF", " Default step");

                    this.setNextStep(0);
                    break;
            }
            // The step just run is recorded as the previous step before the next one is read.
            this.setPreviousStep(step);
            step = this.getNextStep();
        }

        // Reached only when the loop ends normally; a failed panel display returns earlier after
        // writing its own exit trace.
        Trace.trace("XRVPBIPT", "<- PIIsolateBpaFailure::start");
    }
}
