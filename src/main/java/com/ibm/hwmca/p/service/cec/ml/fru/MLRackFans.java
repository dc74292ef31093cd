/*
 * Supplies the panel-bean sequences for servicing rack fans. Each getNext...Bean method maps the
 * bean just shown, or null at the start, to the next bean, or to null at the end. The inherited
 * removalRequiresEnclosurePowerDown decides between a concurrent path with extra power-on media
 * panels and a non-concurrent path. Both paths then rejoin on shared media-enclosure,
 * control-panel and fan panels. The frame power-down and power-up steps show no panels.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallRemovableMediaWithPowerOn20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallControlPanel10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFan10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallMediaDeviceEnclosure10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallMediaDeviceEnclosure30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallRemovableMedia10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallRemovableMediaWithPowerOn10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanel20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFan20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFanWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFanWithPowerOn10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveMediaDeviceEnclosure17;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveMediaDeviceEnclosure20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveRemovableMedia20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveRemovableMediaWithPowerOn40;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRedundancyCheckAMD10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveRemovableMediaWithPowerOn20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveRemovableMediaWithPowerOn30;
import com.ibm.hwmca.p.service.cec.sf2.fru.SF2PowerFru;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;

import java.util.HashMap;

public class MLRackFans extends SF2PowerFru {
/**
 * Concurrent runs null -> PBMLRackInstallFan10 -> PBMLRackInstallMediaDeviceEnclosure10 ->
 * PBMLRackInstallRemovableMediaWithPowerOn10 -> PBMLInstallRemovableMediaWithPowerOn20 ->
 * PBMLRackInstallMediaDeviceEnclosure30 -> PBMLRackInstallControlPanel10 -> null. Non-concurrent
 * replaces the two power-on media panels with PBMLRackInstallRemovableMedia10 and appends
 * PBCECPowerOn.
 */
public CommonDataBean getNextInstallBean(CommonDataBean pb) {
	if (pb == null) {
 		return new PBMLRackInstallFan10();
 	} else if (pb instanceof PBMLRackInstallFan10) {
 		return new PBMLRackInstallMediaDeviceEnclosure10();
 	} else {
 		if (!removalRequiresEnclosurePowerDown()) {
 			if (pb instanceof PBMLRackInstallMediaDeviceEnclosure10) {
 				return new PBMLRackInstallRemovableMediaWithPowerOn10();
 			} else if (pb instanceof PBMLRackInstallRemovableMediaWithPowerOn10) {
 				return new PBMLInstallRemovableMediaWithPowerOn20();
 			}
 		} else {  // non-concurrent
 			if ((removalRequiresEnclosurePowerDown()) &&
 				(pb instanceof PBMLRackInstallMediaDeviceEnclosure10)) {
 				return new PBMLRackInstallRemovableMedia10();
 			}
 		}
 		
 		// will be used for both concurrent and non-concurrent flow
 		if ((pb instanceof PBMLInstallRemovableMediaWithPowerOn20) ||
 			(pb instanceof PBMLRackInstallRemovableMedia10)) {
 			return new PBMLRackInstallMediaDeviceEnclosure30();
 		} else if (pb instanceof PBMLRackInstallMediaDeviceEnclosure30) {
 			return new PBMLRackInstallControlPanel10();
 		} else if (pb instanceof PBMLRackInstallControlPanel10) {
 			// powerOn is only for non-concurrent
 			if (removalRequiresEnclosurePowerDown()) {
	 			return new PBCECPowerOn(); // power-on
 			}
 		}
	}
	// return null by default
	return null;
}
/**
 * Returning null at once means the frame power-down step shows no panel.
 */
public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean pb) {
	return null;
}
/**
 * The sequence is null -> PBMLRackRemoveFrontCover10 -> PBMLRedundancyCheckAMD10 ->
 * PBPowerFruRedundancySelect -> null.
 */
