/*
 * Keeps a stored list of firewall rules and reapplies it to the live firewall, so rules added
 * through this class survive an appliance restart. The list is loaded once, when the class
 * initializes, and is shared by run and the static add and remove methods. Each add or remove
 * changes the live firewall through FirewallAdmin first, then the in-memory list, and then writes
 * the whole list back under one key. shutdownStarting flushes the live chains but leaves the
 * stored list for the next run.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.shutdown.ShutdownListener;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.shutdown.ShutdownRequest;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manage the firewall settings. This class allows for new firewall rules to be persisted 
 * across restarts of the appliance.
 */
public class BaseFirewallManager implements Runnable, ShutdownListener {
	private static final String TRACE_MASKT = "XBFWMGRT";
	private static final String TRACE_MASKF = "XBFWMGRF";
	private static final String TRACE_MASKD = "XBFWMGRD";
	
	private static final String PERSIST_KEY = "com.ibm.hwmca.base.settings.network.PersistedFirewallRules";
	private static FirewallAdmin fwAdmin = FirewallAdmin.getFirewallAdmin();
	/**
	 * Must stay declared above the static block, since Java runs static initializers in text order
	 * and the block reads this field.
	 */
	private static PersistenceManager persistenceManager = PersistenceManager.getPersistenceManager();
	private static PersistedFirewallRules persistedRules;
		
	static {
		try {
			// A missing key gives an empty list; any failure reading or casting the stored value
			// is traced and also falls back to an empty list, so a bad stored value does not stop
			// the class from loading.
			if (persistenceManager.contains(PERSIST_KEY))
				persistedRules = (PersistedFirewallRules) persistenceManager.read(PERSIST_KEY);
			else
				persistedRules = new PersistedFirewallRules();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, e);
			persistedRules = new PersistedFirewallRules();
		}
	}
	
	/**
	 * Registers for shutdown and re-adds the persisted rules to the firewall
	 */
	public void run() {
		Trace.trace(TRACE_MASKT, "-> BaseFirwallManager.run");
		Trace.trace(TRACE_MASKD, "BaseFirewallManager: adding ourselves as a ShutdownListener");
		ShutdownManager.getShutdownManager().addShutdownListener(this);
		
		if (!persistedRules.isEmpty()) {
			Trace.trace(TRACE_MASKF, "BaseFirewallManager: adding persisted rules");
			Iterator it = persistedRules.iterator();
			while (it.hasNext()) {
				FirewallRule rule = (FirewallRule) it.next();
				// Each rule is tried on its own: a rule the firewall refuses is traced and
				// skipped, but it stays in the stored list.
				try {
					fwAdmin.addFirewallRule(rule);
				} catch (FirewallAdminException e) {
					Trace.trace(TRACE_MASKF, e);
				}
			}
		} else
			Trace.trace(TRACE_MASKF, "BaseFirewallManager: no persisted rules to add");
		
		Trace.trace(TRACE_MASKT, "<- BaseFirewallManager.run");
	}

	/**
	 * This function is called on shutdown
	 */
	public void shutdownStarting(ShutdownRequest request, long delay) {
		Trace.trace(TRACE_MASKF, "BaseFirewallManager.shutdownStarting: flushing firewall chains");
		try {
			// Only the live chains are cleared; the stored list is untouched, so run puts the same
			// rules back after a restart.
			fwAdmin.flushFirewallChains();
		} catch (FirewallAdminException e) {
			Trace.trace(TRACE_MASKF, e);
		}
	}
	
	/**
	 * Persists a new firewall rule
	 */
	public static void addPersistedFirewallRule(FirewallRule rule) throws FirewallAdminException, PersistenceException {
		Trace.trace(TRACE_MASKF, "-> BaseFirewallManager.addPersistedFirewallRule");
		// The firewall is changed first, so if it throws, the rule is neither listed nor written.
		// ArrayList allows duplicates, so adding an equal rule twice stores it twice.
		fwAdmin.addFirewallRule(rule);
		persistedRules.add(rule);
		persistenceManager.write(PERSIST_KEY, persistedRules);
		Trace.trace(TRACE_MASKF, "<- BaseFirewallManager.addPersistedFirewallRule");
	}
	
	/**
	 * Removes a persisted firewall rule
	 */
	public static void removePersistedFirewallRule(FirewallRule rule) throws FirewallAdminException, PersistenceException {
		Trace.trace(TRACE_MASKF, "-> BaseFirewallManager.removePersistedFirewallRule");
		// If the firewall removal throws, the list and store are left as they were;
		// ArrayList.remove drops only the first entry equal to the rule.
		fwAdmin.removeFirewallRule(rule);
		persistedRules.remove(rule);
		persistenceManager.write(PERSIST_KEY, persistedRules);
		Trace.trace(TRACE_MASKF, "<- BaseFirewallManager.removePersistedFirewallRule");
	}
		
	public static void addPersistedFirewallRules(String sourceAddr, String sourceAddrMask, String protocol, String port) 
		throws FirewallAdminException, PersistenceException {
		Trace.trace(TRACE_MASKF, "-> BaseFirewallManager.addPersistedFirewallRules");
		// Builds one rule per network interface from the same address, mask, protocol and port;
		// with two interfaces, two rules are applied and stored.
		Iterator it = NetworkSettings.getNetworkSettings().getNetworkInterfaceInfo().iterator();
		while (it.hasNext()) {
			NetworkInterfaceInformation netInfo = (NetworkInterfaceInformation) it.next();
			FirewallRule rule = new FirewallRule(netInfo.getIfname(), sourceAddr, sourceAddrMask, protocol, port);
			Trace.trace(TRACE_MASKF, "BaseFirewallManager: adding rule [" + rule + "]");
			fwAdmin.addFirewallRule(rule);
			persistedRules.add(rule);
		}
		// Written once, after every interface has been handled; an exception inside the loop skips
		// this write.
		persistenceManager.write(PERSIST_KEY, persistedRules);
		Trace.trace(TRACE_MASKF, "<- BaseFirewallManager.addPersistedFirewallRules");
	}

	public static void removePersistedFirewallRules(String sourceAddr, String sourceAddrMask, String protocol, String port) 
		throws FirewallAdminException, PersistenceException {
		Trace.trace(TRACE_MASKF, "-> BaseFirewallManager.removePersistedFirewallRules");
		Iterator it = NetworkSettings.getNetworkSettings().getNetworkInterfaceInfo().iterator();
		while (it.hasNext()) {
			NetworkInterfaceInformation netInfo = (NetworkInterfaceInformation) it.next();
			FirewallRule rule = new FirewallRule(netInfo.getIfname(), sourceAddr, sourceAddrMask, protocol, port);
			fwAdmin.removeFirewallRule(rule);
			// Removal is tried on the firewall for every interface, but only rules found in the
			// list by equals are traced as removed.
			if (persistedRules.remove(rule))
				Trace.trace(TRACE_MASKF, "BaseFirewallManager: removed rule [" + rule + "]");
		}
		persistenceManager.write(PERSIST_KEY, persistedRules);
		Trace.trace(TRACE_MASKF, "<- BaseFirewallManager.removePersistedFirewallRules");
	}
	
	/**
	 * Raw ArrayList of FirewallRule objects marked as PersistentData so the persistence manager
	 * can store it; the fixed serialVersionUID keeps the serialized version constant.
	 */
	private static class PersistedFirewallRules extends ArrayList implements PersistentData {
		static final long serialVersionUID = 6174947268308683225L;
	}
}
