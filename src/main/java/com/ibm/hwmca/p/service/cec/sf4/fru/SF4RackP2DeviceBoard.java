package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP2DeviceBoard10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP2DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP2DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP2DeviceBoard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveP2DeviceBoardWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * P2 device board. Its service position sequence starts with a power-off removal panel. The device
 * check flags are shared by the set and reset service position sequences on this same instance.
 */
public class SF4RackP2DeviceBoard extends DefaultNonConcurrentCecFru
{
		
	/**
	 * Set once the device check panel is passed. It keeps routing the beans after that panel,
	 * which are not PBSCSIMediaDeviceCheck, into the check branch.
	 */
	private boolean isDeviceCheckDone_ = false;
	
	/**
	 * Records the first choice on the device check panel. At most one of the two choice flags is
	 * true.
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	
	private boolean isSecondRadioButtonSelected_ = false;
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * set service position sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */	
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		/*** P2 Device Board Removal Procedure Starts Here ***/
		if (pb == null) {
			return new PBSF4RackRemoveP2DeviceBoardWithPowerOff10();
		}							
		if (pb instanceof PBSF4RackRemoveP2DeviceBoardWithPowerOff10) {
			return new PBESDWarning10();
		}							
		if (pb instanceof PBESDWarning10) {
			return new PBSF2RackServicePosition10();
		}							
		if (pb instanceof PBSF2RackServicePosition10) {
			return new PBSF2RackServicePosition20();
		}							
		if (pb instanceof PBSF2RackServicePosition20) {
			return new PBSF2RackRemoveCover10();
		}	
		if (pb instanceof PBSF2RackRemoveCover10) {
			return new PBSCSIMediaDeviceCheck();
		}					
		// Without the flag, the front cover and fan tray beans would skip this branch, clear the
		// flags and end the sequence early.
		if ((pb instanceof PBSCSIMediaDeviceCheck) || (isDeviceCheckDone_ == true)) {
			isDeviceCheckDone_ = true;
			// The choice is read only from the check panel. If neither button is selected, the
			// earlier flags remain. At a fresh start both are false, so null is returned.
			if (pb instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck) pb).isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				} else if (((PBSCSIMediaDeviceCheck) pb).isSecondRadioButtonSelected()) {
					isSecondRadioButtonSelected_ = true;
					isFirstRadioButtonSelected_ = false;
				}
			}
			// The first choice removes the front cover, then fan tray 20, then fan tray 30.
			if (isFirstRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck) {
					return new PBSF2RackRemoveFrontCover10();
				}
				if (pb instanceof PBSF2RackRemoveFrontCover10) {
					return new PBSF2RackRemoveFanTray20();
				}
				if (pb instanceof PBSF2RackRemoveFanTray20) {
					return new PBSF2RackRemoveFanTray30();
				}
			}
			// The second choice goes straight to fan tray 30.
			if (isSecondRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck) {
					return new PBSF2RackRemoveFanTray30();
				}
			}
		}
		/* At this point, we have done with the check media device phase, reset flags */
		isDeviceCheckDone_ = false;
		// Clearing matters because the reset sequence uses the same fields, and a stale true would
		// pull its beans into the check branch.
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false;

		return null;
	}
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * remove this FRU sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */	
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		// Remove P2 device board panel 20, then 30, then null.
		if (pb == null) {
			return new PBSF2RackRemoveP2DeviceBoard20();
		}
		if (pb instanceof PBSF2RackRemoveP2DeviceBoard20) {
			return new PBSF2RackRemoveP2DeviceBoard30();
		}

		return null;
	}	
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * install this FRU sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */	
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		// Install P2 device board panel 10, then 20, then null.
		if (pb == null) {
			return new PBSF2RackInstallP2DeviceBoard10();
		}
		if (pb instanceof PBSF2RackInstallP2DeviceBoard10) {
			return new PBSF2RackInstallP2DeviceBoard20();
		}
	
		return null;
	}
	
	/**
	 * Determine and return the CommonDataBean panel bean that should proceed the given bean in the
	 * reset service position sequence.
	 * 
	 * @param pb - The CommonDataBean panel bean to execute.  A null value indicates that we need 
	 * to find the first panel bean in a given sequence.
	 * 
	 * @return The next CommonDataBean panel bean to execute in the sequence.
	 */		
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSF2RackInstallFanTray10();
		}
		if (pb instanceof PBSF2RackInstallFanTray10) {
			return new PBSCSIMediaDeviceCheck();
		}
		// Same flag pattern as the set sequence. The first choice installs fan tray 20, powers on,
		// then installs the front cover. The second choice powers on, then installs the cover.
		if ((pb instanceof PBSCSIMediaDeviceCheck) || (isDeviceCheckDone_ == true)) {
			isDeviceCheckDone_ = true;
			if (pb instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck) pb).isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				} else if (((PBSCSIMediaDeviceCheck) pb).isSecondRadioButtonSelected()) {
					isSecondRadioButtonSelected_ = true;
					isFirstRadioButtonSelected_ = false;
				}
			}
			if (isFirstRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck) {
					return new PBSF2RackInstallFanTray20();
				}
				if (pb instanceof PBSF2RackInstallFanTray20) {
					return new PBCECPowerOn();
				}
				// PBCECPowerOn appears in both choices. The stored flag decides whether the front
				// cover or the cover comes next.
				if (pb instanceof PBCECPowerOn) {
					return new PBSF2RackInstallFrontCover10();
				}
			}
			if (isSecondRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck) {
					return new PBCECPowerOn();
				}
				if (pb instanceof PBCECPowerOn) {
					return new PBSF2RackInstallCover10();
				}
			}
		}
		// These beans pass through the check branch without a match and land here. This tail is
		// shared by both choices: cover, operating position 10, operating position 20.
		if (pb instanceof PBSF2RackInstallFrontCover10) {
			return new PBSF2RackInstallCover10();
		}		
		if (pb instanceof PBSF2RackInstallCover10) {
			return new PBSF2RackOperatingPosition10();
		}		
		if (pb instanceof PBSF2RackOperatingPosition10) {
			return new PBSF2RackOperatingPosition20();
		}
		
		/* At this point, we have done with the check media device phase, reset flags */
		isDeviceCheckDone_ = false;
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false;

		return null;
	}
}
