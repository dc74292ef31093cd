package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;
import com.ibm.hwmca.fw.util.WorkThread;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a task-to-target map for the UI. All map changes run on one worker thread under lock, and
 * readers take the same lock.
 */
class PermittedTargets implements PropertyChangeListener {
    private PermittedTargets instance;
    
    // Object passed in constructor or via method
    private ShortObjectIdManager shortIdManager ;
    private UIObjectsWriter uiObjectsWriter;
    
    // Objects constructed in constructor
    private ManagedObjectManager mom;
    private HashMap taskMap;                    // Map for task objects; key=task ObjectId, value=permitted objects of the task
    private HashMap managedObjectMap;           // Map for target objects; key=target ObjectId, value=target name
    private HashMap mergedTasks;                // Map of list of tasks that should be processed as one big task.
                                                // The permitted targets of these tasks are joined.
                                                // Keys are the merged key naming the subtask set, values
                                                // are lists of the subtask short ids.
    private HashMap mergedTasksKeys;            // Maps the ObjectId of a merged subtask to its merged key
                                                // (the key used in mergedTasks).
    private HashSet allManagedObjectTasks;      // short ids of tasks that are permitted on all targets
    private HashSet allPermittedTargetShortIds; // short ids of all targets, used for tasks permitted on all targets
    private Object lock = new Object();         // used to synchronize this class
    private Worker worker;                      // This is the worker object for asynchronous thread processing.

    private static final String TRACE_MASKT = "HUIPERTT";  // tracing mask for worker thread
    private static final String TRACE_MASKF = "HUIPERTF";  // tracing mask for other functions
    private static final String TRACE_MASKD = "HUIPERTD";  // tracing mask for code to be kept only for debugging
    /**
      * This class is to be used by UIObjectsWriter class for writing the permitted targets
      * of tasks.
      * A task object in MOM has following properties:
      *   - A list of actual hardware resources on which the said task could be performed.
      * Change to PermittedObjects property of a task generates a property change event for the 
      * MOM task instance.
      * This class listens on property change events for such changes and upon change re-populates
      * the map for the corresponding task with the new list.
      * Tasks and targets are added and removed through add() and remove(); all updates are
      * done asynchronously on a worker thread.
     **/
    
    PermittedTargets (ShortObjectIdManager shortIdManager,
                      UIObjectsWriter writer) {
        Trace.trace(TRACE_MASKF, "-> PermittedTargets.PermittedTargets()");
        this.shortIdManager = shortIdManager;
        this.mom = ManagedObjectManager.getManagedObjectManager();
        this.uiObjectsWriter = writer;
        this.taskMap =  new HashMap();
        this.mergedTasks = new HashMap();
        this.mergedTasksKeys = new HashMap();
        this.managedObjectMap = new HashMap();
        this.allManagedObjectTasks = new HashSet();
        this.allPermittedTargetShortIds = new HashSet();
        worker = new Worker (this);
        Trace.trace(TRACE_MASKF, "<- PermittedTargets.PermittedTargets()");
    }
    
    /** 
      * propertyChangeEvent processing.
      * Queues the change of the permittedObjects property of a task for the worker thread.
     **/
     
    public void propertyChange (PropertyChangeEvent evt) {
        Trace.trace(TRACE_MASKF, "-> PermittedTargets.propertyChangeEvent()");
        WorkData data = new WorkData();
        data.type = WorkData.CHANGE;
        data.evt = evt;
        // The change is applied later on the worker, so getTaskToObjectMap may not show it yet.
        worker.requestWork(data);
        Trace.trace(TRACE_MASKF, "<- PermittedTargets.propertyChangeEvent()");
    }
    
    void add (ObjectId objectId) {
        Trace.trace(TRACE_MASKF, "-> PermittedTargets.add()");
        WorkData data = new WorkData();
        data.type = WorkData.ADD;
        data.objectId = objectId;
        worker.requestWork(data);
        Trace.trace(TRACE_MASKF, "<- PermittedTargets.add()");
    }

    void remove (ObjectId objectId) {
        Trace.trace(TRACE_MASKF, "-> PermittedTargets.remove()");
        WorkData data = new WorkData();
        data.type = WorkData.REMOVE;
        data.objectId = objectId;
        worker.requestWork(data);
        Trace.trace(TRACE_MASKF, "<- PermittedTargets.remove()");
    }

