/*
 * Supplies the service panel sequences for a VPD card. Setting the service position, removal and
 * installation each show one panel when started with null and end on the next call, while
 * resetting the service position shows none. elementLevelActivate runs the superclass activation,
 * then shows a power-on panel through the display handle taken from the activation data. That
 * panel has Previous disabled and common substitutions applied.
 */
package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallVPDCard10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveVPDCard20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveVPDCardWithPowerOff10;

import java.util.Map;

public class SqIHVpdCard extends PIDefaultBpaFru {

	TextOnlyDataBean powerOnBean;
	
	protected static final String TRACE_MASKT = "XRVPBPAT";
    protected static final String TRACE_MASKF = "XRVPBPAF";
    protected static final String TRACE_MASKD = "XRVPBPAD";

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHRemoveVPDCardWithPowerOff10();
		}
		return null;
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHRemoveVPDCard20();
		}
		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHInstallVPDCard10();
		}
		return null;
	}

	/**
	 * There are no reset panels, so null is returned even at the start.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		return null;
	}

	public void elementLevelActivate(Map data) throws ActivateException {

		Trace.trace(TRACE_MASKF,"-> checkpoint before super.elementLevelActivate");
		super.elementLevelActivate(data);
		Trace.trace(TRACE_MASKF,"-> checkpoint after super.elementLevelActivate, but before guiHandle");
		GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
		Trace.trace(TRACE_MASKF,"-> checkpoint after guiHandle");
		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
		powerOnBean.disablePreviousButton();

		powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);

		try {
			powerOnBean = (TextOnlyDataBean) guiHandle.replace(
				"com.ibm.hwmca.fw.service.panel.res.CommonPanels", powerOnBean.getTemplateName(), powerOnBean, data);
			Trace.trace(TRACE_MASKF,"-> checkpoint after replace/display the powerOnBean");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e );
			Trace.trace(TRACE_MASKT, e);
			throw new ActivateException(e);

		}

	}
	
}
