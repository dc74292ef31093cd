package com.ibm.hwmca.fw.logon;

import java.util.EventListener;

/**
 * Told when a user logs on or off, or disconnects or reconnects (see LogonManager).
 */
public interface LogonListener extends EventListener
{
    void loggedOn(LogonEvent event);

    void loggedOff(LogonEvent event);

    void disconnected(LogonEvent event);

    void reconnected(LogonEvent event);
}
