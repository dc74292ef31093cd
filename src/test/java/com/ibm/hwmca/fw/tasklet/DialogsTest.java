/*
 * Runs a panel task whose tasklet opens a message box, a busy dialog and a progress dialog one
 * after another, once the first panel's OK reaches it. The tasklet runs on its own thread, while
 * the test thread drives it by firing action events on each panel. The test polls the task portal
 * until each panel is on top or has left the stack. The tasklet records the button answer and the
 * end of progress in a shared static list, which the test checks after the task ends.
 */
package com.ibm.hwmca.fw.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.busy.BusyBean;
import com.ibm.hwmca.fw.msgpanel.CommonMsgBean;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.ProgressBean;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A tasklet's message box, busy dialog and progress dialog open on its client, are answered
 * and close.
 */
public class DialogsTest
{
    /**
     * Passes itself as the listener in the progress start event, so its progressEnded call is what
     * releases the wait in service.
     */
    public static class DialogsTasklet extends PanelTasklet implements ProgressEndedListener
    {
        /**
         * The list is static and synchronized because the framework creates the tasklet from its
         * class name on another thread. The test thread reads the list after the task ends.
         */
        static final List steps = Collections.synchronizedList(new ArrayList());
        private boolean progressEnded = false;

        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
            // The first request only puts up the answer panel. The request posted by that panel's
            // OK runs the dialogs.
            if (request.isInitialRequest())
            {
                PanelTaskTest.AnswerBean bean = new PanelTaskTest.AnswerBean();
                bean.setBeanName("DialogsBean");
                response.replace("com.ibm.hwmca.fw.busy.res.BusyRes", "BusyPanel", bean);
                return;
            }
            // The box returns the button chosen. The test presses the box's first button and
            // expects OK_BUTTON back.
            LocalizableText answer = showMessageBox(true, new LocalizableText("Question"),
                new MessageText(null, "TST001I Go on?"), MsgType.INFORMATION_MESSAGE,
                new LocalizableText[] {CommonMsgInterface.OK_BUTTON});
            steps.add(answer);
            // The busy dialog stays up for about 1.5 seconds, so the test can find it on the stack
            // before it is destroyed.
            showBusyDialog(new LocalizableText("Busy"), new LocalizableText("Working"));
            waitFor(1500);
            destroyBusyDialog();
            // The id "P1" must match the one in the end event below.
            startProgress(new ProgressStartEvent(new LocalizableText("Dialogs"), new ProgressData[] {new ProgressData()},
                                                 5L, new LocalizableText("Running"), "P1", null, this));
            endProgress(new ProgressEndEvent("P1"));
            // waitFor synchronizes on this object too, and wait releases the monitor, so the
            // synchronized progressEnded can still set the flag. The 100 ms timeout re-checks the
            // flag even if a notify is missed.
            synchronized (this)
            {
                while (!progressEnded)
                    waitFor(100);
            }
            steps.add("progress ended");
            response.terminate();
        }

        /**
         * Swallows interrupts, so the loop in service keeps waiting until the flag is set.
         */
        private synchronized void waitFor(long millis)
        {
            try
            {
                wait(millis);
            }
            catch (InterruptedException e)
            {
            }
        }

        public synchronized void progressEnded(String id)
        {
            progressEnded = true;
            notifyAll();
        }
    }

    public static class DialogsTask extends PanelTask
    {
        public DialogsTask(PresentationTaskParms parms) throws TaskletException
        {
            super(parms, DialogsTasklet.class.getName());
        }
    }

    /**
     * Uses the button name both as the action source and as the command.
     */
    private static void press(PanelModel panel, String button)
    {
        panel.fireEvent(new ModelActionEvent(panel, button, button));
    }

    @Test
    public void messageBoxBusyAndProgressDialogsOpenAndClose() throws Exception
    {
        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), DialogsTask.class.getName(),
                                                       TaskTestSupport.newSession(), false);
        PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
        // The OK on the first panel posts the request that starts the dialogs.
        press(TaskTestSupport.waitForPanel(portal, PanelTaskTest.AnswerBean.class), "OKButton");

        PanelModel messageBox = TaskTestSupport.waitForPanel(portal, CommonMsgBean.class);
        press(messageBox, "AButton");
        // This is checked right after the press, so the box must leave the stack within the
        // fireEvent call.
        assertFalse(portal.isOnStack(messageBox));

        PanelModel busy = TaskTestSupport.waitForPanel(portal, BusyBean.class);
        // Polls up to 100 times at 100 ms, which covers the tasklet's 1.5 second wait.
        for (int i = 0; i < 100 && portal.isOnStack(busy); i++)
            Thread.sleep(100);
        assertFalse(portal.isOnStack(busy));

        PanelModel progress = TaskTestSupport.waitForPanel(portal, ProgressBean.class);
        // The progress dialog's OK becomes enabled only after the progress has ended, so the test
        // polls for that before pressing it.
        for (int i = 0; i < 100 && !((UserTaskManager) progress).isEnabled("OKButton"); i++)
            Thread.sleep(50);
        press(progress, "OKButton");
        TaskTestSupport.waitForEnd(portal);

        // There are two steps: the box's answer and "progress ended".
        assertEquals(2, DialogsTasklet.steps.size());
        assertEquals(CommonMsgInterface.OK_BUTTON, DialogsTasklet.steps.get(0));
        assertTrue(portal.isTaskEnded());
    }
}
