/*
 * Sequences the panels for servicing a rack voltage regulator assembly. Given the previous panel's
 * bean, or null to begin, each method returns a new bean for the next step, or null at the end.
 * Setting the service position goes on past the ESD warning to removing the front cover, and
 * resetting it reinstalls that cover as its only panel.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallControlPanel10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVoltageRegulatorAssembly10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanel20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVoltageRegulatorAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVoltageRegulatorAssemblyWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class MLRackVoltageRegulatorAssembly extends
        DefaultNonConcurrentCecFru {

	public CommonDataBean getNextSetServicePositionBean(
			CommonDataBean previousPanelDataBean) {
		if (previousPanelDataBean == null){
			return new PBMLRackRemoveVoltageRegulatorAssemblyWithPowerOff10();
		}else if (previousPanelDataBean instanceof PBMLRackRemoveVoltageRegulatorAssemblyWithPowerOff10){
			return new PBESDWarning10();
		}else if (previousPanelDataBean instanceof PBESDWarning10){
			return new PBMLRackRemoveFrontCover10();
		}
		return null;
	}
	
	/**
	 * Removal takes out the control panel first (panel 20) and only then the regulator assembly.
	 * Install reverses this, fitting the regulator before the control panel.
	 */
	public CommonDataBean getNextRemoveBean(
			CommonDataBean previousPanelDataBean) {
		if(previousPanelDataBean == null){
			return new PBMLRackRemoveControlPanel20();
		}else if(previousPanelDataBean instanceof PBMLRackRemoveControlPanel20){
			return new PBMLRackRemoveVoltageRegulatorAssembly20();
		}
		return null;
	}
	
	public CommonDataBean getNextInstallBean(
			CommonDataBean previousPanelDataBean) {
		if(previousPanelDataBean == null){
			return new PBMLRackInstallVoltageRegulatorAssembly10();
		}else if(previousPanelDataBean instanceof PBMLRackInstallVoltageRegulatorAssembly10){
			return new PBMLRackInstallControlPanel10();
		}else if(previousPanelDataBean instanceof PBMLRackInstallControlPanel10){
			// Power-on comes after the control panel is reinstalled and is the last install step;
			// its bean gets null.
			return new PBCECPowerOn();
		}
		return null;
	}
	
	public CommonDataBean getNextResetServicePositionBean(
			CommonDataBean previousPanelDataBean) {
		if(previousPanelDataBean == null){
			return new PBMLRackInstallFrontCover10();
		}
		return null;
	}
}
