package com.ibm.hwmca.fw.msgpanel;

import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Closing the message box without a button: the app learns that the box was closed.
 */
class MsgActionHandler implements TaskActionListener
{
    public void actionPerformed(TaskActionEvent event)
    {
        UserTaskManager utm = (UserTaskManager) event.getSource();
        ((CommonMsgBean) utm.getDataObjects()[0]).getApp().doButton(4);
    }
}
