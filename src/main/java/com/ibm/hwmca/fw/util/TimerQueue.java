package com.ibm.hwmca.fw.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class provides an implementation of a SafeTimer function.  Events are
 * scheduleded using the add() method and will fire off after the designated
 * timeout expires unless remove() is called.
 */
public class TimerQueue extends Thread
{
   /**
    * Inner class that is stored in the TreeMap used to manage event
    * timeouts.  Essentially stores unique identifiers for the event
    * and for the entity that should receive the event notification.
    *
    * @see TimerQueueEvent
    * @see TimerQueueListener
    */
   private static class Element
   {
      private Object data;
      private TimerQueueListener listener;

      public Element(Object data, TimerQueueListener listener)
      {
         this.data = data;
         this.listener = listener;
      }

      public Object getData()
      {
         return data;
      }

      public TimerQueueListener getListener()
      {
         return listener;
      }

      public String toString()
      {
         return "data=" + getData() + ", listener=" + listener;
      }
   }

   /**
    * This TreeMap provided the central repository for the list of events
    * that will timeout in the future.  Each item is keyed using a Long
    * representing the time that the event is designed to fire.
    */
   private TreeMap events = new TreeMap();
   /** Used to synchronize access to events map */
   private Object eventMonitor = new Object();

   private static final String TRACE_MASKT = "XFRMTQ T";
   private static final String TRACE_MASKF = "XFRMTQ F";
   private static final String TRACE_MASKD = "XFRMTQ D";
   private static final boolean DEBUG = false;

   /**
    * Constructor for a TimerQueue
    *
    * @param name  A name that should be assigned to this instantiation.  This
    *              will cause the name to appear in traces to make debugging
    *              easier.
    */
   public TimerQueue(String name)
   {
      Trace.trace(TRACE_MASKT,"<> TimerQueue(" + name + ")");
      setName(name);
      // The thread is already running when the constructor returns, so add() may be called at
      // once.
      start();
   }

   /**
    * Adds an event to the timer management stack.  This even will timeout
    * after the specified timeout expires.  The caller will receive
    * notification in the form of a TimerQueueEvent delivered to the listener.
    *
    * @param timeout   The number of milliseconds after which the caller
    *                  should be notified that the timeout has occurred.
    * @param data      Unique idenifier for the event that will be passed back
    *                  as part of the TimerQueueEvent's data.
    * @param listener  A reference to the entity that provides support for
    *                  receiving timer events.
    *
    * @see TimerQueueEvent
    * @see TimerQueueListener
    */
   public void add(long timeout, Object data, TimerQueueListener listener)
   {
      Trace.trace(TRACE_MASKT,"-> add" +
                  "(timeout=" + timeout +
                  ", data=" + data +
                  ", listener=" + listener + ")");

      // update input to represent the time of event expiration.
      synchronized(eventMonitor)
      {
         // Turns the relative timeout into an absolute expiry; for example, 3000 added at time T
         // is keyed T+3000. Keys sort ascending, so the head is always the earliest expiry.
         timeout += new Date().getTime();
         // Events are keyed by their expiry, so one that expires in the same millisecond as a
         // queued one is kept a millisecond later instead of replacing it.
         while (events.containsKey(new Long(timeout)))
            timeout++;
         events.put(new Long(timeout), new Element(data, listener));
      }

      /**
       * Interrupt the sleeping thread so the run() method will wake up and
       * discover that a new event was just added.
       */
      interrupt();

      Trace.trace(TRACE_MASKT,"<- add()");
   }

   /**
    * Removes an event from the timer management stack.  This even will NOT
    * timeout after the specified timeout expires.
    *
    * @param data      Unique idenifier for the event.  This is used to locate
    *                  the event to be removed.
    */
   public void remove(Object data)
   {
      Trace.trace(TRACE_MASKT,"-> remove" + "(data=" + data + ")");

      synchronized(eventMonitor)
      {
         Set entries = events.entrySet();
         Iterator itr = entries.iterator();
         while (itr.hasNext())
         {
            Map.Entry entry = (Map.Entry)itr.next();
            // Matches by reference, not equals(). Only the earliest-expiring match is removed.
            if (((Element)entry.getValue()).getData() == data)
            {
               itr.remove();

               /**
                * Interrupt the thread after removing an event.  This ensures
                * that our next wakeup will accurately reflect the new head
                * of the queue.
                */
               interrupt();
               break;
            }
         }
      }

      Trace.trace(TRACE_MASKT,"<- remove()");
   }

