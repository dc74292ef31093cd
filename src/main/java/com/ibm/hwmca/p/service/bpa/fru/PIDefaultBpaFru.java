/*
 * Guides the user through the power-off decision for a BPA or BPA-controlled FRU, using the
 * redundancy status that the hardware interface reports for the FRU's location code.
 * displayServiceEffect queries getServiceEffect, records the answer with setRedundancyStatus, and
 * then shows a chain of panels through the GUI handle in userData until it reaches an outcome.
 * Redundancy status and side live in one DefaultBpaFru delegate, which the get and set methods
 * below share. getSide works out a side from the location code on first use and stores it in that
 * delegate.
 */
package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.panel.TextGraphicAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.panel.PBBPAConfirmPowerOff;
import com.ibm.hwmca.p.service.bpa.panel.PBBPAPowerOff;
import com.ibm.hwmca.xfw.service.PETrace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPACheckFrontLeds10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPACheckRearLeds10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAConfirmContinue;
import com.ibm.hwmca.xfw.service.managedsystem.fru.BpaResidentFru;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultBpaFru;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.hwmca.xfw.service.managedsystem.fru.GenericBpaFru;

import java.util.Map;

/**
 * This is the default FRU implementation for a BPA or BPA-controlled FRU.
 */
public abstract class PIDefaultBpaFru
  extends DefaultFru
  implements GenericBpaFru {

  /**
   * Delegate that holds the redundancy status and side. The constructor creates it, and every
   * GenericBpaFru method below forwards to it.
   */
  protected DefaultBpaFru bpaFruImpl; 
  protected static final String TRACE_MASKT = "XRVPBPAT"; // Trace
  protected static final String TRACE_MASKF = "XRVPBPAF"; // For FRU details
  protected static final String TRACE_MASKD = "XRVPBPAD"; // Data

  public PIDefaultBpaFru() {
    bpaFruImpl = new DefaultBpaFru();
  }


  /**
   * The power domain is the FRU's full LOCATION property; userData is not read.
   */
  public String getPowerDomain(Map userData)
    throws ServiceableElementException{
        return (String) getProperty("LOCATION");
  }

    /**
     * Requires userData to hold DISPLAY_HANDLE, the GUI used for every panel, and, on the delay
     * paths, STS_CONTEXT. Any failure while showing a panel or setting a context variable is
     * rethrown as ServiceableElementException, which ends the method with no outcome recorded
     * beyond the last setRedundancyStatus call.
     */
    public void displayServiceEffect(Map userData)
        throws ServiceableElementException {
        Trace.trace(TRACE_MASKT, "-> PIDefaultBpaFru.displayServiceEffect");
        // Full FRU location code
        String sFruLocationCode =
            (String) getProperties().get("LOCATION");
        // "Short" location code: the part after the first hyphen
        final int locStartIndex =
            sFruLocationCode.indexOf('-')+1;
        // With no hyphen, indexOf gives -1, so the start is 0 and the short location is the whole
        // code. For example, "X-P1-C2" gives "P1-C2". A null LOCATION would fail here, before any
        // panel is shown.
        final int locEndIndex = sFruLocationCode.length();
        String sShortLocation =
            sFruLocationCode.substring(locStartIndex, locEndIndex);

        Trace.trace(TRACE_MASKF, "    FRU location is: " + sFruLocationCode);
        Trace.trace(TRACE_MASKF, "    Short FRU location is: " + sShortLocation);

        // Each path for REDUNDANT, DELAY, NOT_REDUNDANT or UNKNOWN sets bDone before the pass
        // ends. So another pass, with a fresh redundancy query, happens only when the hardware
        // returns some other value.
        boolean bDone = false;
        // Repeat until user is done or redundancy is OK
        while(!bDone) {
            String strServiceEffectResult;
            // Test if redundancy allows powering off this FRU's domain
            try {
                // drop a real hardware interface so that getHardwareInterface() establishes a fresh one
                if (    (hardwareInterface != null)
                        && !(hardwareInterface instanceof DummyServiceableElementMaintenance)
                        ) {
                    // Only a real interface is cleared. A DummyServiceableElementMaintenance left
                    // by an earlier failed pass stays in place for the next getHardwareInterface
                    // call.
                    hardwareInterface = null;
                }

                PETrace.petrace(userData, "Testing redundancy status for power FRU location: " + getProperty("LOCATION"));
                // Call getServiceEffect method on hardware interface with FRU location code
                strServiceEffectResult =
                    getHardwareInterface(userData).getServiceEffect(sFruLocationCode);
                PETrace.petrace(userData, "Redundancy status: " + strServiceEffectResult);
            }
            catch(Exception e) {
                // Any failure installs a dummy interface and reports UNKNOWN. That sends control
                // to the power-off confirmation panels below instead of aborting the service
                // action.
                hardwareInterface = new DummyServiceableElementMaintenance();
                strServiceEffectResult = "UNKNOWN";
                PETrace.petrace(userData, "**BPA HARDWARE INTERFACE COULD NOT BE ESTABLISHED** The user is given option to continue with power off.");
            }

            // Set redundancy status of this FRU
            setRedundancyStatus(strServiceEffectResult);
            //
            // Handle REDUNDANT / DELAY
            if (    strServiceEffectResult.equals("REDUNDANT")
                 || strServiceEffectResult.equals(SD.DELAY)
                ) {
                // This ends the loop for REDUNDANT or DELAY. For a BPA-resident FRU, a failed LED
                // check can still turn the result into NOT_REDUNDANT further down.
                bDone = true;
                // BPA-resident FRU: have the user check the LEDs on the other side
                if (this instanceof BpaResidentFru) {

                    // Only REDUNDANT triggers the LED check. A DELAY result ends the method
                    // without showing any panel.
                    if (strServiceEffectResult.equals("REDUNDANT")) {
                        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

                        TextGraphicAndRadiobuttonGroupDataBean checkLeds = null;
                        try {
                            // A front FRU gets the rear-LED panel, and a rear FRU gets the
                            // front-LED panel. An unrecognised short location makes isFront throw,
                            // and that exception is wrapped again here.
                            if(isFront(sShortLocation))                 // Determine position of FRU
                                checkLeds = new PBBPACheckRearLeds10();
                            else
                                checkLeds = new PBBPACheckFrontLeds10();
                        } catch(Exception e) {
                            Trace.trace(TRACE_MASKT, "<-! PIDefaultBpaFru.displayServiceEffect exception caught: "+e);
                            Trace.trace(TRACE_MASKT, e);
                            throw new ServiceableElementException(e);
                        }

                        checkLeds.disablePreviousButton();
                        // setCommonSubs returns the bean to use, so the result is assigned back.
                        // The cast relies on it returning the same panel type.
                        checkLeds = (TextGraphicAndRadiobuttonGroupDataBean) setCommonSubs(checkLeds);

                        try {
                            // replace shows the panel and returns a bean. The radio selection read
                            // next comes from that returned bean, not from the one passed in.
                            checkLeds = (TextGraphicAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                                                                                   checkLeds.getTemplateName(),
                                                                                                   checkLeds, userData);
                        } catch (Exception e) {
                            Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: "+e);
                            Trace.trace(TRACE_MASKT, e);
                            throw new ServiceableElementException(e);
                        }

                        // if the first button is not selected, treat the FRU as not redundant
                        // and fall through to the power off panels
                        if (checkLeds.isFirstRadioButtonSelected()) {
                            bDone = true;

                            // ask the user to confirm continuing
                            TextAndRadiobuttonGroupDataBean continueBean = new PBBPAConfirmContinue();
                            continueBean.disablePreviousButton(); //prevents "Previous" button

                            continueBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(continueBean);

                            try {
                                continueBean =
                                    (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                            continueBean.getTemplateName(),
                                            continueBean,
                                            userData);
                            } catch(Exception e) {
                                Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: "+e);
                                Trace.trace(TRACE_MASKT, e);
                                throw new ServiceableElementException(e);
                            }

                            // second button selection = delay
                            if (!continueBean.isFirstRadioButtonSelected()) {
                                // Changing the local result to DELAY keeps this pass out of the
                                // NOT_REDUNDANT/UNKNOWN block below.
                                strServiceEffectResult = SD.DELAY;
                                setRedundancyStatus(SD.DELAY);

                                try {
                                    // Place user decision in OVERALL_STATUS state variable
                                    Context context = (Context) userData.get("STS_CONTEXT");
                                    // Both the user-selection and the overall-status variables of
                                    // the STS_CONTEXT context get DELAY. A missing context or
                                    // variable shows up as the wrapped exception below.
                                    context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
                                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
                                }
                                catch(Exception e) {
                                    Trace.trace(TRACE_MASKT, "!!! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: "+e);
                                    Trace.trace(TRACE_MASKT, e);
                                    throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: "+e);
                                }
                            }
                        }
                        else {
                            // The LED check failed, so the result is downgraded to NOT_REDUNDANT.
                            // The block below then offers power off in this same pass, and that
                            // block always sets bDone before it exits.
                            bDone = false;
                            strServiceEffectResult = "NOT_REDUNDANT";
                            setRedundancyStatus("NOT_REDUNDANT");
                        }
                    }
                }
            }
            //
            // Handle NOT_REDUNDANT / UNKNOWN
            if (   strServiceEffectResult.equals("NOT_REDUNDANT")
                || strServiceEffectResult.equals("UNKNOWN")
                ) {
                // The power-off panel is shown again whenever the user cancels at the confirmation
                // step. The loop exits only when the user confirms power off or chooses delay, and
                // both choices also set bDone.
                boolean bConfirmDone = false;
                while(!bConfirmDone) {
                    //------ Power off confirmation
                    final GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
                    TextAndRadiobuttonGroupDataBean poBean = new PBBPAPowerOff();
                    poBean.disablePreviousButton(); // prevents "Previous" button
                    poBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(poBean);
                    // Only NOT_REDUNDANT or UNKNOWN can reach this point, so the panel receives
                    // one of those two values.
                    poBean.getDataMap().put("REDUNDANCY_STATUS", strServiceEffectResult);
                    try {
                        poBean =
                            (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                    poBean.getTemplateName(),
                                    poBean,
                                    userData);
                    } catch(Exception e) {
                        Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: "+e);
                        Trace.trace(TRACE_MASKT, e);
                        throw new ServiceableElementException(e);
                    }

                    if(poBean.isFirstRadioButtonSelected()) { // first button selection = "Power Off..."
                        TextAndRadiobuttonGroupDataBean cpoBean = new PBBPAConfirmPowerOff();
                        cpoBean.disablePreviousButton(); // prevents "Previous" button

                        cpoBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(cpoBean);

                        try {
                            cpoBean =
                                (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
                                        cpoBean.getTemplateName(),
                                        cpoBean,
                                        userData);
                        } catch(Exception e) {
                            Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: "+e);
                            Trace.trace(TRACE_MASKT, e);
                            throw new ServiceableElementException(e);
                        }

                        if(cpoBean.isFirstRadioButtonSelected()) { // first button selection = "Continue..."
                            bConfirmDone = true;
                            bDone = true;
                            // A confirmed power off is recorded as REDUNDANT_POWER_OFF, which is
                            // distinct from the REDUNDANT value that the hardware reports.
                            setRedundancyStatus("REDUNDANT_POWER_OFF");
                        } else                                         // second button selection = "Cancel..."
                            bConfirmDone = false;
                    }
                    else {                                       // second button selection = "Delay..."
                        bDone = true;
                        bConfirmDone = true;
                        // As on the LED path, the delay choice is stored both in the FRU's
                        // redundancy status and in the STS_CONTEXT variables.
                        strServiceEffectResult = SD.DELAY;
                        setRedundancyStatus(SD.DELAY);

                        try {
                            // Place user decision in OVERALL_STATUS state variable
                            Context context = (Context) userData.get("STS_CONTEXT");
                            context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
                            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
                        }
                        catch(Exception e) {
                            Trace.trace(TRACE_MASKT, "<-! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: "+e);
                            Trace.trace(TRACE_MASKT, e);
                            throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: "+e);
                        }
                    }
                }

            }
        } // end while loop ( bDone )

        Trace.trace(TRACE_MASKT, "<- PIDefaultBpaFru.displayServiceEffect");
    }

    /**
     * This private method determines whether the short location string
     * indicates a front-side FRU.
     * "A1" or a location starting with "P1" is true;
     * "A2" or a location starting with "P2" is false.
     *
     * @exception ServiceableElementException if unexpected values passed
     */
    private boolean isFront(String sLocation) throws ServiceableElementException {
        Trace.trace(TRACE_MASKF, "  isFront::FRU location is: " + sLocation);
        boolean bResult;

        // A1 and A2 must match exactly, while P1 and P2 are matched as prefixes, all
        // case-sensitively. For example, "P1-C3" is front, "P2" is rear, and "B1" throws.
        if(sLocation.equals("A1") || sLocation.startsWith("P1"))
        bResult = true;
        else if(sLocation.equals("A2") || sLocation.startsWith("P2"))
        bResult = false;
        else
        throw new ServiceableElementException("Location not valid for isFront()");

        return bResult;
    }

    // Implementation of GenericBpaFru

    public String getRedundancyStatus() {
        return bpaFruImpl.getRedundancyStatus();
    }

    public void setRedundancyStatus(String fruRedundancyStatus) {
        bpaFruImpl.setRedundancyStatus(fruRedundancyStatus);
    }

    /**
     * The side is derived only while the delegate reports UNKNOWN. Without a hyphen in LOCATION,
     * nothing is stored, so the side stays UNKNOWN and the code is checked again on the next call.
     * Synchronizing with setSide keeps this check-then-set from interleaving with a concurrent
     * set.
     */
    public synchronized String getSide() {
        if (bpaFruImpl.getSide().equals("UNKNOWN")) {
            String location = (String) getProperties().get("LOCATION");
            // only keep part of the code after the hyphen
            int dash = location.indexOf( (int) '-');
            if (dash != -1) {
                location = location.substring(dash+1);

                int start = 1;
                // indexOf finds the first '2'. SIDE_B results only when that '2' is at index 1 of
                // the part after the hyphen. For example, "X-P2-C1" gives "P2-C1", which is
                // SIDE_B. "X-A1" gives SIDE_A, and so does "X-P12", because its first '2' is at
                // index 2.
                int twoIndex = location.indexOf('2');
                if (twoIndex == start) {
                    bpaFruImpl.setSide("SIDE_B");
                }
                else {
                    bpaFruImpl.setSide("SIDE_A");
                }
            }
        }
        return bpaFruImpl.getSide();
    }

    public synchronized void setSide(String fruSide) {
        bpaFruImpl.setSide(fruSide);
    }
}
