/*
 * Both ends of a plain-socket check use the same inherited data streams, which the constructor
 * must set up first. verify, on the client, writes a flag saying whether the token is a context id
 * or a user id, then the token and the password as byte arrays, and reads one boolean answer.
 * authenticateClient, on the server, reads those three items in the same order and writes the
 * answer. On the server, a context id is accepted only if the context keeper knows it and the
 * context has a user id.
 */
package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**
 * Authenticates a plain socket to the user port of this machine's own connection server:
 * the client sends the token (user id or context id) with its password, the server answers
 * whether they match.
 */
public class HMCLocalAuthenticator extends Authenticator implements ConnectionConstants {

    private String _userName = null;
    private UserContext _context = null;

    public HMCLocalAuthenticator(Socket socket) throws IOException {
        super(socket);
        output = new DataOutputStream(socket.getOutputStream());
        input = new DataInputStream(socket.getInputStream());
    }

    public String getUserName() {
        return _userName;
    }

    public UserContext getContext() {
        return _context;
    }

    /**
     * A context is checked against the fixed CONTEXT_PASSWORD, which is the same password the
     * server side expects for any known context.
     */
    public boolean verifyContext(ContextId context) throws HException, IOException {
        return verify(true, context.getBytes(), CONTEXT_PASSWORD);
    }

    public boolean verifyUseridAndPassword(String userid, byte[] password) throws HException, IOException {
        _userName = userid;
        return verify(false, userid.getBytes("UTF-8"), password);
    }

    private boolean verify(boolean contextVerify, byte[] userToken, byte[] password) throws IOException {
        output.writeBoolean(contextVerify);
        writeByteArray(userToken);
        writeByteArray(password);
        output.flush();
        return input.readBoolean();
    }

    public boolean authenticateClient(GateKeeper gateKeeper, ContextKeeper ctxtKeeper)
            throws HException, IOException, InvalidPasswordException {
        boolean contextVerify = input.readBoolean();
        byte[] userToken = readByteArray();
        byte[] inPassword = readByteArray();
        byte[] password = null;
        if (contextVerify) {
            _context = ctxtKeeper.getContext(new ContextId(userToken));
            if (_context != null && (_userName = _context.getUserid()) != null) {
                password = CONTEXT_PASSWORD;
            }
        } else {
            _userName = new String(userToken, "UTF-8");
            password = gateKeeper.getPassword(_userName);
        }
        // A null password (unknown user, unknown context or a context without a user id) refuses
        // the client. The false answer is written before the exception so that the client's
        // readBoolean gets its reply.
        boolean ok = password != null && Arrays.equals(password, inPassword);
        output.writeBoolean(ok);
        output.flush();
        if (!ok) {
            Trace.trace(TRACE_MASKF, "HMCLocalAuthenticator.authenticateClient:  refused " + _userName);
            throw new InvalidPasswordException(_userName);
        }
        return true;
    }
}
