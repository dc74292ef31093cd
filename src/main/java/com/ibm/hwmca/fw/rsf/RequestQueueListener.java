package com.ibm.hwmca.fw.rsf;

/**
 * Told how requests move through the waiting and active queues of the remote support facility.
 */
public interface RequestQueueListener {

    public void addedToWaiting(RsfRequest request);

    public void removedFromWaiting(RsfRequest request);

    public void moveFromWaitingToActive(RsfRequest request);

    public void activeRequestChanged(RsfRequest request);

    public void removedFromActive(RsfRequest request);
}