    Map getTaskToObjectMap() {
        Trace.trace(TRACE_MASKF, "-> PermittedTargets.getTaskToObjectMap()");
        // return hashmap with key as short Id of a task and its value being the set of target short ids on which
        // that task can be executed.

        Map result = new HashMap();
        // Holding the lock keeps the worker from changing the maps while they are copied into the
        // result.
        synchronized(lock) {
            Iterator tasks = taskMap.keySet().iterator();
            while (tasks.hasNext()) {
                ObjectId taskObjectId = (ObjectId) tasks.next();
                String taskShortId = shortIdManager.getShortId(taskObjectId);
                Set permittedTargets = (Set) taskMap.get(taskObjectId);
                HashSet permittedTargetShortIds = new HashSet();
                Iterator objs = managedObjectMap.keySet().iterator();
                while (objs.hasNext()) {
                    ObjectId objObjectId = (ObjectId) objs.next();
                    shortIdManager.getShortId(objObjectId);
                    String targetName = (String) managedObjectMap.get(objObjectId);
                    // Targets are matched by name. A group's name is its full class name, so a
                    // task lists a group by that class name.
                    if (permittedTargets.contains (targetName)) {
                        permittedTargetShortIds.add(uiObjectsWriter.getShortIdForTarget(objObjectId, targetName));
                    }
                }
                result.put (taskShortId, permittedTargetShortIds);
            }

            // Process tasks for which all targets are allowed
 
            tasks = allManagedObjectTasks.iterator();
            while (tasks.hasNext()) {
                // Every all-targets task gets its own copy, so later changes by the worker do not
                // reach the returned sets.
                result.put (tasks.next(), new HashSet(allPermittedTargetShortIds));
            }
            
            // Merged tasks all get the union of the targets of their subtasks
            
            Iterator iterator = mergedTasks.keySet().iterator();
            while (iterator.hasNext()) {
                String mergedKey = (String) iterator.next();
                List theTasks = (List) mergedTasks.get(mergedKey);
                Set targets = new HashSet();
                Iterator iterator2;
                iterator2 = theTasks.iterator();
                while (iterator2.hasNext()) {
                    String taskShortId = (String) iterator2.next();
                    // Each merged subtask also has a taskMap entry, because add() fills both in
                    // the same branch, so result holds a set for it here.
                    targets.addAll((Set) result.get(taskShortId));
                }
                // The union is finished before any set is overwritten. Overwriting during the
                // first pass would drop targets from later subtasks.
                iterator2 = theTasks.iterator();
                while (iterator2.hasNext()) {
                    String taskShortId = (String) iterator2.next();
                    Set targetShortIds = (Set) result.get(taskShortId);
                    // These sets were created fresh in the first loop, so clearing them leaves
                    // taskMap untouched.
                    targetShortIds.clear();
                    targetShortIds.addAll(targets);
                }
            }
        }
        Trace.trace(TRACE_MASKF, "<- PermittedTargets.getTaskToObjectMap()");
        return result;
    }
    
