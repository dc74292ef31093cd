/*
 * Supplies the panel bean that follows a given one in each of four sequences for the time-of-day
 * battery in a rack system: set service position, remove, install and reset service position. Each
 * method keeps no state and picks its result only from the runtime class of the previous bean.
 * Null yields the first panel, and any bean a method does not recognize yields null, meaning no
 * further panel. With no fields, the methods can be called in any order, and passing null restarts
 * a sequence.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly05;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveTimeOfDayBatteryWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Defines the Time of day battery in a rack mounted system.
 * 
 * 
 */
public class SF2RackTimeOfDayBattery extends DefaultNonConcurrentCecFru {

	public SF2RackTimeOfDayBattery() {
	}

	/**
	 * Seven panels in order: service processor assembly step 05, battery removal with power off,
	 * the ESD warning, front cover removal, service position steps 10 and 20, then cover removal,
	 * after which null is returned.
	 */
	public CommonDataBean getNextSetServicePositionBean
		(final CommonDataBean prevPanelBean) {
		// instanceof also matches subclasses, so the order of these tests decides the result if
		// one panel class extends another.
		if(prevPanelBean==null) { 
			return new PBSF2RackRemoveServiceProcessorAssembly05();
		}else if(prevPanelBean instanceof PBSF2RackRemoveServiceProcessorAssembly05) {
			return new PBSF2RackRemoveTimeOfDayBatteryWithPowerOff10();
		}else if(prevPanelBean instanceof PBSF2RackRemoveTimeOfDayBatteryWithPowerOff10) {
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
	
	/**
	 * Service processor assembly removal steps 20 then 30; passing step 30 back returns null.
	 */
	public CommonDataBean getNextRemoveBean
		(final CommonDataBean prevPanelBean) {
		if(prevPanelBean==null) {
			return new PBSF2RackRemoveServiceProcessorAssembly20();
		}else if(prevPanelBean instanceof PBSF2RackRemoveServiceProcessorAssembly20) {
			return new PBSF2RackRemoveServiceProcessorAssembly30();
		}else {
			return null;
		}
	}
	
	/**
	 * Install steps 10 and 20 are followed by the CEC power-on panel, and passing that back
	 * returns null.
	 */
	public CommonDataBean getNextInstallBean
		(final CommonDataBean prevPanelBean) {
		if (prevPanelBean==null){
			return new PBSF2RackInstallServiceProcessorAssembly10();
		}else if (prevPanelBean instanceof PBSF2RackInstallServiceProcessorAssembly10){
			return new PBSF2RackInstallServiceProcessorAssembly20();
		}else if (prevPanelBean instanceof PBSF2RackInstallServiceProcessorAssembly20){
			return new PBCECPowerOn();
		}else {
			return null;
		}
	}
	
	/**
	 * Undoes the service position: install cover, operating position steps 10 and 20, then install
	 * front cover, after which null is returned.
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
