package com.ibm.hwmca.fw.tasklet.xport;

import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Decides which classes a client may start as tasklets.
 */
public class TaskletController
{
    private static final String TRACE_MASKF = "XTSKCTLF";

    /**
     * The tasklets a client may start before its user has logged on.
     */
    private static final String[] UNAUTHENTICATED_TASKLETS = {
        "com.ibm.hwmca.base.logon.LogonTasklet",
        "com.ibm.hwmca.fw.system.StartupTasklet",
        "com.ibm.hwmca.fw.log.LoggerTasklet"
    };

    /**
     * Refuses a class that is not a tasklet of this console, before anything of it is created.
     *
     * @throws TaskletControlException if the class does not exist or is not a Tasklet.
     */
    public static void checkPermission(String taskletClassName)
    {
        Class taskletClass;
        try
        {
            taskletClass = Class.forName(taskletClassName, false, TaskletController.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            Trace.trace(TRACE_MASKF, "[TaskletController] no tasklet class '" + taskletClassName + "'");
            throw new TaskletControlException(e);
        }
        if (!Tasklet.class.isAssignableFrom(taskletClass))
        {
            Trace.trace(TRACE_MASKF, "[TaskletController] '" + taskletClassName + "' is not a tasklet");
            throw new TaskletControlException("'" + taskletClassName + "' is not a tasklet");
        }
    }

    /**
     * @return false for the tasklets a client may start before its user has logged on
     */
    public static boolean requiresAuthentication(String taskletClassName)
    {
        for (int i = 0; i < UNAUTHENTICATED_TASKLETS.length; i++)
        {
            if (UNAUTHENTICATED_TASKLETS[i].equals(taskletClassName))
            {
                return false;
            }
        }
        return true;
    }
}
