package com.ibm.hwmca.base.upgrddat;

import com.ibm.hwmca.fw.system.StartupHook;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.lang.reflect.Method;

/**
 * Runs one startup hook in a task of its own, as the startup task runs the hooks of
 * startuphooks.ini (the tests' own list names other hooks), and tells how it finished.
 */
public class StartupHookHost extends PanelTasklet
{
    static volatile Class hookClass;
    static volatile int finishedCode;
    private StartupHook hook;

    public static class Task extends PanelTask
    {
        public Task(PresentationTaskParms parms) throws TaskletException
        {
            super(parms, StartupHookHost.class.getName());
        }
    }

    /** Runs a hook of the class to its end and returns the code it finished with. */
    public static int run(Class hook) throws Exception
    {
        hookClass = hook;
        finishedCode = 0;
        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), Task.class.getName(),
                                                       TaskTestSupport.newSession(), false);
        for (int i = 0; i < 600 && !task.getPanelModelTaskPortal().isTaskEnded(); i++)
            Thread.sleep(100);
        return finishedCode;
    }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
    {
        try
        {
            if (hook == null)
                hook = (StartupHook)hookClass.getConstructor(new Class[] {PanelTasklet.class}).newInstance(new Object[] {this});
            hook.service(request, response);
            Method finished = StartupHook.class.getDeclaredMethod("getFinishedCode");
            finished.setAccessible(true);
            finishedCode = ((Integer)finished.invoke(hook)).intValue();
        }
        catch (Exception e)
        {
            throw new TaskletException(e);
        }
        if (finishedCode != 0)
            response.terminate();
        else if (!response.isResponseSet())
            response.noAction();
    }
}
