/*
 * Exercises panel tasks started through TaskLauncher. AnswerBean turns each panel action into a
 * tasklet request that carries the command under "event", and the tasklets react to it. One
 * records the command and ends, one throws, and one redirects to another tasklet. Each test starts
 * a task, waits for the panel with the expected bean, fires action events and waits for the end.
 * The recorded events sit in static synchronized lists shared between the tasklet threads and the
 * test thread.
 */
package com.ibm.hwmca.fw.tasklet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A tasklet's first panel is shown with its bean, and the bean's request reaches the
 * tasklet's service, which ends the task.
 */
public class PanelTaskTest
{
    /**
     * Pressing a button on the panel posts the action command as a request to the panel's tasklet.
     * This is the only route by which a press reaches service.
     */
    public static class AnswerBean extends PanelBean
    {
        public void panelAction(TaskActionEvent event)
        {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("event", event.getActionCommand());
            postTaskletRequest(request);
        }
    }

    public static class AnswerTasklet extends PanelTasklet
    {
        /**
         * The list is never cleared. Only the bean request test adds to it, since
         * RedirectingTasklet calls the inherited service only for the initial request.
         */
        static final List events = Collections.synchronizedList(new ArrayList());

        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        {
            // The initial request shows the answer bean in the busy panel resource. Any later
            // request records its event and ends the task.
            if (request.isInitialRequest())
            {
                AnswerBean bean = new AnswerBean();
                bean.setBeanName("AnswerBean");
                response.replace("com.ibm.hwmca.fw.busy.res.BusyRes", "BusyPanel", bean);
            }
            else
            {
                events.add(request.getData("event"));
                response.terminate();
            }
        }
    }

    public static class FailingTasklet extends PanelTasklet
    {
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
        {
            // Every request after the first throws. The test expects the error to appear as a
            // message panel before the task ends.
            if (!request.isInitialRequest())
                throw new TaskletException("refused");
            AnswerBean bean = new AnswerBean();
            bean.setBeanName("FailingBean");
            response.replace("com.ibm.hwmca.fw.busy.res.BusyRes", "BusyPanel", bean);
        }
    }

    public static class FailingTask extends PanelTask
    {
        public FailingTask(PresentationTaskParms parms) throws TaskletException
        {
            super(parms, FailingTasklet.class.getName());
        }
    }

    public static class AnswerTask extends PanelTask
    {
        public AnswerTask(PresentationTaskParms parms) throws TaskletException
        {
            super(parms, AnswerTasklet.class.getName());
        }
    }

    /** Answers the first request of its panel with a redirect to the quiet tasklet. */
    public static class RedirectingTasklet extends AnswerTasklet
    {
        /**
         * The initial request reuses AnswerTasklet's panel. Every later request hands control to
         * QuietTasklet by class name.
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        {
            if (request.isInitialRequest())
                super.service(request, response);
            else
                response.redirect(QuietTasklet.class.getName());
        }
    }

    /** Shows no panel of its own; the next request of the panel it inherits ends it. */
    public static class QuietTasklet extends PanelTasklet
    {
        static final List events = Collections.synchronizedList(new ArrayList());

        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        {
            // The initial request it receives is the one caused by the redirect, so it records
            // "redirected" instead of an event.
            events.add(request.isInitialRequest() ? "redirected" : request.getData("event"));
            // With noAction the inherited panel stays up and now posts its requests to this
            // tasklet.
            if (request.isInitialRequest())
                response.noAction();
            else
                response.terminate();
        }
    }

    public static class RedirectingTask extends PanelTask
    {
        public RedirectingTask(PresentationTaskParms parms) throws TaskletException
        {
            super(parms, RedirectingTasklet.class.getName());
        }
    }

    @Test
    public void panelOfARedirectingTaskletPostsToTheTaskletItRedirectedTo() throws Exception
    {
        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), RedirectingTask.class.getName(),
                                                       TaskTestSupport.newSession(), false);
        PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
        PanelModel panel = TaskTestSupport.waitForPanel(portal, AnswerBean.class);
        panel.fireEvent(new ModelActionEvent(panel, "OKButton", "OKButton"));
        // Waits up to 5 seconds for the redirect before pressing CANCEL, so that CANCEL reaches
        // QuietTasklet rather than the redirecting tasklet.
        for (int i = 0; i < 100 && QuietTasklet.events.isEmpty(); i++)
            Thread.sleep(50);
        panel.fireEvent(new ModelActionEvent(panel, "CANCEL", "CANCEL"));
        TaskTestSupport.waitForEnd(portal);
        // Only the first two entries are compared, because the list is static.
        assertEquals(Arrays.asList(new String[] {"redirected", "CANCEL"}), QuietTasklet.events.subList(0, 2));
        assertTrue(portal.isTaskEnded());
    }

    @Test
    public void beanRequestReachesTaskletAndTaskEnds() throws Exception
    {
        HMCSession session = TaskTestSupport.newSession();
        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), AnswerTask.class.getName(), session, false);
        PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
        // The session lists the portal while the task runs.
        assertTrue(session.getRunningTasks().contains(portal));

        PanelModel panel = TaskTestSupport.waitForPanel(portal, AnswerBean.class);
        panel.fireEvent(new ModelActionEvent(panel, "OKButton", "OKButton"));
        TaskTestSupport.waitForEnd(portal);

        assertEquals(Collections.singletonList("OKButton"), AnswerTasklet.events);
        assertTrue(portal.isTaskEnded());
        // After the end, the portal has left the session's running tasks and TaskLauncher no
        // longer knows the task id.
        assertFalse(session.getRunningTasks().contains(portal));
        assertNull(TaskLauncher.getActiveTask(Long.valueOf(task.getTaskId())));
    }

    @Test
    public void failingTaskletIsReportedAndEndsTheTask() throws Exception
    {
        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), FailingTask.class.getName(),
                                                       TaskTestSupport.newSession(), false);
        PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
        PanelModel panel = TaskTestSupport.waitForPanel(portal, AnswerBean.class);
        panel.fireEvent(new ModelActionEvent(panel, "OKButton", "OKButton"));

        // The tasklet's exception surfaces as a message box. Pressing its button lets the task
        // finish ending.
        PanelModel error = TaskTestSupport.waitForPanel(portal, com.ibm.hwmca.fw.msgpanel.CommonMsgBean.class);
        error.fireEvent(new ModelActionEvent(error, "AButton", "AButton"));
        TaskTestSupport.waitForEnd(portal);
        assertTrue(portal.isTaskEnded());
    }
}
