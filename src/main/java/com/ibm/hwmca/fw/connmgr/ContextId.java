package com.ibm.hwmca.fw.connmgr;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The id of a user context kept by a connection server; a client sends it back to
 * reach the same context on later connections.
 */
public class ContextId implements Serializable {

    private byte[] _bytes;

    public ContextId(byte[] bytes) {
        _bytes = bytes.clone();
    }

    public byte[] getBytes() {
        return _bytes.clone();
    }

    public boolean equals(Object o) {
        return (o instanceof ContextId) && Arrays.equals(_bytes, ((ContextId) o)._bytes);
    }

    public int hashCode() {
        return Arrays.hashCode(_bytes);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("ContextId(");
        for (int i = 0; i < _bytes.length; i++) {
            sb.append(Integer.toHexString((_bytes[i] & 0xff) | 0x100).substring(1));
        }
        return sb.append(')').toString();
    }
}
