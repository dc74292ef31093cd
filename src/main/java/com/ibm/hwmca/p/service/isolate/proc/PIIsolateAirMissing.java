/*
 * Walks a service user through an isolation procedure as a chain of numbered panels, where each
 * answer picks the next panel. The problem's reference code picks the cage and side names that the
 * panels display. A first panel asks whether to deactivate and power off. Any other answer records
 * a delay in the state-transition context and ends the method. On agreement, start runs a step
 * loop that shows one panel per step, reads the first-radio-button answer and chooses the next
 * step through the inherited setNextStep/getNextStep pair until the step becomes 0; the path
 * ending at step 996 marks the problem as fixed in the context.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpf;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.fru.SqHInnerMda;
import com.ibm.hwmca.p.service.cec.sqh.fru.SqHOuterMda;
import com.ibm.hwmca.p.service.cec.sqh.fru.SqHRearMda;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate100;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate110;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate60;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate70;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate80;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0103Isolate90;
import com.ibm.hwmca.p.service.isolate.panel.PBCommonDeactivateAndPowerOff;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adds start to PIDefaultBpaIsolateProc; the step bookkeeping (setCurrentStep, setNextStep,
 * getNextStep, setPreviousStep) and setCommonSubs come from the superclass chain.
 */
public class PIIsolateAirMissing extends PIDefaultBpaIsolateProc {

	public PIIsolateAirMissing() {
		
		}

	/**
	 * The answer for each panel is read from the bean returned by guiHandle.replace, so each
	 * replace call is used as one finished question-and-answer round. dataMap must supply
	 * DISPLAY_HANDLE and PROBLEM, and STS_CONTEXT wherever a status is written. Any early return
	 * on a panel failure leaves the overall status as it was.
	 */
	public void start(Map dataMap) {
		PBBulkPower0103Isolate10 bean10 = null;
		PBBulkPower0103Isolate20 bean20 = null;
		PBBulkPower0103Isolate30 bean30 = null;
		PBBulkPower0103Isolate40 bean40 = null;
		PBBulkPower0103Isolate50 bean50 = null;
		PBBulkPower0103Isolate60 bean60 = null;
		PBBulkPower0103Isolate70 bean70 = null;
		PBBulkPower0103Isolate80 bean80 = null;
		PBBulkPower0103Isolate90 bean90 = null;
		PBBulkPower0103Isolate100 bean100 = null;
		PBBulkPower0103Isolate110 bean110 = null;

		String side = null;
		String cage = null;
		String location = null;
		String bpcLocation = null;
		String bpfLocation = null;
		String mdaLocation = null;
		String tms = null;
		String tmsBpa = null;
		String tmsCec = null;
		String status = null;
		String refcode = null;
		String suffix = null;
		int dash = -1;
		

		// Step 10 fills the "cageloc" key and step 20 fills the "sideloc" key; several panel beans
		// are given this same map.
		HashMap hmFruInfo = new HashMap();     // hash map to hold the cage and side locations shown on the panels

		PIDefaultBpaFru bpaFru = null;
		Fru fruElement = null;
		Fru nextFru = null;
		List fruList = null;
		List fruElements = null;
		PIBPABpc bpcFru = null;
		SqHOuterMda mdaFru1 = null;

		Trace.trace("XRVPBIPT", "-> PIIsolateAirMissing::start");

		// Obtain the specific handle to the common GUI we implemented
		GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
		
		// The reference code decides the panel text: 14002070 gives cage "BPA SIDE_A" and side
		// "SIDE_A", 14002071 gives the SIDE_B pair, and 14002069 gives cage "CEC" with side left
		// null. Any other code leaves both null. A null refcode throws here, because
		// equalsIgnoreCase is called on it.
		CommonProblem cp = (CommonProblem) dataMap.get("PROBLEM");
		refcode = cp.getRefcode();
		System.out.print("*********oldrefcode" +refcode);
		if (refcode.equalsIgnoreCase("14002070") == true) {
			cage = "BPA SIDE_A";
			side = "SIDE_A";}
		else if(refcode.equalsIgnoreCase("14002071") == true) {
				cage = "BPA SIDE_B";
				side = "SIDE_B";
			}
		else if(refcode.equalsIgnoreCase("14002069") == true) {
			cage = "CEC";

		}
		
		// Confirmation panel shown before any numbered step, with Previous disabled. setCommonSubs
		// returns the bean to show, which is cast back and replaces the local reference.
		TextAndRadiobuttonGroupDataBean bean = new PBCommonDeactivateAndPowerOff();
        bean.disablePreviousButton();
        bean = (TextAndRadiobuttonGroupDataBean)setCommonSubs(bean);
        // If this panel cannot be shown, the method returns at once, so no delay status is written
        // and no step runs.
        try
        {
            // Tell the GenericGui to show this panel to the client side for the answer
            bean = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                bean.getTemplateName(),
                bean,
                dataMap);
        }
        catch (Exception e)
        {
            Trace.trace("XRVPBIPT", "<-! guiHandle.replace exception caught: " + e);
            Trace.trace("XRVPBIPT", e);
            Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
            return;
        }
       
