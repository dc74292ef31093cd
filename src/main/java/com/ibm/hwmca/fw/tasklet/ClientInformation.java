package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.task.UserContext;

import java.io.Serializable;
import java.util.Locale;

/**
 * What a tasklet knows of its client: the user it serves and the client's locale.
 */
public class ClientInformation implements Serializable
{
    private Locale locale = Locale.getDefault();
    private String userid = null;

    /**
     * Takes the user of the user context on the thread that creates the tasklet, if any.
     */
    public ClientInformation()
    {
        UserContext userContext = UserContext.getCurrentUserContext();
        if (userContext != null)
        {
            userid = userContext.getUserid();
        }
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * A null locale leaves the default one.
     */
    public void setLocale(Locale locale)
    {
        if (locale != null)
        {
            this.locale = locale;
        }
    }

    public String getUserid()
    {
        return userid;
    }
}
