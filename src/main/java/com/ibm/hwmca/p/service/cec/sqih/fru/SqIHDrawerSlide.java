package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallAMD10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDrawerSlide10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard25;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveAMD20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDrawerSlide20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDrawerSlideWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard25;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition30;

import java.util.Map;

/**
 * 
 * 
 *  SqIHDrawerSlide provides all data beans needed to service
 *  a drawer slide fru.
 *  The methods in this class define each panel bean in the hierarchy
 *  for servicing a drawer slide.
 * 
 * 
 */

public class SqIHDrawerSlide extends PIDefaultBpaFru {

    TextOnlyDataBean powerOnBean;
    // Set once the DCA install panel is shown for the second time, which ends the install sequence
    private boolean overused = false;

    /**
     * TRACE_MASKT is used for failure traces and TRACE_MASKF for flow checkpoints in this class.
     */
    protected static final String TRACE_MASKT = "XRVPBPAT";
    protected static final String TRACE_MASKF = "XRVPBPAF";
    protected static final String TRACE_MASKD = "XRVPBPAD";

    
    /**
     * Returns the Set Service Position Procedure data bean
     * 
     * @param pb the previous data bean, or null to start the procedure
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextSetServicePositionBean( CommonDataBean pb ) {
        // Each call maps the panel just shown to the next one. Six panels run from the power-off
        // removal notice to service position 30, and any other bean ends the procedure with null.
        Trace.trace(TRACE_MASKF, "-> checkpoint right before if pb=null");

        if ( pb==null ) {

            Trace.trace(TRACE_MASKF, "-> checkpoint right before PBSqIHRemoveSystemPlanarBoardWithPowerOff10");

            return new PBSqIHRemoveDrawerSlideWithPowerOff10();

        } else if ( pb instanceof PBSqIHRemoveDrawerSlideWithPowerOff10) {

        	return new PBSqIHRemoveIOUnit40();

        } else if ( pb instanceof PBSqIHRemoveIOUnit40) {

        	return new PBSqIHRemoveSystemPlanarBoard15();

        } else if ( pb instanceof PBSqIHRemoveSystemPlanarBoard15) {

        	return new PBSqIHServicePosition10();

        } else if ( pb instanceof PBSqIHServicePosition10) {

        	return new PBSqIHServicePosition20();

        } else if ( pb instanceof PBSqIHServicePosition20) {

        	return new PBSqIHServicePosition30();

        }

        return null;
    }

    /**
     * Returns the Remove Procedure data beans
     * 
     * @param pb the previous data bean, or null to start the procedure
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextRemoveBean( CommonDataBean pb ) {
    	
        // Matching is on the class of the previous panel alone, so a panel class can appear only
        // once in a chain. A repeat would always take the first matching branch. This remove chain
        // has nine panels and no repeats.
        if ( pb==null ) {

            return new PBSqIHRemoveDCA20();

        } else if ( pb instanceof PBSqIHRemoveDCA20) {

        	return new PBSqIHOperatingPosition10();

        } else if ( pb instanceof PBSqIHOperatingPosition10) {

        	return new PBSqIHRemoveDCA30();

        } else if ( pb instanceof PBSqIHRemoveDCA30) {

        	return new PBSqIHInstallDCA20();

        } else if ( pb instanceof PBSqIHInstallDCA20) {

        	return new PBSqIHRemoveAMD20();

        } else if ( pb instanceof PBSqIHRemoveAMD20) {

        	return new PBSqIHRemoveSystemPlanarBoard20();

        } else if ( pb instanceof PBSqIHRemoveSystemPlanarBoard20) {

        	return new PBSqIHRemoveSystemPlanarBoard25();

        } else if ( pb instanceof PBSqIHRemoveSystemPlanarBoard25) {

        	return new PBSqIHRemoveSystemPlanarBoard30();

        } else if ( pb instanceof PBSqIHRemoveSystemPlanarBoard30) {

            return new PBSqIHRemoveDrawerSlide20();

        }
        
        return null;

    }


    /**

     * Returns the Install Procedure data bean

     * @param pb the previous data bean, or null to start the procedure

     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextInstallBean( CommonDataBean pb ) {

        // The order is drawer slide, planar board 10, DCA install 20, planar boards 15 and 20, AMD
        // 10, DCA remove 20, DCA install 10 and service position 30. After that, DCA install 20 is
        // shown a second time. That repeated class is why its branch also tests overused.
        if ( pb==null ) {

        	return new PBSqIHInstallDrawerSlide10();

        } else if (pb instanceof PBSqIHInstallDrawerSlide10) {
        	
           	return new PBSqIHInstallSystemPlanarBoard10();
           	
        } else if ( pb instanceof PBSqIHInstallSystemPlanarBoard10) {
        	
           	// This panel is always passed on the way in, so clearing the flag here lets a
           	// restarted install take the first DCA branch again instead of ending early.
           	overused = false;
           	return new PBSqIHInstallDCA20();

        } else if ( pb instanceof PBSqIHInstallDCA20 & overused==false) {
        	
           	// This is reached on the first DCA install pass only. With overused set, that panel
           	// matches no branch and the method returns null. The & evaluates both operands, which
           	// has no effect here because neither has side effects.
           	return new PBSqIHInstallSystemPlanarBoard15();

        } else if ( pb instanceof PBSqIHInstallSystemPlanarBoard15) {
        	
           	return new PBSqIHInstallSystemPlanarBoard20();

        } else if ( pb instanceof PBSqIHInstallSystemPlanarBoard20) {
        	
           	return new PBSqIHInstallAMD10();

        } else if ( pb instanceof PBSqIHInstallAMD10) {
        	
           	return new PBSqIHRemoveDCA20();

        } else if ( pb instanceof PBSqIHRemoveDCA20) {
        	
           	return new PBSqIHInstallDCA10();

        } else if ( pb instanceof PBSqIHInstallDCA10) {
        	
           	return new PBSqIHServicePosition30();

        } else if ( pb instanceof PBSqIHServicePosition30) {
        	
           	// The flag must be set before the DCA panel is returned. The next call, given that
           	// panel, then ends the procedure instead of going back to planar board 15.
           	overused = true;
           	return new PBSqIHInstallDCA20();

        }
        
        return null;

    }
    

    /**
     * Returns the Reset Service Position Procedure data bean
     * 
     * @param pb the previous data bean, or null to start the procedure
     * @return the next data bean, or null when the procedure is done.
     */

