/*
 * Supplies the panels for a non-concurrent memory DIMM replacement, one panel per call. To reach
 * the DIMM, the flow removes the fan tray, power supply and service processor assembly, and
 * install puts them back in reverse order. Null starts each phase and a null return ends it. The
 * device check panel's radio button choice is kept in the boolean fields across calls and cleared
 * before the final null. After the fan tray step, removal always continues through the power
 * supply, service processor assembly and DIMM panels, whichever button was chosen.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallMemoryDIMM10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPowerSupply10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveMemoryDIMM20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveMemoryDIMMWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePowerSupply20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class SF2RackMemoryDIMM extends DefaultNonConcurrentCecFru {

	/**
	 * True once the device check panel has been answered in the current phase. It lets later
	 * panels enter the branch block.
	 */
	private boolean isDeviceCheckDone_ = false;
	/**
	 * The latest device check choice. Removal sets one of this pair, while install updates only
	 * the first.
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	private boolean isSecondRadioButtonSelected_ = false;

	public CommonDataBean getNextSetServicePositionBean(
			CommonDataBean previousDataBean) {

		// A null input starts with the power-off removal panel. It is followed by the ESD warning,
		// service position 10 and 20, and then cover removal.
		if (previousDataBean == null)
			return new PBSF2RackRemoveMemoryDIMMWithPowerOff10();

		if (previousDataBean instanceof PBSF2RackRemoveMemoryDIMMWithPowerOff10)
			return new PBESDWarning10();

		if (previousDataBean instanceof PBESDWarning10)
			return new PBSF2RackServicePosition10();
		else if (previousDataBean instanceof PBSF2RackServicePosition10)
			return new PBSF2RackServicePosition20();
		else if (previousDataBean instanceof PBSF2RackServicePosition20)
			return new PBSF2RackRemoveCover10();

		// Any panel after cover removal, or one not listed, ends the phase.
		return null;
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean previousDataBean) {

		// A null input starts removal with the device check panel.
		if (previousDataBean == null)
			return new PBSCSIMediaDeviceCheck();

		// The block is entered on the check panel, or on any later panel once the flag is set, so
		// the stored choice picks the next step.
		if (previousDataBean instanceof PBSCSIMediaDeviceCheck || isDeviceCheckDone_) {

			isDeviceCheckDone_ = true;

			if (previousDataBean instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck) previousDataBean)
						.isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				} else if (((PBSCSIMediaDeviceCheck) previousDataBean)
						.isSecondRadioButtonSelected()) {
					isSecondRadioButtonSelected_ = true;
					isFirstRadioButtonSelected_ = false;
				}
			}

			// The first choice shows front cover removal, then FanTray20, then FanTray30.
			if (isFirstRadioButtonSelected_) {
				if (previousDataBean instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackRemoveFrontCover10();
				else if (previousDataBean instanceof PBSF2RackRemoveFrontCover10)
					return new PBSF2RackRemoveFanTray20();
				else if (previousDataBean instanceof PBSF2RackRemoveFanTray20)
					return new PBSF2RackRemoveFanTray30();
			}

			// The second choice goes from the check panel straight to FanTray30.
			if (isSecondRadioButtonSelected_) {
				if (previousDataBean instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackRemoveFanTray30();
			}
		}

		// These checks sit outside the device check block, so both paths share the same tail:
		// FanTray30, power supply, service processor assembly, then DIMM removal. The DIMM panel
		// matches nothing and ends the phase.
		if (previousDataBean instanceof PBSF2RackRemoveFanTray30)
			return new PBSF2RackRemovePowerSupply20();
		else if (previousDataBean instanceof PBSF2RackRemovePowerSupply20)
			return new PBSF2RackRemoveServiceProcessorAssembly20();
		else if (previousDataBean instanceof PBSF2RackRemoveServiceProcessorAssembly20)
			return new PBSF2RackRemoveMemoryDIMM20();

		// Reached after DIMM removal or an unmatched panel. All three flags are cleared so the
		// next phase starts fresh.
		isDeviceCheckDone_ = false;
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false;

		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean previousDataBean) {

		// A null input starts install with the DIMM panel.
		if (previousDataBean == null)
			return new PBSF2RackInstallMemoryDIMM10();

		// Reinstalls in reverse order of removal: service processor assembly, power supply and fan
		// tray, then the device check panel.
		if (previousDataBean instanceof PBSF2RackInstallMemoryDIMM10)
			return new PBSF2RackInstallServiceProcessorAssembly20();
		else if (previousDataBean instanceof PBSF2RackInstallServiceProcessorAssembly20)
			return new PBSF2RackInstallPowerSupply10();
		else if (previousDataBean instanceof PBSF2RackInstallPowerSupply10)
			return new PBSF2RackInstallFanTray10();
		else if (previousDataBean instanceof PBSF2RackInstallFanTray10)
			return new PBSCSIMediaDeviceCheck();

		if (previousDataBean instanceof PBSCSIMediaDeviceCheck || isDeviceCheckDone_) {

			isDeviceCheckDone_ = true;

			if (previousDataBean instanceof PBSCSIMediaDeviceCheck) {
				// Any answer other than the first button clears the first-button flag.
				// isSecondRadioButtonSelected_ is not set in this phase.
				if (((PBSCSIMediaDeviceCheck) previousDataBean)
						.isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
				} else {
					isFirstRadioButtonSelected_ = false;
				}
			}

			// The first choice adds FanTray20 and front cover install before power-on.
			if (isFirstRadioButtonSelected_) {
				if (previousDataBean instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackInstallFanTray20();
				else if (previousDataBean instanceof PBSF2RackInstallFanTray20)
					return new PBSF2RackInstallFrontCover10();
			}
		}

		// Power-on follows the front cover, or comes straight after the check panel when the first
		// button was not chosen.
		if (previousDataBean instanceof PBSF2RackInstallFrontCover10 || previousDataBean instanceof PBSCSIMediaDeviceCheck)
			return new PBCECPowerOn();

		// Reached on the call after PBCECPowerOn, or for an unmatched panel. It clears all three
		// flags and ends install.
		isDeviceCheckDone_ = false;
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false;

		return null;
	}

	public CommonDataBean getNextResetServicePositionBean(
			CommonDataBean previousDataBean) {
		// Reset shows install cover, then operating position 10 and 20, and then ends with null.
		if (previousDataBean == null)
			return new PBSF2RackInstallCover10();
		else if (previousDataBean instanceof PBSF2RackInstallCover10)
			return new PBSF2RackOperatingPosition10();
		else if (previousDataBean instanceof PBSF2RackOperatingPosition10)
			return new PBSF2RackOperatingPosition20();
		else
			return null;
	}
}