   /**
    * This is the heart of the TimerQueue.  Calculates the next wakeup time
    * and then processes any expired events.  This occurs over and over;
    * an interrupt only causes the wakeup time to be recalculated.
    */
   public void run()
   {
      Trace.trace(TRACE_MASKT,"-> run()");

      // Only InterruptedException is caught here. A runtime exception from a listener is caught
      // where the listener is called, so this thread keeps running.
      while(true)
      {
         long timeToWait;

         try
         {
            /**
             * Sleep until the next event is next likely to fire.  Note that
             * it is possible for the first event listed in the Map to be as
             * much as a millisecond earlier than the current time.  So we may
             * wake up and get interrupted multiple times before an event
             * actually fires.
             */
            timeToWait = this.findNextWakeupTime();
            // With an empty queue this sleeps Long.MAX_VALUE ms, in effect until add() interrupts
            // it. An interrupt that arrives while the thread is not sleeping stays pending and
            // makes the next sleep throw at once, so the new head is still picked up.
            sleep(timeToWait);

            /**
             * Since we only wake up when something in the queue is eligible
             * to remove, we don't really need to re-run this algorithm here.
             * However, it doesn't cost a lot to check so we'll do it anyway.
             */
            this.notifyExpiredTasks();
         }
         /**
          * Catch this exception here to cause the thread to wake up.  This
          * will usually occur whenever an event is added to the Map.  We
          * deliberately interrupt the thread to create this behavior.
          */
         catch(InterruptedException ex2)
         {
         }
      }
   }

   /**
    * This method caluculates the next time that the TimerQueue should
    * wake up to process events.  The algorithm uses Map.firstKey()
    * to access the head of the queue.  This is the Long that represents
    * the time at which the first event will expire.
    *
    * @return The next time that the TimerQueue should wakeup to process
    *         time outs.
    */
   private long findNextWakeupTime()
   {
      Trace.trace(TRACE_MASKD,"-> findNextWakeupTime()");

      // Long.MAX_VALUE is the wait used when nothing is queued.
      long result = Long.MAX_VALUE;

      synchronized(eventMonitor)
      {
         if (!events.isEmpty())
         {
            Long timeout = (Long)events.firstKey();
            result = timeout.longValue() - new Date().getTime();
            // A head that is already past due gives 0, since sleep rejects negative values.
            // Example: a head at now+250 gives 250, and a head at now-5 gives 0.
            if (result < 0)
            {
               result = 0;
            }
         }
      }

      Trace.trace(TRACE_MASKD,"<- findNextWakeupTime(returns " + result + ")");
      return result;
   }

   /**
    * This method determines which events have expired and notifies all
    * elibible entrants.  This algorithm provides this service by extracting
    * all events with time-outs that are prior to the current time.  This set
    * of events is put into a stand-alone List to be processed later.  The
    * entries are removed from the TimerQueue and then notified one at a time.
    */
   private void notifyExpiredTasks()
   {
      Trace.trace(TRACE_MASKD,"-> notifyExpiredTasks()");

      ArrayList expiredEntries = new ArrayList();

      synchronized(eventMonitor)
      {
         Set entries = events.entrySet();
         Iterator itr = entries.iterator();
         long currentTime = new Date().getTime();
         while (itr.hasNext())
         {
            Map.Entry entry = (Map.Entry)itr.next();
            Long endTime = (Long)entry.getKey();
            // Iteration runs in ascending expiry order, so the first future key ends the scan. An
            // entry expiring exactly now counts as expired.
            if (endTime > currentTime)
            {
               break;
            }
            expiredEntries.add((Element)entry.getValue());
            // Removing under the lock means each event is handed out at most once, even if
            // remove() runs at the same time.
            itr.remove();
         }
      }

      // Notify the listener for each expired entry
      for (int i = 0; i < expiredEntries.size(); i++)
      {
         // Listeners run on this thread after the lock is released. A slow listener therefore does
         // not hold up add() or remove() on other threads, and a listener may itself add or remove
         // events.
         Element element = (Element)expiredEntries.get(i);
         TimerQueueEvent event =
            new TimerQueueEvent(this, element.getData());
         try
         {
            element.getListener().timerExpired(event);
         }
         catch(RuntimeException ex)
         {
            Trace.trace(TRACE_MASKF,"notifyExpiredTasks: listener threw " + ex);
         }
      }

      Trace.trace(TRACE_MASKD,"<- notifyExpiredTasks()");
   }

   private void dumpQueue()
   {
   }

}
