package com.ibm.hwmca.fw.util;

import java.util.Timer;

/**
 * A timer whose thread has a name, so it can be told apart in a thread dump.
 */
public class NamedTimer extends Timer
{
    public NamedTimer(boolean isDaemon, String name)
    {
        super(name, isDaemon);
    }
}
