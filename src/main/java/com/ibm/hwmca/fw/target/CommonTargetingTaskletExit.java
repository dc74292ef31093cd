/*
 * Carries a serializable copy of a retriever's panel data to the client and brings back the user's
 * choice. The constructor copies title, text, help and column headers, and rebuilds each target
 * from its id, name and column data. Each action, and recursively each sub-action, is replaced by
 * an ExitActionListener holding only its name, allowed types and an "ActionN" key. The real
 * listener stays in a transient map on the server. On the client, exit shows the panel with this
 * object as the retriever and records the selected ids and the chosen action's key. It returns
 * itself, or an HException on failure.
 */
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.TaskletClientExitInterface;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonTargetingTaskletExit
implements TaskletClientExitInterface, TargetRetriever, Serializable
{
	private static final String TRACE_MASKT = "XCMTEXTT";
	private static final String TRACE_MASKF = "XCMTEXTF";
	private static final String TRACE_MASKD = "XCMTEXTD";
	
	private Target[] targets = null;
	private TargetActionListener[] actions = null;
	
	private int type;
	private ObjectId[] selectedTargetIds = null;
	private Object targetActionListenerKey = null;
	private boolean multiSelect = false;
	private String helpInfo = null;
	private LocalizableText[] columnInfo = null;
	private LocalizableText panelTitle = null;
	private LocalizableText panelText = null;
	/**
	 * Maps each key to its real listener; transient, so it is not serialized and stays with the
	 * server-side object.
	 */
	private transient HashMap actionMap = new HashMap();
	private int actionKey = 0;

	CommonTargetingTaskletExit(
		TargetRetriever retriever,
		String taskid,
		boolean multiSelect,
		int type,
		Target[] realTargets) 
	{
		super();
		
		Trace.trace(TRACE_MASKF, "-> CommonTargetingTaskletExit.ctor");
		
		this.type = type;
		this.multiSelect = multiSelect;
		
		panelTitle = retriever.getPanelTitle(taskid); 
		panelText = retriever.getPanelText(taskid);
		helpInfo = retriever.getPanelHelpInfo(taskid);
		columnInfo = retriever.getColumnHeaders(taskid);
				
		if (realTargets != null) 
		{			
			targets  = new Target[realTargets.length]; 
			for(int i=0; i<realTargets.length; i++) {
				// Only id, name and column data are copied into the new targets.
				targets[i] = new Target(
					realTargets[i].getObjectId(), realTargets[i].getName()); 
				targets[i].setColumnData(realTargets[i].getColumnData());
			} 
			
		}
				
		TargetActionListener[] tal = retriever.getActions(taskid);
		if(tal != null) {
			actions = buildExitActions(tal);
		}

		Trace.trace(TRACE_MASKF, "<- CommonTargetingTaskletExit.ctor");
	}
	
	private TargetActionListener[] buildExitActions(
		TargetActionListener[] tal)
	{
		TargetActionListener[] actions = new ExitActionListener[tal.length];
		String key;

		for(int i=0; i<tal.length; i++) {	
			actionKey++;
			key = "Action" + Integer.toString(actionKey);
			actionMap.put(key, tal[i]);
			actions[i] = new ExitActionListener(tal[i], key);
		}
		return actions;
	}
	
	ObjectId[] getSelectedTargetIds() {
		Trace.trace(TRACE_MASKF, 
			"<>CommonTargetingTaskletExit.getSelectedTargetIds returning: " +
			selectedTargetIds);
		return selectedTargetIds;
	}

	Object getTargetActionListenerKey() {
		Trace.trace(TRACE_MASKF, 
			"<>CommonTargetingTaskletExit.getTargetActionListenerKey returning: " +
			targetActionListenerKey);
		return targetActionListenerKey;
	}

	Map getActionMap() {
		return actionMap;
	}
	
	/**
	 * Passing a null tasklet makes CommonTargeting take its local client path; the task id is null
	 * because this object's retriever methods ignore it.
	 */
	public Object exit()
	{
		Object returnValue = this;
		CommonTargeting ct = null;

		Trace.trace(TRACE_MASKF, "-> CommonTargetingTaskletExit.exit");

		try {
			if(type == CommonTargeting.ACTION_PANEL) {
				Trace.trace(TRACE_MASKF, "showing action panel");	    		
	    		ct = CommonTargeting.showTargetActionPanel(
	    			this, null, multiSelect, null);
			} else {
				Trace.trace(TRACE_MASKF, "showing selection panel");
	    		ct = CommonTargeting.showTargetSelectionPanel(
	    			this, null, multiSelect, null);
			}

	    	Target[] selectedTargets = ct.getSelectedTargets();
			if(selectedTargets != null) {
				Trace.trace(TRACE_MASKF,
					"selected targets has length of " + selectedTargets.length);
				selectedTargetIds = new ObjectId[selectedTargets.length];
				for(int i=0; i<selectedTargets.length; i++) {
					selectedTargetIds[i] = selectedTargets[i].getObjectId();	
					Trace.trace(TRACE_MASKF,
						"selected target[" + i + "] is " +  
						selectedTargetIds[i]);					
				}
			} else {
				Trace.trace(TRACE_MASKF, "selected targets is null");
				selectedTargetIds = null;
			}
			ExitActionListener action = (ExitActionListener)ct.getTargetActionListener();
			if(action != null) {
				targetActionListenerKey = action.getKey();
				Trace.trace(TRACE_MASKF, 
					"action has key of " + targetActionListenerKey);
			} else {
				Trace.trace(TRACE_MASKF, "action is null");
				targetActionListenerKey = null;
			}
		}catch(Exception e) {
			// Failures are returned rather than thrown so the caller can rethrow them on its own
			// side.
			returnValue = new HException(e);
		}
		 		
		Trace.trace(TRACE_MASKF, "<- CommonTargetingTaskletExit.exit");
	
		return returnValue;
	}
	
	/**
	 * Ignores both arguments and returns the copied targets, or null if none were given.
	 */
	public Target[] getTargets(String taskid, Target[] target) 
	{
		return targets; 		
	}

	public TargetActionListener[] getActions(String taskid)
	{
		return actions;
	}

	public LocalizableText getPanelTitle(String taskid)
	{
		return panelTitle;
	}
	
	public LocalizableText getPanelText(String taskid)
	{
		return panelText; 
	}
	
	public String getPanelHelpInfo(String taskid)
	{
		return helpInfo;
	}
	
	public LocalizableText[] getColumnHeaders(String taskid)
	{
		return columnInfo;
	}

	/**
	 * A non-static inner class, so its buildExitActions calls share the outer exit's counter and
	 * map. Serializing one also serializes the enclosing exit.
	 */
	private class ExitActionListener 
	implements TargetActionListener, Serializable 
	{
		private LocalizableText name = null;
		private TargetActionListener[] subActions = null;
		private ClassId[] types = null;
		private String key = null;

		public ExitActionListener(
			TargetActionListener realAction, String key)
		{
			this.key = key;
			name = realAction.getActionName();
			types = realAction.getAllowedTypes();
			TargetActionListener[] tal = realAction.getSubActions();
			if(tal != null) {
				subActions = buildExitActions(tal);
			}
		}
		
    	public void performAction(Target[] target) {
    		throw new UnsupportedOperationException(
    			"performAction not allowed for ExitActionListener objects");
    	}
	    
	    public LocalizableText getActionName() {
	    	return name;
	    }
	    
	    public TargetActionListener[] getSubActions() {
	    	return subActions;
	    }
	    
	    public ClassId[] getAllowedTypes() {
	    	return types;
	    }
	    
	    public String getKey() {
	    	return key;
	    }   
	}
}
