package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.connmgr.ContextId;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

/**
 *   <p>Represents a user's context, or state, for the client side of the Elm Frameowrk.</p>
 *   <p>The class is similar to the existing UserContext class, which represents the context
 *      for the Elm server side of the Framework.  The difference here is that the context 
 *      represented has to do with interactions among client side classes.  For example, 
 *      the client side "Context" of a user created new calendar object would predominantly 
 *      need to include its name.  Standard user context attributes such as language, 
 *      accessibility data, and personalization are not relevant as the interaction is 
 *      completely among non-graphic Java objects.</p>
 *   <p>The class also provides a means of associating a ClientUserContext with an active java thread.  
 *      This allows for global access to a user context, allowing system objects to get the locale or 
 *      connection factory that should be used, for example.</p>
 */
public class ClientUserContext implements Serializable {

    /** 
     * Used to store and retrieve the current thread's context.
     * <b>Note:</b>The thread local is used to get the context.  However, any threads spawned
     * as a result of this thread would NOT inherit it.
     */
    private static ThreadLocal THREAD_LOCAL = new ThreadLocal();

    private static InheritableThreadLocal INHERITED_THREAD_LOCAL = new InheritableThreadLocal();

    /**
     * The system level context.  Used for processes/threads that aren't tied to an incoming user session
     */
    private static ClientUserContext CLIENT_SIDE_SYSTEM_CONTEXT = null;

    /**
     * Returns a system level context that can be used by background threads and processes.  
     * The context returned relates to the manager host for this client.
     */
    public static ClientUserContext getSystemContext()
              throws UnknownHostException {

        // The first call that finds no system context creates it for the manager host on port
        // 9940. Later calls return that same instance, so identity comparison against it works.
        // A block rather than a synchronized method, so the class's serialized form stays.
        synchronized (ClientUserContext.class) {
        if (CLIENT_SIDE_SYSTEM_CONTEXT == null) {

            InetAddress serverIP = CommonSystem.getCommonSystem().getManagerHost();

            ClientUserContext theUserContext = new ClientUserContext(serverIP,
                                                          ConnectionConstants.USER_PORT);

            CLIENT_SIDE_SYSTEM_CONTEXT = theUserContext;
        }

        return CLIENT_SIDE_SYSTEM_CONTEXT;
        }
    }

    
    /**
     * Returns the user context associated with this thread
     */
    public static ClientUserContext getUserContext()
             throws NullContextException {
        // A context attached without inheritance wins over one attached with it. When neither is
        // set, this throws rather than returning null.
        ClientUserContext context = (ClientUserContext)THREAD_LOCAL.get();
        if (context == null) {
            context = (ClientUserContext)INHERITED_THREAD_LOCAL.get();
        }
        if (context == null) {
            throw new NullContextException();
        }
        return context;
    }
    
    /**
     * Used to get the context locale for the current client thread
     */
    public static Locale staticGetLocale()
             throws NullContextException {
       return getUserContext().getLocale();
    }
    
    /** 
     * same as getUserContext().getCreationDate()
     */
    public static Date staticGetCreationDate() 
                 throws NullContextException {
        return getUserContext().getCreationDate();
    }
    

    /** 
     * same as getUserContext().getUserName()
     */
    public static String staticGetUserName() 
                 throws NullContextException {
        return getUserContext().getUserName();
    }

    
    /** 
     * same as getUserContext().getClientID()
     */
    public static ContextId staticGetID() 
                 throws NullContextException,
                        SSLException,
                        UnknownHostException,
                        ClassNotFoundException,
                        SocketException, 
                        OptionalDataException,
                        InterruptedIOException,
                        IOException,
                        com.ibm.hwmca.fw.connmgr.InvalidPasswordException,
                        HException {
        return getUserContext().getClientID();
    }

