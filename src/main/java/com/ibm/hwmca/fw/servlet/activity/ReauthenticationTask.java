/*
 * Runs a password prompt that confirms the current HMC user's identity. runTask tells the
 * ActivityManager that reauthentication has started, renders the panel and blocks the task thread
 * in waitForTaskToFinish. The panel's "authenticate" action checks the password, and
 * setCompletionInfo, reached on success, after three wrong passwords or by forceTermination,
 * records the result and wakes that thread. The finally block then reports the result to the
 * ActivityManager.
 */
package com.ibm.hwmca.fw.servlet.activity;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

public class ReauthenticationTask
    extends PresentationTask
    implements PmDataBean, ModelActionListener
{
    private static final String TRACE_MASKT = "XTIFREAT"; // $NON-NLS-1$

    private static final String TRACE_MASKF = "XTIFREAF"; // $NON-NLS-1$

    /**
     * Result codes kept in result. A new task starts with 0 (AUTHENTICATION_NO_RESULT), so a run
     * that ends without setCompletionInfo, for instance because the panel throws, is reported as
     * no result.
     */
    public static final int AUTHENTICATION_NO_RESULT = 0;

    public static final int AUTHENTICATION_SUCCESSFUL = 1;

    public static final int AUTHENTICATION_FAILED = 2;

    /**
     * Resource bundle ID.
     */

    private static final String RESOURCE_BUNDLE = "com.ibm.hwmca.fw.servlet.activity.res.reauthentication"; //$NON-NLS-1$

    public static final short RUN_ERROR = 2356;

    /**
     * The status the authentication attempt yielded when it finished.
     */
    private int result;

    /**
     * Wrong passwords entered in this task; an empty entry does not count.
     */
    private int incorrectPasswords;

    /**
     * Flag that the wait loop uses to determine when the task has been completed. It is set to
     * true when the completion info has been set.
     */
    private boolean taskCompleted;

    protected PanelModel mainPanelModel;

    protected String password = ""; //$NON-NLS-1$

    public ReauthenticationTask(PresentationTaskParms p)
    {
        super(p);
    }

    protected Object runTask() throws Exception
    {
        try {
            // The finally block pairs this call with reauthenticationFinished even when
            // reauthenticationStarted or the panel throws.
            ActivityManager.getActivityManager().reauthenticationStarted(getHMCSession(), this);

            showMainPanel();
        }
        finally {
            Trace.trace(TRACE_MASKT, "Reauthentication yielded " + getReauthResult()); //$NON-NLS-1$
            ActivityManager.getActivityManager().reauthenticationFinished(getHMCSession(), result);
        }

        return null;
    }

    protected void showMainPanel()
    {
        mainPanelModel =
                new PanelModel("com.ibm.hwmca.fw.servlet.activity.res.reauthmain", RESOURCE_BUNDLE, //$NON-NLS-1$
                        this, getHMCSession().getUserContext().getLocales());

        mainPanelModel.addModelActionListener(this);
        mainPanelModel.render();

        // Blocks the task thread here until setCompletionInfo sets taskCompleted, so runTask does
        // not return while the panel is still in use.
        waitForTaskToFinish();
    }

    public void logException(Throwable t)
    {
        FrameworkClassLogInfo frameworkLogInfo =
                new FrameworkClassLogInfo((byte) 85,
                                          "ReAuthTask"); //$NON-NLS-1$

        new FrameworkLog(frameworkLogInfo, RUN_ERROR, t).log();
    }

    protected void forceTermination(String reason)
    {
        // Completes with AUTHENTICATION_NO_RESULT, releasing the waiting task thread without
        // judging the password.
        setCompletionInfo(AUTHENTICATION_NO_RESULT);
    }

    protected void processReauthButton()
    {
        // Panel changes are committed before the password field is read, so the check below sees
        // the current entry.
        mainPanelModel.commitPanelChanges();

        // A null or empty password only shows a message; the task keeps waiting and
        // incorrectPasswords is unchanged.
        if ( (password == null) || (password.length() == 0) ) {
            showErrorMessage("incorrectInputTitle", "mustEnterPW"); // $NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            User user = User.getUser(getHMCSession().getUserContext().getUserName());

            if ( user.isPasswordValid(password) ) {
                setCompletionInfo(AUTHENTICATION_SUCCESSFUL);
            }
            else {
                showErrorMessage("incorrectInputTitle", "pwIsWrong");  // $NON-NLS-1$//$NON-NLS-2$

                incorrectPasswords++;

                // Example: the first and second wrong entries leave the count at 1 and 2 and the
                // panel open; the third shows "pwIsWrong", then "tooManyAttempts", and completes
                // with AUTHENTICATION_FAILED.
                if ( incorrectPasswords >= 3 ) {
                    showErrorMessage("incorrectInputTitle", "tooManyAttempts");  // $NON-NLS-1$//$NON-NLS-2$
                    setCompletionInfo(AUTHENTICATION_FAILED);
                }
            }
        }
    }

    public void actionPerformed(ModelActionEvent e)
    {
        String command = e.getActionCommand();

        Trace.trace(TRACE_MASKT, "Processing ReauthenticateTask action command \"" + command  // $NON-NLS-1$
                + "\"."); // $NON-NLS-1$

        if ( command.equals("authenticate") ) {
            processReauthButton();
        }
    }

    /**
     * Thread goes into wait state until the taskCompleted flag is set to true, which is done when
     * the completion info is set.
     */
    private synchronized void waitForTaskToFinish()
    {
        Trace.trace(TRACE_MASKT, "ReauthenticateTask waiting for user to close the task."); //$NON-NLS-1$
        // The flag is tested before each wait, so a completion that happens before this method
        // runs is not missed, and an interrupt or spurious wakeup simply waits again.
        while ( !taskCompleted ) {
            try {
                // Block until the task has been completed.
                wait();
            }
            catch ( InterruptedException e ) {
                // just restart the waiting loop if we're interrupted
            }
        }
    }

    protected void setCompletionInfo(int result)
    {
        // The result is stored before taskCompleted is set, so runTask's finally block reports the
        // final value.
        this.result = result;

        // The model is null if forceTermination runs before showMainPanel has created it.
        if ( mainPanelModel != null ) {
            mainPanelModel.dispose();
        }

        // Uses the same monitor as the synchronized waitForTaskToFinish, so setting the flag and
        // notify cannot fall between its flag test and its wait.
        synchronized (this) {
            taskCompleted = true;
            notify();
        }
    }

    protected void showErrorMessage(String titleKey, String messageKey)
    {
        showErrorMessage(titleKey, messageKey, null);
    }

    protected void showErrorMessage(String titleKey, String messageKey, Object[] substitutionData)
    {
        try {
            LocalizableText buttons[] = new LocalizableText[] {CommonMsgInterface.OK_BUTTON};
            LocalizableText title = new LocalizableText(RESOURCE_BUNDLE, titleKey);
            MessageText message = new MessageText(RESOURCE_BUNDLE, messageKey, substitutionData);

            // A failure to show the box is caught below and only traced, so the calling path
            // continues either way.
            CommonMsgApp.showMessageBox(null, title, message, MsgType.ERROR_MESSAGE, buttons);
        }
        catch ( HException e ) {
            // Failure to render the message is traced and otherwise ignored.
            Trace.trace(TRACE_MASKT, "Ignoring exception rendering error message with key==" //$NON-NLS-1$
                    + messageKey);
            Trace.trace(TRACE_MASKT, e);
        }
    }

    // String methods

    private String getReauthResult()
    {
        // Maps result to text for the trace line in runTask; a value outside the three codes gives
        // "(unknown)".
        switch ( result ) {
            case AUTHENTICATION_NO_RESULT:
                return "no result";

            case AUTHENTICATION_SUCCESSFUL:
                return "success";

            case AUTHENTICATION_FAILED:
                return "failure";

            default:
                return "(unknown)";
        }
    }

    public String getUserid()
    {
        return getHMCSession().getUserContext().getUserName();
    }

    // Interface PmDataBean

    // Property password

    public void setPassword(String pw)
    {
        // Stores the password the panel check reads; null is allowed and is treated like an empty
        // entry.
        this.password = pw;
    }

    public String getPassword()
    {
        return this.password;
    }

}
