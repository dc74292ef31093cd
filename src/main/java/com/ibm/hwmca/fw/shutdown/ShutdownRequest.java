package com.ibm.hwmca.fw.shutdown;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.util.Date;

/**
 * A request to restart the application (type 1), restart the console (2), shut it down (3) or
 * power it off (4). The console ends with the exit status of the request: 100, 101, 102 or 103.
 */
public class ShutdownRequest implements Serializable
{
    private final LocalizableText applicationName;
    private final int requestType;
    private final LocalizableText applicationMessage;
    private final Date requestDate;
    private boolean deferred = false;

    public ShutdownRequest(LocalizableText applicationName, int requestType, LocalizableText applicationMessage)
    {
        this(applicationName, requestType, applicationMessage, new Date());
    }

    /**
     * @throws IllegalArgumentException if the application name is null or the type is not 1 to 4
     */
    public ShutdownRequest(LocalizableText applicationName, int requestType, LocalizableText applicationMessage,
                           Date requestDate)
    {
        if (applicationName == null)
        {
            throw new IllegalArgumentException("Application name specified as null");
        }
        if (requestType < 1 || requestType > 4)
        {
            throw new IllegalArgumentException("Invalid request type " + requestType);
        }
        this.applicationName = applicationName;
        this.requestType = requestType;
        this.applicationMessage = applicationMessage;
        this.requestDate = requestDate;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public int getExitStatus()
    {
        return 99 + requestType;
    }

    /**
     * The command that ends this process when the orderly shutdown fails.
     */
    public String getFallbackCommand()
    {
        return "kill -9 " + ProcessHandle.current().pid();
    }

    /**
     * Requests are not canceled once accepted.
     */
    public boolean isCancelable()
    {
        return false;
    }

    public boolean isDeferred()
    {
        return deferred;
    }

    public void setDeferred(boolean deferred)
    {
        this.deferred = deferred;
    }

    public String toString()
    {
        return "ShutdownRequest[type=" + requestType + ", application=" + applicationName
               + ", message=" + applicationMessage + ", date=" + requestDate + ", deferred=" + deferred + "]";
    }
}