    /** 
     * same as getUserContext().isLocalContext()
     */
    public static boolean staticIsLocalContext() 
                 throws UnknownHostException, 
                        NullContextException {
        return getUserContext().isLocalContext();
    }

    
    private Date _creationDate = new java.util.Date();

    /**
     * Transient, so a deserialized copy has no connection factory. getUserName, getServerAddress,
     * getServerPort and getClientID all delegate to it and cannot be used on such a copy.
     */
    private transient ConnectionFactory _connectionFactory;

    /**
     * Starts as a one-element array holding the JVM default locale at construction time.
     */
    private Locale[] _locale     = {Locale.getDefault()};

    private transient boolean _inheritable = false;

    /**
     * Only the (InetAddress, int) constructor sets this. With the ConnectionFactory constructor it
     * stays null until setAddress, and isLocalContext reads it in HTML mode.
     */
    private InetAddress _address;

    private TimeZone timeZone;

    
    /**
     * Builds a new connection factory for the manager and also records the manager address as this
     * context's address.
     */
    public ClientUserContext(InetAddress mgrAddress, int mgrPort) {
        this._connectionFactory = new ConnectionFactory(mgrAddress, mgrPort);
        setAddress(mgrAddress);
    }

    public ClientUserContext(ConnectionFactory f) {
        this._connectionFactory = f;
    }

    /**
     * Sets the address that this context is registered under.
     */
    public void setAddress(InetAddress address) {
        this._address = address;
    }

    /**
     * Returns the address this context is registered under.
     */ 
    public InetAddress getAddress() {
        return this._address;
    }

    private transient HMCSession _session;
    
    public void setHMCSession(HMCSession session) {
        _session = session;
    }
    
    public HMCSession getHMCSession() {
        return _session;
    }
    
    /**
     * Installs this context on the current thread.  Prior to any client services being 
     * performed on behalf of this context, it should be installed on the current thread.
     * <b>Note:</b>Threads spawned by this thread inherit this context only if
     * <code>inheritable</code> is true.
     */
    public void attachToThread(boolean inheritable) {
        // Setting one thread local leaves the other untouched. A context attached earlier without
        // inheritance therefore keeps shadowing one attached later with inheritance on this
        // thread.
        this._inheritable = inheritable;
        if (inheritable) {
            INHERITED_THREAD_LOCAL.set(this);
        } else {
            THREAD_LOCAL.set(this);
        }
        if (CommonSystem.getCommonSystem().isLocationUnified()) {
            // make sure the UserContext is still associated with the local thread
            // because the GUI still uses it heavily
            UserContext context = UserContext.getCurrentUserContext();
            // A server-side UserContext already on the thread is kept as it is. One is built from
            // this context only when none exists.
            if (context == null) {
                // session type: 1 for a regular user, 3 for the system context
                int type = 1;
                // This call may itself create the system context. If it fails, for example with
                // UnknownHostException, the session type stays 1.
                try {
                    if (this == getSystemContext()) {
                        type = 3;
                    }
                } catch (Exception e) {
                    // ignore
                }
                context = new UserContext(getUserName(), getAddress(), type, null, getLocale());
                context.attachToThread();
            }
        }
    }
    

    /**
     * Use the connection factory belonging to the current client connect context.
     * It knows how to get connections to the current manager
     */
    public ConnectionFactory getConnectionFactory() {
        return this._connectionFactory;
    }


    /**
     * Returns the user name of the user associated with this context
     */
    public String getUserName() {
        return getConnectionFactory().getUserName();
    }


    /**
     * Returns the server address associated with this context
     */
    public InetAddress getServerAddress() {
        return getConnectionFactory().getServerAddress();
    }

    /**
     * Returns the server port associated with this context
     */
    public int getServerPort() {
        return getConnectionFactory().getServerPort();
    }

