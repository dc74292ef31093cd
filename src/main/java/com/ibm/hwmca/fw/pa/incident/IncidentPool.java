package com.ibm.hwmca.fw.pa.incident;

import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The incidents that are analyzed together, under the pool's id.
 */
public class IncidentPool {

    private String poolId;
    private List incidents = new ArrayList();

    public IncidentPool(String poolId) {
        this.poolId = poolId;
    }

    public String getPoolId() {
        return poolId;
    }

    public synchronized void add(CommonServiceIncident incident) {
        incidents.add(incident);
    }

    public synchronized void remove(CommonServiceIncident incident) {
        incidents.remove(incident);
    }

    public synchronized void clear() {
        incidents.clear();
    }

    public synchronized int size() {
        return incidents.size();
    }

    /** @return an iterator over a copy, so the pool may change while it is used */
    public synchronized Iterator iterator() {
        return new ArrayList(incidents).iterator();
    }

    public String toString() {
        return "IncidentPool[" + poolId + ", " + size() + "]";
    }
}
