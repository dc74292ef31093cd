/*
 * Gives the panel bean that follows a given one in the service sequences of a cache battery pack
 * in a standalone system. Set and reset service position are short fixed chains. Removal starts
 * with an I/O card type selection, whose first or second radio button picks one of two three-panel
 * removal paths and records the pick in is2757_. Installation reads that field when called with
 * null to choose between its own two paths, so the standalone install path is offered only after a
 * removal picked the first button. The field is never cleared here and keeps the last pick, false
 * by default.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2IOCardTypeSelect;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Install2780CacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallCacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCacheBatteryPack40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCacheBatteryPackWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCacheBatteryPackWithPowerOn10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCover10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultConcurrentCecFru;

/**
 * Defines the cache battery pack in a standalone system.
 * 
 * 
 */
public class SF2StandaloneCacheBatteryPack extends DefaultConcurrentCecFru {
	
	/**
	 * True after the first radio button on the card type panel and false after the second;
	 * unchanged when neither is selected.
	 */
	private boolean is2757_ = false;
	private boolean isFirstRadioButtonSelected_ = false;

	public SF2StandaloneCacheBatteryPack() {
	}

	public CommonDataBean getNextSetServicePositionBean
		(final CommonDataBean prevPanelBean) {
		// Starts with the power-on removal panel. The power-off panel is also accepted as the
		// previous bean, and either leads to the ESD warning and then cover removal.
		if(prevPanelBean==null) {
			return new PBSF2StandaloneRemoveCacheBatteryPackWithPowerOn10();
		}else if((prevPanelBean instanceof PBSF2StandaloneRemoveCacheBatteryPackWithPowerOff10) ||
				 (prevPanelBean instanceof PBSF2StandaloneRemoveCacheBatteryPackWithPowerOn10)){
			return new PBESDWarning10();
		}else if(prevPanelBean instanceof PBESDWarning10) {
			return new PBSF2StandaloneRemoveCover10();
		}else {
			return null;
		}
	}
	
	public CommonDataBean getNextRemoveBean(final CommonDataBean prevPanelBean) {
	    if(prevPanelBean==null) {
			return new PBSF2IOCardTypeSelect();
		}else if(prevPanelBean instanceof PBSF2IOCardTypeSelect) {
			// First button: standalone removal steps 20, 30, 40. Second button: 2780 removal steps
			// 20, 30, 40. Passing step 40 of either path back returns null.
			if(((PBSF2IOCardTypeSelect)prevPanelBean).isFirstRadioButtonSelected()) {
				is2757_ = true;
				return new PBSF2StandaloneRemoveCacheBatteryPack20();
			} else if (((PBSF2IOCardTypeSelect)prevPanelBean).isSecondRadioButtonSelected()){
				is2757_ = false;
				return new PBSF2Remove2780CacheBatteryPack20();
			}
		}else if(prevPanelBean instanceof PBSF2StandaloneRemoveCacheBatteryPack20) {
			return new PBSF2StandaloneRemoveCacheBatteryPack30();
		}else if(prevPanelBean instanceof PBSF2StandaloneRemoveCacheBatteryPack30) {
			return new PBSF2StandaloneRemoveCacheBatteryPack40();
		}else if(prevPanelBean instanceof PBSF2Remove2780CacheBatteryPack20) {
			return new PBSF2Remove2780CacheBatteryPack30();
		}else if(prevPanelBean instanceof PBSF2Remove2780CacheBatteryPack30) {
			return new PBSF2Remove2780CacheBatteryPack40();
		} else {
			return null;
		}
		// Reached only when the card type panel comes back with neither button selected; null is
		// returned and is2757_ keeps its previous value.
		return null;
	}
	
	public CommonDataBean getNextInstallBean(final CommonDataBean prevPanelBean) {
		// With is2757_ true, install goes through standalone steps 10 then 20. With it false, only
		// 2780 step 10 is shown, since passing that back matches no test and returns null.
		if (prevPanelBean==null && is2757_){
			return new PBSF2StandaloneInstallCacheBatteryPack10();
		}else if(prevPanelBean instanceof PBSF2StandaloneInstallCacheBatteryPack10){
			return new PBSF2StandaloneInstallCacheBatteryPack20();
		}else if (prevPanelBean==null && !is2757_){
			return new PBSF2Install2780CacheBatteryPack10();
		}else {
			return null;
		}
	}
	
	
	public CommonDataBean getNextResetServicePositionBean
		(final CommonDataBean prevPanelBean) {
		// A single panel, cover installation; any previous bean returns null.
		if(prevPanelBean==null) {
			return new PBSF2StandaloneInstallCover10();
		}else {
			return null;
		}
	}
}
