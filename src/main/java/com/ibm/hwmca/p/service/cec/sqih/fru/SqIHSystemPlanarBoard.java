/*
 * Drives the service panel sequences for the system planar board. Each getNext...Bean method takes
 * the bean just shown (null at the start) and returns the next panel; null ends the sequence.
 * Setting the service position goes through IO unit and planar removal panels before the drawer
 * slide check. Removal steps through DCA and AMD panels before the planar panels, and reset
 * returns the drawer to operating position before the planar and IO unit install panels. The
 * install sequence visits InstallDCA20 twice, and the overused field tells those visits apart, so
 * each instance carries state between calls. elementLevelActivate shows a power-on panel after the
 * superclass activation.
 */
package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck50;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck60;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallAMD10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallIOUnit20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallSystemPlanarBoard25;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveAMD20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveIOUnit40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard15;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard25;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoard30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveSystemPlanarBoardWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition30;

import java.util.Map;

public class SqIHSystemPlanarBoard extends PIDefaultBpaFru {

	/**
	 * "Install Mode" flag to determine if we've been here once before and doing
	 * the install subpath
	 */
	private boolean overused = false;

	TextOnlyDataBean powerOnBean;

    /**
     * In this class the F mask marks checkpoint traces and the T mask marks caught-exception
     * traces.
     */
    protected static final String TRACE_MASKT = "XRVPBPAT";
    protected static final String TRACE_MASKF = "XRVPBPAF";
    protected static final String TRACE_MASKD = "XRVPBPAD";

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		Trace.trace(TRACE_MASKF,"-> checkpoint right before if pb=null");

