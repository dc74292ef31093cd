/*
 * Listens on one port and, once the system's towers have started, accepts sockets in a loop,
 * starting a ConnectionHandlerThread for each and passing itself so the handler can reach its
 * GateKeeper and context map. It also acts as the ContextKeeper, storing user contexts under
 * random 16-byte ContextIds in a map locked by synchronizing on the map itself. stopRunning sets
 * the stop flag and closes the server socket to end the accept loop; after that isRunning reports
 * false.
 */
package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ConnectionServer extends Thread implements ConnectionConstants, Authenticator.ContextKeeper 
{
    /* ============================================================================================
     *  INSTANCE FIELDS 
     * ============================================================================================ */
  /**
   * This is the class name.
   */
  public static final String THIS_CLASS = "ConnectionServer"; 

  /**
   * Volatile so a flag set by stopRunning on another thread is seen by the accept loop.
   */
  private volatile boolean _stop = false;
  /**
   * Null means stopped; isRunning tests only this field.
   */
  private volatile ServerSocket _serverSocket;
  private int _port;
  private String _name;
  private Authenticator.GateKeeper _gateKeeper;
  private SecureRandom _randomizer = HMCAuthenticator.getRandomGenerator();
  /**
   * Maps ContextId to UserContext; every read and write synchronizes on this map.
   */
  private Map _contextMap = new HashMap();


    /* ============================================================================================
     *  CONSTRUCTORS 
     * ============================================================================================ */

    /**
     * Create a server socket on a given port.
     */
    public ConnectionServer(String name, int portNumber, Authenticator.GateKeeper gateKeeper)
    throws IOException, SocketException, HException
    {
        super(name);
        // A name "A" with port 9960 gives "A on port 9960", which toString returns for trace
        // messages.
        _name = new StringBuffer().append(name).append(" on port ").append(portNumber).toString();
        _port = portNumber;
        _gateKeeper = gateKeeper;
        // The socket is created here, so a failure to open the port throws from the constructor
        // before the thread can be started.
        _serverSocket = HMCServerSocketFactory.getFactory().createServerSocket(portNumber);
    }


    /* ============================================================================================
     *  GETTERS / SETTERS 
     * ============================================================================================ */


    public int getPort() 
    {
        return _port; 
    }

    public boolean isUserServer()
    {
        return getPort() == USER_PORT;
    }

    public boolean isFCSServer()
    {
        return getPort() == HMC_PORT;
    }

    public InetAddress getInetAddress()
    {
        return _serverSocket.getInetAddress();
    }
    
    Authenticator.ContextKeeper getContextKeeper()
    {
        // The server is its own ContextKeeper, so handlers look up contexts in this server's map.
        return this;
    }
    
    Authenticator.GateKeeper getGateKeeper()
    {
        return _gateKeeper;        
    }

    /**
     * Return the user context with a given id if it exists.
     */
    public UserContext getContext(ContextId id)
    {
        UserContext result = null;
        synchronized (_contextMap)
        {
            result = (UserContext)_contextMap.get(id);
        }
        return result;
    }
    
    /**
     * Map the given user context and return its ID.
     */
    public ContextId putContext(UserContext context)
    throws HException 
    {
        if (context == null)
        {
            throw new IllegalArgumentException("UserContext argument is null.");
        }
        // A context that already has an id is stored under it, replacing any earlier entry with an
        // equal id.
        ContextId id = context.getContextId();
        synchronized (_contextMap)
        {
            if (id == null)
            {
                // Assigning the id inside the lock stops two threads from claiming the same new
                // id; the nested lock in getNextContextId is reentrant.
                id = getNextContextId();
                context.setContextId(id);
            }
            _contextMap.put(id, context);
        }
        return id;
    }
    
    /**
     * Create and return a unique ContextId.
     */
    private ContextId getNextContextId()
    throws HException
    {
        ContextId result = null;
        synchronized (_contextMap)
        {
            byte[] bytes = new byte[16];
            // Draws fresh random bytes until the id is not already a key, which relies on
            // ContextId's equals and hashCode.
            do
            {
                _randomizer.nextBytes(bytes);
                result = new ContextId(bytes);
            }
            while (_contextMap.containsKey(result));
        }
        return result;
    }


    /**
     * Accept client connections and hand each one to a new ConnectionHandlerThread.
     * 
     * The function waits until the Manager.waitForTowers function returns before accepting 
     * any connections.
     */
    public void run()
    {
        // wait for the towers to start:
        Trace.trace("HSSLCONF", new StringBuffer().append("--> ConnectionServer.run starting ").append(this).toString());
        Trace.trace("HSSLCONF", "ConnectionServer.run:  waiting for towers to start");
        // Blocks until the towers are up; no socket is accepted before this returns.
        Manager.getManager().waitForTowers();
        Trace.trace("HSSLCONF", "ConnectionServer.run:  towers started, starting to accept connections");
        while (!_stop)
        {
            try
            {
                // get the next socket:
        		Socket clientSocket = _serverSocket.accept();
        		Trace.trace("HSSLCOND", new StringBuffer().append("ConnectionServer.run:  ").append(this).append(" accepted connection from ").append(clientSocket).toString());
        		// The handler runs on its own thread, so the trace below fires as soon as it
        		// starts, not when it finishes.
        		new ConnectionHandlerThread(clientSocket, this).start();
        		Trace.trace("HSSLCONF", 
                        new StringBuffer().append("ConnectionServer.run:  ").append(this).append(" returned from connection handler thread for socket ").append(clientSocket).toString() );
            }
            catch (Throwable e)
            {
                // Any Throwable is logged and the loop goes on; once stopRunning closes the
                // socket, the blocked accept throws and the loop ends on the _stop check.
                Trace.trace("HSSLCOND", 
                        new StringBuffer().append("ConnectionServer.run:  ").append(this).append(" caught an exception, logging, and continuing to accept connections ").toString(), e);
                ConnectionManager.logException(e, SERVER_ACCEPT_ERROR);
            }
        }
        Trace.trace("HSSLCONF", new StringBuffer().append("<-- ConnectionServer.run ending ").append(this).toString());
    }


    public void stopRunning()
    throws IOException
    {
    	Trace.trace("HSSLCONF", "--> ConnectionServer.stopRunning");
        // A second call finds the socket null and does nothing.
        if (isRunning())
        {
        	// The flag is set before closing so that the exception from the closed socket is
        	// followed by the loop exiting rather than another accept.
        	_stop = true;
			_serverSocket.close();
			_serverSocket = null;
        }
    	Trace.trace("HSSLCONF", "<-- ConnectionServer.stopRunning");
    }
    
    public boolean isRunning()
    {
        return ( _serverSocket != null );
    }
    
    public String toString()
    {
        return _name;
    }
}
