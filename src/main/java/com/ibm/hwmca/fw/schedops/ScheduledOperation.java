/*
 * Holds one scheduled run of a Schedulable against a target, with its Schedule, parameters,
 * creation stamp and last-run result, and saves and restores it through the PersistenceManager.
 * The public constructor stamps a new operation from the current user context, the network
 * settings and the SimServer. getPersistentData flattens the operation into a PersistedData that
 * names the schedulable's class and carries the schedulable's own data. The protected constructor
 * reverses that, rebuilding the schedulable reflectively and taking the console as target, because
 * the target itself is not saved. persist makes the first write a child of NAMESPACE and keeps the
 * returned key, so later persist calls overwrite that entry and unpersist deletes it.
 */
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Date;

/**
 * One operation scheduled against a target: the schedulable to run, its schedule, its
 * parameters, who created it where and when, and how its last run went. Operations of the
 * console's scheduler are persisted as children of getPersistenceNameSpace() and rebuilt at start.
 */
public class ScheduledOperation implements Persistable
{
    private static final String CLASS_NAME = "[ScheduledOperation] ";
    private static final String TRACE_MASKT = "XTIMxxxT";
    private static final String TRACE_MASKF = "XTIMxxxF";

    private static final String NAMESPACE = ScheduledOperation.class.getName();

    private OperationTarget target;
    private Schedulable schedulable;
    private Schedule schedule;
    private Serializable operationParameters;
    private Date creationDate;
    private String creationUserid;
    private String creationSourceName;
    private String creationSourceNetID;
    private Date lastExecutionDate;
    /**
     * False until setLastExecutionStatus is called, which includes every newly constructed
     * operation.
     */
    private boolean lastExecutionStatus;
    /**
     * Null until the first persist, or set when the operation is rebuilt; it decides whether
     * persist adds a new child or overwrites an existing entry.
     */
    private String persistenceKey;

    /**
     * Creates an operation, stamped with the current user, this console's name and net id, and
     * the current time.
     */
    public ScheduledOperation(OperationTarget target, Schedulable schedulable, Schedule schedule,
                              Serializable operationParameters)
    {
        this.target = target;
        this.schedulable = schedulable;
        this.schedule = schedule;
        this.operationParameters = operationParameters;
        this.creationDate = new Date();
        // If the user context lookup throws, creationUserid stays null and the error is only
        // traced.
        try
        {
            this.creationUserid = UserContext.getCurrentUserContext().getUserid();
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }
        this.creationSourceName =
            NetworkSettings.getNetworkSettings().getNetworkInfo().getComputerName();
        // Set to an empty string first, so a failed SIM read leaves it empty rather than null.
        this.creationSourceNetID = "";
        try
        {
            byte[] netid = SimServer.getSimServer().readSim(6);
            // Keeps only the bytes before the first zero. For example, six bytes with a zero at
            // index 2 give len 2 and a two-character string, decoded with the platform default
            // charset; with no zero byte, all six bytes are used.
            int len = 0;
            while (len < netid.length && netid[len] != 0)
            {
                len++;
            }
            this.creationSourceNetID = new String(netid, 0, len);
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }
    }

    /**
     * Rebuilds a persisted operation of the console's scheduler; its target is the console.
     */
    protected ScheduledOperation(PersistentData data, String key) throws PersistenceException
    {
        PersistedData pd = (PersistedData) data;
        // PersistedData holds no target, so every rebuilt operation is scheduled against the
        // console.
        this.target = HMC.getHMC();
        try
        {
            // The schedulable's class must declare a constructor taking PersistentData, as the
            // Schedulable contract says; setAccessible lets a non-public one be used.
            Constructor c = Class.forName(pd.schedulableClass)
                                 .getDeclaredConstructor(new Class[] {PersistentData.class});
            c.setAccessible(true);
            this.schedulable = (Schedulable) c.newInstance(new Object[] {pd.schedulableData});
        }
        catch (Exception exc)
        {
            // Any failure in loading the class, finding the constructor or running it becomes a
            // PersistenceException that carries only the text of the original exception.
            throw new PersistenceException(exc.toString());
        }
        this.schedule = pd.schedule;
        this.operationParameters = pd.operationParameters;
        this.creationDate = pd.creationDate;
        this.creationUserid = pd.creationUserid;
        this.creationSourceName = pd.creationSourceName;
        this.creationSourceNetID = pd.creationSourceNetID;
        this.lastExecutionDate = pd.lastExecutionDate;
        this.lastExecutionStatus = pd.lastExecutionStatus;
        // Keeping the key makes the next persist overwrite this entry instead of adding another
        // child.
        this.persistenceKey = key;
    }

