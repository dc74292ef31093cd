/*
 * Supplies the shortest panel sequences here, for an oscillator card, with no grease or tool
 * steps. Each getNext method returns a new instance of the next panel for the given previous bean,
 * or the first panel when it is null, and null otherwise.
 */
package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallOscillatorCard10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveOscillatorCard20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveOscillatorCardWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class SqHOscillator extends DefaultNonConcurrentCecFru {

	public SqHOscillator() {
	}

	/**
	 * Two steps: null gives the power-off removal panel, which gives PBESDWarning10.
	 * PBESDWarning10 gives null.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {		
		if (pb == null)
			return  new PBSqHRemoveOscillatorCardWithPowerOff10();
		 else if (pb instanceof PBSqHRemoveOscillatorCardWithPowerOff10)
			 return new PBESDWarning10(); 
		else {
			return null;
		}
	}

	/**
	 * A single step: only a null argument yields a panel. Every non-null bean, including
	 * PBSqHRemoveOscillatorCard20 itself, gives null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
			if (pb == null)
				return new PBSqHRemoveOscillatorCard20(); 			
			else {
				return null;
			}
	}

	/**
	 * null gives PBSqHInstallOscillatorCard10, that panel gives PBSqHCECPowerOn, and
	 * PBSqHCECPowerOn gives null.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null)			
			return  new PBSqHInstallOscillatorCard10();	
		else if(pb instanceof PBSqHInstallOscillatorCard10)
			return new PBSqHCECPowerOn();
		else {
				return null;
		}

	}

	/**
	 * Yields no panel for any input.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		return null;
	}

}
