/*
 * Shows a target panel and records which targets and which action listener the user picked. With
 * no tasklet, show builds the panel locally from a TargetBean, sets it up for action or selection
 * mode, runs it and then reads the chosen targets and listener back from the bean. With a tasklet,
 * show sends a CommonTargetingTaskletExit holding copies of the targets to the client. It then
 * maps the returned object ids and action key back to the real targets and listeners.
 * performAction may be called only after show has finished without an exception; it runs the
 * chosen listener on the selected targets.
 */
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Map;
import java.util.Properties;

public class CommonTargeting
{
	private static final String TRACE_MASKT = "XCMTAPPT";
	private static final String TRACE_MASKF = "XCMTAPPF";
	private static final String TRACE_MASKD = "XCMTAPPD";
	
	private static final String AUIML_FILE_NAME =
		"com.ibm.hwmca.fw.target.res.TargetRes";

	private static final String PANEL_NAME = "TargetPanel";
	
	/**
	 * ACTION_PANEL shows the Selected and Action menus with no OK button; SELECTION_PANEL shows
	 * only an OK button and hides the menu bar.
	 */
	public static final int ACTION_PANEL = 1;
	public static final int SELECTION_PANEL = 2;
	
	private UserTaskManager utm;
	private TargetRetriever retriever;
	private int type;
	private String taskid;
	private boolean multiSelect = false;
	private Target[] selectedTargets = null;
	private TargetActionListener targetActionListener = null;
	private TargetBean bean;
	/**
	 * Set true only at the end of a show call that completes without an exception; performAction
	 * refuses to run until then.
	 */
	private boolean panelCompleted = false;
	/**
	 * Non-null only on the server path; performAction uses it to decide whether a
	 * NextTargetsActionListener gets the tasklet.
	 */
	private PanelTasklet panelTasklet = null;
	/**
	 * Passed as the second argument of retriever.getTargets on the server path; both static
	 * factories pass null here.
	 */
	private Target[] retrieverTargets = null;
	
	public static CommonTargeting showTargetActionPanel(
		TargetRetriever retriever,
		String taskid,
		boolean multiSelect,
		PanelTasklet tasklet) throws HException	 
	{
		Trace.trace(TRACE_MASKT, "-> CommonTargeting.showTargetActionPanel()");
		CommonTargeting ct = new CommonTargeting(
			retriever, taskid, multiSelect, ACTION_PANEL, null);
		ct.show(tasklet);
		Trace.trace(TRACE_MASKT, "<- CommonTargeting.showTargetActionPanel()");
		return ct;
	}
	
	public static CommonTargeting showTargetSelectionPanel(
		TargetRetriever retriever,
		String taskid,
		boolean multiSelect,
		PanelTasklet tasklet) throws HException 
	{
		Trace.trace(TRACE_MASKT, "-> CommonTargeting.showTargetActionPanel()");
		CommonTargeting ct = new CommonTargeting(
			retriever, taskid, multiSelect, SELECTION_PANEL, null);
		ct.show(tasklet);
		Trace.trace(TRACE_MASKT, "<- CommonTargeting.showTargetActionPanel()");
		return ct;
	}
	
	/**
	 * Only stores its arguments; nothing is shown until show is called.
	 */
	CommonTargeting(
		TargetRetriever retriever,
		String taskid,
		boolean multiSelect,
		int type,
		Target[] targets)
	{
		Trace.trace(TRACE_MASKF, "-> CommonTargeting.ctor()");
		this.retriever = retriever;
		this.taskid = taskid;
		this.type = type;
	    this.multiSelect = multiSelect;
	    this.retrieverTargets = targets;
	    Trace.trace(TRACE_MASKF, "<- CommonTargeting.ctor()");
	}

