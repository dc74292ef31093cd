/*
 * Change-password panel tasklet. The first request shows the password panel, any event other than
 * OK ends the task, and OK checks the posted passwords for the user of the current context. The
 * checks run in order: current password, then a non-empty new password, then a matching
 * verification. The first check that fails picks the error message, and only when all pass is the
 * password set. Success shows an information message and ends the task; a failure shows an error
 * and keeps the panel open.
 */
package com.ibm.hwmca.base.password;

import com.ibm.hwmca.base.userprof.UserProfErrorIds;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Changes the password of the user who runs the task: the user gives the current password and
 * the new one twice. A wrong current password, an empty new one or two that differ are told to
 * the user, who may try again.
 */
public class PasswordTasklet extends PanelTasklet implements UserProfErrorIds
{
	private static final String TRACE_MASKT = "HGRPBTST";

	private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.password.res.PasswordRes";
	private static final String PANEL_NAME = "PasswordPanel";
	private static final String MESSAGES = "com/ibm/hwmca/base/res/message";

	/**
	 * Data keys shared with PasswordBean, which posts the event and, for OK only, the three
	 * passwords.
	 */
	static final String EVENT = "event";
	static final String OK = "OkButton";
	static final String CURRENT = "current";
	static final String NEW = "new";
	static final String VERIFY = "verify";

	public void service(PanelTaskletRequest request, PanelTaskletResponse response)
	{
		Trace.trace(TRACE_MASKT, "-> PasswordTasklet.service(" + request + ")");
		if (request.isInitialRequest())
		{
			PasswordBean bean = new PasswordBean();
			bean.setBeanName("PasswordBean");
			response.replace(AUIML_FILE_NAME, PANEL_NAME, bean);
		}
		else if (!OK.equals(request.getData(EVENT)))
			response.terminate();
		else
		{
			// The user comes from the calling context, not from the request, so the task changes
			// the password of whoever runs it.
			User user = User.getUser(UserContext.getCurrentUserContext().getUserid());
			String newPassword = (String)request.getData(NEW);
			String error = null;
			if (!user.isPasswordValid((String)request.getData(CURRENT)))
				error = "HPWD0001";
			else if (newPassword == null || newPassword.length() == 0)
				error = "HPWD0002";
			else if (!newPassword.equals(request.getData(VERIFY)))
				error = "HPWD0003";
			else
				user.setPassword(newPassword);
			// For example, a correct current password with new "a" and verify "b" reaches the
			// third check, so HPWD0003 is shown as an error and the user may try again.
			message(error == null ? "HPWD0004" : error, error == null ? MsgType.INFORMATION_MESSAGE : MsgType.ERROR_MESSAGE);
			if (error == null)
				response.terminate();
			else
				response.noAction();
		}
		Trace.trace(TRACE_MASKT, "<- PasswordTasklet.service()");
	}

	private void message(String id, MsgType type)
	{
		try
		{
			// The box is titled with the task name. A failure to show it is only logged, so
			// service still ends the task or keeps the panel as already decided.
			showMessageBox(true, new LocalizableText(BaseTextBundle.getBundleName(), "task.password.name"),
			               new MessageText(MESSAGES, id), type, null);
		}
		catch (HException e)
		{
			logException(e);
		}
	}

	public void logException(Throwable e)
	{
		new FrameworkLog(LOGINFO, USERPROF_TASKLET_ERROR, e).log();
	}
}
