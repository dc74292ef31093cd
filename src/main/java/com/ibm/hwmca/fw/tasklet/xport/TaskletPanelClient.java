/*
 * Client side of a panel tasklet: it passes requests on through its superclass and answers the
 * control requests sent back to it by driving the owning PanelTask's UI, which covers delayed busy
 * dialogs, progress dialogs, message boxes and posted requests. handleControlRequest picks a
 * handler by the request's runtime type. Most handlers lock the client and check the inherited
 * terminate flag, so no new dialog or request starts once termination has begun. Progress cancel
 * and end events are relayed by queuing a response and posting a ProxiedProgressControlRequest;
 * handling that request pulls the response back off the queue. terminate() removes any busy dialog
 * and ends every progress dialog still recorded.
 */
package com.ibm.hwmca.fw.tasklet.xport;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.task.ProgressCancelListener;
import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.impl.Queue;
import com.ibm.hwmca.fw.tasklet.impl.TaskletData;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.DestroyBusyDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.EndProgressDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.PostRequestControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ProxiedProgressCancelControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ProxiedProgressControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ProxiedProgressEndedControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ProxiedProgressFinishedControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ShowBusyDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ShowMessageBoxControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ShowMessageBoxControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.StartProgressDialogControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.UpdateProgressDialogControlRequest;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The client's own monitor guards busyDialog, progressDialogs and the terminate checks.
 * proxyQueueLock guards only proxyQueue, so progress listeners can queue work without taking the
 * client monitor.
 */
