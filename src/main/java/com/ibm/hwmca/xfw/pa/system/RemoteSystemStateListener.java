package com.ibm.hwmca.xfw.pa.system;

import java.util.EventListener;

/**
 * Told when remote systems come and go.
 */
public interface RemoteSystemStateListener extends EventListener {

    public void remoteSystemStateChanged(RemoteSystemStateEvent event);
}
