/*
 * Registers a Task object with the managed object manager and starts a panel task whose parameters
 * carry a root-only selection tree and that task's object id. The test then checks that the
 * tasklet's getTask returns that very instance. The tasklet stores the task in a static field and
 * ends on its first request, so no panel appears, and the test only waits for the end.
 */
package com.ibm.hwmca.fw.tasklet;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;

import java.util.HashMap;

import org.junit.Test;

/**
 * A console task started through TaskLauncher goes through the LauncherTasklet, which checks
 * it and hands it on to the task's own tasklet with the task object.
 */
public class LaunchTest
{
    public static class LaunchedTasklet extends HwmcaPanelTasklet
    {
        /**
         * The field is volatile because the tasklet thread writes it and the test thread reads it
         * after waitForEnd.
         */
        static volatile Task task;

        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        {
            task = getTask();
            // The task ends on the initial request, before any panel is shown.
            response.terminate();
        }
    }

    public static class LaunchedTask extends PanelTask
    {
        public LaunchedTask(PresentationTaskParms parms) throws TaskletException
        {
            super(parms, LaunchedTasklet.class.getName());
        }
    }

    @Test
    public void consoleTaskReachesItsTaskletThroughTheLauncher() throws Exception
    {
        TaskTestSupport.startConsole();
        Task task = new Task("LaunchTest", new UIInfo(new LocalizableText("Launch test"), new LocalizableText("Launch test")),
                             new HashMap());
        // The task is added before the launch, so the object id in the parameters can be resolved
        // to it.
        ManagedObjectManager.getManagedObjectManager().add(task);

        // As LauncherUtils launches a console task: a target tree of the root alone.
        PresentationTask launched = TaskLauncher.startTask(new PresentationTaskParms(new SelectionTreeNode("Root"), task.getObjectId()),
                                                           LaunchedTask.class.getName(), TaskTestSupport.newSession(), false);
        PanelModelTaskPortal portal = launched.getPanelModelTaskPortal();
        TaskTestSupport.waitForEnd(portal);

        // assertSame requires the registered object itself, not an equal copy.
        assertSame(task, LaunchedTasklet.task);
        assertTrue(portal.isTaskEnded());
    }
}
