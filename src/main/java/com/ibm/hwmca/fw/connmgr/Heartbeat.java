package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.util.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** An instance of this class checks for connection viability every 20 seconds.
 * After 60 seconds of silence, the heartbeat fires a heartbeat event to interested listeners.
 * After 240 seconds, the heartbeat fires a heartbeat exception, then stops running.
 * Thrown Exceptions will also be heartbeat exceptions.
 */
public class Heartbeat 
extends Thread
implements ConnectionConstants
{
    private static final String THIS_CLASS = "Heartbeat";

    /* =================================================================================================
     * INSTANCE FIELDS */

    private List _listeners = null;
    private long _lastHeartbeatTime = new Date().getTime();

    private ContextId _clientId = null;
    private Socket _socket = null;
    private DataInputStream _in;
    private DataOutputStream _out;

    /* =================================================================================================
     * CONSTRUCTORS */

    /**
     * Monitor a given client session, using no listeners.
     */
    protected Heartbeat(ConnectionGroup group)
    throws IOException
    {
        this(group, new ArrayList() );
    }

    /**
     * Monitor a given client session, using the given listeners.
     */
    protected Heartbeat(ConnectionGroup group, List listeners)
    throws IOException
    {
        super("Communications Heartbeat");

        this._clientId = group.getClientID();
        this._socket = group.getConnections()[0].getSocket();
        _socket.setTcpNoDelay(true);
        _socket.setSoTimeout(0);
        this._in = new DataInputStream( _socket.getInputStream() );
        this._out = new DataOutputStream( _socket.getOutputStream() );

        this._listeners = listeners;
        Trace.trace("HSSLCONF", new StringBuffer().append("Heartbeat.Heartbeat:  constructor complete, client:  ").append(group.getClientID()).toString());
    }


    /* =================================================================================================
     * GETTERS / SETTERS */

    List getListeners()
    {
        return this._listeners;
    }

    protected ContextId getClientId()
    {
        return _clientId;
    }

    public long getLastHeartbeatTime()
    {
        return this._lastHeartbeatTime;
    }

    protected void setLastHeartbeatTime(long value)
    {
        this._lastHeartbeatTime = value;
    }

    /* =================================================================================================
     * PRIVATE METHODS */

    /** Determine whether events should be fired. */
    private void checkTime()
    throws SocketTimeoutException 
    {
        // set up date variables to check on expiration dates:
        long time = new Date().getTime();
        long deltaTime = time - getLastHeartbeatTime();

        // if 60 seconds have elapsed, notify the listeners
        if (deltaTime > HEARTBEAT_MONITOR_NOTIFICATION_THRESHOLD )
        {
            fireHeartbeatEvent(null);

            // if 240 seconds have elapsed, report failure
            if ( deltaTime > HEARTBEAT_MONITOR_HARVEST_DELAY )
            {
                throw new SocketTimeoutException();
            }
        }
    }



    /* =================================================================================================
     * THREAD IMPLEMENTATION */

    /**
     * Repeatedly reads the data that comes in on the HMC/FSM socket and writes heartbeats back.  If no
     * data arrives in 60 seconds, the listeners are notified.  If none arrives in 240 seconds, or an
     * exception occurs, the listeners get a heartbeat exception and the socket is closed.
     */
    public void run() 
    {
        Trace.trace("HSSLCONF", new StringBuffer().append("--> Heartbeat.run, client:  ").append(getClientId()).toString() );
        try 
        {
            _out.writeLong( getLastHeartbeatTime() );

            while (true)
            {
                beatOnce();
                Thread.sleep(HEARTBEAT_PULSE_DELAY);
            }
        } 
        catch (java.lang.Exception e) 
        {
            fireHeartbeatEvent(e);
            cleanUp();
            Trace.trace("HSSLCONF", "<-- Heartbeat.run" );
        }
    }

    void beatOnce()
    throws Exception
    {
        // if there are bytes available, read them into oblivion
        if (_in.available() >= 8) 
        {
            while(_in.available() >= 8) 
            {
                _in.readLong();
            }
            setLastHeartbeatTime( new Date().getTime() );
        }
        _out.writeLong( getLastHeartbeatTime() );
        checkTime();
    }

    /**
     * Close the socket and release connection pointers.
     */
    void cleanUp()
    {
        try {_socket.close();} catch(Exception e ) {}
        _socket = null;
        _in = null;
        _out = null;        
    }


    /* =================================================================================================
     * HEARTBEAT LISTENER METHODS */

    void fireHeartbeatEvent(Exception e)
    {
        Trace.trace("HSSLCONF", new StringBuffer().append("--> Heartbeat.fireHeartbeatEvent, exception:  ").append(e).toString() );

        synchronized( this._listeners )
        {
            Iterator i = this._listeners.iterator();
            while (i.hasNext()) 
            {
                try 
                {
                    if (e == null )
                    {
                        ((HeartbeatListener) i.next() ).heartbeatEvent( new HeartbeatEvent( getLastHeartbeatTime(), this ) );
                    }
                    else
                    {
                        ((HeartbeatListener) i.next() ).heartbeatException( new HeartbeatEvent( getLastHeartbeatTime(), this ), e );
                    }
                }
                catch (ConcurrentModificationException ex) 
                {
                    // the listener list was changed during the traversal; stop notifying.
                    Trace.trace("HSSLCONF", "Heartbeat.fireHeartbeatEvent:  exiting to make room for transplant" );
                    return;
                }
                catch (java.lang.Exception ex) 
                {
                    Trace.trace("HSSLCONF", "Heartbeat.fireHeartbeatEvent:  ", ex);
                }
            }
        }
        Trace.trace("HSSLCONF", "<-- Heartbeat.fireHeartbeatEvent" );
    }


    public void addListener(HeartbeatListener l) 
    {
        synchronized( this._listeners )
        {
            _listeners.add(l);
        }
    }

    public void removeListener(HeartbeatListener l) 
    {
        synchronized (this._listeners )
        {
            _listeners.remove(l);
        }
    }

    // instance implementations of Object:
    public String toString() 
    {
        return new StringBuffer().append("Heartbeat, client:  ").append(getClientId()).toString();
    }
    
}
