/*
 * SqIHDca supplies the panel sequences of a guided service procedure and shows a power-on panel
 * when the element is activated. Each of the four getNext methods is a state machine keyed on the
 * type of the panel just shown: the caller passes null to get the first panel, then feeds back
 * each returned panel, and a null result ends the sequence. The four sequences are independent, so
 * the same panel type can lead to different next panels depending on which method is asked.
 * elementLevelActivate runs the superclass activation and then displays the power-on panel through
 * the GUI handle found in the user data.
 */
package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDca;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck40;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck50;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHDrawerSlideCheck60;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCAWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition30;

import java.util.Map;

public class SqIHDca extends PIDefaultBpaFru implements PIDca {

	TextOnlyDataBean powerOnBean;

	/**
	 * In this class the T mask tags exception traces and the F mask tags flow checkpoints.
	 */
	protected static final String TRACE_MASKT = "XRVPBPAT";
	protected static final String TRACE_MASKF = "XRVPBPAF";
	protected static final String TRACE_MASKD = "XRVPBPAD";

	/**
	 * Method getNextSetServicePositionBean; determine the next panel for the set service position
	 * @see com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCAWithPowerOff10
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public com.ibm.hwmca.fw.service.panel.CommonDataBean getNextSetServicePositionBean(
			com.ibm.hwmca.fw.service.panel.CommonDataBean pb) {

		Trace.trace(TRACE_MASKF, "-> checkpoint right before if pb=null");
		// A null panel means the sequence is starting, so the first panel is returned.
		if (pb == null) {
			Trace.trace(TRACE_MASKF, "-> checkpoint right before PBSqIHRemoveDCAWithPowerOff10");
			return new PBSqIHRemoveDCAWithPowerOff10();
		} else if (pb instanceof PBSqIHRemoveDCAWithPowerOff10) {
			return new PBSqIHServicePosition10();
		} else if (pb instanceof PBSqIHServicePosition10) {
			return new PBSqIHDrawerSlideCheck10();
		} else if (pb instanceof PBSqIHDrawerSlideCheck10) {
			// The drawer slide check branches on the user's choice: the first radio button leads
			// to DrawerSlideCheck20, and the second leads to ServicePosition20. If neither is
			// selected, control falls through to the final return of null and the sequence ends.
			if (((PBSqIHDrawerSlideCheck10) pb).isFirstRadioButtonSelected()) {
				return new PBSqIHDrawerSlideCheck20();
			}
			else if (((PBSqIHDrawerSlideCheck10) pb).isSecondRadioButtonSelected()) {
				return new PBSqIHServicePosition20();
			}
		} else if (pb instanceof PBSqIHServicePosition20) {
			return new PBSqIHServicePosition30();
		} else if (pb instanceof PBSqIHDrawerSlideCheck20) {
			return new PBSqIHDrawerSlideCheck30();
		} else if (pb instanceof PBSqIHDrawerSlideCheck30) {
			// After DrawerSlideCheck30 the sequence is ended through
			// terminatePanelSequenceAndDelay, and the method then falls through to return null.
			terminatePanelSequenceAndDelay();
		}

		// Any panel type not matched above, including ServicePosition30, ends the
		// set-service-position sequence.
		return null;

	}

	/**
	 * Method getNextRemoveBean; determine the next panel for the remove
	 * @see com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA20
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public com.ibm.hwmca.fw.service.panel.CommonDataBean getNextRemoveBean(com.ibm.hwmca.fw.service.panel.CommonDataBean pb) {

		if (pb == null) {
			return new PBSqIHRemoveDCA20();
		} else if (pb instanceof PBSqIHRemoveDCA20) {
			// OperatingPosition10 is reused here. In the remove sequence it is followed by
			// RemoveDCA30, whereas the reset sequence follows it with OperatingPosition20.
			return new PBSqIHOperatingPosition10();
		} else if (pb instanceof PBSqIHOperatingPosition10) {
			return new PBSqIHRemoveDCA30();
		} else {
			return null;
		}

	}

	/**
	 * Method getNextInstallBean; determine the next panel for the install
	 * @see com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA10
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public CommonDataBean getNextInstallBean(com.ibm.hwmca.fw.service.panel.CommonDataBean pb) {

		if (pb == null) {
			return new PBSqIHInstallDCA10();
		} else if (pb instanceof PBSqIHInstallDCA10) {
			// ServicePosition30 is also reused. In the install sequence it is followed by
			// InstallDCA20, whereas in the set-service-position sequence it is the last panel.
			return new PBSqIHServicePosition30();
		} else if (pb instanceof PBSqIHServicePosition30) {
			return new PBSqIHInstallDCA20();
		} else {
			return null;
		}
	}

	/**
	 * Method getNextResetServicePositionBean; determine the next panel for the reset of the current service position for FRUs
	 * @see com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition10
	 * @param pb the panel just shown, or null to start the sequence
	 * @return com.ibm.hwmca.fw.service.panel.CommonDataBean
	 */
	public com.ibm.hwmca.fw.service.panel.CommonDataBean getNextResetServicePositionBean(
			com.ibm.hwmca.fw.service.panel.CommonDataBean pb) {

		if (pb == null) {
			return new PBSqIHOperatingPosition10();
		} else if (pb instanceof PBSqIHOperatingPosition10) {
			return new PBSqIHOperatingPosition20();
		} else if (pb instanceof PBSqIHOperatingPosition20) {
			return new PBSqIHOperatingPosition30();
		} else if (pb instanceof PBSqIHOperatingPosition30) {
			return new PBSqIHDrawerSlideCheck40();
		} else if (pb instanceof PBSqIHDrawerSlideCheck40) {
			// The first radio button continues to DrawerSlideCheck50 and then DrawerSlideCheck60.
			// The second button ends the sequence, and so does having neither button selected,
			// through the return below.
			if (((PBSqIHDrawerSlideCheck40) pb).isFirstRadioButtonSelected())
				return new PBSqIHDrawerSlideCheck50();
			else if (((PBSqIHDrawerSlideCheck40) pb).isSecondRadioButtonSelected()) {
				return null;
			}
		} else if (pb instanceof PBSqIHDrawerSlideCheck50) {
			return new PBSqIHDrawerSlideCheck60();
		}

		return null;
	}

