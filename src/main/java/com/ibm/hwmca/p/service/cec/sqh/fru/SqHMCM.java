/*
 * Drives the panel-by-panel service procedure for an MCM part by answering, for each procedure
 * stage, which panel comes after the one just shown. Each getNext method takes the previous panel
 * bean and returns a new instance of the next one. A null argument yields the first panel. A panel
 * that is not in that stage's chain yields null. displayServiceEffect runs first and shows two
 * panels through the GUI handle stored in userData. When the partition-deactivate answer is not
 * the first radio button, it records DELAY in the state-transition context. The remove and install
 * chains are long and linear, except for one two-way branch on the grease-check panel during
 * install.
 */
package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHApplyGrease10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHDistributeGrease10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCM50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools60;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools70;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMCMTools80;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallMemoryTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallPUBook12;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallPUBookMemory10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHMCMCheckPlugCount10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHMCMSetPlugCount10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHPUBookGreaseCheck;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM60;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM70;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCM80;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools40;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMTools62;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMCMWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveMemoryTools10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook30;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemovePUBook50;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHShortsChecker;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.hwmca.xfw.service.panel.PBCommonCecPartitionDeactivate;

import java.util.Map;

public class SqHMCM extends DefaultNonConcurrentCecFru {

	public SqHMCM() {
	}

	/**
	 * Shows the check-plug-count panel and then the partition-deactivate panel, in that order,
	 * through the same GenericGui. Only the second panel's answer affects state. Any failure in
	 * either display step, or in updating the context, is rethrown as ServiceableElementException.
	 */
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		Trace.trace("XRVFRUNT", "-> SqHMCM.displayServiceEffect");

		// If userData has no DISPLAY_HANDLE entry, guiHandle is null. The resulting
		// NullPointerException on the replace call below is caught by the surrounding catch and
		// wrapped like any other display failure.
		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");

