package com.ibm.hwmca.ui.bonsai.status;

import com.ibm.hwmca.ui.bonsai.event.EventQueueListener;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.status.event.StatusMonitorPropertyListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * StatusOverviewModel provides the UI with the list of status information
 * of the status monitors.  This model listens to status monitor managers
 * for any changes to any of the status beans and refreshes the UI once the
 * status event queue is empty after changes occurred.
 */
public class StatusOverviewModel implements EventQueueListener,
	StatusMonitorPropertyListener {
	
	private String modelKey;
	private UserObject userObj;
	private List orderedKeyList;
	private Map monitorBeans;
	private boolean reloadPending;
	
	/**
	 * StatusOverviewModel Constructor - constructs the object ready 
	 * for status notification.
	 * @param modelKey the identifier of this model
	 * @param userObj the UserObject wired to this model
	 */
	public StatusOverviewModel(String modelKey, UserObject userObj) {
		
		this.modelKey = modelKey;
		this.userObj = userObj;
		
		// Get monitor keys in order
		StatusMonitorManager statusManager = userObj.getStatusMonitorManager();
		// Key order and beans are captured once here; later updates only replace beans for these
		// keys.
		orderedKeyList = statusManager.getOrderedKeyList();
		monitorBeans = statusManager.getStatusMonitorBeans();
		reloadPending = false;
		
	}
	
	/**
	 * @return all the status monitor beans in order
	 */
	public synchronized List getBeans() {
		
		List beans = new ArrayList(monitorBeans.size());
		Object bean = null;
		
		Iterator i = orderedKeyList.iterator();
		while (i.hasNext()) {
			bean = monitorBeans.get(i.next());
			// Null beans, from monitors without an object, are skipped. The key is still in the
			// map, so a later statusChange can fill it in.
			if (bean != null) beans.add(bean);
		}
		
		return beans;
		
	}
	
	/**
	 * @NOTOC
	 * Notifies this model that the status monitor queue is empty and will
	 * now apply any pending changes
	 * @see EventQueueListener#queueEmpty()
	 */
	public synchronized void queueEmpty() {
		// Refresh waits until the queue drains, so a burst of changes yields one refresh. If the
		// model is not visible, the flag is cleared anyway; the beans are already updated.
		if (reloadPending && userObj.isModelVisible(modelKey))
			UIRefreshManager.refresh(5, userObj.getHMCSession());
		reloadPending = false;
	}
	
	/**
	 * @NOTOC
	 * @param key the key of the status monitor that changed
	 * @param monitorBean the StatusMonitorBean with the new status data
	 */
	public synchronized void statusChange(String key, 
		StatusMonitorBean monitorBean) {
		
		// Keys not present at construction are ignored.
		if (monitorBeans.containsKey(key)) {
			monitorBeans.put(key, monitorBean);
			reloadPending = true;
		}
		
	}
	
}
