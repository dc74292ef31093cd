/*
 * Gives the panel sequence for replacing a rack system fan tray with the system powered off.
 * Remove and install both show a SCSI media device check, and its radio choice decides the rest.
 * In remove, the first button adds front cover removal and two fan tray panels, while the second
 * goes straight to PBSF2RackRemoveFanTray30; in install, only the first button adds fan tray and
 * front cover panels before power-on. Three flags carry the choice across calls and are cleared
 * only when remove or install falls through to its final null.
 */
package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTrayWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * SF4RackFanTray class:
 * Fan Tray for Rack System
 *
 */
public class SF4RackFanTray extends DefaultNonConcurrentCecFru {
	/**
	 * A boolean flag identifying whether the device check has finished.
	 */
	private boolean isDeviceCheckDone_ = false;
	
	/**
	 * User selected first radio button.
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	
	/**
	 * User selected second radio button.
	 */
	private boolean isSecondRadioButtonSelected_ = false;
	
	/**
	 * Get beans to set service position.
	 * 
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF2RackRemoveFanTrayWithPowerOff10();
		} else if (pb instanceof PBSF2RackRemoveFanTrayWithPowerOff10) {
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
		// Null starts with the device check; once isDeviceCheckDone_ is set, every later panel
		// enters this block whatever its type.
		if (pb == null) {
			return new PBSCSIMediaDeviceCheck();
		} else if (pb instanceof PBSCSIMediaDeviceCheck || isDeviceCheckDone_){
			// finish the device check
			isDeviceCheckDone_ = true;
			
			// The selection is read only from the check panel itself, and later calls reuse the
			// stored flags.
			if (pb instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck)pb).isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				} else if (((PBSCSIMediaDeviceCheck)pb).isSecondRadioButtonSelected()) {
					isSecondRadioButtonSelected_ = true;
					isFirstRadioButtonSelected_ = false;
				}
			}
			
			// First-button trace: check, PBSF2RackRemoveFrontCover10, PBSF2RackRemoveFanTray20,
			// PBSF2RackRemoveFanTray30; the call after the last matches nothing and falls through
			// to the clearing below.
			if (isFirstRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck) {
					return new PBSF2RackRemoveFrontCover10();
				} else if (pb instanceof PBSF2RackRemoveFrontCover10) {
					return new PBSF2RackRemoveFanTray20();
				} else if (pb instanceof PBSF2RackRemoveFanTray20) {
					return new PBSF2RackRemoveFanTray30();
				}
			}
			
			// The second-button path is a single panel; the call after PBSF2RackRemoveFanTray30
			// falls through and ends the phase.
			if (isSecondRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck) {
					return new PBSF2RackRemoveFanTray30();
				}
			}
		}
		
		// Clearing here lets install start with no stale choice; a check with neither button
		// selected lands here at once.
		isDeviceCheckDone_ = false;
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false;
		
		return null;
	}
	
	/**
	 * Get beans to install FRU.
	 * 
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF2RackInstallFanTray10();
		} else if (pb instanceof PBSF2RackInstallFanTray10) {
			// Install shows the fan tray panel before the device check, the reverse of the remove
			// order.
			return new PBSCSIMediaDeviceCheck();
		} else if (pb instanceof PBSCSIMediaDeviceCheck || isDeviceCheckDone_) {
			// finish the device check
			isDeviceCheckDone_ = true;
			
			// Only a first-button choice is recorded. Otherwise isFirstRadioButtonSelected_ keeps
			// its value, which is false after a completed remove, and the check panel leads
			// straight to power-on below.
			if (pb instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck)pb).isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				}
			}
			
			if (isFirstRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck) {
					return new PBSF2RackInstallFanTray20();
				} else if (pb instanceof PBSF2RackInstallFanTray20) {
					return new PBSF2RackInstallFrontCover10();
				}
			}
		}
		
		// Returning here skips the clearing below. The next call, with PBCECPowerOn, still enters
		// the block above through isDeviceCheckDone_, matches nothing and ends the phase.
		if (pb instanceof PBSF2RackInstallFrontCover10 || pb instanceof PBSCSIMediaDeviceCheck) {
			return new PBCECPowerOn();
		}
		
		isDeviceCheckDone_ = false;
		isFirstRadioButtonSelected_ = false;
		
		return null;
	}
	
	/**
	 * Get beans to reset service position.
	 * 
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		// Reset ends at the operating-position panels, because power-on is already the last
		// install panel.
		if (pb == null) {
			return new PBSF2RackInstallCover10();
		} else if (pb instanceof PBSF2RackInstallCover10) {
			return new PBSF2RackOperatingPosition10();
		} else if (pb instanceof PBSF2RackOperatingPosition10) {
			return new PBSF2RackOperatingPosition20();
		} else {
			return null;
		}
	}
}
