/*
 * Supplies the panels for a non-concurrent fan tray replacement, one panel per call. Null starts
 * each phase, and a null return ends it. Remove and install both go through a device check panel.
 * Its radio button choice is kept in the boolean fields, because later calls only see the previous
 * panel and need the choice to stay on the right path. Before returning their final null, both
 * phases clear isDeviceCheckDone_ and isFirstRadioButtonSelected_, so the next phase starts
 * without them.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray15;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTrayWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class SF2RackFanTray extends DefaultNonConcurrentCecFru {

	/**
	 * True once the device check panel has been answered in the current phase. It lets panels
	 * after the check enter the branch block even though they are not the check panel.
	 */
	private boolean isDeviceCheckDone_ = false;
	/**
	 * The latest device check choice. Removal sets one of this pair when a button is selected,
	 * while install records only whether the first button was chosen.
	 */
	private boolean isFirstRadioButtonSelected_ = false;
	private boolean isSecondRadioButtonSelected_ = false;

	// Non-Concurrent Maintenance Pannels.
	public CommonDataBean getNextSetServicePositionBean(
			CommonDataBean previousDataBean) {

		// A null input starts with the power-off removal panel. It is followed by the ESD warning,
		// service position 10 and 20, and then cover removal.
		if (previousDataBean == null)
			return new PBSF2RackRemoveFanTrayWithPowerOff10();

		if (previousDataBean instanceof PBSF2RackRemoveFanTrayWithPowerOff10)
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

		// The block is entered on the check panel itself, or on any later panel once the flag is
		// set, so the remembered choice can pick the next step.
		if (previousDataBean instanceof PBSCSIMediaDeviceCheck || isDeviceCheckDone_) {

			isDeviceCheckDone_ = true;

			// Only the check panel updates the choice. If neither button is selected, the flags
			// keep their values, which are false after a clean reset, so the block falls through
			// to null.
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

			// The first choice shows front cover removal, then FanTray20, 25 and 30. For example,
			// the check panel with the first button selected returns PBSF2RackRemoveFrontCover10.
			if (isFirstRadioButtonSelected_) {
				if (previousDataBean instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackRemoveFrontCover10();
				else if (previousDataBean instanceof PBSF2RackRemoveFrontCover10)
					return new PBSF2RackRemoveFanTray20();
				else if (previousDataBean instanceof PBSF2RackRemoveFanTray20)
					return new PBSF2RackRemoveFanTray25();
				else if (previousDataBean instanceof PBSF2RackRemoveFanTray25)
					return new PBSF2RackRemoveFanTray30();
			}

			// The second choice skips the front cover and FanTray20. It goes from the check panel
			// straight to FanTray25, then FanTray30.
			if (isSecondRadioButtonSelected_) {
				if (previousDataBean instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackRemoveFanTray25();
				else if (previousDataBean instanceof PBSF2RackRemoveFanTray25)
					return new PBSF2RackRemoveFanTray30();
			}
		}

		// Reached after FanTray30 or after any unmatched panel. Clearing all three flags lets the
		// next removal start with no remembered choice.
		isDeviceCheckDone_ = false;
		isFirstRadioButtonSelected_ = false;
		isSecondRadioButtonSelected_ = false;

		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean previousDataBean) {

		// A null input starts install with FanTray10, which is followed by the device check panel.
		if (previousDataBean == null)
			return new PBSF2RackInstallFanTray10();

		if (previousDataBean instanceof PBSF2RackInstallFanTray10)
			return new PBSCSIMediaDeviceCheck();

		// This block is entered the same way as in removal: on the check panel, or on a later
		// panel once isDeviceCheckDone_ is set.
		if (previousDataBean instanceof PBSCSIMediaDeviceCheck || isDeviceCheckDone_) {

			isDeviceCheckDone_ = true;

			// The first-button selection is recorded here; any other choice clears it.
			if (previousDataBean instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck) previousDataBean)
						.isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				} else {
					isFirstRadioButtonSelected_ = false;
				}
			}

			// The first choice adds FanTray15, FanTray20 and front cover install before power-on.
			if (isFirstRadioButtonSelected_) {
				if (previousDataBean instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackInstallFanTray15();
				else if (previousDataBean instanceof PBSF2RackInstallFanTray15)
					return new PBSF2RackInstallFanTray20();
				else if (previousDataBean instanceof PBSF2RackInstallFanTray20)
					return new PBSF2RackInstallFrontCover10();
			}
		}

		// Power-on follows the front cover, or comes straight after the check panel when the first
		// button was not chosen. Trace: the check panel with the second button sets
		// isFirstRadioButtonSelected_ false, skips the block and returns PBCECPowerOn.
		if (previousDataBean instanceof PBSF2RackInstallFrontCover10 || previousDataBean instanceof PBSCSIMediaDeviceCheck)
			return new PBCECPowerOn();

		// Reached on the call after PBCECPowerOn, or for an unmatched panel. The flag is still
		// set, so the block is entered but nothing matches, and the flags are then cleared.
		isDeviceCheckDone_ = false;
		isFirstRadioButtonSelected_ = false;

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
