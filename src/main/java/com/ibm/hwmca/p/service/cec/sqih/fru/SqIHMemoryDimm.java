/*
 * Drives the service panel sequences for a memory DIMM. Each getNext...Bean method takes the panel
 * bean just shown (null at the start) and returns the next one; returning null means there is no
 * further panel. displayServiceEffect reads the DIMM's location code, turns its suffix into a slot
 * number and sets isRearDimm. The remove and install sequences read that flag to add DCA panels
 * for rear DIMMs, and only displayServiceEffect sets it, so it must run before those sequences.
 * elementLevelActivate shows a power-on panel after the superclass activation.
 */
package com.ibm.hwmca.p.service.cec.sqih.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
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
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHInstallMemoryDIMM10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHOperatingPosition30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveDCA30;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveMemoryDIMM20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHRemoveMemoryDIMMWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition10;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition20;
import com.ibm.hwmca.p.service.cec.sqih.panel.PBSqIHServicePosition30;

import java.util.Map;

public class SqIHMemoryDimm extends PIDefaultBpaFru {

	TextOnlyDataBean powerOnBean;
	/**
	 * Starts false and is only ever set to true, by displayServiceEffect; getNextRemoveBean and
	 * getNextInstallBean read it to choose the rear or front path.
	 */
	private boolean isRearDimm = false;

	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		super.displayServiceEffect(userData);

		int index,i,j;
		String fruLocation,fruLocSfx;

		fruLocation = (String) getProperty("LOCATION");
		// The slot part is the text after the last '-'; if there is no '-', lastIndexOf gives -1
		// and substring(0) keeps the whole location.
		index = fruLocation.lastIndexOf('-');
		fruLocSfx = fruLocation.substring(index+1);

		// Worked cases: "...-C17" gives slot 17, so i=16 and j=-15, and the DIMM is rear.
		// "...-C33" gives j=1, so it is not rear. Any suffix that slotNumber rejects gives -1, so
		// i=-2 and the test fails.
		int slot = slotNumber(fruLocSfx);
		i = slot - 1;
		j = slot - 32;
		if ( i >= 0 && j <= 0) {
			/* if the suffix lies between C1 and C32 (inclusive, compared
			 * by slot number), it's a rear dimm, requiring DCA
			 */
			isRearDimm = true;
		}

