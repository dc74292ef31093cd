package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;

import java.util.EventListener;

/**
 * Notified when a window of interest of an HMCSession opens or closes. The task is null for a
 * window that belongs to no task, such as the main UI window.
 */
public interface HMCSessionWindowListener extends EventListener
{
    public void windowOpened(HMCSession session, PanelModelTaskPortal task, String windowName);

    public void windowClosed(HMCSession session, PanelModelTaskPortal task, String windowName);
}