    public CommonDataBean getNextResetServicePositionBean( CommonDataBean pb) {
    	
    	// Five panels bring the drawer back to operating position and then show the planar board
    	// 25 and IO unit 20 install steps.
    	if (pb == null ) {
    		
    		return new PBSqIHOperatingPosition10();
    		
    	} else if ( pb instanceof PBSqIHOperatingPosition10) {
    		
    		return new PBSqIHOperatingPosition20();
    		
    	} else if ( pb instanceof PBSqIHOperatingPosition20) {
    		
    		return new PBSqIHOperatingPosition30();
    		
    	} else if ( pb instanceof PBSqIHOperatingPosition30) {
    		
    		return new PBSqIHInstallSystemPlanarBoard25();
    		
    	} else if ( pb instanceof PBSqIHInstallSystemPlanarBoard25) {
    		
    		return new PBSqIHInstallIOUnit20();
    	}

    	return null;

    }
    
	public void elementLevelActivate(Map userData)
	throws ActivateException {
		Trace.trace(TRACE_MASKF, "-> checkpoint before super.elementLevelActivate");

		// Parent activation runs first. Its ActivateException passes straight through, and the
		// power-on panel is not shown.
		super.elementLevelActivate(userData);
		Trace.trace(TRACE_MASKF, "-> checkpoint after super.elementLevelActivate, "
				+"but before guiHandle");
		
		// A missing DISPLAY_HANDLE entry gives null here. The replace call below then throws
		// inside the try and ends as an ActivateException.
		GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
		Trace.trace(TRACE_MASKF, "-> checkpoint after guiHandle");


		// The first thing we want to show the user is the power-on bean
		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();  
		// The power-on panel opens the flow, so there is no earlier panel to go back to.
		powerOnBean.disablePreviousButton();
		// Substitutions are applied before display, and the returned bean is used from here on.
		powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);
		try {
			// This replaces the current panel. The template name comes from the bean and the panel
			// resources from CommonPanels.
			powerOnBean = (TextOnlyDataBean) guiHandle.replace(
					"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
					powerOnBean.getTemplateName(),
					powerOnBean,
					userData
			);
			Trace.trace(TRACE_MASKF, "-> checkpoint after replace/display the powerOnBean");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: "+e);
			Trace.trace(TRACE_MASKT, e);
			// Any failure of the display step, checked or not, is traced and then rethrown as an
			// ActivateException wrapping the cause.
			throw new ActivateException(e);
		}
	}

}
