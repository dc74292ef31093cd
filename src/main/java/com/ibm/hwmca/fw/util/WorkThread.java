package com.ibm.hwmca.fw.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The WorkThread class provides a thread that performs work that is
 * requested upon it.  The thread must be started and stopped by calling
 * the startWorker() and stopWorker() methods.
 */
public class WorkThread
    extends Thread
{
    private static final String TRACE_MASKT =  "XFRMWKTT";  // Trace mask expression.
    private static final String TRACE_MASKF =  "XFRMWKTF";  // Trace mask expression.

    /**
     * Run multiple Runnable instances synchronized.  That is, start
     * an arbitrary number of asynchronous threads and control the
     * synchronization such that the caller blocks until all of the threads
     * have completed.  If a java.lang.Error or java.lang.RuntimeException is
     * thrown by a worker thread, then it will be caught, placed in the returning
     * Throwable array and re-thrown on that worker thread.
     *
     *@param targets A non null array of non null objects that implement the Runnable interface.
     *@param daemon  Should the threads that are created to run the work be daemon or not.
     *@return A non null array of throwables that maps to the targets array indices.  So, if
     *        targets[8] threw a null pointer exception, then the index 8 array element will
     *        contain that exception
     * @throws IllegalArgumentException When targets is null or empty.
     */
    public static Throwable[]
    runSynchronously(
        Runnable[] targets,
        boolean    daemon
    )
    {
        try
        {
            // A maxwait of 0 waits without limit, so the timeout exception cannot arise.
            return runSynchronously(
                targets,
                daemon,
                0 // means no timeout
            );
        }
        catch ( TimeExpiredException neverHappens )
        {
            // Wrapped unchecked so this overload stays free of a checked exception.
            throw new RuntimeException(
                "Probable coding error, this exception should never be thrown",
                neverHappens
            );
        }
    }


    /**
     * Run multiple Runnable instances synchronized.  That is, start
     * an arbitrary number of asynchronous threads and control the
     * synchronization such that the caller blocks until all of the threads
     * have completed.  If a java.lang.Error or java.lang.RuntimeException is
     * thrown by a worker thread, then it will be caught, placed in the returning
     * Throwable array and re-thrown on that worker thread.
     *
     *@param targets A non null array of non null objects that implement the Runnable interface.
     *@param daemon  Should the threads that are created to run the work be daemon or not.
     *@param maxwait The maximum amount of time to wait for the the threads to complete.
     *              A value of 0 means to wait indefinitely.
     *@return A non null array of throwables that maps to the targets array indices.  So, if
     *        targets[8] threw a null pointer exception, then the index 8 array element will
     *        contain that exception
     * @throws IllegalArgumentException When targets is null or empty.
     * @throws TimeExpiredException When the threads don't complete before maxwait elapses.
     */
    public static Throwable[]
    runSynchronously(
    	Runnable[] targets,
    	boolean daemon,
    	long maxwait  // Milliseconds; 0 or less waits forever.
	)
	throws TimeExpiredException
    {
        Trace.trace(TRACE_MASKT,"-> runSynchronously()");

        // Validated before any thread starts, so a bad call leaves no workers behind.
        if ( targets == null || targets.length == 0 )
        {
            throw new IllegalArgumentException("'targets' parameter must be non null and non empty");
        }

        // Holds workers not yet finished, guarded by isLock; empty means every target is done.
        final List             workers = new ArrayList();         // The threads that are running.
        final Object           isLock  = new Object();            // Use to allow caller to block.
        // Slots are written by workers under isLock and read by the caller after waiting on the
        // same lock, which makes the writes visible.
        final Throwable[]      returns = new Throwable[targets.length];

        for ( int i = 0; i < targets.length; ++i )  // For every Runnable...
        {
            final int      position = i;           // captured by the worker thread
            final Runnable target   = targets[i];  // captured by the worker thread

            Thread worker = new Thread(
                "WorkThread.runSynchronously() worker thread"
            )
            {
                public void run()
                {
                    // Run the client's code, and catch Error or RuntimeException type,
                    // but make sure that we notify others when the client finishes.
                    try
                    {
                        target.run();
                        Trace.trace(TRACE_MASKT,"runSynchronously() worker thread ending cleanly.");
                    }
                    catch ( Error e )
                    {
                        synchronized ( isLock )
                        {
                            returns[position] = e;
                        }
                        Trace.trace(TRACE_MASKT,"runSynchronously() worker ending due to java.lang.Error, reporting to caller.");
                        // Rethrown after recording, so the thread's normal uncaught-exception
                        // handling still happens; run() can throw nothing checked.
                        throw e;
                    }
                    catch ( RuntimeException re )
                    {
                        synchronized ( isLock )
                        {
                            returns[position] = re;
                        }
                        Trace.trace(TRACE_MASKT,"runSynchronously() worker ending due to java.lang.RuntimeException, reporting to caller.");
                        throw re;
                    }
                    finally
                    {
                        // our work is over.  just notify out the caller.
                        synchronized ( isLock )
                        {
                            // In finally, so the caller is woken on success and on failure alike.
                            workers.remove( this );
                            isLock.notifyAll();
                        }
                    }
                }
            };

            // Must precede start(); Thread rejects setDaemon on a started thread.
            worker.setDaemon( daemon );                    // Was asked to.

            returns[i] = null;                             // Initialized to null.

            // Added before start() so a fast worker cannot remove itself first. Otherwise its
            // entry would remain and the caller would wait forever.
            synchronized ( isLock )
            {
            	workers.add( worker );                     // This worker is now running.
            }

            worker.start();                                // Go worker!
        }


        // Block until the last thread has been removed from "workers"
        if (maxwait > 0)
        {
            // Wait a maximum of "maxwait" milliseconds
            long waited = 0,
                started = System.currentTimeMillis();
            synchronized ( isLock )
            {
                // Re-checked after every wakeup. With maxwait 5000 and a wakeup at 1200 ms, the
                // next wait is 3800 ms.
                while ( !workers.isEmpty() && waited < maxwait )
                {
                    try
                    {
                        // Interrupts are swallowed and the status cleared; interrupting the caller
                        // does not end the wait early.
                        isLock.wait(maxwait-waited);
                    }
                    catch ( InterruptedException ie )
                    {
                        // Block again.
                    }
                    waited = System.currentTimeMillis() - started;
                }
            
                // Checked under the lock, so a worker finishing at the deadline still counts.
                if ( !workers.isEmpty() )
                {
                    // Unfinished workers keep running and may still fill slots of the array
                    // carried by the exception.
                    throw new TimeExpiredException(
                        "Time expired before all threads completed",
                        returns
                    );
                }
            }
        }
        else
        {
            // Wait until all threads are finished
            synchronized ( isLock )
            {
               while ( !workers.isEmpty() )
               {
                   try
                   {
                       isLock.wait();
                   }
                   catch ( InterruptedException ie )
                   {
                       // Block again.
                   }
               }
            }
        }

        Trace.trace(TRACE_MASKT,"<- runSynchronously()");
        return returns;
    }

    /**
     * Start up a worker thread and submit a single one-time request upon it.
     * Once an item of work is requested, then the worker thread will stop once
     * the work is completed.
     *@param listener The WorkListener to notify when the work request has finished.
     *@param performer The closure of the work to do.
     *@param params The parameters passed to the closure of work.
     */
    public static void
    invokeAsync(
        WorkListener  listener,
        WorkPerformer performer,
        Object        params,
        String        name // Started thread is named.
    )
    {
        Trace.trace(TRACE_MASKT,"-> invokeAsync() for " + name );
        // A new daemon thread per call; it ends after this one request.
        WorkThread worker = new WorkThread( name );

        // _runOnce is set before start(), so run() sees it from the first request.
        worker.startWorkerOnce();  // We only start it once

        // Queued after start; the worker either finds it at its first check or is woken by the
        // notify in requestWork.
        worker.requestWork( // Once the request is processed, so is the worker.
            listener,
            performer,
            null,
            params
        );

        Trace.trace(TRACE_MASKT,"<- invokeAsync");
    }

    private volatile LinkedList /* of WorkRequest */ requestQueue     = new LinkedList(); // job queue
    private volatile Object                          requestQueueLock = new Object();     // guards the job queue.

    /**
     * Implement the work thread.
     */
    public void run()
    {
        Trace.trace(TRACE_MASKT,"-> WorkThread.run() for " + _name );
        // Stopping clears _stopThread, so the loop ends. Calling run() directly on another thread
        // returns at once, because _stopThread is this WorkThread.
        Thread thisThread = Thread.currentThread();

        // loop until stopped, processing work requests
        while ( _stopThread == thisThread )
        {
            Trace.trace(TRACE_MASKF,"WorkThread is not stopped.");

            try
            {
                // Wait until the thread is not suspended and there
                // is some work in the request queue, or it is stopped.
                synchronized ( this )
                {
                    // Condition and wait share the monitor used by every notify here, so no wakeup
                    // is lost between the check and wait().
                    while ( (  _threadSuspended ||
                               requestQueue.isEmpty() ) &&
                            _stopThread == thisThread )
                    {
                        Trace.trace(TRACE_MASKF,"WorkThread is not stopped and suspended or no work.  About to wait()");
                        wait();  // wait for work or a change of state.
                    }
                }

                // if the thread wasn't stopped, then we should have work to do.
                if ( _stopThread == thisThread )
                {
                    // while there is work...
                    while ( !requestQueue.isEmpty() )
                    {
                        // The drain loop re-checks neither suspension nor stop; everything queued
                        // meanwhile runs before either takes effect.
                        Trace.trace(TRACE_MASKF,"There is work on the queue.");
                        // Remove the next work request item.
                        WorkRequest request = null;
                        // Only this thread removes entries, so the emptiness check outside the
                        // lock can't go stale. The lock is still needed against concurrent
                        // addLast.
                        synchronized ( requestQueueLock )
                        {
                            request = (WorkRequest) requestQueue.removeFirst();
                        }

                        Trace.trace(TRACE_MASKF,"Processing work request " + request.getRequestId() + ".");

                        Object           params   = request.getParameters();
                        WorkPerformer    performer = request.getPerformer();
                        Throwable        requestEx = null;
                        Object           retValue  = null;
                        // Every Throwable, Errors included, is caught and delivered in the event,
                        // so the worker survives a failing performer.
                        try
                        {
                            // run the work on our thread.
                            retValue = performer.performWork(params);
                        }
                        catch ( Throwable t )
                        {
                            Trace.trace(TRACE_MASKF,"WorkPerformer for work request " + request.getRequestId() + "threw exception: " + t);
                            Trace.trace(TRACE_MASKF, t);
                            requestEx = t;
                        }

                        Trace.trace(TRACE_MASKF,"WorkPerformer completed for work request " + request.getRequestId() + ".");

                        WorkEvent event = new WorkEvent(
                            performer,
                            request.getRequestId(),
                            requestEx,
                            retValue
                        );

                        // Runs on this thread. An exception from the listener isn't caught and
                        // ends the worker, leaving queued requests unrun.
                        request.getListener().workCompleted(event);

                        // One-shot workers stop after the first request and discard anything
                        // queued behind it.
                        if ( _runOnce )
                        {
                            _stopThread = null;
                            synchronized ( requestQueueLock )
                            {
                                requestQueue.clear();   // Remove all entries from queue we only run once.
                            }
                        }
                    }
                    Trace.trace(TRACE_MASKF,"Work queue is empty");
                }
            }
            catch ( InterruptedException ie )
            {
                // Only wait() throws this; stopWorker relies on notify, not interrupt.
                Trace.trace(TRACE_MASKF,"WorkThread was interrupted.  Looping around again...");
                // next trip around the while will cause us to die if _stopThread is no longer this thread.
            }
        }

        Trace.trace(TRACE_MASKT,"-> WorkThread.run()");
    }

    /**
     * Holds the thread allowed to run rather than a flag; null means stop.
     */
    private volatile Thread    _stopThread;             // the thread allowed to run; cleared to stop it.
    private volatile boolean   _threadSuspended;        // suspend the work thread (work is accumulated until released).
    private String             _name;
    private volatile boolean   _runOnce;

    /**
     * Create a Work Thread.  The thread is not running after it is created.  In order
     * to run it, you must call the startWorker() method.
     *@param name A name to use for this thread.
     */
    public WorkThread(
        String name
    )
    {
        super(
			HThreadGroup.defaultThreadGroup(),
            name + " (WorkThread)"
        );
        _name = name + " (WorkThread)";

        //--------------------------------------------------//
        // Set some initial state...                        //
        //                                                  //
        // 1) The worker thread will stop when a            //
        //    stopWorker() method is called.                //
        //--------------------------------------------------//

        _stopThread         = this;
        // The thread is not running until startWorker().
        _threadSuspended    = false;
        _runOnce            = false;

        //------------------------------------------------------//
        // Don't let the JVM wait until the thread completes.   //
        //------------------------------------------------------//

        setDaemon(true);
        Trace.trace(TRACE_MASKT,"<> WorkThread(" + name + ")");
    }


    private void startWorkerOnce()
    {
        _runOnce = true;
        startWorker();
    }

    /**
     * Start the Work Thread.
     */
    public synchronized void startWorker()
    {
        // A thread starts once only; a second call, or restarting after stopWorker, throws
        // IllegalThreadStateException.
        start();
    }

    /**
     * Stop the work thread.
     */
    public synchronized void stopWorker()
    {
        // notify suffices because the worker is the only thread waiting on this monitor.
        _stopThread = null;
        notify();
    }


    /**
     * Suspend the the work thread.
     */
    public synchronized void suspendWorker()
    {
        // Notifies only on an actual change of state.
        if ( !_threadSuspended )
        {
            _threadSuspended = true;
            notify();
        }
    }


    /**
     * Resume the worker thread.
     */
    public synchronized void resumeWorker()
    {
        if ( _threadSuspended )
        {
            _threadSuspended = false;
            notify();
        }
    }

    /**
     * Request that a piece of work be performed.  Work is queued and performed
     * in the order that is submitted.
     *@param listener The WorkListener to notify when the work request has finished.
     *@param performer The closure of the work to do.
     *@param params The parameters passed to the closure of work.
     */
    public void requestWork(
        WorkListener  listener,  // Cannot be null
        WorkPerformer performer, // Cannot be null
        String requestId,        // Can be null
        Object params            // Passed to performer.
    )
    {
        WorkRequest request = new WorkRequest(
            listener,           // Cannot be null
            performer,          // Cannot be null
            requestId,          // Can be null
            params              // Passed to performer.
        );

        // A wakeup is needed only when the queue was empty. Otherwise the worker is draining, or
        // is suspended and will be woken by resumeWorker.
        boolean bNotify = false;

        synchronized ( requestQueueLock )
        {
            if ( requestQueue.isEmpty() )
            {
                bNotify = true;
            }

            requestQueue.addLast(request);
        }

        if ( bNotify )
        {
            // Taken after requestQueueLock is released; the two locks are never held together
            // here, so they impose no lock order.
            synchronized ( WorkThread.this )
            {
                WorkThread.this.notify();
            }
        }
    }
}
