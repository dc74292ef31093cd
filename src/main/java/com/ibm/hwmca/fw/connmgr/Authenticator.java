package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Authenticates one socket: the client side proves a user id and password (or a context id),
 * the server side checks them against its gate keeper (or context keeper).
 */
public abstract class Authenticator {

    /** Looks up the password of a user id on the server. */
    public interface GateKeeper {
        public byte[] getPassword(String userid) throws HException;
    }

    /** Finds the user context kept under a context id on the server. */
    public interface ContextKeeper {
        public UserContext getContext(ContextId id);
    }

    protected Socket socket;
    protected DataInputStream input;
    protected DataOutputStream output;

    protected Authenticator(Socket socket) {
        this.socket = socket;
    }

    public abstract String getUserName();

    public abstract UserContext getContext();

    public abstract boolean verifyContext(ContextId context) throws HException, IOException;

    public abstract boolean verifyUseridAndPassword(String userid, byte[] password) throws HException, IOException;

    public abstract boolean authenticateClient(GateKeeper gateKeeper, ContextKeeper ctxtKeeper)
            throws HException, IOException, InvalidPasswordException;

    protected byte[] readByteArray() throws IOException {
        int remaining = input.readInt();
        if (remaining < 0) {
            throw new IOException("Invalid byte array length: " + remaining);
        }
        byte[] chunk = new byte[Math.min(remaining, 8192)];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk.length);
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            input.readFully(chunk, 0, n);
            bytes.write(chunk, 0, n);
            remaining -= n;
        }
        return bytes.toByteArray();
    }

    protected void writeByteArray(byte[] bytes) throws IOException {
        output.writeInt(bytes.length);
        output.write(bytes);
    }
}
