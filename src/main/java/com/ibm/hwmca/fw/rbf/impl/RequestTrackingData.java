package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rbf.RbfRequest;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Where a request stands: its state, where it came from, which machine handles it, which
 * machines are still being offered it (preparing), asked to give it up (aborting) or no longer
 * to be used. The request's own methods and the RBF managers synchronize on it.
 */
public class RequestTrackingData {

    int state = RbfRequest.STATE_NEW;
    Date submitDate;
    MachineId origin;
    MachineId handler;
    Set handlerSubset;
    Set preparing;
    Set aborting;
    Set unusable;
    boolean handlerOutage = false;
    boolean handlerCopy = false;
    private StringBuffer history = new StringBuffer();

    public RequestTrackingData() {
    }

    public RequestTrackingData(PersistentData data) {
        Persistent p = (Persistent) data;
        state = p.state;
        submitDate = p.submitDate;
        origin = p.origin;
        handler = p.handler;
        handlerSubset = p.handlerSubset;
        unusable = p.unusable;
        handlerCopy = p.handlerCopy;
    }

    public PersistentData getPersistentData() {
        Persistent p = new Persistent();
        p.state = state;
        p.submitDate = submitDate;
        p.origin = origin;
        p.handler = handler;
        p.handlerSubset = handlerSubset;
        p.unusable = unusable;
        p.handlerCopy = handlerCopy;
        return p;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        history.append(new Date()).append(": state ").append(this.state).append(" -> ").append(state).append('\n');
        this.state = state;
    }

    public Date getSubmitDate() {
        return submitDate;
    }

    public MachineId getOrigin() {
        return origin;
    }

    public MachineId getHandler() {
        return handler;
    }

    public Set getHandlerSubset() {
        return handlerSubset;
    }

    public void setHandlerSubset(HashSet handlerSubset) {
        this.handlerSubset = handlerSubset;
    }

    /** @return true for the copy that the handling machine keeps */
    public boolean isHandlerCopy() {
        return handlerCopy;
    }

    /** @return true while no machine handles the request, or the one that did is gone */
    boolean isHandlerNeeded() {
        return handler == null || handlerOutage;
    }

    void addUnusable(MachineId machine) {
        if (unusable == null) {
            unusable = new HashSet();
        }
        unusable.add(machine);
    }

    void removePreparing(MachineId machine) {
        if (preparing != null) {
            preparing.remove(machine);
        }
    }

    void removeAborting(MachineId machine) {
        if (aborting != null) {
            aborting.remove(machine);
        }
    }

    String getHistoryDump() {
        return history.toString();
    }

    public String toString() {
        return "[state=" + state + ", submitted=" + submitDate + ", origin=" + origin + ", handler=" + handler
                + ", outage=" + handlerOutage + ", preparing=" + preparing + ", aborting=" + aborting + ", unusable="
                + unusable + ", copy=" + handlerCopy + "]";
    }

    private static class Persistent implements PersistentData {
        int state;
        Date submitDate;
        MachineId origin;
        MachineId handler;
        Set handlerSubset;
        Set unusable;
        boolean handlerCopy;
    }
}