    /**
     * Returns the client ID that represents this user context session
     */
    public ContextId getClientID() 
              throws SSLException,
                     UnknownHostException,
                     ClassNotFoundException,
                     SocketException, 
                     OptionalDataException,
                     InterruptedIOException,
                     com.ibm.hwmca.fw.connmgr.InvalidPasswordException,
                     IOException,
                     NullContextException,
                     HException {
        return getConnectionFactory().getClientID();
    }

    /**
     * Returns the time this UserContext was created.
     */
    public Date getCreationDate() {
        return _creationDate;
    }
    
    /**
     * Returns the primary locale associated with this user
     */
    public Locale getLocale() {
       // An empty array given to setLocales makes this return null.
       return (this._locale.length > 0 ? this._locale[0] : null);
    }

    /**
     * Sets the primary locale associated with this user
     */
    public void setLocale(Locale l) {
       this._locale = new Locale[] {l};
    }

    /**
     * Returns the complete list of client locales
     */
    public Locale[] getLocales() {
       return this._locale;
    }

    /**
     * Sets the list of locales for this user
     * @param locales    The list of client locales
     */
    public void setLocales(Locale[] locales) {
       try {
          // Cloning copies the array, so later changes to the caller's array do not reach this
          // context. A null argument fails with NullPointerException, which is rethrown unchanged.
          this._locale = locales.clone();
       } catch (Throwable t) {
          throw rethrow (t);
       }
    }

    /**
     * Sets the time zone for the context
     * @param newTimeZone
     */
    public void setTimeZone(TimeZone newTimeZone)   {
     	timeZone = newTimeZone;
	}
    
    /**
     * Retrieve the time zone setting
     * @return The client time zone.  If the client has not specified one, the default is returned
     */
    public TimeZone getTimeZone()   {
        // Falls back to the JVM default on every call, so while no zone is set, a later change of
        // the default shows through.
        if (timeZone != null)   {
            return timeZone;
        }
        else {
            return TimeZone.getDefault();
        }
	}
    
    /**
     * Tests if the client initiated this request from the Elm server's system (ie 
     * the manager host's system), or alternatively from a remote system. The test returns 
     * <b>true</b> if this client (caller) is on the local Elm system, or returns <b>false</b> 
     * if not.  The test is performed by testing whether the addresses involved are associated 
     * with a local network interface or are loopback addresses.  This test does
     * not perform a WAN level address (ip) test.
     */
    public boolean isLocalContext()
              throws UnknownHostException {

        if (CommonSystem.getCommonSystem().isUsingHTML()) {
            // In HTML mode the stored client address is tested. A loopback address, or one bound
            // to a network interface of this host, counts as local, and a SocketException counts
            // as remote.
            if (this._address.isLoopbackAddress()) {
                return true;
            }
            try {
                return (NetworkInterface.getByInetAddress(this._address) != null);
            } catch (SocketException exc) {
            }
            return false;
        } else {
            // the client request is local if it came from the manager
            // or if the manager is a loopback address
            // local is defined as meaning it is not a remote browser so it can
            // have file upload dialogs and local file access (eg image to PNG)
            InetAddress mgrAddress = getServerAddress();
            // Otherwise the manager address from the connection factory is compared with this
            // host's address. A null manager address counts as remote.
            InetAddress clientAddress = InetAddress.getLocalHost();
    
            return (mgrAddress != null && (mgrAddress.equals(clientAddress) || mgrAddress.isLoopbackAddress()));
        }
    }

    /**
     * Returns a display string for the context
     * @return    The context's state
     */
    public String toString()  {
       return  ("ClientUserContext( address=" + getAddress() + " )");
    }

   
    /**
     * return the passed throwable cast as a runtime exception
     */
    private static <T extends Throwable>  RuntimeException rethrow (Throwable t)
                                                     throws T {
       // The cast to T is unchecked and erased, so t leaves unchanged even when it is a checked
       // exception. The RuntimeException return type lets callers write "throw rethrow(t)" so the
       // compiler sees that branch end.
       throw (T) t;
    }
}
