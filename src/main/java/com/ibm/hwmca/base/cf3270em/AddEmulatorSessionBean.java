/*
 * Panel bean for adding a 3270 emulator session, holding the host address and enabled/disabled
 * choice the user enters. load() resets the fields, and panelAction() turns button clicks into a
 * PanelTaskletRequest tagged with panel "2" and the originating event. Completing validates the
 * host address with Cf3270EmTask.validIp before the request carries the address and choice;
 * cancelling posts the request without them.
 */
package com.ibm.hwmca.base.cf3270em;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

public class AddEmulatorSessionBean extends PanelBean implements Cf3270EmConstants
{
	private static final String TRACE_MASKT = "XEMU   T";
	private static final String TRACE_MASKF = "XEMU   F";
	private static final String TRACE_MASKD = "XEMU   D";

	private String m_sHostAddressEdit;
	private String m_sEnabledDisabledChoice;
	private ValueDescriptor[] m_vdEnabledDisabledChoice;

	private static final String CF3270EM_HOSTERROR_TITLE =
	    "cf3270em.hosterror.title";
	private static final String CF3270EM_HOSTERROR_TEXT = "cf3270em.hosterror.text";

	public AddEmulatorSessionBean()
	{
		super();
	}

	public void setHostAddressEdit(String hostAddressEdit) throws IllegalUserDataException
	{
		m_sHostAddressEdit = hostAddressEdit;
	}

	public String getHostAddressEdit()
	{
		return m_sHostAddressEdit;
	}

	public ValueDescriptor[] getEnabledDisabledChoiceList()
	{
		return m_vdEnabledDisabledChoice;
	}

	public void setEnabledDisabledChoice(String enabledDisabledChoice) throws IllegalUserDataException
	{
		m_sEnabledDisabledChoice = enabledDisabledChoice;
	}

	public String getEnabledDisabledChoice()
	{
		return m_sEnabledDisabledChoice;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
	}

	public void load()
	{
		// Resets to empty strings rather than null, so an unchanged panel hands validIp an empty
		// address, which it rejects.
		m_sHostAddressEdit = "";
		m_sEnabledDisabledChoice = "";
		// The choice list starts as an empty array, so getEnabledDisabledChoiceList never returns
		// null after load().
		m_vdEnabledDisabledChoice = new ValueDescriptor[0];
	}

	public void save()
	{
	}
	public void panelAction(TaskActionEvent event)
	{
		Trace.trace("XEMU   T", "-> AddEmulatorSessionBean.panelAction(" + event + ")");

		// Every request from this panel carries panel number "2" and the event, for both the
		// complete and cancel paths.
		String panelNumber = "2";
		String elementName = event.getElementName();
		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData(PANEL_NUM_KEY, panelNumber);
		request.setData(EVENT_KEY, event);

		// Element names are matched by suffix, so any element ending in "Button1" counts as
		// complete, and names matching neither suffix post nothing.
		if (elementName.endsWith("Button1"))
		{
			// Both store calls run before validation, which reads m_sHostAddressEdit.
			userTaskManager.storeElement(HOST_ADDRESS);
			userTaskManager.storeElement(ENABLE_DISABLE_CHOICE);
			//Validate IP
			if (Cf3270EmTask.validIp(m_sHostAddressEdit))
			{
				request.setData(HOST_ADDRESS, m_sHostAddressEdit);
				request.setData(ENABLE_DISABLE_CHOICE, m_sEnabledDisabledChoice);
				postTaskletRequest(request);
			}
			else
			{
				//error
				try
				{
					// On an invalid address no request is posted; the message box is shown and the
					// panel stays open for correction.
					CommonMsgApp.showMessageBox(
					    userTaskManager,
					    new BaseMessageTitle(CF3270EM_HOSTERROR_TITLE),
					    new BaseMessageText(CF3270EM_HOSTERROR_TEXT));
				}
				catch (HException e)
				{
					Trace.trace("XEMU   F", e);
				}
			}
		}
		else if (elementName.endsWith("Button2"))
		{
			// Cancel posts only the panel number and event, with no host data.
			postTaskletRequest(request);
		}
		Trace.trace("XEMU   T", "<- AddEmulatorSessionBean.panelAction()");
	}

}
