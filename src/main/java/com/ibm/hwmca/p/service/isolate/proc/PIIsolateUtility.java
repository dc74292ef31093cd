/*
 * Helper methods for bulk power isolate procedures, keeping no instance state beyond static
 * constants, so any instance behaves the same as another. Each method gets what it needs from the
 * caller's data map: DISPLAY_HANDLE, STS_CONTEXT, PROBLEM_MONITOR or FRU_LIST_CONTROLLER.
 * checkRefcode blocks the calling thread for three minutes behind a busy dialog while a problem
 * monitor runs, then looks for a given refcode among the detected problems. reorganizeFrulist
 * passes a chosen FRU list to the FRU list controller and sets the session's overall status to
 * SWITCH_FRUS. activate and deactivate overwrite a FRU's LOCATION property before acting on it.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.FruListController;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListControllerException;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.ValueException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
<p>
The utility functions for isolate procedures: location handling,
FRU activation and deactivation, FRU list reordering and
refcode checking.
*/
public class PIIsolateUtility {
        private static final String TRACE_MASKT = "XRVPPOST";
        /**
         * Tags every failure trace in this class.
         */
        private static final String TRACE_MASKF = "XRVPPOSF";
        private static final String TRACE_MASKD = "XRVPPOSD";

        // returns the part of the location before the first '-'
        public String getLocationTrunk(String location) {
                // Cuts at the first '-' only: "U1-P2-C3" gives "U1", and a location without '-'
                // comes back unchanged. location must not be null.
                int dash = 0;  
                if((dash = location.indexOf('-'))!= -1) {
                        location = location.substring(0,dash); 
                }       

                return location;
        }

        /**
         * The LOCATION property is overwritten before deactivation and keeps the new value even if
         * deactivation fails. Failures are traced and swallowed, so the caller gets no sign of
         * them.
         */
        public void deactivate(Map dataMap,DefaultFru currentfru,String location){

                                        try {
					currentfru.getProperties().put("LOCATION", location);
                                         	currentfru.elementLevelDeactivate(dataMap);		
					} catch(Exception e) {
						Trace.trace(TRACE_MASKF, "   elementLevelDeactivate exception caught: "+e);
						Trace.trace(TRACE_MASKF, e);
					        System.out.print("********FruException");
						return;
					}   

             }
        /**
         * Works like deactivate but calls elementLevelActivate; the LOCATION overwrite stays
         * whether or not activation succeeds.
         */
        public void activate(Map dataMap,DefaultFru currentfru,String location){
        	 		try {
				    	  currentfru.getProperties().put("LOCATION", location);
					  currentfru.elementLevelActivate(dataMap);		
				 	} catch(Exception e) {
						Trace.trace(TRACE_MASKF, "   elementLevelActivate exception caught: "+e);
						Trace.trace(TRACE_MASKF, e);
					        System.out.print("********AFruException");
						return;
					}
             }
	/**
	 * FRU_LIST_CONTROLLER must be in the map. A FruListControllerException from modify is traced
	 * and swallowed.
	 */
	public void reorganizeFrulist(java.util.Map dataMap, List frulist)
        {
                FruListController flc =
                (FruListController) dataMap.get("FRU_LIST_CONTROLLER");
                try {
                // If modify throws, the status change that follows is skipped. A ValueException
                // from setting the status is only traced.
                flc.modify(frulist, 1, dataMap);
                // the FRUs that the procedure found are selected and exchanged next, in place of the procedure
                ((Context) dataMap.get("STS_CONTEXT")).getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SWITCH_FRUS);
                }
                catch(FruListControllerException fruListExcept){
                        Trace.trace(TRACE_MASKF, "   reorganizeFrulist modify exception caught: "+fruListExcept);
                        Trace.trace(TRACE_MASKF, fruListExcept);
                }
                catch(ValueException valueExcept){
                        Trace.trace(TRACE_MASKF, "   reorganizeFrulist setValue exception caught: "+valueExcept);
                        Trace.trace(TRACE_MASKF, valueExcept);
                }
        }
	// watches for new problems for three minutes and reports whether one with the given refcode showed up
	public boolean checkRefcode(Map dataMap, String ref) { 	
                                        String refcode = null;
	                                ProblemMonitor pm = null;
					// PROBLEM_MONITOR must be in the map. The monitor is cleared and started,
					// stopped after the wait, and only read after it is stopped.
					pm = (ProblemMonitor)dataMap.get("PROBLEM_MONITOR");
					System.out.print("pm******"+pm);
					pm.clear();
                                        pm.start();
					try {
					showBusy(dataMap, new LocalizableText("Please wait for 3 minutes."));
                                        // Waits 180000 ms, which is three minutes. An interrupt
                                        // ends the wait early without notice, and the busy dialog
                                        // is destroyed in either case.
                                        Thread.sleep(180000);
					}
					catch (InterruptedException toss) {/*intentional*/}
					finally {destroyBusy(dataMap);}
					pm.stop();
                                        List probs =  pm.getDetectedProblems();
                                        System.out.print("probs******"+probs);

                                        if(probs != null) {
                                                for (Iterator iter = probs.iterator(); iter.hasNext();) {
                                                        // Each detected entry is an Object[] whose element 0
                                                        // is the CommonProblem.
                                                        Object[] pair = (Object[])iter.next();
                                                        CommonProblem cp = null;
                                                        cp = (CommonProblem)pair[0];
					                refcode = cp.getRefcode();
                                                        System.out.print("refcode******"+refcode);
					                // The comparison ignores case, and the break leaves refcode
					                // holding the match.
					                if(refcode != null && refcode.equalsIgnoreCase(ref)) 	break;

                                                }

                                        }
                                        // The refcode is tested again because, after the loop, it
                                        // holds the last problem's refcode when nothing matched,
                                        // or null when the list was empty or null. A null ref
                                        // never matches. Example: ref "X" with detected refcodes
                                        // "y" then "x" breaks on "x" and returns true.
                                        if(refcode != null && refcode.equalsIgnoreCase(ref)) 	{

	                                        System.out.print("returnTrue******");
						return true;
					}
					else 	{
	                                        System.out.print("returnfalse******");
						return false;
					}
	}
	/**
	 * Any exception, including one caused by a missing DISPLAY_HANDLE, is swallowed, so a dialog
	 * failure never stops the caller.
	 */
	public static void showBusy(Map dataMap, LocalizableText msg) {
		try {
			GenericGui guiHandle = (GenericGui)dataMap.get("DISPLAY_HANDLE");
			guiHandle.showBusyDialog(new LocalizableText("Verification progress"), 
						msg, dataMap);
		}
		catch (Exception toss) {/*intentional*/}
	}

	/**
	 * Closing the dialog is handled the same way, so it is safe to call from a finally block.
	 */
	public static void destroyBusy(Map dataMap) {
		try {
			GenericGui guiHandle = (GenericGui)dataMap.get("DISPLAY_HANDLE");
			guiHandle.destroyBusyDialog(dataMap);
		}
		catch (Exception toss) {/*intentional*/}
	}
	/**
	 * Returns true only when the session's overall status equals SD.DELAY; STS_CONTEXT must be in
	 * the map.
	 */
	public boolean isDelay(Map dataMap) {	

		Context c = (Context)dataMap.get("STS_CONTEXT");
		if(c.getVariable(SD.OVERALL_STATUS_VARIABLE).getValue().equals(SD.DELAY)){
					
                 	return true;
	   	}

		 else {
		
			return false;
		}
    }


}
