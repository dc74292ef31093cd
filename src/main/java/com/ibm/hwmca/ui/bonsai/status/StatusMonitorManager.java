package com.ibm.hwmca.ui.bonsai.status;

import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.StatusMonitorConfigBean;
import com.ibm.hwmca.ui.bonsai.event.EventQueue;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.status.event.StatusMonitorPropertyEvent;
import com.ibm.hwmca.ui.bonsai.status.event.StatusMonitorPropertyListener;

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
 * StatusMonitorManager is the per-user management interface between Bonsai
 * and the list of status monitors indicating the state of certain managed 
 * resources.  At initialization, the status manager will be told of the
 * monitors by a configuration including the associated key, parameter map,
 * and UIInfo bean.  It will then proceed to dynamically instantiate the 
 * classes and put them in a preserved list.  Future configuration changes will
 * have no effect on the list of monitors in use for current Bonsai sessions
 * until it is restarted.  During runtime, the manager will be the one
 * handling all of the processing of updating status monitor data and producing
 * new status change events as the data changes.
 */
public class StatusMonitorManager {
	
	private static final String TRACEMASK_T = "XBUISTST";
	private static final String TRACEMASK_F = "XBUISTSF";
	private static final String TRACEMASK_D = "XBUISTSD";
	
	private static StatusMonitorManager statusManager;
	private static Object lock = new Object();
	/**
	 * Set once per JVM by the first successful init and shared by all users; later init calls are ignored, so
	 * config changes need a restart.
	 */
	private static List configBeans;
	
	private List statusMonitors;
	private EventQueue eventQueue;
	private Set statusListeners;
	private GlobalPropertyListener systemListener;
	
	/**
	 * StatusMonitorManager Constructor - constructs a UserObject bound
	 * StatusMonitorManager by instantiating the status monitor objects
	 * of the particular user.
	 * @param userObj the UserObject that will own the status monitors
	 * @throws IllegalStateException if the static monitor configuration data
	 * is not initialized
	 */
	public StatusMonitorManager(UserObject userObj) {
		
		Trace.trace(TRACEMASK_T, "<--> StatusMonitorManager(" + userObj + ")");
		
		// init must run first.
		if (configBeans == null)
			throw new IllegalStateException("StatusMonitorManager.init()" +
				" must be called prior to construction!");
		
		// Build the status monitor list
		statusMonitors = new ArrayList(configBeans.size());
		
		// Variable declarations
		StatusMonitorConfigBean bean = null;
		StatusMonitor monitor = null;
		
		// Monitors are created in configuration order, which getOrderedKeyList keeps; every user
		// gets fresh instances.
		Iterator i = configBeans.iterator();
		while (i.hasNext()) {
			bean = (StatusMonitorConfigBean)i.next();
			try {
				monitor = (StatusMonitor)Class.forName(
					bean.getClassName()).newInstance();
			} catch (Exception ex) {
				throw new IllegalStateException("Unable to create status monitor " +
					bean.getClassName() + ": " + ex);
			}
			monitor.init(userObj, bean.getKey(), bean.getParameters(), 
				bean.getUIInfo());
			statusMonitors.add(monitor);
		}
		
		// Enable an event queue as status changes will be handled async
		eventQueue = new EventQueue("SMM." + 
			userObj.getHMCSession().getDisplayableSessionId() + ".EventQueue");
		
		// Listeners and the global listener are set up last, so change events can only start once
		// all monitors and the queue exist.
		statusListeners = new HashSet();
		systemListener = new GlobalPropertyListener();
		systemListener.register();
		
	}
	
	/**
	 * @param configBeans the List of StatusMonitorConfigBeans retrieved from
	 * the configuration
	 */
	public static void init(List configBeans) throws BonsaiConfigException {
		
		Trace.trace(TRACEMASK_T, "<--> StatusMonitorManager.init(" + 
			configBeans + ")");
		
		// The lock covers only the one-time setup; the constructor reads configBeans without it.
		synchronized (lock) {
			if (StatusMonitorManager.configBeans == null) {
				
				// Variable declarations
				StatusMonitor monitor = null;
				StatusMonitorConfigBean bean = null;

				// Test creation of monitor classes
				Iterator i = configBeans.iterator();
				// These instances exist only to validate parameters and are discarded. configBeans
				// is assigned only after all monitors pass, so a failed init may be retried by a
				// later init.
				while (i.hasNext()) {
					bean = (StatusMonitorConfigBean)i.next();
					try {
						monitor = (StatusMonitor)Class.forName(
							bean.getClassName()).newInstance();
					} catch (Exception ex) {
						throw new RuntimeException("Unable to create status monitor " +
							bean.getClassName(), ex);
					}
					
					// Test parameters
					monitor.validateParameters(bean.getParameters());
				}
				StatusMonitorManager.configBeans = configBeans;
			}
		}
		
	}
	
