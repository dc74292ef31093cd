/*
 * Holds the two values of the problem-reporting form and turns panel button presses into actions.
 * Before the request is built, the values typed in the panel are copied into the bean. For
 * RequestServiceButton, the description, the automatic-reporting flag, the event and the bean
 * itself go into a PanelTaskletRequest, which is posted to the tasklet for processing. For
 * CancelButton, the user is asked to confirm in a message box.
 */
package com.ibm.hwmca.base.rptprob;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Problem reporting data panel.
 */

public class ReportProblemBean extends PanelBean {

	/** Trace masks */
	private static final String TRACE_MASKT = "HRPPVDBT";
	private static final String TRACE_MASKF = "HRPPVDBF";
	private static final String TRACE_MASKD = "HRPPVDBD";

	// form data
	private boolean m_bTestAutomaticReportingToggle;
	/**
	 * Problem text entered by the user; load sets it to an empty string, and panelAction sends it
	 * to the tasklet under the key "desc".
	 */
	private String m_sProblemDescriptionEdit;

	/**
	 * When true, the tasklet creates a "DumpProblem" instead of a "ConsoleProblem".
	 */
	public boolean isTestAutomaticReportingToggle() {
		return (m_bTestAutomaticReportingToggle);
	}
	public void setTestAutomaticReportingToggle(boolean b)
			throws IllegalUserDataException {
		m_bTestAutomaticReportingToggle = b;
	}

	public String getProblemDescriptionEdit() {
		return (m_sProblemDescriptionEdit);
	}
	public void setProblemDescriptionEdit(String s)
			throws IllegalUserDataException {
		m_sProblemDescriptionEdit = s;
	}

	/**
	 * Returns the capabilities for this bean.
	 */

	public Capabilities getCapabilities() {
		// Returns null, so the bean supplies no Capabilities object.
		return (null);
	}

	/**
	 * Verify attribute values.
	 */

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void save() {
	}

	/**
	 * Refresh bean data.
	 */

	public void load() {
		// Resets the form to its defaults: automatic reporting off and an empty description.
		m_bTestAutomaticReportingToggle = false;
		m_sProblemDescriptionEdit = "";
	}

	/**
	 * Handle actions performed on this bean's elements.
	 *
	 * @param event Action event object
	 */
	 
	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT, ">> panelAction: ");
		UserTaskManager utm = (UserTaskManager) event.getSource();
		String elementName = event.getElementName();
		// The element names compared here must match the names used in the panel resource; any
		// other element is ignored apart from the trace.
		if (elementName.equals("RequestServiceButton")) {
			// store data from GUI elements
			getUserTaskManager().storeAllElements();
			// Create event
			PanelTaskletRequest request = new PanelTaskletRequest();
			// The keys "event", "desc" and "auto" are the ones the tasklet's service method reads
			// back.
			request.setData("event", event);
			request.setData("desc", getProblemDescriptionEdit());
			// Request data holds objects, so the flag is boxed; the tasklet casts it back to
			// Boolean.
			request.setData("auto", new Boolean(isTestAutomaticReportingToggle()));
			request.setData("bean", this);
			// pass event to tasklet for processing
			postTaskletRequest(request);
		} else if (elementName.equals("CancelButton")) {
			try {
				LocalizableText ans = CommonMsgApp.showMessageBox(
					utm,
					new LocalizableText(
						BaseTextBundle.getBundleName(),
						"reptprob.general.title"),
					new MessageText(
						"com/ibm/hwmca/base/res/message",
						"HRPP0001"));
				// A NO answer traces and throws IllegalUserDataException without disposing; any
				// other answer disposes the panel.
				if (ans.equals(CommonMsgInterface.NO_BUTTON)) {
					Trace.trace(TRACE_MASKF, "throw IllegalUserDataException <-- panelAction()");
					throw (new IllegalUserDataException());
				} else {
					dispose();
				}
			} catch (HException exc) {
				// If the message box fails, the failure is only traced and dispose is never
				// reached.
				Trace.trace(TRACE_MASKT, exc);
			}
		}
		Trace.trace(TRACE_MASKT, "<< panelAction: ");
	}

}
