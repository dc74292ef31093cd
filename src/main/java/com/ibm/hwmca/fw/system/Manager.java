package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.HThreadGroup;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The server side of the console. main() starts it on its own thread, under the system user
 * context: each service of its ini file (a Runnable) on a thread of its own, then each tower of
 * its ini file (a Tower made with its class name as tower name) through startTower(), then the
 * tasklets queued for the start. Clients wait until it is safe for them; services that need the
 * towers wait for them.
 */
public class Manager implements Runnable
{
    private static final String TRACE_MASKT = "XFRMMGRT";
    private static final String TRACE_MASKF = "XFRMMGRF";

    private static final String MANAGER_INI_FILE_NAME = "manager.ini";

    private static Manager manager = null;

    private final List towers = new ArrayList();
    private boolean towersStarted = false;
    private boolean safeForClient = false;
    private boolean startupSucceeded = false;

    private Manager()
    {
    }

    /**
     * Starts the manager once; later calls do nothing.
     */
    public static synchronized void main(String[] args)
    {
        if (manager == null)
        {
            Trace.trace(TRACE_MASKT, "Manager.main: starting the manager");
            manager = new Manager();
            HThreadGroup.defaultThreadGroup().createThread(manager, "Manager").start();
        }
    }

    public static synchronized Manager getManager()
    {
        return manager;
    }

    public void run()
    {
        Trace.trace(TRACE_MASKT, "-> Manager.run()");
        boolean succeeded = false;
        try
        {
            new UserContext(null, CommonSystem.getCommonSystem().getManagerHost(), 3, null, Locale.getDefault()).attachToThread();
            List names = IniFileProcessor.getClassNames(MANAGER_INI_FILE_NAME);
            List towerClasses = new ArrayList();
            for (Iterator i = names.iterator(); i.hasNext();)
            {
                String name = (String) i.next();
                Class theClass;
                try
                {
                    theClass = Class.forName(name);
                }
                catch (ClassNotFoundException e)
                {
                    Trace.trace(TRACE_MASKF, "Manager: no class " + name + ", skipped");
                    continue;
                }
                if (Tower.class.isAssignableFrom(theClass))
                {
                    towerClasses.add(theClass);
                }
                else
                {
                    startService(theClass);
                }
            }
            for (Iterator i = towerClasses.iterator(); i.hasNext();)
            {
                Class towerClass = (Class) i.next();
                Trace.trace(TRACE_MASKT, "Manager: starting tower " + towerClass.getName());
                Tower tower = (Tower) towerClass.getConstructor(new Class[] {String.class})
                                                .newInstance(new Object[] {towerClass.getName()});
                tower.startTower();
                synchronized (this)
                {
                    towers.add(tower);
                }
            }
            succeeded = true;
            Trace.trace(TRACE_MASKT, "Manager: towers started");
        }
        catch (Throwable t)
        {
            Trace.trace(TRACE_MASKF, "Manager: startup failed", t);
        }
        synchronized (this)
        {
            startupSucceeded = succeeded;
            towersStarted = true;
            notifyAll();
        }
        if (succeeded)
        {
            RestartManager.getRestartManager().runPostInit();
        }
        synchronized (this)
        {
            safeForClient = true;
            notifyAll();
        }
        Trace.trace(TRACE_MASKT, "<- Manager.run(): safe for clients");
    }

    /**
     * Runs a service on a thread of its own; one that cannot be created is traced and skipped.
     */
    private void startService(Class serviceClass)
    {
        Trace.trace(TRACE_MASKT, "Manager: starting service " + serviceClass.getName());
        try
        {
            HThreadGroup.defaultThreadGroup().createThread((Runnable) serviceClass.newInstance(), serviceClass.getName()).start();
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "Manager: service " + serviceClass.getName() + " not started", e);
        }
    }

    /**
     * Waits until the towers have started (or their start has failed).
     */
    public synchronized void waitForTowers()
    {
        while (!towersStarted)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Waits until the manager has passed its start; managerStartupSucceeded() tells how it went.
     */
    public synchronized void waitUntilSafeForClient()
    {
        while (!safeForClient)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    public synchronized boolean managerStartupSucceeded()
    {
        return startupSucceeded;
    }

    /**
     * Stops the started towers, the last started first.
     */
    public void shutdown()
    {
        Trace.trace(TRACE_MASKT, "-> Manager.shutdown()");
        List stopping;
        synchronized (this)
        {
            stopping = new ArrayList(towers);
            towers.clear();
        }
        for (int i = stopping.size() - 1; i >= 0; i--)
        {
            Tower tower = (Tower) stopping.get(i);
            try
            {
                tower.stopTower();
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "Manager: stopping " + tower + " failed", e);
            }
        }
        Trace.trace(TRACE_MASKT, "<- Manager.shutdown()");
    }
}