    void show(PanelTasklet tasklet) throws HException
    {
    	Trace.trace(TRACE_MASKF, "-> CommonTargeting.show()");
    	try {
	    	panelTasklet = tasklet;
	    	
	    	if(tasklet == null) {
	    		// Running on the client
	    		Trace.trace(TRACE_MASKF, 
	    			"running on the client; no tasklet specified");
	    		
	    		Properties panelProperties = null;
	    		// Help info is registered under the key "@" plus the panel name, so
	    		// "@TargetPanel".
	    		if (retriever.getPanelHelpInfo(taskid) != null) {
	    			panelProperties = new Properties();
	    			panelProperties.put("@" + 
	    				PANEL_NAME, retriever.getPanelHelpInfo(taskid));
	    		}
	    		bean = new TargetBean(retriever, taskid, type);
	    		utm = new HMCUserTaskManager(
	    			AUIML_FILE_NAME,
	    			panelProperties,
	    			PANEL_NAME,
	    			new DataBean[] {bean},
	    			null,
	    			null);

	    		// The bean is given the manager it is shown in before it is loaded and registered
	    		// as a listener.
	    		bean.setUserTaskManager(utm);
	    		
	    		if(type == ACTION_PANEL) {
	    			Trace.trace(TRACE_MASKF, "it is an action panel");
	    		    utm.setShown("OKButton", false);
	    		    utm.setShown("SelectedMenu", true);
	    		    utm.setShown("ActionMenu", true);
					utm.setNotifySelection("TargetTable", true);
	    		} else {
	    			Trace.trace(TRACE_MASKF, "it is an selection panel");
	    		    utm.setShown("OKButton", true);
	    		    // On a selection panel the OK button is visible but starts disabled.
	    		    utm.setEnabled("OKButton", false);
	    		    utm.setShown("menubar1", false);
	    		    utm.setShown("SelectedMenu", false);
	    		    utm.setShown("ActionMenu", false);
					utm.setNotifySelection("TargetTable", true);
	    		}
	    		
	    		bean.load();
	    		utm.addCancelListener(bean);
	    		utm.addTaskActionListener(bean);
	    		
	    		// With no help info for this task id, every help control on the panel is disabled.
	    		if(retriever.getPanelHelpInfo(taskid) == null) {
	    			Trace.trace(TRACE_MASKF, "no help was specified");
	    		    utm.setEnabled("HelpButton", false);
	    		    utm.setEnabled("HelpMenu", false);
	    		    utm.setEnabled("HelpMenu.HelpItem", false);
	    		}
	    		

				// The target table is set to MULTIPLE or SINGLE selection depending on
				// multiSelect.
				if (multiSelect) {
					Trace.trace(TRACE_MASKF, "it is multi-select");
					utm.setAttribute(
						"TargetTable", 16,
						"MULTIPLE");
				} else {
					Trace.trace(TRACE_MASKF, "it is single select");
					utm.setAttribute(
						"TargetTable", 16,
						"SINGLE");
				}
	    		utm.addTaskSelectionListener(bean, "TargetTable");
	    		
				// Text and title are fetched with a null task id; on the client path the retriever
				// is the exit, which ignores its argument. A null text or title raises a
				// NullPointerException here, which the catch below rethrows as HException.
				utm.setCaptionText("InfoLabel", retriever.getPanelText(null).toString());
				utm.setCaptionText("TargetPanel", retriever.getPanelTitle(null).toString());
	
	
				utm.invoke();
	
				// The results are read from the bean as soon as invoke returns.
				selectedTargets = bean.getTargets();
				targetActionListener = bean.getTargetActionListener();
	    	} else {
	    		// It is running on the server.
	    		Trace.trace(TRACE_MASKF, 
	    			"on the server; a tasklet was specified");	
	    		
	    			Trace.trace(TRACE_MASKF, "getting targets for exit");
	    			// The real targets are kept on the server so the ids returned from the client
	    			// can be mapped back to them.
	    			Target[] realTargets = retriever.getTargets(taskid, retrieverTargets);
	    			
	    			Trace.trace(TRACE_MASKF, "building exit");
	    			CommonTargetingTaskletExit exit = new CommonTargetingTaskletExit(
	    				retriever,
	    				taskid,
	    				multiSelect,
	    				type,
	    				realTargets);
	    			
					Trace.trace(TRACE_MASKF, "getting action map");
					// The map is taken from the local exit before it is sent; the field is
					// transient, so a serialized copy coming back would not carry it.
					Map actionMap = exit.getActionMap();
					
	    			Trace.trace(TRACE_MASKF, "invoke the exit on the client");
	    			Object retValue = tasklet.invokeExitOnClient(exit);
	    			Trace.trace(TRACE_MASKF, 
	    				"exit return value is: " + retValue);	    			
	    			// The exit returns either itself or an HException; an HException is rethrown
	    			// here and then wrapped again by the catch below.
	    			if(retValue instanceof HException) {
	    				throw new HException((HException)retValue);
	    			} else {
	    				exit = (CommonTargetingTaskletExit)retValue;
	    			}
	    			
	    			// Map the ids chosen on the client back to the real targets
	    			ObjectId[] selectedIds = exit.getSelectedTargetIds();
					if (selectedIds != null) {
						Trace.trace(TRACE_MASKF, 
							"selected ids length=" + selectedIds.length);
	    				// For each id, realTargets is scanned until the first target with an equal
	    				// id fills the slot. Example: ids [B], targets [A, B, C] gives
	    				// selectedTargets = [B]. An id with no match leaves its slot null.
	    				selectedTargets = new Target[selectedIds.length];
	    				for (int i = 0; i < selectedIds.length; i++) {
	    					for (int j=0; j< realTargets.length && selectedTargets[i] == null; j++) {
    							if (selectedIds[i].equals(realTargets[j].getObjectId())) {
		    						Trace.trace(TRACE_MASKF, 
		    							"selectedTargets[" + i + "] has id=[" + selectedIds[i] + "]");
	    							selectedTargets[i] = realTargets[j];
	    						}	    						
	    					}	    					
					} 					
	    			} else {
	    				Trace.trace(TRACE_MASKF, "selected target ids is null");
	    				selectedTargets = null;
	    			}
	    				    	
	    			Object actionKey = exit.getTargetActionListenerKey();
	    			if(actionKey != null) {
		    			targetActionListener = 
	    					(TargetActionListener)actionMap.get(actionKey);
	    			} else {
	    				targetActionListener = null;
	    			}
					Trace.trace(TRACE_MASKF, 
						"target action listener is: " + targetActionListener);
	    	}

			if (selectedTargets != null)
			{
				for(int i= 0; i < selectedTargets.length; i++) {
					Trace.trace(TRACE_MASKF, 
						"target id #" + i + " is [" + 
						selectedTargets[i].getObjectId() + "]");
				}
			} else {
				Trace.trace(TRACE_MASKF, "selectedTargets is null");
			}
			panelCompleted = true;
    	} catch(Exception e) { 
    		Trace.trace(TRACE_MASKF, "Exception caught in CommonTargeting");
    		Trace.trace(TRACE_MASKF, e); 
    		// Every failure, including an HException raised above, leaves with panelCompleted
    		// still false and is wrapped in a new HException.
    		throw new HException(e); 
    	}
    	Trace.trace(TRACE_MASKF, "<- CommonTargeting.show()");	    	
    }
	
