package com.ibm.hwmca.fw.system;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * T7: the startup task runs the hooks of startuphooks.ini in turn, skips a class that is no hook,
 * and asks for a restart of the console when a hook finished with 3. The console ends this JVM
 * some seconds after the request; the test runs in a JVM of its own and ends before that.
 */
public class StartupHooksTest
{
    public static final List ran = Collections.synchronizedList(new ArrayList());

    /** Whether AsksForRestart asks for it; the consoles of the other tests run these hooks too. */
    static volatile boolean restartWanted = false;

    public static class DoneAtOnce extends StartupHook
    {
        public DoneAtOnce(PanelTasklet tasklet)
        {
            super(tasklet);
        }

        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        {
            ran.add("DoneAtOnce " + request.isInitialRequest());
            finished(1);
        }
    }

    public static class NotAHook
    {
    }

    public static class AsksForRestart extends StartupHook
    {
        public AsksForRestart(PanelTasklet tasklet)
        {
            super(tasklet);
        }

        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        {
            ran.add("AsksForRestart " + request.isInitialRequest());
            finished(restartWanted ? 3 : 1);
        }
    }

    @Test
    public void hooksRunInTurnAndTheLastOneAsksForARestart() throws Exception
    {
        restartWanted = true;
        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), StartupTask.class.getName(),
                                                       TaskTestSupport.newSession(), false);
        TaskTestSupport.waitForEnd(task.getPanelModelTaskPortal());

        assertEquals("[DoneAtOnce true, AsksForRestart true]", ran.toString());
        assertEquals(2, ShutdownManager.getShutdownManager().queryPendingRequest().getRequestType());
    }
}