    /**
     * A missing framework class is turned into an Error rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // This should never happen.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private class Worker implements WorkPerformer, WorkListener {
        private WorkThread workThread;
        private PermittedTargets instance;

        public Worker(PermittedTargets instance) {
            this.instance = instance;
            // The thread starts here, so work can be queued as soon as the constructor returns.
            workThread = new WorkThread("PermittedObjects.Worker");
            workThread.startWorker();
        }
                
        public void requestWork(WorkData data) {
            workThread.requestWork(this, this, "WorkData", data);
        }

        public Object performWork(Object data) {
            Trace.trace(TRACE_MASKT, "-> PermittedObjects.Worker.performWork()");
            // This is the same lock getTaskToObjectMap holds, so each update looks atomic to
            // readers.
            synchronized (lock) {
                WorkData workData = (WorkData) data;
                switch (workData.type) {
                case WorkData.ADD : 
                    add (workData.objectId);
                    break;
                    
                case WorkData.REMOVE:
                    remove(workData.objectId);
                    break;
                    
                case WorkData.CHANGE:
                    change(workData.evt);
                    break;
                    
                default:
                }
            }
            Trace.trace(TRACE_MASKT, "<- PermittedObjects.Worker.performWork()");
            return null;
        }
        
        public void workCompleted(WorkEvent event) {
            // This is fire and forget.
            Trace.trace(TRACE_MASKT, " <> PermittedTargets.Worker.workCompleted()");
        }
        
        private void add (ObjectId objectId) {
            // The Class is loaded once and cached in a static field. The first matching branch
            // wins, so the order of the checks matters.
            if (objectId.isInstanceOf (taskClass == null ? taskClass = loadClass ("com.ibm.hwmca.fw.managed.Task") : taskClass )) {
                Task task = (Task) mom.get(objectId);
                // The listener is registered before the all-targets check, so those tasks also get
                // change events.
                task.addPropertyChangeListener ("PermittedObjects", instance);
                if (task.isAnyPermitted()) {
                    allManagedObjectTasks.add(shortIdManager.getShortId(objectId));
                    Trace.trace(TRACE_MASKT, "all targets allowed for task shortId "+shortIdManager.getShortId(objectId));
                } else {
                    // The permitted objects are target names, matched against managedObjectMap
                    // values.
                    taskMap.put(objectId, task.getPermittedObjects());
                    String mergedKey = (String) mom.getProperty(objectId, "MergedKey");
                    if (mergedKey != null) {
                        mergedTasksKeys.put(objectId, mergedKey);
                        List taskObjectIds = (List) mergedTasks.get(mergedKey);
                        if (taskObjectIds == null) {
                            taskObjectIds = new ArrayList();
                            mergedTasks.put(mergedKey, taskObjectIds);
                        }
                        // The list holds short ids, which match result keys in getTaskToObjectMap.
                        taskObjectIds.add(shortIdManager.getShortId(objectId));
                    }
                }
                
            } else if (objectId.isInstanceOf (managedObjectClass == null ? managedObjectClass = loadClass ("com.ibm.hwmca.fw.managed.ManagedObject") : managedObjectClass)) {
                // A target is recorded under its TargetId, and the short id is taken from that
                // name.
                String targetName = (String) mom.getProperty(objectId, "TargetId");
                allPermittedTargetShortIds.add(uiObjectsWriter.getShortIdForTarget(objectId, targetName));
                managedObjectMap.put (objectId, targetName);
            } else if (objectId.isInstanceOf (managedObjectGroupClass == null ? managedObjectGroupClass = loadClass ("com.ibm.hwmca.fw.managed.ManagedObjectGroup") : managedObjectGroupClass)) {
                // Groups are not added to allPermittedTargetShortIds, so all-targets tasks never
                // include them.
                managedObjectMap.put (objectId, objectId.getFullClassName());
            }
        }
        
        private void remove (ObjectId objectId) {
            if (objectId.isInstanceOf (taskClass == null ? taskClass = loadClass ("com.ibm.hwmca.fw.managed.Task") : taskClass )) {
                mom.removePropertyChangeListener(objectId, "PermittedObjects", instance);
                taskMap.remove(objectId);
                // the set holds short ids, as stored by add()
                allManagedObjectTasks.remove(shortIdManager.getShortId(objectId));
                // Removing a subtask drops only that subtask from its merged entry. The entry is
                // dropped when its last subtask is removed.
                String mergedKey = (String) mergedTasksKeys.remove(objectId);
                if (mergedKey != null) {
                    List taskObjectIds = (List) mergedTasks.get(mergedKey);
                    if (taskObjectIds != null) {
                        taskObjectIds.remove(shortIdManager.getShortId(objectId));
                        if (taskObjectIds.isEmpty()) {
                            mergedTasks.remove(mergedKey);
                        }
                    }
                }
            } else if (objectId.isInstanceOf (managedObjectClass == null ? managedObjectClass = loadClass ("com.ibm.hwmca.fw.managed.ManagedObject") : managedObjectClass)) {
                String targetName = (String) managedObjectMap.remove(objectId);
                // the short id is the target's, shared by the managed objects of that target
                if (targetName != null && !managedObjectMap.containsValue(targetName)) {
                    allPermittedTargetShortIds.remove(uiObjectsWriter.getShortIdForTarget(objectId, targetName));
                }
            } else if (objectId.isInstanceOf (managedObjectGroupClass == null ? managedObjectGroupClass = loadClass ("com.ibm.hwmca.fw.managed.ManagedObjectGroup") : managedObjectGroupClass)) {
                managedObjectMap.remove(objectId);
            }
        }

        private void change (PropertyChangeEvent evt) {
            ObjectId objectId = (ObjectId) evt.getSource();
            // The event source is the task ObjectId. The new value is read back from the MOM, not
            // from the event.
            taskMap.put(objectId, mom.getProperty(objectId, "PermittedObjects"));
        }
    }
    
    private class WorkData {
        static final int ADD = 1;
        static final int REMOVE = 2;
        static final int CHANGE = 3;
        
        int type;
        ObjectId objectId;
        PropertyChangeEvent evt;
    }
    
    /**
     * These are filled lazily by Worker on first use and shared by all instances.
     */
    static Class taskClass;
    static Class managedObjectClass;
    static Class managedObjectGroupClass;
}
