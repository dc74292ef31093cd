package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.fcs.impl.FcsConnectionHandler;
import com.ibm.hwmca.fw.logon.LogonValidation;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.xport.monad.TaskletLoopbackConnectionHandler;
import com.ibm.hwmca.fw.tasklet.xport.stream.TaskletConnectionHandler;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.UUID;
import com.ibm.hwmca.fw.util.UUIDFactory;
import com.ibm.hwmca.fw.util.WeakValueHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles the connection to the client for this thread in the server.
 */
public class ConnectionHandlerThread extends Thread implements ConnectionConstants {

    public static final String THIS_CLASS = "ConnectionHandlerThread";
    private static WeakValueHashMap HANDLERS = new WeakValueHashMap();
    private static HashMap PENDING = new HashMap();
    private Socket _socket;
    private ObjectInputStream _objectInputStream;
    private ObjectOutputStream _objectOutputStream;
    private String _userid;
    private UserContext _context;
    private ConnectionServer _server;

    /**
     * The classes of the ConnectionInfos that a ConnectionFactory writes: their context and group
     * ids, the client's context, and the parameters of the handlers (the map of an FcsConnection,
     * the TaskletNewConnectionParms of a further tasklet connection).
     */
    private static final Set INFO_CLASSES = new HashSet(Arrays.asList(new String[] {
        "com.ibm.hwmca.fw.connmgr.ConnectionInfo", "com.ibm.hwmca.fw.connmgr.SingleConnectConnectionInfo",
        "com.ibm.hwmca.fw.connmgr.MultiConnectConnectionInfo", "com.ibm.hwmca.fw.connmgr.AddConnectConnectionInfo",
        "com.ibm.hwmca.fw.connmgr.CloseGroupConnectionInfo", "com.ibm.hwmca.fw.connmgr.VerifyConnectionInfo",
        "com.ibm.hwmca.fw.connmgr.InitialConnectionInfo", "com.ibm.hwmca.fw.connmgr.ContextId",
        "com.ibm.hwmca.fw.util.UUID", "[B",
        "com.ibm.hwmca.fw.system.ClientUserContext", "java.util.Date", "[Ljava.util.Locale;", "java.util.Locale",
        "java.net.InetAddress", "java.net.Inet6Address", "java.util.TimeZone", "sun.util.calendar.ZoneInfo",
        "[I", "[J",
        "java.util.HashMap", "java.lang.Integer", "java.lang.Number", "com.ibm.hwmca.fw.fcs.FcsServiceId",
        "com.ibm.hwmca.fw.fcs.MachineId", "[Ljava.net.InetAddress;", "[Z", "[Ljava.lang.String;",
        "com.ibm.hwmca.fw.tasklet.xport.TaskletNewConnectionParms" }));

