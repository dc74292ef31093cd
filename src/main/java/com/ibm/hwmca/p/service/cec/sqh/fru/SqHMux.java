/*
 * Supplies the panel order for servicing a MUX card. Its flow matches the memory-card procedure
 * except for the card-specific remove and install panels. Each getNext method turns the previous
 * panel bean, or null for the first step, into a new instance of the next panel, and returns null
 * past the end or for an unknown bean. Install branches once on the grease-check panel's radio
 * buttons.
 */
package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHApplyGrease10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHDistributeGrease10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMUXCard10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallPUBookMemory10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHPUBookGreaseCheck;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMUXCard20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMUXCardWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBookMemory30;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class SqHMux extends DefaultNonConcurrentCecFru {

	public SqHMux() {
	}

	/**
	 * null gives PBSqHRemoveMUXCardWithPowerOff10, that panel gives PBESDWarning10, and anything
	 * else gives null.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {		
		if (pb == null)
			return  new PBSqHRemoveMUXCardWithPowerOff10();
		 else if (pb instanceof PBSqHRemoveMUXCardWithPowerOff10)
			 return new PBESDWarning10(); 
		else {
			return null;
		}
	}

	/**
	 * Five steps that reuse the PU book and memory-tool panels before the MUX-specific
	 * PBSqHRemoveMUXCard20. PBSqHRemoveMUXCard20 ends the chain with null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
			if (pb == null)
				return new PBSqHRemovePUBook20(); 
			else if (pb instanceof PBSqHRemovePUBook20) 
				return new PBSqHInstallMemoryTools10(); 
			else if (pb instanceof PBSqHInstallMemoryTools10) 
				return new PBSqHInstallMemoryTools20(); 
			else if (pb instanceof PBSqHInstallMemoryTools20) 
				return new PBSqHRemovePUBookMemory30(); 
			else if (pb instanceof PBSqHRemovePUBookMemory30) 
				return new PBSqHRemoveMUXCard20(); 
			else {
				return null;
			}
	}

	/**
	 * Six panels per path, from PBSqHInstallMUXCard10 through grease handling and tool removal to
	 * PBSqHCECPowerOn. PBSqHCECPowerOn has no successor.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null)			
			return  new PBSqHInstallMUXCard10();	
		else if (pb instanceof PBSqHInstallMUXCard10) 
			return new PBSqHPUBookGreaseCheck(); 
		else if(pb instanceof PBSqHPUBookGreaseCheck) {
			// Apply-grease on the first button, distribute-grease on the second. If neither is
			// selected, the method falls through to the final return null.
			if (((PBSqHPUBookGreaseCheck)pb).isFirstRadioButtonSelected())
				return new PBSqHApplyGrease10();
			else if (((PBSqHPUBookGreaseCheck)pb).isSecondRadioButtonSelected())
				return new PBSqHDistributeGrease10();
		} else if(pb instanceof PBSqHApplyGrease10 || pb instanceof PBSqHDistributeGrease10)
			return new PBSqHInstallPUBookMemory10();
		else if(pb instanceof PBSqHInstallPUBookMemory10)
			return new PBSqHRemoveMemoryTools10();
		else if(pb instanceof PBSqHRemoveMemoryTools10)
			return new PBSqHCECPowerOn();
		else {
				return null;
		}

		return null;
	}

	/**
	 * Returns null for any input, so this stage has no panels.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		return null;
	}

}
