package com.ibm.hwmca.fw.schedops.beans;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class provides the panel bean for the Repeat panel,
 * which collects the interval, repetitions and days of week of a schedule.
 **/
public class RepeatBean extends PanelBean {

	private final static String CLASS_NAME = "[RepeatBean] ";
	private final static String TRACE_MASKT = "XTIMxxxT";
	private final static String TRACE_MASKF = "XTIMxxxF";
	private final static String TRACE_MASKD = "XTIMxxxD";

	// Used to signify repetitions are indefinite
	//
	private final static long INDEFINITE = -1;

	// Defined variables corresponding to widget names
	//
	private final static String CANCEL = "CANCEL";
	private final static String FRI_TOGGLE = "FridayToggle";
	private final static String HOURS_EDIT = "HoursEdit";
	private final static String INFREP_TOGGLE = "RepToggle";
	private final static String INTERVAL_EDIT = "IntervalEdit";
	private final static String MINUTES_EDIT = "MinutesEdit";
	private final static String MON_TOGGLE = "MondayToggle";
	private final static String REPEAT_PANEL = "RepeatPanel";
	private final static String REPEAT_TOGGLE = "RepeatItem";
	private final static String REPS_EDIT = "RepetitionsEdit";
	private final static String SAT_TOGGLE = "SaturdayToggle";
	private final static String SINGLE_TOGGLE = "SingleItem";
	private final static String SUN_TOGGLE = "SundayToggle";
	private final static String THU_TOGGLE = "ThursdayToggle";
	private final static String TUE_TOGGLE = "TuesdayToggle";
	private final static String WED_TOGGLE = "WednesdayToggle";

	// Defined variables to model the fields in the panel
	//
	private String m_sSelectListOutput;
	private String[] m_sSingleRepeatChoiceSelection;
	private boolean m_bMondayToggle;
	private boolean m_bFridayToggle;
	private boolean m_bTuesdayToggle;
	private boolean m_bSaturdayToggle;
	private boolean m_bWednesdayToggle;
	private boolean m_bSundayToggle;
	private boolean m_bThursdayToggle;
	private String m_sIntervalWeeksOutput;
	private int m_dIntervalEdit;
	private int m_dHoursEdit;
	private int m_dMinutesEdit;
	private int m_dRepetitionsEdit;
	private boolean m_bRepToggle;

	// Holds list of name strings of objects for display
	//
	private ArrayList objectNames;

	// Should user see the hours and minutes settings
	//
	private boolean priviledgedUser;

