package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**
 * XMITServiceInfoTransmitPanelBean - work with Settings panel user interactions.
 * <p>
 * It acts as a data (bean) holder for panel controls like Frequency and Time of day
 * in the panel delivery format. This bean resides on top of the PanelTasklet
 * and is responsible for service a panel delivery, receiving panel
 * actions - changes or interaction of a user in the panel,
 * posing the derived actions through the Framework interfaces
 * to request further processing (most likely done by the panel tasklet).
 *
 */
public class XMITServiceInfoTransmitPanelBean extends PanelBean {

	/**
	 * Stays null until prepare() fetches it from the framework. While it is null, enable, disable,
	 * show, hide and notify requests are queued in the vectors below instead of applied.
	 */
	private transient UserTaskManager utm = null;
	/**
	 * Each queue holds relative control names and is created on first use. prepare() replays the
	 * queues but never clears them, so a second prepare() applies the same entries again.
	 */
	private Vector prepareEnableVector = null;
	private Vector prepareDisableVector = null;
	private Vector prepareShowVector    = null;
	private Vector prepareHideVector    = null;
	private Vector prepareNotifyVector  = null;

	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";

	//********************************* Trace Literals *********************************
	private static final String CLASS_NAME = "[XMITServiceInfoTransmitPanelBean] ";
	//********************************* Trace Literals *********************************
		
	//*********************************  Elements  **********************************
	private boolean m_bXmitScheduleSetting;  // Service Information Transmit Settings.
	private int m_dFrequency;
	private Calendar m_cTime;
	private boolean m_bXmitPMSetting;
	private int m_dPMFrequency;
	private Calendar m_cPMTime;
	
