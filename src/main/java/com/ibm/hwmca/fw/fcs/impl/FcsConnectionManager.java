package com.ibm.hwmca.fw.fcs.impl;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.connmgr.ConnectionGroup;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.fcs.impl.stream.FcsControlClient;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Thread that handles creating connections
 */

public class FcsConnectionManager extends Thread
{
    /**
     * Only TRACE_MASKF is used by the code in this class.
     */
    private static final String TRACE_MASKD = "XFCSFCMD";  // debug
    private static final String TRACE_MASKF = "XFCSFCMF";  // fix
    private static final String TRACE_MASKT = "XFCSFCMT";  // trace
    
    /**
     * Shared with other threads through the static methods; every access is made while holding
     * openConnectionsLock.
     */
    private static List openConnections = new ArrayList();
    private static Object openConnectionsLock = new Object();
    /**
     * Written by stopWork and read by run only under doWorkLock. run copies it once per pass, so a
     * stop takes effect only after the current pass and its sleep have finished.
     */
    private boolean _doWork = true;

    private Object doWorkLock = new Object();
    
    // how often we try to handshake with all the machines in our machine list
    private static final int DEFAULT_SLEEP_TIME = 5*60*1000; // 5 minutes
    /**
     * In milliseconds. It is both the pause between passes and the minimum gap between handshakes
     * with the same machine.
     */
    private static int sleepTime = DEFAULT_SLEEP_TIME;
    /**
     * Sockets whose local or remote host address prints as this all-zero address are closed and
     * dropped by the cleanup pass in run.
     */
    private static final String BAD_CONNECTION_ADDRESS = "0.0.0.0";

    /**
     * Map<InetAddress, ConnectionFactory>, filled by connect. stopWork and domainNameChanged empty
     * it, and removeConnectionInformation drops one entry.
     */
    private static Map factories = Collections.synchronizedMap(new HashMap());
    // addresses of machines we should try to talk to even if they are not in the machine list;
    // machines without a machine id yet are retried every sleepTime
    private static Set whiteListedMachines = new HashSet();

    // Keep track of the last time we handshook with a machine to avoid handshaking with it too often.
    // Map<machineId, long>, where machineId is the machine we handshook with and long is the 
    // System.currentTimeMillis() the last handshake was started
    private static Map handshakedMachines = Collections.synchronizedMap(new HashMap());
    
    /**
     * Only names the thread; the work starts when start() calls run().
     */
    public FcsConnectionManager()
    {
        super ("FCS - Connection Manager Thread");
    }

    /**
     * Indicate that we should try to connect to a particular machine even if it is not in our MachineId object
     * @param iaddr
     */
    public static void addWhiteListedMachine(InetAddress iaddr)
    {
        synchronized (whiteListedMachines) { whiteListedMachines.add(iaddr); }
    }

    /**
     * Remove whiteListedMachine when we want to stop worrying about reconnecting to it. 
     * It will still be handshaked with if we are in the MachineId object.
     * @param iaddr
     */
    public static void removeWhiteListedMachine(InetAddress iaddr)
    {
        synchronized (whiteListedMachines) { whiteListedMachines.remove(iaddr); }
    }

    
    /**
     * Linear scan under the lock. Returns the first connection with that id, or null if there is
     * none.
     */
    public static FcsConnection getConnection (int id)
    {
        synchronized (openConnectionsLock)
        {
            FcsConnection c;
            for (Iterator i=openConnections.iterator(); i.hasNext(); )
            {
                c = (FcsConnection) i.next();
                if (c.getConnectionId () == id)
                    return c;
            }
            return null;
        }
    }
    
    /**
     * There is no duplicate or null check; entries that are null or have no usable socket are
     * pruned on the next pass of run.
     */
    public static void addConnection (FcsConnection connection)
    {
        synchronized (openConnectionsLock)
        {
            openConnections.add (connection);   
        }
    }
    