    /** The persistence key under which every scheduled operation is a child. */
    public static String getPersistenceNameSpace()
    {
        return NAMESPACE;
    }

    public OperationTarget getOperationTarget()
    {
        return target;
    }

    public Schedulable getSchedulable()
    {
        return schedulable;
    }

    public Schedule getSchedule()
    {
        return schedule;
    }

    public Object getOperationParameters()
    {
        return operationParameters;
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    public String getCreationUserid()
    {
        return creationUserid;
    }

    public String getCreationSourceName()
    {
        return creationSourceName;
    }

    public String getCreationSourceNetID()
    {
        return creationSourceNetID;
    }

    /**
     * These accessors lock on this object, as persist, unpersist and getPersistentData do, so a
     * snapshot is not taken while the date or status is being changed.
     */
    public synchronized Date getLastExecutionDate()
    {
        return lastExecutionDate;
    }

    public synchronized void setLastExecutionDate(Date date)
    {
        lastExecutionDate = date;
    }

    public synchronized boolean getLastExecutionStatus()
    {
        return lastExecutionStatus;
    }

    public synchronized void setLastExecutionStatus(boolean status)
    {
        lastExecutionStatus = status;
    }

    /** Writes this operation, as a new child of the namespace the first time. */
    public synchronized void persist() throws PersistenceException
    {
        Trace.trace(TRACE_MASKT, CLASS_NAME + ">> persist()");
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        if (persistenceKey == null)
        {
            // writeChild returns the key of the new entry; storing it here is what stops later
            // calls from adding duplicate children.
            persistenceKey = pm.writeChild(NAMESPACE, this);
        }
        else
        {
            pm.write(persistenceKey, this);
        }
        Trace.trace(TRACE_MASKT, CLASS_NAME + "<< persist()");
    }

    /** Deletes the persisted copy of this operation, if there is one. */
    public synchronized void unpersist() throws PersistenceException
    {
        // Without a key nothing was ever written, so there is nothing to delete.
        if (persistenceKey != null)
        {
            PersistenceManager.getPersistenceManager().delete(persistenceKey);
        }
    }

    public synchronized PersistentData getPersistentData()
    {
        PersistedData pd = new PersistedData();
        // The rebuilding constructor loads this class name, so renaming a Schedulable class stops
        // operations that are already saved from being restored.
        pd.schedulableClass = schedulable.getClass().getName();
        // Nested as is, and later passed to that class's PersistentData constructor when the
        // operation is rebuilt.
        pd.schedulableData = schedulable.getPersistentData();
        pd.schedule = schedule;
        pd.operationParameters = operationParameters;
        pd.creationDate = creationDate;
        pd.creationUserid = creationUserid;
        pd.creationSourceName = creationSourceName;
        pd.creationSourceNetID = creationSourceNetID;
        pd.lastExecutionDate = lastExecutionDate;
        pd.lastExecutionStatus = lastExecutionStatus;
        return pd;
    }

    public boolean isUpgradeData()
    {
        // The data written here is never marked as upgrade data.
        return false;
    }

    public String toString()
    {
        // Shows the schedulable's class name together with the schedule's own text.
        return "ScheduledOperation=[" + schedulable.getClass().getName() + "; " + schedule + "]";
    }

    /**
     * Copies each field of the operation except the target and the persistence key; this is what
     * gets written under the key.
     */
    private static class PersistedData implements PersistentData
    {
        private static final long serialVersionUID = 1L;
        String schedulableClass;
        PersistentData schedulableData;
        Schedule schedule;
        Serializable operationParameters;
        Date creationDate;
        String creationUserid;
        String creationSourceName;
        String creationSourceNetID;
        Date lastExecutionDate;
        boolean lastExecutionStatus;
    }
}
