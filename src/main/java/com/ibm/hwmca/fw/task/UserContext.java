package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ContextId;
import com.ibm.hwmca.fw.util.UUID;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server side context of a session: who the user is, where the client is, its locales and
 * time zone. The type is 0 for another console, 1 for a user and 3 for the system itself. A
 * context is attached to the thread that serves the session; threads that thread starts inherit
 * it.
 */
public class UserContext implements Serializable
{
    private static final InheritableThreadLocal CURRENT = new InheritableThreadLocal();

    private final String userid;
    private final int type;
    private final UUID id;
    private InetAddress address;
    private Locale[] locales;
    private TimeZone timeZone = null;
    private ContextId contextId = null;

    /**
     * @param locale the client's locale; null for the default locale
     */
    public UserContext(String userid, InetAddress address, int type, UUID id, Locale locale)
    {
        this.userid = userid;
        this.address = address;
        this.type = type;
        this.id = id;
        this.locales = new Locale[] {locale == null ? Locale.getDefault() : locale};
    }

    /**
     * @return the context attached to this thread (or inherited by it), or null
     */
    public static UserContext getCurrentUserContext()
    {
        return (UserContext) CURRENT.get();
    }

    public void attachToThread()
    {
        CURRENT.set(this);
    }

    public String getUserid()
    {
        return userid;
    }

    public int getType()
    {
        return type;
    }

    public UUID getID()
    {
        return id;
    }

    /**
     * A user who logged on; the logon user of the logon panels, other consoles and the system
     * itself are not authenticated users.
     */
    public boolean isAuthenticated()
    {
        return type == 1 && userid != null && !userid.equals(ConnectionConstants.LOGON_USERID);
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public void setAddress(InetAddress address)
    {
        this.address = address;
    }

    public Locale getLocale()
    {
        return locales.length > 0 ? locales[0] : Locale.getDefault();
    }

    public void setLocales(Locale[] locales)
    {
        this.locales = locales.clone();
    }

    /**
     * @return the client's time zone, else the default one
     */
    public TimeZone getTimeZone()
    {
        return timeZone != null ? timeZone : TimeZone.getDefault();
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public ContextId getContextId()
    {
        return contextId;
    }

    public void setContextId(ContextId contextId)
    {
        this.contextId = contextId;
    }

    /**
     * Whether the client runs on this console itself: its address is a loopback address or one of
     * this machine's interfaces.
     */
    public boolean isLocalContext()
    {
        if (address == null)
        {
            return false;
        }
        if (address.isLoopbackAddress())
        {
            return true;
        }
        try
        {
            return NetworkInterface.getByInetAddress(address) != null;
        }
        catch (SocketException e)
        {
            return false;
        }
    }

    public String toString()
    {
        return "UserContext(userid=" + userid + ", type=" + type + ", address=" + address + ")";
    }
}
