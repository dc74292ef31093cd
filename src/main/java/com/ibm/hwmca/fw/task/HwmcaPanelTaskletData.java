/*
 * Gathers a task, its target objects and their parent objects into one map keyed by object id, and
 * keeps the task and launcher tasklet for direct lookup. The constructor fills everything once;
 * the getters only read it back.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.HwmcaParentObject;
import com.ibm.hwmca.fw.managed.Task;

import java.util.HashMap;

class HwmcaPanelTaskletData {
    /**
     * The task, target and parent objects in this map, with their
     * object ids as the keys.
     */
    private HashMap objects = new HashMap();
    private Task task = null;
    private LauncherTasklet launcherTasklet = null;

    public HwmcaPanelTaskletData(Task task,
                                           HwmcaObject[] targets,
                                           HwmcaParentObject[] parents,
                                           LauncherTasklet launcherTasklet) {
        
        // A null task leaves the task field null and adds nothing to the map.
        if (task != null) {
            this.task = task;
            objects.put(task.getObjectId(), task);
        }
        if (targets != null) {
            for (int ix = 0; ix < targets.length; ix++) {
                // Each target element must be non-null, because its object id is read without a
                // check.
                objects.put(targets[ix].getObjectId(), targets[ix]);
            }
        }
        if (parents != null) {
            for (int ix = 0; ix < parents.length; ix++) {
                if (parents[ix] != null) {
                    // Parents are added last, so a parent with the same id as a target or the task
                    // replaces it in the map.
                    objects.put(parents[ix].getObjectId(), parents[ix]);
                }
            }
        }
        this.launcherTasklet = launcherTasklet;
    }

    public Task getTask() {
        return task;
    }

    public HashMap getObjects() {
        // This hands out the map itself, so changes made by a caller alter this object's contents.
        return objects;
    }

    LauncherTasklet getLauncherTasklet() {
        return launcherTasklet;
    }
}
