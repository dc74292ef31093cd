/*
 * Gives the panel sequence for replacing a rack system battery with the system powered off. Each
 * getNext method takes the panel just shown, or null to begin that phase, and returns the next
 * panel, or null to end the phase. No state is kept, so each step is picked only from the previous
 * panel's type. Set-service-position walks six panels, from the service processor panel through
 * power-off, the ESD warning and the service positions to cover removal. Remove and install each
 * show one panel, and reset refits the cover, returns to operating position and ends by powering
 * the CEC on.
 */
package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly05;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackInstallBattery10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveBattery20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveBatteryWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * SF4RackBattery class:
 * Battery for Rack System
 *
 */
public class SF4RackBattery extends DefaultNonConcurrentCecFru {
	/**
	 * Get beans to set service position.
	 * 
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		// Null starts the phase with the service processor panel, which comes before the power-off
		// removal panel.
		if (pb == null) {
			return new PBMLRackRemoveServiceProcessorAssembly05();
		} else if (pb instanceof PBMLRackRemoveServiceProcessorAssembly05) {
			return new PBSF4RackRemoveBatteryWithPowerOff10();
		} else if (pb instanceof PBSF4RackRemoveBatteryWithPowerOff10) {
			return new PBESDWarning10();
		} else if (pb instanceof PBESDWarning10) {
			return new PBSF2RackServicePosition10();
		} else if (pb instanceof PBSF2RackServicePosition10) {
			return new PBSF2RackServicePosition20();
		} else if (pb instanceof PBSF2RackServicePosition20) {
			return new PBSF2RackRemoveCover10();
		} else {
			// Reached after PBSF2RackRemoveCover10, or for any panel outside this chain, and ends
			// the phase.
			return null;
		}
	}
	
	/**
	 * Get beans to remove FRU.
	 * 
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF4RackRemoveBattery20();
		}
		// Any non-null panel means the single removal panel was already shown, so the phase ends.
		return null;
	}
	
	/**
	 * Get beans to install FRU.
	 * 
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF4RackInstallBattery10();
		}
		return null;
	}
	
	/**
	 * Get beans to reset service position.
	 * 
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF2RackInstallCover10();
		} else if (pb instanceof PBSF2RackInstallCover10) {
			return new PBSF2RackOperatingPosition10();
		} else if (pb instanceof PBSF2RackOperatingPosition10) {
			return new PBSF2RackOperatingPosition20();
		} else if (pb instanceof PBSF2RackOperatingPosition20) {
			// Power-on is the last reset step; the call that follows it returns null.
			return new PBCECPowerOn();
		} else {
			return null;
		}
	}
}