public class TaskletPanelClient
extends TaskletClient
{

	/***************************************************** constants */

	private static final String PANELTASKLET_MANAGER_CLASS_NAME =
		"com.ibm.hwmca.fw.tasklet.xport.PanelTaskletManager";

	//--------------------------------------------------------------------------
	// Trace mask constants
	//--------------------------------------------------------------------------
	private static final String TRACE_MASKT = "XTSKCXPT";
	private static final String TRACE_MASKF = "XTSKCXPF";
	private static final String TRACE_MASKD = "XTSKCXPD";
	
	private static boolean facade = false;
	
	static {
		// True only when the UI technology type reported by UserTaskManager is exactly this
		// string; it is computed once, when the class loads.
		facade = "HMC/AUIML_Facade-1.0".equals(UserTaskManager.getTechnologyType());
	}
	/********************************************** instance data */  
	/**
	 * usage count on this client
	 */
	private int usageCount;

	/**
	 * the class of the tasklet this client is talking to
	 */
	private String taskletClassName;
	
	/**
	 * controlProcessor associated with this client
	 */
	private TaskletClient.ControlProcessor controlProcessor;

	/**
	 * hold the busy dialog
	 */  
	private BusyDialogShowTask busyDialog ;

	/**
	 * hold progress dialogs
	 */  
	private List progressDialogs;

	/**
	 * hold data used to hand requests between the queue and the proxies those requests
	 * will make.
	 */
	private Object proxyQueueLock;
	/**
	 * Holds the responses that the progress listeners and the end handler add. Each add is paired
	 * with one posted ProxiedProgressControlRequest, and handling that request pulls one entry.
	 */
	private Queue proxyQueue;

	/**
	 * flag indicating we have a listener for that event type (only one per client)
	 */
	private boolean progressEndEventListenerExists;

	/********************************************** instance data */

	/**
	 * the task this panel client belongs to
	 */
	private PanelTask task;

	/**
	 * Shows a busy dialog only after a delay, so that short operations may finish before any
	 * dialog appears. run() and destroy() both lock this object, so they never interleave. A
	 * destroy before run sets cancel, and run then shows nothing. A destroy after run finds shown
	 * set and tears the dialog down.
	 */
	private static class BusyDialogShowTask implements HMCTimerTask
	{
		PanelTask task = null;
		LocalizableText title = null;
		LocalizableText text = null;
		Object panelModelTaskPortal = null;
		Object clientUserContext = null;
		boolean cancel = false;
		boolean shown = false;
		
		BusyDialogShowTask( PanelTask task, LocalizableText title, LocalizableText text, Object panelModelTaskPortal, Object clientUserContext ) {
			this.task = task;
			this.title = title;
			this.text  = text;
			this.panelModelTaskPortal = panelModelTaskPortal;
			this.clientUserContext = clientUserContext;
			// Scheduling happens as part of construction, so building an instance is enough to arm
			// the timer; the dialog is then shown by run() on the timer's thread.
			HMCTimer.getHMCTimer().schedule( this, 500L );
		}
		
		synchronized void destroy() {
			Trace.trace( TRACE_MASKF,
			             "[BusyBialogShowTask] destroy()" );
			cancel = true;
			// If run() has not shown the dialog yet, there is nothing to remove; the cancel flag
			// set above stops a later run from showing it.
			if( shown ) {
				task.destroyBusyDialog();
			}
		}

		public synchronized void run( TimerTaskExecutionControl timerTaskExecutionControl,
		                              Object parms )
		{
			Trace.trace( TRACE_MASKF,
			             "[BusyBialogShowTask] run()" );
			if( !cancel ) {
				// In HTML mode the timer thread has neither the panel-model portal nor the user
				// context. The values captured by processControlRequest(ShowBusyDialog...) are put
				// on this thread before the display call needs them.
				if( CommonSystem.getCommonSystem().isUsingHTML() )
				{
					PanelModel.setThreadLocalPanelModelTaskPortal((PanelModelTaskPortal)this.panelModelTaskPortal );

					((ClientUserContext)this.clientUserContext).attachToThread(true);

				}  
				task.displayBusyDialog( title, text );
				// Set only after the display call returns, so destroy() tears down the dialog only
				// when it was actually shown.
				shown = true;
			}
		}
	};
    /**
     * Construct a TaskletPanelClient.
     *
     * @param taskletData - the TaskletData object
     * @param task - the PanelTask object
     * @param clientUserContext - the ClientUserContext object under which this tasklet client was
     *          created
     */
    public TaskletPanelClient(TaskletData taskletData, PanelTask task, ClientUserContext clientUserContext)
                           throws TaskletException
    {
    	// The superclass gets the user context that the client was created under. The fields below
    	// start empty: no busy dialog, no progress ids, an empty proxy queue and a usage count of
    	// 0.
    	super( taskletData, clientUserContext );

        this.taskletClassName = null;
        this.controlProcessor = null;
        this.busyDialog = null;

        this.progressDialogs = new ArrayList();

        this.proxyQueueLock = new Object();
        this.proxyQueue = new Queue();
        this.progressEndEventListenerExists = false;
        
        this.usageCount = 0;
        this.task = task;
    	
    }

    /**
     * Construct a TaskletPanelClient.
     *
     * @param communicationClient - the TaskletCommunicationClient object
     * @param taskletData - the TaskletData object
     * @param task - the PanelTask object
     */
    public TaskletPanelClient(TaskletCommunicationClient communicationClient, TaskletData taskletData, PanelTask task)
                           throws TaskletException
    {
    	// Same initial state as the other constructor, but the superclass is built around an
    	// existing communication client instead of a user context.
    	super( communicationClient, taskletData );

        this.taskletClassName = null;
        this.controlProcessor = null;
        this.busyDialog = null;

        this.progressDialogs = new ArrayList();

        this.proxyQueueLock = new Object();
        this.proxyQueue = new Queue();
        this.progressEndEventListenerExists = false;
        
        this.usageCount = 0;
        this.task = task;      
    }
    
	/**
     * Handle a control request.
     *
     * @param controlRequest - the ControlRequest object to handle
     */
    public ControlResponse handleControlRequest(ControlRequest controlRequest)
                                 throws TaskletException
     {
        // Dispatch by runtime type, tested in the order shown, with the first match winning. A
        // type not listed, or a null request, fails every test and goes to the superclass handler.
        Trace.trace( TRACE_MASKF,
                     "[TaskletPanelClient:"+traceId+"] handleControlRequest("+controlRequest+")" );
        
        ControlResponse controlResponse = null;
        
        if( controlRequest instanceof ShowBusyDialogControlRequest ) {
        	controlResponse = processControlRequest( (ShowBusyDialogControlRequest)controlRequest );
        }
        else if( controlRequest instanceof DestroyBusyDialogControlRequest ) {
        	controlResponse = processControlRequest( (DestroyBusyDialogControlRequest)controlRequest );
        }
        else if( controlRequest instanceof StartProgressDialogControlRequest ) {
        	controlResponse = processControlRequest( (StartProgressDialogControlRequest)controlRequest );
        }
        else if( controlRequest instanceof ProxiedProgressControlRequest ) {
        	controlResponse = processControlRequest( (ProxiedProgressControlRequest)controlRequest );
        }
        else if( controlRequest instanceof EndProgressDialogControlRequest ) {
        	controlResponse = processControlRequest( (EndProgressDialogControlRequest)controlRequest );
        }
        else if( controlRequest instanceof UpdateProgressDialogControlRequest ) {
        	controlResponse = processControlRequest( (UpdateProgressDialogControlRequest)controlRequest );
        }
        else if( controlRequest instanceof PostRequestControlRequest ) {
        	controlResponse = processControlRequest( (PostRequestControlRequest)controlRequest );
        }
        else if( controlRequest instanceof ShowMessageBoxControlRequest ) {
        	controlResponse = processControlRequest( (ShowMessageBoxControlRequest)controlRequest );
        }
        else
        {
        	controlResponse = super.handleControlRequest(controlRequest);
        }

        return controlResponse;
    }

    /**
     * Set the name of the tasklet this client is talking to.
     *
     * @param taskletClassName - the name of the tasklet this client is talking to
     */
    public void setTaskletClassName(String taskletClassName)
    {
        this.taskletClassName = taskletClassName;
    }

	//--------------------------------------------------------------------------
	//
	//                             Public Methods
	//
	//--------------------------------------------------------------------------

	public void abnormalTermination(AbnormalTaskletTerminationException atte)
	{
		// Hands the termination exception to the owning task, which decides how the panel reacts.
		task.abnormalTerminate(atte);
	}

	//--------------------------------------------------------------------------

	public String getTaskletClassName()
	{
		return taskletClassName;
	}

	//--------------------------------------------------------------------------

	public void setContext(Map context)
	{
		// Stores into the context field inherited from the superclass, replacing the reference;
		// the map is not copied.
		this.context = context;
	}

	//--------------------------------------------------------------------------

	public Map getContext()
	{
		return context;
	}

	//--------------------------------------------------------------------------

	public void advanceUsageCount()
	{
		// The trace shows the value after the increment, so it is computed as usageCount + 1
		// before the field changes.
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + "] advanceUsageCount() "
			+ "now=" + (usageCount + 1) );

		usageCount++;
	}

	//--------------------------------------------------------------------------

	public int reduceUsageCount()
	{
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + "] reduceUsageCount() "
			+ "now=" + (usageCount - 1) );

		// Returns the count after the decrement; for example, a count of 1 returns 0. Nothing
		// holds it at zero, so a call at 0 returns -1.
		return --usageCount;
	}


	/**
	 * Processes the PanelTaskletRequest.
	*/
	public PanelTaskletResponse request(PanelTaskletRequest panelTaskletRequest)
		throws TaskletException
	{
		Trace.trace(
			TRACE_MASKF
			,	"[TaskletPanelClient:" + traceId + "] request("
			+ panelTaskletRequest + ")" );

		// The superclass result is cast, so it must be a PanelTaskletResponse, or a
		// ClassCastException is thrown.
		return (PanelTaskletResponse) super.request( panelTaskletRequest );
	}

	//--------------------------------------------------------------------------
	/**
	 * These know which class the TaskletManager proxy is for
	 * so the PanelClient knows where to send the TaskletRequest
	 */
	public String getManagerName()
	{
		// Fixed name of the manager class that receives this client's requests.
		return PANELTASKLET_MANAGER_CLASS_NAME;
	}

	//--------------------------------------------------------------------------

	public synchronized void terminate()
	{
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + "] terminate()" );

		// Superclass termination runs first, then the local UI cleanup below.
		super.terminate();

		// destroy the BusyDialogShowTask if it exists
		destroyAnyBusyDialog();

		// remove progress dialogs
		if( progressDialogs != null )
		{
			Iterator progressIds = progressDialogs.iterator();
			while( progressIds.hasNext() )
			{
				// Each id has its own try block, so a failure while ending one progress dialog
				// does not stop the rest from being ended.
				try
				{
					String progressId = (String) progressIds.next();

					Trace.trace(
						TRACE_MASKF
					,	"[TaskletPanelClient:" + traceId + "]"
						+ " terminate() "
						+ "ends progress on id ='" + progressId + "'" );

					task.endProgress( new ProgressEndEvent( progressId ) );
				}
				catch( Exception exception )
				{
					// ignored
				}
			}

			// A null list marks that cleanup has run; the EndProgressDialog handler checks for
			// null before removing ids.
			progressDialogs = null;
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * @return  task  the user task carried by this TaskletPanelClient
	 */
	PanelTask getTask()	{
		// Package-private access to the owning task.
		return task;
	}


	//--------------------------------------------------------------------------
	//
	//                        Control request processing
    //
	//--------------------------------------------------------------------------

	public synchronized ControlResponse processControlRequest(
		ShowBusyDialogControlRequest showBusyDialogControlRequest)
		throws TaskletException
	{
		LocalizableText title = showBusyDialogControlRequest.getTitle();
		LocalizableText text = showBusyDialogControlRequest.getText();

		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (ShowBusyDialog) entry" );

		// Once terminating, the request is only traced and no dialog is scheduled.
		if( !terminate )
		{

			// Only one busy dialog may exist per client. A second show request throws until a
			// destroy request, a progress start or a message box clears busyDialog.
			if( busyDialog != null )
			{
				Trace.trace( TRACE_MASKF, "Busy dialog already displayed" );

				throw new TaskletException( "Busy dialog already displayed" );
			}
			
			Object metaPanelModelTaskPortal = null;
			Object metaClientUserContext = null;

			if( CommonSystem.getCommonSystem().isUsingHTML() )
			{
				// the PanelModelPortal and ClientUserContext will not be 
				// available on the thread that goes and runs the scheduled BusyDialogShowTask.  So  
				// we need to stay in this moment of time and stick them in a temp place.
				metaPanelModelTaskPortal = PanelModel.getThreadLocalPanelModelTaskPortal(); 
				try
				{
					// Without a user context the timer thread could not attach one, so the request
					// is dropped and busyDialog stays null.
					metaClientUserContext = ClientUserContext.getUserContext();
				}
				catch( NullContextException ncx )
				{
					Trace.trace( TRACE_MASKF, "WARNING: NullContextException when setting up busy dialog. Request is ignored!");
					return null;
				}
			}
			
			
			// Construction schedules the delayed show, and the reference is kept so that a later
			// destroy can cancel or remove it.
			busyDialog = new BusyDialogShowTask( task, title, text, metaPanelModelTaskPortal, metaClientUserContext );
		}
		else
		{
			Trace.trace( TRACE_MASKF, "Terminating, not displaying busy dialog." );
		}

		// no return value for showBusyDialog
		return null;
	}
	
	// -------------------------------------------------------------------------
	
	public synchronized ControlResponse processControlRequest(
		DestroyBusyDialogControlRequest destroyBusyDialogControlRequest)
		throws TaskletException
	{
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (DestroyBusyDialog) entry" );

		// Shares the same path as terminate(), the progress start and the message box, so a
		// missing busy dialog is only traced.
		destroyAnyBusyDialog();

		return null;
	}
	
	// -------------------------------------------------------------------------
	
	private void destroyAnyBusyDialog()
	{
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " destroyAnyBusyDialog() entry" );
	
		// Every caller already holds the client monitor, either as a synchronized method or inside
		// synchronized(this), so the test and the reset to null cannot race.
		if( busyDialog != null )
		{
			busyDialog.destroy();
			busyDialog = null;
		}
		else
		{
			Trace.trace( TRACE_MASKF, "Busy dialog not displayed, ignorning invocation." );
		}
	}
	
	// -------------------------------------------------------------------------
	
	public synchronized ControlResponse processControlRequest(
		StartProgressDialogControlRequest startProgressDialogControlRequest)
		throws TaskletException
	{
		if( !terminate )
		{

		// A progress dialog replaces any pending or shown busy dialog.
		destroyAnyBusyDialog();

		ProgressStartEvent progressStartEvent = startProgressDialogControlRequest.getProgressStartEvent();
		boolean cancelListen = startProgressDialogControlRequest.getCancelListen();
		boolean endListen = startProgressDialogControlRequest.getEndListen();

		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (ProgressDialog) entry ("
			+ progressStartEvent + "," + cancelListen + "," + endListen + ")" );

		// One flag serves the whole client, so each start overwrites it and the last start decides
		// how an EndProgressDialog request behaves.
		progressEndEventListenerExists = endListen;

		//
		// add a listener to the progress start event that just posts a message
		// back to the tasklet client (through a posting on a queue)
		// so that we have a custom view of canceling (the client needs to know
		// so it can call the tasklet appropriately)
		//
		if( cancelListen )
		{
			// The listener does not act on the cancel itself. It queues a cancel response carrying
			// the id, then posts a request whose handling returns that response to the tasklet.
			progressStartEvent.setProgressCancelListener( new ProgressCancelListener() {
				public void progressCanceled(String id)
				{
					synchronized( proxyQueueLock )
					{
						Trace.trace( TRACE_MASKF, "[TaskletPanelClient:" + traceId + ":CP]"+" CANCEL listener posts queue () entry" );
														
						proxyQueue.add( new ProxiedProgressCancelControlResponse( id ) );
                        try
                        {
                            // Failures to post are dropped, and the queued response stays in the
                            // queue.
                            postControlRequest( new ProxiedProgressControlRequest() );
                        }
                        catch( TaskletException e )
                        {
                            // ignored
                        }
                    }
					
				}
			});

		}

		//
		// add a listener to the progress start event that just posts a message
		// back to the tasklet client (through a posting on a queue)
		// so that we have a custom view of progression to the ended state (the
		// client needs to know
		// so it can call the tasklet to do post-progress stuff)
		//
		if( endListen )
		{
			// Same relay as the cancel listener, but with an ended response. Registering it also
			// stops the EndProgressDialog handler from queuing its own finished response.
			progressStartEvent.setProgressEndedListener( new ProgressEndedListener() {
				public void progressEnded(String id)
				{
					synchronized( proxyQueueLock )
					{
						Trace.trace( TRACE_MASKF, "[TaskletPanelClient:" + traceId + ":CP]"+" ENDED listener posts queue () entry" );
										
						proxyQueue.add( new ProxiedProgressEndedControlResponse( id ) );
                        try
                        {
                            postControlRequest( new ProxiedProgressControlRequest() );
                        }
                        catch( TaskletException e )
                        {
                            // ignored
                        }
                    }
				}
			});
		}


		// A change event is passed to changeProgress and its id is not recorded. Only genuine
		// starts are added to progressDialogs, so terminate() ends only those.
		if( progressStartEvent instanceof ProgressChangeEvent )
		{
			task.changeProgress( (ProgressChangeEvent) progressStartEvent );
		}
		else
		{
			// store the progress dialog id
			progressDialogs.add( progressStartEvent.getId() );

			// start it
			task.startProgress( progressStartEvent );
		}

		}
		else
		{
			Trace.trace( TRACE_MASKF, "[TaskletPanelClient:" + traceId + ":CP]"+" processControlRequest() (ProgressDialog) terminate in progress, ignored." );
		}
        
        return null;

    }

	//--------------------------------------------------------------------------
	//
	//                       PROXYING THE PROGRESS EVENTS
	//
	//	     this queue is used to grab data from the progress event listeners
	//	    as they fire. The data is accessed by the control request made that
	//	     takes the listener onto the client side.
	//
	//--------------------------------------------------------------------------

	public ControlResponse processControlRequest(
		ProxiedProgressControlRequest proxiedProgressControlRequest)
		throws TaskletException
	{
		// Not synchronized on the client, so it does not wait on handlers that hold the client
		// monitor.
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (ProxiedProgressControlRequest) entry" );

		ControlResponse controlResponse;
		synchronized( proxyQueueLock )
		{
			// Pulls under the same lock the listeners add under. Each posted
			// ProxiedProgressControlRequest therefore takes one entry, in the order they were
			// queued.
			controlResponse = (ControlResponse)proxyQueue.pull();
		}

		return controlResponse;
	}
	
	// -------------------------------------------------------------------------
	
	public ControlResponse processControlRequest(
		EndProgressDialogControlRequest endProgressDialogControlRequest)
		throws TaskletException
	{
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (EndProgressDialog) entry" );

		ProgressEndEvent progressEndEvent = endProgressDialogControlRequest.getProgressEndEvent();


		// Ends the dialog before signaling, and this runs without the client monitor.
		task.endProgress( progressEndEvent );

		// With no end listener registered, nothing else would tell the tasklet that progress
		// finished, so a finished response is queued and relayed here. Unlike in the listeners, a
		// failure to post is passed on to the caller.
		if( !progressEndEventListenerExists )
		{
			synchronized( proxyQueueLock )
			{
				proxyQueue.add( new ProxiedProgressFinishedControlResponse() );
                postControlRequest( new ProxiedProgressControlRequest() );
			}
		}

		// The list is changed under the client monitor, the same lock terminate() holds while it
		// ends the dialogs and clears the list.
		synchronized( this )
		{
			if( progressDialogs != null )
			{
				progressDialogs.remove( progressEndEvent.getId() );
			}
		}

		return null;
	}

	// -------------------------------------------------------------------------
	
	public ControlResponse processControlRequest(
		UpdateProgressDialogControlRequest startProgressDialogControlRequest)
		throws TaskletException
	{
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (UpdateProgressDialog) entry" );

		ProgressUpdateEvent progressUpdateEvent = startProgressDialogControlRequest.getProgressUpdateEvent();


		// Forwards the update event to the task unchanged; no termination check or id bookkeeping
		// happens.
		task.updateProgress( progressUpdateEvent );

		return null;
	}

	//--------------------------------------------------------------------------
	//
	//                       POSTS THE TASKLETREQUEST TO THE Task
	//
	//--------------------------------------------------------------------------
	
	public synchronized ControlResponse processControlRequest(
		PostRequestControlRequest postRequestControlRequest)
		throws TaskletException
	{
		// After termination the request is traced and dropped, and the tasklet receives no error.
		if( !terminate )
		{

		String beanName = postRequestControlRequest.getBeanName();
		PanelTaskletRequest panelTaskletRequest = postRequestControlRequest.getPanelTaskletRequest();

		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (PostRequest) entry" );

		Trace.trace(
			"XTSK---F"
		,	"client= " + this );
		
		Trace.trace(
			"XTSK---F"
		,	"Working on request:" );

		// The request writes its own debug text into the buffer, which starts with room for 1024
		// characters and grows as needed; the text is only traced.
		StringBuffer sb = new StringBuffer(1024);
		panelTaskletRequest.captureDebugInformation(sb);
		
		Trace.trace(
			"XTSK---F"
		,	sb.toString());
	
		// Passes this client along with the bean name, so the task knows which tasklet client the
		// request came from.
		task.postRequest (
				this
			,	beanName
			,	panelTaskletRequest );

		}
		else
		{
			Trace.trace(
				TRACE_MASKF
			,	"[TaskletPanelClient:" + traceId + ":CP]"
				+ " processControlRequest() (PostRequest) terminating detected, ignoring request." );
		}

		// no return for posting a request
		return null;
	}
	
	// -------------------------------------------------------------------------
	
	public ControlResponse processControlRequest(
		ShowMessageBoxControlRequest showMessageBoxControlRequest)
		throws TaskletException
	{
		
		Trace.trace(
			TRACE_MASKF
		,	"[TaskletPanelClient:" + traceId + ":CP]"
			+ " processControlRequest() (ShowMessageBox) entry" );
		
		try	{
			
			LocalizableText answer = null;

			boolean modal;
			LocalizableText title;
			MessageText[] message;
			String msgId;
			MsgType type;
			LocalizableText[] options;

			// read the request and check for termination under the client lock;
			// the message box itself is shown outside of it
			synchronized (this) {
				// make sure there are no busy dialogs hanging around
				destroyAnyBusyDialog();

				// All request fields are read under the lock before the box is shown, so showing
				// it does not need the client monitor.
				modal = showMessageBoxControlRequest.getModal();
				title = showMessageBoxControlRequest.getTitle();
				message = showMessageBoxControlRequest.getMessage();
				msgId = showMessageBoxControlRequest.getMsgId();
				type = showMessageBoxControlRequest.getType();
				options = showMessageBoxControlRequest.getOptions();
				
				// Checked after the busy dialog is removed, so even a dropped request clears it;
				// the caller then gets null instead of a response.
				if (terminate) {
					Trace.trace(
							TRACE_MASKF
						, "[SHOW_TRACE:" + traceId + ":CP]"
						+ "answer = CommonMsgApp.showMessageBox() detects terminate, ignored. " );
					return null;
				}
				
				Trace.trace(
					TRACE_MASKF
				,	"[SHOW_TRACE:" + traceId + ":CP]"
					+ "answer = CommonMsgApp.showMessageBox( "
					+ ( modal ? task.getCurrentRenderer() : null ) + ", "
					+ title + ", "
					+ message + ", "
					+ msgId + ", "
					+ type + ", "
					+ options + " )" );
			}

			
			// The owner is chosen in two steps: when modal is true and a renderer exists, the
			// renderer's UserTaskManager is used; otherwise null is passed. For example, modal
			// true with getCurrentRenderer() returning null passes null. The call runs outside the
			// client monitor, so other handlers can proceed while the box is open.
			answer = CommonMsgApp.showMessageBox(
				modal ? 
						task.getCurrentRenderer() != null ? 
								task.getCurrentRenderer()
								.getUserTaskManager() : null : null // use a renderer
			,	title
			,	message
			,	msgId
			,	type
			,	options );
			
			Trace.trace(
				TRACE_MASKF
			,	"[TaskletPanelClient:" + traceId + ":CP]"
				+ " processControlRequest() (ShowMessageBox) got answer from msg box: " + answer );
			
			// The chosen option travels back in the response; the response is built even when the
			// answer is null.
			return new ShowMessageBoxControlResponse( answer );
			
		}
		catch (HException e) {
			
			Trace.trace(
				TRACE_MASKF
			,	"[TaskletPanelClient:" + traceId + ":CP]"
				+ " processControlRequest() (ShowMessageBox) Exception showing message box " + e);
			
			// Only HException is wrapped as a TaskletException; other runtime failures pass
			// through unchanged.
			throw new TaskletException( e );			
		}
		
	}	
	
	//--------------------------------------------------------------------------
	//			
	//						ToString Method to make debugging a bit easier
	//
	//--------------------------------------------------------------------------
	
	public String toString()
	{
		// Includes the server-side tasklet class, the current usage count and the identity hash,
		// so that traces can tell clients apart.
		return  "[TaskletPanelClient:" + traceId + "] "
				+ "tasklet=" + taskletData.getServerTaskletClass() + ", "
				+ "useCnt=" + usageCount + ", "
				+ "hash=" + this.hashCode();
	}
    
} // end TaskletPanelClient
