package com.ibm.hwmca.fw.servlet.util;

import java.util.EventListener;

/**
 * Notified when any HMCSession is created or removed.
 */
public interface HMCSessionLifeListener extends EventListener
{
    public void sessionCreated(HMCSession session);

    public void sessionRemoved(HMCSession session);
}
