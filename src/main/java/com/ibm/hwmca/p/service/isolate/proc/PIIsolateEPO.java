/*
 * Runs a guided isolation procedure for a UEPO-related bulk power problem as a numbered step
 * machine, showing one panel bean per step through the display handle taken from the data map.
 * Before the steps it saves the problem's refcode and builds a cage label from the first
 * GenericBpaFru in FRU_LIST, which reaches the panels through the shared hmFruInfo map. Step 30
 * locks and deactivates the first PIBPAUepo, and step 50 reactivates it after a 90 second wait,
 * releases the lock and checks the refcode. Step 20's second choice, step 60 and step 70 each pass
 * a filtered FRU subset to reorganizeFrulist when FRU_LIST is present, then go to step 999, which
 * ends the loop.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIBPABpc;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAUepo;
import com.ibm.hwmca.p.service.bpa.fru.PIBPAUepoCable;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0104Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0104Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0104Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0104Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0104Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0104Isolate60;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0104Isolate70;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * setCurrentStep, setNextStep, getNextStep and setPreviousStep are not declared here and come from
 * the superclass chain; this class only supplies the step sequence in start.
 */
public class PIIsolateEPO extends PIDefaultBpaIsolateProc {
	
	/**
	 * dataMap must carry DISPLAY_HANDLE and PROBLEM; cp.getRefcode() is called without a null
	 * check, so a missing PROBLEM throws a NullPointerException before any panel is shown, while
	 * FRU_LIST may be absent.
	 */
	public void start(Map dataMap) {

		PBBulkPower0104Isolate10 bean10 = null;
		PBBulkPower0104Isolate20 bean20 = null;
		PBBulkPower0104Isolate30 bean30 = null;
		PBBulkPower0104Isolate40 bean40 = null;
		PBBulkPower0104Isolate50 bean50 = null;
		PBBulkPower0104Isolate60 bean60 = null;
		PBBulkPower0104Isolate70 bean70 = null;
		String side = null;
		String tms = null;
		String cage = null;		
		String location = null;
		String loc = null;
		String refcode = null;
		// hmFruInfo is the one data map given to every panel bean, so a value put here, such as
		// cageloc, is visible to the panels of all later steps.
		HashMap hmFruInfo = new HashMap();
		PIDefaultBpaFru bpaFru = null;
		Fru fruElement = null;
		Fru nextFru = null;
		PIBPAUepo uepoFru = null;
		List fruList = null;
		// fruElements is never cleared, but in one run only one of steps 20, 60 or 70 fills it,
		// since each of them goes straight to step 999.
		List fruElements = new ArrayList();
			

		Trace.trace("XRVPBIPT","-> PIIsolateEPO::start");

		PIIsolateUtility utility = new PIIsolateUtility ();
		GenericGui guiHandle = 
			(GenericGui) dataMap.get("DISPLAY_HANDLE");
		/*
		 * remember the original refcode for the later repair check
		 */ 
		 
		CommonProblem cp = (CommonProblem)dataMap.get ("PROBLEM");
		
		// Kept in a local so step 50 can compare against it after the element has been
		// reactivated.
		refcode = cp.getRefcode ();
		
		System.out.print ("*********oldrefcode"+refcode);
		
		fruList = (List)dataMap.get ("FRU_LIST");
		if (fruList != null) {
				for (Iterator it = fruList.iterator(); it.hasNext();) {
					nextFru = (Fru) it.next();
					Trace.trace("XRVPBIPF","  processing FRU: " + nextFru);
					
				/*
				 * for location for panel
				 */
                if (! (nextFru instanceof GenericBpaFru))
                    continue;
                
                // Only GenericBpaFru entries get this far; the later getSide call casts this same
                // object to PIDefaultBpaFru.
                fruElement = nextFru;
                
                // A failure reading LOCATION is traced and leaves location null, which skips the
                // cage label below.
                try {
             
                    location = (String) fruElement.getProperties().
                        get("LOCATION");
                    
                }
                catch (Exception e) {
                    Trace.trace("XRVPBIPF",
                                "<-! location.getPowerDomain exception caught: " +
                                e);
                    Trace.trace("XRVPBIPF", e);

                }
					// Reached only for a GenericBpaFru, so the loop stops at the first such FRU
					// whether or not its LOCATION was read; other entries go through continue.
					break;
				} 			
		   // Without a location, cage stays null and is put into hmFruInfo as cageloc in step 10
		   // unchanged.
		   if (location != null) {	
			tms = utility.getLocationTrunk(location);	
			
			// add frame (Tower) /drawer (Cage) info
				
			side = ((PIDefaultBpaFru)fruElement).getSide();
				
			// Example: if getLocationTrunk returns "U1" and the side is "A", cage becomes "U1 A";
			// with a null side it is just "U1".
			if(side != null) {
				cage = tms.concat(" "+ side);
			}
			else {
				cage = tms;
			}
			
		   }		
			
		  }
        
		else {
			// A missing FRU_LIST only traces an exit message; the step loop still runs with cage
			// null, and the FRU-list work in later steps is skipped.
			Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
		}

		
		
		// The loop runs while step is non-zero and each case picks its successor with setNextStep;
		// the paths are 10, 20, then either 999 or 30, 40, 50, then 60 or 70, then 999.
		int step = 10;
		while (step != 0) {

			setCurrentStep(step);
			
			switch (step) {

			case 10:
				// isolate
				
				Trace.trace("XRVPBIPF"," Step 10");
				if(bean10 == null) {
					bean10 =  new PBBulkPower0104Isolate10();
					bean10.setDataMap(hmFruInfo);
				} 
				
				// Every step disables the Previous button, since the step machine has no path back
				// to an earlier step.
				bean10.disablePreviousButton ();

				try {
					// cageloc is put just before the panel is shown; bean10's data map was set to
					// hmFruInfo when the bean was created.
					hmFruInfo.put("cageloc",cage);
					bean10 = (PBBulkPower0104Isolate10) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
										bean10.getTemplateName(),bean10,dataMap);
				}
				catch (Exception e) {
					Trace.trace("XRVPBIPF",
								"<-! guiHandle.replace exception caught: " +
								e);
					Trace.trace("XRVPBIPF", e);
					Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
					return;
				}
				
				setNextStep(20);
				break;

			case 20:
				// pick pieces
				
				Trace.trace("XRVPBIPF"," Step 20");
				if(bean20 == null) {
					bean20 =  new PBBulkPower0104Isolate20();
				}

				bean20.setDataMap(hmFruInfo);
				bean20.disablePreviousButton();
				
				try {
					// replace returns the bean that was shown, and it replaces the local one, so
					// the radio button check below reads the returned bean.
					bean20 = (PBBulkPower0104Isolate20)
									guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",bean20.getTemplateName(),bean20,dataMap);
				}
				catch (Exception e) {
					Trace.trace("XRVPBIPF",
								"<-! guiHandle.replace exception caught: " +
								e);
					Trace.trace("XRVPBIPF", e);
					Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
					return;
				}
				

				// The first radio button leads on to the deactivate and repair steps; any other
				// choice records the UEPO cable, UEPO and BPC FRUs and ends.
				if (bean20.isFirstRadioButtonSelected() == true) {
					setNextStep(30);
					
				} 
				else {
					if (fruList != null) {
						for (Iterator it = fruList.iterator(); it.hasNext();) {
							nextFru = (Fru) it.next();
							Trace.trace("XRVPBIPF",
										"  processing FRU: " + nextFru);
										
							if (nextFru instanceof PIBPAUepoCable) {
								
							fruElements.add(nextFru);
      				
      				}
      			else if (nextFru instanceof PIBPAUepo) {
										
							fruElements.add(nextFru);
      				
      				
      				} 
						else if (nextFru instanceof PIBPABpc) {
							
						fruElements.add(nextFru);
							
						}
						}
						// Called only when FRU_LIST exists; with no matching FRUs the list passed
						// is empty.
						utility.reorganizeFrulist(dataMap,fruElements);
					}
					setNextStep(999);
				}
				break;

			case 30:
				// device
				
				Trace.trace("XRVPBIPF"," Step 30");
				// Only the first PIBPAUepo is used; location is overwritten with its LOCATION, and
				// a failed read is traced while the FRU is still kept.
				if (fruList != null) {
					for (Iterator it = fruList.iterator(); it.hasNext();) {
						nextFru = (Fru) it.next();
						System.out.print ("*********nextFru"+nextFru);
						Trace.trace("XRVPBIPF","  processing FRU: " + nextFru);
						if (nextFru instanceof PIBPAUepo ) {
						uepoFru = (PIBPAUepo) nextFru;
						System.out.print ("*********uepoFru"+uepoFru);
							try {

								location = (String) ((Fru) uepoFru).getProperties().get("LOCATION");
							} catch (Exception e) {
									Trace.trace("XRVPBIPF",
										"<-! location.getPowerDomain exception caught: "+ e);
									Trace.trace("XRVPBIPF", e);
							}
							break;
						}		   
					}
					
				}	 
				 			
		     try {
			   // With no PIBPAUepo in FRU_LIST, uepoFru stays null and no lock is taken.
			   if (uepoFru != null ) 
				{
					
					// The service lock is taken before deactivation and released in step 50 after
					// reactivation, or when start returns early, so it covers the whole time the element is down.
					uepoFru.setServiceLock(dataMap);
					System.out.print ("*******uepoFruLock"+uepoFru);
				}
				// When isDelay reports true the procedure stops here, releasing the lock first,
				// before any deactivation or panel.
				if (utility.isDelay(dataMap))
				{
					if (uepoFru != null) {
						uepoFru.resetServiceLock(dataMap);
					}
					return;
				}
				try { 
					// A deactivation failure releases the lock and ends start, so panel 30 is
					// shown only after elementLevelDeactivate returns normally.
					uepoFru.elementLevelDeactivate(dataMap);
				} catch (Exception e) {
					Trace.trace("XRVPBIPF","   elementLevelDeactivate exception caught: "+e);
					Trace.trace("XRVPBIPF", e);
					System.out.print ("********FruException");
					if (uepoFru != null) {
						uepoFru.resetServiceLock(dataMap);
					}
					return;
				}
						
	          	
				} 
				catch (Exception e) {
					Trace.trace("XRVPBIPT", "<- ??? PIIsolateEPO::start Exception caught - exiting ");
					Trace.trace("XRVPBIPT", e);
					// A failure while resetting the lock is traced and swallowed so that start
					// still returns from this handler.
					try {
						if (uepoFru != null) {
							uepoFru.resetServiceLock(dataMap);
						}
					} catch (Exception toss) {
						Trace.trace("XRVPBIPT", toss);
					}
					return;
				}
				
				if(bean30 == null) {
					bean30 =  new PBBulkPower0104Isolate30();
					bean30.setDataMap(hmFruInfo);
				} 
				
				bean30.disablePreviousButton();
				try {
					bean30 = (PBBulkPower0104Isolate30)
								guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",bean30.getTemplateName(),bean30,dataMap);
				}
				catch (Exception e) {
					Trace.trace("XRVPBIPF",
								"<-! guiHandle.replace exception caught: " +
								e);
					Trace.trace("XRVPBIPF", e);
					Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
					return;
				}
				setNextStep(40);
				break;

			case 40:
				// confirm repair

				Trace.trace("XRVPBIPF"," Step 40");
				if(bean40 == null) {
					bean40  =  new PBBulkPower0104Isolate40();
					bean40.setDataMap(hmFruInfo);
				} 

				bean40.disablePreviousButton ();
				
				try {
					bean40 = (PBBulkPower0104Isolate40)
								guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",bean40.getTemplateName(),bean40,dataMap);
				}
				catch (Exception e) {
					Trace.trace("XRVPBIPF",
								"<-! guiHandle.replace exception caught: " +
								e);
					Trace.trace("XRVPBIPF", e);
					Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
					return;
				}
				setNextStep(50);
				break;
				
			case 50:
			{
				// verify repair

				Trace.trace("XRVPBIPF"," Step 50");
				if(bean50 == null) {
					bean50 = new PBBulkPower0104Isolate50 ();
					bean50.setDataMap(hmFruInfo);
					}

				bean50.disablePreviousButton();
				
				try {
					bean50 = (PBBulkPower0104Isolate50)
								guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",bean50.getTemplateName(),bean50,dataMap);
				}
					catch (Exception e) {
					Trace.trace("XRVPBIPF",
								"<-! guiHandle.replace exception caught: " +
								e);
					Trace.trace("XRVPBIPF", e);
					Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
					return;
				}
				
				// BusyMessage Interrupt
				Trace.trace("XRVPBIPF"," Step 55");
				
				// The busy message covers a fixed 90000 ms sleep; an interrupt ends the wait early
				// without error, and destroyBusy in finally removes the message either way.
				try {
					// Show busy.
					PIIsolateUtility.showBusy(dataMap,new LocalizableText("Please wait for 90 seconds."));
					//sleep for at least 90 seconds
					Thread.sleep(90000);
				} catch (InterruptedException e) {
				} finally {
					PIIsolateUtility.destroyBusy(dataMap);
				}
				

				/*
				 *  activate 
				 */	
				 	
            
	         try {
							// Reactivation follows the wait; if it throws, the lock is reset and
							// start returns before the refcode check.
							uepoFru.elementLevelActivate(dataMap);    
								 
			} catch (Exception e) {
				Trace.trace("XRVPBIPF",
									"   elementLevelActivate exception caught: " + e);
				Trace.trace("XRVPBIPF", e);
				System.out.print ("********AFruException");
				try {
					uepoFru.resetServiceLock(dataMap);
				} catch (Exception toss) {
					Trace.trace("XRVPBIPT", toss);
				}
				return;
			}
 		 
			
			// Reached only after a successful activation; an unlock failure is traced and ignored
			// so the refcode check still runs.
			if (uepoFru != null) {

					 
						try {
							uepoFru.resetServiceLock(dataMap);
							System.out.print ("********bprFru3release");
						} catch (Exception toss) {
							Trace.trace("XRVPBIPT",
									"PIIsolateEPO::start exception caught in unlock (ignoring)");
							Trace.trace("XRVPBIPT", toss);
						}
			}
				
				/* 
		         * Verifying repair by checking whether the original refcode is reported again
		         */
		        
	            boolean sameref = utility.checkRefcode(dataMap,refcode);
		        // checkRefcode is given the refcode saved at entry; true leads to step 70 and
		        // false to step 60.
		        if (sameref) {
			       setNextStep(70);
			      } else {
			        setNextStep(60);
			      }
			}
			break;		

           case 60:
           // FailCheyenne
			
			Trace.trace("XRVPBIPF"," Step 60");
			if(bean60 == null) {
				bean60 = new PBBulkPower0104Isolate60 ();
				bean60.setDataMap(hmFruInfo);
				}

			bean60.disablePreviousButton();
			
			try {
				bean60 = (PBBulkPower0104Isolate60)
							guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",bean60.getTemplateName(),bean60,dataMap);
			}
				catch (Exception e) {
				Trace.trace("XRVPBIPF",
							"<-! guiHandle.replace exception caught: " +
							e);
				Trace.trace("XRVPBIPF", e);
				Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
				return;
			}
			// Step 60 gathers only PIBPAUepo FRUs, while steps 20 and 70 also take UEPO cables and
			// BPCs.
			if (fruList != null) {
							for (Iterator it = fruList.iterator(); it.hasNext();) {
								nextFru = (Fru) it.next();
								Trace.trace("XRVPBIPF",
											"  processing FRU: " + nextFru);
																				
								 if (nextFru instanceof PIBPAUepo) {
								
								fruElements.add((PIBPAUepo) nextFru);
					  		
					    } 
							
							}
							utility.reorganizeFrulist(dataMap,fruElements);
						}
						setNextStep(999);
			  break;
		  case 70:		  
			// success
			Trace.trace("XRVPBIPF", " Step 70");
			if(bean70 == null) {
				bean70 =  new PBBulkPower0104Isolate70();
				bean70.setDataMap(hmFruInfo);
			}
			bean70.disablePreviousButton ();
			try {
				bean70 = (PBBulkPower0104Isolate70)
					guiHandle.replace( "com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean70.getTemplateName(),bean70, dataMap);
			} catch (Exception e) {
				Trace.trace("XRVPBIPF","<-! guiHandle.replace exception caught: "+ e);
				Trace.trace("XRVPBIPF", e);
				Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
				return;
			}
			 
					// These are three separate if tests, not else-if, so a FRU that matches more
					// than one type check is added once per match.
					if (fruList != null) {
							for (Iterator it = fruList.iterator(); it.hasNext();) {
								nextFru = (Fru) it.next();
								Trace.trace("XRVPBIPF",
											"  processing FRU: " + nextFru);
																				
								 if (nextFru instanceof PIBPAUepoCable) {
								fruElements.add(nextFru);
					      				
					      } 
					    if (nextFru instanceof PIBPAUepo) {

								fruElements.add(nextFru);
					      				
					      	
					      } 
								if (nextFru instanceof PIBPABpc) {

								fruElements.add(nextFru);
								System.out.print  ("fruElement3******"+fruElements);
								}
							}
							utility.reorganizeFrulist(dataMap,fruElements);
						}
						setNextStep(999);
					 		
		 	
       break;
				
				// 999 is the common end step; setting 0 stops the loop after this pass.
				case 999:
					Trace.trace("XRVPBIPF"," Step 999");
					setNextStep(0);
					break;

				// No step here sets 9999 or any value not handled above; this case and the default
				// also end the loop.
				case 9999:
					Trace.trace("XRVPBIPF"," Step 9999");
					setNextStep(0);
					break;

				default:
					Trace.trace("XRVPBIPF"," Default step");
					setNextStep(0);
					break;
			}
			// Records the step just run and reads back the successor that setNextStep chose inside
			// the switch.
			setPreviousStep(step);// save current step to previous
			step = getNextStep(); // get the next step by 'step' processing
		}

			Trace.trace("XRVPBIPT", "<- PIIsolateEPO::start");
		
	}

}
