/*
 * Seven path states as constant objects. The private constructor allows no other instances, so
 * states can be compared by identity, and toString returns the name that InvalidStateException
 * puts in its message.
 */
package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * The states a path passes through in the path manager's queues (see RcsPath).
 */
public final class PathState {

    public static final PathState READY = new PathState("READY");
    public static final PathState QUEUED = new PathState("QUEUED");
    public static final PathState WAITING = new PathState("WAITING");
    public static final PathState OPENING = new PathState("OPENING");
    public static final PathState ACTIVE = new PathState("ACTIVE");
    public static final PathState CLOSING = new PathState("CLOSING");
    public static final PathState CANCELLED = new PathState("CANCELLED");

    private final String name;

    private PathState(String name) {
        this.name = name;
    }

    /**
     * Wraps the state's name in a new LocalizableText on each call.
     */
    public LocalizableText getDescription() {
        return new LocalizableText(name);
    }

    public String toString() {
        return name;
    }
}
