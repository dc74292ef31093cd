/*
 * Gives each remote entity its own background thread, which takes messages from a bounded
 * first-in-first-out queue and publishes them one at a time, so callers can queue a message
 * without waiting on the remote call. getRemoteEntityThread finds or creates and starts the thread
 * through a shared static map. queuePublication appends messages under the queue's lock, and run
 * polls that queue forever, sleeping between polls and discarding the backlog after repeated
 * failures.
 */
package com.ibm.hwmca.fw.util.msgsvc;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * RemoteEntityThread associates a Thread with a RemoteEntity and services a queue to
 * perform publications
 *
 * Publications are performed in RemoteEntityThread by a client implementation
 * of RemoteEntity.
 */
public class RemoteEntityThread extends Thread
{
    // initialize trace stuff
	private static final String TRACE_MASKT = "XMSGRETT";
	private static final String TRACE_MASKF = "XMSGRETF";
	private static final String TRACE_MASKD = "XMSGRETD";
    
    /**
     * Keyed by re.toString(), so two entities with the same string form share one thread, and that
     * thread publishes through whichever entity created it.
     */
    private static Map reThreadMap = new HashMap(); // <String, RemoteEntityThread>
    private RemoteEntity re = null;
    private ArrayList publicationQueue = new ArrayList();
    /**
     * Delays are in milliseconds: LONG_DELAY applies when the queue was empty, and SHORT_DELAY
     * applies after a publish that left the queue empty.
     */
    private static final int LONG_DELAY = 1000;
    private static final int SHORT_DELAY = 250;
    private static final int MAX_QUEUE_LOAD = 100;
    /**
     * Number of consecutive failed iterations before the queue is cleared; with 2, the second
     * failure in a row empties it.
     */
    private static final int MAX_ERROR_COUNT = 2;
    
    private RemoteEntityThread(RemoteEntity re)
    {
        Trace.trace(TRACE_MASKD, "<-> ctor: "+re.toString());
        setName("MessageService RemoteEntityThread: "+re.toString());
        this.re = re;
    }
    
    public static RemoteEntityThread getRemoteEntityThread(RemoteEntity re)
    {
        RemoteEntityThread reThread = null;
        synchronized (reThreadMap)
        {
            reThread = (RemoteEntityThread)reThreadMap.get(re.toString());
            if (reThread == null)
            {
                reThread = new RemoteEntityThread(re);
                reThreadMap.put(re.toString(), reThread);
                // Created and started while holding the map lock, so concurrent callers cannot
                // start two threads for one key.
                reThread.start();
            }
        }
        return reThread;
    }
    
    public void run()
    {
        Message msg = null;
        int iterationDelay = 0;
    	int errorCount = 0;
        while (true)
        {
            try
            {
            	msg = null;
            	
            	// determine if the publication queue is clear
            	synchronized (publicationQueue)
            	{
            		// Taking index 0 keeps FIFO order, and the lock is released before publishing
            		// so queuePublication is not blocked during the remote call.
            		if (publicationQueue.size() > 0) msg = (Message)publicationQueue.remove(0); 
            	}
            	
            	// if there was something to publish, publish it
            	if (msg != null)
            	{
            		Trace.trace(TRACE_MASKF, "Preparing to publish msg for "+re.toString());
            		re.publish(msg);
            		Trace.trace(TRACE_MASKF, "Published msg for "+re.toString());
            		
            		// clear this msg
            		msg = null;
            		
            		// configure short delay
            		synchronized (publicationQueue)
                	{
            			// A zero delay skips the sleep, so a backlog drains without pauses.
            			if (publicationQueue.size() > 0) iterationDelay = 0;
            			else iterationDelay = SHORT_DELAY;
                	}
            	}
            	else iterationDelay = LONG_DELAY;
				
				if (iterationDelay != 0) try
				{
					sleep(iterationDelay);
				}
				catch (InterruptedException exc) {}
				
				// a clean iteration resets the error count
				errorCount = 0;
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKD, "publication exception for "+re.toString());
                Trace.trace(TRACE_MASKD, e);
                // A failed message is not retried because it was already removed from the queue.
                // Any iteration that finishes without an exception, including an idle one, resets
                // this count.
                if (++errorCount >= MAX_ERROR_COUNT)
                {
                	Trace.trace(TRACE_MASKF, "Got too many errors. Clearing the queue.");
                	synchronized (publicationQueue)
                	{
                		publicationQueue.clear();
                		errorCount = 0;
                	}
                }
                
                // don't duplicate publication
                msg = null;
            }
        }
    }
    
    /**
     * Adds a Message to the publication queue
     * @param msg
     */
    public void queuePublication(Message msg) throws HException
    {
    	synchronized (publicationQueue)
    	{
    		// With 100 messages queued, the next call throws HException. In publishToRemote's
    		// concurrent path this exception leaves its loop, so the remaining entities in the
    		// loop are not sent the message.
    		if (publicationQueue.size() >= MAX_QUEUE_LOAD)
    			throw new HException("Publication queue full ("+re.toString()+")");
    		else publicationQueue.add(msg);
    	}
    }
}
