package com.ibm.hwmca.fw.task;

/**
 * Data of the task instance that the current thread (and the threads it starts) works for, such
 * as the state a tasklet keeps between its service calls.
 */
public class TaskInstance extends InheritableThreadLocal
{
    private static final TaskInstance taskInstance = new TaskInstance();

    private TaskInstance()
    {
    }

    public static TaskInstance getTaskInstance()
    {
        return taskInstance;
    }
}