        // If the user picked Delay, then this needs to be reflected in the STS via 
        // SD.DELAY.
        if (!bean.isFirstRadioButtonSelected())
        {
                    // Both variables are set inside one try, so if the first setValue throws, the
                    // overall status is left unchanged. The failure is only traced. The method
                    // then ends without running any step, because the step loop sits inside the
                    // branch below.
                    try {
                    // Record the user's selection
                    Context context = (Context) dataMap.get("STS_CONTEXT");
                    context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
                    // Set the variable that indicates the delay
                    context.getVariable( SD.OVERALL_STATUS_VARIABLE).setValue( SD.DELAY);
                    }
                    catch (Exception e) {
                    Trace.trace("XRVPBIPT", "<-! PIDefaultBpaFru.displayServiceEffect" +
                    	" exception caught setting OVERALL_STATUS to DELAY: " + e);
                    Trace.trace("XRVPBIPT", e);
                }
        }
        Trace.trace("XRVPBIPT", "<- DefaultNonConcurrentCecFru.displayServiceEffect");

        // Obtain results of the user query
        if ( bean.isFirstRadioButtonSelected())
        {
       
        // Start the isolation procedure at step 10
        setNextStep(10);

		PIIsolateUtility utility = new PIIsolateUtility();
		
		
		// When a FRU list is present, the BPC service lock is taken first and released in the
		// finally block. Each outer, inner or rear MDA and each BPF in the list is deactivated at
		// element level, and FRUs of other types are passed over.
		if (fruList != null) {
			
			try {
				
				
				if (bpcFru != null) {
					bpcFru.setServiceLock(dataMap);
					System.out.print("*******bpcFruLock" +bpcFru);
				}
				// Returning here still runs the finally block, so a lock taken just above is
				// released before the method exits.
				if(utility.isDelay(dataMap)) {
				
				return;
				}
				
				Iterator ite = fruList.iterator();
				while(ite.hasNext()) {
					nextFru = (Fru) ite.next();
					System.out.print("********nextFru" +nextFru);
					Trace.trace("XRVPBIPF", "  processing FRU: " + nextFru);

				// Deactivate each MDA or BPF FRU in the list.
				
					if (nextFru instanceof SqHOuterMda) {

					nextFru.elementLevelDeactivate(dataMap);
					System.out.print("********SqHOuterMda" +nextFru);
					
					} else if (nextFru instanceof SqHInnerMda) {
					nextFru.elementLevelDeactivate(dataMap);
					} else if (nextFru instanceof SqHRearMda) {

					nextFru.elementLevelDeactivate(dataMap);
					}else if (nextFru instanceof PIBPABpf) {

						nextFru.elementLevelDeactivate(dataMap);

					} 

			}	// while loop for next fru

			}	// try
			catch (Exception e) {
				// An exception from one deactivation stops the remaining FRUs but not the
				// procedure: it is traced, the lock is released in finally, and control continues
				// to the step loop.
				Trace.trace("XRVPBIPT", "<- ??? PIBPAIsolateAirMissing::start" +
					" Exception caught - exiting ");
				Trace.trace("XRVPBIPT", e);			
			}	// catch
			finally {
				if (bpcFru != null) {
					try {
						bpcFru.resetServiceLock(dataMap);
						System.out.print("********bprFru3release");
					}
					catch (Exception toss) {
						Trace.trace("XRVPBIPT", "PIBPAIsolateAirMissing::start" +
							" exception caught in unlock (ignoring)");
						Trace.trace("XRVPBIPT", toss);
					}
				}
		}
	}	// if(fruList != null) 
		
		
		
	

		
		// Each pass records the current step, runs one case that sets the next step, then records
		// the previous step. The loop ends when getNextStep returns 0, which only steps 995, 996,
		// 999, 9999 and the default case set. The start value is the literal 10, the same value
		// passed to setNextStep above.
		for (int procStep = 10; procStep != 0; procStep = getNextStep()) {
			setCurrentStep(procStep);
			// For example, answering first at steps 20, 30, 50 and 70 visits 10, 15, 20, 30, 50,
			// 70, 90 and 999, and ends without marking the problem fixed. A second answer at step
			// 20 goes 20, 40, 996 and sets PROBLEM_FIXED.
			switch (procStep) {
				

			    case 10: // Display this callout and tell the user the status
				
					Trace.trace("XRVPBIPF", " Step 10");
					
					// Panel beans are created at most once per call and kept in locals, so a step
					// visited again in the same run reuses its bean. For step 10 the map is
					// attached only when the bean is created.
					if (bean10 == null) {
						bean10 = new PBBulkPower0103Isolate10();
						bean10.setDataMap(hmFruInfo);}
						
							bean10.disablePreviousButton();
							try {
									// The cage name is placed in the map before replace is called,
									// so "cageloc" is filled when the panel is shown. For an
									// unmatched refcode the value is null.
									hmFruInfo.put("cageloc", cage );
							
									// Tell the GenericGui to show this panel to the client side for the answer
									bean10 =(PBBulkPower0103Isolate10)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
									bean10.getTemplateName(), bean10, dataMap);
												
								} 
							
							catch (Exception e) {
								Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
								Trace.trace("XRVPBIPF", e);
								Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
								return;
								}
							 setNextStep(15);
							break;
							
							
				// Pass-through step that shows no panel and goes straight to 20.
				case 15:
						Trace.trace("XRVPBIPF", " Step 15");
						setNextStep(20);
						break;
				
				
				case 20:
					
					Trace.trace("XRVPBIPF", " Step 20");
					if (bean20 == null) {
						bean20 = new PBBulkPower0103Isolate20();
						}
			
						// Steps 20 and 50 attach the map on every visit; the other panel steps
						// attach it only when their bean is created.
						bean20.setDataMap(hmFruInfo);
						bean20.disablePreviousButton();
						try {
								// side is null for the CEC refcode and for any unmatched refcode,
								// so "sideloc" is then mapped to null.
								hmFruInfo.put("sideloc",side);	
						// Tell the GenericGui to show this panel to the client side for the answer
								bean20 =(PBBulkPower0103Isolate20)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
										bean20.getTemplateName(), bean20, dataMap);
							
								}
							catch (Exception e) {
								Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
								Trace.trace("XRVPBIPF", e);
								Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
								return;
								}
					
					// First option leads to step 30; any other answer leads to step 40.
					if (bean20.isFirstRadioButtonSelected()) {
						setNextStep(30);}
					else {
						setNextStep(40);}
					
					break;
					
				case 30:
						
						Trace.trace("XRVPBIPF", " Step 30");
						
						
						if (bean30 == null) {
							bean30 = new PBBulkPower0103Isolate30();
							bean30.setDataMap(hmFruInfo);}
							
							bean30.disablePreviousButton();
								try {
									
								// Tell the GenericGui to show this panel to the client side for the answer
								bean30 =(PBBulkPower0103Isolate30)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
								bean30.getTemplateName(), bean30, dataMap);
									
								} 
							
