/*
 * Supplies the panels for a concurrent cache battery pack replacement, one panel per call. Each
 * getNext method takes the panel just finished, or null to start its phase, and returns the next
 * panel, or null when the phase is over. The caller drives this loop for the set-service-position,
 * remove, install and reset phases. The remove phase stores the card type chosen on the selection
 * panel in is2757_, and the install phase reads that field. If removal never reaches the selection
 * step, the field stays false and install takes the 2780 path.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2IOCardTypeSelect;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Install2780CacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCacheBatteryPack40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCacheBatteryPackWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCacheBatteryPackWithPowerOn10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack40;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultConcurrentCecFru;

public class SF2RackCacheBatteryPack extends DefaultConcurrentCecFru {

	/**
	 * Set by getNextRemoveBean from the card type selection: true for the first radio button and
	 * false for the second. It keeps its last value between phases, and getNextInstallBean uses it
	 * to pick the install chain.
	 */
	private boolean is2757_ = false;
	private boolean isFirstRadioButtonSelected_ = false;

	// Concurrent Maintenance Pannels.
	public CommonDataBean getNextSetServicePositionBean(
			CommonDataBean previousDataBean) {
		// A null input starts the phase with the power-on removal panel. The power-off removal
		// panel is also accepted as a predecessor below, so either one leads into the ESD warning.
		if (previousDataBean == null)
			return new PBSF2RackRemoveCacheBatteryPackWithPowerOn10();

		if (previousDataBean instanceof PBSF2RackRemoveCacheBatteryPackWithPowerOff10
				|| previousDataBean instanceof PBSF2RackRemoveCacheBatteryPackWithPowerOn10)
			return new PBESDWarning10();
		else if (previousDataBean instanceof PBESDWarning10)
			return new PBSF2RackServicePosition10();
		else if (previousDataBean instanceof PBSF2RackServicePosition10)
			return new PBSF2RackServicePosition20();
		else if (previousDataBean instanceof PBSF2RackServicePosition20)
			return new PBSF2RackRemoveCover10();
		// Returns null after cover removal, or for any other panel, which ends the phase.
		return null;
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean previousDataBean) {

		// A null input starts removal with the card type selection panel.
		if (previousDataBean == null)
			return new PBSF2IOCardTypeSelect();

		// If neither radio button is selected, no branch returns and the method falls through to
		// null, which ends removal.
		if (previousDataBean instanceof PBSF2IOCardTypeSelect) {
			// The first button sets is2757_ and starts the RackRemoveCacheBatteryPack chain 20,
			// 30, 40. The second button clears it and starts the Remove2780CacheBatteryPack chain
			// with the same step numbers.
			if (((PBSF2IOCardTypeSelect) previousDataBean)
					.isFirstRadioButtonSelected()) {
				is2757_ = true;
				return new PBSF2RackRemoveCacheBatteryPack20();
			} else if (((PBSF2IOCardTypeSelect) previousDataBean)
					.isSecondRadioButtonSelected()) {
				is2757_ = false;
				return new PBSF2Remove2780CacheBatteryPack20();
			}
		} else if (previousDataBean instanceof PBSF2RackRemoveCacheBatteryPack20) {
			return new PBSF2RackRemoveCacheBatteryPack30();
		}else if (previousDataBean instanceof PBSF2RackRemoveCacheBatteryPack30) {
			return new PBSF2RackRemoveCacheBatteryPack40();
		}else if (previousDataBean instanceof PBSF2Remove2780CacheBatteryPack20) {
			return new PBSF2Remove2780CacheBatteryPack30();
		}else if (previousDataBean instanceof PBSF2Remove2780CacheBatteryPack30) {
			return new PBSF2Remove2780CacheBatteryPack40();
		}
		// The 40 panel of either chain matches nothing, so the method returns null and removal
		// ends.
		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean previousDataBean) {

		// On a null start the chain comes from is2757_. When it is true, Install10 is followed by
		// Install20. When it is false, only the 2780 install panel is shown, and it has no
		// successor, so the next call returns null.
		if (previousDataBean == null && is2757_)
			return new PBSF2RackInstallCacheBatteryPack10();
		else if (previousDataBean instanceof PBSF2RackInstallCacheBatteryPack10)
			return new PBSF2RackInstallCacheBatteryPack20();
		else if (previousDataBean == null && !is2757_)
			return new PBSF2Install2780CacheBatteryPack10();
		else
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