	/**
	 * This constructor creates a new instance of the RepeatBean.
	 * 
	 * @param panel
	 *            - a String containing the name of this bean.
	 * @param objectNames
	 *            - an ArrayList of the names of the objects to display.
	 * @param priviledged
	 *            - true if the hours and minutes fields should be shown.
	 **/
	public RepeatBean(String panel, ArrayList objectNames, boolean priviledged) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> RepeatBean() : " + priviledged);
		setBeanName(panel);
		this.objectNames = objectNames;
		priviledgedUser = priviledged;
	}

	/**
	 * This method is invoked when the panel is about to be displayed.
	 **/
	public void prepare() {
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> prepare()");

		// append object list with two spaces
		//
		StringBuffer outgoing = new StringBuffer();
		// Each element must be a LocalizableText, or the cast fails. A null list fails here as
		// well. An empty list gives an empty string.
		Iterator objs = objectNames.iterator();
		while (objs.hasNext()) {
			outgoing.append(((LocalizableText) objs.next()).toString());
			// The separator is appended after every name, so the output ends with two trailing
			// spaces.
			outgoing.append("  ");
		}
		setSelectListOutput(outgoing.toString());

		// default to single execution
		//
		setSingleRepeatChoiceSelection(new String[] { getMountPrefix() + SINGLE_TOGGLE });

		// Enabled states are derived from the current widget selections, so this runs after the
		// default selection is set.
		setEnabledStates();

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< prepare()");
	}

	/**
	 * This method is invoked in response to an action on the panel.
	 **/
	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> panelAction() : \n" +
				"\tBean Name     : " + getBeanName() + "\n" +
				"\tCurrentElement: " + event.getCurrentElement() + "\n" +
				"\tElementName   : " + event.getElementName() + "\n" +
				"\tActionCommand : " + event.getActionCommand());
		Trace.trace(TRACE_MASKT, "<< panelAction()");
	}

	/**
	 * Collects the repeat settings and sends them to the parent tasklet
	 **/
	public void parentalAction(TaskActionEvent event, PanelBean parent) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> parentalAction() : \n" +
				"\tBean Name     : " + getBeanName() + "\n" +
				"\tCurrentElement: " + event.getCurrentElement() + "\n" +
				"\tElementName   : " + event.getElementName() + "\n" +
				"\tActionCommand : " + event.getActionCommand());

		HashMap repeatInfo = new HashMap();
		ArrayList daysOfWeek = new ArrayList();

		// Build running period long in milliseconds
		//
		long interval = Math.round(getIntervalEdit()) * (long) 7 * (long) 24 * (long) 3600 * (long) 1000;
		// Hours add to the weeks, so 3 hours adds 10,800,000 ms.
		long hours = Math.round(getHoursEdit()) * (long) 3600 * (long) 1000;
		long minutes = Math.round(getMinutesEdit()) * (long) 60 * (long) 1000;

		// The interval is the sum of all three fields, so 1 week, 2 hours and 30 minutes gives
		// 604,800,000 + 7,200,000 + 1,800,000 = 613,800,000 ms. It is computed and sent even for a
		// single execution.
		Long intervalLong = new Long(interval + hours + minutes);
		// A single execution always reports 1 repetition and an empty day list. Only the repeat
		// branch below changes either value.
		Long repetitionsLong = new Long(1);

		// If a Repeated schedule check which day of week selected
		//
		if (userTaskManager.isSelected(getMountPrefix() + REPEAT_TOGGLE)) {
			// Days are numbered 1 for Sunday through 7 for Saturday, the same numbering as the
			// java.util.Calendar day constants. They are added in ascending order, and the list
			// stays empty if no day is toggled.
			if (isSundayToggle()) daysOfWeek.add(new Integer(1));
			if (isMondayToggle()) daysOfWeek.add(new Integer(2));
			if (isTuesdayToggle()) daysOfWeek.add(new Integer(3));
			if (isWednesdayToggle()) daysOfWeek.add(new Integer(4));
			if (isThursdayToggle()) daysOfWeek.add(new Integer(5));
			if (isFridayToggle()) daysOfWeek.add(new Integer(6));
			if (isSaturdayToggle()) daysOfWeek.add(new Integer(7));

			// If the Indefinitely toggle is selected set repetitions value
			//
			if (isRepToggle()) repetitionsLong = new Long(INDEFINITE);
			else repetitionsLong = new Long(Math.round(getRepetitionsEdit()));
		}
		// These key strings are the only link to whatever reads this map, so they must stay in
		// step with it.
		repeatInfo.put("INTERVAL", intervalLong);
		repeatInfo.put("REPETITIONS", repetitionsLong);
		repeatInfo.put("DAYSOFWEEK", daysOfWeek);

		// Send it up to the parent tasklet.
		//
		sendTaskletRequest("PANEL_DATA", repeatInfo);
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< parentalAction()");
	}

	/**
	 * Send task request up to parent
	 **/
	private void sendTaskletRequest(String action, Object data) {
		// The request is named after the bean and the action, giving "<beanName>.PANEL_DATA" for
		// the repeat data.
		PanelTaskletRequest ptr = new PanelTaskletRequest(getBeanName() + '.' + action);
		ptr.setData("SOURCE", getBeanName());
		ptr.setData("ACTION", action);
		ptr.setData("DATA", data);
		postTaskletRequest(ptr);
	}

	/**
	 * Private helper method to set the enabled state of the panel
	 **/
	private void setEnabledStates() {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> setEnabledStates() : " + priviledgedUser);
		UserTaskManager utm = getUserTaskManager();
		String prefix = getMountPrefix();
		boolean singleSelected = utm.isSelected(prefix + SINGLE_TOGGLE);
		boolean repeatSelected = utm.isSelected(prefix + REPEAT_TOGGLE);
		boolean indefinite = utm.isSelected(prefix + INFREP_TOGGLE);

		// Show the hours and minutes fields only to privileged users
		//
		utm.setShown(prefix + HOURS_EDIT, priviledgedUser);
		utm.setShown(prefix + MINUTES_EDIT, priviledgedUser);

		// Set enabled states based on repeat toggle state
		//
		utm.setEnabled(prefix + MON_TOGGLE, repeatSelected);
		utm.setEnabled(prefix + TUE_TOGGLE, repeatSelected);
		utm.setEnabled(prefix + WED_TOGGLE, repeatSelected);
		utm.setEnabled(prefix + THU_TOGGLE, repeatSelected);
		utm.setEnabled(prefix + FRI_TOGGLE, repeatSelected);
		utm.setEnabled(prefix + SAT_TOGGLE, repeatSelected);
		utm.setEnabled(prefix + SUN_TOGGLE, repeatSelected);
		utm.setEnabled(prefix + INTERVAL_EDIT, repeatSelected);
		utm.setEnabled(prefix + HOURS_EDIT, repeatSelected);
		utm.setEnabled(prefix + MINUTES_EDIT, repeatSelected);
		utm.setEnabled(prefix + INFREP_TOGGLE, repeatSelected);
		// The repetitions count is editable only when repeating and not indefinite. This matches
		// parentalAction, which ignores the field when indefinite is on.
		utm.setEnabled(prefix + REPS_EDIT, repeatSelected && !indefinite);
	}

	/**
	 * This method returns the selectListOutput
	 **/
	public String getSelectListOutput() {
		return m_sSelectListOutput;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setSelectListOutput(String selectListOutput) throws IllegalUserDataException {
		m_sSelectListOutput = selectListOutput;
	}

	/**
	 * This method returns the singleRepeatChoiceSelection
	 **/
	public String[] getSingleRepeatChoiceSelection() {
		// The trace reads the first element when the selection is non-empty.
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> getSingleRepeatChoiceSelection() : " +
				(m_sSingleRepeatChoiceSelection.length > 0 ? m_sSingleRepeatChoiceSelection[0] : null));
		return m_sSingleRepeatChoiceSelection;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setSingleRepeatChoiceSelection(String[] selection) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> setSingleRepeatChoiceSelection() : " +
				(selection.length > 0 ? selection[0] : null));
		m_sSingleRepeatChoiceSelection = selection;
		// Changing between single and repeat must re-run the enabling so that the day, interval
		// and repetition widgets follow it.
		if (selection.length > 0) setEnabledStates();
	}

	/**
	 * This method returns the mondayToggle
	 **/
	public boolean isMondayToggle() {
		return m_bMondayToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setMondayToggle(boolean value) throws IllegalUserDataException {
		m_bMondayToggle = value;
	}

	/**
	 * This method returns the fridayToggle
	 **/
	public boolean isFridayToggle() {
		return m_bFridayToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setFridayToggle(boolean value) throws IllegalUserDataException {
		m_bFridayToggle = value;
	}

	/**
	 * This method returns the tuesdayToggle
	 **/
	public boolean isTuesdayToggle() {
		return m_bTuesdayToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setTuesdayToggle(boolean value) throws IllegalUserDataException {
		m_bTuesdayToggle = value;
	}

	/**
	 * This method returns the saturdayToggle
	 **/
	public boolean isSaturdayToggle() {
		return m_bSaturdayToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setSaturdayToggle(boolean value) throws IllegalUserDataException {
		m_bSaturdayToggle = value;
	}

	/**
	 * This method returns the wednesdayToggle
	 **/
	public boolean isWednesdayToggle() {
		return m_bWednesdayToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setWednesdayToggle(boolean value) throws IllegalUserDataException {
		m_bWednesdayToggle = value;
	}

	/**
	 * This method returns the sundayToggle
	 **/
	public boolean isSundayToggle() {
		return m_bSundayToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setSundayToggle(boolean value) throws IllegalUserDataException {
		m_bSundayToggle = value;
	}

	/**
	 * This method returns the thursdayToggle
	 **/
	public boolean isThursdayToggle() {
		return m_bThursdayToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setThursdayToggle(boolean value) throws IllegalUserDataException {
		m_bThursdayToggle = value;
	}

	/**
	 * This method returns the intervalEdit
	 **/
	public int getIntervalEdit() {
		return m_dIntervalEdit;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setIntervalEdit(int value) throws IllegalUserDataException {
		m_dIntervalEdit = value;
	}

	/**
	 * This method returns the intervalWeeksOutput
	 **/
	public String getIntervalWeeksOutput() {
		return m_sIntervalWeeksOutput;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setIntervalWeeksOutput(String intervalWeeksOutput) throws IllegalUserDataException {
		m_sIntervalWeeksOutput = intervalWeeksOutput;
	}

	/**
	 * This method returns the hoursEdit
	 **/
	public int getHoursEdit() {
		return m_dHoursEdit;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setHoursEdit(int value) throws IllegalUserDataException {
		m_dHoursEdit = value;
	}

	/**
	 * This method returns the minutesEdit
	 **/
	public int getMinutesEdit() {
		return m_dMinutesEdit;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setMinutesEdit(int value) throws IllegalUserDataException {
		m_dMinutesEdit = value;
	}

	/**
	 * This method returns the repetitionsEdit
	 **/
	public int getRepetitionsEdit() {
		return m_dRepetitionsEdit;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setRepetitionsEdit(int value) throws IllegalUserDataException {
		m_dRepetitionsEdit = value;
	}

	/**
	 * This method returns the repToggle
	 **/
	public boolean isRepToggle() {
		return m_bRepToggle;
	}

	/**
	 * This method applies the change user has made to the given field
	 **/
	public void setRepToggle(boolean value) throws IllegalUserDataException {
		m_bRepToggle = value;
		// Re-enabling here lets the repetitions field be disabled or enabled as soon as the
		// indefinite toggle changes.
		setEnabledStates();
	}

	/**
	 * This method returns the capabilities <br>
	 * <br>
	 * This method generically returns null.
	 * 
	 **/
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * This method verifies the changes made to the page; nothing is checked here.
	 * 
	 **/
	public void verifyChanges() throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> verifyChanges()");
	}

	/**
	 * Save hook; nothing is stored here.
	 **/
	public void save() {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> save()");
	}

	/**
	 * This method loads the values into the fields.
	 **/
	public void load() {
		// Initialize variables to their defaults
		//
		m_sSelectListOutput = "";
		m_sIntervalWeeksOutput = "";
		m_sSingleRepeatChoiceSelection = new String[]{SINGLE_TOGGLE};
		m_bMondayToggle = false;
		m_bFridayToggle = false;
		m_bTuesdayToggle = false;
		m_bSaturdayToggle = false;
		m_bWednesdayToggle = false;
		m_bSundayToggle = false;
		m_bThursdayToggle = false;
		m_bRepToggle = false;
		// The defaults are an interval of 1 week with no extra hours or minutes, a single
		// repetition and no days.
		m_dIntervalEdit = 1;
		m_dHoursEdit = 0;
		m_dMinutesEdit = 0;
		m_dRepetitionsEdit = 1; 
	}
}
