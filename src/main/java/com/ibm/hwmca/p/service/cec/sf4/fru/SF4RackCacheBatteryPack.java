/*
 * Gives the panel sequence for replacing a rack system cache battery pack while the system stays
 * powered. Each getNext method returns the panel that follows the one passed in; null as input
 * starts a phase and null as output ends it. The remove phase asks which card type applies,
 * branches into a 2757 or a 2780 removal path and saves the choice in is2757_. The install phase
 * reads that flag to pick its panels, so remove has to run first on the same instance. The
 * service-position and reset phases keep no state and step through fixed chains of cover and
 * rack-position panels.
 */
package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2IOCardTypeSelect;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Install2780CacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCacheBatteryPack40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack40;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackInstallCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveCacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveCacheBatteryPackWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveCacheBatteryPackWithPowerOn10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultConcurrentCecFru;

/**
 * SF4RackCacheBatteryPack class:
 * Cache Battery Pack for Rack System
 *
 */
public class SF4RackCacheBatteryPack extends DefaultConcurrentCecFru {
	/**
	 * A boolean flag identify whether the Battery Pack is 2757 or 2780.
	 */
	private boolean is2757_ = false;
	
	/**
	 * User selected first radio button (2757).
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	
	/**
	 * Get beans to set service position.
	 * 
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			// The flow opens with the power-on removal panel; the next branch also accepts the
			// power-off variant as the previous panel.
			return new PBSF4RackRemoveCacheBatteryPackWithPowerOn10();
		} else if (pb instanceof PBSF4RackRemoveCacheBatteryPackWithPowerOff10 || pb instanceof PBSF4RackRemoveCacheBatteryPackWithPowerOn10) {
			return new PBESDWarning10();
		} else if (pb instanceof PBESDWarning10) {
			return new PBSF2RackServicePosition10();
		} else if (pb instanceof PBSF2RackServicePosition10) {
			return new PBSF2RackServicePosition20();
		} else if (pb instanceof PBSF2RackServicePosition20) {
			return new PBSF2RackRemoveCover10();
		} else {
			return null;
		}
	}
	
	/**
	 * Get beans to remove FRU.
	 * 
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF2IOCardTypeSelect();
		} else if (pb instanceof PBSF2IOCardTypeSelect) {
			// First button: 2757 path of PBSF2RackRemoveCacheBatteryPack20,
			// PBSF4RackRemoveCacheBatteryPack30 and PBSF2RackRemoveCacheBatteryPack40. Second
			// button: 2780 path of the PBSF2Remove2780CacheBatteryPack panels 20, 30 and 40.
			if (((PBSF2IOCardTypeSelect)pb).isFirstRadioButtonSelected()) {
				is2757_ = true;
				return new PBSF2RackRemoveCacheBatteryPack20();
			} else if (((PBSF2IOCardTypeSelect)pb).isSecondRadioButtonSelected()) {
				is2757_ = false;
				return new PBSF2Remove2780CacheBatteryPack20();
			}
		} else if (pb instanceof PBSF2RackRemoveCacheBatteryPack20) {
			return new PBSF4RackRemoveCacheBatteryPack30();
		} else if (pb instanceof PBSF4RackRemoveCacheBatteryPack30) {
			return new PBSF2RackRemoveCacheBatteryPack40();
		} else if (pb instanceof PBSF2Remove2780CacheBatteryPack20) {
			return new PBSF2Remove2780CacheBatteryPack30();
		} else if (pb instanceof PBSF2Remove2780CacheBatteryPack30) {
			return new PBSF2Remove2780CacheBatteryPack40();
		}
		
		// Also returned when the type panel has neither button selected, which leaves is2757_ as
		// it was, and after the last panel of either path.
		return null;
	}
	
	/**
	 * Get beans to install FRU.
	 * 
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		// is2757_ starts false, so an install with no earlier 2757 choice in remove gets the
		// single 2780 panel; true gives the two-panel 2757 install.
		if (pb == null && is2757_) {
			return new PBSF2RackInstallCacheBatteryPack10();
		} else if (pb instanceof PBSF2RackInstallCacheBatteryPack10) {
			return new PBSF4RackInstallCacheBatteryPack20();
		} else if (pb == null && !is2757_) {
			return new PBSF2Install2780CacheBatteryPack10();
		}
		// Reached after PBSF4RackInstallCacheBatteryPack20 or PBSF2Install2780CacheBatteryPack10,
		// and ends the install phase.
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
		}
		// Reset ends after the second operating-position panel; unlike SF4RackBattery it adds no
		// power-on panel.
		return null;
	}
}
