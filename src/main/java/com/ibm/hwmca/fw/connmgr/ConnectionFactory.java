package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.UUID;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.net.SocketFactory;
import javax.net.ssl.SSLException;

/**
 *  This class creates connections and connection groups to a server.
 */
public class ConnectionFactory
 implements ConnectionConstants, HeartbeatListener
{
	/** the user connection factory on the user side */
	private static ConnectionFactory USER_CONNECTION_FACTORY = null;

	/** Class name */
	public static final String THIS_CLASS = "ConnectionFactory";

	/** the classes of the replies that a connection server writes, with their context and group ids */
	private static final Set REPLY_CLASSES = new HashSet(Arrays.asList(new String[] {
		"com.ibm.hwmca.fw.connmgr.ConnectionReply", "com.ibm.hwmca.fw.connmgr.MultiConnectionReply",
		"com.ibm.hwmca.fw.connmgr.VerifyConnectionReply", "com.ibm.hwmca.fw.connmgr.ContextId",
		"com.ibm.hwmca.fw.util.UUID", "[B" }));

	public static ConnectionFactory getUserConnectionFactory() throws UnknownHostException {
		Trace.trace(TRACE_MASKF, "--> ConnectionFactory.getUserConnectionFactory");
		ConnectionFactory cf = null;
		try
		{
			cf = ClientUserContext.getUserContext().getConnectionFactory();
		}
		catch(NullContextException nce)
		{
			CommonSystem cs = CommonSystem.getCommonSystem();
			if(cs.isUsingHTML())
			{
            	RuntimeException e = new RuntimeException("There is no user context from " +
										"which to get the connection factory.", nce);
            	ConnectionManager.logException(e, INTERNAL_ERROR);
            	throw e;
			}
			else
			{
				synchronized(ConnectionFactory.class) {
				if(USER_CONNECTION_FACTORY == null) {
					InetAddress serverIA = cs.getManagerHost();
					USER_CONNECTION_FACTORY = new ConnectionFactory(serverIA, USER_PORT);
				}
				cf = USER_CONNECTION_FACTORY;
				}
			}
		}
		Trace.trace(TRACE_MASKF, "<-- ConnectionFactory.getUserConnectionFactory");
		return cf;
	}

    private InetAddress _host;
    private int _port;
	private String _userName = LOGON_USERID;
	private byte[] _password = LOGON_PASSWORD;
	private Heartbeat _heartbeat = null;
	private Object _heartbeatLock = new Object();


    public ConnectionFactory(InetAddress host, int port)
    {
        _host = host;
        _port = port;
    }

    /**
     * @return the internet address of the end-point for this connection
     */
    public InetAddress getServerAddress()
    {
        return _host;
    }

    /**
     * @return the port on which remote connection handler on the server is listening
     */
    public int getServerPort()
    {
        return _port;
    }

	/**
	 * @return the user name used to authenticate the connections
	 */
	public String getUserName()
	{
		return _userName;
	}

	/**
	 * @return the password used to authenticate the connections
	 */
	byte[] getPassword()
	{
		return _password;
	}

	private boolean isLogonUser()
	{
		return getUserName().equals(LOGON_USERID);
	}

    /**
     *
     * @return true if the connection manager will require a valid logon before accepting connections
     *          via this factory
     */
    public boolean isAuthenticating()
    {
		return !(getUserName().equals(LOGON_USERID) && Arrays.equals(getPassword(), LOGON_PASSWORD));
	}

	/**
	 * @return the heartbeat for this connection factory
	 */
	public Heartbeat getHeartbeat() throws IOException, ClassNotFoundException, InvalidPasswordException, HException
	{
		Trace.trace(TRACE_MASKF, "--> ConnectionFactory.getHeartbeat");
		ConnectionGroup cg = null;
		synchronized(_heartbeatLock)
		{
			if(_heartbeat == null)
			{
         		cg = getConnections(ConnectionConstants.HEARTBEAT_HANDLER, 1, null);
				_heartbeat = new Heartbeat(cg);
				_heartbeat.addListener(this);
				_heartbeat.start();
			}
			else
			{
				if(_heartbeat.isAlive())
				{
					_heartbeat.interrupt();
				}
         		cg = getConnections(ConnectionConstants.HEARTBEAT_HANDLER, 1, null);
				_heartbeat.removeListener(this);
				_heartbeat = new Heartbeat(cg, _heartbeat.getListeners());
				_heartbeat.addListener(this);
				_heartbeat.start();
			}
		}
		Trace.trace(TRACE_MASKF, "<-- ConnectionFactory.getHeartbeat "+_heartbeat);
		return _heartbeat;
	}

	public void heartbeatEvent(HeartbeatEvent be)
	{
	}

	public void heartbeatException(HeartbeatEvent be, Exception e)
	{
		Trace.trace(TRACE_MASKF, "--> ConnectionFactory.heartbeatException, attempting to restart");
		try {
			getHeartbeat();
		} catch(Exception ex) {
			Trace.trace(TRACE_MASKF, "ConnectionFactory.heartbeatException:  ", ex);
			RuntimeException re = new RuntimeException("It was not possible to connect to the server.", ex);
			ConnectionManager.logException(re, IO_ERROR);
			throw re;
		}
		Trace.trace(TRACE_MASKF, "<-- ConnectionFactory.heartbeatException, restarted ok");
	}

	/** the client id sent with connections to identify this client's context */
	private ContextId _clientID = null;

	/**
	 * Create a new clientID from the given user context and save it for use in all future connections
	 * for this connection factory.
	 * @param clientContext the clients user context
	 */
	public synchronized void updateUserContext(ClientUserContext clientContext) throws SSLException, UnknownHostException,
		ClassNotFoundException, SocketException, OptionalDataException, InterruptedIOException,IOException, InvalidPasswordException, NullContextException, HException
	{
Trace.trace(TRACE_MASKF, "--> ConnectionFactory.updateUserContext:  sending initial connection info with context "+clientContext);
		// create a connection
		Connector c = new Connector();
		// pass the connection info to it with the client.  this will give us a global pid for the client
		c.connect(new InitialConnectionInfo(clientContext));

		_clientID = c._uid;
		// save it so that subsequent connections by more than just this connection factory will have
		// the same client id with which to establish a group id
		synchronized(CLIENT_IDS) {
			CLIENT_IDS.put(getClientIdsKey(), _clientID);
		}

        c.close();
Trace.trace(TRACE_MASKF, "<-- ConnectionFactory.updateUserContext:  ");
	}

	/** this hashmap maps keys of host, port and user name to client ids */
	private static HashMap CLIENT_IDS = new HashMap();

	public ContextId getClientID()
	{
Trace.trace(TRACE_MASKF, "--> ConnectionFactory.getClientID:  ");
		if(isLogonUser())
		{
Trace.trace(TRACE_MASKF, "<-- ConnectionFactory.getClientID:  for logonuser, returning null");
			return null;
		}
		if(_clientID == null)
		{
Trace.trace(TRACE_MASKF, "ConnectionFactory.getClientID:  is null");
			_clientID = (ContextId)CLIENT_IDS.get(getClientIdsKey());
Trace.trace(TRACE_MASKF, "ConnectionFactory.getClientID:  clearedn CLIENT_IDS");
		}
Trace.trace(TRACE_MASKF, "<-- ConnectionFactory.getClientID:  for "+getUserName()+" returning "+_clientID);
		return _clientID;
	}

	private String getClientIdsKey()
	{
		String s = getServerAddress().getHostName()+getServerPort()+getUserName();
Trace.trace(TRACE_MASKF, "ConnectionFactory.getClientIdsKey:  returning "+s);
		return s;
	}

	private void clearClientId()
	{
Trace.trace(TRACE_MASKF, "--> ConnectionFactory.clearClientId:  ");
		_clientID = null;
		synchronized(CLIENT_IDS) {
			CLIENT_IDS.remove(getClientIdsKey());
		}
Trace.trace(TRACE_MASKF, "<-- ConnectionFactory.clearClientId:  ");
	}

    public synchronized void resetUserAndPassword() throws UnknownHostException, ClassNotFoundException
	{
		Trace.trace(ConnectionConstants.TRACE_MASKT, "-> ConnectionFactory.java.resetUserAndPassword()");
		clearClientId();
		_userName = LOGON_USERID;
		_password = LOGON_PASSWORD;
		Trace.trace(ConnectionConstants.TRACE_MASKT, "<- ConnectionFactory.java.resetUserAndPassword()");
	}

    public synchronized void setUserAndPassword(String userName, byte[] password)
		throws SSLException, UnknownHostException, ClassNotFoundException, SocketException, OptionalDataException,
			InterruptedIOException, IOException, DisabledUseridException, InvalidPasswordException, Exception
	{
		Trace.trace(ConnectionConstants.TRACE_MASKT, "-> ConnectionFactory.java.setUserAndPassword("+userName+")");
		if(userName.equals(getUserName()) && Arrays.equals(password, getPassword())) {
			return;
		}
		if(userName.trim().equals("") || password.length == 0) {
			throw new InvalidPasswordException(userName);
		}

        _userName = userName;
        _password = password;

		clearClientId();

		if(!userName.equals(LOGON_USERID))
		{
			try
			{
				_clientID = null;
				Connector c = new Connector();
				ContextId cid = getClientID();
Trace.trace(TRACE_MASKF, "ConnectionFactory.setUserAndPassword:  cid = "+cid);
				c.connect(new VerifyConnectionInfo(cid));
                c.close();

				VerifyConnectionReply r = (VerifyConnectionReply)c._reply;
				if(r._status == 1) {
					throw new DisabledUseridException(null);
				}
				_clientID = c._uid;
Trace.trace(TRACE_MASKF, "ConnectionFactory.setUserAndPassword:  at "+getClientIdsKey()+", putting "+_clientID);
synchronized(CLIENT_IDS)
{
				CLIENT_IDS.put(getClientIdsKey(), _clientID);
}

				// The heartbeat is only needed on the user side, so only create it there.
				if(getServerPort() == ConnectionConstants.USER_PORT)
				{
					Trace.trace(TRACE_MASKF, "ConnectionFactory.setUserAndPassword:  getting heartbeat");
					getHeartbeat();
					Trace.trace(TRACE_MASKF, "ConnectionFactory.setUserAndPassword:  got a heartbeat");
				}
			}
			catch(Exception x)
			{
				Trace.trace(TRACE_MASKF, "ConnectionFactory.java, setUserAndPassword for user "+userName, x);
				throw x;
			}
		}

Trace.trace(ConnectionConstants.TRACE_MASKT, "<- ConnectionFactory.java.setUserAndPassword("+userName+")");
		return;
	}

    public synchronized void closeGroup(ConnectionGroup cg)
      throws SSLException, UnknownHostException, ClassNotFoundException, SocketException, OptionalDataException,
        InterruptedIOException, IOException, GroupClosedException, InvalidPasswordException, NullContextException, HException
	{
		Trace.trace(ConnectionConstants.TRACE_MASKT, "-> ConnectionFactory.java.closeGroup("+cg+")");
		if(cg._isClosed) {
			throw new GroupClosedException(cg);
		}
		// ask the server to close the group
		Connector c = new Connector();
		c.connect(new CloseGroupConnectionInfo(cg.getID(), getClientID()));
		c.close();
		Trace.trace(ConnectionConstants.TRACE_MASKT, "<- ConnectionFactory.java.closeGroup()");
	}

	/**
	 * The user should synchronize on the ConnectionGroup while adding new ones.
     * @param cg the group to which the new connection should be added
	 * @param parm the parameter to pass to the handler
	 * @return the new connection added to the indicated group
	 */
    public synchronized Connection getNewConnection(ConnectionGroup cg, java.io.Serializable parm) throws SSLException, UnknownHostException, ClassNotFoundException, SocketException,
		OptionalDataException, InterruptedIOException, IOException, GroupClosedException, InvalidPasswordException, NullContextException, HException
	{
		Trace.trace(ConnectionConstants.TRACE_MASKT, "-> ConnectionFactory.java.getNewConnection("+cg+", "+parm+")");
		if(cg._isClosed) {
			throw new GroupClosedException(cg);
		}
		// create a connection
		Connector c = new Connector();
		// pass the connection info to it
        c.connect(new AddConnectConnectionInfo(parm, cg.getID(), getClientID()));

        Connection sock = new ClientConnection(c._socket, isAuthenticating());
		Trace.trace(ConnectionConstants.TRACE_MASKT, "<- ConnectionFactory.java.getNewConnection( returning "+sock+" )");
		return sock;
	}

    /**
     * The user should synchronize on the ConnectionFactory when making this call.
     * @param handler the name of the handler on the HMC to which the need connection should be given
     * @param connectionCount the number of connections in the group
     * @param parm the paramset to pass to the handler
	 * @return the new group of connections
     */
    public synchronized ConnectionGroup getConnections(String handler, int connectionCount, java.io.Serializable parm)
      throws SSLException, UnknownHostException, ClassNotFoundException, SocketException, OptionalDataException,
        InterruptedIOException, IOException, InvalidPasswordException, HException
    {
		Trace.trace(ConnectionConstants.TRACE_MASKT, "-> ConnectionFactory.java.getConnections("+handler+", "+connectionCount+", "+parm+")");
        // id of the first connection.  this is how the non-first connections will find the group
        UUID id = null;
        // create the connector
        Connector c = new Connector();
		ConnectionInfo info = null;

        // if there is only one connection needed for a group
        if(connectionCount == 1) {

			// create the optimized connection info
			info = new SingleConnectConnectionInfo(handler, parm, getClientID());

        } else {

            // pass the basic connection info to the connector

            info = new MultiConnectConnectionInfo(
                            handler, parm, 0, connectionCount, null, getClientID());

        }
        c.connect(info);
        id = ( (MultiConnectionReply)c._reply)._groupId;
        // init the group
        ConnectionGroup group = new ConnectionGroup(id, connectionCount, getClientID());
        // add the user connection to the group
        group.add(new ClientConnection(c._socket, isAuthenticating()));
        try {
            // for each additional connection ...
            for(int i=1; i<connectionCount; i++) {

                MultiConnectConnectionInfo mcci = new MultiConnectConnectionInfo(
                				"", null, i, connectionCount, id, getClientID());
                // connection to the server with this group's id
                c.connect(mcci);
                // add the connection
                group.add(new ClientConnection(c._socket, isAuthenticating()));
            }

        } catch(IOException x) {
            // close any created connections
            group.closeConnections();
            throw x;
        }
		Trace.trace(ConnectionConstants.TRACE_MASKT, "<- ConnectionFactory.java.getConnections( returning "+group+")");
        return group;
    }

    /**
     * @return a string description of this connection factory
     */
    public String toString()
    {
        return "ConnectionFactory( host="+_host+", port="+_port+" )";
    }

	/**
	 * This class is used to establish authenticated connections to the server.
	 */
	class Connector
	{
		/** Class name */
    	public static final String THIS_CLASS = "ConnectionFactory.Connector";


		ContextId _uid;
		Socket _socket;
		ConnectionReply _reply;

		void connect(ConnectionInfo info)
			throws SSLException, UnknownHostException, ClassNotFoundException, SocketException, OptionalDataException,
				InterruptedIOException, IOException, InvalidPasswordException, HException
		{
			Trace.trace(ConnectionConstants.TRACE_MASKT, "ConnectionFactory.java.connect:  for user "+getUserName());

			// set when connecting fails, so that the socket gets closed
			Exception failure = null;
			try
			{
				SocketFactory socketFactory = HMCSocketFactory.getFactory();
				_socket = socketFactory.createSocket(_host, _port);
              	if(_socket == null)
				{
                	IOException x = new IOException("Unable to create an SSLSocket to "+_host+" at port "+_port+".  "+
									"SSLSocket constructor returned null.");
					Trace.trace(ConnectionConstants.TRACE_MASKF, "ConnectionFactory.Connector.connect:  ", x);
					ConnectionManager.logException(x);
                	throw x;
              	}

				Trace.trace(ConnectionConstants.TRACE_MASKF, "ConnectionFactory.java.connect:  socket factory created "+_socket);
				_socket.setSoTimeout(CLIENT_TIMEOUT);

				// create a socket authenticator to authenticate the connection
				Authenticator authenticator = null;
				if(HMCSocketFactory.localConnection(_port)) {
					Trace.trace(ConnectionConstants.TRACE_MASKF, "ConnectionFactory.java.connect:  using local authenticator");
					authenticator = new HMCLocalAuthenticator(_socket);
				} else {
					Trace.trace(ConnectionConstants.TRACE_MASKF, "ConnectionFactory.java.connect:  using ssl authenticator");
					authenticator = new HMCAuthenticator(_socket);
				}

				// assume the credentials supplied are invalid until proven otherwise
				boolean foundValidCredentials = false;

				// if this is not the logon user and we have found an existing context ...
				if(_clientID != null && !isLogonUser()) {
Trace.trace(TRACE_MASKD, "ConnectionFactory.Connector.connect:  Found an existing context.  Submitting context id and password credentials.");
Trace.trace(ConnectionConstants.TRACE_MASKF, "ConnectionFactory.Connector.connect:  client id bytes are "+_clientID);
					// a failure while submitting the context id counts as invalid credentials
					try {
						foundValidCredentials = authenticator.verifyContext(_clientID);
					} catch(Exception x) {
						foundValidCredentials = false;
					}
					if(!foundValidCredentials) {
						close();
						_socket = socketFactory.createSocket(_host, _port);
						_socket.setSoTimeout(CLIENT_TIMEOUT);
						if(HMCSocketFactory.localConnection(_port)) {
							authenticator = new HMCLocalAuthenticator(_socket);
						} else {
							authenticator = new HMCAuthenticator(_socket);
						}
					}
				}

				// if the context id did not work ...
				// or we did not try if because one has not yet been assigned or we are the logon user ...
				if(!foundValidCredentials) {
Trace.trace(TRACE_MASKD, "ConnectionFactory.Connector.connect:  No existing context.  Submitting userid and password for credentials.");
					if(!authenticator.verifyUseridAndPassword(getUserName(), getPassword())) {
						String s = getUserName();
						throw new InvalidPasswordException("User name "+s+" is invalid with the supplied password.");
					}
				}

	            ObjectOutputStream oos = new ObjectOutputStream(_socket.getOutputStream());
    	        ObjectInputStream ois = ConnectionHandlerThread.filteredInputStream(_socket.getInputStream(), REPLY_CLASSES);

        	    // send the info
            	oos.reset();
          		oos.writeObject(info);
          		oos.flush();
          		// get the reply
          		_reply = (ConnectionReply)ois.readObject();
				_uid = _reply._id;
				_socket.setSoTimeout(0);
Trace.trace(TRACE_MASKD, "ConnectionFactory.Connector.connect:  reply is "+_reply);
			}
			catch(Exception x)
			{
				failure = x;
				throw x;
			}
			finally
			{
				if(failure != null)
				{
					close();
				}
			}
		}

		void close()
		{
			if(_socket != null)
			{
				try
				{
					_socket.close();
				}
				catch(Exception x)
				{
Trace.trace(ConnectionConstants.TRACE_MASKF, "ConnectionFactory.java.close:  failed to close socket "+_socket);
				}
			}
		}
	}
}