		if (pb == null) {
			Trace.trace(TRACE_MASKF,"-> checkpoint right before PBSqIHRemoveSystemPlanarBoardWithPowerOff10");
			return new PBSqIHRemoveSystemPlanarBoardWithPowerOff10();
		}
		// The chain is RemoveSystemPlanarBoardWithPowerOff10, RemoveIOUnit40,
		// RemoveSystemPlanarBoard15, ServicePosition10, then the DrawerSlideCheck10 branch.
		if (pb instanceof PBSqIHRemoveSystemPlanarBoardWithPowerOff10) {
			return new PBSqIHRemoveIOUnit40();
		}
		if (pb instanceof PBSqIHRemoveIOUnit40) {
			return new PBSqIHRemoveSystemPlanarBoard15();
		}
		if (pb instanceof PBSqIHRemoveSystemPlanarBoard15) {
			return new PBSqIHServicePosition10();
		}
		if (pb instanceof PBSqIHServicePosition10) {
			return new PBSqIHDrawerSlideCheck10();
		}
		if (pb instanceof PBSqIHDrawerSlideCheck10) {
			// The first button leads to DrawerSlideCheck20 and then DrawerSlideCheck30, which
			// stops the panel sequence with a delay. The second leads to ServicePosition20 and
			// then ServicePosition30, after which no case matches. With neither selected, the
			// branch returns null.
			if (((PBSqIHDrawerSlideCheck10) pb).isFirstRadioButtonSelected()) {
				return new PBSqIHDrawerSlideCheck20();
			} else if (((PBSqIHDrawerSlideCheck10) pb).isSecondRadioButtonSelected()) {
				return new PBSqIHServicePosition20();
			}
			return null;
		}
		if (pb instanceof PBSqIHServicePosition20) {
			return new PBSqIHServicePosition30();
		}
		if (pb instanceof PBSqIHDrawerSlideCheck20) {
			return new PBSqIHDrawerSlideCheck30();
		}
		if (pb instanceof PBSqIHDrawerSlideCheck30) {
			terminatePanelSequenceAndDelay();
			return null;
		}
		return null;
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHRemoveDCA20();
		}
		// The full remove path is RemoveDCA20, OperatingPosition10, RemoveDCA30, InstallDCA20,
		// RemoveAMD20, then RemoveSystemPlanarBoard20, 25 and 30, after which null ends it.
		// InstallDCA20 here does not depend on overused, which only the install method reads.
		if (pb instanceof PBSqIHRemoveDCA20) {
			return new PBSqIHOperatingPosition10();
		}
		if (pb instanceof PBSqIHOperatingPosition10) {
			return new PBSqIHRemoveDCA30();
		}
		if (pb instanceof PBSqIHRemoveDCA30) {
			return new PBSqIHInstallDCA20();
		}
		if (pb instanceof PBSqIHInstallDCA20) {
			return new PBSqIHRemoveAMD20();
		}
		if (pb instanceof PBSqIHRemoveAMD20) {
			return new PBSqIHRemoveSystemPlanarBoard20();
		}
		if (pb instanceof PBSqIHRemoveSystemPlanarBoard20) {
			return new PBSqIHRemoveSystemPlanarBoard25();
		}
		if (pb instanceof PBSqIHRemoveSystemPlanarBoard25) {
			return new PBSqIHRemoveSystemPlanarBoard30();
		}
		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHInstallSystemPlanarBoard10();
		}
		if (pb instanceof PBSqIHInstallSystemPlanarBoard10) {
			/* if we're here, then we're
			 * starting a new install path - the InstallDCA20 panel
			 * is shown twice in this path, so the following flag
			 * tells the two visits apart.
			 */
			overused = false;
			return new PBSqIHInstallDCA20();
		}
		// Matches only on the first visit, while overused is false, and leads to
		// InstallSystemPlanarBoard15. On the second visit overused is true, no other case matches
		// InstallDCA20, and null ends the install. Trace: InstallSystemPlanarBoard10,
		// InstallDCA20, 15, 20, InstallAMD10, RemoveDCA20, InstallDCA10, ServicePosition30,
		// InstallDCA20, end.
		if (pb instanceof PBSqIHInstallDCA20 && !overused) {
			return new PBSqIHInstallSystemPlanarBoard15();
		}
		if (pb instanceof PBSqIHInstallSystemPlanarBoard15) {
			return new PBSqIHInstallSystemPlanarBoard20();
		}
		if (pb instanceof PBSqIHInstallSystemPlanarBoard20) {
			return new PBSqIHInstallAMD10();
		}
		if (pb instanceof PBSqIHInstallAMD10) {
			return new PBSqIHRemoveDCA20();
		}
		// Each method keeps its own mapping, so RemoveDCA20 leads to InstallDCA10 here but to
		// OperatingPosition10 in getNextRemoveBean.
		if (pb instanceof PBSqIHRemoveDCA20) {
			return new PBSqIHInstallDCA10();
		}
		if (pb instanceof PBSqIHInstallDCA10) {
			return new PBSqIHServicePosition30();
		}
		if (pb instanceof PBSqIHServicePosition30) {
			overused = true;
			return new PBSqIHInstallDCA20();
		}
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHOperatingPosition10();
		}
		if (pb instanceof PBSqIHOperatingPosition10) {
			return new PBSqIHOperatingPosition20();
		}
		if (pb instanceof PBSqIHOperatingPosition20) {
			return new PBSqIHOperatingPosition30();
		}
		// Once the drawer is back in operating position, the planar and IO unit install panels
		// come before the drawer slide check.
		if (pb instanceof PBSqIHOperatingPosition30) {
			return new PBSqIHInstallSystemPlanarBoard25();
		}
		if (pb instanceof PBSqIHInstallSystemPlanarBoard25) {
			return new PBSqIHInstallIOUnit20();
		}
		if (pb instanceof PBSqIHInstallIOUnit20) {
			return new PBSqIHDrawerSlideCheck40();
		}
		if (pb instanceof PBSqIHDrawerSlideCheck40) {
			// The second button ends the sequence, and the first goes on through
			// DrawerSlideCheck50 to DrawerSlideCheck60. With neither selected, control falls
			// through to the final null.
			if (((PBSqIHDrawerSlideCheck40) pb).isFirstRadioButtonSelected()) {
				return new PBSqIHDrawerSlideCheck50();
			} else if (((PBSqIHDrawerSlideCheck40) pb).isSecondRadioButtonSelected()) {
				return null;
			}
		} else if (pb instanceof PBSqIHDrawerSlideCheck50) {
			return new PBSqIHDrawerSlideCheck60();
		}
		return null;
	}

	public void elementLevelActivate(Map data) throws ActivateException {

		Trace.trace(TRACE_MASKF,"-> checkpoint before super.elementLevelActivate");
		super.elementLevelActivate(data);
		Trace.trace(TRACE_MASKF,"-> checkpoint after super.elementLevelActivate, but before guiHandle");
		// The display handle comes from the activation data under the "DISPLAY_HANDLE" key.
		GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
		Trace.trace(TRACE_MASKF,"-> checkpoint after guiHandle");
		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
		// Previous is disabled because this is the first panel shown after activation.
		powerOnBean.disablePreviousButton();

		powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);

		try {
			powerOnBean = (TextOnlyDataBean) guiHandle.replace(
				"com.ibm.hwmca.fw.service.panel.res.CommonPanels", powerOnBean
					.getTemplateName(), powerOnBean, data);
			Trace.trace(TRACE_MASKF,"-> checkpoint after replace/display the powerOnBean");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e );
			Trace.trace(TRACE_MASKT, e);
			throw new ActivateException(e);

		}

	}
	
}
