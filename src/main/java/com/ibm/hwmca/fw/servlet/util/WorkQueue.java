package com.ibm.hwmca.fw.servlet.util;

import java.util.LinkedList;

/**
 * This class manages a queue of work elements.
 * Elements can be added to the end or the front of the queue and
 * are pulled from the front, optionally waiting for an element to appear.
 * The queue can be invalidated, which wakes up a waiting puller.
 */
public class WorkQueue {

    private LinkedList _list;
    private boolean _valid;

    /**
     * Default Constructor.   The queue is valid by default.
     */
    public WorkQueue() {
        _list = new LinkedList();
        _valid = true;
    }

    /**
     * This method invalidates the Work queue and wakes up a waiting puller.
     */
    public synchronized void invalidate() {
        // notify wakes only one waiting thread. Invalidation does not stop push or pull; only
        // isValid reports it.
        this._valid = false;
        notify();
    }
    /*
    * Returns the queue's validity
    * @return boolean indicating queue is still valid
    */
    public synchronized boolean isValid() {
        return _valid;
    }
    /*
     * Return the size of the queue
     * @return # of queued elements
     */
    public synchronized int size() {
        return _list.size();
    }
    /*
     * Adds an element to the end of the queue and wakes up a waiting puller.
     */
    protected synchronized void push(Object element) {
        _list.addLast(element);
        notify();
    }

    /*
     * Adds an element to the front of the queue and wakes up a waiting puller.
     */
    protected synchronized void pushToFront(Object element) {
        // The element becomes the next one pulled, ahead of older ones.
        _list.addFirst(element);
        notify();
    }
    /*
     * Returns the next element in the queue or null if no element.
     * @return null or the next element in the queue
     */
     synchronized public Object pull() {
        Object element = null;
        if (this.size() > 0) {
            element = _list.removeFirst();
        }
        return element;
     }
     /*
      * Wait the specified time for something to appear.
      * NOTE: if there is already an element, the pull occurs
      * immediately and there is no wait
      * @return null or the next element in the queue
      */
     synchronized public Object pull(int msecs) throws InterruptedException {
         Object element = null;
         if (this.size() == 0) {
             // Waits at most once: a push, an invalidate or the timeout ends it, and null is
             // returned if the queue is still empty. wait(0) has no timeout, and a negative value
             // throws IllegalArgumentException.
             this.wait(msecs);
         }
         if (this.size() > 0) {
             element = _list.removeFirst();
         }
         return element;
      }

} // end class WorkQueue