	/**
	 * Set Transmit XmitScheduleSetting info.
	 * @param newXmitScheduleSetting the Xmit ScheduleSetting to set.
	 * @exception IllegalUserDataException
	 * @see #isXmitScheduleSetting
	 */
	public void setXmitScheduleSetting(boolean newXmitScheduleSetting)
		throws IllegalUserDataException {
		m_bXmitScheduleSetting = newXmitScheduleSetting;
		Trace.trace(TRACE_MASKF, CLASS_NAME + "setXmitScheduleSetting: " + m_bXmitScheduleSetting);
		
		// Before prepare() this only traces and queues nothing. The tasklet's setControls()
		// therefore queues the initial enabled state itself.
		if (utm != null) {
			if (m_bXmitScheduleSetting) {
				// Once utm is set, enableControl() and disableControl() go straight to the utm, so
				// the Frequency and Time controls follow the setting as soon as it changes.
				enableControl("Frequency");  // see .panel object for the name
				enableControl("Time");
			}
			else {
				disableControl("Frequency");  // see .panel object for the name
		    	disableControl("Time");
			}
		}
		else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
		}
	}
	
	/**
	 * Is Xmit Settings specified.
	 * @return <code>true</code> if specified schedule.
	 * @see #setXmitScheduleSetting(boolean)
	 */
	public boolean isXmitScheduleSetting() {
		return m_bXmitScheduleSetting;
	}
	
	/**
	 * Set Frequency Settings.
	 * @param newFrequency the Schedule Frequency to Set.
	 * @exception IllegalUserDataException
	 * @see #getFrequency()
	 */ 	
	public void setFrequency(int newFrequency) throws IllegalUserDataException {
		m_dFrequency = newFrequency;
	}
	
	/**
	 * Get Frequency Settings.
	 * @return the Schedule Frequency.
	 * @see #setFrequency(int)
	 */
	public int getFrequency() {
		return m_dFrequency;
	}// end getFrequency
	
	/**
	 * Set time of day to Xmit Settings.
	 * @param newTime the Schedule time of day to Set.
	 * @exception IllegalUserDataException
	 * @see #getTime()
	 */
	public void setTime(Calendar newTime) throws IllegalUserDataException {
		m_cTime = newTime;	
	}
	
	/**
	 * Get time of day for Xmit Settings.
	 * @return time of day for Xmit Settings
	 * @see #setTime(Calendar)
	 */
	public Calendar getTime() {
		return m_cTime;
	}
	
	/**
	 * Set Transmit XmitPMSetting info.
	 * @param newXmitPMSetting the Xmit Schedule Setting to set.
	 * @exception IllegalUserDataException
	 * @see #isXmitPMSetting
	 */
	public void setXmitPMSetting(boolean newXmitPMSetting)
		throws IllegalUserDataException {
		m_bXmitPMSetting = newXmitPMSetting;
		Trace.trace(TRACE_MASKF, CLASS_NAME + "setXmitPMSetting: " + m_bXmitPMSetting);
		
		if (utm != null) {
			if (m_bXmitPMSetting) {
				enableControl("PMFrequency");  // see .panel object for the name
				enableControl("PMTime");
			}
			else {
				disableControl("PMFrequency");  // see .panel object for the name
		    	disableControl("PMTime");
			}
		}
		else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "utm was a null");
		}
	}
	
	/**
	 * Is Xmit Settings for PM specified.
	 * @return <code>true</code> if Xmit Settings for PM specified.
	 * @see #setXmitPMSetting(boolean)
	 */
	public boolean isXmitPMSetting() {
		return m_bXmitPMSetting;
	}
	
	/**
	 * Set Frequency Settings for PM.
	 * @param newPMFrequency the Schedule Frequency for PM to Set.
	 * @exception IllegalUserDataException
	 * @see #getPMFrequency()
	 */ 	
	public void setPMFrequency(int newPMFrequency) throws IllegalUserDataException {
		m_dPMFrequency = newPMFrequency;
	}
	
	/**
	 * Get Frequency Settings for PM.
	 * @return the Schedule Frequency for PM.
	 * @see #setPMFrequency(int)
	 */
	public int getPMFrequency() {
		return m_dPMFrequency;
	}
	
	/**
	 * Set time of day to Xmit Settings for PM.
	 * @param newPMTime the Schedule time of day to Set.
	 * @exception IllegalUserDataException
	 * @see #getPMTime()
	 */
	public void setPMTime(Calendar newPMTime) throws IllegalUserDataException {
		m_cPMTime = newPMTime;	
	}
	
	/**
	 * Get time of day for Xmit Settings for PM.
	 * @return time of day for Xmit Settings for PM
	 * @see #setPMTime(Calendar)
	 */
	public Calendar getPMTime() {
		return m_cPMTime;
	}
	
	/**
	 * Returns the layout capabilities of the changeable controls.
	 * This panel supplies none.
	 * @see com.ibm.ui.framework.Capabilities
	 * @return always <code>null</code>.
	 */
	public Capabilities getCapabilities() {
		return null;
	}
	
	/**
	 * Perform edit verification.
	 */
	public void verifyChanges() throws IllegalUserDataException {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "verifyChanges");
	}
	
	/**
	 * Load hook; only traces.
	 */
	public void load() {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "load");
	}
	
	/**
	 * Save hook; does nothing.
	 */
	public void save() {
	}
	
	/**
	 * Prepare the user interface for use.
	 */
	public void prepare() {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "prepare");
		UserTaskManager taskletUtm = getUserTaskManager();

		// utm is assigned here, so every later control request bypasses the queues.
		utm = taskletUtm;
		if (utm == null) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "prepare utm was null");
		}
		else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "prepare utm was not null");
		}
		
		// First, synchronize utm with the panel
		taskletUtm.refreshAllElements();
		
		// Disables are applied before enables, so a name queued in both ends up enabled.
		if (prepareDisableVector != null)
		{
		  // Note that setEnabled(...) requires a fully qualified name
		  Enumeration prepareDisableElement = 
		  	prepareDisableVector.elements();

          String strControlName = "";
		  for (; prepareDisableElement.hasMoreElements(); )
		  {
		  	// Get element name to disable
		  	strControlName = (String)prepareDisableElement.nextElement();
		  	  // The queued names are relative, and the mount prefix turns them into the fully
		  	  // qualified names the utm expects.
		  	  taskletUtm.setEnabled(getMountPrefix() + strControlName, false);
		  }
		}
		
		if (prepareEnableVector != null)
		{
		  // Note that setEnabled(...) requires a fully qualified name
		  Enumeration prepareEnableElement = 
		  	prepareEnableVector.elements();

          String strControlName = "";
		  for (; prepareEnableElement.hasMoreElements(); )
		  {
		  	// Get element name to enable
		  	strControlName = (String)prepareEnableElement.nextElement();
		  	  taskletUtm.setEnabled(getMountPrefix() + strControlName, true);
		  }
		}
		
		// Hides are applied before shows, so a name queued in both ends up shown.
		if (prepareHideVector != null)
		{
		  // Note that setShown(...) requires a fully qualified name
		  Enumeration prepareHideElement = 
		  	prepareHideVector.elements();

          String strControlName = "";
		  for (; prepareHideElement.hasMoreElements(); )
		  {
		  	// Get element name to hide
		  	strControlName = (String)prepareHideElement.nextElement();
		  	taskletUtm.setShown(getMountPrefix() + strControlName, false);
		  }
		}
		
		if (prepareShowVector != null)
		{
		  // Note that setShown(...) requires a fully qualified name
		  Enumeration prepareShowElement = 
		  	prepareShowVector.elements();

          String strControlName = "";
		  for (; prepareShowElement.hasMoreElements(); )
		  {
		  	// Get element name to show
		  	strControlName = (String)prepareShowElement.nextElement();
		  	taskletUtm.setShown(getMountPrefix() + strControlName, true);
		  }
		}
		
	    if (prepareNotifyVector != null)
		{
		  Trace.trace(TRACE_MASKF, CLASS_NAME + "prepareNotifyVector not null");
		  // Note that setNotifySelection(...) requires a fully qualified name
		  Enumeration prepareNotifyElement = 
		  	prepareNotifyVector.elements();
		
          String strControlName = "";
		  for (; prepareNotifyElement.hasMoreElements(); )
		  {
		  	// Get element name to notify on
		  	strControlName = (String)prepareNotifyElement.nextElement();
		  	Trace.trace(TRACE_MASKF, CLASS_NAME + "controlName:" + strControlName);
		  	taskletUtm.setNotifySelection(
		  	getMountPrefix() + strControlName, true);
		  }
		}
	}
	
	/**
	 * Disable programmatically the element with supplied
	 * controlName. Before prepare() has obtained the utm the
	 * request is queued and applied in prepare(); afterwards
	 * it is passed straight to the utm.
	 */
	public void disableControl(String controlName)
	{
		// The same queue-or-apply rule is used by enableControl, hideControl, showControl and
		// notifySelection. A name can be queued more than once, and each copy is replayed.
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
		  // Note that setEnabled(...) requires a fully qualified name
		  utm.setEnabled(getMountPrefix() + controlName, false);
		}
	}
	
	/**
	 * Enable programmatically the element with
	 * supplied controlName.
	 * For specifics see disableControl above.
	 * @see #disableControl(String)
	 */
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
		  // Note that setEnabled(...) requires a fully qualified name
		  utm.setEnabled(getMountPrefix() + controlName, true);
	  }
	}

	/**
	 * Hide programmatically the element with supplied
	 * controlName. 
	 */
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
			// Note that setShown(...) requires a fully qualified name
		    utm.setShown(getMountPrefix() + controlName, false);
		}
	}
	

	/**
	 * Show programmatically the element with
	 * supplied controlName.
	 * For specifics see hideControl above.
	 * @see #hideControl(String)
	 */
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
		  // Note that setShown(...) requires a fully qualified name
		  utm.setShown(getMountPrefix() + controlName, true);
	  }
	}
	
	/**
	 * Set programmatically the notification
	 * on the element with supplied controlName.
	 */
	public void notifySelection(String controlName)
	{
	  if (utm == null)
	  {
		  if (prepareNotifyVector == null)
		  {
		  	prepareNotifyVector = new Vector();
		  }
		  prepareNotifyVector.addElement(controlName);
	  }
	  else
	  {
		  // Note that setNotifySelection(...) requires a fully qualified name
		  utm.setNotifySelection(getMountPrefix() + controlName, true);
	  }
	}
	
	/**
	 * Handle actions from the actual panel, editor or viewer.
	 * @param event the action event.
	 */
	public void panelAction(TaskActionEvent event) {
		// Element names are matched with endsWith because they arrive qualified by the mount
		// prefix.
		String elemName = event.getElementName();
		
		// Create a panel tasklet request so it can be built and posted to the 
		// panel tasklet.      
		PanelTaskletRequest request = new PanelTaskletRequest(this);
		// Cancel disposes the bean without posting anything to the tasklet.
		if (elemName.endsWith("CancelButton")) {
			dispose();       
		} else {
			try {
				// This copies the panel values into the bean through its setters before the bean
				// is posted, so the tasklet reads the user's current entries. If the store fails,
				// the exception is only traced and no request is posted.
				utm.storeAllElements();
				request.setData("event", event);
				// The tasklet's OKButton branch reads the settings from this "bean" entry.
				request.setData("bean", this);
				postTaskletRequest(request);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "panelAction Exception");
				Trace.trace(TRACE_MASKF, e);
			}
		}
	}

	/**
	 * Handle actions from the parent panel, editor or viewer.
	 * @param event the action event.
	 * @param parent the parent panel bean.
	 */
	public void parentalAction(TaskActionEvent event, PanelBean parent) {
		Trace.trace(TRACE_MASKF,
				CLASS_NAME + "parentalAction(" + event + ", " + parent + ")");
		String elemName = event.getElementName();
		// OK from the parent stores the panel values and posts the bean, which is the path that
		// saves and reschedules. Names other than OK and Cancel are ignored.
		if ( elemName.endsWith("OKButton") ) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "parental OKButton");
			utm.storeAllElements();
			PanelTaskletRequest request = new PanelTaskletRequest(this);
			request.setData("event", event);
			request.setData("bean", this);
			postTaskletRequest(request);
		} else if ( elemName.endsWith("CancelButton") ) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "parental CancelButton");
			// Cancel posts only the event. The panel is not stored and no bean is attached, so
			// nothing is saved.
			PanelTaskletRequest request = new PanelTaskletRequest(this);
			request.setData("event", event);
			postTaskletRequest(request);
		}
	}
}
