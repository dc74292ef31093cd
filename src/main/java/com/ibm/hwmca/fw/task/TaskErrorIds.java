package com.ibm.hwmca.fw.task;

/**
 * Marks the classes of the task framework, which log under the task component.
 */
public interface TaskErrorIds
{
}
