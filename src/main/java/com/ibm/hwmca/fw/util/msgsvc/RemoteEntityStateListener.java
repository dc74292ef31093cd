package com.ibm.hwmca.fw.util.msgsvc;

import java.util.EventListener;

/**
 * Told when consoles appear or go away.
 */
public interface RemoteEntityStateListener extends EventListener
{
    void remoteEntityStateChanged(RemoteEntityStateEvent event);
}
