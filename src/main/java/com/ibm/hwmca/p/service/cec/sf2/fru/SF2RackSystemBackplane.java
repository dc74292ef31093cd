/*
 * Drives system backplane replacement as chains of panel beans: each method maps the bean just
 * shown to the next one, with null starting and ending a sequence. The remove sequence strips the
 * parts in front of the backplane and then removes it. It branches on the answer to the SCSI media
 * device check, and it keeps that answer in three instance fields. Later calls get only fan tray
 * beans, which do not carry the answer, so the fields carry it across calls until the sequence
 * returns null and clears them. The install sequence branches on the same check, but it reads the
 * answer straight from the bean and keeps no state.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallDiskUnit10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallDiskUnit25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray12;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallMediaDeviceEnclosure10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallMemoryDIMM10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP2DeviceBoard10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP2DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP3DeviceBoard10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP3DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCIAdapterDivider10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCICard15;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPowerSupply15;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallSystemBackplane10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallSystemBackplane20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallSystemBackplane30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallVoltageRegulatorModule10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallVoltageRegulatorModule20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveDiskUnit25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveDiskUnit30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray35;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveMediaDeviceEnclosure20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveMemoryDIMM20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP2DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP2DeviceBoard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP3DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP3DeviceBoard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCIAdapterDivider20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCICard25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePowerSupply25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveSystemBackplane20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveSystemBackplane30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveSystemBackplaneWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveVoltageRegulatorModule20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveVoltageRegulatorModule30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * This class contains complete panel routine for System Back Plane.
 */
public class SF2RackSystemBackplane extends DefaultNonConcurrentCecFru {

	/**
	 * Null starts at the power-off removal panel, then the ESD warning, front cover removal,
	 * service position 10 and 20, and cover removal; anything after that yields null.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

		if (pb == null)
			return new PBSF2RackRemoveSystemBackplaneWithPowerOff10();
		else if (pb instanceof PBSF2RackRemoveSystemBackplaneWithPowerOff10)
			return new PBESDWarning10();
		else if (pb instanceof PBESDWarning10)
			return new PBSF2RackRemoveFrontCover10();
		else if (pb instanceof PBSF2RackRemoveFrontCover10)
			return new PBSF2RackServicePosition10();
		else if (pb instanceof PBSF2RackServicePosition10)
			return new PBSF2RackServicePosition20();
		else if (pb instanceof PBSF2RackServicePosition20)
			return new PBSF2RackRemoveCover10();
		else
			return null;
	}

	/**
	 * These fields are set only by getNextRemoveBean once the media check bean is passed in. They
	 * stay set across calls and are reset only in that method's final else branch.
	 */
	private boolean isDeviceCheckDone_ = false;
	private boolean isFirstRadioButtonSelected_ = false;
	private boolean isSecondRadioButtonSelected_ = false;

	/**
	 * Null starts a fixed chain covering PCI card, adapter divider, power supply, service
	 * processor assembly, media enclosure and disk unit 25 and 30. Disk unit 30 leads to the media
	 * device check. Those early branches return before any remembered state is read or changed.
	 */
	@SuppressWarnings("deprecation")
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSF2RackRemovePCICard25();
		else if (pb instanceof PBSF2RackRemovePCICard25)
			return new PBSF2RackRemovePCIAdapterDivider20();
		else if (pb instanceof PBSF2RackRemovePCIAdapterDivider20)
			return new PBSF2RackRemovePowerSupply25();
		else if (pb instanceof PBSF2RackRemovePowerSupply25)
			return new PBSF2RackRemoveServiceProcessorAssembly20();
		else if (pb instanceof PBSF2RackRemoveServiceProcessorAssembly20)
			return new PBSF2RackRemoveMediaDeviceEnclosure20();
		else if (pb instanceof PBSF2RackRemoveMediaDeviceEnclosure20)
			return new PBSF2RackRemoveDiskUnit25();
		else if (pb instanceof PBSF2RackRemoveDiskUnit25)
			return new PBSF2RackRemoveDiskUnit30();
		else if (pb instanceof PBSF2RackRemoveDiskUnit30)
			return new PBSCSIMediaDeviceCheck();

