package com.ibm.hwmca.p.service.serviceaction.utils.effectors;

import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;

import java.util.Map;

/**
 * Wait for power on pulse.
 */
public class PIPowerOnWaitOnlyVerify implements Effector {
	
    private static final String TRACE_MASKT = "XRVXWO_T";
    private static final String TRACE_MASKF = "XRVXWO_F";
    private static final String TRACE_MASKD = "XRVXWO_D";

    /** A list of Strings used as progress indicators when waiting */
    private static final LocalizableText[] progressIndicators =
    {
        new LocalizableText("Started"),
        new LocalizableText("25 percent complete"),
        new LocalizableText("50 percent complete"),
        new LocalizableText("75 percent complete"),
        new LocalizableText("Complete")
    };

    /* ---------------------------------------------------------------- */
    /*  fire()                                                          */
    /* ---------------------------------------------------------------- */
    public void fire(Context context) throws EffectorException {
        Trace.trace(TRACE_MASKT,  "-> PIPowerOnWaitOnlyVerify.fire");
        
        try {
            // Get the userData map (always there) for usage later.
            Map userData = context.getUserData();

            // The overall status is set to CONTINUE before the wait. An interrupted wait returns
            // normally, so the status stays CONTINUE in that case too.
            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);

            // Wait 3 minutes for the Power On pulse, showing a busy dialog.
            waitWithBusy(userData, 
            		     3 * 60, new LocalizableText("Power On Utility"));
        } catch (Exception e) {
            // Any failure, including a missing status variable, is traced and rethrown wrapped in
            // an EffectorException.
            Trace.trace(TRACE_MASKT,  "<-! PIPowerOnWaitOnlyVerify.fire, exception caught: "+e);
            Trace.trace(TRACE_MASKT, e);
            throw new EffectorException(e);
        }
        
        Trace.trace(TRACE_MASKT,  "<- PIPowerOnWaitOnlyVerify.fire");
    } // end fire

    /* ---------------------------------------------------------------- */
    /*  waitWithBusy()                                                  */
    /* ---------------------------------------------------------------- */
    private static void waitWithBusy(Map userData, 
    		                         int secsToWait,
    		                         LocalizableText busyDialogHeading) {
        
        // A zero or negative wait returns at once and shows no dialog.
        if (secsToWait <= 0) {
            return;
        }

        try {
            // Display a busy dialog for each progress step except the last
            int secsToSleep = secsToWait / (progressIndicators.length - 1);

            // Integer division splits the wait over the four steps that sleep before "Complete".
            // For 180 seconds that is 180 / 4 = 45 per step, so 4 x 45 + 1 = 181
            // seconds in all. A wait under 4 seconds gives 0 per step.
            int i = 0;
            
            // Covers every indicator except "Complete", which is shown after the loop.
            for (i = 0; i < (progressIndicators.length) - 1; i++) {
                showBusy(userData, 
                		 new LocalizableText("Power on in progress:  " + progressIndicators[i].toString()), 
                		 busyDialogHeading);

                Thread.sleep(secsToSleep * 1000);
                // Each dialog is destroyed before the next one is shown, so only one busy dialog
                // is open at a time.
                destroyBusy(userData);
            }

            // Show the last dialog outside the loop (for a dialog with 100% displayed).
            showBusy(userData, 
            		 new LocalizableText("Power on progress:  Complete"), 
            		 busyDialogHeading);

            // Sleep long enough to have the last dialog displayed for a second
            Thread.sleep(1000);

        } catch (InterruptedException e) {
            // Stop waiting when interrupted.
        } finally	{
            // Runs after an interruption as well, so the last dialog is always removed. An
            // interruption ends the wait early without reporting an error to the caller.
            destroyBusy(userData);
        }
    }
    
    /* ---------------------------------------------------------------- */
    /*  showBusy()                                                      */
    /* ---------------------------------------------------------------- */
    private static void showBusy(Map userData,
    		                     LocalizableText msg,
    		                     LocalizableText heading) {
    	
        try {
            // A missing or wrongly typed DISPLAY_HANDLE is ignored, so the wait goes on without
            // dialogs.
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.showBusyDialog(heading, msg, userData);
        } catch (Exception e) {
        }
        
    } // end showBusy
    
    /* ---------------------------------------------------------------- */
    /*  destroyBusy()                                                   */
    /* ---------------------------------------------------------------- */
    private static void destroyBusy(Map userData) {
        try {
            // Failures here are ignored for the same reason, so closing a dialog that is not
            // showing does no harm.
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception e) {
        }
    } // end destroyBusy
   
} // end class PIPowerOnWaitOnlyVerify
