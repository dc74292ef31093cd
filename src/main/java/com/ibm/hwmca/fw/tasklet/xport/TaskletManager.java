package com.ibm.hwmca.fw.tasklet.xport;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletClientExitInterface;
import com.ibm.hwmca.fw.tasklet.TaskletConnection;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletTerminatingException;
import com.ibm.hwmca.fw.tasklet.impl.Queue;
import com.ibm.hwmca.fw.tasklet.impl.TaskletData;
import com.ibm.hwmca.fw.tasklet.impl.TaskletInitialRequest;
import com.ibm.hwmca.fw.tasklet.impl.TaskletRegistry;
import com.ibm.hwmca.fw.tasklet.impl.TaskletRegistryEntry;
import com.ibm.hwmca.fw.tasklet.impl.XFrameUtils;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ExitControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ExitControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.TerminateControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.response.RedirectResponseData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;

/**
 * Class that services TaskletRequests, and may be used either to service
 * locally or remotely.
 */
public class TaskletManager
{


	// Trace ID Masks:
	private static final String TRACE_MASKT = "XTSKSTMT";
	private static final String TRACE_MASKF = "XTSKSTMF";
	private static final String TRACE_MASKD = "XTSKSTMD";



    /** 
     * Slot in which managed tasklet is stored, null, if not set yet.
     */
    protected Tasklet tasklet = null;



    
    /**
     * When true, permission checking is skipped for new, non-redirected sessions only. Redirects
     * are always matched against their target.
     */
    protected boolean exemptFromTaskletAuthorizationChecking = false;



    /**
     * Unique ID of the taskletManager instance, used for tracing so 
     * as to tell manager instances apart.
     */
    protected int traceId = -1;
    
    
    /**
     * If this is a pipelined application, the new connection source is the
     * portal that support the next request.
     */
    protected NewConnectionSource newConnectionSource = null;
    
    
    /**
     * Reference to the tasklet registry.
     */
    protected static final TaskletRegistry registry =
    	   TaskletRegistry.getRegistry();
    
    
    /**
     * Contents of redirect data.
     */
    protected RedirectResponseData redirectData = null;
    
    
    /**
     * Set true once termination actually begins; no further control
     * requests are accepted afterwards.
     */
    protected boolean terminateUnderWay = false;
    
    
    /**
     * Set true when termination is requested, but can't be honored.
     */
    protected boolean terminateRequested = false;
    
    
    /**
     * Incremented when tasklet is attempting to make well organized exit,
     * do not get killed during a call to a tasklet, session deletion, 
     * or tasklet destruction.
     */
    protected int tooBusyToTerminateCount = 0;
    
    
    /**
     * Lock guarding the termination state fields.
     */
    protected Object terminateLock = new Object();
    
    
    /**
     * Mutex used to prevent simultaneous access to the <code>controlRequests</code>
     * queue.
     */
    protected Object controlRequestsLock = new Object();
    
    
    /**
     * Queue (FIFO) which contains requests made by RemoteTasklet but still
     * pending servicing in the context of the managed tasklet.
     */
    protected Queue controlRequests = new Queue();
    
    
    /**
     * Request current being serviced by the tasklet.
     */
    protected ControlRequest outstandingRequest = null;
    

    /**
     * Error code for a log
     */
    public static final short TASKLET_TERMINATION_ERROR_ID = 2481;
    
    
    
