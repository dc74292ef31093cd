/*
 * Supplies the panel-bean sequences for servicing a rack control panel. Each getNext...Bean method
 * takes the bean just shown, or null at the start, and returns the next bean or null when that
 * step's sequence ends. getNextSetServicePositionBean stores the concurrent or non-concurrent
 * choice in the inherited isConcurrent_ field, and the install and remove sequences branch on it
 * later. The remove sequence also carries the option picked on PBMLRemoveControlPanel12 across
 * calls in three boolean fields.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallControlPanel05;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallControlPanel10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanel20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanelWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanelWithPowerOn10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel05;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel12;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel13;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel14;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel15;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel16;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel17;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel18;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveControlPanel19;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultCecFru;

public class MLRackControlPanel extends DefaultCecFru {
	private static final String TRACE_MASKT = "XRVPBMLT";
	private static final String TRACE_MASKF = "XRVPBMLF";
	private static final String TRACE_MASKD = "XRVPBMLD";
	/**
	 * These three flags hold the option picked on PBMLRemoveControlPanel12, because later calls
	 * receive other beans and can no longer read that choice; at most one flag is true at a time.
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	private boolean isSecondRadioButtonSelected_ = false;
	private boolean isThirdRadioButtonSelected_ = false;

public MLRackControlPanel() {
	super();
	Trace.trace(TRACE_MASKT, "<> MLRackControlPanel.ctor");
}
/**
 * Concurrent runs null -> PBMLInstallControlPanel05 -> PBMLRackInstallControlPanel10 -> null.
 * Non-concurrent skips the 05 panel and adds PBCECPowerOn after the 10 panel. Any other bean
 * yields null.
 */
public CommonDataBean getNextInstallBean(CommonDataBean pb) {
	if (isConcurrent_) {
		if (pb == null) {
			return new PBMLInstallControlPanel05();
		} else if (pb instanceof PBMLInstallControlPanel05) {
			return new PBMLRackInstallControlPanel10();
		}
	} else {  // non-concurrent
		if (pb == null) {
			return new PBMLRackInstallControlPanel10();
		}
		if (pb instanceof PBMLRackInstallControlPanel10) {
			return new PBCECPowerOn();
		}
	} 
	// return null by default
	return null;
}
public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
 	if (pb == null) {
 		return new PBMLRackRemoveFrontCover10();
 	}
 					
 	if (isConcurrent_) {
 		// Here to determine what option was selected previously
 		if (pb instanceof PBMLRackRemoveFrontCover10) {
 			return new PBMLRemoveControlPanel12();
 		}
 		// If no radio button on panel 12 is selected, the flags keep whatever values they held
 		// before.
 		if (pb instanceof PBMLRemoveControlPanel12) {  
 			if ((((PBMLRemoveControlPanel12)pb).isFirstRadioButtonSelected())) {
 				isFirstRadioButtonSelected_ = true;
 				isSecondRadioButtonSelected_ = false;
 				isThirdRadioButtonSelected_ = false;
 			} else if ((((PBMLRemoveControlPanel12)pb).isSecondRadioButtonSelected())) {
 				isFirstRadioButtonSelected_ = false;
 				isSecondRadioButtonSelected_ = true;
 				isThirdRadioButtonSelected_ = false;
 			} else if ((((PBMLRemoveControlPanel12)pb).isThirdRadioButtonSelected())) {
 				isFirstRadioButtonSelected_ = false;
 				isSecondRadioButtonSelected_ = false;
 				isThirdRadioButtonSelected_ = true;
 			}
 		}
 						
 		// With the first option the chain runs 12 -> 13 -> 14 -> 15 -> 16 -> 19. The second runs
 		// 12 -> 17 -> 19, and the third runs 12 -> 18 -> 19.
 		if (isFirstRadioButtonSelected_) {
 			if (pb instanceof PBMLRemoveControlPanel12) {
 				return new PBMLRemoveControlPanel13();
 			} else if (pb instanceof PBMLRemoveControlPanel13) {
 				return new PBMLRemoveControlPanel14();
 			} else if (pb instanceof PBMLRemoveControlPanel14) {
 				return new PBMLRemoveControlPanel15();
 			} else if (pb instanceof PBMLRemoveControlPanel15) {
 				return new PBMLRemoveControlPanel16();
 			}
 		} else if (isSecondRadioButtonSelected_) {
 			if (pb instanceof PBMLRemoveControlPanel12) {
 				return new PBMLRemoveControlPanel17();
 			}
 		} else if (isThirdRadioButtonSelected_) {
 			if (pb instanceof PBMLRemoveControlPanel12) {
 				return new PBMLRemoveControlPanel18();
 			}
 		}
 		// this section common across 1st/2nd/3rd
 		if ((pb instanceof PBMLRemoveControlPanel16) || (pb instanceof PBMLRemoveControlPanel17) ||
 			(pb instanceof PBMLRemoveControlPanel18)) {
 			return new PBMLRemoveControlPanel19();
 		}
 		// when coming back from the PBMLRemoveControlPanel19, since the action to perform is
 		// based upon the previous radio button selection, need to set the 3 instance vars to false
 		// so control flow can be program managed.
 		// otherwise - the previous Radio Button selection dictates the action.
 		isFirstRadioButtonSelected_ = false;
 		isSecondRadioButtonSelected_ = false;
 		isThirdRadioButtonSelected_ = false;
 		return null;
 	} else {  // non-concurrent
 		// Non-concurrent removal shows only PBMLRackRemoveFrontCover10 and then
 		// PBMLRackRemoveControlPanel20.
 		if (pb instanceof PBMLRackRemoveFrontCover10) {
 			return new PBMLRackRemoveControlPanel20();
 		}
 	}
	// return null by default
	isFirstRadioButtonSelected_ = false;
	isSecondRadioButtonSelected_ = false;
	isThirdRadioButtonSelected_ = false;
	return null;
}
/**
 * Shows only PBMLRackInstallFrontCover10; any non-null bean ends the sequence.
 */
public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        
 	if (pb == null) {
 		return new PBMLRackInstallFrontCover10();
 	}
 	// resetServicePosition is the final step
 	return null;
}
/**
 * The first panel asks whether service is concurrent, and its answer sets isConcurrent_ before the
 * matching power-on or power-off removal panel is returned. If neither button is selected, or once
 * that second panel has been shown, null is returned and isConcurrent_ is left unchanged.
 */
public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
	// text differs based on concurrent or non-concurrent
	if (pb == null) {
		// this bean presents text & a set of radiobuttons
		return new PBMLRemoveControlPanel05(); 
	} else if (pb instanceof PBMLRemoveControlPanel05){
		if (((PBMLRemoveControlPanel05)pb).isFirstRadioButtonSelected()) {
			// concurrent
			isConcurrent_ = true;
			return new PBMLRackRemoveControlPanelWithPowerOn10();
		} else if (((PBMLRemoveControlPanel05)pb).isSecondRadioButtonSelected()) {
			// non-concurrent
			isConcurrent_ = false;
			return new PBMLRackRemoveControlPanelWithPowerOff10();
		}
	} 
	// return null by default
	return null;
}
}
