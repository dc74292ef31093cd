package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallBattery10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallBattery15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveBattery15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveBattery20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveBatteryWithPowerOn10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultConcurrentCecFru;

/**
 * Battery panel flows. Each getNext method is called with the panel just shown, null at the start,
 * and a null return ends that flow.
 */
public class SqIHBattery extends DefaultConcurrentCecFru {

	/**
	 * Method getNextSetServicePositionBean; determine the next panel for the set service position
	 *
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

		// Setting the service position is a single panel.
		if (pb == null) {
			return new PBSqIHRemoveBatteryWithPowerOn10();
		} else {
			return null;
		}

	}

	/**
	 * Method getNextRemoveBean; determine the next panel for the remove
	 *
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

		// Remove shows RemoveBattery15 then RemoveBattery20; any other panel ends it.
		if (pb == null) {
			return new PBSqIHRemoveBattery15();
		} else if (pb instanceof PBSqIHRemoveBattery15) {
			return new PBSqIHRemoveBattery20();
		} else {
			return null;
		}
	}

	/**
	 * Method getNextInstallBean; determine the next panel for the install
	 *
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {

		// Install shows InstallBattery10 then InstallBattery15.
		if (pb == null) {
			return new PBSqIHInstallBattery10();
		} else if (pb instanceof PBSqIHInstallBattery10) {
			return new PBSqIHInstallBattery15();
		} else {
			return null;
		}
	}

	/**
	 * Method getNextResetServicePositionBean; no panels for the reset of the service position
	 *
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

		// There are no reset panels, so the flow ends at once whatever pb is.
		return null;
	}
}
