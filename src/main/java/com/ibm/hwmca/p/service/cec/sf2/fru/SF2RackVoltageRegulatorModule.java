/*
 * Chooses, from the previous panel bean, the next panel for four service sequences of a voltage
 * regulator module in a rack system. Set and reset service position are fixed chains with no
 * state. Remove and install branch on whether the module is the 1.2 volt one, which they test by
 * comparing the inherited location suffix with s1pt2vLocSfx_, ignoring case. On the 1.2 volt
 * branch, the SCSI media device check panel offers two radio choices. The choice is kept in
 * instance fields, so later calls that receive only a fan tray panel still follow the chosen path.
 * Both methods share these fields and clear all of them whenever they return null.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPowerSupply15;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallVoltageRegulatorModule10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallVoltageRegulatorModule20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePowerSupply25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveVoltageRegulatorModule20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveVoltageRegulatorModule30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveVoltageRegulatorModuleWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Defines the VRM FRU in a rack mounted system.
 * 
 * 
 */
public class SF2RackVoltageRegulatorModule extends DefaultNonConcurrentCecFru {

	// A VRM whose location suffix equals s1pt2vLocSfx_ is a 1.2 volt VRM.
	private boolean is1pt2v_ = false;
	/**
	 * Set once the check panel has been passed back, so later calls reach the path choice even
	 * though the previous bean is no longer the check panel.
	 */
	private boolean isDeviceCheckDone_ = false;
	/**
	 * Mirror the radio choice last read from the check panel; at most one of the two is true, and
	 * both stay false until a choice is read.
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	private boolean isSecondRadioButtonSelected_ = false;
	private String  s1pt2vLocSfx_ = "P1-C17";
	
	public SF2RackVoltageRegulatorModule() {
	}

	/**
	 * Six fixed panels, from removal with power off through the ESD warning, front cover, both
	 * service position steps and cover removal; the cover panel is the last.
	 */
	public CommonDataBean getNextSetServicePositionBean
		(final CommonDataBean prevPanelBean) {
		if(prevPanelBean==null) {
			return new PBSF2RackRemoveVoltageRegulatorModuleWithPowerOff10();
		}else if( prevPanelBean instanceof PBSF2RackRemoveVoltageRegulatorModuleWithPowerOff10 ) {
			return new PBESDWarning10();
		}else if(prevPanelBean instanceof PBESDWarning10) {
			return new PBSF2RackRemoveFrontCover10();
		}else if(prevPanelBean instanceof PBSF2RackRemoveFrontCover10) {
			return new PBSF2RackServicePosition10();	
		}else if(prevPanelBean instanceof PBSF2RackServicePosition10) {
			return new PBSF2RackServicePosition20();
		}else if(prevPanelBean instanceof PBSF2RackServicePosition20) {
	        return new PBSF2RackRemoveCover10();
		}else {
			return null;
		}
	}
	
	public CommonDataBean getNextRemoveBean(final CommonDataBean prevPanelBean) {
		// Once is1pt2v_ is true, the suffix is not read again, so a sequence that started on the
		// 1.2 volt branch stays there. A suffix of "p1-c17" also matches, since the comparison
		// ignores case.
		if(!is1pt2v_ && !getLocationSuffix().equalsIgnoreCase(s1pt2vLocSfx_)) {
			// Standard module: power supply step 25, then module removal step 30; passing step 30
			// back falls through to the reset below and returns null.
			if(prevPanelBean==null) {
				return new PBSF2RackRemovePowerSupply25();
			} else if (prevPanelBean instanceof PBSF2RackRemovePowerSupply25) {
				return new PBSF2RackRemoveVoltageRegulatorModule30();
			}
		}else {
			//A 1.2 volt VRM offers two alternative removal paths, chosen on the
			//SCSI media device check panel.
			is1pt2v_ = true;
			if(prevPanelBean==null) {
				return new PBSCSIMediaDeviceCheck();
			}else if((prevPanelBean instanceof PBSCSIMediaDeviceCheck) || (isDeviceCheckDone_)) {
				isDeviceCheckDone_ = true;
				if (prevPanelBean instanceof PBSCSIMediaDeviceCheck) {
					// If neither button is selected, the stored flags keep their values; on a
					// fresh pass both are false, so no path matches and the call falls through to
					// the reset.
					if(((PBSCSIMediaDeviceCheck)prevPanelBean).isFirstRadioButtonSelected()) {
						isFirstRadioButtonSelected_ = true;
						isSecondRadioButtonSelected_ = false;
					} else if(((PBSCSIMediaDeviceCheck)prevPanelBean).isSecondRadioButtonSelected()){
						isSecondRadioButtonSelected_ = true;
						isFirstRadioButtonSelected_ = false;
					}
				}
				// First choice: check panel, fan tray 20, fan tray 30, module removal 20. Second
				// choice: check panel, fan tray 30, module removal 20. Passing module removal 20
				// back matches neither list and ends the sequence.
				if(isFirstRadioButtonSelected_) {
					if (prevPanelBean instanceof PBSCSIMediaDeviceCheck) {
						return new PBSF2RackRemoveFanTray20();
					} else if (prevPanelBean instanceof PBSF2RackRemoveFanTray20) {
						return new PBSF2RackRemoveFanTray30();	
					} else if (prevPanelBean instanceof PBSF2RackRemoveFanTray30) {
						return new PBSF2RackRemoveVoltageRegulatorModule20();
					}
				}
				if(isSecondRadioButtonSelected_) {
					if (prevPanelBean instanceof PBSCSIMediaDeviceCheck) {
						return new PBSF2RackRemoveFanTray30();
					} else if (prevPanelBean instanceof PBSF2RackRemoveFanTray30) {
						return new PBSF2RackRemoveVoltageRegulatorModule20();
					}
				}
			}
		}
	    // Every call that returns no panel comes here, so ending either sequence clears all state,
	    // and the next sequence tests the location suffix afresh.
	    is1pt2v_ = false;
		isDeviceCheckDone_ = false; 
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false; 
		return null;
	}
	