								catch (Exception e) {
									Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
									Trace.trace("XRVPBIPF", e);
									Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
									return;
								}
								// First option leads to step 50; any other answer leads to step
								// 60.
								if(bean30.isFirstRadioButtonSelected()) {
									setNextStep(50);}
							
									else
										setNextStep(60);
										break;
			    
				case 40:
					Trace.trace("XRVPBIPF", " Step 40");
					if (bean40 == null) {
						 bean40 = new PBBulkPower0103Isolate40();
						 bean40.setDataMap(hmFruInfo);}
						 bean40.disablePreviousButton();
						try {
							 bean40 =(PBBulkPower0103Isolate40)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
							 bean40.getTemplateName(), bean40, dataMap);
						}
						catch (Exception e) {
								Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
								Trace.trace("XRVPBIPF", e);
								Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
								return;
						}
						// Step 40 always ends through 996, which marks the problem fixed.
						setNextStep(996);
				break;
				                
				
				case 50:
					
					Trace.trace("XRVPBIPF", " Step 50");
					
					if (bean50 == null) {
						bean50 = new PBBulkPower0103Isolate50();
						}
			
						bean50.setDataMap(hmFruInfo);
						bean50.disablePreviousButton();
						try {
					
						// Tell the GenericGui to show this panel to the client side for the answer
								bean50 =(PBBulkPower0103Isolate50)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
										bean50.getTemplateName(), bean50, dataMap);
								}
							
							catch (Exception e) {
								Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
								Trace.trace("XRVPBIPF", e);
								Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
								return;
								}
					
					// First option leads to step 70; any other answer goes to 996 and marks the
					// problem fixed.
					if (bean50.isFirstRadioButtonSelected()) {
						setNextStep(70);}
					else 
						setNextStep(996);
					break;
			    	
				
				case 60:
						Trace.trace("XRVPBIPF", " Step 60");
						if (bean60 == null) {
							bean60 = new PBBulkPower0103Isolate60();
							bean60.setDataMap(hmFruInfo);}
							
							bean60.disablePreviousButton();
							try {
									// Tell the GenericGui to show this panel to the client side for the answer
									bean60 =(PBBulkPower0103Isolate60)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
									bean60.getTemplateName(), bean60, dataMap);
								} 
							
								catch (Exception e) {
									Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
									Trace.trace("XRVPBIPF", e);
									Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
									return;
									}
										// Step 60 always ends through 996, which marks the problem
										// fixed.
										setNextStep(996);
										break;
				
				case 70:  
						Trace.trace("XRVPBIPF", " Step 70");
						if (bean70 == null) {
							bean70 = new PBBulkPower0103Isolate70();
							bean70.setDataMap(hmFruInfo);}
							
							bean70.disablePreviousButton();
							try {
								// Tell the GenericGui to show this panel to the client side for the answer
									bean70 =(PBBulkPower0103Isolate70)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
									bean70.getTemplateName(), bean70, dataMap);						
								} 
						
									catch (Exception e) {
										Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
										Trace.trace("XRVPBIPF", e);
										Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
										return;
										}
										// First option leads to step 90; any other answer leads to
										// step 100.
										if(bean70.isFirstRadioButtonSelected()) {
											setNextStep(90);}
						
											else
												setNextStep(100);
											break;
			
				
				
				// Shows its panel and always continues at 996.
				case 80:  
							Trace.trace("XRVPBIPF", " Step 80");
							if (bean80 == null) {
								bean80 = new PBBulkPower0103Isolate80();
								bean80.setDataMap(hmFruInfo);}
								
								bean80.disablePreviousButton();
								try {
								// Tell the GenericGui to show this panel to the client side for the answer
										bean80 =(PBBulkPower0103Isolate80)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
										bean80.getTemplateName(), bean80, dataMap);
											
									}
									
									catch (Exception e) {
										Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
										Trace.trace("XRVPBIPF", e);
										Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
										return;
									}
											setNextStep(996);
											
								break;

				case 90:  
									Trace.trace("XRVPBIPF", " Step 90");
									if (bean90 == null) {
										bean90 = new PBBulkPower0103Isolate90();
										bean90.setDataMap(hmFruInfo);}
										
										bean90.disablePreviousButton();
										try {
													// Tell the GenericGui to show this panel to the client side for the answer
											bean90 =(PBBulkPower0103Isolate90)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
											bean90.getTemplateName(), bean90, dataMap);
												
											}
												
											catch (Exception e) {
													Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
													Trace.trace("XRVPBIPF", e);
													Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
													return;
											   }
													// Step 999 ends the loop without changing the
													// overall status.
													setNextStep(999);
													
													break;
							
				case 100:  
										Trace.trace("XRVPBIPF", " Step 100");
										if (bean100 == null) {
											bean100 = new PBBulkPower0103Isolate100();
										bean100.setDataMap(hmFruInfo);	}
										
										bean100.disablePreviousButton();
										try {
													// Tell the GenericGui to show this panel to the client side for the answer
														bean100 =(PBBulkPower0103Isolate100)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
														bean100.getTemplateName(), bean100, dataMap);
														
												}
												
												catch (Exception e) {
													Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
													Trace.trace("XRVPBIPF", e);
													Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
													return;
												}
														// Step 995 ends the loop without changing the
														// overall status.
														setNextStep(995);
													
														break;			
												
				case 110:  
									Trace.trace("XRVPBIPF", " Step 110");
									if (bean110 == null) {
									bean110 = new PBBulkPower0103Isolate110();
									bean110.setDataMap(hmFruInfo);	}
										
											bean110.disablePreviousButton();
											try {
													// Tell the GenericGui to show this panel to the client side for the answer
														bean110 =(PBBulkPower0103Isolate110)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
														bean110.getTemplateName(), bean110, dataMap);
													
												}
												
											catch (Exception e) {
													Trace.trace("XRVPBIPF", "<-! guiHandle.replace exception caught: " + e);
													Trace.trace("XRVPBIPF", e);
													Trace.trace("XRVPBIPT","<- PIIsolateAirMissing::start");
													return;
												}
											// First option ends through 995. Any other answer goes
											// back to step 40, which reuses bean40 if it already
											// exists.
											if(bean110.isFirstRadioButtonSelected()) 
													setNextStep(995);
													else
														setNextStep(40);
													break;
				
				case 995:  
						Trace.trace("XRVPBIPF", " Step 995");
						setNextStep(0);
						break;														
				// Of the terminal steps, only this one writes PROBLEM_FIXED to the overall status.
				// A failure to write it is traced, and the loop still ends.
				case 996:  
					Trace.trace("XRVPBIPF", " Step 996");
					try	{
							Context c = (Context) dataMap.get("STS_CONTEXT");
							c.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.PROBLEM_FIXED);
						}
						catch (Exception e)	{
						Trace.trace("XRVPBIPF", "<-! setValue( SD.PROBLEM_FIXED)"
							+ " exception caught: " + e);
						Trace.trace("XRVPBIPF", e);
					}
					setNextStep(0);
					break;

				case 999:  
					Trace.trace("XRVPBIPF", " Step 999");
					setNextStep(0);
					break;
				
				case 9999:  
					Trace.trace("XRVPBIPF", " Step 9999");
					setNextStep(0);
					break;
					
				// A step value with no case ends the loop instead of repeating an unknown step.
				default: // This should never happen...
					Trace.trace("XRVPBIPF", " Default step");
					setNextStep(0);
					break;
			
			}	// end switch()
			// Set after the case has run, so while a case runs, the previous-step value still
			// names the step before it.
			setPreviousStep(procStep);
			
		}
		// Reached only on the agreed path once the loop finishes; the delay path and every early
		// return skip this exit trace.
		Trace.trace("XRVPBIPT", "<- PIIsolateAirMissing::start");
		}
		}
}	// end PIIsolateAirMissing
