package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.tasklet.impl.RawRequest;

/**
 * ControlRequest is a request used internally by the framework
 *    to send control messages to and from the tasklet.
 *  
 * This is the base class for a set of framework specific requests in
 * which only framework specific data is exchanged.  A caller can wait for
 * the response to be posted, optionally with a timeout.  If the tasklet is
 * terminated while waiting, the wait ends with a runtime exception.
 */
public class ControlRequest extends RawRequest
{
    /**
     * Private data for use.
     */
    private boolean posted = false;
    private boolean terminated = false;
    private ControlResponse response = null;

    /**
     * Constructor.
     */
    public ControlRequest()
    {
    }
    
    /**
     * Waits for this control request to be processed and returns the response
     * produced.  If the tasklet is terminated the request will throw
     * a runtime exception indicating such before the response is ready.
     *       
     * @return   the response posted.
     */
    public ControlResponse waitForResponse()
    {
        // The monitor on this guards posted, terminated and response. terminate and postResponse
        // take the same lock and call notifyAll.
        synchronized (this)
        {
            // Block until the tasklet responds.
            while (!this.posted && !this.terminated)
            {
                // Interruption does not end the wait. The loop rechecks both flags after every
                // wakeup.
                try { wait(); } catch (InterruptedException e) {}
            }

            // Termination wins even when a response was also posted.
            if (this.terminated)
            {
                // Use generic runtime exception since user can't do anything with this.
                throw new RuntimeException("Tasklet terminated while waiting for synchronous control response.");
            }
            
            return this.response;
        }
    }

    /**
     * Waits for the response to be posted.  Returns the response if it was
     * posted before the specified timeout, null otherwise.   If the
     * tasklet is terminated, will throw a runtime exception indicating
     * such before the response is ready.
     * 
     * @param timeout     the timeout in ms to wait for the response
     * @return            the response posted or null if timed out.
     */
    public ControlResponse waitForResponse(long timeout)
    {
        // Block until a response is posted, the tasklet terminates or the
        //     timeout elapses.
        long now = System.currentTimeMillis();
        long timeToWait = timeout;
        synchronized (this)
        {
            // A timeout of zero or less skips the wait and returns null, even if a response is
            // already posted. This holds unless the request was terminated, which throws.
            while (!this.posted && !this.terminated && timeToWait > 0)
            {
                try
                {
                    wait(timeToWait);
                }
                catch (InterruptedException e)
                {
                    /* just wait again until time is exceeded */
                }
                timeToWait = timeout - (System.currentTimeMillis() - now);
            }

            // Termination is checked before the timeout, so it throws even after time has run out.
            if (this.terminated)
            {
                // Use generic runtime exception since user can't do anything with this.
                throw new RuntimeException("Tasklet terminated while waiting for synchronous control response.");
            }
            
            // Once the time has run out, report a timeout.
            if (timeToWait <= 0) return null;
            // A response posted as null is returned as null and cannot be told apart from a
            // timeout.
            return this.response;
        }
    } 

    /**
     * Allows framework to terminate the wait with an abnormal result.
     */
    public void terminate()
    {
        synchronized (this)
        {
            // The flag is never cleared, so every later wait throws at once.
            this.terminated = true;
            notifyAll();
        }
    }
    
    /**
     * Posts the response and wakes up any waiters.  May only be called once.
     *
     * @param response      the response to post.
     */
    public void postResponse(ControlResponse response)
    {
        synchronized (this)
        {
            // A second post throws, even with the same response.
            if (this.posted) throw new IllegalStateException("already posted");
            this.posted = true;
            this.response = response;
            // All waiters wake and receive the same response.
            notifyAll();
        }
    }
}
