package com.ibm.hwmca.fw.rcs.path;

/**
 * The events the path manager sends to a path: it may open now, its link is open, it was cancelled.
 */
public final class PathEvent {

    public static final PathEvent READY = new PathEvent("READY");
    public static final PathEvent OPENED = new PathEvent("OPENED");
    public static final PathEvent CANCELLED = new PathEvent("CANCELLED");

    private final String name;

    private PathEvent(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
