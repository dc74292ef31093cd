package com.ibm.hwmca.base.rsf.util;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectivityInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class establishes communications with remote system
 */
public class TcpConnection 

{
  private static final String TRACE_T = "XRSFTCPT";
  private static final String TRACE_F = "XRSFTCPF";
  private static final String TRACE_D = "XRSFTCPD";
  private static final String TRACE_MASKT = "XRSFTCPT";
  private static final String TRACE_MASKF = "XRSFTCPF";
  private static final String TRACE_MASKD = "XRSFTCPD";

  /* the following ints are used to represent the target of a file transfer request. They are
     indexes into the factories array defined below and cannot be changed without also changing
     that array. */  
  
  // RETAIN destination
  public static final int RETAIN = 0;
  public static final int SERVICE_AGENT = 1;
  public static final int REMOTE_SUPPORT = 2;
  public static final int SYSTEM_AUTHENTICATION = 3;


  // the maximum number of times to try to get a socket connection
  public static int MAX_SOCKET_CONNECT_RETRIES = 2;
  public static int MAX_SOCKET_IO_RETRIES = 2;

  private ArrayList connectionParms;
  private int destination;
  private Socket currentSocket = null;
  private TcpConnectionParms currentParm = null;
  private int currentTries = 0;
  private boolean highPerformance;
  private boolean testSystem = true;
  private String countryCode = "US";
  private String subdivisionCode = "NY";

  private static final String INVALID_CIPHER_SUITE = "SSL_NULL_WITH_NULL_NULL";

  // return the full pathname for the default keystore
  private static String DEFAULT_KEYSTORE_NAME = getKeystoreName();

  private static String getKeystoreName()
  {
      String result;

      try
      {
          // The directory path is concatenated directly, so it must end in a separator for the
          // result to name a file inside it.
          result = new StringBuffer().append(
              BaseFileControl.getFilePath("rcsconfig")).append(
              "cacerts").toString();
          Trace.trace(TRACE_F, "TcpConnection: using rcsconfig path for cacerts");

      }
      catch (Exception e)
      {
          Trace.trace(TRACE_F, "TcpConnection: unable to get filepath for keystore. Returning default");
          // default
          result = "./data/rcs/cacerts";
      }

      return result;
  }

  // no keystore password
  private static String DEFAULT_KEYSTORE_PASSWORD = null;
  /**
   * This must stay below the keystore name and password fields, because static fields are
   * initialised in textual order. Placed above them, it would see a null name, the keystore load
   * would fail, and the JVM default SSL factory would be used silently.
   */
  private final static SSLSocketFactory sslsf = getSSLSocketWithDefaultKeystore();
  private final static SocketFactory sf = SocketFactory.getDefault();

  /**
   * Index order follows the destination constants: RETAIN is 0 and index 1 holds the
   * keystore-based SSL factory. Only the array length is consulted in the constructors.
   */
  private static final SocketFactory[] factories =
  {
    SocketFactory.getDefault(), sslsf,
    SocketFactory.getDefault(), SocketFactory.getDefault()
  };

  /**
   * Ctor
   */
  public TcpConnection(int destination) throws IllegalArgumentException
  {
    // Destinations above the factories array length are rejected here. REMOTE_SUPPORT passes this
    // check but is refused later by getTcpConnectionParms.
    if (destination > factories.length - 1) 
      throw new IllegalArgumentException("TcpConnection: invalid destination value '"+
              destination+"'");
    	
    this.destination = destination; 

    // determine ip addresses/ports for the target

    try
    {
      getTcpConnectionParms();
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms() exception:");
      Trace.trace(TRACE_F, e);
      // The HException from an unsupported destination, or from missing addresses, surfaces here
      // as an IllegalArgumentException. The other constructor lets it through unchanged.
      throw new IllegalArgumentException("Problem with tcp connection parms");
    }

    Trace.trace(TRACE_T, "<> TcpConnection ctor created");
  }

