package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.fw.rcs.path.PathIdentifier;

/**
 * Told by the PathManager how paths move through its queues: queued (with their position), moved
 * to the front, handed a link, removed, and whether the queue is held.
 */
public interface PathQueueListener {

    public void addedToWaiting(PathIdentifier pathId, int position);

    public void reorderInWaiting(PathIdentifier pathId, int position);

    public void moveFromWaitingToActive(PathIdentifier pathId);

    public void removedFromWaiting(PathIdentifier pathId);

    public void removedFromActive(PathIdentifier pathId);

    public void queueStateChanged(boolean onHold);
}
