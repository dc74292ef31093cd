/*
 * Drives the targeting panel on the server as an abstract tasklet. On each pass, service shows an
 * action or selection panel through CommonTargeting with itself as the tasklet, then runs the
 * chosen listener according to its kind. If a NextTargetsActionListener reports no action
 * performed, the panel is shown again. When an action has set an unredirected response, service
 * posts a new request. The next, non-initial call blocks until setSubTaskletComplete signals, and
 * the redisplay flag passed there decides whether the panel comes back. Subclasses supply the
 * retriever and set the task id, selection mode and panel type.
 */
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public abstract class CommonTargetingTasklet extends PanelTasklet
{

	private static final String TRACE_MASKT = "XCMTCTTT";
	private static final String TRACE_MASKF = "XCMTCTTF";
	private static final String TRACE_MASKD = "XCMTCTTD";

	/**
	 * The last TaskletTargetActionListener run by service; package methods let it be read or
	 * replaced.
	 */
	private TaskletTargetActionListener taskletTargetActionListener = null;
	/**
	 * Holds the response only while service runs; the finally block clears it, so
	 * getCurrentResponse returns null at any other time.
	 */
	private PanelTaskletResponse currentResponse = null;
	/**
	 * Written by setSubTaskletComplete and read by a waiting service call; both flags are changed
	 * under this object's monitor there.
	 */
	private boolean subTaskletComplete = false;
    private boolean redisplay = true;

	protected String taskid = null;
	protected boolean multipleTargetSelection = false;
	protected int panelType = CommonTargeting.ACTION_PANEL;


	public CommonTargetingTasklet()
	{
		super();

		setExplicitTerminate(true);
		Trace.trace(TRACE_MASKT, "<> CommonTargetingTasklet ctor");
	}

	public void service(
			PanelTaskletRequest request, 
			PanelTaskletResponse response)
		throws TaskletException
	{
		boolean again;
		CommonTargeting ct;
		TargetActionListener action;
		TargetActionListener[] actions;
		
		Trace.trace(TRACE_MASKF, "-> CommonTargetingTasklet.service()");

		try {
			currentResponse = response;

			if(!request.isInitialRequest()) {
				Trace.trace(TRACE_MASKF, 
					"not the initial request, must need to wait for a subtasklet" + 
					"; subTaskletComplete=" + subTaskletComplete);
				// Block until setSubTaskletComplete() signals the sub-tasklet is done
				synchronized(this) {	
					// The loop rechecks the flag after each wakeup; interrupts are swallowed and
					// the wait simply continues.
					while(!subTaskletComplete) {
						try {
							wait();
						} catch (InterruptedException exc) {
						}
					}
					// Reset so the following request must wait for a fresh signal.
					subTaskletComplete = false;
				}
			}

			// When setSubTaskletComplete(false) was the last signal, service neither shows the
			// panel nor posts or terminates.
			if(redisplay) {
				do {
					again = false;
	
					ct = null;
					action = null;
					
					if (panelType == CommonTargeting.ACTION_PANEL) {
						Trace.trace(TRACE_MASKF, "showing action panel");
				    	ct = CommonTargeting.showTargetActionPanel(
			    			getTargetRetriever(),
			    			getTaskId(),
			    			allowMultipleTargetSelection(),
			    			this);
				    	action = ct.getTargetActionListener();
						Trace.trace(TRACE_MASKF, "action is: " + action);
					} else {
						actions = getTargetRetriever().getActions(getTaskId());
						// A selection panel has no action menu, so the retriever must offer
						// exactly one action, which becomes the default.
						if(actions == null || actions.length != 1) {
							throw new IllegalStateException(
								"No default action specified");
						}
						Trace.trace(TRACE_MASKF, "showing selection panel");
						ct = CommonTargeting.showTargetSelectionPanel(
							getTargetRetriever(),
							getTaskId(),
			    			allowMultipleTargetSelection(),
			    			this);
			    			
			    		Target[] targets = ct.getSelectedTargets();
			    		Trace.trace(TRACE_MASKF,
			    			"selected targets is: " + targets);
			    		// The default action runs only when at least one target was chosen;
			    		// otherwise action stays null and the loop ends.
			    		if(targets != null && targets.length > 0) {
			    			action = actions[0];
			    		}
					}
					
					// Cleared before the action runs, so only a signal raised from here on lets
					// the next non-initial request pass the wait.
					subTaskletComplete = false;	
			    	if (action != null) {
			    		Trace.trace(TRACE_MASKF, "action is not null");
			    		if(action instanceof TaskletTargetActionListener) {
			    			Trace.trace(TRACE_MASKF, 
			    				"action is a TaskletTargetActionListener");
			    			TaskletTargetActionListener ttal = 
			    				(TaskletTargetActionListener)action;
			    			// Stored before it runs so package code can reach the running listener
			    			// through getTaskletTargetActionListener.
			    			taskletTargetActionListener = ttal;
			    			Trace.trace(TRACE_MASKF, 
			    				"calling TaskletTargetActionListener performAction");
			    			ttal.performAction(ct.getSelectedTargets(), response, this);
			    		} else if(action instanceof NextTargetsActionListener) {
			    			Trace.trace(TRACE_MASKF,
			    				"action is a NextTargetActionListener");
							boolean actionPerformed = 
								((NextTargetsActionListener)action).performNextAction(
									ct.getSelectedTargets(),
									this);
							// A false result shows the panel again on the next pass of the loop.
							if(!actionPerformed) {
								again = true;
							}			    				
			    		} else {
			    			Trace.trace(TRACE_MASKF,
			    				"calling default performAction");
			    			// Because ct holds this tasklet and the listener is neither special
			    			// kind, this ends in the listener's plain performAction.
			    			ct.performAction();
			    		}
			    	}
				} while(again);
	
				// A set response that was not redirected leads to a follow-up request back into
				// service. A redirected response leads to nothing further, and no response at all
				// terminates the tasklet.
				if(response.isResponseSet()) {
					if(!response.wasRedirected()) {
						postRequest(null, new PanelTaskletRequest());
						Trace.trace(TRACE_MASKF,
							"posted request to wait for a subtasklet");
					}
				} else {
					response.terminate();	
				}
			}
		} catch(Exception e) {
			throw new TaskletException(e);
		} finally {
			currentResponse = null;
		}

		Trace.trace(TRACE_MASKF, "<- CommonTargetingTasklet.service()");
	}

	protected abstract TargetRetriever getTargetRetriever();

	public String getTaskId()
	{
		return taskid;
	}

	protected void setTaskId(String taskid)
	{
		this.taskid = taskid;
	}

	public boolean allowMultipleTargetSelection()
	{
		return multipleTargetSelection;
	}

	protected void setMultipleTargetSelection(boolean multipleTargetSelection)
	{
		this.multipleTargetSelection = multipleTargetSelection;
	}

	public int getPanelType()
	{
		return panelType;
	}

	protected void setPanelType(int panelType)
	{
		this.panelType = panelType;
	}

	TaskletTargetActionListener getTaskletTargetActionListener()
	{
		Trace.trace(TRACE_MASKF,
			"<>CommonTargetingTasklet.getTaskletTargetActionListener returning: " +
			taskletTargetActionListener);
		return taskletTargetActionListener;
	}

	void setTaskletTargetActionListener(TaskletTargetActionListener ttal)
	{
		taskletTargetActionListener = ttal;
		Trace.trace(TRACE_MASKF,
			"<>CommonTargetingTasklet.setTaskletTargetActionListener(" +
			taskletTargetActionListener);
	}
	
	PanelTaskletResponse getCurrentResponse()
	{
		return currentResponse;
	}
	
	public void destroy()
	{
		Trace.trace(TRACE_MASKF, "-> CommonTargetingTasklet.destroy()");
		Trace.trace(TRACE_MASKF, "<- CommonTargetingTasklet.destroy()");
	}
	
	/**
	 * Wakes a service call blocked in its wait; redisplay chooses whether that call shows the
	 * panel again.
	 */
	void setSubTaskletComplete(boolean redisplay)
	{
		Trace.trace(TRACE_MASKF, "-> CommonTargetingTasklet.setSubTaskletComplete()");
		synchronized(this) {
			subTaskletComplete = true;
		    this.redisplay = redisplay;
			notifyAll();
		}
		Trace.trace(TRACE_MASKF, "<- CommonTargetingTasklet.setSubTaskletComplete()");
	}
}
