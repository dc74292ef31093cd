/*
 * Runs an interactive isolation procedure as a numbered state machine that shows one service panel
 * per step. It first asks whether to deactivate and power off. Any answer but the first records
 * DELAY in the state transition context and ends. Otherwise it walks steps 10 and 20, then 30 or
 * 40, and reaches 999, or 50 and 996. Step 996 marks the problem fixed. Every step panel shares
 * one HashMap as its data map, and a failure to display any panel ends the method at once.
 */
package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.fru.FruListController;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.fru.SqHPuBook;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0107Isolate10;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0107Isolate20;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0107Isolate30;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0107Isolate40;
import com.ibm.hwmca.p.service.isolate.panel.PBBulkPower0107Isolate50;
import com.ibm.hwmca.p.service.isolate.panel.PBCommonDeactivateAndPowerOff;
import com.ibm.hwmca.xfw.service.SD;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Its step bookkeeping methods setNextStep, getNextStep, setCurrentStep and setPreviousStep come
 * from PIDefaultBpaIsolateProc, because this class does not declare them.
 */
public class PIIsolateCriticalOT extends PIDefaultBpaIsolateProc {

	/**
	 * 
	 * The start method is where one Isolation procedure is performed. The
	 * Isolation Procedure Method is in charge of the Service Panel
	 * generation and flow.
	 * 
	 * @param dataMap panel and context data for the procedure
	 */
	public void start(Map dataMap) {
		PBBulkPower0107Isolate10 step10 = null;
		PBBulkPower0107Isolate20 step20 = null;
		PBBulkPower0107Isolate30 step30 = null;
		PBBulkPower0107Isolate40 step40 = null;
		PBBulkPower0107Isolate50 step50 = null;
		
		String failingFruLoc = null;
		PIDefaultBpaFru thisFru = null;
		// Every step panel is given this same map as its data map, so a value put here in one step
		// is visible to the panels shown later.
		HashMap hmFruInfo = new HashMap();
		Fru spFru = null;
		List fruList = null;
		List fruElements = null;
		Iterator iter = null;
		
		Trace
				.trace("XRVPBIPT",
						"-> PIIsolateCriticalOT::start");

		// get handle to generic GUI
		GenericGui myGui = null;
		// The caller must supply the GenericGui under the DISPLAY_HANDLE key, because every panel
		// in this method is shown through it.
		myGui = (GenericGui) dataMap.get("DISPLAY_HANDLE");

		// ask whether to deactivate and power off
		TextAndRadiobuttonGroupDataBean dataBean = null;
		dataBean = new PBCommonDeactivateAndPowerOff();
		
		// This is the first panel of the procedure, so there is no earlier panel to go back to.
		dataBean.disablePreviousButton();
		dataBean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(dataBean);
		// If replace throws, the exception is only traced, and dataBean keeps the bean built
		// above, so the selection checks below read that bean.
		try {
			dataBean = (TextAndRadiobuttonGroupDataBean) myGui.replace(
					"com.ibm.hwmca.fw.service.panel.res.CommonPanels", dataBean
							.getTemplateName(), dataBean, dataMap);
		} catch (Exception e) {
			Trace.trace("XRVPBIPT",
					"<-! guiHandle.replace exception caught: " + e);
			Trace.trace("XRVPBIPT", e);
		}
		
		// Any answer but the first sets both the user selection and the overall status to DELAY in
		// the STS_CONTEXT. Failures here are traced and not rethrown.
		if(!dataBean.isFirstRadioButtonSelected())
		{
			try
			{
				Context context = ( Context ) dataMap.get( "STS_CONTEXT" );
				
				context.getVariable ( SD.USER_SELECTION_VARIABLE ).setValue ( SD.DELAY);
				context.getVariable ( SD.OVERALL_STATUS_VARIABLE ).setValue ( SD.DELAY );
			}
			catch ( Exception e )
			{
				Trace.trace( "XRVPBIPT", "<-! PIDefaultBpaFru.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e );	
				Trace.trace( "XRVPBIPT", e );				
			}
		}

		Trace
				.trace("XRVPBIPT",
						"<- DefaultNonConcurrentCecFru.displayServiceEffect");

		// the procedure only runs when the first choice was selected
		if (!dataBean.isFirstRadioButtonSelected()) {
			return;
		}
		// The loop runs until a step sets the next step to 0. For example, choosing the first
		// option at step 20 and at step 30 gives 10, 20, 30, 999. Choosing the second option at
		// step 20 gives 10, 20, 40, 996.
		setNextStep(10);
		PIIsolateUtility iutil = new PIIsolateUtility();
		int stepnumber = -1;
		while ((stepnumber = getNextStep()) != 0) {
			setCurrentStep(stepnumber);
			switch (stepnumber) {
			case 10:
				Trace.trace("XRVPBIPF", " Step 10");
				// Each step panel is built once and reused if its step is entered again, keeping
				// the shared map attached.
				if ( null == step10 ) {
					step10 = new PBBulkPower0107Isolate10();
					step10.setDataMap( hmFruInfo );
				}
				step10.disablePreviousButton();

				try {
					// The cageloc entry is written into the shared map before the panel is
					// displayed, so the panel can read it from its data map.
					hmFruInfo.put( "cageloc", failingFruLoc );

					// A display failure returns straight out of start, without setting any step,
					// status or previous step.
					step10 = (PBBulkPower0107Isolate10) myGui.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels", step10
									.getTemplateName(), step10, dataMap);
				} catch (Exception e) {
					Trace.trace("XRVPBIPF",
							"<-! guiHandle.replace exception caught: " + e);
					Trace.trace("XRVPBIPF", e);
					Trace
							.trace("XRVPBIPT",
									"<- PIIsolateCriticalOT::start");
					return;
				}

				setNextStep(20);
				break;
			case 20:
				Trace.trace("XRVPBIPF", " Step 20");
				if ( null == step20 ) {
					step20 = new PBBulkPower0107Isolate20();
					step20.setDataMap( hmFruInfo );
				}
				step20.disablePreviousButton();
				try {
					step20 = (PBBulkPower0107Isolate20) myGui.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels", step20
									.getTemplateName(), step20, dataMap);
				} catch (Exception e) {
					Trace.trace("XRVPBIPF",
							"<-! guiHandle.replace exception caught: " + e);
					Trace.trace("XRVPBIPF", e);
					Trace
							.trace("XRVPBIPT",
									"<- PIIsolateCriticalOT::start");
					return;
				}

				// The first choice on this panel leads to step 30, and any other choice leads to
				// step 40.
				if (step20.isFirstRadioButtonSelected()) {
					setNextStep(30);
				} else {
					setNextStep(40);
				}
				break;
			case 30:
				Trace.trace("XRVPBIPF", " Step 30");
				if ( null == step30 ) {
					step30 = new PBBulkPower0107Isolate30();
					step30.setDataMap( hmFruInfo );
				}
				step30.disablePreviousButton();
				try {
					step30 = (PBBulkPower0107Isolate30) myGui.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels", step30
									.getTemplateName(), step30, dataMap);
				} catch (Exception e) {
					Trace.trace("XRVPBIPF",
							"<-! guiHandle.replace exception caught: " + e);
					Trace.trace("XRVPBIPF", e);
					Trace
							.trace("XRVPBIPT",
									"<- PIIsolateCriticalOT::start");
					return;
				}
				
				// The first choice ends the procedure through step 999, which leaves the overall
				// status untouched. Any other choice shows step 50.
				if (step30.isFirstRadioButtonSelected()) {
					if ( null != fruList ) {

						iter = fruList.iterator();
						// Only SqHPuBook entries are copied into fruElements, and that subset is
						// then passed with dataMap to reorganizeFrulist.
						while ( iter.hasNext() ) {
							spFru = (Fru) iter.next();
							Trace.trace("XRVPBIPF", "  processing FRU: "
									+ spFru);
							//check for SQ
							if( spFru instanceof SqHPuBook ) {
								fruElements.add( (SqHPuBook) spFru );
							}
						}

						iutil.reorganizeFrulist(dataMap, fruElements);
						FruListController flc = (FruListController) dataMap.get("FRU_LIST_CONTROLLER");
					}
					
					setNextStep(999);
				} else {
					setNextStep(50);
				}
				break;
			case 40:
				Trace.trace("XRVPBIPF", " Step 40");
				if ( null == step40 ) {
					step40 = new PBBulkPower0107Isolate40();
					step40.setDataMap( hmFruInfo );
				}
				step40.disablePreviousButton();
				try {
					step40 = (PBBulkPower0107Isolate40) myGui.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels", step40
									.getTemplateName(), step40, dataMap);
				} catch (Exception e) {
					Trace.trace("XRVPBIPF",
							"<-! guiHandle.replace exception caught: " + e);
					Trace.trace("XRVPBIPF", e);
					Trace
							.trace("XRVPBIPT",
									"<- PIIsolateCriticalOT::start");
					return;
				}
				// Steps 40 and 50 both finish through step 996, so either path marks the problem
				// fixed.
				setNextStep(996);
				break;
			case 50:
				Trace.trace("XRVPBIPF", " Step 50");
				if ( null == step50 ) {
					step50 = new PBBulkPower0107Isolate50();
					step50.setDataMap( hmFruInfo );
				}
				step50.disablePreviousButton();
				try {
					step50 = (PBBulkPower0107Isolate50) myGui.replace(
							"com.ibm.hwmca.fw.service.panel.res.CommonPanels", step50
									.getTemplateName(), step50, dataMap);
				} catch (Exception e) {
					Trace.trace("XRVPBIPF",
							"<-! guiHandle.replace exception caught: " + e);
					Trace.trace("XRVPBIPF", e);
					Trace
							.trace("XRVPBIPT",
									"<- PIIsolateCriticalOT::start");
					return;
				}
				setNextStep(996);
				break;

