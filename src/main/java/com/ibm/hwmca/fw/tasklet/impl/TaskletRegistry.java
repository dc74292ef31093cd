package com.ibm.hwmca.fw.tasklet.impl;

import com.ibm.hwmca.fw.tasklet.Tasklet;

import java.util.HashMap;
import java.util.Map;

/**
 * The tasklets living in this JVM, by tasklet id, with the parent each one was opened from. One
 * registry is shared by all tasklet managers; tasklet ids come from its counter.
 */
public class TaskletRegistry
{
    private static final TaskletRegistry registry = new TaskletRegistry();
    private static int nextTaskletId = 0;

    private final Map entries = new HashMap();
    private final Map parents = new HashMap();

    private TaskletRegistry()
    {
    }

    public static TaskletRegistry getRegistry()
    {
        return registry;
    }

    /**
     * Ids start at 1 and are never reused in this JVM.
     */
    public static synchronized int getNextTaskletId()
    {
        return ++nextTaskletId;
    }

    public synchronized TaskletRegistryEntry get(int taskletId)
    {
        return (TaskletRegistryEntry) entries.get(Integer.valueOf(taskletId));
    }

    public synchronized void put(int taskletId, TaskletRegistryEntry entry)
    {
        entries.put(Integer.valueOf(taskletId), entry);
    }

    public synchronized boolean contains(int taskletId)
    {
        return entries.containsKey(Integer.valueOf(taskletId));
    }

    /**
     * Removes the entry and the tasklet's link to its parent.
     *
     * @return the entry removed, or null if there was none
     */
    public synchronized TaskletRegistryEntry remove(int taskletId)
    {
        parents.remove(Integer.valueOf(taskletId));
        return (TaskletRegistryEntry) entries.remove(Integer.valueOf(taskletId));
    }

    /**
     * Records the tasklet that opened a tasklet; a parent id of -1 records nothing.
     */
    public synchronized void associate(int taskletId, int parentTaskletId)
    {
        if (parentTaskletId != -1)
        {
            parents.put(Integer.valueOf(taskletId), Integer.valueOf(parentTaskletId));
        }
    }

    /**
     * @return the living tasklet that opened the given one, or null
     */
    public synchronized Tasklet getParent(int taskletId)
    {
        Integer parentId = (Integer) parents.get(Integer.valueOf(taskletId));
        TaskletRegistryEntry entry = (parentId == null) ? null : (TaskletRegistryEntry) entries.get(parentId);
        return (entry == null) ? null : entry.tasklet;
    }
}