	/**
	 * method elementLevelActivate; shows the CEC power-on panel
	 * @param userData the user data holding the display handle
	 * @exception ActivateException
	 */
	public void elementLevelActivate(Map userData) throws ActivateException {

		Trace.trace(TRACE_MASKF, "-> checkpoint before super.elementLevelActivate");
		// The superclass activation runs before the panel is displayed. If it throws an
		// ActivateException, no panel is shown.
		super.elementLevelActivate(userData);
		Trace.trace(TRACE_MASKF, "-> checkpoint after super.elementLevelActivate, but before guiHandle");

		// The value stored under DISPLAY_HANDLE must be a GenericGui, otherwise this cast throws a
		// ClassCastException outside the try block. If the value is absent, the replace call below
		// throws a NullPointerException, which the catch turns into an ActivateException.
		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
		Trace.trace(TRACE_MASKF, "-> checkpoint after guiHandle");

		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
		// Disabling the previous button stops the user from going back from the power-on panel.
		powerOnBean.disablePreviousButton();
		// setCommonSubs returns a bean, which is cast back to TextOnlyDataBean and used from here
		// on.
		powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);

		try {
			// The panel is displayed using the CommonPanels resource and the bean's own template
			// name. The bean returned by replace is assigned to the local variable.
			powerOnBean = (TextOnlyDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
					powerOnBean.getTemplateName(), powerOnBean, userData);

			Trace.trace(TRACE_MASKF, "-> checkpoint after replace/display the powerOnBean");

		} catch (Exception e) {
			// Any failure during display is traced with the exception itself, then rethrown
			// wrapped in an ActivateException.
			Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
			Trace.trace(TRACE_MASKT, e);
			throw new ActivateException(e);
		}
	}
}
