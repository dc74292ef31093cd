/*
 * One instance, created when the class loads, holds the reservation keys and the listeners. Each
 * of these two collections is guarded by its own lock. force() takes the two locks one after the
 * other, never both at once, and calls the listeners with no lock held.
 */
package com.ibm.hwmca.fw.remres;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the reservations the console holds, by key, and tells its listeners of their changes.
 */
public class ReservationManager
{
    /**
     * Created eagerly, so getReservationManager needs no locking.
     */
    private static final ReservationManager reservationManager = new ReservationManager();

    /**
     * Keeps the keys in insertion order and holds each key at most once.
     */
    private final Set reservations = new LinkedHashSet();
    private final List listeners = new ArrayList();

    private ReservationManager()
    {
    }

    public static ReservationManager getReservationManager()
    {
        return reservationManager;
    }

    public void addListener(ReservationManagerListener listener)
    {
        synchronized (listeners)
        {
            // A listener added twice is kept once, so it is told of each event once.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ReservationManagerListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    /** The keys of the reservations held now. */
    public Iterator reservationKeyIterator()
    {
        synchronized (reservations)
        {
            // Iterates over a copy made under the lock, so the caller sees the keys of that moment
            // and can keep the iterator while the set changes.
            return new ArrayList(reservations).iterator();
        }
    }

    /** Takes the reservation away from its holder. */
    public void force(String reservationKey)
    {
        boolean held;
        synchronized (reservations)
        {
            // remove reports whether the key was held; a key that is not held fires no event.
            held = reservations.remove(reservationKey);
        }
        if (held)
        {
            ReservationManagerEvent event = new ReservationManagerEvent(this, reservationKey);
            List copy;
            synchronized (listeners)
            {
                // Listeners are called on a copy, outside both locks, so a listener may add or
                // remove listeners, or call back into this manager, without a
                // ConcurrentModificationException.
                copy = new ArrayList(listeners);
            }
            for (Iterator i = copy.iterator(); i.hasNext();)
            {
                ((ReservationManagerListener) i.next()).forced(event);
            }
        }
    }
}
