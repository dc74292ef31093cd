package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the <code>Scheduler</code> interface for the HMC
 * environment.
 * <p>
 * The HMC implementation of the <code>Scheduler</code> interface maintains an
 * accurate inventory of scheduled operations for the HMC. It integrates with
 * the HMC persistence services using the <em>ScheduledOperation</em>
 * persistent base-class and persists all currently scheduled operations. The
 * <code>HMCScheduler</code> class guarantees that scheduled operations are not
 * lost on a warm start of the HMC application by automatically persisting all
 * scheduled operations immediately when added. Similarly, the
 * <code>HMCScheduler</code> guarantees that scheduled operations are
 * automatically unpersisted immediately when removed from the inventory. <em>
 * Note: </em> It is the responsibility of the component responsible for a
 * <em>ScheduledOperation</em> to guarantee that <em>ScheduledOperation</em>
 * objects are re-constructed as appropriate when the HMC instance is
 * re-started.
 * 
 */

public class HMCScheduler
    extends AbstractScheduler
{
    /**
     * Name prefix added to every trace message from this class.
     */
    private static final String CLASS_NAME = "[HMCScheduler] ";
    private static final String TRACE_MASKT = "XTIMxxxT";
    private static final String TRACE_MASKF = "XTIMxxxF";
    private static final String TRACE_MASKD = "XTIMxxxD";

    /**
     * Assigned only inside the loadedLock block of getHMCScheduler(), on the first call.
     */
    private static HMCScheduler INSTANCE;
    private static boolean loaded = false;
    private static Object loadedLock = new Object();

    private HMCScheduler()
    {
        super();
    }

    /**
     * Returns the HMCScheduler instance.
     * 
     */
    public static HMCScheduler getHMCScheduler()
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> getHMCScheduler()");
        
        // The lock makes concurrent first callers wait until the persisted inventory has been read
        // back. loaded is set only after that read, so no caller is handed an instance whose
        // inventory is still empty.
        synchronized (loadedLock)
        {
            if (!loaded)
            {
                INSTANCE = new HMCScheduler();
                // Restores operations persisted before a restart. It registers them through the
                // superclass only, so they are not written to persistence a second time.
                INSTANCE.readAllPersistedScheduledOperations();
                loaded = true;
            }
        }
        
        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< getHMCScheduler()");
        return INSTANCE;
    }

    /**
     * @see Scheduler#addScheduledOperation(ScheduledOperation)
     */

    public void addScheduledOperation(ScheduledOperation schedop)
        throws SchedulerException
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> addScheduledOperation()");
        
        // Only operations whose target reports this scheduler are accepted. A mismatch throws
        // before anything is added or persisted. A null schedop fails here with
        // NullPointerException.
        if (!this.equals(schedop.getOperationTarget().getScheduler()))
        {
            throw new SchedulerException("Scheduler mismatch");
        }

        // The inventory is updated first. A persist failure below is only traced, so the operation
        // stays scheduled in memory even when no record was written.
        super.addScheduledOperation(schedop);

        try
        {
            schedop.persist();
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< addScheduledOperation()");
        return;
    }

    /**
     * @see Scheduler#removeScheduledOperation(ScheduledOperation)
     */

    public void removeScheduledOperation(ScheduledOperation schedop)
        throws SchedulerException
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> removeScheduledOperation()");
        
        // If the superclass throws, the method exits before the unpersist, and the stored record
        // stays.
        super.removeScheduledOperation(schedop);

        try
        {
            schedop.unpersist();
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< addScheduledOperation()");
        return;
    }

    /**
     * Marks the disruptive operation referred to by the
     * <code>schedop</code> argument as complete.
     * 
     * 
     */

    public void markDisruptiveOperationComplete(ScheduledOperation schedop)
        throws SchedulerException
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> markDisruptiveOperationComplete()");
        
        SchedulerTask task = null;
        // Only the lookup holds inventoryLock; the state checks and cancel below run without it.
        synchronized (inventoryLock)
        {
            task = (SchedulerTask) inventory.get(schedop);
        }

        if (task == null)
        {
            throw new SchedulerException("Operation not currently scheduled");
        }

        // An operation counts as executing only if it has a last execution date and its last
        // status is still false. One that has never run, or has already completed, is rejected.
        if (schedop.getLastExecutionDate() == null
            || schedop.getLastExecutionStatus() != false)
        {
            throw new SchedulerException(
                "Operation not currently executing");
        }

        // The task is cancelled and the status set to true before persisting, so the stored record
        // shows the completion. A failed write is only traced.
        task.cancel();
        schedop.setLastExecutionStatus(true);

        try
        {
            schedop.persist();
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< markDisruptiveOperationComplete()");
        return;
    }

    /**
     * Calls <code>super.expireScheduledOperation()</code> and unpersists the
     * <em>ScheduledOperation</em>.
     * 
     */

    protected void expireScheduledOperation(ScheduledOperation schedop)
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> expireScheduledOperation()");
        
        // The superclass step runs first. An unpersist failure is traced and does not undo the
        // expiry.
        super.expireScheduledOperation(schedop);
        try
        {
            schedop.unpersist();
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< expireScheduledOperation()");
        return;
    }

    /**
     * Rebuilds the inventory from every child key under the operations namespace. If the key list
     * cannot be read, the failure is logged and the loop runs over an empty list. A failure on one
     * key is logged with that key, and the remaining keys are still read.
     */
    private synchronized void readAllPersistedScheduledOperations()
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> readAllPersistedScheduledOperations()");
        
        String namespace = ScheduledOperation.getPersistenceNameSpace();
        PersistenceManager manager = PersistenceManager
            .getPersistenceManager();
        List childrenKeys = new ArrayList();

        try
        {
            childrenKeys = manager.readChildrenNames(namespace);
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, 
                CLASS_NAME + "   Error reading persisted scheduled operations");
            FrameworkLog log = new FrameworkLog(
                ScheduledOperationsErrorIDs.LOGINFO, (short) 259, exc);
            log.add("Top-level key = " + namespace);
            log.log();
        }

        Iterator iterator = childrenKeys.iterator();
        while (iterator.hasNext())
        {
        	String key = (String)iterator.next();
            try
            {
           
                // A stored object that is not a ScheduledOperation fails the cast and is logged by
                // the outer catch.
                ScheduledOperation schedop = (ScheduledOperation) manager
                    .read(key);
                try
                {
                    // Must call super.addScheduledOperation() here to avoid
                    // recursive call to persist operation.
                    super.addScheduledOperation(schedop);
                }
                catch (SchedulerException exc)
                {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "   Error adding scheduled operation ... expired ...");
                    // An operation the superclass rejects is removed through this class, so its
                    // persisted record is deleted as well as the in-memory entry.
                    this.removeScheduledOperation(schedop);
                }
            }
            catch (Exception exc)
            {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "   Error reading persisted scheduled operations");
                FrameworkLog log = new FrameworkLog(
                    ScheduledOperationsErrorIDs.LOGINFO, 
                    (short) 259, 
                    exc);
                log.add("Child key = " + key);
                log.log();
            }
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< readAllPersistedScheduledOperations()");
        return;
    }

    /**
     * Rewrites the whole namespace. It deletes every stored child, then writes one child per
     * operation currently in the inventory for HMC.getHMC(). The first exception stops the
     * remaining writes and is logged.
     */
    private synchronized void persistScheduledOperations()
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> persistScheduledOperations()");
        
        String namespace = ScheduledOperation.getPersistenceNameSpace();

        try
        {
            PersistenceManager pm = PersistenceManager
                .getPersistenceManager();
            // Erase any currently persisted scheduled operations
            if (pm.hasChildren(namespace) == true)
            {
                // Deleting first keeps operations no longer in the inventory from surviving in
                // storage.
                this.removeAllPersistedScheduledOperations();
            }
            // Get current inventory of scheduled operations
            List schedops = super.getScheduledOperations(HMC.getHMC());
            // Write children persisted elements only if the size of schedops
            // list is greater than 0.
            if (schedops.size() > 0)
            {
                Iterator iterator = schedops.iterator();
                while (iterator.hasNext())
                {
                    ScheduledOperation schedop = (ScheduledOperation) iterator
                        .next();
                    pm.writeChild(namespace, schedop);
                }
            }
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "   Error writing persisted scheduled operations");
            new FrameworkLog(ScheduledOperationsErrorIDs.LOGINFO,
                (short) 259, new HException(exc)).log();
        }

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< persistScheduledOperations()");
        return;
    }

    /**
     * Exceptions from the delete are not caught here; they reach the caller.
     */
    private synchronized void removeAllPersistedScheduledOperations()
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> removeAllPersistedScheduledOperations()");
        
        String namespace = ScheduledOperation.getPersistenceNameSpace();
        PersistenceManager
            .getPersistenceManager().deleteChildrenRecursive(namespace);

        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< removeAllPersistedScheduledOperations()");
        return;
    }

}