  /**
   * Ctor
   */
  public TcpConnection(int destination, String countryCode, String subdivisionCode) 
     throws IllegalArgumentException, HException
  {
    if (destination > factories.length - 1) 
      throw new IllegalArgumentException("TcpConnection: invalid destination value '"+
              destination+"'");
    	
    this.destination = destination; 

    // use the given codes, if any, to create connection parms
    if ((countryCode != null) && (countryCode.trim().length() != 0)){
    	this.countryCode = countryCode;
    	this.subdivisionCode = subdivisionCode;
    }

    getTcpConnectionParms();

    Trace.trace(TRACE_T, "<> TcpConnection ctor created");
  }



  public Socket getSocket() throws IOException
  {
    Trace.trace(TRACE_T, "TcpConnection.getSocket()");

    return establishConnection();
  }

  /**
   * Indicate whether the specified socket is still valid
   * If it is not valid, then try to get another connection
   * @return true if socket is (was) valid, false if not
   */
  public boolean failSocket()
  {
    Trace.trace(TRACE_T, "-> TcpConnection::failSocket() for " + currentParm);
    
    // A null current alternative means no socket has been handed out yet. In that case this only
    // reports whether any alternative is still usable and changes no state.
    if (currentParm == null) {
      Iterator i = connectionParms.iterator();
      while (i.hasNext()) {
        TcpConnectionParms parm = (TcpConnectionParms)i.next();
        if (parm.isValid()) {
          Trace.trace(TRACE_F, "<- TcpConnection.failSocket found good parm: " + parm);
          return true;
        }
      }    
      return false;
    }
    
    // The current alternative is kept after the socket is closed so that its try count can be
    // updated below.
    terminateConnection();

    // increase the connection addresses completed tries value
    int currentTries = currentParm.getTries();
    // The counter lives on the alternative, not on this object. With MAX_SOCKET_IO_RETRIES at 2,
    // the first and second failures return true, and the third invalidates the alternative.
    currentParm.setTries(++currentTries);
    
    // if there are more tries for this connection alternative then just return true.
    // if connection to this target is lost new getSocket() must be invoked
    if (currentTries <= MAX_SOCKET_IO_RETRIES)
    {
      Trace.trace(TRACE_F, "<- TcpConnection.failSocket:true. Current Tries=" + 
                  currentParm.getTries());
      return true;
    }

    // this connection address is already failing. See if there is a new address 
    // to try and if so return true to signal this fact
    
    Trace.trace(TRACE_F, "TcpConnection.failSocket Current Tries=" + 
                currentTries + ".  Will check for more addresses");

    boolean more = false;
    // check stored connection alternatives, invalidating the current parm.
    
    Iterator i = connectionParms.iterator();
    while (i.hasNext()) {
      TcpConnectionParms parm = (TcpConnectionParms)i.next();
      // invalidate current
      if (parm.equals(currentParm)) {
        Trace.trace(TRACE_F, "TcpConnection.failSocket current parm " + currentParm + " is now invalid");
        parm.setStatus(false);
        continue;
      }
      // if another address, set return to true but don't break because other entries
      // must be updated.
      if (parm.isValid()) {
        Trace.trace(TRACE_F, "TcpConnection.failSocket found new parm: " + parm);
        more = true;
      }
    }

    Trace.trace(TRACE_T, "<- TcpConnection.failSocket(): " + more);
    return more;
  }

  
  /**
   * Get the ip address and port from configuration data
   */
  private void getTcpConnectionParms() throws HException
  {

    // Override values start as null or 0. A zero port marks an override as absent, and a zero
    // timeout leaves the socket timeout unset.
    String retainAddr = null;
    String serviceAgentAddr = null;
    String sasAddr = null;
    String altRetainAddr = null;

    int retainPort = 0;
    int serviceAgentPort = 0;
    int sasPort = 0;
    int altRetainPort = 0;

    // Timeouts apply whether the address comes from the override file or from account data.
    int retainTimeout = 0;
    int serviceAgentTimeout = 0;
    int sasTimeout = 0;
    

    // try to read override values (RETAIN, Service Agent, SAS) from the
    // targetInfo.props file in the rcsconfig directory

    try {
      String configPath = BaseFileControl.getFilePath("rcsconfig");
      File propsFile = new File(configPath, "targetInfo.props");
      Properties props = new Properties();
      // Any exception here, such as a missing file or a non-numeric port, abandons the remaining
      // reads. Values read before it are kept, so a bad RETAIN_PORT leaves the port at 0 and
      // leaves every Service Agent and SAS override unread.
      FileInputStream propsIn = new FileInputStream(propsFile);
      try {
        props.load(propsIn);
      } finally {
        try { propsIn.close(); } catch (IOException ce) {}
      }
      
      retainAddr = props.getProperty("RETAIN_ADDR");
      // port is only valid with specified override address, so put here
      String rPort = props.getProperty("RETAIN_PORT");
      if (rPort != null) {
        retainPort = Integer.parseInt(rPort);
      }

      serviceAgentAddr = props.getProperty("SERVICE_AGENT_ADDR");
      // port is only valid with specified override address, so put here
      String saPort = props.getProperty("SERVICE_AGENT_PORT");
      if (saPort != null) {
        serviceAgentPort = Integer.parseInt(saPort);
      }
      
      sasAddr = props.getProperty("SAS_ADDR");
      // port is only valid with specified override address, so put here
      String aPort = props.getProperty("SAS_PORT");
      if (aPort != null) {
        sasPort = Integer.parseInt(aPort);
      }
      
      // timeouts
      String timeout = props.getProperty("SERVICE_AGENT_TIMEOUT");
      if (timeout != null) {
        serviceAgentTimeout = Integer.parseInt(timeout);
      }

      timeout = props.getProperty("SAS_TIMEOUT");
      if (timeout != null) {
        sasTimeout = Integer.parseInt(timeout);
      }
      timeout = props.getProperty("RETAIN_TIMEOUT");
      if (timeout != null) {
        retainTimeout = Integer.parseInt(timeout);
      }
    }
    catch (Exception e) {
      Trace.trace(TRACE_D, 
                  "TcpConnection.getTcpConnectionParms Exception reading override file, " + 
		  "targetInfo.props" + " :" + e);
    }

    // get connection info
    ConnectivityInfo connInfo = 
      ConnectionInfoManager.getConnectionInfoManager().getConnectivityInfo(countryCode, 
	       subdivisionCode);

    ServerInfo servInfo = null;

    // connectionParms contains the alternative addresses to try when connecting to the 
    // specified destination. The ctor ensures that destination is valid 
 
    connectionParms = new ArrayList();

    // locate a valid RETAIN target ip address
    if (destination == TcpConnection.RETAIN) 
    {
      // use override value if valid
      if (retainAddr!=null && retainPort!=0)
      {
        try {
          connectionParms.add(new TcpConnectionParms(retainAddr, retainPort, retainTimeout));
          Trace.trace(TRACE_T, "<- TcpConnection.getTcpConnectionParms: Using override RETAIN ip addr");
	  // The override is the only alternative, so no account address is tried as a fallback. Only a
	  // failure to build this entry falls back to the account values.
	  return;
        } catch (Exception e) {
          Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: exception loading override RETAIN addr '" + 
                      retainAddr+":"+retainPort+"'");
        }
      }

      // use account management values
      Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: Using account RETAIN ip parms");
      
      // use RETAIN: first try primary address
      boolean foundRetainAddr = false;
      servInfo = connInfo.getServerInfo("Server_URSF_Primary");
      retainAddr = servInfo.getIpAddress();
      retainPort = servInfo.getPort();
      try {
        connectionParms.add(new TcpConnectionParms(retainAddr, retainPort, retainTimeout));
        Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: primary RETAIN addr added");
        foundRetainAddr = true;
      } catch (Exception e) {
        Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: exception loading primary RETAIN addr '" + 
                    retainAddr+":"+retainPort+"'. " + e.getMessage());
      }

