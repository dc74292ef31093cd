package com.ibm.hwmca.fw.settings.user;

import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * Whether the objects a task unlocked are locked again when the task ends. A user without own
 * settings of this kind relocks.
 */
public class ObjectLockingSettings implements UserSettings, Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String TRACE_MASKF = "HUSTOLSF";

    private boolean relock = true;

    /** The current user's object locking settings. */
    public static ObjectLockingSettings getObjectLockingSettings()
    {
        try
        {
            UserSettings settings =
                User.getUser().getUserSettings(ObjectLockingSettings.class.getName());
            if (settings instanceof ObjectLockingSettings)
            {
                return (ObjectLockingSettings) settings;
            }
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }
        return new ObjectLockingSettings();
    }

    public boolean getRelock()
    {
        return relock;
    }

    public Object clone()
    {
        ObjectLockingSettings copy = new ObjectLockingSettings();
        copy.relock = relock;
        return copy;
    }

    public String getHelpPanelId()
    {
        return null;
    }

    public String getHelpPanelProperties()
    {
        return null;
    }

    /** These settings have no tasklet of their own. */
    public String getTaskletClassName()
    {
        return null;
    }
}
