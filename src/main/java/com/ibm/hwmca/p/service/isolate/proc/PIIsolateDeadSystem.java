/*
 * Runs a bulk power dead-system isolation procedure as a numbered step machine inside start. Each
 * step shows a panel through the display handle taken from dataMap, then picks its successor from
 * whether the panel's first radio button was selected. Each case stores its successor with
 * setNextStep, and the loop reads it back with getNextStep until the value is 0. All panels share
 * one data map, hmFruInfo, into which steps 10 and 20 put keys before their panels are shown. Runs
 * end through 995, 996 or 999, and only 996 marks the overall status in the STS_CONTEXT Context as
 * problem fixed. Two static helpers open and close a busy dialog on the same display handle and
 * ignore any exception.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListController;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListControllerException;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAUepo;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate100;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate110;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate120;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate130;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate140;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate150;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate60;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate70;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate80;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0100Isolate90;
import com.ibm.hwmca.xfw.service.SD;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * This class implements the Isolate dead system procedure for BPA FRUs.
 *
 */
public class PIIsolateDeadSystem extends PIDefaultBpaIsolateProc {

	/**
	 *
	 * Implementation of Procedure 
	 *
	 */
	public void start(Map dataMap) {

		/**
		 * Panel beans for each step
		 */
		PBBulkPower0100Isolate10 
			step10 = null;
		// Each panel bean starts null and is created the first time its step runs; the transitions
		// below never lead back to an earlier step, so each panel is created at most once per call
		// to start.
		PBBulkPower0100Isolate20 
			step20 = null;
		PBBulkPower0100Isolate30 
			step30 = null;
		PBBulkPower0100Isolate40 
			step40 = null;
		PBBulkPower0100Isolate50 
			step50 = null;
		PBBulkPower0100Isolate60 
			step60 = null;
		PBBulkPower0100Isolate70 
			step70 = null;
		PBBulkPower0100Isolate80 
			step80 = null;
		PBBulkPower0100Isolate90 
			step90 = null;
		PBBulkPower0100Isolate100 
			step100 = null;
		
		

                PBBulkPower0100Isolate110 
                        step110 = null;
                PBBulkPower0100Isolate120 
                        step120 = null;
                PBBulkPower0100Isolate130 
                        step130 = null;
                PBBulkPower0100Isolate140 
                        step140 = null;
                PBBulkPower0100Isolate150 
                        step150 = null;		
		
		String 
			location 		= null,
			side 			= null,
		        cage                    = null;

		// This shared map, not dataMap, is the one handed to every panel through setDataMap, so
		// keys put here before a replace call are what that panel receives; dataMap is passed to
		// replace separately.
		HashMap
                        hmFruInfo               = new HashMap();                  // FRU location and 
														        // type data map
	
                PIDefaultBpaFru
                        FRU                     = null;
                Fru
                        fruElement              = null,
                        nextFru                 = null;
                PIBPABpc 
                        BPC                     = null;

	        List
                        FRUs                    = null;
	
		/**
		 * Trace
		 */
		Trace.trace("XRVPBIPT",
			"-> PIIsolateDeadSystem::start");

			/**
			 * Access Display Handle
			 */
			GenericGui guiHandle 
				= (GenericGui)dataMap.get("DISPLAY_HANDLE");

			/**
			 * Instruct engine to begin at step# 10
			 */
			int stepNumber = 10;

			/**
			 * Continuum through steps until instructed to end
			 */
			while (stepNumber != 0) {
			// The current step is recorded before the switch runs, so the base class sees the step
			// whose panel is being shown while it is on screen.
			setCurrentStep(stepNumber);

			// Possible runs, traced through the cases: 10, 20, 30, 996 for the shortest fixed
			// outcome; 10, 20, 40, 140, 60, 995 when the first choice is taken at 20, 40 and 140;
			// and 10, 20, 40, 50, 70, 80, 100, 999 for the longest path to the UEPO panel.
			switch (stepNumber) {

				/**
				 * Step 10 Logic:
				 *		Store the cage location
				 *		Create instance of and display PBBulkPower0100Isolate10
				 *		setNextStep(20)
				 */
				case 10:
					// The method uses one trace tag for entry and exit and another for per-step
					// detail and errors, so a step's progress can be followed apart from the
					// method boundary.
					Trace.trace("XRVPBIPF",	" Step 10");

					if(step10 == null) {
						step10 = new PBBulkPower0100Isolate10();
						// Step 10 attaches the shared map only when it creates the panel; steps 20
						// and 50 attach it on every visit instead, which matters only if the bean
						// is reused.
						step10.setDataMap(hmFruInfo);
					}
					// Every step disables the Previous button, matching a loop that only follows
					// forward transitions set by setNextStep.
					step10.disablePreviousButton();
					try {
						// The "cageloc" key is put into the shared map inside the try, just before
						// display, so the panel sees the entry when replace shows it.
						hmFruInfo.put("cageloc", cage);
						// replace is given the CommonPanels resource name, the panel's template
						// name, the bean and dataMap, and its return value is cast back and kept,
						// so later queries on this step read the instance returned after display.
						step10 = (PBBulkPower0100Isolate10) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step10.getTemplateName(), step10, dataMap);
					}
					catch (Exception e) {
						// Any exception from showing the panel, including one from a missing
						// DISPLAY_HANDLE entry, ends start here: the exit trace is written and the
						// method returns without setting a next step or touching the overall
						// status.
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					// Step 10 has no choice to read, so it always continues to 20.
					setNextStep(20);
					break;

				/**
				 * Step 20 Logic:
				 * 		Get Step20
				 * 		If step20.isFirstRadioButtonSelected()
				 * 			setNextStep(40)
				 * 		setNextStep(30)
				 */
				case 20:
					Trace.trace("XRVPBIPF",	" Step 20");

					if(step20 == null) {
						step20 = new PBBulkPower0100Isolate20();
					}
					step20.setDataMap(hmFruInfo);
					step20.disablePreviousButton();
					try {
						// The "sideloc" key is put into the shared map before display, in the same
						// way step 10 puts "cageloc".
						hmFruInfo.put("sideloc", side);
						step20 = (PBBulkPower0100Isolate20) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step20.getTemplateName(), step20, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					// The radio state is read from the instance returned by replace, so the user's
					// choice on the panel decides between 40 (first button) and 30 (any other
					// selection).
					if (step20.isFirstRadioButtonSelected())
						setNextStep(40);
					else
						setNextStep(30);
					break;

				/**
				 * Step 30 Logic:
				 *		Create instance of and display panel PBBulkPower0100Isolate30
				 *		setNextStep(996)
				 *		Complete this
				 *
				 */
				case 30:
					Trace.trace("XRVPBIPF",	" Step 30");

					if(step30 == null) {
						step30 = new PBBulkPower0100Isolate30();
						// Steps 30, 40 and 60 through 150 attach the shared map only at creation,
						// unlike 20 and 50.
						step30.setDataMap(hmFruInfo);
					}
					step30.disablePreviousButton();
        	                        try {
               	                         step30 = (PBBulkPower0100Isolate30) guiHandle.replace(
                                                      "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                      step30.getTemplateName(), step30, dataMap);
                                        }
 					catch (Exception e) {
                                                Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                                Trace.trace("XRVPBIPF", e);
                                                Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
                                               return;
                                        }
					// Going to 996 rather than 995 or 999 is what records the problem as fixed; 30
					// and 90 are the only panel steps that lead there.
					setNextStep(996);
					break;

				/**
				 * Step 40 Logic:
				 *              Create instance of and display panel PBBulkPower0100Isolate40
                                 *              If first radio button selected
                                 *                      setNextStep(140)
                                 *              else
                                 *                      setNextStep(50)
				 *
				 */
                                case 40:
                                        Trace.trace("XRVPBIPF",    " Step 40");

                                        if(step40 == null) {
                                                step40 = new PBBulkPower0100Isolate40();
						step40.setDataMap(hmFruInfo);
                                        }
					step40.disablePreviousButton();
                                        try {
                                                step40 = (PBBulkPower0100Isolate40) guiHandle.replace(
                                                        "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                        step40.getTemplateName(), step40, dataMap);
                                        } catch(Exception e) {
                                                Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                                Trace.trace("XRVPBIPF", e);
                                                Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
                                               return;
                                        }
					// Step 40 sends the first choice to 140 and any other to 50, which splits the
					// procedure into its two main branches.
					if (step40.isFirstRadioButtonSelected())
                                                setNextStep(140);
                                        else
                                                setNextStep(50);
                                        break;

				/**
				 * Step 50 Logic:
				 *              Get step 50
				 *		If radio button selected
				 *			setNextStep(70)
				 *		else
				 *			setNextStep(60);
				 */
                                case 50:
                                        Trace.trace("XRVPBIPF",    " Step 50");

                                        if(step50 == null) {
                                                step50 = new PBBulkPower0100Isolate50();
                                        }
					// The map is attached on every visit here, so a reused bean would always get
					// the current hmFruInfo.
					step50.setDataMap(hmFruInfo);
					step50.disablePreviousButton();
                                        try {
                                                step50 = (PBBulkPower0100Isolate50) guiHandle.replace(
                                                        "com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                        step50.getTemplateName(), step50, dataMap);
                                        } catch(Exception e) {
                                                Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                                Trace.trace("XRVPBIPF", e);
                                                Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
                                               return;
                                        }
					// The first choice skips step 60 and goes deeper to 70; otherwise 60 ends the
					// run.
					if (step50.isFirstRadioButtonSelected())
						setNextStep(70);
					else
						setNextStep(60);
					break;

				/**
				 * Step 60 Logic:
				 *		Create instance of and display PBBulkPower0100Isolate60
				 *		setNextStep(995)
				 *		Complete this
				 *
				 */
                                case 60:
                                        Trace.trace("XRVPBIPF",    " Step 60");

                                        if(step60 == null) {
                                                step60 = new PBBulkPower0100Isolate60();
						step60.setDataMap(hmFruInfo);
                                        }
					step60.disablePreviousButton();
					try {
						step60 = (PBBulkPower0100Isolate60) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step60.getTemplateName(), step60, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					// Ending through 995 leaves the overall status unchanged, unlike 996.
					setNextStep(995);
					break;

				/**
				 * Step 70 Logic:
				 * 		Get Step 70
				 * 		If first radio button selected
				 * 			setNextStep(110)
				 * 		else
				 * 			setNextStep(80)
				 */
				case 70:
					Trace.trace("XRVPBIPF",	" Step 70");

					if(step70 == null) {
						step70 = new PBBulkPower0100Isolate70();
						step70.setDataMap(hmFruInfo);
					}
					step70.disablePreviousButton();
					try {
						step70 = (PBBulkPower0100Isolate70) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step70.getTemplateName(), step70, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					// First choice leads to 110 and its sub-branch; any other selection leads to
					// 80.
					if (step70.isFirstRadioButtonSelected())
						setNextStep(110);
					else
						setNextStep(80);
					break;

				/**
				 * Step 80 Logic:
				 *		Get step80
				 * 		If first radio button selected
				 * 			setNextStep(100)
				 *		else
				 * 			setNextStep(90)
				 */
				case 80:
					Trace.trace("XRVPBIPF",	" Step 80");

					if(step80 == null) {
						step80 = new PBBulkPower0100Isolate80();
						step80.setDataMap(hmFruInfo);
					}
					step80.disablePreviousButton();
					try {
						step80 = (PBBulkPower0100Isolate80) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step80.getTemplateName(), step80, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					// First choice leads to the UEPO panel at 100; any other selection leads to
					// 90, which ends through 996.
					if (step80.isFirstRadioButtonSelected())
						setNextStep(100);
					else
						setNextStep(90);
					break;

				/**
				 * Step 90 Logic:
				 *		Create instance of and display PBBulkPower0100Isolate90
				 *		setNextStep(996)
				 *		Complete this
				 *
				 */
				case 90:
					Trace.trace("XRVPBIPF",	" Step 90");

					if(step90 == null) {
						step90 = new PBBulkPower0100Isolate90();
						step90.setDataMap(hmFruInfo);
					}
					step90.disablePreviousButton();
					try {
						step90 = (PBBulkPower0100Isolate90) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step90.getTemplateName(), step90, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					// Like step 30, this ends by marking the problem fixed through 996.
					setNextStep(996);
					break;

				/**
				 * Step 100 Logic:
				 * 		Get step100
				 * 		Display step100
				 * 		Mark the UEPO FRU in the FRU list
				 * 		setNextStep(999)
				 */
				case 100:
					Trace.trace("XRVPBIPF",	" Step 100");

					if(step100 == null) {
						step100 = new PBBulkPower0100Isolate100();
						step100.setDataMap(hmFruInfo);
					}
					step100.disablePreviousButton();
					try {
						step100 = (PBBulkPower0100Isolate100) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step100.getTemplateName(), step100, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					if (null != FRUs) {
                                        	for (Iterator fruIterator = FRUs.iterator(); fruIterator.hasNext(); ) {
                                        		nextFru = (Fru) fruIterator.next();
                                        		Trace.trace("XRVPBIPF", "  processing FRU: " + FRU);

                                        	if (nextFru instanceof PIBPAUepo)
                                                	fruElement = (PIBPAUepo)(nextFru);
                                        	}
                                		FruListController flc = (FruListController) dataMap.get("FRU_LIST_CONTROLLER");
                                		try {
                                        		flc.modify(fruElement, 0, dataMap);
                                		} catch (FruListControllerException flce) {
                                        		// Fru not modified in list for some reason
                                		}
                        		}
 
					// Step 100 ends through 999, which, like 995, stops the loop without setting
					// the overall status.
					setNextStep(999);
					break;

				/**
				 * Step 110 Logic:
				 *		Create instance of and display step 110
				 *		If first radio button selected
				 *			setNextStep(130)
				 * 		else
				 * 			setNextStep(120)
				 */
                                case 110:
                                        Trace.trace("XRVPBIPF",    " Step 110");

                                        if(step110 == null) {
                                                step110 = new PBBulkPower0100Isolate110();
						step110.setDataMap(hmFruInfo);
                                        }
					step110.disablePreviousButton();
                                        try {
                                                step110 = (PBBulkPower0100Isolate110) guiHandle.replace(
                                                	"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                        step110.getTemplateName(), step110, dataMap);
                                        } catch(Exception e) {
                                                Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
                                                Trace.trace("XRVPBIPF", e);
                                                Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
                                                return;
                                        }
					// First choice leads to 130, which ends through 995; any other leads to 120,
					// which ends through 999.
					if (step110.isFirstRadioButtonSelected())
						setNextStep(130);
					else
						setNextStep(120);
					break;

				/**
				 * Step 120 Logic:
				 *		Create instance of and display step 120
				 *		Mark the UEPO FRU in the FRU list
				 *		setNextStep(999)
				 *		Complete this
				 */
                                case 120:
                                        Trace.trace("XRVPBIPF",    " Step 120");

                                        if(step120 == null) {
                                                step120 = new PBBulkPower0100Isolate120();
						step120.setDataMap(hmFruInfo);
                                        }
					step120.disablePreviousButton();
					try {
						step120 = (PBBulkPower0100Isolate120) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step120.getTemplateName(), step120, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					if (null != FRUs) {
                                        	for (Iterator fruIterator = FRUs.iterator(); fruIterator.hasNext(); ) {
                                        		nextFru = (Fru) fruIterator.next();
                                        		Trace.trace("XRVPBIPF", "  processing FRU: " + FRU);

                                        	if (nextFru instanceof PIBPAUepo)
                                                	fruElement = (PIBPAUepo)(nextFru);
                                        	}
                                		FruListController flc = (FruListController) dataMap.get("FRU_LIST_CONTROLLER");
                                		try {
                                        		flc.modify(fruElement, 0, dataMap);
                                		} catch (FruListControllerException flce) {
                                        		// Fru not modified in list for some reason
                                		}
                        		}

					// Reaching 999 stops the loop on the next pass without writing the overall
					// status.
					setNextStep(999);
					break;

				/**
				 * Step 130 Logic:
				 *		Create instance of and display PBBulkPower0100Isolate130
				 *		setNextStep(995)
				 *		Complete this
				 */
                                case 130:
                                        Trace.trace("XRVPBIPF",    " Step 130");

                                        if(step130 == null) {
                                                step130 = new PBBulkPower0100Isolate130();
						step130.setDataMap(hmFruInfo);
                                        }
					step130.disablePreviousButton();
					try {
						step130 = (PBBulkPower0100Isolate130) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step130.getTemplateName(), step130, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					setNextStep(995)
;
					break;

				/**
				 * Step 140 Logic:
				 *		Display Step 140
				 *		If first radio button selected
				 *			setNextStep(60)
				 * 		else
				 *			setNextStep(150)
				 */
                                case 140:
                                        Trace.trace("XRVPBIPF",    " Step 140");

                                        if(step140 == null) {
                                                step140 = new PBBulkPower0100Isolate140();
						step140.setDataMap(hmFruInfo);
                                        }
					step140.disablePreviousButton();
					try {
						step140 = (PBBulkPower0100Isolate140) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step140.getTemplateName(), step140, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}

					// The first choice jumps to 60, the same panel step 50 can reach; a run takes
					// only one of the two routes, so panel 60 is still shown at most once.
					if (step140.isFirstRadioButtonSelected())
						setNextStep(60);
					else
						setNextStep(150);
					break;

				/**
				 * Step 150 Logic:
				 *		Create instance of and display PBBulkPower0100Isolate150
				 *		setNextStep(995)
				 *		Complete this
				 */
                                case 150:
                                        Trace.trace("XRVPBIPF",    " Step 150");

                                        if(step150 == null) {
                                                step150 = new PBBulkPower0100Isolate150();
						step150.setDataMap(hmFruInfo);
                                        }
					step150.disablePreviousButton();
					try {
						step150 = (PBBulkPower0100Isolate150) guiHandle.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							step150.getTemplateName(), step150, dataMap);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
						Trace.trace("XRVPBIPT", "<- PIIsolateDeadSystem::start");
						return;
					}
					// Step 150 ends through 995 and does not change the overall status.
					setNextStep(995);
					break;

				/**
				 * Step 995 Logic:
				 *		setNextStep(0)
				 */
				case 995:
					Trace.trace("XRVPBIPF",	" Step 995");
					// Steps 60, 130 and 150 end here; the Context status keeps whatever value it
					// held before start ran.
					setNextStep(0);
					break;

				/**
				 * Step 996 Logic:
				 *		Mark the call out as fixed
				 */
				case 996:
					Trace.trace("XRVPBIPF",	" Step 996");

					try {
						// The Context is read from dataMap under "STS_CONTEXT"; if it is missing
						// or the variable cannot be set, the exception is traced and ignored, so
						// the procedure still ends normally without the fixed status.
						Context context = (Context) dataMap.get("STS_CONTEXT");
						context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.PROBLEM_FIXED);
					}
					catch (Exception e) {
						Trace.trace("XRVPBIPF", "<-! setValue( SD.PROBLEM_FIXED) exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
					}
					// The next step is set to 0 whether or not setting the status succeeded, so
					// the loop always stops after this step.
					setNextStep(0);
					break;

				/**
				 * Step 999 Logic:
				 *		setNextStep(0)
				 */
				case 999:
					Trace.trace("XRVPBIPF",	" Step 999");
					setNextStep(0);
					break;

				/**
				 * Step 9999 Logic:
				 *		setNextStep(0)
				 */
				case 9999:
					// Step 9999 ends the loop in the same way as 995 and 999 and leaves the status
					// untouched.
					Trace.trace("XRVPBIPF",	" Step 9999");
					setNextStep(0);
					break;

				// Any step number without its own case ends the procedure at once instead of
				// looping on an unknown value.
				default:
					Trace.trace("XRVPBIPF",	" Default step");
					setNextStep(0);
					break;

			}

			// The step just handled is stored as the previous step before the loop moves on, so
			// the base class holds both the last and the next step between passes.
			setPreviousStep(stepNumber);
			// The loop test reads this value, so 0 from any terminal case ends the while on the
			// next check.
			stepNumber = getNextStep();
		}

		/**
		 * Trace
		 */
		Trace.trace("XRVPBIPT",
			"<- PIIsolateDeadSystem::start");

					}

	/**
	 * Opens a busy dialog titled "Verification progress" with the given text on the display handle
	 * from dataMap; any exception, such as a missing handle, is ignored.
	 */
	private static void showBusy( Map dataMap, LocalizableText txt)
	{
		try {
                GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
		guiHandle.showBusyDialog(new LocalizableText( "Verification progress"), txt, dataMap);
		System.out.print("guiHandle1******"+guiHandle);
		}
		catch(Exception e){}
	} 
	/**
	 * Closes the busy dialog on the display handle from dataMap; as in showBusy, any exception is
	 * ignored, so a missing handle or missing dialog is silent.
	 */
	private static void destroyBusy( Map dataMap )
	{
		try {
                GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
		guiHandle.destroyBusyDialog(dataMap);
		System.out.print("guiHandle2******"+guiHandle);
		}
		catch(Exception e){}
	}

}
