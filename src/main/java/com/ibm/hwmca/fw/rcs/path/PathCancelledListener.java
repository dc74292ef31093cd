package com.ibm.hwmca.fw.rcs.path;

/**
 * Told when a path that no thread waits on is cancelled (see RcsPath.sendEvent).
 */
public interface PathCancelledListener {

    public void pathCancelled(PathCancelReason reason);
}
