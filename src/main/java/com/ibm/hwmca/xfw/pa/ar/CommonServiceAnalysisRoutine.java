package com.ibm.hwmca.xfw.pa.ar;

import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base of the analysis routines: incidents wait in pending pools until the wait of the pool
 * ends; then the pool is being analyzed, and each routine posts the event of the next step.
 * The pools are shared by all routines.
 */
public abstract class CommonServiceAnalysisRoutine {

    /** pool id to the IncidentPool whose incidents are still waiting */
    protected static Map _pendingPoolMap = new HashMap();
    /** pool id to the IncidentPool being analyzed */
    private static Map analyzingPoolMap = new HashMap();

    protected ProblemAnalysisEventManager eventManager;

    public void setEventManager(ProblemAnalysisEventManager eventManager) {
        this.eventManager = eventManager;
    }

    public static boolean isPendingIncidentPool(String poolId) {
        synchronized (_pendingPoolMap) {
            return poolId != null && _pendingPoolMap.containsKey(poolId);
        }
    }

    /** @return the pending pool of the id, made when there is none */
    public IncidentPool getPendingIncidentPool(String poolId) {
        synchronized (_pendingPoolMap) {
            IncidentPool pool = (IncidentPool) _pendingPoolMap.get(poolId);
            if (pool == null) {
                _pendingPoolMap.put(poolId, pool = new IncidentPool(poolId));
            }
            return pool;
        }
    }

    /** @return the pool of the id being analyzed (a pending one starts its analysis), or null */
    public IncidentPool getAnalyzingIncidentPool(String poolId) {
        synchronized (_pendingPoolMap) {
            IncidentPool pool = (IncidentPool) _pendingPoolMap.remove(poolId);
            if (pool != null) {
                analyzingPoolMap.put(poolId, pool);
            }
            return (IncidentPool) analyzingPoolMap.get(poolId);
        }
    }

    /** Ends the analysis of the pool of the id: it is no longer being analyzed. */
    public void endAnalysis(String poolId) {
        synchronized (_pendingPoolMap) {
            analyzingPoolMap.remove(poolId);
        }
    }

    public Set getAnalyzingIncidentPoolIdSet() {
        synchronized (_pendingPoolMap) {
            return new HashSet(analyzingPoolMap.keySet());
        }
    }

    /** @return the pool's incidents, highest priority first */
    public List sortIncidentPool(IncidentPool pool) {
        List sorted = new ArrayList();
        for (Iterator i = pool.iterator(); i.hasNext();) {
            sorted.add(i.next());
        }
        Collections.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return Float.compare(((CommonServiceIncident) b).getPriority(), ((CommonServiceIncident) a).getPriority());
            }
        });
        return sorted;
    }

    /** Posts the event of the next step of the analysis of the pool. */
    protected void postServiceAREvent(CommonServiceAREvent event, PASystem system, String poolId) {
        event.setSystem(system);
        event.setIncidentPoolId(poolId);
        if (eventManager != null) {
            eventManager.fireEvent(event);
        }
    }
}