      // now alternative address
      
      servInfo = connInfo.getServerInfo("Server_URSF_Secondary");
      retainAddr = servInfo.getIpAddress();
      retainPort = servInfo.getPort();
      try {
        connectionParms.add(new TcpConnectionParms(retainAddr, retainPort, retainTimeout));
        Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: alternate RETAIN addr added");
      } catch (Exception e) {
        Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: exception loading alternate RETAIN addr '" + 
                    retainAddr+":"+retainPort+"'. " + e.getMessage());
        // Losing the primary alone is tolerated. Only when neither address can be built does
        // construction fail.
        if (!foundRetainAddr) {
          // throw own exception out
          throw new HException("TcpConnection: no valid RETAIN addresses found");
        }
      }
      return;

    }

    // service agent
    
    else if (destination == TcpConnection.SERVICE_AGENT)
    {
      // use override value if valid
      if (serviceAgentAddr!=null && serviceAgentPort!=0)
      {
        Trace.trace(TRACE_F, "TcpConnection:getTcpConnectionParms: using override SA ip addr");
      }
      else {
        // use account management values
        Trace.trace(TRACE_F, "TcpConnection:getTcpConnectionParms: using non-override SA ip addr");

        servInfo = connInfo.getServerInfo("Server_SA");
        serviceAgentAddr = servInfo.getIpAddress();
        serviceAgentPort = servInfo.getPort();
      }
      
      try {
        connectionParms.add(new TcpConnectionParms(serviceAgentAddr, serviceAgentPort, serviceAgentTimeout));
        Trace.trace(TRACE_T, "<- TcpConnection.getTcpConnectionParms: SA ip addr added '" + 
                    serviceAgentAddr+":"+serviceAgentPort+"'");
	return;
      } catch (Exception e) {
        Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: exception loading SA ip addr '" + 
                    serviceAgentAddr+":"+serviceAgentPort+"'");
	Trace.trace(TRACE_F, e);
	// throw own exception out
        throw new HException("TcpConnection: no valid Service Agent addresses found");
      }
    }

    else if (destination == TcpConnection.SYSTEM_AUTHENTICATION) {
      
      // use override value if valid
      if (sasAddr!=null && sasPort!=0)
      {
        Trace.trace(TRACE_F, "TcpConnection:getTcpConnectionParms: using override SAS ip addr");
      }
      else {
        // use account management values
        Trace.trace(TRACE_F, "TcpConnection:getTcpConnectionParms: using non-override SAS ip addr");

        servInfo = connInfo.getServerInfo("Server_SAS");
        sasAddr = servInfo.getIpAddress();
        sasPort = servInfo.getPort();
      }
      
      try {
        connectionParms.add(new TcpConnectionParms(sasAddr, sasPort, sasTimeout));
        Trace.trace(TRACE_T, "<- TcpConnection.getTcpConnectionParms: SAS ip addr added '" + 
                    sasAddr+":"+sasPort+"'");
	return;
      } catch (Exception e) {
        Trace.trace(TRACE_F, "TcpConnection.getTcpConnectionParms: exception loading SAS ip addr '" + 
                    sasAddr+":"+sasPort+"'");
	Trace.trace(TRACE_F, e);
	// throw own exception out
        throw new HException("TcpConnection: no valid SAS addresses found");
      }
      
    }
    // other destinations (e.g. REMOTE_SUPPORT) are not supported
    else
    {
      // REMOTE_SUPPORT ends here, as does any other value that passed the constructor check.
      throw new HException("TcpConnection: invalid destination");
    }
  }

  // nothing to release
  protected void freeResources()
  {
    Trace.trace(TRACE_T, "-> freeResources() for path ");

    Trace.trace(TRACE_T, "<- freeResources() Ok ");
  }

  /**
   * Create a socket to the first working connection alternative.
   * Port 443 uses an SSL socket, others a plain socket.
   */
  private Socket establishConnection() throws java.io.IOException
  {
    Trace.trace(TRACE_T, "-> establishConnection()");

    Socket socket = null;

    // Process list of possible alternatives. If they are all tried and none succeeds
    // then throw exception to signal failure to caller
 
    Iterator i = connectionParms.iterator();
    // Alternatives are tried in list order, so the primary RETAIN address always comes before the
    // secondary. An alternative that has failed before but is still valid is tried again.
    while (i.hasNext()) {
      TcpConnectionParms parms = (TcpConnectionParms)i.next();

      // attempt to get a good socket to the current parms alternative until 
      // the expected number of tries has been reached

      Trace.trace(TRACE_F, "TcpConnection: attempting to get socket for " + 
                  parms.getAddress() + ":" + parms.getPort() + ". Tries completed=" + 
                  parms.getTries());

      // if alternative has already exhausted its tries, try next one
      if (!parms.isValid()) {
        Trace.trace(TRACE_F, "TcpConnection: no more tries for " + 
                    parms.getAddress() + ":" + parms.getPort());
        continue;
      }
      int retries = 0;

      boolean success = false;
      // Each alternative gets up to MAX_SOCKET_CONNECT_RETRIES socket attempts per call. With the
      // value 2, at most two attempts are made before the alternative is invalidated.
      while (retries < 
             TcpConnection.MAX_SOCKET_CONNECT_RETRIES && !success)
      {
        Trace.trace(TRACE_F, "TcpConnection: establishConnection: establishment tries=" + retries);

        retries++;

        // try creating a socket to the target address
        try {
          // The factory is chosen by port alone, whatever the destination, so any alternative on
          // 443 gets TLS and every other port gets a plain socket.
          if (parms.getPort() == 443) {
            socket = sslsf.createSocket(parms.getAddress(), parms.getPort());
          } else {
            socket = sf.createSocket(parms.getAddress(), parms.getPort());
          }

        }
        catch (IOException e) {
          Trace.trace(TRACE_T, "TcpConnection: Exception getting socket for " + parms +
                      ". Invalidating connection address.");
          Trace.trace(TRACE_T, e);
          success = false;
          try {
            if (socket != null)
              socket.close();
          } catch (Exception ie) {
            Trace.trace(TRACE_F, "TcpConnection: error closing failing socket");
          }
          continue;
        }

        // For an SSL socket get the session and check whether the cipher suite
        // is invalid. If the session or cipher suite is bad, close the socket
        // and try again.
        
        if (socket instanceof SSLSocket) {
          Trace.trace(TRACE_F, "TcpConnection: attempting to get session for SSLSocket");
          // getSession starts the handshake if none has run yet, so this call is where TLS setup
          // actually happens for a new socket.
          SSLSession session = ((SSLSocket) socket).getSession();
          if (session == null) {
            Trace.trace(TRACE_F, "TcpConnection: null SSLSession");
            success = false;
            try {
              if (socket != null)
                socket.close();
            } catch (Exception ie) {
              Trace.trace(TRACE_F, "TcpConnection: error closing failing socket");
            }
            continue;
          }
          String cipherSuite = session.getCipherSuite();
          Trace.trace(TRACE_F, "TcpConnection: establish SSL: cipher suite=" + cipherSuite);
          // A failed handshake does not throw from getSession; the session comes back carrying
          // this null cipher suite instead, so the name is the only sign that the SSL link is
          // unusable.
          if (cipherSuite.equals(INVALID_CIPHER_SUITE)) {
            //try closing the socket, and continue
            success = false;
            try {
              if (socket != null)
                socket.close();
            } catch (Exception ie) {
              Trace.trace(TRACE_F, "TcpConnection: error closing failing socket");
            }
	    continue;
          }
        }

        success = true;
      }
      
      // if the socket or ssl session could not be established using the 
      // current alternative then invalidate the current alternative and move on
      
      if (!success) {
        // invalidate
        parms.setStatus(false);
        continue;
      }
      
      // made it!
      currentParm = parms;
      currentSocket = socket;
      
      // Set the socket timeout value, if specified, to something other than infinite (0).
      int timeout = currentParm.getTimeout();
      // setSoTimeout takes milliseconds, so a configured timeout of 30000 makes reads give up
      // after 30 seconds. Zero leaves reads blocking indefinitely.
      if (timeout != 0)
        socket.setSoTimeout(timeout);

      Trace.trace(TRACE_T, "<- establishConnection() Ok with timeout=" + socket.getSoTimeout());

      return socket;
    }
    // didnt return from loop so couldnt get connection

    Trace.trace(TRACE_T, "<- establishConnectionk() EXC: All connection alternatives failed");
    throw new IOException("Could not establish connection; all alternatives failed");
  }

  protected void terminateConnection()
  {
    Trace.trace(TRACE_T, "-> terminateConnection() for " + currentParm);

    // Errors on close are ignored. The socket reference is cleared either way, so a second call
    // does nothing.
    if (currentSocket != null)
    {
      try
      {
        currentSocket.close();
      } catch (java.io.IOException e) {}
    }
    currentSocket = null;

    Trace.trace(TRACE_T, "<- terminateConnection() Ok");
  }

  public boolean isHighPerformance()
  {
      return highPerformance;
  }
  
  public void setHighPerformance(boolean value)
  {
    highPerformance = value;
  }

  public static SSLSocketFactory getSSLSocketWithDefaultKeystore()
  {
      //try to get using default keystore. If problem with that use the
      //default socket factory.
      Trace.trace(TRACE_F, "TcpConnection:getSSLSocketWithDefaultKeystore for"
              + DEFAULT_KEYSTORE_NAME);
      return getSSLSocketWithKeystore(DEFAULT_KEYSTORE_NAME, DEFAULT_KEYSTORE_PASSWORD);
      
  }
  public static SSLSocketFactory getSSLSocketWithKeystore(String keystoreName, String password)
  {
      // if password was specified, convert to char[]

      char[] passchars = null;
      // A null password is passed through as a null char array to both the keystore load and the
      // key manager initialisation.
      if (password != null)
            passchars = password.toCharArray();

      SSLContext context;
      KeyStore ks;
      try
      {
          Trace.trace(TRACE_T, "-> TcpConnection::getSSLSocketWithKeystore()");
          // get the keystore object
          ks = KeyStore.getInstance(KeyStore.getDefaultType());

          Trace.trace(TRACE_F, "TcpConnection::getSSLSocketWithKeystore()"
                  + " loading keystore '" + keystoreName + "'");


          // load it
          FileInputStream ksIn = new FileInputStream(keystoreName);
          try
          {
              ks.load(ksIn, passchars);
          }
          finally
          {
              try { ksIn.close(); } catch (IOException ce) {}
          }


          Trace.trace(TRACE_F, "TcpConnection::getSSLSocketWithKeystore()"
                  + " getting KeyManagerFactory instance");
          KeyManagerFactory kmFactory =
                  KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

          Trace.trace(TRACE_F, "TcpConnection::getSSLSocketWithKeystore()"
                  + " initializing KeyManagerFactory with keystore");
          // initialize with our keystore. same one is used as trust store
          kmFactory.init(ks, passchars);
          Trace.trace(TRACE_F, " TcpConnection::getSSLSocketWithKeystore()"
                  + " getting SSLContext instance");
          context = SSLContext.getInstance("TLS");
          Trace.trace(TRACE_F, "TcpConnection::getSSLSocketWithKeystore()"
                  + " get TrustManagerFactory instance");
          TrustManagerFactory tmFactory =
                  TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
          Trace.trace(TRACE_F, "TcpConnection::getSSLSocketWithKeystore()"
                  + " initializing Trust Manager Factory with Keystore");
          tmFactory.init(ks);

          Trace.trace(TRACE_F, " TcpConnection::getSSLSocketWithKeystore()"
                  + " initializing SSLContext with keystore and trust managers");
          context.init(kmFactory.getKeyManagers(), tmFactory.getTrustManagers(), null);
          Trace.trace(TRACE_F, " TcpConnection::getSSLSocketWithKeystore()"
                  + " getting SSLSocket from SSLContext");
          return context.getSocketFactory();

      }
      catch (Exception e)
      {
          Trace.trace(TRACE_F, "TcpConnection::getSSLSocketWithKeystore()"
                  + " exception caught");
          Trace.trace(TRACE_F, e);
          // fall thru
      }
      // we only get to here if there is a problem. 
      Trace.trace(TRACE_F, "TcpConnection:: must use default socket factory");
      // Any failure above, including a missing keystore file, falls back to the JVM default SSL
      // factory and its default trust settings instead of failing.
      return (SSLSocketFactory) SSLSocketFactory.getDefault();
      
  }
  
}
