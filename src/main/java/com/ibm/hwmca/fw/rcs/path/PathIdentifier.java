package com.ibm.hwmca.fw.rcs.path;

/**
 * Names one path in the path manager's queues and listener calls, and tells its current state.
 */
public class PathIdentifier {

    private final RcsPath path;

    public PathIdentifier(RcsPath path) {
        this.path = path;
    }

    public PathState getState() {
        return path.getState();
    }

    public String toString() {
        return "PathIdentifier[" + path.getPathId() + "]";
    }
}