	/**
	 * @return a List of Strings of the ordered status monitor keys
	 */
	public List getOrderedKeyList() {
		
		List keys = new ArrayList(statusMonitors.size());
		
		Iterator i = statusMonitors.iterator();
		while (i.hasNext())
			keys.add(((StatusMonitor)i.next()).getKey());
		
		return keys;
		
	}
	
	/**
	 * @return a Map of Strings (keys) to StatusMonitorBeans, which contain
	 * the representable full state to the UI for a status monitor.
	 */
	public Map getStatusMonitorBeans() {
		
		// Capacity of size+1 with load factor 1 holds every entry without rehashing, e.g. 4
		// monitors give capacity 5. Values may be null for monitors with no object yet.
		Map beans = new HashMap(statusMonitors.size()+1, 1F);
		StatusMonitor monitor = null;
		
		Iterator i = statusMonitors.iterator();
		while (i.hasNext()) {
			monitor = (StatusMonitor)i.next();
			beans.put(monitor.getKey(), monitor.getStatusMonitorBean());
		}
		
		return beans;
		
	}
	
	/**
	 * @return the EventQueue firing the status monitor events, which
	 * also allows added EventQueueListeners to be notified when the queue
	 * is empty
	 */
	public EventQueue getEventQueue() {
		return eventQueue;
	}
	
	/**
	 * @param listener the StatusMonitorPropertyListener to be notified of all
	 * status monitor changes
	 */
	public void addStatusMonitorPropertyListener(StatusMonitorPropertyListener 
		listener) {
		synchronized (statusListeners) {
			statusListeners.add(listener);
		}
	}
	
	/**
	 * @return the set of StatusMonitorPropertyListeners wishing to be 
	 * notified of status monitor changes
	 */
	private Set getStatusMonitorPropertyListeners() {
		synchronized (statusListeners) {
			// A copy is taken under the lock so events work on a fixed set; listeners added later
			// miss events already queued.
			return new HashSet(statusListeners);
		}
	}
	
	/**
	 * @param listener the StatusMonitorPropertyListener that no longer wishes
	 * to be notified of status changes
	 */
	public void removeStatusMonitorPropertyListener(StatusMonitorPropertyListener 
		listener) {
		synchronized (statusListeners) {
			statusListeners.remove(listener);
		}
	}
	
	/**
	 * Destroy - destroy this status manager by deregistering its global
	 * property listener from the UIObjectsWriter.
	 */
	public void destroy() {
		// Must be called when the user session ends, or the listener stays registered and keeps
		// polling this user's monitors.
		systemListener.deregister();
	}
	
	/**
	 * GlobalPropertyListener is registered with the UIObjectsWriter and the
	 * mechanism to act on global property events
	 */
	private class GlobalPropertyListener implements PropertyChangeListener {

		/**
		 * Register Listener for global property changes
		 */
		private synchronized void register() {
			UIObjectsWriter.getUIObjectsWriter().addPropertyChangeListener(this);
		}
		
		/**
		 * Deregister Listener for global property changes
		 */
		private synchronized void deregister() {
			UIObjectsWriter.getUIObjectsWriter().removePropertyChangeListener(
				this);
		}
		
		/**
		 * @param event the PropertyChangeEvent occurred from global data
		 */
		public synchronized void propertyChange(PropertyChangeEvent event) {
			
			// Every global property change polls every monitor, and only changed monitors enqueue
			// an event. The listener set is copied once, so all events from one change reach the
			// same listeners. The method is synchronized, so two changes never poll at once.
			Set listeners = getStatusMonitorPropertyListeners();
			StatusMonitor monitor = null;
			Iterator i = statusMonitors.iterator();
			
			while (i.hasNext()) {
				monitor = (StatusMonitor)i.next();
				if (monitor.updateData())
					eventQueue.enqueue(new StatusMonitorPropertyEvent(
						monitor, listeners));
			}
			
		}
	
	}
	
}
