package com.ibm.hwmca.fw.changepw;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Asks a user whose password has expired for a new one when the user connects. The task ends by
 * sending its window back to the connect servlet: with "changedpw=yes" once the password is
 * changed, with "changedpw=no" when the user cancels, which ends the session.
 */
public class ChangePWTask extends PresentationTask implements PmDataBean, ModelActionListener
{
    private static final String TRACE_MASKT = "XCHGPWTT";

    private static final String BUNDLE = "com.ibm.hwmca.fw.changepw.res.changepw";

    private PanelModel panel;
    private String userName;
    private String newPassword = "";
    private String confirmPassword = "";
    private String message = "";

    /** Null while the user has not finished; then whether the password was changed. */
    private Boolean changed;

    public ChangePWTask(PresentationTaskParms parms)
    {
        super(parms);
    }

    protected Object runTask() throws Exception
    {
        userName = getHMCSession().getUserContext().getUserName();
        Trace.trace(TRACE_MASKT, "ChangePWTask: the password of user " + userName + " has expired");
        panel = new PanelModel("com.ibm.hwmca.fw.changepw.res.changepw", BUNDLE, this,
                               getHMCSession().getUserContext().getLocales());
        panel.addModelActionListener(this);
        panel.render();
        waitForUser();
        return null;
    }

    private synchronized void waitForUser()
    {
        while (changed == null) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Sends the task's window back to the connect servlet, before the answer's response is made.
     */
    private synchronized void finish(boolean done)
    {
        getPanelModelTaskPortal().setRedirectURL(ServletRuntime.getRuntime().getHMCContextPath()
                                                 + "/connect?changedpw=" + (done ? "yes" : "no"));
        panel.dispose();
        changed = Boolean.valueOf(done);
        notifyAll();
    }

    /**
     * "ok" sets the new password when it is given and confirmed; otherwise the panel says what
     * is wrong. "cancel" leaves the password as it is.
     */
    public void actionPerformed(ModelActionEvent event)
    {
        String command = event.getActionCommand();
        if ("ok".equals(command)) {
            ((PanelModel) event.getSource()).commitPanelChanges();
            if (newPassword == null || newPassword.length() == 0) {
                message = new LocalizableText(BUNDLE, "mustEnterPassword").toString();
            } else if (!newPassword.equals(confirmPassword)) {
                message = new LocalizableText(BUNDLE, "passwordsDiffer").toString();
            } else {
                User.getUser(userName).setPassword(newPassword);
                finish(true);
            }
        } else if ("cancel".equals(command)) {
            finish(false);
        }
    }

    protected void forceTermination(String reason)
    {
        finish(false);
    }

    public void logException(Throwable exception)
    {
        new FrameworkLog(classLogInfo, (short) 352, exception).log();
    }

    public String getUserName()
    {
        return userName;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public void setNewPassword(String newPassword)
    {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword()
    {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword)
    {
        this.confirmPassword = confirmPassword;
    }

    public String getMessage()
    {
        return message;
    }
}
