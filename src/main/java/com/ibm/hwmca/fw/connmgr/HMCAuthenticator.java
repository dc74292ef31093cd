package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.StringUtils;
import com.ibm.hwmca.fw.util.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

public class HMCAuthenticator 
extends Authenticator
implements ConnectionConstants 
{
    /* ============================================================================================
     *  STATIC FIELDS 
     * ============================================================================================ */
    public static final String THIS_CLASS = "HMCAuthenticator"; 
    public static final String PROTOCOL_VERSION = new String("HMC 1.00"); 

    private static SecureRandom SECURE_RANDOM = null;
    /** Return an array of random bytes of the given size. */
    private static byte[] getRandomBytes(int arraySize)
    throws HException 
    {
        if (SECURE_RANDOM == null)
        {
            SECURE_RANDOM = HMCAuthenticator.getRandomGenerator();
        }
        byte[] randomBytes = new byte[arraySize];
        SECURE_RANDOM.nextBytes(randomBytes);
        return randomBytes;
    }

    /* ============================================================================================
	 *  STATIC METHODS
	 * ============================================================================================ */
    static String[] ANON_SUITES = null;
    /**
     * Restrict a socket to Anonymous cipher suites only.
     */
    static void enableOnlyAnonSuites(SSLSocket s)
    {
        if (ANON_SUITES == null)
        {
            ANON_SUITES = StringUtils.getMatches("anon", s.getSupportedCipherSuites() );
        }
        s.setEnabledCipherSuites(ANON_SUITES);
    }


    
    /**
     * Return a SHA1PRNG generator; if that is unavailable, retry up to 10 times with
     * IBMSecureRandom from IBMJCE, pausing between attempts.
     */
    public static SecureRandom getRandomGenerator()
    throws HException 
    {
        SecureRandom randomGenerator;
        Trace.trace("HSSLCONF", "--> HMCAuthenticator.getRandomGenerator:  ");
        try
        {
            randomGenerator = SecureRandom.getInstance("SHA1PRNG");
        }
        catch ( Exception e1)
        {
            int attempts = 1;
            final int MAX_ATTEMPTS = 10;
            final int RETRY_DELAY_MILLIS = 1000;
            while (attempts <= MAX_ATTEMPTS)
            {
                try
                {
                    try
                    {
                        Trace.trace("HSSLCONF", "HMCAuthenticator.getRandomGenerator:  attempting with IBMSecureRandom and IBMJCE");
                        randomGenerator = SecureRandom.getInstance("IBMSecureRandom", "IBMJCE");
                        
                        if (attempts > 1)
                        {
                            String message = new StringBuffer().append("Got a random generator on retry ").append(attempts).toString();
                            Trace.trace("HSSLCONF", new StringBuffer().append("HMCAuthenticator.getRandomGenerator:  ").append(message).toString());
                        }
                        return randomGenerator;
                    }
                    catch (NoSuchProviderException ex)
                    {
                        String message = new StringBuffer().append("Error creating random number generator: ").append(ex).toString();
                        throw new HException(message);
                    }
                    catch (NoSuchAlgorithmException ex)
                    {
                        String message = new StringBuffer().append("Error creating random number generator: ").append(ex).toString();
                        throw new HException(message);
                    }
                }
                catch (Throwable t)
                {
                    Trace.trace("HSSLCONF", new StringBuffer().append("HMCAuthenticator.getRandomGenerator:  failed on attempt ").append(attempts).toString(), t);
                    Trace.trace("HSSLCONF", "HMCAuthenticator.getRandomGenerator:  pausing for 1 second");
                    try 
                    {
                        Thread.sleep(RETRY_DELAY_MILLIS);
                    }
                    catch (Exception e) {}
                    attempts++;
                }
            }
            throw new HException("Error creating random number generator, even after 10 retries!");
        }
        Trace.trace("HSSLCONF", "<-- HMCAuthenticator.getRandomGenerator:  ");
        return randomGenerator;
    }


    /* ============================================================================================
     *  INSTANCE FIELDS 
     * ============================================================================================ */
    private String _userName = null;
    private UserContext _context = null;

    /** The random nonce used by this authenticator for its challenge/response operations. */
    private byte[] _randomBytes;


    /* ============================================================================================
     *  CONSTRUCTORS 
     * ============================================================================================ */
    /**
     * Create an authenticator for the given socket.
     * 
     * @param socketArg is the socket connection to authenticate.
     */
    public HMCAuthenticator( Socket socketArg )
    throws IOException, HException 
    {
        super(socketArg);
        Trace.trace("HSSLCONT", new StringBuffer().append("HMCAuthenticator.java.HMCAuthenticator:  socket is ").append(socketArg).toString());
        this._randomBytes = getRandomBytes(16);
    }


    /* ============================================================================================
     *  GETTERS / SETTERS 
     * ============================================================================================ */
    public String getUserName()
    {
        return this._userName;
    }

    public UserContext getContext() 
    {
        return this._context;
    }
    
    
    /* ============================================================================================
     *  INTERFACE IMPLEMENTATION
     * ============================================================================================ */
    public boolean verifyContext(ContextId context) 
    throws HException, IOException
    {
        Trace.trace("HSSLCONF", new StringBuffer().append("--> HMCAuthenticator.verifyContext:  for context ").append(context).toString());
        boolean result = false;
        try
        {
            result = verifyConnectionToServer(context.getBytes(), ConnectionConstants.CONTEXT_PASSWORD, true);
        }
        catch (InvalidPasswordException e)
        {
            final String message = new StringBuffer().append("Server failed to authenticate itself for context id \"").append(context).append("\".").toString();
            throw new HException(message);
        }
        Trace.trace("HSSLCONF", new StringBuffer().append("<-- HMCAuthenticator.verifyContext:  returning ").append(result) .toString());
        return result;
    }


    public boolean verifyUseridAndPassword(String userid, byte[] password)
    throws HException, IOException 
    {
        Trace.trace("HSSLCONT", new StringBuffer().append("--> HMCAuthenticator.java.verifyUseridAndPassword:  user=").append(userid).toString());
        this._userName = userid;
        boolean result = false;
        try
        {
            result = verifyConnectionToServer(userid.getBytes("UTF-8"), password, false);
        }
        catch (InvalidPasswordException e)
        {
            final String message = new StringBuffer().append("Server failed to authenticate itself for user \"").append(userid).append("\".").toString();
            throw new HException(message);
        }
        Trace.trace("HSSLCONF", new StringBuffer().append("<-- HMCAuthenticator.verifyUseridAndPassword:  returning ").append(result).toString());
        return result;
    }
    
    
    private boolean verifyConnectionToServer(final byte[] userToken, final byte[] password, boolean contextVerify)
    throws InvalidPasswordException, HException, IOException 
    {
        Trace.trace("HSSLCONF", "--> HMCAuthenticator.verifyConnectionToServer");
        enableOnlyAnonSuites((SSLSocket)socket);
        output = new DataOutputStream(socket.getOutputStream());
        input = new DataInputStream(socket.getInputStream());

        final byte[] clientNonce = this._randomBytes;

        final String protocolVersion = input.readUTF();
        if ( !protocolVersion.equals(PROTOCOL_VERSION) )
        {
            output.writeBoolean(Boolean.FALSE.booleanValue());
            throw new IllegalStateException(new StringBuffer().append("Invalid authentication protocol:  ").append(protocolVersion).toString() );
        }
        output.writeBoolean(Boolean.TRUE.booleanValue());

        // read the random byte array:
        final byte[] srvrNonce = readByteArray();

        // initialize a digest:
        MessageDigest digester;
        try
        {
            digester = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new HException(new StringBuffer().append("Error creating message digestor: ").append(e).toString());
        }

        // digest the server's nonce, then the user token, then the password:
        digester.update(srvrNonce);
        digester.update(userToken);
        digester.update(password);
        byte[] hashed = digester.digest();

        // send to the server:
        // 1.  the client's nonce
        // 2.  whether doing a context verification or a userid/password verification
        // 3.  the user token (context ID or userid) to be validated
        // 4.  the hash of the server's nonce, user token and password

        writeByteArray(clientNonce);
        output.writeBoolean(contextVerify);
        writeByteArray(userToken);
        writeByteArray(hashed);
        output.flush();

        // 5.  boolean indication as to whether or not the server authenticated the client.
        // if false, return with false condition.
        boolean authenticateClient = input.readBoolean();
        if (!authenticateClient)
        {
            return false;
        }

        // get the server's authentication hash:
        // 6.  read the array of bytes representing the server's hash of the client's nonce
        final byte[] srvrHashedNonce = readByteArray();

        // the digest was reset by digest(); now hash the clientNonce:
        digester.update(clientNonce);
        digester.update(userToken);
        digester.update(password);
        hashed = digester.digest();

        // if !match, we're out
        if ( !Arrays.equals(srvrHashedNonce, hashed) )
        {
            output.writeBoolean(Boolean.FALSE.booleanValue());
            output.flush();
            throw new InvalidPasswordException();
        }

        // tell the server that we accept it
        // 7. acknowledge the server's response by returning true
        output.writeBoolean(Boolean.TRUE.booleanValue());

        Trace.trace("HSSLCONF", "<-- HMCAuthenticator.verifyConnectionToServer:  ");
        Trace.trace("HSSLCONF", "<-- HMCAuthenticator.verifyConnectionToServer:  returning true");
        return true;
    }


    /**
     * <p>Authenticate the client.</p>
     * <ol>
     * <li>Server sends its protocol version; client confirms it can handle it.</li>
     * <li>Server sends its random nonce to the client.</li>
     * <li>Client sends its own nonce, a context-verify flag, the user token (context ID or userid)
     * and a SHA-1 hash of the server's nonce, the user token and the password.</li>
     * <li>Server looks up the password for the token, computes the same hash and compares.  If they
     * differ, it sends false and fails.</li>
     * <li>Server sends true, then a SHA-1 hash of the client's nonce, the user token and the password.</li>
     * <li>Client confirms whether it accepts the server's hash.</li>
     * </ol>
     *
     * @return true if the client was authenticated; otherwise an InvalidPasswordException is thrown.
     * @prereq  socket has already been opened by the client.
     */
    public boolean authenticateClient(final GateKeeper gateKeeper, ContextKeeper ctxtKeeper)
    throws HException, IOException, 
    InvalidPasswordException 
    {
        Trace.trace("HSSLCONT", new StringBuffer().append("--> HMCAuthenticator.java.authenticateClient:  ").toString());
        output = new DataOutputStream( socket.getOutputStream() );
        input = new DataInputStream( socket.getInputStream() );

        // Ask the client which version they're running:
        // 1.  send string indicating protocol
        output.writeUTF( PROTOCOL_VERSION );
        // 2.  confirm whether we can support
        boolean canAuthenticate = input.readBoolean();
        if ( !canAuthenticate )
        {
            throw new IllegalStateException(new StringBuffer().append("Client is not prepared to handle:  ").append(PROTOCOL_VERSION).toString() );
        }

        // send the server's random nonce out:
        Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  got random generator");
        final byte[] srvrNonce = this._randomBytes;
        Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  get nextBytes from random generator");

        writeByteArray(srvrNonce);
        output.flush();
        Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  wrote server nonce to client");


        // hope to find a client response:
        // 1 byte array of random data
        final byte[] clientNonce = readByteArray();
        // 2 boolean indicated whether we're doing context verify or not
        final boolean contextVerify = input.readBoolean();
        // 3 the token (context ID or userid) for verification
        final byte[] userToken = readByteArray();
        // 4 a hash of servers nonce + userToken + password, determined below
        final byte[] inClientHalf1 = readByteArray();
        Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  read client's hashed message");

        // determine what password we're going to use:
        byte[] password = null;
        if (contextVerify)
        {
            Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  performing context verify");
            _context = ctxtKeeper.getContext(new ContextId(userToken));
            if (_context != null)
            {
                _userName = _context.getUserid();
                if (_userName != null)
                {
                    password = ConnectionConstants.CONTEXT_PASSWORD;
                }
            }
        }
        else
        {
            Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  performing userid/password verify");
            _userName = new String(userToken, "UTF-8");
            password = gateKeeper.getPassword(_userName);
        }
        if (password == null)
        {
            Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  throwing invalid password exception");
            output.writeBoolean(Boolean.FALSE.booleanValue());
            output.flush();
            throw new InvalidPasswordException(_userName);
        }


        // initialize a digest:
        MessageDigest digester;
        try
        {
            digester = MessageDigest.getInstance("SHA-1");
            Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  got new digestor");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new HException(new StringBuffer().append("Error creating message digestor: ").append(e).toString());
        }

        // digest the random bytes, then the user token, then the password:
        digester.update( srvrNonce );
        digester.update( userToken );
        digester.update( password );
        byte[] hashed = digester.digest();
        Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  updated digestor");

        // compare bytes, quit if different
        if ( !Arrays.equals(inClientHalf1, hashed) )
        {
            Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  hashed messages disagree");
            output.writeBoolean(Boolean.FALSE.booleanValue());
            output.flush();
            throw new InvalidPasswordException(_userName);
        }

        // send confirmation:
        output.writeBoolean(Boolean.TRUE.booleanValue());


        // the digest was reset by digest(); now hash the clientNonce:
        digester.update(clientNonce);
        digester.update(userToken);
        digester.update(password);
        hashed = digester.digest();
        Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  performed 2nd digest");

        // send results:
        writeByteArray(hashed);
        output.flush();
        Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  wrote 2nd hashed message to client");

        // get back results:
        final boolean verified = input.readBoolean();
        if (!verified)
        {
            Trace.trace("HSSLCONF", "HMCAuthenticator.authenticateClient:  read boolean message from client");
            throw new InvalidPasswordException(_userName);
        }

        Trace.trace("HSSLCONT", new StringBuffer().append("<-- HMCAuthenticator.java.authenticateClient:  server authenticated client ").append(_userName).toString());
        Trace.trace("HSSLCONF", new StringBuffer().append("<-- HMCAuthenticator.authenticateClient:  returning ").append(_userName).toString());
        return true;
    }


/* ============================================================================================
  toString */

    public String toString()
    {
        return new StringBuffer().append("HMCAuthenticator( version = ").append(PROTOCOL_VERSION).append(", address = ").append(socket.getInetAddress()).append(", port = ").append(socket.getPort()).append(" )").toString();
    }

}