    /**
     * Each pass prunes dead connections, handshakes with the machine list, retries white-listed
     * addresses, updates the blacklist and then sleeps. ThreadDeath is rethrown so the thread can
     * still be stopped; any other Throwable is traced and the loop goes on with the next pass.
     */
    public void run ()
    {
        boolean doWork = true;
        
        while (doWork)
        {
            try
            {
                FcsControlClient fcc;
                // update the current list of connections and start handshaking with other members of our machine list
                {    
                    Set machines = FcsServer.getFcsServer().getMachineList();

                    FcsServiceId serviceId = new FcsServiceId ("com.ibm.hwmca.fw.fcs.impl.stream.FcsControlServiceToken", 1.0);
                    
                    FcsServer.getFcsServer().dump(); 
                    // clean out the open connections list so it doesn't keep getting bigger and bigger
                    {
                        FcsConnection c;
                        synchronized (openConnectionsLock)
                        {
                            // The checks run in order so that each later one can assume the
                            // earlier ones passed. For example, the local and remote address
                            // checks run only once the socket is known to be non-null, open and
                            // with a remote address.
                            ListIterator i = openConnections.listIterator();
                            while (i.hasNext())
                            {
                                c = (FcsConnection) i.next();

                                if (c == null)
                                {
                                    i.remove();
                                }
                                else if (c.getSocket() == null)
                                {
                                    i.remove();
                                }
                                else if (c.getSocket().isClosed())
                                {
                                    // do nothing.  just remove the connection
                                    i.remove();
                                }
                                else if ( c.getSocket().getInetAddress () == null)
                                {
                                    try 
                                    {
                                        // A close failure is only traced; the entry is removed
                                        // either way.
                                        c.getSocket().close ();
                                    }
                                    catch (Exception ex)
                                    {
                                        Trace.trace(TRACE_MASKF, "Closed socket up while running list in FcsConnectionManager 1");
                                    }
                                    i.remove();
                                }
                                else
                                {
                                    InetAddress remoteHost = c.getSocket().getInetAddress();
                                    InetAddress localHost = c.getSocket().getLocalAddress();
                                    if (localHost.getHostAddress().equals(BAD_CONNECTION_ADDRESS) || remoteHost.getHostAddress().equals(BAD_CONNECTION_ADDRESS))
                                    {                                    
                                        try 
                                        {
                                            c.getSocket().close();
                                        }
                                        catch (Exception ex)
                                        {
                                            Trace.trace(TRACE_MASKF, "Closed socket up while running list in FcsConnectionManager 2");
                                        }
                                        i.remove();
                                    }
                                }
                            }
                        }
                    }
                    // handshake with each machine in the machine list
                    
                    for (Iterator i=machines.iterator (); i.hasNext(); )
                    {
                        MachineId nextId = (MachineId) i.next ();
                        
                        // make sure we don't handshake with ourselves
                        if (!nextId.equals(FcsServer.getFcsServer().getLocalMachineId()))
                        {
                            // A machine is handshaked with only when no time is stored for it, or
                            // when more than sleepTime ms have passed. With sleepTime 300000 and
                            // the last handshake at t, a pass at t+299000 skips it and a pass at
                            // t+301000 handshakes. Times stored by didHandshake count too, so they
                            // hold back this handshake.
                            Object o = handshakedMachines.get(nextId);
                            
                            // the next id has never been handshaked with OR
                            // it has been longer than a sleep time since the last handshake
                            if (o == null || System.currentTimeMillis() - ((Long)o).longValue() > sleepTime )
                            {
                                if (o == null)
                                {
                                    Trace.trace(TRACE_MASKF, "handshaking, stored value is null");
                                }
                                else
                                {
                                    Trace.trace(TRACE_MASKF, "Handshaking, Stored value: "+((Long)o).longValue()+", current time: "+System.currentTimeMillis()+", difference= "+(System.currentTimeMillis() - ((Long)o).longValue())+", sleep time: "+sleepTime+", "+nextId);
                                }
                                fcc = new FcsControlClient (nextId, "FcsControlCommandDataExchange");
                                
                                // Called directly, so the exchange finishes on this thread before
                                // the time is recorded. If it throws, no time is stored and the
                                // rest of this pass is abandoned.
                                fcc.run();
                                
                                // record the handshake time once the exchange has been run
                                handshakedMachines.put(nextId, new Long(System.currentTimeMillis()));
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKF, "Not handshaking, Stored value: "+((Long)o).longValue()+", current time: "+System.currentTimeMillis()+", difference= "+(System.currentTimeMillis() - ((Long)o).longValue())+", sleep time: "+sleepTime+", "+nextId);
                            }
                        }
                        try
                        {
                            // The 5 second pause follows every entry, including the local machine.
                            // A list of 12 machines therefore adds at least one minute to each
                            // pass before the main sleep.
                            Thread.sleep (5000);
                        }
                        catch (InterruptedException ie) {}
                    }
                 
                    // try reconnecting to white listed machines
                    // clone the set because its contents could change while we're trying to iterate over it
                    Set whiteListCopy;
                    synchronized (whiteListedMachines) { whiteListCopy = (Set)((HashSet)whiteListedMachines).clone(); }
                    // White-listed addresses have no time-based throttle. They are retried on
                    // every pass until the server knows a machine id for them.
                    for (Iterator i=whiteListCopy.iterator(); i.hasNext();)
                    {
                        InetAddress iaddr = (InetAddress)i.next();
                        
                        // if we already have a machine id for this address, leave it alone
                        // otherwise, reconnect with it
                        if (FcsServer.getFcsServer().getMachineId(iaddr) == null)
                        {
                            fcc = new FcsControlClient (iaddr, "FcsControlCommandDataExchange");
                            fcc.run(); 
                        }
                    }
                    
                    // now we've handshaken with each machine in our current machine list once, update the black list
                    FcsControlClient.updateBlacklist();
                }
                
                // wait before we try to handshake with each other again
                try
                {
                    // stopWork does not interrupt this sleep.
                    Thread.sleep (sleepTime);
                }
                catch (InterruptedException ie) {}

                
            }
            catch (Throwable t)
            {
                if (t instanceof ThreadDeath)
                {
                    throw (ThreadDeath) t;
                }
                Trace.trace(TRACE_MASKF, "Caught badness in FcsConnectionManager: "+t);
                Trace.trace(TRACE_MASKF, t); 
                try
                {
                    Thread.sleep (sleepTime);
                }
                catch (InterruptedException ie) {}
            }
            // The stop flag is checked only here, once per pass.
            synchronized (doWorkLock)
            {
                doWork = _doWork;
            }
        }
    }
    
    
    /**
     * Allows other classes to update the time since the last handshake for a particular machine.
     * This class is already keeping track of this for the machine id's in our machine id list, so
     * this method does not need to be called for any of those.
     * @param handshakedMachine
     */
    public static void didHandshake (MachineId handshakedMachine)
    {
        Trace.trace(TRACE_MASKF, "did handshake with: "+handshakedMachine+" at "+System.currentTimeMillis());
        handshakedMachines.put(handshakedMachine, new Long(System.currentTimeMillis()));
    }

    /**
     * Allows other classes to update the time since the last handshake for a particular machine.
     * This class is already keeping track of this for the machine id's in our machine id list, so
     * this method does not need to be called for any of those.
     * @param handshakedMachine
     * @param time
     */
    public static void didHandshake (MachineId handshakedMachine, long time)
    {
        Trace.trace(TRACE_MASKF, "did handshake with: "+handshakedMachine+" at "+time);
        handshakedMachines.put(handshakedMachine, new Long(time));
    }

    
    /**
     * Access how long it has been since we have handshaked with a given machine.
     * @param handshakeMachine
     * @return milliseconds since the last handshake, or Long.MAX_VALUE if there was none
     */
    
    public static long timeSinceLastHandshake (MachineId handshakeMachine)
    {
        // Long.MAX_VALUE makes a machine that was never handshaked look overdue to any threshold
        // check.
        if (!handshakedMachines.containsKey(handshakeMachine))
        {
            return Long.MAX_VALUE;
        }
        long lastHandshake = ((Long)handshakedMachines.get(handshakeMachine)).longValue();
        // Can be negative if the stored time is ahead of the current clock, e.g. a time passed to
        // didHandshake(MachineId, long).
        return System.currentTimeMillis() - lastHandshake;
    }
    
    /**
     * Does not interrupt the thread, so run ends only after the current pass and its sleep.
     * Clearing the factories makes later connects authenticate again.
     */
    public void stopWork ()
    {
        synchronized (doWorkLock)
        {
            _doWork = false;
            factories.clear();
        }
    }
    
    /**
     * Zero or negative input restores the 5 minute default; 60 gives 60000 ms. Input above 2147483
     * seconds overflows the int product.
     */
    public static void setMachineListPingTime (int seconds)
    {
        if (seconds <= 0)
            sleepTime = 5*60*1000; // 5 minutes
        else
            sleepTime = seconds * 1000; // convert to milliseconds
    }

    /**
     * Attempts to connect to the FcsServer listening on the fcs port at the address passed in,
     * keeps track of the factory, so we don't have to keep going through authentication
     * @param iaddr
     * @param parm
     * @return the connection, or null if it could not be made
     */
    public static Connection connect (InetAddress iaddr, Serializable parm)
    {
        // A factory is cached only once its credentials have been set. A failure returns null and
        // caches nothing, so the next call tries again.
        ConnectionFactory factory = (ConnectionFactory) factories.get (iaddr);
        
        if (factory == null)
        {
            factory = new ConnectionFactory (iaddr, ConnectionConstants.HMC_PORT);
            
            // if the credentials can't be set, give up on this address
            try 
            {
                factory.setUserAndPassword (getHMCUserId(), getHMCPassword());
            }
            catch (Exception e)
            {
                factory = null;
            }
            
            if (factory == null)
            {
                return null;
            }
            else
            {
                // save for later
                factories.put (iaddr, factory);
            }
        }
        try
        {
            // Asks for a single connection. Any failure, including an empty result array, gives
            // null.
            ConnectionGroup group = factory.getConnections("fcs", 1, parm);
            return group.getConnections()[0];
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * If we can no longer talk to a MN, we need to stop trying to talk to it.  This method
     * looks through the list of open connections to see whether we are currently connected to the machine 
     * that is not listening.  If so, close and remove those connections and drop the cached connection factory.
     * @param iaddr
     */
    public static void removeConnectionInformation (InetAddress iaddr)
    {
        // Closes and removes every open connection whose machine lists iaddr among its NIC
        // addresses; null NIC entries are skipped. Dropping the factory makes the next connect to
        // iaddr build and authenticate a new one.
        FcsConnection c;
        synchronized (openConnectionsLock)
        {
            for (ListIterator i=openConnections.listIterator (); i.hasNext ();)
            {
                c = (FcsConnection) i.next ();
                
                InetAddress[] iaddrs = c.getMachineId().getNicAddresses();
                boolean doRemove = false;
                for (int j=0; j<iaddrs.length; j++)
                {
                    if (iaddrs[j] != null && iaddrs[j].equals(iaddr))
                    {
                        try 
                        {
                            c.getSocket().close();
                        }
                        catch (Exception e)  
                        { 
                            Trace.trace(TRACE_MASKF, "Closed socket up during removeConnectionInformation()");
                        }
                        doRemove = true;
                    }
                }
                if (doRemove)
                {
                    i.remove ();
                }
            }
        }
        // also remove from the connection factories map
        factories.remove(iaddr);
    }
    
    /**
     * Uses the domain name, falling back to a fixed default when the lookup throws or the name is
     * null or blank.
     */
    private static String getHMCUserId ()
    {
        String user;
        try
        {
            user = BaseTower.getBaseTower().getDomainName();
        } 
        catch (HException he)
        {
            user = "";
        }
        
        if (user == null || user.trim().equals(""))
        {
            user =  "FOO";
        }
        return user;
    }
    
    /**
     * Uses the domain password; when the lookup throws or the password is null or empty there is
     * none to use, and connect gives up on the address.
     */
    private static byte[] getHMCPassword ()
    {
        byte[] password;
        try
        {
            password = BaseTower.getBaseTower().getDomainPassword();
        }
        catch (HException he)
        {
            password = null;
        }
        if (password == null || password.length == 0)
        {
            throw new IllegalStateException("No domain password");
        }
        return password;
    }
    
    /**
     * The next connect to each address builds a new factory with the current domain credentials.
     */
    public void domainNameChanged ()
    {
        // open connections are left alone; clearing the factories forces new connections
        // to be made with the new domain credentials
        factories.clear();
    }
}