	/**
	 * Returns the internal array itself, or null when nothing was selected.
	 */
	public Target[] getSelectedTargets()
	{
		Trace.trace(TRACE_MASKF, 
			"<> CommonTargeting.getSelectedTargets returning: " + selectedTargets);
		return selectedTargets;
	}
	
	public int getType() 
	{
		Trace.trace(TRACE_MASKF, 
			"<> CommonTargeting.getType returning: " + type);
		return type;
	}

	public String getTaskId()
	{
		Trace.trace(TRACE_MASKF,
			"<> CommonTargeting.getTaskId returning: " + taskid);
		return taskid;
	}
	
	public TargetRetriever getTargetRetriever()
	{
		return retriever;
	}
	
	public TargetActionListener getTargetActionListener()
	{
		Trace.trace(TRACE_MASKF,
			"<> CommonTargeting.getTargetActionListener returning: " + 
			targetActionListener);
		return targetActionListener;
	}

	/**
	 * Runs the chosen listener on the selected targets. It throws IllegalStateException if show
	 * has not completed or no listener was chosen. On the server path a NextTargetsActionListener
	 * receives the tasklet as well; its boolean result is ignored here.
	 */
	public void performAction() throws HException
	{
		Trace.trace(TRACE_MASKF, "-> CommonTargeting.performAction");
		if (!panelCompleted) {
			Trace.trace(TRACE_MASKF, "panel not completed by the user");
			throw new IllegalStateException("Panel not completed by user.");
		}
		
		if(targetActionListener == null) {
			Trace.trace(TRACE_MASKF, "null target action listener");
			throw new IllegalStateException("Null target action listener.");
		}
		
		if(panelTasklet != null && 
			targetActionListener instanceof NextTargetsActionListener) 
		{
			Trace.trace(TRACE_MASKF, "it is a NextTargetsActionListener");
			((NextTargetsActionListener)targetActionListener).
				performNextAction(selectedTargets, panelTasklet);
		} else {
			Trace.trace(TRACE_MASKF, "calling action listener performAction");
			targetActionListener.performAction(selectedTargets);
		}

		Trace.trace(TRACE_MASKF, "<- CommonTargeting.performAction");
	}
}
