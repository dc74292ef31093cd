package com.ibm.hwmca.fw.settings.network;

import java.util.EventListener;

/**
 * Told of every change of the console's network settings.
 */
public interface NetworkSettingsChangedEventListener extends EventListener
{
    void networkSettingsChanged(NetworkSettingsChangedEvent event);
}
