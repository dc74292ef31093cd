/*
 * Keeps the ordered list of status monitor beans for the system health view and decides when that
 * view needs a refresh. The constructor takes its key order and bean map from the user's status
 * monitor manager. Status change events update the map through statusChange, which only sets a
 * reload flag. The actual refresh is sent later, when queueEmpty is called, so that a burst of
 * changes leads to at most one refresh. All methods that touch the map or the flag are
 * synchronized on the model.
 */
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
 * SystemHealthModel provides an easy way to access the status 
 * monitor beans required to display the SystemHealth component.
 */
public class SystemHealthModel  implements EventQueueListener, StatusMonitorPropertyListener {

    private String      modelKey;
    private UserObject  userObj;
    private List        orderedKeyList;
    private Map         monitorBeans;
    /**
     * Set by statusChange when a visible difference is seen, and cleared by queueEmpty whether or
     * not a refresh was sent.
     */
    private boolean     reloadPending;   
    /**
     * Starts true, so a new model reports itself as maximized until setMaximized(false) is called.
     */
    private boolean     bMaximized      = true;

    public SystemHealthModel(String modelKey, UserObject userObj) {
        this.modelKey = modelKey;
        this.userObj = userObj;
        StatusMonitorManager statusManager = userObj.getStatusMonitorManager();
        orderedKeyList = statusManager.getOrderedKeyList();
        monitorBeans = statusManager.getStatusMonitorBeans();
        reloadPending = false;
    }
    
    /**
     * Returns beans in the manager's key order, skipping keys that currently map to null, so the
     * result can be shorter than the map.
     */
    public synchronized List getBeans() {
        List beans = new ArrayList(monitorBeans.size());
        Object bean = null;
        Iterator i = orderedKeyList.iterator();
        while (i.hasNext()) {
            bean = monitorBeans.get(i.next());
            if (bean != null) {
                beans.add(bean);
            }
        }
        return beans;
    }
        
    public synchronized void queueEmpty() {
        // A change that arrives while the model is not visible is dropped, because the flag is
        // cleared below anyway.
        if (reloadPending && userObj.isModelVisible(modelKey)) {
            // 6 identifies the system health view to refresh
            UIRefreshManager.refresh(UIRefreshManager.SYSTEM_HEALTH_CHANGED_REFRESH_TYPE, userObj.getHMCSession());
        }
        reloadPending = false;
    }
    
    /**
     * Keys not already in the map are ignored. A refresh is flagged when a bean appears,
     * disappears, changes status image, or changes URL. For example, a URL going from "a" to null
     * flags a refresh, but null to null does not.
     */
    public synchronized void statusChange(String key, StatusMonitorBean monitorBean) {
        if (monitorBeans.containsKey(key)) {
            StatusMonitorBean oldBean = (StatusMonitorBean)monitorBeans.get(key);
            // The new bean, even a null one, is stored before any comparison, so later getBeans
            // calls reflect it.
            monitorBeans.put(key, monitorBean);
            if (oldBean == null) {
                if (monitorBean != null) {
                    reloadPending = true;
                }
                return;
            }
            if (monitorBean == null) {
                reloadPending = true;
                return;
            }
            // Compares images with equals on the old bean's value, so the old bean is expected to
            // have a non-null status image here.
            if (!oldBean.getStatusImage().equals(monitorBean.getStatusImage())) {
                reloadPending = true;
                return;
            }
            String oldUrl = oldBean.getUrl();
            String newUrl = monitorBean.getUrl();
            if (oldUrl == null) {
                if (newUrl != null) {
                    reloadPending = true;
                }
            } else {
                if (newUrl == null || !oldUrl.equals(newUrl)) {
                    reloadPending = true;
                }
            }
        }
    }
    
    public boolean isMaximized() {
        return bMaximized;
    }
    
    public void setMaximized(boolean b) {
        bMaximized = b;
    }

}