public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {
	Trace.trace("XRVFRUNT","<-> MLRackFans.getNextPowerRedundancyCheckBean");
	if (pb == null) {
		// first show the front cover removal bean
		return new PBMLRackRemoveFrontCover10();
	} else {
		if (pb instanceof PBMLRackRemoveFrontCover10) {
			HashMap hmCheck;
			// findOtherCecFruLocations is asked for one location. Only index 0 is read, and it
			// reaches the check panel through its data map under the key location1.
			String[] asOtherLocs = findOtherCecFruLocations(1);

			// setup the data bean and launch the power redundancy check bean
			hmCheck = new HashMap();
			hmCheck.put("location1", asOtherLocs[0]);

			PBMLRedundancyCheckAMD10 pbCheck = new PBMLRedundancyCheckAMD10();
			pbCheck.setDataMap(hmCheck);

			return pbCheck;
		} else if (pb instanceof PBMLRedundancyCheckAMD10) {
			return new PBPowerFruRedundancySelect();
		} else if (pb instanceof PBPowerFruRedundancySelect) {
			// scheme done, informational panels finished
			return null;
		}
	}
	
	// Only a bean outside this sequence reaches here. pb cannot be null at this point because the
	// null case returned earlier, so getBeanName can be called.
	Trace.trace("XRVFRUNF","Unexpected type of panel bean passed in: "+pb.getBeanName());
	return null;
}
public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean pb) {
	return null;
}
/**
 * Concurrent runs null -> PBMLRackRemoveControlPanel20 -> PBMLRemoveRemovableMediaWithPowerOn20 ->
 * PBMLRemoveRemovableMediaWithPowerOn30 -> PBMLRackRemoveRemovableMediaWithPowerOn40.
 * Non-concurrent goes from PBMLRackRemoveControlPanel20 to PBMLRackRemoveRemovableMedia20. Both
 * then continue through MediaDeviceEnclosure17, MediaDeviceEnclosure20 and PBMLRackRemoveFan20,
 * after which null ends the sequence.
 */
public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        
 	if (pb == null) {
 		return new PBMLRackRemoveControlPanel20();
 	}
 	
 	if (!removalRequiresEnclosurePowerDown()) {
 		if (pb instanceof PBMLRackRemoveControlPanel20) {
 			return new PBMLRemoveRemovableMediaWithPowerOn20();
 		} else if (pb instanceof PBMLRemoveRemovableMediaWithPowerOn20) {
 			return new PBMLRemoveRemovableMediaWithPowerOn30();
 		} else if (pb instanceof PBMLRemoveRemovableMediaWithPowerOn30) {
 			return new PBMLRackRemoveRemovableMediaWithPowerOn40();
 		}
 	} else {  // non-concurrent
 		if ((removalRequiresEnclosurePowerDown()) &&
 			(pb instanceof PBMLRackRemoveControlPanel20)) {
 			return new PBMLRackRemoveRemovableMedia20();
 		}
 	}

 	// will be used for both concurrent and non-concurrent flow
 	if ((pb instanceof PBMLRackRemoveRemovableMediaWithPowerOn40) ||
 		(pb instanceof PBMLRackRemoveRemovableMedia20)) {
 		return new PBMLRackRemoveMediaDeviceEnclosure17();
 	} else if (pb instanceof PBMLRackRemoveMediaDeviceEnclosure17) {
 		return new PBMLRackRemoveMediaDeviceEnclosure20();
 	} else if (pb instanceof PBMLRackRemoveMediaDeviceEnclosure20) {
 		// this PB is common across both flows.
 		return new PBMLRackRemoveFan20();
	}

	// return null by default
	return null;
}
/**
 * Shows only PBMLRackInstallFrontCover10, whatever the power mode.
 */
public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

 	if (pb == null) {
 		return new PBMLRackInstallFrontCover10();
 	}
 	// resetServicePosition is the final step
 	return null;
}
/**
 * Returns one panel chosen by power mode: the power-off fan removal panel when the enclosure must
 * be powered down, otherwise the power-on one. Any non-null bean ends the step.
 */
public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        
 	if ((pb == null) && (removalRequiresEnclosurePowerDown())){
 		return new PBMLRackRemoveFanWithPowerOff10();
 	} else if (pb == null) {
 		return new PBMLRackRemoveFanWithPowerOn10();
 	} 
 	// this is the final bean
 	return null;
}
}
