/*
 * Holds the persisted table of 3270 hosts, each mapped to a Boolean enabled flag, and writes it
 * through PersistenceManager under persistenceId. setHosts replaces the table and persists it at
 * once, while getHosts hands back a copy. All access through these methods synchronizes on one
 * private monitor. For storage the map is flattened into two parallel arrays and rebuilt from them
 * by the second constructor.
 */
package com.ibm.hwmca.base.cf3270em;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class Cf3270EmData implements Persistable
{
	/**
	 * Keys are host address strings and values Boolean enabled flags; TreeMap keeps keys sorted,
	 * which fixes the order of the persisted arrays.
	 */
	public TreeMap hosts = new TreeMap();

	private static final String TRACE_MASKT = "XEMUDATT";
	private static final String TRACE_MASKF = "XEMUDATF";
	private static final String TRACE_MASKD = "XEMUDATD";

	public static final String persistenceId = "com.ibm.hwmca.base.cf3270em.Cf3270EmPersistentData";

	private Object propertyChangeMonitor = new Object();

	public Cf3270EmData()
	{
		Trace.trace("XEMUDATT", " <> Cf3270EmData initializer");
	}
	public Cf3270EmData(PersistentData persistentData) throws PersistenceException
	{
		Trace.trace("XEMUDATT", " <> Cf3270EmData persistence initializer");
		// Rebuilds the map by pairing persHosts[i] with persEnabled[i], so both arrays must have
		// the same length.
		Cf3270EmPersistentData data = (Cf3270EmPersistentData) persistentData;

		for (int i = 0; i < data.persHosts.length; i++)
		{
			String hostsValue = data.persHosts[i];
			Boolean enabledValue = new Boolean(data.persEnabled[i]);
			hosts.put(hostsValue, enabledValue);
		}
	}

	public void setHosts(TreeMap newHosts)
	{
		Trace.trace("XEMUDATT", "--> setHosts(" + newHosts + ")");
		synchronized (getPropertyChangeMonitor())
		{
			// Builds a fresh map rather than keeping the caller's, so later edits to newHosts do
			// not alter the stored table.
			hosts = new TreeMap();

			Set keys = newHosts.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext())
			{
				String dataKey = (String) it.next();
				Boolean boolVal = (Boolean) newHosts.get(dataKey);
				hosts.put(dataKey, boolVal);
			}
		}
		// Persisting runs after the monitor is released here, but persistData takes the same
		// monitor again.
		persistData();
		Trace.trace("XEMUDATT", "<-- setHosts()");
	}

	public TreeMap getHosts()
	{
		// Returns a copy so callers can edit the result without changing stored state; only
		// setHosts saves changes.
		TreeMap cloneHosts = new TreeMap();

		Trace.trace("XEMUDATT", "--> getHosts()");
		synchronized (getPropertyChangeMonitor())
		{
			Set keys = hosts.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext())
			{
				String dataKey = (String) it.next();
				Boolean boolVal = (Boolean) hosts.get(dataKey);
				cloneHosts.put(dataKey, boolVal);
			}
		}
		Trace.trace("XEMUDATT", cloneHosts + " <-- getHosts()");
		return cloneHosts;
	}

	private void persistData()
	{
		Trace.trace("XEMUDATT", "--> persistData()");
		synchronized (getPropertyChangeMonitor())
		{
			try
			{
				PersistenceManager pm = PersistenceManager.getPersistenceManager();
				pm.write(Cf3270EmData.persistenceId, this);
			}
			catch (PersistenceException pe)
			{
				// A write failure is traced only, so the in-memory table and stored data can
				// differ until the next successful write.
				Trace.trace("XEMUDATF", " Caught PersistenceException " + pe);
			}
		}
		Trace.trace("XEMUDATT", "<-- persistData()");

	}

	public PersistentData getPersistentData()
	{
		Trace.trace("XEMUDATT", " <> getPersistentData");
		Cf3270EmPersistentData d = new Cf3270EmPersistentData();
		// Example: hosts {"b"=false, "a"=true} becomes persHosts ["a","b"] and persEnabled
		// [true,false], in sorted key order.
		d.persHosts = new String[hosts.size()];
		d.persEnabled = new boolean[hosts.size()];

		if (hosts.size() != 0)
		{
			int i = 0;
			Set keys = hosts.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext())
			{
				String dataKey = (String) it.next();
				d.persHosts[i] = dataKey;
				Boolean boolVal = (Boolean) hosts.get(dataKey);
				d.persEnabled[i] = boolVal.booleanValue();
				i++;
			}
		}
		return (PersistentData) d;
	}
	public boolean isUpgradeData()
	{
		return true;
	}

	protected Object getPropertyChangeMonitor()
	{
		return propertyChangeMonitor;
	}
	private static class Cf3270EmPersistentData implements PersistentData
	{
		private static final long serialVersionUID = 1L;
		private String[] persHosts;
		private boolean[] persEnabled;
		public String toString()
		{
			String s = "\n";
			if (persHosts == null)
			{
				s += "hosts: null";
			}
			else
			{
				for (int i = 0; i < persHosts.length; i++)
				{
					s += "host" + i + ": " + persHosts[i] + ((persEnabled[i]) ? " Enabled" : " Disabled") + "\n";
				}
			}
			return s;
		}
	}
}
