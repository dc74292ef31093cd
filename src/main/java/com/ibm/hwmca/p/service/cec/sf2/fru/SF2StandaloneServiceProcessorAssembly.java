/*
 * Supplies the panel sequences for servicing a service processor assembly as a non-concurrent CEC
 * part. Each of four methods maps the panel just shown to a new instance of the next one: setting
 * the service position, removing, installing, and resetting the service position. Passing null
 * yields the first panel of a sequence, and any bean a method does not match yields null. Only the
 * install sequence branches, on the first radio button of panels 30, 40 and 50, and it can loop
 * from panel 60 back to 30. No state is kept between calls, so each answer depends only on the
 * bean passed in.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly50;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly60;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly70;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly80;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallServiceProcessorAssembly90;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveServiceProcessorAssembly05;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveServiceProcessorAssembly30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveServiceProcessorAssemblyWithPowerOff10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 *SF2StandaloneServiceProcessorAssembly
 *
 */
public class SF2StandaloneServiceProcessorAssembly extends DefaultNonConcurrentCecFru {
	
	/**
	 * The order is 05, power-off 10, ESD warning, front cover removal, then cover removal. Passing
	 * the cover-removal panel, or any unmatched bean, returns null.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentBean) {
		if (currentBean == null)
			return new PBSF2StandaloneRemoveServiceProcessorAssembly05();
		if (currentBean instanceof PBSF2StandaloneRemoveServiceProcessorAssembly05)
			return new PBSF2StandaloneRemoveServiceProcessorAssemblyWithPowerOff10();
		if (currentBean instanceof PBSF2StandaloneRemoveServiceProcessorAssemblyWithPowerOff10)
			return new PBESDWarning10();
		if (currentBean instanceof PBESDWarning10)			
			return new PBSF2StandaloneRemoveFrontCover10();
		if (currentBean instanceof PBSF2StandaloneRemoveFrontCover10)
			return new PBSF2StandaloneRemoveCover10();
		return null;
	}

	/**
	 * The removal sequence has two panels: null gives 20, 20 gives 30, and 30 or any other bean
	 * gives null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean currentBean) {
		if (currentBean == null)
			return new PBSF2StandaloneRemoveServiceProcessorAssembly20();
		if (currentBean instanceof PBSF2StandaloneRemoveServiceProcessorAssembly20)
			return new PBSF2StandaloneRemoveServiceProcessorAssembly30();		
		return null;
	}

	/**
	 * The install order is 10, 20, 30, then one to three question panels, then 70, 80, 90 and
	 * finally the CEC power-on panel. Passing the power-on panel returns null.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean currentBean) {
		if (currentBean == null)
			return new PBSF2StandaloneInstallServiceProcessorAssembly10();
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly10)
			return new PBSF2StandaloneInstallServiceProcessorAssembly20();
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly20)
			return new PBSF2StandaloneInstallServiceProcessorAssembly30();
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly30) {
			// The bean is cast to read its selection, and the first radio button jumps straight to
			// 70. Otherwise the next question panel follows, and panels 40 and 50 repeat the same
			// test.
			if (((PBSF2StandaloneInstallServiceProcessorAssembly30) currentBean).isFirstRadioButtonSelected())
				return new PBSF2StandaloneInstallServiceProcessorAssembly70();
			return new PBSF2StandaloneInstallServiceProcessorAssembly40();
		}
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly40) {
			if (((PBSF2StandaloneInstallServiceProcessorAssembly40) currentBean).isFirstRadioButtonSelected())
				return new PBSF2StandaloneInstallServiceProcessorAssembly70();
			return new PBSF2StandaloneInstallServiceProcessorAssembly50();
		}
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly50) {
			if (((PBSF2StandaloneInstallServiceProcessorAssembly50) currentBean).isFirstRadioButtonSelected())
				return new PBSF2StandaloneInstallServiceProcessorAssembly70();
			return new PBSF2StandaloneInstallServiceProcessorAssembly60();
		}
		// Panel 60 leads back to 30. Choosing the second button on 30, 40 and 50 gives 30, 40, 50,
		// 60, 30, and the questions start over until a first button is chosen.
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly60)
			return new PBSF2StandaloneInstallServiceProcessorAssembly30();
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly70)
			return new PBSF2StandaloneInstallServiceProcessorAssembly80();
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly80)
			return new PBSF2StandaloneInstallServiceProcessorAssembly90();
		if (currentBean instanceof PBSF2StandaloneInstallServiceProcessorAssembly90)
			return new PBCECPowerOn();
		return null;	
	}

	/**
	 * The covers go back in the reverse of their removal: cover 10, then front cover 10, then
	 * null.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentBean) {
		if (currentBean == null)
			return new PBSF2StandaloneInstallCover10();
		if (currentBean instanceof PBSF2StandaloneInstallCover10)
			return new PBSF2StandaloneInstallFrontCover10();
		return null;
	}

}
