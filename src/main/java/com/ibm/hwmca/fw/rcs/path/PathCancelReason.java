/*
 * Five cancel reasons as constant objects. Because the constructor is private, no other instances
 * can exist, so reasons can be compared with ==, and toString returns the name.
 */
package com.ibm.hwmca.fw.rcs.path;

/**
 * Why a path was cancelled.
 */
public final class PathCancelReason {

    public static final PathCancelReason APPLICATION = new PathCancelReason("APPLICATION");
    public static final PathCancelReason USER = new PathCancelReason("USER");
    public static final PathCancelReason LINK = new PathCancelReason("LINK");
    public static final PathCancelReason SHUTDOWN = new PathCancelReason("SHUTDOWN");
    public static final PathCancelReason ERROR = new PathCancelReason("ERROR");

    private final String name;

    private PathCancelReason(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