		// Remember the media device check answer for the fan tray steps that follow
		if ((pb instanceof PBSCSIMediaDeviceCheck) || (isDeviceCheckDone_)) {
			// Once true, this flag lets later calls that pass a fan tray bean back into the block.
			// For example, fan tray 20 then yields fan tray 35 under the first answer.
			isDeviceCheckDone_ = true;
			// The remembered answer changes only when the check bean itself is passed. If neither
			// button is selected, the fields keep their values, which are both false on a fresh
			// walk. Nothing in the block then returns, the bean matches nothing below, and the
			// final else clears state and returns null, ending the removal.
			if (pb instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck) pb).isFirstRadioButtonSelected()) {
					isFirstRadioButtonSelected_ = true;
					isSecondRadioButtonSelected_ = false;
				} else if (((PBSCSIMediaDeviceCheck) pb).isSecondRadioButtonSelected()) {
					isSecondRadioButtonSelected_ = true;
					isFirstRadioButtonSelected_ = false;
				}
			}
			// First answer: check, then fan tray 20, then fan tray 35.
			if (isFirstRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackRemoveFanTray20();
				if (pb instanceof PBSF2RackRemoveFanTray20)
					return new PBSF2RackRemoveFanTray35();
			}
			
			// Second answer: the check goes directly to fan tray 35, skipping fan tray 20.
			if (isSecondRadioButtonSelected_) {
				if (pb instanceof PBSCSIMediaDeviceCheck)
					return new PBSF2RackRemoveFanTray35();
			}

		}
		
		// From fan tray 35 the chain is fixed again: P2 board 20 and 30, P3 board 20 and 30,
		// memory DIMM, voltage regulator module 20 and 30, then backplane 20 and 30.
		if (pb instanceof PBSF2RackRemoveFanTray35)
			return new PBSF2RackRemoveP2DeviceBoard20();
		else if (pb instanceof PBSF2RackRemoveP2DeviceBoard20)
			return new PBSF2RackRemoveP2DeviceBoard30();
		else if (pb instanceof PBSF2RackRemoveP2DeviceBoard30)
			return new PBSF2RackRemoveP3DeviceBoard20();
		else if (pb instanceof PBSF2RackRemoveP3DeviceBoard20)
			return new PBSF2RackRemoveP3DeviceBoard30();
		else if (pb instanceof PBSF2RackRemoveP3DeviceBoard30)
			return new PBSF2RackRemoveMemoryDIMM20();
		else if (pb instanceof PBSF2RackRemoveMemoryDIMM20)
			return new PBSF2RackRemoveVoltageRegulatorModule20();
		else if (pb instanceof PBSF2RackRemoveVoltageRegulatorModule20)
			return new PBSF2RackRemoveVoltageRegulatorModule30();
		else if (pb instanceof PBSF2RackRemoveVoltageRegulatorModule30)
			return new PBSF2RackRemoveSystemBackplane20();
		else if (pb instanceof PBSF2RackRemoveSystemBackplane20)
			return new PBSF2RackRemoveSystemBackplane30();
		else {
			// Reached after backplane 30 or for any unmatched bean. Clearing the fields here is
			// what lets a later walk start fresh. A null start does not clear them, because the
			// first branch returns before reaching this point.
			isDeviceCheckDone_ = false;
			isFirstRadioButtonSelected_ = false;
			isSecondRadioButtonSelected_ = false;
			return null;
		}
	}

	/**
	 * Null starts with backplane install 10 and 20. The chain then runs through the voltage
	 * regulator module, memory DIMM, P2 and P3 boards and fan tray 12, which leads to the media
	 * device check.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSF2RackInstallSystemBackplane10();
		else if (pb instanceof PBSF2RackInstallSystemBackplane10)
			return new PBSF2RackInstallSystemBackplane20();
		else if (pb instanceof PBSF2RackInstallSystemBackplane20)
			return new PBSF2RackInstallVoltageRegulatorModule10();
		else if (pb instanceof PBSF2RackInstallVoltageRegulatorModule10)
			return new PBSF2RackInstallVoltageRegulatorModule20();
		else if (pb instanceof PBSF2RackInstallVoltageRegulatorModule20)
			return new PBSF2RackInstallMemoryDIMM10();
		else if (pb instanceof PBSF2RackInstallMemoryDIMM10)
			return new PBSF2RackInstallP2DeviceBoard10();
		else if (pb instanceof PBSF2RackInstallP2DeviceBoard10)
			return new PBSF2RackInstallP2DeviceBoard20();
		else if (pb instanceof PBSF2RackInstallP2DeviceBoard20)
			return new PBSF2RackInstallP3DeviceBoard10();
		else if (pb instanceof PBSF2RackInstallP3DeviceBoard10)
			return new PBSF2RackInstallP3DeviceBoard20();
		else if (pb instanceof PBSF2RackInstallP3DeviceBoard20)
			return new PBSF2RackInstallFanTray12();
		else if (pb instanceof PBSF2RackInstallFanTray12)
			return new PBSCSIMediaDeviceCheck();

		// Selection dependent bean
		else {
			// First button: fan tray 20 install, then disk unit 10. Second button: disk unit 10
			// directly, so both paths meet at disk unit 10.
			if (pb instanceof PBSCSIMediaDeviceCheck) {
				if (((PBSCSIMediaDeviceCheck) pb).isFirstRadioButtonSelected())
					return new PBSF2RackInstallFanTray20();
				else if (((PBSCSIMediaDeviceCheck) pb).isSecondRadioButtonSelected())
					return new PBSF2RackInstallDiskUnit10();
			} else {
				// After disk unit 10 the chain is fixed: disk unit 25, media enclosure, service
				// processor assembly 20, power supply, adapter divider, PCI card, then the CEC
				// power-on panel.
				if (pb instanceof PBSF2RackInstallFanTray20)
					return new PBSF2RackInstallDiskUnit10();
				else if (pb instanceof PBSF2RackInstallDiskUnit10)
					return new PBSF2RackInstallDiskUnit25();
				else if (pb instanceof PBSF2RackInstallDiskUnit25)
					return new PBSF2RackInstallMediaDeviceEnclosure10();
				else if (pb instanceof PBSF2RackInstallMediaDeviceEnclosure10)
					return new PBSF2RackInstallServiceProcessorAssembly20();
				else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly20)
					return new PBSF2RackInstallPowerSupply15();
				else if (pb instanceof PBSF2RackInstallPowerSupply15)
					return new PBSF2RackInstallPCIAdapterDivider10();
				else if (pb instanceof PBSF2RackInstallPCIAdapterDivider10)
					return new PBSF2RackInstallPCICard15();
				else if (pb instanceof PBSF2RackInstallPCICard15)
					return new PBCECPowerOn();
				else
					return null;
			}
		}
		// Reached only when the check bean has neither button selected, which ends the install
		// sequence.
		return null;
	}

	/**
	 * Null starts with cover install, then operating position 10 and 20 and front cover install.
	 * Backplane install 30 is the last panel before null.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSF2RackInstallCover10();
		else if (pb instanceof PBSF2RackInstallCover10)
			return new PBSF2RackOperatingPosition10();
		else if (pb instanceof PBSF2RackOperatingPosition10)
			return new PBSF2RackOperatingPosition20();
		else if (pb instanceof PBSF2RackOperatingPosition20)
			return new PBSF2RackInstallFrontCover10();
		else if (pb instanceof PBSF2RackInstallFrontCover10)
			return new PBSF2RackInstallSystemBackplane30();
		else
			return null;
	}

}
