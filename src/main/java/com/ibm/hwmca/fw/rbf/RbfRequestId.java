package com.ibm.hwmca.fw.rbf;

import java.io.Serializable;
import java.util.UUID;

/**
 * The identity of a request, the same on the machine that submits it and on the one that
 * handles it.
 */
public final class RbfRequestId implements Serializable {

    private final String id;

    public RbfRequestId() {
        id = UUID.randomUUID().toString();
    }

    public boolean equals(Object o) {
        return (o instanceof RbfRequestId) && id.equals(((RbfRequestId) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return "RbfRequestId[" + id + "]";
    }
}
