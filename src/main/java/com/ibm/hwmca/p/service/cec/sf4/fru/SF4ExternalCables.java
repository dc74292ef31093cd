package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cable.PIConcurrentCable;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4InstallExternalCables10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RemoveExternalCables10;

/**
 * SF4ExternalCables class:
 * External Cables
 */
public class SF4ExternalCables extends PIConcurrentCable {
	/**
	 * Get beans to set service position.
	 * 
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		// Each call gets the panel just shown, or null at the start, and returning null ends the
		// step. Here the step is a single panel.
		if (pb == null) {
			PBSF4RemoveExternalCables10 pbRmv10 = new PBSF4RemoveExternalCables10();
			// The cable location is set on the panel before it is returned, so the panel can show
			// which cable to handle.
			setCableLocation(pbRmv10);
			return pbRmv10;
		}
		return null;
	}
	
	/**
	 * Get beans to remove FRU.
	 * 
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		// Removal needs no panels of its own and ends at once.
		return null;
	}
	
	/**
	 * Get beans to install FRU.
	 * 
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			PBSF4InstallExternalCables10 pbInst10 = new PBSF4InstallExternalCables10();
			setCableLocation(pbInst10);
			return pbInst10;
		}
		return null;
	}
	
	/**
	 * Get beans to reset service position.
	 * 
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {		
		// Resetting the service position needs no panels and ends at once.
		return null;
	}	
}