		TextOnlyDataBean proposedDataBean = new PBSqHMCMCheckPlugCount10();
		try{
			// The cast sits inside the try, so a ClassCastException from an unexpected return type
			// is also wrapped as ServiceableElementException.
			proposedDataBean = (TextOnlyDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", proposedDataBean.getTemplateName(), proposedDataBean, userData);
		} catch (Exception e) {
			Trace.trace("XRVFRUNT",
			"<-! guiHandle.replace exception caught: " + e);
			Trace.trace("XRVFRUNT", e);
			throw new ServiceableElementException(e);
		}

		// The local variable is reassigned to whatever replace returns. The radio-button check
		// further down therefore reads the bean that came back from the GUI, not this freshly
		// constructed one.
		TextAndRadiobuttonGroupDataBean dataBean = new PBCommonCecPartitionDeactivate();

		try {
			dataBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", dataBean.getTemplateName(), dataBean, userData);
		} catch (Exception e) {
			Trace.trace("XRVFRUNT", "<-! guiHandle.replace exception caught: " + e);
			Trace.trace("XRVFRUNT", e);
			throw new ServiceableElementException(e);
		}

		// When the first radio button is selected, nothing is written to the context and the
		// method just returns.
		if (!dataBean.isFirstRadioButtonSelected()) {
			try{
				// A missing STS_CONTEXT entry or a missing variable throws inside this try and
				// lands in the catch below.
				Context context = (Context)userData.get("STS_CONTEXT");
				// Both the user-selection and overall-status variables get the same SD.DELAY
				// value. If the first setValue succeeds and the second fails, the first change
				// stays in place.
				context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
				context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);

			} catch (Exception e) {
				Trace.trace("XRVFRUNT",
				"<-! PIDefaultBpaFru.displayServiceEffect exception caught " +
				"setting OVERALL_STATUS to DELAY: " + e);
				Trace.trace("XRVFRUNT", e);
				// Only the original exception's text goes into the message; the exception object
				// itself is not passed to the new one.
				throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
			}
		}
		Trace.trace("XRVFRUNT", "<- SqHMCM.displayServiceEffect");

	}

	/**
	 * Two-panel chain: null gives PBSqHRemoveMCMWithPowerOff10, that panel gives PBESDWarning10,
	 * and PBESDWarning10 or any other bean gives null.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {		
		if (pb == null)
			return  new PBSqHRemoveMCMWithPowerOff10();
		 else if (pb instanceof PBSqHRemoveMCMWithPowerOff10)
			 return new PBESDWarning10(); 
		else {
			return null;
		}
	}

	/**
	 * Linear chain of 17 panels, starting with PBSqHRemovePUBook20 and ending with
	 * PBSqHRemoveMCM80. Each instanceof test maps one panel class to its successor. To insert a
	 * step, change the predecessor's return value and add a branch for the new class. Otherwise
	 * the new panel falls through to null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
			if (pb == null)
				return new PBSqHRemovePUBook20(); 
			else if (pb instanceof PBSqHRemovePUBook20) 
				return new PBSqHInstallMCMTools10();
			else if (pb instanceof PBSqHInstallMCMTools10)
				return new PBSqHInstallMCMTools20(); 
			else if (pb instanceof PBSqHInstallMCMTools20) 
				return new PBSqHRemovePUBook30(); 
			else if (pb instanceof PBSqHRemovePUBook30) 
				return new PBSqHInstallMCMTools30(); 
			else if (pb instanceof PBSqHInstallMCMTools30)				
				return new PBSqHRemoveMCM20(); 
			else if (pb instanceof PBSqHRemoveMCM20) 
				return new PBSqHRemoveMCM30(); 
			else if (pb instanceof PBSqHRemoveMCM30) 
				return new PBSqHRemoveMCM40();								
			else if (pb instanceof PBSqHRemoveMCM40) 
				return new PBSqHInstallMCMTools40(); 
			else if (pb instanceof PBSqHInstallMCMTools40) 
				return new PBSqHInstallMCMTools50(); 
			else if (pb instanceof PBSqHInstallMCMTools50) 
				return new PBSqHInstallMCMTools60(); 
			else if (pb instanceof PBSqHInstallMCMTools60) 
				return new PBSqHRemoveMCM50(); 
			else if (pb instanceof PBSqHRemoveMCM50) 
				return new PBSqHRemoveMCM60(); 
			else if (pb instanceof PBSqHRemoveMCM60) 
				return new PBSqHInstallMCMTools70(); 
			else if (pb instanceof PBSqHInstallMCMTools70) 
				return new PBSqHInstallMCMTools80(); 
			else if (pb instanceof PBSqHInstallMCMTools80) 
				return new PBSqHRemoveMCM70(); 
			else if (pb instanceof PBSqHRemoveMCM70) 
				return new PBSqHRemoveMCM80(); 
			else {
				// Reached after PBSqHRemoveMCM80, or for any bean not named above, so the chain
				// stops there.
				return null;
			}
	}

	/**
	 * Install chain of 22 panels along either path. It runs from PBSqHInstallMCM10 through the
	 * shorts checker and tool panels to PBSqHPUBookGreaseCheck. It then branches, rejoins at
	 * PBSqHInstallPUBookMemory10, and ends with PBSqHCECPowerOn followed by
	 * PBSqHMCMSetPlugCount10. After PBSqHMCMSetPlugCount10 it returns null.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null)			
			return  new PBSqHInstallMCM10();	
		else if (pb instanceof PBSqHInstallMCM10) 
			return new PBSqHInstallMCM20(); 
		else if(pb instanceof PBSqHInstallMCM20)
			return new PBSqHInstallMCM30();			
		else if(pb instanceof PBSqHInstallMCM30)
			return new PBSqHShortsChecker();
		else if(pb instanceof PBSqHShortsChecker)
			return new PBSqHRemoveMCMTools10();
		else if(pb instanceof PBSqHRemoveMCMTools10)
			return new PBSqHRemoveMCMTools20();
		else if(pb instanceof PBSqHRemoveMCMTools20)
			return new PBSqHInstallMCM40();			
		else if(pb instanceof PBSqHInstallMCM40)
			return new PBSqHInstallMCM50();			
		else if(pb instanceof PBSqHInstallMCM50)
			return new PBSqHRemoveMCMTools30();
		else if(pb instanceof PBSqHRemoveMCMTools30)
			return new PBSqHRemoveMCMTools40();
		else if(pb instanceof PBSqHRemoveMCMTools40)
			return new PBSqHRemoveMCMTools50();
		else if(pb instanceof PBSqHRemoveMCMTools50)
			return new PBSqHInstallPUBook12();
		else if(pb instanceof PBSqHInstallPUBook12)
			return new PBSqHInstallMemoryTools10();			
		else if(pb instanceof PBSqHInstallMemoryTools10)
			return new PBSqHInstallMemoryTools20();
		else if(pb instanceof PBSqHInstallMemoryTools20)
			return new PBSqHRemovePUBook50();
		else if(pb instanceof PBSqHRemovePUBook50)
			return new PBSqHPUBookGreaseCheck(); 
		else if(pb instanceof PBSqHPUBookGreaseCheck) {
			// The grease-check panel's answer picks the next step. First button gives
			// PBSqHApplyGrease10 and second button gives PBSqHDistributeGrease10. Both lead to
			// PBSqHInstallPUBookMemory10 through the combined instanceof test below.
			if (((PBSqHPUBookGreaseCheck)pb).isFirstRadioButtonSelected())
				return new PBSqHApplyGrease10();
			else if (((PBSqHPUBookGreaseCheck)pb).isSecondRadioButtonSelected())
				return new PBSqHDistributeGrease10();
		} else if(pb instanceof PBSqHApplyGrease10 || pb instanceof PBSqHDistributeGrease10)
			return new PBSqHInstallPUBookMemory10();
		else if(pb instanceof PBSqHInstallPUBookMemory10)
			return new PBSqHRemoveMemoryTools10();
		else if(pb instanceof PBSqHRemoveMemoryTools10)
			return new PBSqHRemoveMCMTools62();
		else if(pb instanceof PBSqHRemoveMCMTools62)
			return new PBSqHCECPowerOn();
		else if(pb instanceof PBSqHCECPowerOn)
			return new PBSqHMCMSetPlugCount10();
		else {
				// Any bean outside the install chain, including PBSqHMCMSetPlugCount10, ends here.
				return null;
		}

		// Reached only from the grease-check branch when neither of its first two radio buttons is
		// selected.
		return null;
	}

	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		// Returns null for every input, including null, so this stage supplies no panel.
		return null;
	}

}