			case 996:
				// mark the problem as fixed in the state transition context
				Trace.trace("XRVPBIPF", " Step 996");
				// A failure to set PROBLEM_FIXED is only traced, and the loop still ends through
				// the setNextStep(0) below.
				try {
					Context c = (Context) dataMap
							.get("STS_CONTEXT");
					c.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(
							SD.PROBLEM_FIXED);
				} catch (Exception e) {
					Trace.trace("XRVPBIPF",
							"<-! setValue( SD.PROBLEM_FIXED) exception caught: "
									+ e);
					Trace.trace("XRVPBIPF", e);
				}
				setNextStep(0);
				break;

			// Step 999 ends the loop without writing any status variable.
			case 999:
				Trace.trace("XRVPBIPF", " Step 999");
				setNextStep(0);
				break;
			// Step 9999, and any number not listed through the default branch, also just ends the
			// loop.
			case 9999:
				Trace.trace("XRVPBIPF", " Step 9999");
				setNextStep(0);
				break;
			default:
				Trace.trace("XRVPBIPF", " Default step");
				setNextStep(0);
				break;
			}

			// set previous step
			setPreviousStep(stepnumber);
		}

		// This trace is reached only when the loop ends normally, not after the early returns.
		Trace
				.trace("XRVPBIPT",
						"<- PIIsolateCriticalOT::start");
	}
}
