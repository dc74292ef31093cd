package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.connmgr.ContextId;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;

import java.io.Serializable;

/**
 * Contains the session information about a Panel Tasklet. This class is used
 * to determine if two different Panel Tasklet have the same session, and can
 * be targeted to display to the same console panel.
 */

public class PanelTaskletSession implements Serializable
{
	private PanelTasklet panelTasklet;
	private ContextId contextId;
	
	private static final String TRACE_MASKT = "XPTS   T";
	private static final String TRACE_MASKF = "XPTS   F";
	private static final String TRACE_MASKD = "XPTS   D";

	/**
     * Constructor for the Panel Tasklet Session object.
     */
	public PanelTaskletSession(PanelTasklet panelTasklet, ContextId contextId) 
	{
		// Both are stored as given; equals later dereferences each of them.
		this.panelTasklet = panelTasklet;
		this.contextId = contextId;
		Trace.trace(TRACE_MASKT, "<> PanelTaskletSession.PanelTaskletSession("+panelTasklet+", "+contextId+")");
	}
	
	/**
     * Sets the Panel Tasklet Object.
     */
	public void setPanelTasklet(PanelTasklet panelTasklet)
	{
		Trace.trace(TRACE_MASKT, "-> PanelTaskletSession.setPanelTasklet("+panelTasklet+")");

		this.panelTasklet = panelTasklet;
		
		Trace.trace(TRACE_MASKT, "<- PanelTaskletSession.setPanelTasklet()");
	}
	
	/**
     * Returns the Panel Tasklet Object.
     */
	public PanelTasklet getPanelTasklet()
	{
		Trace.trace(TRACE_MASKT, "<> PanelTaskletSession.getPanelTasklet()");

		return this.panelTasklet;
	}
	
	/**
     * Sets the Context Id.
     */
	public void setContextId(ContextId contextId)
	{
		Trace.trace(TRACE_MASKT, "-> PanelTaskletSession.setContextId("+contextId+")");

		this.contextId = contextId;

		Trace.trace(TRACE_MASKT, "<- PanelTaskletSession.setContextId()");

	}
	
	/**
     * Returns the Context Id.
     */
	public ContextId getContextId()
	{
		Trace.trace(TRACE_MASKT, "<> PanelTaskletSession.getContextId()");

		return contextId;
	}
  
	/**
	 * The equals method will return true if the target ids, group ids and
	 * the context ids of the two PanelTaskletSession objects are the same.
	 */
	public boolean equals(Object object)
	{
		Trace.trace(TRACE_MASKT, "-> PanelTaskletSession.equals("+object+")");

		boolean result = false;
		
		// A null or foreign object fails instanceof, so it never equals a session.
		if(object instanceof PanelTaskletSession)
		{
			Trace.trace(TRACE_MASKF, "The object "+object+" is an instance of a PanelTaskletSession.");

			// Only the first target id and the first group id are compared, and later entries are
			// ignored. Both sessions need a non-null tasklet, presentation task parms and context
			// id and at least one target id, or the comparison throws instead of returning false.
			PanelTaskletSession pts = (PanelTaskletSession) object;
		
			//			The Panel Tasklets must refer to the same target id, context Id and
			//			group id, also the context ids must equal.
			if(pts.getPanelTasklet().getPresentationTaskParms().getTargetIds()[0].equals(this.getPanelTasklet().getPresentationTaskParms().getTargetIds()[0]) &&
			   pts.getContextId().equals(this.getContextId()))
			{
				// Group ids match when both arrays are non-null with equal first entries, or when
				// both are null; one null and one not gives false. Non-null group id arrays need
				// at least one entry.
				Trace.trace(TRACE_MASKF, "PanelTaskletSession.equals(): The target ids and the context ids of the two sessions are equal.");

				// The group ids of both the Panel Tasklets are not null.
				if((pts.getPanelTasklet().getPresentationTaskParms().getGroupIds()) != null && 
					this.getPanelTasklet().getPresentationTaskParms().getGroupIds() != null)
				{
					Trace.trace(TRACE_MASKF, "PanelTaskletSession.equals(): The group ids for the two sessions are both not null.");

					if(pts.getPanelTasklet().getPresentationTaskParms().getGroupIds()[0].equals(this.getPanelTasklet().getPresentationTaskParms().getGroupIds()[0]))
					{
						Trace.trace(TRACE_MASKF, "PanelTaskletSession.equals(): The group ids for the two sessions are equal.");

						result = true;
					}
				}
				else
				{
					Trace.trace(TRACE_MASKF, "PanelTaskletSession.equals(): The group ids for at least one of the session objects is null.");

					// The group ids are both null.
					if(pts.getPanelTasklet().getPresentationTaskParms().getGroupIds() == null &&
						this.getPanelTasklet().getPresentationTaskParms().getGroupIds() == null)
					{
						Trace.trace(TRACE_MASKF, "PanelTaskletSession.equals(): The group ids for the two sessions are both null.");

						result = true;
					}
				}
			}
		}

		Trace.trace(TRACE_MASKT, "<- PanelTaskletSession.equals()");

		return result;
	}

	/**
	 * Returns a hash code based on the first target id and the context id,
	 * consistent with equals.
	 */
	public int hashCode()
	{
		int hash = (this.getContextId() != null) ? this.getContextId().hashCode() : 0;
		if(this.getPanelTasklet() != null && this.getPanelTasklet().getPresentationTaskParms() != null &&
		   this.getPanelTasklet().getPresentationTaskParms().getTargetIds() != null &&
		   this.getPanelTasklet().getPresentationTaskParms().getTargetIds().length > 0 &&
		   this.getPanelTasklet().getPresentationTaskParms().getTargetIds()[0] != null)
		{
			hash = 31 * hash + this.getPanelTasklet().getPresentationTaskParms().getTargetIds()[0].hashCode();
		}
		return hash;
	}

}
