package com.ibm.hwmca.fw.servlet.pmod.util;

/**
 * A re-entrant lock over the transactions on a panel model (parsing, rendering, serializing,
 * driving events). The holder may yield it to a friend thread, which then holds it until it
 * releases it; the lock then returns to the thread that yielded. A revoke takes the lock from its
 * holder whatever its count.
 */
public class TransactionLock {

    private Thread holder = null;
    private int holdCount = 0;
    /** Holders that yielded, with their counts, waiting to get the lock back. */
    private final java.util.LinkedList yielded = new java.util.LinkedList();

    public synchronized void obtainTransactionLock() {
        Thread me = Thread.currentThread();
        if (holder == me) {
            holdCount++;
            return;
        }
        while (holder != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                // keep waiting, the lock is only given up by its holder
            }
        }
        holder = me;
        holdCount = 1;
    }

    /**
     * Gives up one hold. A thread that does not hold the lock changes nothing.
     */
    public synchronized void releaseTransactionLock() {
        if (holder != Thread.currentThread())
            return;
        if (--holdCount > 0)
            return;
        handBack();
    }

    /**
     * Passes the lock, with its count, to the friend thread. The calling thread must hold it; it
     * gets it back when the friend releases it.
     */
    public synchronized void yieldTransactionLock(Thread friend) {
        if (holder != Thread.currentThread() || friend == null || friend == holder)
            return;
        yielded.addFirst(new Object[] { holder, new Integer(holdCount) });
        holder = friend;
        holdCount = 1;
        notifyAll();
    }

    /**
     * Takes the lock from whoever holds it.
     */
    public synchronized void revokeTransactionLock() {
        yielded.clear();
        holder = null;
        holdCount = 0;
        notifyAll();
    }

    public synchronized boolean isTransactionLockHolder(Thread thread) {
        return holder == thread;
    }

    private void handBack() {
        if (yielded.isEmpty()) {
            holder = null;
            holdCount = 0;
        } else {
            Object[] previous = (Object[]) yielded.removeFirst();
            holder = (Thread) previous[0];
            holdCount = ((Integer) previous[1]).intValue();
        }
        notifyAll();
    }
}
