/*
 * Runs the task list end to end through a session of the started console. The first test starts a
 * helper task and then a list in "justtasks" mode, and checks that the list's "tasks" table holds
 * the helper's id. It renders the list panel through the JSP emulator to check its buttons, ends
 * the helper, and polls until the table holds only the list's own id before closing the list. The
 * second test forces a freshly launched list to terminate and checks that it still reaches the
 * ended state.
 */
package com.ibm.hwmca.fw.tasklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.ServletFakes;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.WCLUtil;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.PanelTaskTest;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The task list shows the running tasks of the session; a task that ends leaves it. A user who
 * is not privileged (as in "just tasks" mode) sees the panel without the users table.
 */
public class TaskListTest
{
    /**
     * Collects column 0 of every row into a set, so checks go by membership and ignore row order;
     * an empty table gives an empty set. Each call reads the live model, so later calls see rows
     * the list has added or dropped since.
     */
    private static Set taskIds(PmTableModel tasks)
    {
        Set ids = new HashSet();
        for (int row = 0; row < tasks.getRowCount(); row++)
            ids.add(tasks.getValueAt(row, 0));
        return ids;
    }

    @Test
    public void runningTaskIsListedUntilItEnds() throws Exception
    {
        // The console is started before the session is built, and the session gets its facade and
        // system user context before either task is launched.
        TaskTestSupport.startConsole();
        ServletFakes web = new ServletFakes();
        HMCSession session = HMCSession.getHMCSession(web.session);
        session.getHMCCustomScope().setAttribute("taskInterface.facade", WCLUtil.getWCLUtil().createFacade("/wcl/", web.context));
        ClientUserContext user = ClientUserContext.getSystemContext();
        user.setHMCSession(session);
        session.setUserContext(user);
        // waitForPanel blocks until the helper's portal shows an AnswerBean panel, whose model is
        // kept so the helper can be ended later.
        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), PanelTaskTest.AnswerTask.class.getName(), session, false);
        PanelModel taskPanel = TaskTestSupport.waitForPanel(task.getPanelModelTaskPortal(), PanelTaskTest.AnswerBean.class);

        PresentationTaskParms listParms = new PresentationTaskParms();
        // The render below checks what this mode shows: a Terminate button and no Log Off button.
        listParms.setData("mode", "justtasks");
        PresentationTask list = TaskLauncher.startTask(listParms, TaskList.class.getName(), session, false);
        PanelModel listPanel = TaskTestSupport.waitForPanel(list.getPanelModelTaskPortal(), TaskList.class);
        PmTableModel tasks = ((TaskList) list).getTableModel("tasks");
        assertTrue(taskIds(tasks).contains(Long.valueOf(task.getTaskId())));
        // The markup is processed on this thread, so the list's portal is set as this thread's
        // panel-model portal first.
        PanelModel.setThreadLocalPanelModelTaskPortal(list.getPanelModelTaskPortal());
        JSPEmulator.getEmulatorInstance(web.context).processMarkup(web.servlet(), web.context, listPanel, web.request, web.response);
        String html = web.body.toString();
        assertTrue(html, html.contains("Running tasks") && html.contains("value=\"Terminate\""));
        assertFalse(html, html.contains("value=\"Log Off\""));

        // Pressing OK on the helper's panel ends it, and waitForEnd blocks until its portal
        // reports the end.
        taskPanel.fireEvent(new ModelActionEvent(taskPanel, "OKButton", "OKButton"));
        TaskTestSupport.waitForEnd(task.getPanelModelTaskPortal());
        // The table can lag the helper's end, so this polls up to 100 times at 50 ms, about 5 s,
        // until only the list's own id is left. The list counts itself as a running task, and the
        // loop ends silently so the asserts report any timeout.
        for (int i = 0; i < 100 && !taskIds(tasks).equals(Set.of(Long.valueOf(list.getTaskId()))); i++)
            Thread.sleep(50);
        assertFalse(taskIds(tasks).contains(Long.valueOf(task.getTaskId())));
        assertEquals(Set.of(Long.valueOf(list.getTaskId())), taskIds(tasks));

        // The "close" action on the list's own panel ends the list task.
        listPanel.fireEvent(new ModelActionEvent(listPanel, "close", "close"));
        TaskTestSupport.waitForEnd(list.getPanelModelTaskPortal());
        assertTrue(list.getPanelModelTaskPortal().isTaskEnded());
    }

    @Test
    public void taskListEndedBeforeItsPanelIsShownEnds() throws Exception
    {
        PresentationTask list = TaskLauncher.startTask(new PresentationTaskParms(), TaskList.class.getName(),
                                                       TaskTestSupport.newSession(), false);
        // Termination is forced right after the launch, possibly before the list's panel exists,
        // and the test only asks that the task still ends.
        list.forceTaskToTerminate("session ended");
        TaskTestSupport.waitForEnd(list.getPanelModelTaskPortal());
        assertTrue(list.getPanelModelTaskPortal().isTaskEnded());
    }
}
