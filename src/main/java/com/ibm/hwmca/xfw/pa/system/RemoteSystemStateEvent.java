/*
 * Carries which remote system changed and how; RemoteSystemManager passes itself as source and the
 * state "Add" or "Remove".
 */
package com.ibm.hwmca.xfw.pa.system;

import java.util.EventObject;

/**
 * A remote system came ("Add") or went ("Remove").
 */
public class RemoteSystemStateEvent extends EventObject {

    private RemoteSystem remoteSystem;
    private String state;

    public RemoteSystemStateEvent(Object source, RemoteSystem remoteSystem, String state) {
        super(source);
        this.remoteSystem = remoteSystem;
        // The state is kept as given, without any check.
        this.state = state;
    }

    public RemoteSystem getRemoteSystem() {
        return remoteSystem;
    }

    public String getState() {
        return state;
    }
}
