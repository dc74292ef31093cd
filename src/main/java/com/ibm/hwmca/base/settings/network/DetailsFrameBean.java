/*
 * Backs a details popup panel: it tracks whether data changed and turns cancel, OK and apply
 * actions into tasklet requests for the "detailsframepanel" panel. prepare clears the change flag,
 * setDataChanged sets it, and panelAction reads it on cancel. Each handled action is first passed
 * to the parent beans through postParentalAction. Cancel disposes the panel unless data changed
 * and the user declines the confirmation, while OK and apply post the same "popupdone" request.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * panel bean
 */
public class DetailsFrameBean extends PanelBean implements SettingsConstants {
	private final static String TRACE_MASKT = "XSETDFBT";
	private final static String TRACE_MASKF = "XSETDFBF";
	private final static String TRACE_MASKD = "XSETDFBD";

	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
			(byte) 85,
			"BaseTowerSettings");


	/**
	 * Transient, so it reads false after deserialization, just as after prepare.
	 */
	private transient boolean dataChangedFlag;

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void save() {
	}

	public void load() {
	}

	public void prepare() {
		dataChangedFlag = false;
	}

	public boolean getDataChanged() {
		return dataChangedFlag;
	}

	public void setDataChanged() {
		Trace.trace(TRACE_MASKT, "DetailsFrameBean: setDataChanged()");
		dataChangedFlag = true;
	}

	public void panelAction(TaskActionEvent event) {
		String command = event.getElementName();

		Trace.trace(TRACE_MASKT, "-> DetailsFrameBean.panelAction(" + command
				+ ")");

		IllegalUserDataException uiExc = null;
		try {
			// Built for every command but posted only by the paths below; cancel marks it
			// disposed, while OK and apply give it panel and action data.
			PanelTaskletRequest request = new PanelTaskletRequest(
					"detailsframepanel");

			UserTaskManager utm = (UserTaskManager) event.getSource();

			// Matched by suffix, so any element name ending in detailsCancelButton counts; the
			// CANCEL action command also counts, whatever element sent it.
			if (command.endsWith("detailsCancelButton")
					|| event.getActionCommand().equals("CANCEL")) {
				Trace.trace(TRACE_MASKT,
						"detailsCancelButton pressed! (DetailsFrameBean) ");

				Trace.trace(TRACE_MASKF,
						"DetailsFrameBean checking to see if data changed");

				boolean bEndDialog = true;

				// Parent beans handle the cancel before the confirmation prompt, so they run even
				// if the user then keeps the dialog open.
				postParentalAction(event, this);
				Trace
						.trace(TRACE_MASKT,
								"DetailsFrameBean: All parental cancel actions completed");

				Trace.trace(TRACE_MASKT, "dataChangedFlag = " + dataChangedFlag);
				if (dataChangedFlag) {
					Trace.trace(TRACE_MASKF,
							"DetailsFrameBean thinks data has changed");

					// A false answer from the confirmation keeps the dialog open; the flag is
					// cleared, so a second cancel disposes without asking unless setDataChanged is
					// called again.
					if (!CommonMsgApp.showDataChangedConfirmation(utm)) {
						uiExc = new IllegalUserDataException();
						bEndDialog = false;
						Trace.trace(TRACE_MASKT,
								"Don't cancel afterall. Reset dataChangedFlag to false");
						dataChangedFlag = false;
					}
				} else {
					Trace.trace(TRACE_MASKF,
							"DetailsFrameBean does not think data has changed");
				}

				if (bEndDialog) {
					Trace.trace(TRACE_MASKF, "disposing");
					request.setDisposed();
					postTaskletRequest(request);
				}
			} else {
				// OK and apply take identical steps; an element name matching none of the three
				// suffixes posts nothing.
				if (command.endsWith("detailsOkButton")) {
					Trace.trace(TRACE_MASKT,
					"detailsOkButton pressed! (DetailsFrameBean) ");

					postParentalAction(event, this);
					Trace.trace(TRACE_MASKT,
							"All parental actions completed");
					
					request.
					setData("panel", "detailsframepanel");
			
					request.setData("action",
							"popupdone");
		 
					postTaskletRequest(request);

				}else if (command.endsWith("applyButton")) {
					Trace.trace(TRACE_MASKT,
					"applyButton pressed! (DetailsFrameBean) ");

					postParentalAction(event, this);
					Trace.trace(TRACE_MASKT,
							"All parental actions completed");
					request.
					setData("panel", "detailsframepanel");
			
					request.setData("action",
							"popupdone");
		 
					postTaskletRequest(request);

				 }
			}
		} 
		catch (IllegalUserDataException exc) {
			// A value a tab refuses keeps the panel up with the refusal shown.
			throw exc;
		}
		catch (Exception exc) {
			Trace.trace(TRACE_MASKF,
					"Exception in action handler = " + exc);
			// Exceptions other than IllegalUserDataException are wrapped for logging and end the
			// panel instead of reaching the caller.
			HException hexc = new HException(exc);
			// Any other exception in the handler is logged under message 2393 and the panel is disposed.
			new FrameworkLog(_logInfo,
					(short) 2393, hexc).log();
			this.dispose();
		}

		Trace.trace(TRACE_MASKT, "<- DetailsFrameBean.panelAction()");
	}
}
