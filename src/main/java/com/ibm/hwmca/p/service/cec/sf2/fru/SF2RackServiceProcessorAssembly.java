/*
 * Drives the service processor assembly replacement as a chain of panel beans: each of the four
 * methods takes the bean just shown and returns the next one to show. A null argument starts a
 * sequence, and a null result ends it. The install sequence loops: panels 30, 40 and 50 each jump
 * to 70 when their first radio button is selected and otherwise advance, and panel 60 returns to
 * 30. Nothing is kept on the instance, so each result depends only on the bean passed in.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly50;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly60;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly70;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly80;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly90;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly05;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssemblyWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
* This class contains the complete panel routine for service processor.
*/
public class SF2RackServiceProcessorAssembly extends DefaultNonConcurrentCecFru {

	/**
	 * Null starts a fixed chain of seven panels: assembly 05, power-off 10, the ESD warning, front
	 * cover removal, service position 10 and 20, then cover removal. After cover removal, or for
	 * any bean not listed, it returns null and the sequence ends.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSF2RackRemoveServiceProcessorAssembly05();
		else if (pb instanceof PBSF2RackRemoveServiceProcessorAssembly05)
			return new PBSF2RackRemoveServiceProcessorAssemblyWithPowerOff10();
		else if (pb instanceof PBSF2RackRemoveServiceProcessorAssemblyWithPowerOff10)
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
	 * The removal itself is two panels, 20 then 30; any other bean ends the sequence with null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSF2RackRemoveServiceProcessorAssembly20();
		else if (pb instanceof PBSF2RackRemoveServiceProcessorAssembly20)
			return new PBSF2RackRemoveServiceProcessorAssembly30();
		else
			return null;
	}

	/**
	 * Null starts at install panel 10, and 10 and 20 lead unconditionally to 30, where the first
	 * choice is made.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSF2RackInstallServiceProcessorAssembly10();
		else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly10)
			return new PBSF2RackInstallServiceProcessorAssembly20();
		else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly20)
			return new PBSF2RackInstallServiceProcessorAssembly30();
		else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly30) {
			// At panel 30, a selected first radio button skips straight to 70. The run then goes
			// 70, 80, 90 and ends with the CEC power-on panel, after which any further call
			// returns null.
			if (((PBSF2RackInstallServiceProcessorAssembly30) pb).isFirstRadioButtonSelected())
				return new PBSF2RackInstallServiceProcessorAssembly70();
			else
				return new PBSF2RackInstallServiceProcessorAssembly40();
		} else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly40) {
			// Panel 40 asks again with the same rule: the first button leads to 70, anything else
			// moves on to 50.
			if (((PBSF2RackInstallServiceProcessorAssembly40) pb).isFirstRadioButtonSelected())
				return new PBSF2RackInstallServiceProcessorAssembly70();
			else
				return new PBSF2RackInstallServiceProcessorAssembly50();
		} else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly50) {
			// At 50 the answer other than the first button leads to 60, which sends the user back
			// to 30. So 30(no), 40(no), 50(no), 60, 30 repeats until some panel has its first
			// button selected.
			if (((PBSF2RackInstallServiceProcessorAssembly50) pb).isFirstRadioButtonSelected())
				return new PBSF2RackInstallServiceProcessorAssembly70();
			else
				return new PBSF2RackInstallServiceProcessorAssembly60();
		} else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly60)
			return new PBSF2RackInstallServiceProcessorAssembly30();
		else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly70)
			return new PBSF2RackInstallServiceProcessorAssembly80();
		else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly80)
			return new PBSF2RackInstallServiceProcessorAssembly90();
		else if (pb instanceof PBSF2RackInstallServiceProcessorAssembly90)
			return new PBCECPowerOn();
		else
			return null;
	}

	/**
	 * Null starts the reset at cover install, then operating position 10 and 20, then front cover
	 * install; after that, null ends the sequence.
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
		else
			return null;
	}
}