		Trace.trace("XRVPBPAD", "fruLocation = " + fruLocation);
		Trace.trace("XRVPBPAD", "index = " + index);
		Trace.trace("XRVPBPAD", "fruLocSfx = " + fruLocSfx);
		Trace.trace("XRVPBPAD", "i = " + i);
		Trace.trace("XRVPBPAD", "j = " + j);
		Trace.trace("XRVPBPAD", "isRearDimm = "+ (isRearDimm?"true":"false"));

	}

	/**
	 * Returns the number after a leading 'C', or -1 in these cases: the suffix is shorter than two
	 * characters, it does not start with 'C', its second character is not a digit, or the rest
	 * does not parse as an int (for example "C12a", or a value too large for int). The digit check
	 * on the second character also keeps a signed suffix like "C-3" from parsing.
	 */
	private static int slotNumber(String sfx) {
		if (sfx.length() < 2 || sfx.charAt(0) != 'C' || !Character.isDigit(sfx.charAt(1))) {
			return -1;
		}
		try {
			return Integer.parseInt(sfx.substring(1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		if (pb == null) {
			return new PBSqIHRemoveMemoryDIMMWithPowerOff10();
		}
		if (pb instanceof PBSqIHRemoveMemoryDIMMWithPowerOff10)
		{
			return new PBSqIHServicePosition10();
		}
		if (pb instanceof PBSqIHServicePosition10)
		{
			return new PBSqIHDrawerSlideCheck10();
		}
		if (pb instanceof PBSqIHDrawerSlideCheck10)
		{
			// If neither radio button is selected, this branch returns null and the sequence ends.
			if (((PBSqIHDrawerSlideCheck10)pb).isFirstRadioButtonSelected()) {
				return new PBSqIHDrawerSlideCheck20();
			}
			else if (((PBSqIHDrawerSlideCheck10)pb).isSecondRadioButtonSelected()) {
					return new PBSqIHServicePosition20();
			}
			return null;
		}
		if (pb instanceof PBSqIHServicePosition20)
		{
			return new PBSqIHServicePosition30();
		}
		if (pb instanceof PBSqIHDrawerSlideCheck20)
		{
			return new PBSqIHDrawerSlideCheck30();
		}
		// Ends the first-button branch. The second-button branch ends after ServicePosition30,
		// because no case matches that bean.
		if (pb instanceof PBSqIHDrawerSlideCheck30)
		{
			terminatePanelSequenceAndDelay();
			return null;
		}
		return null;
	}

	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

		if (pb == null && isRearDimm)
		{
			return new PBSqIHRemoveDCA20();
		}
		if (pb instanceof PBSqIHRemoveDCA20)
		{
			return new PBSqIHOperatingPosition10();
		}
		if (pb instanceof PBSqIHOperatingPosition10)
		{
			return new PBSqIHRemoveDCA30();
		}
		if (pb == null || pb instanceof PBSqIHRemoveDCA30)
		{
			return new PBSqIHRemoveMemoryDIMM20();
		}
		return null;
	}

	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null)
		{
			return new PBSqIHInstallMemoryDIMM10();
		}
		// A front DIMM's install ends after InstallMemoryDIMM10; a rear DIMM goes on to
		// InstallDCA10, ServicePosition30 and InstallDCA20.
		if (pb instanceof PBSqIHInstallMemoryDIMM10 && isRearDimm)
		{
			return new PBSqIHInstallDCA10();
		}
		if (pb instanceof PBSqIHInstallDCA10)
		{
			return new PBSqIHServicePosition30();
		}
		if (pb instanceof PBSqIHServicePosition30)
		{
			return new PBSqIHInstallDCA20();
		}
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		if (pb == null)
		{
			return new PBSqIHOperatingPosition10();
		}
		if (pb instanceof PBSqIHOperatingPosition10)
		{
			return new PBSqIHOperatingPosition20();
		}
		if (pb instanceof PBSqIHOperatingPosition20)
		{
			return new PBSqIHOperatingPosition30();
		}
		if (pb instanceof PBSqIHOperatingPosition30)
		{
			return new PBSqIHDrawerSlideCheck40();
		}
		// The second button ends the sequence after DrawerSlideCheck40, and the first goes on
		// through DrawerSlideCheck50 to DrawerSlideCheck60. With neither button selected, control
		// falls through to the final null.
		if (pb instanceof PBSqIHDrawerSlideCheck40)
		{
			if (((PBSqIHDrawerSlideCheck40)pb).isFirstRadioButtonSelected()) {
				return new PBSqIHDrawerSlideCheck50();
			}
			else if (((PBSqIHDrawerSlideCheck40)pb).isSecondRadioButtonSelected()) {
					return null;
			}
		}
		else if (pb instanceof PBSqIHDrawerSlideCheck50)
		{
			return new PBSqIHDrawerSlideCheck60();
		}
		return null;
	}

	public void elementLevelActivate(Map data) throws ActivateException {

		Trace.trace("XRVPBPAF","-> checkpoint before super.elementLevelActivate");
		super.elementLevelActivate(data);
		Trace.trace("XRVPBPAF","-> checkpoint after super.elementLevelActivate, but before guiHandle");
		// The display handle comes from the activation data under the "DISPLAY_HANDLE" key.
		GenericGui guiHandle = (GenericGui) data.get("DISPLAY_HANDLE");
		Trace.trace("XRVPBPAF","-> checkpoint after guiHandle");
		TextOnlyDataBean powerOnBean = new PBSqHCECPowerOn();
		// The power-on panel is the first panel shown after activation, so its Previous button is
		// disabled.
		powerOnBean.disablePreviousButton();

		powerOnBean = (TextOnlyDataBean) setCommonSubs(powerOnBean);

		try {
			powerOnBean = (TextOnlyDataBean) guiHandle.replace(
			"com.ibm.hwmca.fw.service.panel.res.CommonPanels", powerOnBean
			.getTemplateName(), powerOnBean, data);
			Trace.trace("XRVPBPAF","-> checkpoint after replace/display the powerOnBean");
		} catch (Exception e) {
			Trace.trace("XRVPBPAT", "<-! guiHandle.replace exception caught: " + e );
			Trace.trace("XRVPBPAT", e);
			throw new ActivateException(e);

		}

	}
	
}