    /** 
     * Required constructor, emits trace record, nothing else to do.
     */
    public TaskletManager() {
        // traceId is still -1 here. It is bound only when newSession() processes the initial
        // request.
        Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] <init>");
    }


    /**
     * Fetches the tasklet that this manager is servicing.
     * 
     * @return Managed tasklet reference.
     */
    public Tasklet getTasklet() {
        return tasklet;
    }


    /**
     * 
     * Manage multi-threading 'busy' state with the state of the <code>terminateRequested</code>
     * and <code>tooBusyToTerminateCount</code> fields.  If we count it 'busy' then 
     * increment the count indicating busy, decrement otherwise.  If <code>tooBusyToTerminateCount</code>
     * is 0 or less and <code>terminateRequested</code> is true, then the terminate is done here, and once terminate
     * is complete, a TaskletTerminatingException is thrown.
     * 
     * @param tooBusyToTerminate <code>true</code> to indicate when we enter an operation 
     *        that sets the busy state, <code>false</code> if its to exit.
     * @throws TaskletTerminatingException If we are going to terminate before the next action can be taken.
     */
    protected void tooBusyToTerminate(boolean tooBusyToTerminate) throws TaskletTerminatingException
    {
        // Lock order is terminateLock, then controlRequestsLock, because terminate() posts a
        // control request while holding terminateLock. Code that took them the other way round
        // could deadlock.
        synchronized (terminateLock)
        {
            if (tooBusyToTerminate)
                tooBusyToTerminateCount += 1;
            else 
                tooBusyToTerminateCount -= 1;
            
            // Example: init() enters at count 0→1 and its nested request() goes 1→2. If
            // terminate() arrives meanwhile, it only sets terminateRequested. request() exits 2→1,
            // and nothing happens yet. init() exits 1→0, and termination runs here.
            if (terminateRequested && tooBusyToTerminateCount <= 0)
            {
                // terminate() re-enters terminateLock, which is reentrant. It sees the count at
                // zero or below and completes at once. The exception below is thrown from the
                // finally blocks of init() and request(), so the caller gets it instead of the
                // response.
                terminate(); // complete the terminate as we prepare to tell the requester no.
                throw new TaskletTerminatingException("Terminate requested during 'busy' period, honoring request now.");
            }
        }
    }
    
    
    


    /**
     * Obtains a new connection for the given name from the new connection
     * source.  If no source has been set, an UnsupportedOperationException
     * is thrown.
     * @param name Name to pass onwards to the connection source.
     * @return Connection supplied by the new connection source.
     */
    public TaskletConnection accept(String name) 
    {
    	// With no source set, or after setNewConnectionSource(null), the call fails with
    	// UnsupportedOperationException.
    	if (newConnectionSource != null)
    	    return newConnectionSource.accept(name);
    	else
    	    throw new UnsupportedOperationException();
    }
    
    
    /**
     * Retrieves flag marking the state of the termination protocol in
     * the manager.  This method is consulted by a vector of 
     * tasklet api's such that thread safe destruction of the tasklet
     * may occur.
     * 
     * @return Current state of the termination flag.
     */
    public boolean isTerminateUnderWay() {
    	return terminateUnderWay;
    }



    /**
     * Retrieves a flag that upgades termination under way that indicates
     * a request to terminate was made, but can't be honored at this time
     * as the tasklet is performing an operation.
     * 
     * @return Current state of the termination flag.
     */
    public boolean isTerminateRequested() {
    	return terminateRequested;
    }
    
    


    /**
     * Sets the source from which <code>accept()</code> obtains new connections.
     * 
     * @param newConnectionSource Source of new connections, may be null.
     */
    public void setNewConnectionSource(NewConnectionSource newConnectionSource)
    {
        this.newConnectionSource = newConnectionSource;
    }

    

    
    /**
     * Method identifies tasklets currently being managed from those waiting
     * to be managed.
     * <p>
     * If a request's data context is a TaskletData object with a tasklet id
     * other than -1, then the request is to be handled as a redirect to a
     * tasklet prepared by an existing tasklet.
     * 
     * @param request
     *            Inbound request to prepare for servicing.
     * @return request from which the Tasklet will be invoked as a service.
     * @throws ClassNotFoundException
     *            if the class specified in TaskletData cannot be resolved.
     * @throws InstantiationException
     *            if an instance of the tasklet id in TaskletData cannot be
     *            created.
     * @throws IllegalAccessException
     *            if the initializing constructor isn't accissble.
     * @throws TaskletException
     *            if no registry entry exists for a redirect, if the redirect
     *            target does not match, or if permission checking fails.
     */
    protected TaskletRequest newSession( TaskletRequest request )
            throws ClassNotFoundException, InstantiationException, IllegalAccessException, TaskletException
    {

        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] <xtsk:newSession> newSession(" + request + ")");

        
        
        if (request instanceof TaskletInitialRequest)
        {
            TaskletInitialRequest initialRequest = (TaskletInitialRequest) request;
            TaskletData taskletData = initialRequest.getTaskletData();
    
            // The lookup happens before the -1 test. In the new-session branch its result is
            // discarded and replaced.
            TaskletRegistryEntry taskletRegistryEntry = registry.get(taskletData.getTaskletId() );
            
            if (taskletData.getTaskletId() != -1)
            {// then this is a redirect (possibly a spoofed one...)      
                if (taskletRegistryEntry == null)
                {// then no registry entry exists for this tasklet id, reject it.
                    Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] Error: Apparent redirecting tasklet but no redirect data found.");
                    throw new TaskletException("Redirect detected but no registry entry was setup to handle inbound request!");
                }
                // For a redirect, the initialization data prepared by the redirecting tasklet
                // replaces whatever the client sent.
                taskletData.setInitializationData(taskletRegistryEntry.redirectResponseData.getRedirectInitData());
                redirectData = taskletRegistryEntry.redirectResponseData;
            }
            else // new session
            {             
                // Ids come from the registry-wide counter, because the registry is static and
                // shared by all managers.
                taskletData.setTaskletId(TaskletRegistry.getNextTaskletId());
                redirectData = null;
                taskletRegistryEntry = new TaskletRegistryEntry();
                registry.put(taskletData.getTaskletId(), taskletRegistryEntry);
            }
            // The trace id equals the tasklet id, and it stays -1 until this point.
            this.traceId = taskletData.getTaskletId(); // Key from which tasklet is found in the registry.

            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] trace id bound from initial request.");

            // Notify all who are listening for the arrival of the above on the control request thread.
            synchronized(controlRequestsLock)
            {
                controlRequestsLock.notifyAll();
            }

            String newTaskletClassName = taskletData.getServerTaskletClass();
            
             if (redirectData == null) // then not redirected, so always check for authorization.
            {
                if (!exemptFromTaskletAuthorizationChecking)
                    TaskletController.checkPermission(newTaskletClassName);    
            }
            else
            {//then a redirection 
                // Redirects skip checkPermission(). The class name must instead equal the target
                // recorded by the redirecting tasklet, and any mismatch is rejected.
                if (!newTaskletClassName.equals(redirectData.getRedirectTarget()))
                {
                    Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] Warning: Redirect Spoof.  '" + newTaskletClassName + "' does not match expected '" + redirectData.getRedirectTarget() + "'");
                    throw new TaskletControlException("Redirect Spoof, '" + newTaskletClassName + "' does not match expected '" + redirectData.getRedirectTarget() + "'");
                }
            }

            
            // This needs an accessible no-argument constructor. A class that is not a Tasklet
            // fails the cast with ClassCastException. Like every failure here, that reaches the
            // caller's catch of Throwable and becomes an error response.
            tasklet = (Tasklet) Class.forName(newTaskletClassName).newInstance();
            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] <xtsk:birth> " + tasklet);
            tasklet.getClientInformation().setLocale(taskletData.getLocale());
            tasklet.setTraceId(traceId);
            tasklet.setTaskletManager(this);
            tasklet.setRedirectData(redirectData == null ? null : redirectData.getRedirectData());
            tasklet.setTaskletId(taskletData.getTaskletId());
            taskletRegistryEntry.tasklet = tasklet;
            
            // Bind the tasklet connected to this manager to its parent in the tasklet hierarchy.
            registry.associate(tasklet.getTaskletId(), initialRequest.getTaskletData().getParentTaskletId());

            // init() runs only after the manager, trace id, locale, redirect data, tasklet id and
            // registry binding are in place, so it may use any of them.
            tasklet.init(taskletData.getInitializationData());    
            // The redirect request data set just below replaces any data map copied from the
            // initial request.
            TaskletRequest firstRequest = getFirstRequest(initialRequest);
            // A redirected tasklet starts with the request data prepared by the redirecting tasklet.
            if (redirectData != null)
                firstRequest.setDataMap(redirectData.getRedirectInitRequestData());
            return firstRequest;
        }
    
        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] Protocol: no initial request prior to established tasklet session.");
        throw new IllegalStateException("Protocol: no initial request prior to established tasklet session.");
    }
    
    
    
    
    /**
     * Fetch an empty tasklet response object to be populated by the servicing
     * tasklet.
     * <p>
     * This default implementation simply returns an instance of 
     * TaskletResponse, but may be overridden in extending classes that 
     * employ specially structured tasklet response objects.
     * 
     * @return Empty tasklet response.
     */
    protected TaskletResponse getEmptyResponse()
    {
        return new TaskletResponse();
    }
    
    
    
    
    /**
     * Put together the first tasklet request that will be seen in the
     * context of the newly instantiated Tasklet given the initial request
     * that carried the parameters that caused the creation of the managed
     * tasklet.
     * <p>
     * This default implementation simply returns a request marked as the 
     * initial request with the initial request's data map, if any.
     * 
     * @param cause Initial request that marks the beginning of this tasklet's life.
     * @return First request that will be seen in the newly instantiate tasklet.
     */
    protected TaskletRequest getFirstRequest(TaskletRequest cause)
    {
        TaskletRequest request = new TaskletRequest();
        request.setInitialRequest(true);
        if (cause.doesDataExist())
            request.setDataMap(cause.getDataMap());
        return request;
    }
    
    
    
    
    /**
     * Terminate tasklet being managed if any, and dispose of any resources
     * that need to be cleaned up.  
     * <p>
     * If the manager is currently busy, termination is only recorded as
     * requested and is completed once the busy period ends.  Any queued or
     * outstanding control requests are terminated and waiters are notified.
     */
    public void terminate() {
        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] terminate() entry.");
        try
        {
	    // This lock is taken before controlRequestsLock, through postControlRequest() below. Keep
	    // that order everywhere.
	    synchronized(terminateLock)
            {
		terminateRequested = true;
		// The terminateUnderWay test makes repeated calls skip cleanup. While the count is above
		// zero, only terminateRequested is recorded, and tooBusyToTerminate() finishes the job
		// later.
		if (!terminateUnderWay && tooBusyToTerminateCount <= 0)
                {// We have been given the 'go' to terminate...
                    terminateUnderWay = true;

                    // Report there is no more work to be done.
		    try
		    {
                    // terminateUnderWay is already true here, so postControlRequest() terminates
                    // this request instead of queuing it and returns false. Waiters wake and
                    // getControlRequest() returns its own TerminateControlRequest.
                    postControlRequest(new TerminateControlRequest());
		    } catch(TaskletException e) {}

                    // and clean up the managed tasklet
                    if (tasklet != null)
                    {
                        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] !null tasklet");
                        //  unbind the 'silent' tasklet inside "me"...
                        TaskletRegistryEntry tre = registry.remove(tasklet.getTaskletId());			
                        if (tre != null)
                        {
                            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] calling destroy on TRE");

                            // delete the 'silent' tasklet inside "me"...
                            try
                            {
                               tre.destroy();
                            } catch (RuntimeException e) {
                                Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] RuntimeException (" + e + ") caught and ignored when calling tasklet destroy()");
                            }
                        }
                        else
                            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] WARNING: terminate() was unable to find the TRE for the tasklet.");
                        // Clearing the slot means a later processThrowable() does not touch the
                        // removed registry entry again.
                        tasklet = null;
                    }
                    else
                        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] tasklet was null");
                }
            }
    
            // Synchronize so as to avoid race conditions between request postings and the setting
            // of the termination nodes.
            synchronized (controlRequestsLock)
            {
                Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] notifies controlRequestLock waiters...");
    
                
		// Tell all the blocked threads to wake up, since
		//    terminate is active.
		//
                Iterator iterator = controlRequests.iterator();
                // This block runs whether or not termination went ahead. Any request pushed before
                // this point is swept here. A later post takes the lock after this block and sees
                // terminateUnderWay as true.
                while (iterator.hasNext())
		   ((ControlRequest)iterator.next()).terminate();
            
                if (outstandingRequest != null)
                    outstandingRequest.terminate();
           
                controlRequestsLock.notifyAll();
            }
        }
        finally
        {
            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] terminate() exits.");    
        }
    }
    
    
    
    
    /**
     * Place the controlResponse submitted as part of the <code>getControlRequest()</code> 
     * call where the invoker of the corresponding <code>TaskletControlRequest</code> done 
     * on the submitter of the response may resume operation.
     * 
     * @param response Result of the control request, local or remote.
     */
    public void processResponse(ControlResponse response)
    {
        if (outstandingRequest != null)
        {

            Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] posting outstanding request..");    
            outstandingRequest.postResponse(response);
        }
        // Cleared in all cases, so each outstanding request receives at most one response.
        outstandingRequest = null;
    }
    
    
    
    
    
    /**
     * Deliver the response to the previous control request, then wait for
     * the next control request to arrive.
     * <p>
     * The method blocks until a request is queued or termination is under
     * way, in which case a terminate control request is returned.
     * 
     * @param response Response, if any, to the previously delivered 
     *                 control request.
     * @return ControRequest that was submitted by the client.
     * @throws TaskletException .
     */
    public ControlRequest getControlRequest( ControlResponse response ) throws TaskletException
    {
        Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] getControlRequest(" + response + ") entry.");
        // The previous requester is released before this thread blocks for the next request.
        processResponse(response);
        
        synchronized (controlRequestsLock)
        {
            // The condition is re-checked after every wake-up, including spurious ones and
            // notifications for another waiter's request.
            while (!terminateUnderWay && controlRequests.empty())
            {
                try
                {
                    Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] getControlRequest() waits... (" + hashCode() + ")");
                    // Interrupts are swallowed and the loop continues. Only a post or termination
                    // ends the wait.
                    controlRequestsLock.wait();
                } catch (InterruptedException e) {}
            }
            
            // Termination takes precedence over queued requests. Those were already terminated by
            // terminate() and stay in the queue.
            if (terminateUnderWay)
            { // helps in the case where a thread is blocked on controlRequestsLock when terminate completes.
                Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] getControlRequest() notes terminate is occuring, returning");    
            }
            
            // assign the undelivered request we remove from the queue.
            outstandingRequest = terminateUnderWay ? 
            		                new TerminateControlRequest() :
            		                (ControlRequest) controlRequests.pull();
        }
        
        Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "]"
        + " getControlRequest() returns control request to caller.");    
        return outstandingRequest;
    }
    
    
    
    
    /**
     * Queue request for servicing, and post to any waiting threads.
     * 
     * @param request Control request to queue and post to waiting threads. If null, traces and ignores
     * @return false if command not posted
     * @throws TaskletException Declared for implementations; not thrown here.
     */
    public boolean postControlRequest(ControlRequest request) throws TaskletException
    {
        Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] postControlRequest(" + request + ")");
        boolean toReturn = true;
        
        if (request != null)
        {
            synchronized (controlRequestsLock)
            {
                Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] postControlRequest() posting...");
                // terminateUnderWay is written under terminateLock but read here under
                // controlRequestsLock. terminate() sets it before taking controlRequestsLock, so
                // any push either precedes that sweep or sees the flag.
                if (terminateUnderWay)
                {// just in case it snuck by, toss on the floor and report none such.
                    Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] terminate underway, calling terminate on request, ignoring post.");
		    request.terminate();
                    toReturn = false;
                }
                else
                {
                    controlRequests.push(request);
                }
                // Waiters are notified even when the post is refused, so they re-check the loop
                // condition.
                controlRequestsLock.notifyAll();    
            }
        }
        else // Not allowed to send null, ignore it.
        {
            Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] postControlRequest() attempt to post null request ignored.");
            toReturn = false;
        }
        
        Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] postControlRequest(" + request + ") returns.");

	return toReturn;
    }
    
    
    
    
    /**
     * Doing appropriate work towards shutting down a tasklet, that was caused
     * by the throwing of an exception in the myriad interfaces of the tasklet.
     * 
     * <p>  Processing:
     * 
     * <p>  1) Check if it was a ThreadDeath or TaskletTerminatingException, and rethrow it if was.
     * <p>  2) Generate a stack trace from 'throwable', place in 'traceBack'.
     * <p>  3) Write 'traceBack' to the log.
     * <p>  4) if 'tasklet' exists
     * <p>  4a) call tasklet.logException.
     * <p>  4b) Remove the tasklet's registry entry and destroy it.
     * <p>  5) Return an error TaskletResponse.
     * 
     * @param throwable Error that was thrown.
     * @return Response, which includes an error section with a nice error message sequence.
     * @throws TaskletException If the throwable is a TaskletTerminatingException.
     */
    protected TaskletResponse processThrowable( Throwable throwable ) throws TaskletException
    {
        // ThreadDeath and TaskletTerminatingException propagate out of the callers' catch of
        // Throwable. They are not turned into an error response.
        if (throwable instanceof ThreadDeath)
            throw (ThreadDeath) throwable;

        if (throwable instanceof TaskletTerminatingException)
        	throw (TaskletTerminatingException) throwable;
        
        String traceBack = XFrameUtils.getStackTrace(throwable);

        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] <xtsk:processThrowable>\n" + traceBack);
        
        try
        {
            FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 0x55, "Tasklet-S"); //$NON-NLS-1$
            FrameworkLog logEntry = new FrameworkLog(logInfo, TASKLET_TERMINATION_ERROR_ID /* msg id*/);
            StringBuffer sb = new StringBuffer(1024);
            sb.append("TaskletManager's processThrowable() invoked").append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
            sb.append("Stack: (also look for other info logs in close proximity)\n").append( XFrameUtils.getStackTrace(throwable))
                                                                                    .append("\n"); //$NON-NLS-1$
            logEntry.add(sb.toString());
            logEntry.log(FrameworkLogAttributes.INFO_LOG);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "An exception from the logger...");
            Trace.trace(TRACE_MASKF, e);
        } 
        
        // Logging failures above and in logException() are swallowed, so the entry is still
        // removed and an error response is still built.
        if (tasklet != null)
        {
            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "]" + " Throwable processing, calling tasklet logException() method.");
            
            try
            {
                tasklet.logException(throwable); // allow the tasklet time (and a handle!) to log a message, etc...
            }
            catch (RuntimeException e)
            {
            }

            // delete the now dead tasklet
            TaskletRegistryEntry tre = registry.remove(tasklet.getTaskletId());			
            if (tre != null)
            {
                try
                {
                   tre.destroy();
                } catch (RuntimeException e) {
                    Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] RuntimeException (" + e + ") caught and ignored when calling tasklet destroy()");
                }
            }
            else 
            {
                Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "]" + " 'early' dispose during throwable processing fails to find the TRE.");
            }
        }
        else
        {
            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "]" + " Throwable processing, unable to log as tasklet dosn't yet exist.");
        }
        
        TaskletResponse response = getEmptyResponse();
        // -1 marks a failure that happened before a tasklet existed, the same value newSession()
        // treats as "no tasklet yet".
        response.setTaskletId(tasklet != null ? tasklet.getTaskletId() : -1);
        response.error(new LocalizableText("Task ends due to uncaught exception."), traceBack, throwable);

        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] Throwable processing, flowing error response to ");
        // push the response back to the client the first response.
        return response;
    }
    
 

    /**
     * Starts a new session from the initial request and services its first request.
     * 
     * @param initialRequest Initial request of the tasklet.
     * @return Response free from the tasklet as the first service call.
     * @throws TaskletException If some transaction-fatal error occured.
     */
    public synchronized TaskletResponse init( TaskletInitialRequest initialRequest )
            throws TaskletException
    {

        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] <xtsk:init> init(" + initialRequest + ") entry");

        try
        {
            // Every entry into init() or request() must be paired with the decrement in finally,
            // otherwise a requested termination is never completed.
            tooBusyToTerminate(true);
    
            // newSession() fills the tasklet slot, so request() skips its own newSession() call.
            // Both methods are synchronized on this manager, which is reentrant, and the busy
            // count reaches 2 during the nested call.
            return request(newSession(initialRequest));
        }
        
        // Do a general cleanup that attempts to log the error... (Done on all requests!)
        catch (Throwable throwable)
        {
            // Returning from catch does not stop the finally block from throwing
            // TaskletTerminatingException, which then replaces this response.
            return processThrowable(throwable);
        }
        
        finally
        {
            tooBusyToTerminate(false);
        }
    }



    /**
     * Services a request with the managed tasklet, starting a new session
     * first if no tasklet exists yet.
     * 
     * @param passedRequest Inbound tasklet request, must not be null.
     * @return Response from the tasklet service chain.
     * @throws TaskletException If some transaction-fatal error occured.
     */
    public synchronized TaskletResponse request( TaskletRequest passedRequest )
            throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] request(" + passedRequest + ") entry");

        TaskletResponse response = getEmptyResponse();
        TaskletRequest request = passedRequest;
        
        
        try
        {    
            tooBusyToTerminate(true);
            // Only a TaskletInitialRequest can start a session here. Any other request makes
            // newSession() throw IllegalStateException, and the caller gets an error response.
            if (tasklet == null)
            {
            	Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] New session, before service.");

            	request = newSession(request); // obtains the next request to process...
            }
            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] <xtsk:service> calling perform service.");

            tasklet.performService(request, response);
            Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] returns from service call.");

            response.setTaskletId(tasklet.getTaskletId());
           	// This check comes before the redirect test, so a tasklet that set no response data
           	// can never redirect.
           	if (response.getResponseData() == null)
            {// problem, this tasklet didn't respond, its a protocol error between tasklet and hont.
                Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] Protocol: service() method exits with response not set!");
                throw new IllegalStateException("Protocol: service() method exits with response not set!.");
            }
            if (response.getResponseData() instanceof RedirectResponseData)
            {// this request wishes to redirect the client to another tasklet...
                RedirectResponseData rrdResponse = (RedirectResponseData) response.getResponseData();
                Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] Redirect detected.");
                // The client must later present this id in its TaskletData for newSession() to
                // take the redirect branch.
                rrdResponse.setNewTaskletId(TaskletRegistry.getNextTaskletId());
                
                TaskletRegistryEntry childRegistryEntry = new TaskletRegistryEntry();
                childRegistryEntry.redirectResponseData = rrdResponse;
                registry.put(rrdResponse.getNewTaskletId(), childRegistryEntry);

                TaskletRegistryEntry parentRegistryEntry = registry.get(tasklet.getTaskletId());
                
                
                // The child entry keeps a link to the parent entry, which is removed from the
                // registry at the end of this branch.
                tasklet.setTerminating(true);
                childRegistryEntry.setLastReference(parentRegistryEntry);
                // With delayed destroy, the tasklet is neither destroyed nor cleared from its
                // entry. After the removal below, that entry is reachable only through the child's
                // last reference.
                if (rrdResponse.getDelayInitiatorDestroy())
                {// as much as possible, defer termination of this tasklet and its enchain'd
                    Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] Delayed death of redirecting tasklet, delaying death.");
                }
                else
                {    
                                     // destroy the redirecting tasklet now.
                    try
                    {
                       tasklet.destroy();
                    } catch (RuntimeException e) {
                        Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] RuntimeException (" + e + ") caught and ignored when calling tasklet destroy()");
                    }
                    parentRegistryEntry.tasklet = null;
                    Trace.trace(TRACE_MASKF, "[TaskletManager:" + traceId + "] <xtsk:death> " + tasklet);
                }
                // The parent entry is removed in both cases. A later terminate() will therefore
                // not find it, and it logs that it could not find the entry.
                registry.remove(tasklet.getTaskletId());
                // With the slot cleared, the next request() through this manager starts a new
                // session via newSession().
                tasklet = null;
            }
        }
        
        // Do a general cleanup that attempts to log the error... (Done on all requests!)
        catch (Throwable throwable)
        {
        	response = processThrowable(throwable);
        }        
        finally
        {
            tooBusyToTerminate(false);
        }    
        
        
        return response;
    }

    
    
    /** 
     * Model's behavior by default: Sends an Exit object to be used by the
     *             client (proxy) which it constructed to pass down to
     *             the tasklet.  The idea here is that the tasklet has no
     *             means to run back into the tasklet hont at will, without
     *             explicitly passing an exit call and it's parmameters over
     *             a network link.
     */
    public Object invokeExitOnClient(TaskletClientExitInterface exitObject) throws TaskletException {
	Trace.trace(TRACE_MASKF,"[TaskletManager:" + traceId + "] invokeExitOnClient(" + exitObject + ")");

	// Generate the control request we will hold a lock on a response to.
	//
	ExitControlRequest controlRequest = new ExitControlRequest(exitObject);

	// Post the request to the outbound queue.
	postControlRequest(controlRequest);

	// Wait for the response, then return the answer.
	//
	ExitControlResponse answer = (ExitControlResponse)controlRequest.waitForResponse();

	// If termination is under way, the post is refused and the request is terminated instead of
	// queued. A null answer is returned as null.
	return (answer != null ? answer.getAnswer() : null);
    }


}
