package com.ibm.hwmca.fw.connserv;

/**
 * A communication path with its life: new (0), resources allocated and available (2), link
 * opened (4). open and close drive the steps that a kind of path implements; a step that fails
 * is undone and leaves the path where it was.
 */
public abstract class CommPath {

    public static final int STATE_NEW = 0;
    public static final int STATE_AVAILABLE = 2;
    public static final int STATE_OPENED = 4;

    private static int nextId = 1;

    private int id;
    private int priority;
    private PathRequestInfo requestInfo;
    private int state = STATE_NEW;

    public CommPath(int priority, PathRequestInfo requestInfo) throws IllegalArgumentException {
        if (requestInfo == null) {
            throw new IllegalArgumentException("Null path request information");
        }
        synchronized (CommPath.class) {
            id = nextId++;
        }
        this.priority = priority;
        this.requestInfo = requestInfo;
    }

    public int getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public synchronized int getState() {
        return state;
    }

    /** Allocates the path's resources if needed, then opens its link. */
    public synchronized void open() throws ConnServException {
        if (state == STATE_NEW) {
            try {
                allocateResources();
            } catch (ConnServException e) {
                cancelAllocateResources();
                throw e;
            }
            state = STATE_AVAILABLE;
        }
        if (state == STATE_AVAILABLE) {
            try {
                establishLink();
            } catch (ConnServException e) {
                cancelEstablishLink();
                throw e;
            }
            state = STATE_OPENED;
        }
    }

    /** Closes the link and frees the path's resources. */
    public synchronized void close() throws ConnServException {
        if (state == STATE_OPENED) {
            terminateLink();
            state = STATE_AVAILABLE;
        }
        if (state == STATE_AVAILABLE) {
            freeResources();
            state = STATE_NEW;
        }
    }

    protected abstract void allocateResources() throws ConnServException;

    protected abstract void freeResources() throws ConnServException;

    protected abstract void cancelAllocateResources() throws ConnServException;

    protected abstract void establishLink() throws ConnServException;

    protected abstract void terminateLink() throws ConnServException;

    protected abstract void cancelEstablishLink() throws ConnServException;

    public String toString() {
        return getClass().getName() + "[#" + id + ", priority=" + priority + ", state=" + state + ", " + requestInfo + "]";
    }
}
