package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2PCICardTypeSelect;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP3DeviceBoard10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP3DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCIAdapterDivider10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCICard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCICard25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP3DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP3DeviceBoard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCIAdapterDivider20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCICard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCICard35;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemoveP3DeviceBoardWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * P3 device board. Its sequences match the P2 board, and removal and install also go through PCI
 * card type and adapter divider panels.
 */
public class SF4RackP3DeviceBoard extends DefaultNonConcurrentCecFru
{

	/** an instance variable to record if the device check selection phase is done or not */
	private boolean isDeviceCheckDone_ = false;
	
	/** an instance variable to record the if the first radio button on the device check panel bean
	 * is selected or not 
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	
	/** an instance variable to record if the second radio button on the device check panel bean
	 * is selected or not 
	 */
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
		/*** P3 Device Board Removal Procedure Starts Here ***/
		if (pb == null) {
			return new PBSF4RackRemoveP3DeviceBoardWithPowerOff10();
		}							
		if (pb instanceof PBSF4RackRemoveP3DeviceBoardWithPowerOff10) {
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
		// Without the flag, the front cover and fan tray beans that follow the check panel would
		// skip this branch, clear the flags and end the sequence early.
		if ((pb instanceof PBSCSIMediaDeviceCheck) || (isDeviceCheckDone_ == true)) {
			isDeviceCheckDone_ = true;
			// The choice is read only from the check panel itself. If neither button is selected,
			// the earlier flags remain. At a fresh start both are false, so null is returned.
			if (pb instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck) pb).isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				} else if (((PBSCSIMediaDeviceCheck) pb).isSecondRadioButtonSelected()) {
					isSecondRadioButtonSelected_ = true;
					isFirstRadioButtonSelected_ = false;
				}
			}
			// The first choice removes the front cover, then fan tray 20, then fan tray 30. The
			// second choice goes straight to fan tray 30.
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
		if (pb == null) {
			return new PBSF2PCICardTypeSelect();
		}		
		// The card type choice picks removal panel 30 or 35. With neither button selected, this
		// branch falls through to null and ends the sequence.
		if (pb instanceof PBSF2PCICardTypeSelect) {
			if (((PBSF2PCICardTypeSelect) pb).isFirstRadioButtonSelected()) {
				return new PBSF2RackRemovePCICard30();
			}
			else if (((PBSF2PCICardTypeSelect) pb).isSecondRadioButtonSelected()) {
				return new PBSF2RackRemovePCICard35();
			}
		}
		else {
			// Both card removal panels lead to the same divider removal, then P3 board panels 20
			// and 30.
			if (pb instanceof PBSF2RackRemovePCICard30 || pb instanceof PBSF2RackRemovePCICard35) {
				return new PBSF2RackRemovePCIAdapterDivider20();
			}		
			if (pb instanceof PBSF2RackRemovePCIAdapterDivider20) {
				return new PBSF2RackRemoveP3DeviceBoard20();
			}			
			if (pb instanceof PBSF2RackRemoveP3DeviceBoard20) {
				return new PBSF2RackRemoveP3DeviceBoard30();
			}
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
		if (pb == null) {
			return new PBSF2RackInstallP3DeviceBoard10();
		}
		if (pb instanceof PBSF2RackInstallP3DeviceBoard10) {
			return new PBSF2RackInstallP3DeviceBoard20();
		}
		// Install order: board 10, board 20, adapter divider, card type select, then card panel 20
		// or 25.
		if (pb instanceof PBSF2RackInstallP3DeviceBoard20) {
			return new PBSF2RackInstallPCIAdapterDivider10();
		}	
		if (pb instanceof PBSF2RackInstallPCIAdapterDivider10) {
			return new PBSF2PCICardTypeSelect();
		}		
		// After either card panel, or with neither button selected, null ends the sequence.
		if (pb instanceof PBSF2PCICardTypeSelect) {
			if (((PBSF2PCICardTypeSelect) pb).isFirstRadioButtonSelected()) {
				return new PBSF2RackInstallPCICard20();
			}
			if (((PBSF2PCICardTypeSelect) pb).isSecondRadioButtonSelected()) {
				return new PBSF2RackInstallPCICard25();
			}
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
