package com.ibm.hwmca.fw.fcs.impl.disc;

import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.impl.stream.FcsControlClient;
import com.ibm.hwmca.fw.fcs.impl.udp.NotificationQueue;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.TimerParms;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Instances of {@link DiscoveryPlugin} will route
 * their "I found a machine" and "I lost a machine"
 * notifications through this class.<br>
 *  
 */
public class DiscoveryCenter 
{
 private static final String TRACE_MASKD = "XFCSDISD";
 private static final String TRACE_MASKF = "XFCSDISF";
 private static final String TRACE_MASKT = "XFCSDIST";

	private Map discoveryPlugins = new HashMap();
	// Key: DiscoveryPlugin.
	// Value: Set<InetAddress>.
	
	private static DiscoveryCenter _singleton;
	private static Object singletonLock = new Object();
	
	public static final DiscoveryPlugin fcsInternallyDiscovered = new DiscoveryPlugin(){};
	
	private static HMCTimer hmcTimer = HMCTimer.getHMCTimer();
	
	private static NotificationQueue newInetAddressQueue = new NotificationQueue();
	
	private static DiscoveryCenterWorker worker;
	
	/* (non-Javadoc)
	 * Constructor - use getDiscoveryCenter().
	 */
	private DiscoveryCenter() 
	{
		discoveryPlugins.put(fcsInternallyDiscovered,new HashSet());
	}
	
	
	/* (non-Javadoc)
	 * Returns singleton instance.
	 */
	public static synchronized DiscoveryCenter getDiscoveryCenter()
	{
		synchronized (singletonLock) 
		{
			if (_singleton == null) 
			{
				_singleton = new DiscoveryCenter();

				_singleton.init();
				worker= new DiscoveryCenterWorker();
				worker.start();
			}
		}
		return _singleton;
	}
	
	
	/* (non-Javadoc)
	 * Initialize this discovery center.
	 */
	private void init()
	{
		// Initialize and activate all configured plugins.
		Set pluginClasses = FcsServer.getFcsServer().getConfigManager().getDiscoveryPlugins();
		Iterator iterator = pluginClasses.iterator();
		while(iterator.hasNext()) 
		{
			String className = (String)iterator.next();
			try 
		    {
				Class cl = Class.forName(className);
				DiscoveryPlugin plugin = (DiscoveryPlugin) cl.newInstance();
				Trace.trace(TRACE_MASKF, "Instantiated plugin: "+className);
				discoveryPlugins.put(plugin,new HashSet());
				if (plugin instanceof Runnable) 
				{
					Thread pluginThread = new Thread((Runnable) plugin, "FCS Discovery Plugin - "+className);
					pluginThread.start();
				}
		    } catch (Exception e) {
				Trace.trace(TRACE_MASKF,"Error using '"+className+"' as a FCS discovery plugin: "+e.getMessage());
		    }
		}
		

		// Start the polling loop...
		TimerParms parms = new TimerParms((FcsServer.getFcsServer().getConfigManager().getMachineSearchTime())*1000,(FcsServer.getFcsServer().getConfigManager().getMachineSearchTime())*1000, true);
    hmcTimer.schedule(new PollingTask(), parms);
	}
	
	
	/* (non-Javadoc)
	 * Poll any {@link PollableDiscoveryPlugin}s.
	 */
	void poll() 
	{
		// Find all the pollable plugins.
		
		Set plugins = new HashSet();
		synchronized(singletonLock) {
			Iterator iterator = discoveryPlugins.keySet().iterator();
			while (iterator.hasNext()) {
				DiscoveryPlugin plugin = (DiscoveryPlugin)iterator.next();
				if (plugin instanceof PollableDiscoveryPlugin) {
					plugins.add(plugin);
				}
			}
		}
		
		Set unclaimedAddys = (Set)discoveryPlugins.get(fcsInternallyDiscovered);
		
		Iterator iterator = plugins.iterator();
		while (iterator.hasNext()) {
			PollableDiscoveryPlugin plugin = (PollableDiscoveryPlugin)iterator.next();
			Set addys;
			synchronized(singletonLock) {
				addys = (Set)discoveryPlugins.get(plugin);
				if (addys == null) {
					addys = new HashSet();
					discoveryPlugins.put(plugin,addys);
				}
			}
			
			InetAddress[] addresses = null;
			try {
				addresses = plugin.getAvailableAddresses();
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF,"Error polling plugin: "+plugin);
				Trace.trace(TRACE_MASKF,e);
			}
			if (addresses != null) {
				synchronized(singletonLock) {
					addys.clear();
					foundAddresses(addresses,plugin);
				}
			}
		}

	}
	
	
	/* (non-Javadoc)
	 * Announce discovery of a new CHPos group machine.
	 */
	public void foundAddress(InetAddress address, DiscoveryPlugin plugin)
	{
		foundAddresses(new InetAddress[] { address },plugin);
	}
	
	
	
	/* (non-Javadoc)
	 * Announce discovery of new CHPos group machines.
	 */
	public void foundAddresses(InetAddress addresses[], DiscoveryPlugin plugin)
	{
		// Unknown addresses are queued for verification by the worker thread.
		
		if (plugin == null) throw new IllegalArgumentException("Plugin may not be null");
		if (addresses == null) throw new IllegalArgumentException("Addresses may not be null");
		
		synchronized (singletonLock)
		{
			Set addys = (Set) discoveryPlugins.get(plugin);
			Set unclaimedAddys = (Set) discoveryPlugins.get(fcsInternallyDiscovered);
			
			for (int i=0; i<addresses.length; i++) 
			{
				if (addresses[i] == null) continue;
				
				if (FcsServer.getFcsServer().getMachineId(addresses[i]) == null) 
				{
					newInetAddressQueue.addItem(addresses[i]);
					Trace.trace(TRACE_MASKF,"Adding ["+addresses[i]+"] on behalf of "+plugin);
				}
				
				if (addys != null) 
				{
					addys.add(addresses[i]);
				}
				
				if (addys != unclaimedAddys)
				{
					unclaimedAddys.remove(addresses[i]);
				}
			}
		}
		
	}
	
	
	/* (non-Javadoc)
	 * Remove the given address as known by the specified plugin
	 * and start a verification exchange with it.
	 */
	public void removeAddress(InetAddress address, DiscoveryPlugin plugin)
	{
		removeAddresses(new InetAddress[] { address },plugin);
	}
	
	/* (non-Javadoc)
	 * Remove the given addresses as known by the specified plugin
	 * and start a verification exchange with each of them.
	 */
	public void removeAddresses(InetAddress addresses[], DiscoveryPlugin plugin)
	{
		// respawn a verification attempt!
		
		if (plugin == null) throw new IllegalArgumentException("Plugin may not be null");
		if (addresses == null) throw new IllegalArgumentException("Addresses may not be null");
		
		Set addys = (Set) discoveryPlugins.get(plugin);
		
		for (int i=0; i<addresses.length; i++) 
		{
			if (addresses[i] == null || addys == null) continue;
			
			Trace.trace(TRACE_MASKF,"Removing ["+addresses[i]+"] on behalf of "+plugin);
			
			addys.remove(addresses[i]);
			FcsControlClient fcc= new FcsControlClient(addresses[i], "FcsControlCommandDataExchange");
			Thread t = new Thread(fcc, "FCS verification exchange to "+addresses[i]);
			t.start();
		}
	}
	
	/* (non-Javadoc)
	 * Called by commands to support the interrogate plugin functionality.
	 * 
	 * @param pluginClassName Fully qualified name of plugin.
	 */
	public Set getKnownAddressesByPlugin(String pluginClassName) 
	{
		try 
		{
			DiscoveryPlugin pluginObject = null;
			
			Class.forName(pluginClassName);
			
			synchronized(singletonLock) 
			{
				Iterator iterator = discoveryPlugins.keySet().iterator();
				while(iterator.hasNext()) 
				{
					DiscoveryPlugin plugin = (DiscoveryPlugin) iterator.next();
					if (plugin.getClass().getName().equals(pluginClassName)) 
					{
						pluginObject = plugin;
					}
				}
			}
			
			if (pluginObject != null) 
			{
				return getKnownAddressesByPlugin(pluginObject);
			}
			
		} 
		catch (Exception e) 
		{
			// null return value anyway, so no big deal.
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * Returns all addresses known by the specified plugin.
	 * 
	 * @param plugin DiscoveryPlugin to interrogate.
	 * 
	 * @return Set of InetAddress
	 */
	public Set getKnownAddressesByPlugin(DiscoveryPlugin plugin) 
	{
		if (plugin == null) throw new IllegalArgumentException("Plugin may not be null");
		synchronized (singletonLock)
		{
			Set addys = (Set) discoveryPlugins.get(plugin);

			// Collections are most politely cloned.
			return (Set) ((HashSet)addys).clone();
		}
	}

	/* (non-Javadoc)
	 * Add a new plugin.
	 */ 
	public void registerPlugin(DiscoveryPlugin plugin) 
	{
		if (plugin == null) throw new IllegalArgumentException("Plugin may not be null");
		synchronized (singletonLock)
		{
			discoveryPlugins.put(plugin,new HashSet());
		}
	}
	
	
	/* (non-Javadoc)
	 * Remove an existing plugin.
	 */
	public void unregisterPlugin(DiscoveryPlugin plugin) 
	{
		if (plugin == null) throw new IllegalArgumentException("Plugin may not be null");
		
		synchronized (singletonLock)
		{
	    discoveryPlugins.remove(plugin);
		}
	}
	

	
	/* (non-Javadoc)
	 * <code>HMCTimerTask</code> to poll <code>PollableDiscoveryPlugins</code>.
	 */
	static class PollingTask implements HMCTimerTask 
	{

		public void run(TimerTaskExecutionControl timerTaskExecutionControl, Object runParms) 
		{
		  Trace.trace(TRACE_MASKF," PollingTask pops, calling poll().");
			DiscoveryCenter.getDiscoveryCenter().poll();
		}
	}
	
	/* (non-Javadoc)
	 * Verifies queued addresses that have no known machine id yet.
	 */
	static class DiscoveryCenterWorker extends Thread
	{
		DiscoveryCenterWorker()
		{
			try
			{setName("Discovery Center Worker");}
			catch(Exception e)
			{Trace.trace(TRACE_MASKF,"error setting discovery center worker name");}
			
		}
			public void run()
		{
		
		while (true)
		{
			
			InetAddress iaddr=(InetAddress)newInetAddressQueue.readItem();
			try{
			Trace.trace(TRACE_MASKF,"worker read item: "+iaddr);
			if (FcsServer.getFcsServer().getMachineId(iaddr) == null)
			{
				Trace.trace(TRACE_MASKF,"Worker did not find MachineID for the IP");
				FcsControlClient fcc= new FcsControlClient(iaddr, "FcsControlCommandDataExchange");
				fcc.run();
			}
			else
			{
				Trace.trace(TRACE_MASKF,"Worker already knew about that IP");
				
			}
			}
			catch(Exception e)
			{
				Trace.trace(TRACE_MASKF,"error communicating with "+iaddr);
			}
		}
	}

}

}
