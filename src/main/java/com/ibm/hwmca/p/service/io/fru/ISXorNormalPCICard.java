package com.ibm.hwmca.p.service.io.fru;

import com.ibm.hwmca.fw.service.config.ClassUtils;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.fru.RVBaseFru;
import com.ibm.hwmca.p.service.io.panel.PBIsIXSCard;

import java.util.List;
import java.util.Map;

/** 
 *
 * This is a special PCI card that can be initially either a 
 * normal/standard PCI card, a 2890 IXS, or a 2892 IXS
 * 
 **/

abstract public class ISXorNormalPCICard
extends RVBaseFru {

	// CLASS NAMES FOR THE FRU TYPES TO WHICH
	// THIS CLASS CAN REDIRECT ITSELF TO ONCE
	// IT KNOWS THE FRU TYPE
	protected String fruClassName_standardPCI = "OVERRIDE IN SUBCLASS!!!";
	/**
	 * Each subclass must assign all three class names, because prepare() passes the chosen name to
	 * ClassUtils.instantiate unchanged.
	 */
	protected String fruClassName_2890IXS = "OVERRIDE IN SUBCLASS!!!";
	protected String fruClassName_2892IXS = "OVERRIDE IN SUBCLASS!!!";

	// A place for us to store a handle to the fru object to
	// which we have redirected ourselves
	private RVBaseFru redirectToFru = null;

	/** 
	 *
	 * Prepare FRU-specific data structures and I/O operations for 
	 * performing service on this FRU
	 *
	 * @param userData data necessary to perform this prepare
	 * 
	 **/
	public void prepare(Map userData)
	throws ServiceableElementException {

		Trace.trace("XRVFRUNT", "-> ISXorNormalPCICard.prepare");

		// If userData is null, this line throws before the try and the exception is not wrapped.
		// If the key is missing, the null handle fails inside the try instead.
		GenericGui handle = (GenericGui) userData.get("DISPLAY_HANDLE");

		try {

			// Put up a panel asking if this card is a IXS card
			PBIsIXSCard is_ixs_panel = new PBIsIXSCard();
			// Previous is disabled on the bean before it is handed to replace() to be shown.
			is_ixs_panel.disablePreviousButton();
			// The bean returned by replace() is the one whose radio state is read below, so the
			// original reference must not be used afterwards.
			is_ixs_panel = (PBIsIXSCard) handle.replace(
				"com.ibm.hwmca.fw.service.panel.res.CommonPanels",
				is_ixs_panel.getTemplateName(),
				is_ixs_panel,
				userData);

			// Any state other than the first or second button, including no selection, falls
			// through to the 2892 IXS class.
			if (is_ixs_panel.isFirstRadioButtonSelected()) {
				// NOT a IXS card
				redirectToFru = (RVBaseFru) ClassUtils.instantiate(
					fruClassName_standardPCI, getProperties());
			} else if (is_ixs_panel.isSecondRadioButtonSelected()) {
				// IS a 2890 IXS card
				redirectToFru = (RVBaseFru) ClassUtils.instantiate(
					fruClassName_2890IXS, getProperties());
			} else {
				// IS a 2892 IXS card
				redirectToFru = (RVBaseFru) ClassUtils.instantiate(
					fruClassName_2892IXS, getProperties());
			}

			// The target gets this FRU's properties both at creation and here.
			redirectToFru.setProperties(getProperties());

		} catch (Exception ex) {
			Trace.trace("XRVFRUNT",
			            "<-! ISXorNormalPCICard.prepare, "
			            + "exception caught: " + ex);
			Trace.trace("XRVFRUNT", ex);
			// Every failure, including a bad class name or a failed cast, reaches callers as
			// ServiceableElementException.
			throw new ServiceableElementException(ex);
		}

	}

	/** 
	 *  Gets the list of panels to be used as the install sequence
	 * 
	 *  @param userData data necessary to retrieve the list
	 *  @return List list of CommonDataBean classes in the panel
	 *	sequence
	 **/
	public List getInstallPanelSequence(Map userData) {
		// All sequence methods forward to redirectToFru and throw NullPointerException if
		// prepare() never assigned it.
		return redirectToFru.getInstallPanelSequence(userData);
	}

	/** 
	 *  Gets the list of panels to be used as the remove sequence
	 * 
	 *  @param userData data necessary to retrieve the list
	 *  @return List list of CommonDataBean classes in the panel
	 *	sequence
	 **/
	public List getRemovePanelSequence(Map userData) {
		return redirectToFru.getRemovePanelSequence(userData);
	}

	/** 
	 *  Gets the list of panels to be used as the set service position
	 *  sequence
	 * 
	 *  @param userData data necessary to retrieve the list
	 *  @return List list of CommonDataBean classes in the panel
	 *	sequence
	 **/
	public List getSetServicePositionPanelSequence(Map userData) {
		return redirectToFru.getSetServicePositionPanelSequence(
			userData);
	}

	/** 
	 *  Gets the list of panels to be used as the reset service position
	 *  sequence
	 * 
	 *  @param userData data necessary to retrieve the list
	 *  @return List list of CommonDataBean classes in the panel
	 *	sequence
	 **/
	public List getResetServicePositionPanelSequence(Map userData) {
		return redirectToFru.getResetServicePositionPanelSequence(
			userData);
	}

	/** 
	 *  This method returns the panel in sequence, i.e., the next panel
	 *  to be displayed
	 *
	 *  @param currentPanelBean current panel displayed
	 *  @return CommonDataBean panel to be displayed next, or null if no next panel
	 **/
	public CommonDataBean getNextSetServicePositionBean (
		CommonDataBean currentPanelBean) {

		return redirectToFru.getNextSetServicePositionBean(currentPanelBean);

	}

	/** 
	 *  This method returns the panel in sequence, i.e., the next panel
	 *  to be displayed
	 *
	 *  @param currentPanelBean current panel displayed
	 *  @return CommonDataBean panel to be displayed next, or null if no next panel
	 **/
	public CommonDataBean getNextResetServicePositionBean (
		CommonDataBean currentPanelBean) {

		return redirectToFru.getNextResetServicePositionBean(currentPanelBean);

	}

	/** 
	 *  This method returns the panel in sequence, i.e., the next panel
	 *  to be displayed
	 *
	 *  @param currentPanelBean current panel displayed
	 *  @return CommonDataBean panel to be displayed next, or null if no next panel
	 **/
	public CommonDataBean getNextRemoveBean (
		CommonDataBean currentPanelBean) {

		return redirectToFru.getNextRemoveBean(currentPanelBean);

	}

	/** 
	 *  This method returns the panel in sequence, i.e., the next panel
	 *  to be displayed
	 *
	 *  @param currentPanelBean current panel displayed
	 *  @return CommonDataBean panel to be displayed next, or null if no next panel
	 **/
	public CommonDataBean getNextInstallBean (
		CommonDataBean currentPanelBean) {

		return redirectToFru.getNextInstallBean(currentPanelBean);

	}
}
