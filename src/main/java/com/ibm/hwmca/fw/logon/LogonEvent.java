package com.ibm.hwmca.fw.logon;

import com.ibm.hwmca.fw.task.UserContext;

import java.util.EventObject;

/**
 * A user logged on (1), logged off (2), disconnected (3) or reconnected (4); the source is the
 * LogonManager.
 */
public class LogonEvent extends EventObject
{
    private final int type;
    private UserContext userContext;

    public LogonEvent(LogonManager source, int type)
    {
        super(source);
        this.type = type;
    }

    public void setUserContext(UserContext userContext)
    {
        this.userContext = userContext;
    }
}
