/*
 * Identifies a request kind by implementation, type name and version. It is the key under which
 * handlers are registered and from which their FCS service is named, so equality and hash code
 * cover all three fields.
 */
package com.ibm.hwmca.fw.rbf;

import java.io.Serializable;

/**
 * The kind of a request: the implementation that defines it, its type name and version.
 * Handlers register for one request type.
 */
public final class RbfRequestType implements Serializable {

    private final String implementation;
    private final String type;
    private final int version;

    public RbfRequestType(String implementation, String type, int version) {
        // Rejecting null here lets equals, hashCode and toString dereference both strings without
        // checks.
        if (implementation == null || type == null) {
            throw new IllegalArgumentException("Null implementation or type");
        }
        this.implementation = implementation;
        this.type = type;
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean equals(Object o) {
        if (!(o instanceof RbfRequestType)) {
            return false;
        }
        RbfRequestType t = (RbfRequestType) o;
        return implementation.equals(t.implementation) && type.equals(t.type) && version == t.version;
    }

    public int hashCode() {
        // XOR of the three parts; equal types give equal hashes, as equals requires.
        return implementation.hashCode() ^ type.hashCode() ^ version;
    }

    public String toString() {
        return implementation + "/" + type + "/" + version;
    }
}
