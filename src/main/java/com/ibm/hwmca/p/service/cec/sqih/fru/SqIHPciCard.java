/*
 * Supplies one-panel service sequences for a PCI card. The set-service-position, remove and
 * install methods each return a single panel bean when started with null and return null on any
 * later call. Resetting the service position shows no panel at all.
 */
package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallPCICard10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemovePCICard20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemovePCICardWithPowerOn10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

public class SqIHPciCard extends DefaultFru {

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHRemovePCICardWithPowerOn10();
		}
		return null;
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHRemovePCICard20();
		}
		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHInstallPCICard10();
		}
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		return null;
	}
}
