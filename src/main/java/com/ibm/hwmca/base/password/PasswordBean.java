package com.ibm.hwmca.base.password;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The bean of the Change Password panel: the user's current password, the new one and the new
 * one again. OK and Cancel are posted to the PasswordTasklet.
 */
public class PasswordBean extends PanelBean
{
	private static final String TRACE_MASKT = "HGRPBTBT";

	private String currentPasswordEdit = "";
	private String newPasswordEdit = "";
	private String verifyPasswordEdit = "";

	public String getCurrentPasswordEdit()
	{
		return currentPasswordEdit;
	}

	public void setCurrentPasswordEdit(String password)
	{
		currentPasswordEdit = password;
	}

	public String getNewPasswordEdit()
	{
		return newPasswordEdit;
	}

	public void setNewPasswordEdit(String password)
	{
		newPasswordEdit = password;
	}

	public String getVerifyPasswordEdit()
	{
		return verifyPasswordEdit;
	}

	public void setVerifyPasswordEdit(String password)
	{
		verifyPasswordEdit = password;
	}

	/**
	 * OK posts the three passwords, Cancel only the event.
	 */
	public void panelAction(TaskActionEvent event)
	{
		Trace.trace(TRACE_MASKT, "<> PasswordBean.panelAction(" + event.getActionCommand() + ")");
		userTaskManager.storeAllElements();
		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData(PasswordTasklet.EVENT, event.getActionCommand());
		if (PasswordTasklet.OK.equals(event.getActionCommand()))
		{
			request.setData(PasswordTasklet.CURRENT, currentPasswordEdit);
			request.setData(PasswordTasklet.NEW, newPasswordEdit);
			request.setData(PasswordTasklet.VERIFY, verifyPasswordEdit);
		}
		postTaskletRequest(request);
	}
}