    /**
     * Opens a stream that reads what the other end of a connection writes, refusing any class
     * not in the given set.
     */
    public static ObjectInputStream filteredInputStream(InputStream in, final Set classes) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!classes.contains(name)) {
                    throw new InvalidClassException(name, "unexpected class on a connection");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public static void closeHandler(UUID id) {
        synchronized (HANDLERS) {
            HANDLERS.remove(id);
        }
    }
    
    public static UserContext getUserContext() {
        return UserContext.getCurrentUserContext();
    }

    /**
     * Constructor
     * @param clientSocket
     * @param server
     */
    public ConnectionHandlerThread(Socket clientSocket, ConnectionServer server) {

        // Call parent ctor
        super("Connection Handler");
        _socket = clientSocket;
        _server = server;

    }

    private String getUserName() {
        return _userid;
    }

    private ConnectionHandler getConnectionHandler(String handlerName) throws Exception {

        ConnectionHandler handler = null;

        if (handlerName.equals("tasklet")) {
            handler = new TaskletConnectionHandler();
        } else if (handlerName.equals("fcs")) {
            handler = new FcsConnectionHandler();
        } else if (handlerName.equals("tasklet_LoopBack")) {
            handler = new TaskletLoopbackConnectionHandler();
        } else if (handlerName.equals("bump bump")) {
            handler = new HeartbeatHandler();
        } else {
            throw new Exception("Failed to find connection handler for handler name:  " + handlerName);
        }

        return handler;

    }

    private void startHandler(String handlerName, Serializable parm, ConnectionGroup group) throws Exception {

        // Get the handler
        ConnectionHandler handler = getConnectionHandler(handlerName);

        // Save the handler
        synchronized (HANDLERS) {
        	HANDLERS.clearRefs();
            HANDLERS.put(group.getID(), handler);
        }

        // Reply to the client
        sendReply(new MultiConnectionReply(_context.getContextId(), group.getID()));

        // Let the handler take control of the thread
        if (getUserName().equals("logonuser")) {
        	handler.handleUnAuthenticated(group, parm);
        } else {
        	handler.handleAuthenticated(group, parm);
        }
    }

    /**
     * send information back in the reply
     * @param reply the information to send.
     */
    private void sendReply(ConnectionReply reply) throws Exception {
        Trace.trace("HSSLCONF", THIS_CLASS + ".java, sendReply:  " + reply);
        _objectOutputStream.reset();
        _objectOutputStream.writeObject(reply);
        _objectOutputStream.flush();
        Trace.trace("HSSLCONF", "<-- ConnectionHandlerThread.sendReply:  sent " + reply);
    }

    /**
     * localConnection
     * @return boolean true if this connection is to the user port while HTML is in use, from this
     * machine (a loopback address, or the machine's own address it was made to).
     */
    private boolean localConnection(Socket socket) {
        return (_server.getPort() == USER_PORT && CommonSystem.getCommonSystem().isUsingHTML()
                && socket.getInetAddress() != null && (socket.getInetAddress().isLoopbackAddress()
                || socket.getInetAddress().equals(socket.getLocalAddress())));
    }

    private void traceSocket(Socket socket) {
        if (socket != null) {
            try {
                Trace.trace("HSSLCONF", THIS_CLASS + ".traceSocket:  socket was from:  " + socket.getInetAddress() + ", port:  " + socket.getPort());
                String port;
                if (socket.getLocalPort() == USER_PORT)
                    port = "user";
                else
                    port = "fcs";
                Trace.trace("HSSLCONF", THIS_CLASS + ".traceSocket:  socket was to:  " + socket.getLocalAddress() + ", port:  " + port);
            } catch (Exception e) {
                Trace.trace("HSSLCONF", THIS_CLASS + ".traceSocket:  exception while getting socket information");
                Trace.trace("HSSLCONF", THIS_CLASS + ".traceSocket:  ", e);
            }
        }

    }

    /**
     * Run the thread.
     * Authenticate the userid and password,
     * then process the connection request.
     */
    public void run() {

        Trace.trace("HSSLCONF", "--> " + THIS_CLASS + ".run:  for socket " + _socket);

        boolean closeIt = false;

        InetAddress clientAddress = _socket.getInetAddress();

        Authenticator authenticator = null;

        // Authenticate the userid and password
        try {
            if (localConnection(_socket)) {
                Trace.trace("HSSLCONF", THIS_CLASS + ".java.authenticateClient:  using local authenticator");
                authenticator = new HMCLocalAuthenticator(_socket);
            } else {
                // Reject a non-local connection to the user port.
                if (_server.getPort() == USER_PORT && CommonSystem.getCommonSystem().isUsingHTML()) {
                    throw new HException("An attempt was made to connect to the manager from non-local socket:  " + _socket);
                } else {
                    Trace.trace("HSSLCONF", THIS_CLASS + ".java.authenticateClient:  using ssl authenticator");
                    authenticator = new HMCAuthenticator(_socket);
                }
            }

            authenticator.authenticateClient(_server.getGateKeeper(), _server.getContextKeeper());

            _context = authenticator.getContext();
            _userid = authenticator.getUserName();

            if (_context == null) {

                Trace.trace("HSSLCOND", "ConnectionHandlerThread.run:  " + "creating a new context for " + _userid);
                int contextType = (_server.getPort() == USER_PORT) ? 1 : 0;
                _context = new UserContext(_userid, clientAddress, contextType, UUIDFactory.generate(4), null);

                // The logon user's context is not stored.
                if (!_userid.equals("logonuser")) {
                    _server.putContext(_context);
                    Trace.trace("HSSLCOND", "ConnectionHandlerThread.run:  " + "new context id is " + _context.getContextId());
                    Trace.trace("HSSLCOND", "ConnectionHandlerThread.run:  " + "at new id, stored context " + _context);
                }

            } else {
                Trace.trace("HSSLCOND", "ConnectionHandlerThread.run:  " + "found an existing context for " + _userid);
            }

        } catch (InvalidPasswordException e) {

            traceSocket(_socket);
            closeIt = true;
            Trace.trace("HSSLCOND", "<-- ConnectionHandlerThread.java" + ".run:  ", e);
            return;

        } catch (IOException e) {

            traceSocket(_socket);
            closeIt = true;
            Trace.trace("HSSLCONF", "<-- ConnectionHandlerThread.java" + ".run:  ", e);
            return;

        } catch (HException e) {

            traceSocket(_socket);
            closeIt = true;

            Trace.trace("HSSLCONF", "<-- ConnectionHandlerThread.java" + ".run:  ", e);

            ConnectionManager.logException(e);
            return;

        } finally {

            // If we've decided to close the connection, get rid of the socket.
            try {
                if (closeIt && _socket != null)
                    _socket.close();
            } catch (Exception e) {
            }

        }

        Trace.trace("HSSLCONT", "ConnectionHandlerThread.java" + ".run authenticated user " + getUserName() + ", and socket " + _socket);

        // Make the authenticated client's context the current context for the
        // running process.
        _context.attachToThread();

        Trace.trace("HSSLCOND", "ConnectionHandlerThread.run:  " + "attached context to thread " + _context);

        try {

            // make sure we don't wait forever reading from a socket that hasn't been
            // initialized properly. force a timeout after a short delay.
            _socket.setSoTimeout(SERVER_TIMEOUT);

            Connection connection = new ServerConnection(_socket, !getUserName().equals("logonuser"));

            _objectOutputStream = new ObjectOutputStream(_socket.getOutputStream());
            _objectInputStream = filteredInputStream(_socket.getInputStream(), INFO_CLASSES);

            ConnectionInfo info = (ConnectionInfo) _objectInputStream.readObject();
            Trace.trace("HSSLCONF", THIS_CLASS + ".java.run:  " + info + ", " + _socket);

            // remove the timeout, restoring forever read behavior
            _socket.setSoTimeout(0);

            Connection[] connections = null;
            ConnectionGroup group = null;
            ConnectionReply reply = null;
            switch (info._type) {

                case SINGLE_CONNECTION_REQUEST:

                    SingleConnectConnectionInfo sginfo = (SingleConnectConnectionInfo) info;

                    // Build the array
                    connections = new Connection[1];
                    connections[0] = connection;

                    // Create the connection group
                    group = new ConnectionGroup(UUIDFactory.generate(4), connections, sginfo._clientID);

                    // Start the service and return immediately
                    startHandler(sginfo._handler, sginfo._parm, group);
                    break;

                case MULTI_CONNECTION_REQUEST:

                    MultiConnectConnectionInfo mcinfo = (MultiConnectConnectionInfo) info;
                    PendingConnection pc = null;
                    try {

                        // Build the first connection array
                        connections = new Connection[mcinfo._total];

                        // If id is null, this is the first time through
                        if (mcinfo._id == null) {

                            // Allocate a message id
                            mcinfo._id = UUIDFactory.generate(4);

                            // Save the handler in the pending list
                            pc = new PendingConnection(connection, mcinfo._handler, mcinfo._total, mcinfo._parm);
                            synchronized (PENDING) {
                                PENDING.put(mcinfo._id, pc);
                            }

                            reply = new MultiConnectionReply(_context.getContextId(), mcinfo._id);

                            // Return the message id to the client
                            sendReply(reply);

                            break;

                        } else {

                            // Get the pending handler for this id
                            synchronized (PENDING) {
                                pc = (PendingConnection) PENDING.get(mcinfo._id);
                            }

                            if (pc == null) {
                                throw new Exception("Failed to find pending connection for id:  " + mcinfo._id);
                            }

                            if (pc.getCount() != mcinfo._count) {
                                throw new Exception("Out of sequence connection for id:  " + mcinfo._id);
                            }

                            pc.add(connection);

                            // If the group is complete
                            if (pc.isComplete()) {

                                group = new ConnectionGroup(mcinfo._id, pc._connections, mcinfo._clientID);

                                // Start the handler and return immediately
                                startHandler(pc._handler, pc._parm, group);

                                synchronized (PENDING) {
                                    PENDING.remove(mcinfo._id);
                                }
                                break;

                            } else {

                                // Save the pending handler
                                synchronized (PENDING) {
                                    PENDING.put(mcinfo._id, pc);
                                }

                                reply = new ConnectionReply(_context.getContextId());
                                sendReply(reply);

                                // Return
                                break;
                            }
                        }

                    } catch (Exception e) {
                        if (pc != null)
                            pc.close();
                        synchronized (PENDING) {
                            PENDING.remove(mcinfo._id);
                        }
                        throw e;
                    }

                case ADD_CONNECTION_REQUEST:

                    // Get the add connection info.
                    AddConnectConnectionInfo acinfo = (AddConnectConnectionInfo) info;

                    ConnectionHandler handler = null;

                    // Get the original handler
                    synchronized (HANDLERS) {
                        handler = (ConnectionHandler) HANDLERS.get(acinfo._id);
                    }

                    // Fail if no handler was found.
                    if (handler == null) {
                        throw new Exception("No handler for connection to group id:  " + acinfo._id);
                    }

                    // Ack the client
                    reply = new ConnectionReply(_context.getContextId());
                    sendReply(reply);

                    // Call the handler
                    handler.handleNewConnection(connection, acinfo._parm);

                    break;

                case CLOSE_GROUP_REQUEST:

                    // Get the close group connection info.
                    CloseGroupConnectionInfo cginfo = (CloseGroupConnectionInfo) info;

                    // Close/notify the original handler
                    if (cginfo._id != null) {
                        closeHandler(cginfo._id);
                    }

                    // Ack the client
                    reply = new ConnectionReply(_context.getContextId());
                    sendReply(reply);

                    break;

                case VERIFY_CONNECTION_REQUEST:
                    // Get the verification connection info.
                    VerifyConnectionInfo vci = (VerifyConnectionInfo) info;

                    int connectionStatus = 0;

                    // Don't need to check for disabled user on port 9920
                    // or if we're logging on.
                    if (_server.getPort() != HMC_PORT && !getUserName().equals("logonuser")) {
                        try {
                            // verify that the user's password has not been changed
                            LogonValidation.GATE_KEEPER.lookupPassword(getUserName());
                        } catch (InvalidPasswordException e) {
                            connectionStatus = 2;
                        } catch (DisabledUseridException e) {
                            connectionStatus = 1;
                        }
                    }

                    reply = new VerifyConnectionReply(_context.getContextId(), connectionStatus);

                    sendReply(reply);

                    break;
                case INITIAL_CONNECTION_REQUEST:

                    Trace.trace("HSSLCOND", THIS_CLASS + ".run:  got initial request from " + getUserName());

                    InitialConnectionInfo ici = (InitialConnectionInfo) info;

                    // update the server's context with system info from the client
                    ClientUserContext clientUserContext = ici._context;
                    Trace.trace("HSSLCOND", THIS_CLASS + ".run:  " + "received client user context " + clientUserContext);

                    if (clientUserContext == null) {
                        Trace.trace("HSSLCOND", THIS_CLASS
                                + ".run:  "
                                + "client user context is null, so locales, address, and timezone"
                                + " on server-side context are not changed");

                    } else {
                        _context.setLocales(clientUserContext.getLocales());
                        _context.setAddress(clientUserContext.getAddress());
                        _context.setTimeZone(clientUserContext.getTimeZone());
                    }

                    Trace.trace("HSSLCOND",
                            THIS_CLASS
                                    + ".run:  "
                                    + "set locales, address, and timezone in server-side user context, address is "
                                    + _context.getAddress());

                    // Send ack response back.
                    reply = new ConnectionReply(_context.getContextId());
                    sendReply(reply);

                    break;
            }

        } catch (RuntimeException e) {
            Trace.trace("HSSLCOND", THIS_CLASS + ".run:  " + "caught a runtime exception:  ", e);
            Trace.trace("HSSLCOND", THIS_CLASS + ".run:  " + "just returning instead of rethrowing the exception ");
            closeIt = true;
            ConnectionManager.logException(e);
            return;

        } catch (Exception e) {

            Trace.trace("HSSLCONF", THIS_CLASS + ".java, run:  " + "exception was " + e);
            traceSocket(_socket);
            closeIt = true;
            ConnectionManager.logException(e);
            return;

        } finally {
            // If we've decided to close the connection, get rid of the socket.
            try {
                if (closeIt && _socket != null)
                    _socket.close();
            } catch (Exception e) {
            }

            Trace.trace("HSSLCONT", "<- " + THIS_CLASS + ".java.run" + "(" + _socket + ")");
        }
    }

    /**
     * Pending connection info.
     */
    private class PendingConnection {

        int _count;
        Connection[] _connections;
        Serializable _parm;
        String _handler;

        /**
         * Constructor
         * @param conn the first connection
         * @param handler the handler
         * @param total the total number of connections
         * @param parm the parm
         */
        PendingConnection(Connection conn, String handler, int total, Serializable parm) {
            _connections = new Connection[total];
            _connections[0] = conn;
            _count = 1;
            _handler = handler;
            _parm = parm;
        }

        /**
         * add
         * @param c the next connection
         */
        void add(Connection c) {
            _connections[_count] = c;
            _count++;
        }

        /**
         * isComplete
         * @return boolean true if this PendingConnection is complete
         */
        boolean isComplete() {
            return _count == _connections.length;
        }

        /**
         * getCount
         * @return int the count of input connections accepted so far
         */
        int getCount() {
            return _count;
        }

        /**
         * close
         * Close all open connections.
         */
        void close() {
            // Close all sockets
            for (int i = 0; i < _count; i++) {
                try {
                    _connections[i].getSocket().close();
                } catch (Exception e) {
                    Trace.trace("HSSLCONF",
                            "ConnectionHandlerThread.java" + ".close:  failed to close socket "
                                    + _connections[i].getSocket());
                }
            }
        }

    }

}