	public CommonDataBean getNextInstallBean(final CommonDataBean prevPanelBean) {
		// Standard module install: module step 20, then power supply step 15, then null.
		if(!is1pt2v_ && !getLocationSuffix().equalsIgnoreCase(s1pt2vLocSfx_)) {
			if(prevPanelBean==null) {
				return new PBSF2RackInstallVoltageRegulatorModule20();
			}else if (prevPanelBean instanceof PBSF2RackInstallVoltageRegulatorModule20) {
				return new PBSF2RackInstallPowerSupply15();
			}
		} else {
			//A 1.2 volt VRM offers two alternative installation paths, chosen on the
			//SCSI media device check panel.
			is1pt2v_ = true;
			// 1.2 volt install: module step 10, then the device check panel, then fan tray panels
			// according to the choice made there.
			if(prevPanelBean==null) {
				return new PBSF2RackInstallVoltageRegulatorModule10();
			}else if(prevPanelBean instanceof PBSF2RackInstallVoltageRegulatorModule10) {
				return new PBSCSIMediaDeviceCheck();
			}else if((prevPanelBean instanceof PBSCSIMediaDeviceCheck) || (isDeviceCheckDone_)) {
				isDeviceCheckDone_ = true;
				if (prevPanelBean instanceof PBSCSIMediaDeviceCheck) {
					if(((PBSCSIMediaDeviceCheck)prevPanelBean).isFirstRadioButtonSelected()) {
						isFirstRadioButtonSelected_ = true;
						isSecondRadioButtonSelected_ = false;
					} else if(((PBSCSIMediaDeviceCheck)prevPanelBean).isSecondRadioButtonSelected()){
						isSecondRadioButtonSelected_ = true;
						isFirstRadioButtonSelected_ = false;
					}
				}
				if(isFirstRadioButtonSelected_) {
					if (prevPanelBean instanceof PBSCSIMediaDeviceCheck) {
						return new PBSF2RackInstallFanTray10();	
					} else if (prevPanelBean instanceof PBSF2RackInstallFanTray10) {
						return new PBSF2RackInstallFanTray20();
					}
				}
				// With the second choice, only fan tray 10 follows the check panel; passing fan
				// tray 10 back then matches nothing and returns null. The first choice adds fan
				// tray 20 before null.
				if (isSecondRadioButtonSelected_ && (prevPanelBean instanceof PBSCSIMediaDeviceCheck)) {
					return new PBSF2RackInstallFanTray10();
				}
			}			
		}
		is1pt2v_ = false;
		isDeviceCheckDone_ = false; 
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false; 	
		return null;
	}
	
	/**
	 * Four fixed panels: install cover, operating position steps 10 and 20, then install front
	 * cover, after which null is returned.
	 */
	public CommonDataBean getNextResetServicePositionBean
		(final CommonDataBean prevPanelBean) {
		if(prevPanelBean==null) {
			return new PBSF2RackInstallCover10();
		}else if(prevPanelBean instanceof PBSF2RackInstallCover10) {
			return new PBSF2RackOperatingPosition10();
		}else if(prevPanelBean instanceof PBSF2RackOperatingPosition10) {
			return new PBSF2RackOperatingPosition20();
		}else if(prevPanelBean instanceof PBSF2RackOperatingPosition20) {
	        return new PBSF2RackInstallFrontCover10();
	    }else {
			return null;
		}
	}
}
