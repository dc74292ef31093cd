/*
 * Drives the panel sequences for servicing this PCI card. Each getNext*Bean method takes the panel
 * just shown (null at the start) and returns the next panel to show, or null when the sequence
 * ends. The set-service-position flow produces panels only when the inherited
 * removalRequiresEnclosurePowerDown() is true. Install uses the same test to choose its ending:
 * with power down it goes PBBandCInstallPCICard70 then PBCECPowerOn, otherwise
 * PBMLRackInstallPCICard70. Removal and install both branch on the radio button chosen in
 * PBPCICardTypeSelect.
 */
package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPCICard10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPCICard30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPCICard40;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPCICard50;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPCICard60;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPCICard70;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePCICard30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePCICard32;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePCICard34;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePCICard36;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePCICard40;
import com.ibm.hwmca.p.service.cec.panel.PBPCICardTypeSelect;
import com.ibm.hwmca.p.service.fru.RVBaseFru;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallPCICard70;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCICard20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;

/**
 * Class for a PCI card used with a BandC enclosure.
 */
public class BandCPciCard extends RVBaseFru {

	/**
	 * Prepares the FRU for service only when the enclosure must be powered down.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean previousBean) {
		if (previousBean == null) {
			//Only an enclosure that must be powered down for removal
			//gets preparation panels here.
			if (removalRequiresEnclosurePowerDown()) {
				// Power-off instructions come first; the ESD warning follows on the next call.
				return new PBBandCRemovePCICardWithPowerOff10();
			} else {
				// Returning null at the first step means no set-position panels appear when the
				// enclosure stays powered.
				return null;
			}
		}
		 else if (previousBean instanceof PBBandCRemovePCICardWithPowerOff10) {
			// On the call after this warning, the previous bean matches neither branch, so the
			// flow ends with null.
			return new PBESDWarning10();
		}
		return null;
	}

	/**
	 * This class specifically does not reset FRU service position.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean previousBean) {
		// Always null, so the reset flow shows no panels at all.
		return null;
	}

	/**
	 * Returns the next panel for removing a BandC PCI card.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean previousBean) {
		if (previousBean == null) {
			// Removal order: this panel, PBMLRackRemovePCICard30, type select, one of 32/34/36,
			// then PBMLRackRemovePCICard40.
			return new PBBandCRemovePCICard20();
		} else if (previousBean instanceof PBBandCRemovePCICard20) {
			return new PBMLRackRemovePCICard30();
		} else if (previousBean instanceof PBMLRackRemovePCICard30) {
			return new PBPCICardTypeSelect();
		} else if (previousBean instanceof PBPCICardTypeSelect) {
			// The three selections are checked in order; if none is selected, control falls to the
			// final null and the flow stops on the selection panel.
			if (((PBPCICardTypeSelect) previousBean).isFirstRadioButtonSelected()) {
				return new PBMLRackRemovePCICard32();
			} else if (((PBPCICardTypeSelect) previousBean).isSecondRadioButtonSelected()) {
				return new PBMLRackRemovePCICard34();
			} else if (((PBPCICardTypeSelect) previousBean).isThirdRadioButtonSelected()) {
				return new PBMLRackRemovePCICard36();
			}
		} else if (previousBean instanceof PBMLRackRemovePCICard32 || previousBean instanceof PBMLRackRemovePCICard34 || previousBean instanceof PBMLRackRemovePCICard36) {
			// All three type-specific removal panels lead to the same closing panel.
			return new PBMLRackRemovePCICard40();
		}
		// Reached after PBMLRackRemovePCICard40 or for any unrecognised bean, ending removal.
		return null;
	}

	/**
	 * Returns the next panel for installing a BandC PCI card.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean previousBean) {
		// The test is repeated on every call; both branches are identical up to
		// PBMLRackInstallPCICard60 and differ only after it.
		if (removalRequiresEnclosurePowerDown()) {
			if (previousBean == null) {
				return new PBMLRackInstallPCICard10();
			} else if (previousBean instanceof PBMLRackInstallPCICard10) {
				return new PBPCICardTypeSelect();
			} else if (previousBean instanceof PBPCICardTypeSelect) {
				// As in removal, no selected button yields the final null.
				if (((PBPCICardTypeSelect) previousBean).isFirstRadioButtonSelected()) {
					return new PBMLRackInstallPCICard30();
				} else if (((PBPCICardTypeSelect) previousBean).isSecondRadioButtonSelected()) {
					return new PBMLRackInstallPCICard40();
				} else if (((PBPCICardTypeSelect) previousBean).isThirdRadioButtonSelected()) {
					return new PBMLRackInstallPCICard50();
				}
			} else if (previousBean instanceof PBMLRackInstallPCICard30 || previousBean instanceof PBMLRackInstallPCICard40 || previousBean instanceof PBMLRackInstallPCICard50) {
				return new PBMLRackInstallPCICard60();
			} else if (previousBean instanceof PBMLRackInstallPCICard60) {
				// With power down, the BandC-specific install panel replaces the generic
				// PBMLRackInstallPCICard70.
				return new PBBandCInstallPCICard70();
			} else if (previousBean instanceof PBBandCInstallPCICard70) {
				//The enclosure was powered down, so finish by powering it on.
				return new PBCECPowerOn();

			}
		} else {
			if (previousBean == null) {
				return new PBMLRackInstallPCICard10();
			} else if (previousBean instanceof PBMLRackInstallPCICard10) {
				return new PBPCICardTypeSelect();
			} else if (previousBean instanceof PBPCICardTypeSelect) {
				if (((PBPCICardTypeSelect) previousBean).isFirstRadioButtonSelected()) {
					return new PBMLRackInstallPCICard30();
				} else if (((PBPCICardTypeSelect) previousBean).isSecondRadioButtonSelected()) {
					return new PBMLRackInstallPCICard40();
				} else if (((PBPCICardTypeSelect) previousBean).isThirdRadioButtonSelected()) {
					return new PBMLRackInstallPCICard50();
				}
			} else if (previousBean instanceof PBMLRackInstallPCICard30 || previousBean instanceof PBMLRackInstallPCICard40 || previousBean instanceof PBMLRackInstallPCICard50) {
				return new PBMLRackInstallPCICard60();
			} else if (previousBean instanceof PBMLRackInstallPCICard60) {
				// The next call gets null, since PBMLRackInstallPCICard70 matches no branch.
				return new PBMLRackInstallPCICard70();
			}
		}
		// Also reached after PBCECPowerOn, which ends the powered-down install.
		return null;
	}

}
