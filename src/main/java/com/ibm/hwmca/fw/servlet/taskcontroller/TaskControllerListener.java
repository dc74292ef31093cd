package com.ibm.hwmca.fw.servlet.taskcontroller;

import com.ibm.hwmca.fw.servlet.util.HMCSession;

import java.util.EventListener;

/**
 * Notified when a session's task controller connects or disconnects. The disconnect call also
 * carries a Throwable.
 */
public interface TaskControllerListener extends EventListener
{
    /**
     * called when the task controller is connected
    */
    public void taskControllerConnected(HMCSession session);

    /**
     * called when the task controller is disconnected
    */
    public void taskControllerDisconnected(HMCSession session, Throwable exception);
}
