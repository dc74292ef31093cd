package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;

import java.util.EventListener;

/**
 * Notified of the events of one HMCSession: its connection to and from HTTP sessions, the
 * client's connectivity, its destruction, and the tasks that run in it.
 */
public interface HMCSessionListener extends EventListener
{
    public void sessionConnected(HMCSession session);

    public void sessionDisconnected(HMCSession session);

    public void sessionDestroyed(HMCSession session);

    public void clientConnectivityLost(HMCSession session);

    public void clientConnectivityGained(HMCSession session);

    public void taskStarted(HMCSession session, PanelModelTaskPortal task);

    public void taskRealized(HMCSession session, PanelModelTaskPortal task);

    public void taskEnded(HMCSession session, PanelModelTaskPortal task);
}
