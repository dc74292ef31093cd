/*
 * Base for panel data beans that set the captions, enabled state and visibility of named controls
 * through a UserTaskManager. Until setUTM supplies a non-null manager, each caption, enable,
 * disable, show and hide request is queued in a map or vector that is created on first use.
 * prepare later replays every queue through the manager returned by getUserTaskManager. Once a
 * manager is set, the same calls go straight to it. Text comes from RVUtility, with the bean's
 * data map supplying the %key substitutions, and load titles the panel with the simple class name.
 */
package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class CommonDataBean extends SynchronousPanelBean implements
		GenericGuiPanelBean
{

	private RVUtility m_rvutility = null;

	// by default, let's view the static picture first
	protected boolean m_bViewStaticPicture = true;

	/*************************************************************************************
	 * Added for speed in prepare, this will store up all preperties that need
	 * to be changed until prepare is called when the user task manager will be
	 * set
	 *************************************************************************************/
	private transient UserTaskManager utm = null;

	/**
	 * Maps a control name to its caption text; a HashMap keeps only the last caption queued for
	 * each control.
	 */
	private HashMap prepareCaptionMap = null;

	/**
	 * Names of controls queued for enabling, in call order; a name queued twice is simply replayed
	 * twice.
	 */
	private Vector prepareEnableVector = null;

	private Vector prepareDisableVector = null;

	private Vector prepareShowVector = null;

	private Vector prepareHideVector = null;

	private boolean bDevelopment = true;

	/**
	 * Substitution table that getString passes to RVUtility; while it is null, %key placeholders
	 * are left in the text as written.
	 */
	protected Map m_dataMap = null;

	/*************************************************************************************
	 * this should set all vlaues that have been built up in setCaption(s), this
	 * is a method used to speed up the processing time of class
	 *************************************************************************************/
	public void prepare()
	{
		// prepare uses the manager from getUserTaskManager, not the utm field, so that manager
		// must be non-null whenever any queue is non-null.
		UserTaskManager taskletUtm = getUserTaskManager();

		if (prepareCaptionMap != null)
		{
			// Keys and values are walked by two iterators over the same map, pairing each field
			// name with the caption at the same position in the map's iteration order.
			Iterator fieldNamesIt = prepareCaptionMap.keySet().iterator();
			Iterator valuesIt = prepareCaptionMap.values().iterator();
			while (fieldNamesIt.hasNext() && valuesIt.hasNext())
			{
				taskletUtm.setCaptionText((String) fieldNamesIt.next(),
						(String) valuesIt.next());
			}
		}
		// Disables are replayed before enables, and hides before shows, so a control queued both
		// ways ends enabled or shown whatever the order of the original calls; for example,
		// disableControl("ButtonNext") after enableControl("ButtonNext") still leaves it enabled.
		if (prepareDisableVector != null)
		{
			Enumeration enumeration = prepareDisableVector.elements();
			String strControlName = "";

			while (enumeration.hasMoreElements())
			{
				strControlName = (String) enumeration.nextElement();
				taskletUtm.setEnabled(strControlName, false);
			}
		}
		if (prepareEnableVector != null)
		{
			Enumeration enumeration = prepareEnableVector.elements();
			String strControlName = "";

			while (enumeration.hasMoreElements())
			{
				strControlName = (String) enumeration.nextElement();
				taskletUtm.setEnabled(strControlName, true);
			}
		}
		if (prepareHideVector != null)
		{
			Enumeration enumeration = prepareHideVector.elements();
			String strControlName = "";

			while (enumeration.hasMoreElements())
			{
				strControlName = (String) enumeration.nextElement();
				taskletUtm.setShown(strControlName, false);
			}
		}
		if (prepareShowVector != null)
		{
			Enumeration enumeration = prepareShowVector.elements();
			String strControlName = "";

			while (enumeration.hasMoreElements())
			{
				strControlName = (String) enumeration.nextElement();
				taskletUtm.setShown(strControlName, true);
			}
		}
	}

	public abstract String getTemplateName();

	public void disablePreviousButton()
	{
		disableControl("ButtonPrevious");
	}

	public void hideHelpButton()
	{
		hideControl("ButtonHelp");
	}

	public void hideCancelButton()
	{
		hideControl("ButtonCancel");
	}

	public void disableControl(String controlName)
	{
		// A null utm means no manager has been set yet, so the request is queued for prepare;
		// after setUTM with a non-null manager it takes effect at once.
		if (utm == null)
		{
			if (prepareDisableVector == null)
			{
				prepareDisableVector = new Vector();
			}
			prepareDisableVector.addElement(controlName);
		}
		else
		{
			utm.setEnabled(controlName, false);
		}
	}

	public void enableControl(String controlName)
	{
		if (utm == null)
		{
			if (prepareEnableVector == null)
			{
				prepareEnableVector = new Vector();
			}
			prepareEnableVector.addElement(controlName);
		}
		else
		{
			utm.setEnabled(controlName, true);
		}
	}

	public void hideControl(String controlName)
	{
		if (utm == null)
		{
			if (prepareHideVector == null)
			{
				prepareHideVector = new Vector();
			}
			prepareHideVector.addElement(controlName);
		}
		else
		{
			utm.setShown(controlName, false);
		}
	}

	public void showControl(String controlName)
	{
		if (utm == null)
		{
			if (prepareShowVector == null)
			{
				prepareShowVector = new Vector();
			}
			prepareShowVector.addElement(controlName);
		}
		else
		{
			utm.setShown(controlName, true);
		}
	}

	/**
	 * The panel title is the caption of the control named by getTemplateName, so it follows the
	 * same queue-or-apply rule as setCaption.
	 */
	public void setPanelTitle(String strPassed)
	{
		setCaption(getTemplateName(), strPassed);
	}

	public void setNextButtonFinish()
	{
		setCaption("ButtonNext", "Finish");
	}

	/**
	 * Passing null here sends later control and caption calls back to the queues.
	 */
	public void setUTM(UserTaskManager utm)
	{
		this.utm = utm;
	}

	/*
	 * Methods used to speed up the performance of panels by using
	 * prepareCaption
	 */

	public void setCaption(String fieldName, String value)
	{
		if (utm == null)
		{
			if (prepareCaptionMap == null)
			{
				prepareCaptionMap = new HashMap();
			}
			prepareCaptionMap.put(fieldName, value);
		}
		else
		{
			utm.setCaptionText(fieldName, value);
		}

	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
	}

	public void load()
	{
		// Keeps only the text after the last dot, so
		// com.ibm.hwmca.fw.service.panel.ResultsAnd3ButtonGroupDataBean becomes
		// ResultsAnd3ButtonGroupDataBean; with no dot, lastIndexOf gives -1 and substring(0) keeps
		// the whole name.
		String className = this.getClass().getName();
		int lastDot = className.lastIndexOf('.');
		className = className.substring(lastDot + 1);

		setPanelTitle(className);
	}

	public void save()
	{
	}

	public String getString(String strId)
	{
		// Resolves the prefixed string ID through RVUtility, filling %key placeholders from
		// m_dataMap.
		return RVUtility.getString(strId, m_dataMap);
	}

	public void setDataMap(Map dm)
	{
		m_dataMap = dm;
	}

	public Map getDataMap()
	{
		return m_dataMap;
	}

	public Object getDataMapValue(String strPassed)
	{
		// Requires setDataMap to have been called with a non-null map; otherwise this throws
		// NullPointerException.
		return m_dataMap.get(strPassed);
	}

	public Object getUserSelectionDirective()
	{
		// Always answers the fixed directive "CONTINUE", whatever was selected on the panel.
		return "CONTINUE";
	}

	/**
	 * The name of the control (such as ButtonNext) whose action ended the last display of the panel.
	 */
	public String getElementName()
	{
		return getActionCommand();
	}

}
