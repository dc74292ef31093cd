package com.ibm.hwmca.fw.rcs.path;

/**
 * The queue a path waits in: high priority paths are let through before low ones.
 */
public final class PathPriority {

    public static final PathPriority LOW = new PathPriority("LOW");
    public static final PathPriority HIGH = new PathPriority("HIGH");

    private final String name;

    private PathPriority(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
