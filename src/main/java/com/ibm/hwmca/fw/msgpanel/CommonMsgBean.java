package com.ibm.hwmca.fw.msgpanel;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The bean of the message box panel: the message id it shows, and the buttons AButton ...
 * DButton, whose press it reports to its CommonMsgApp before the box goes down.
 */
public class CommonMsgBean implements DataBean, TaskActionListener
{
    private static final String TRACE_MASKF = "XFMSGBNF";

    private static final String[] BUTTON_NAMES = {"AButton", "BButton", "CButton", "DButton"};

    private String msgIdLabel;
    private CommonMsgApp app;

    public String getMsgIdLabel()
    {
        return msgIdLabel;
    }

    public void setMsgIdLabel(String msgIdLabel)
    {
        this.msgIdLabel = msgIdLabel;
    }

    void setApp(CommonMsgApp app)
    {
        this.app = app;
    }

    CommonMsgApp getApp()
    {
        return app;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges()
    {
    }

    public void save()
    {
    }

    public void load()
    {
        msgIdLabel = "";
    }

    /**
     * A button of the box: its index goes to the app, and the box goes down.
     */
    public void actionPerformed(TaskActionEvent event)
    {
        String command = event.getActionCommand();
        Trace.trace(TRACE_MASKF, "CommonMsgBean.actionPerformed(" + command + ")");
        for (int i = 0; i < BUTTON_NAMES.length; i++)
        {
            if (BUTTON_NAMES[i].equals(command))
            {
                app.doButton(i);
                ((UserTaskManager) event.getSource()).dispose();
            }
        }
    }
}
