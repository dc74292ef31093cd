package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.report.Report;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.MessageFormat;
import java.util.Set;

/**
 * Task panel backing bean.
 **/
public class TaskBean extends PanelBean implements TaskActionListener, TaskErrorIds {
	
	/** name to use for tracing */
	private final static String TRACE_MASKT = "XFRMTBNT"; // Framework transient tracing
	private final static String TRACE_MASKF = "XFRMTBNF"; // Framework INFORMATION trace.
	private final static String TRACE_MASKD = "XFRMTBND"; // Framework DETAIL trace.

	/**
	 * the tasklet data String for containing a real panel tasklet.
	 */
	public static final String REAL_TASKLET_KEY = "REAL_TASKLET";
	/**
	 * the tasklet data String for containing locked targets.
	 */
	public static final String LOCKED_TARGETS_KEY = "LOCKED_TARGETS";
	/**
	 * the tasklet data String for containing user input (ie, task data).
	 */
	public static final String TASKLET_DATA_KEY = "TASKLET_DATA";

	/**
	 * the tasklet data String for containing the task id.
	 */
	public static final String TASKID_KEY = "TASK_ID";

	/**
	 * Text used for highlighting invalid targets in the Swing presentation.
	 */
	private static final String highlightTextSwing = "<html><body bgcolor=\"RED\"><font color=\"BLACK\">{0}</font></body></html>";
	// Text used for highlighting invalid targets in the HTML presentation.
	private static final String highlightTextHtml = "<html><body><div style=''color: red;''>{0}</div></body></html>";

	/** framework class log info */
	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85,
			TaskBean.class.getSimpleName());

	/** panel is choice of object to select */
	private static final int SINGLE_OBJECT_SELECTION = 1;
	/**
	 * panel is display of invalid targets
	 */
	private static final int INVALID_TARGETS_PANEL = 2;
	/** panel is confirmation of object */
	private static final int SINGLE_CONFIRMATION_PANEL = 3;
	/** panel is confirmation of multiple objects */
	private static final int MULTI_CONFIRMATION_PANEL = 4;
	/** panel is display of secondary impact targets */
	private static final int SECONDARY_WARNING_PANEL = 5;
	/** panel is display of a missing target */
	private static final int MISSING_TARGET_PANEL = 6;
	/** panel is choice of objects to select */
	private static final int TARGET_PROMPT_PANEL = 7;
	/**
	 * the panel type; 0 means none
	 */
	private int panel = 0;
	/** the task name */
	private LocalizableText taskName = null;
	/** the array of "report" -- objectId, text */
	private Report[] targetInfo = null;
	/** the targetData */
	private String[][] targetData = null;
	/** the single confirmation text */
	private LocalizableText singleConfirmText = null;
	/** flag set when the targets are all invalid */
	private boolean allTargetsInvalid = false;
	/** the presentation task id */
	private Long taskId = null;
	/** the presentation task parms */
	private PresentationTaskParms parms = null;
	/** the acceptable types */
	private Set taskAcceptableTypes = null;
	/** flag set when we want show the object list in which to request confirmation */
	private boolean showObjectList = true;

	// === LABELS ================================================
	private String m_sTaskSelectLabelOutput;
	private String m_sTaskStatusLabelOutput;
	private String m_sTaskDisrupLabelOutput;

	// === SELECT CHOICE =========================================
	private String m_sObjectSelectChoice;
	private ValueDescriptor[] m_cdObjectSelectChoice;

	// === PROMPT TABLE ==========================================
	private ItemDescriptor[] m_idPromptTable;
	private ColumnDescriptor[] m_cdPromptTableStructure;
	private int[] m_iPromptTableSelection;

	// === TABLE =================================================

	// The table columns:
	private String[] m_sObjectNamePCol;
	private ItemDescriptor[] m_idObjectNamePCol;
	private String[] m_sStatusCol;
	private ItemDescriptor[] m_idStatusCol;

	// === CONFIRMATION CHOICE ===================================
	private String m_sTaskMessageOutput;
	private String m_sTaskConfirmationChoice;
	private ValueDescriptor[] m_cdTaskConfirmationChoice;

	// === IMPACT TABLE ==========================================
	private String[] m_sSecondaryObjectNamePCol;
	private ItemDescriptor[] m_idSecondaryObjectNamePCol;
	private String[] m_sOperatingStatusCol;
	private ItemDescriptor[] m_idOperatingStatusCol;

	/** the string to use for highlighting the text; see above */
	private String highlightText = highlightTextSwing;

	/**
	 * set the highlightText string based on the presentation
	 * 
	 */
	public TaskBean() {
		// choose the highlighting for the HTML or the Swing presentation
		if (CommonSystem.getCommonSystem().isUsingHTML())
			highlightText = highlightTextHtml;
		else
			highlightText = highlightTextSwing;
	}

	/**
	 * Table display.
	 * 
	 * @param taskName
	 *            the name of the task; used for display and task parms
	 * @param targetInfo
	 *            a set of report objects -- objectId, text
	 */
	public void initTargetPromptPanel(LocalizableText taskName, Report[] targetInfo, Long taskId, PresentationTaskParms parms,
			Set acceptableTypes) {
		// Initializing the panel type:
		this.panel = TARGET_PROMPT_PANEL;
		// Each init method overwrites only its own fields. Data left from an earlier panel kind
		// stays in the bean but is ignored, because load switches on panel.
		this.taskName = taskName;
		this.targetInfo = targetInfo;
		this.taskId = taskId;
		this.parms = parms;
		this.taskAcceptableTypes = acceptableTypes;
	}

	/**
	 * Column structure
	 * 
	 */
	public ColumnDescriptor[] getPromptTableRowStructure() {
		return this.m_cdPromptTableStructure;
	}

	/**
	 * row status
	 * 
	 * @return status
	 */
	public int getPromptTableRowStatus() {
		return 3;
	}

	/**
	 * row count
	 * 
	 * @return count
	 */
	public int getPromptTableRowCount() {
		// This is valid only after load has run for the prompt panel; before that, m_idPromptTable
		// is null.
		return this.m_idPromptTable.length;
	}

	/**
	 * Return the specified row from the table
	 * 
	 * @param index
	 *            zero-based row index
	 * 
	 * @return the ItemDescriptor objects, one for each column in the row
	 */
	public ItemDescriptor[] getPromptTableRowAt(int index) {
		// The prompt table has a single column, so each row is wrapped in a new one-element array.
		ItemDescriptor[] rowAt = new ItemDescriptor[1];
		rowAt[0] = m_idPromptTable[index];
		return rowAt;
	}

	/**
	 * Set the contents of the specified row from the table
	 * 
	 * @param index
	 *            zero-based row index
	 * @param items
	 *            list of item descriptors, one for each column in the row
	 * @exception IllegalUserDataException
	 */
	public void setPromptTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
		// Only items[0] is kept, so items must hold at least one element.
		Trace.trace(TRACE_MASKF, "setting index " + index + " to " + items[0].getName() + "; " + items[0].getTitle());
		m_idPromptTable[index] = items[0];
	}

	/**
	 * Get the selected rows from the table
	 * 
	 * @return Return the selected rows
	 */
	public int[] getPromptTableSelection() {
		return m_iPromptTableSelection;
	}

	/**
	 * Set the selected rows from the table
	 * 
	 * @param selected
	 *            list of selected rows
	 * @exception IllegalUserDataException
	 */
	public void setPromptTableSelection(int[] selected) throws IllegalUserDataException {
		// The selection is copied, so later changes to the caller's array do not alter it. A null
		// array throws.
		m_iPromptTableSelection = new int[selected.length];
		for (int i = 0; i < selected.length; i++)
			m_iPromptTableSelection[i] = selected[i];
	}

	/**
	 * Select One object.
	 * 
	 * @param taskName
	 *            the name of the task; used for display and task parms
	 * @param targetInfo
	 *            a set of report objects -- objectId, text
	 */
	public void initSingleObjectSelection(LocalizableText taskName, Report[] targetInfo, Long taskId,
			PresentationTaskParms parms, Set acceptableTypes) {
		// Initializing the panel type:
		this.panel = SINGLE_OBJECT_SELECTION;
		this.taskName = taskName;
		this.targetInfo = targetInfo;
		this.taskId = taskId;
		this.parms = parms;
		this.taskAcceptableTypes = acceptableTypes;
	}

	/**
	 * Display a missing target.
	 * 
	 * @param taskName
	 *            the name of the task; used for display and task parms
	 * @param targetInfo
	 *            a set of report objects -- objectId, text
	 */
	public void initMissingTargetPanel(LocalizableText taskName, Report[] targetInfo, Long taskId, PresentationTaskParms parms,
			Set acceptableTypes) {
		// Initializing the panel type:
		this.panel = MISSING_TARGET_PANEL;
		this.taskName = taskName;
		this.targetInfo = targetInfo;
		this.taskId = taskId;
		this.parms = parms;
		this.taskAcceptableTypes = acceptableTypes;
	}

	/**
	 * Get the value of the TaskSelectLabel
	 * 
	 * @return the popup label
	 */
	public String getTaskSelectLabelOutput() {
		return m_sTaskSelectLabelOutput;
	}

	/**
	 * Set the value of the TaskSelectLabel
	 * 
	 * @param s
	 *            the popup label
	 */
	public void setTaskSelectLabelOutput(String s) {
		m_sTaskSelectLabelOutput = s;
	}

	/**
	 * Get the value of the ObjectSelectChoice
	 * 
	 * @return the chosen object
	 */
	public String getObjectSelectChoice() {
		return m_sObjectSelectChoice;
	}

	/**
	 * Set the value of the ObjectSelectChoice
	 * 
	 * @param s
	 *            the chosen object
	 */
	public void setObjectSelectChoice(String s) {
		m_sObjectSelectChoice = s;
		Trace.trace(TRACE_MASKT, "<> TaskBean.setObjectSelectChoice [" + s + "]");
	}

	/**
	 * Get the list of possible values for ObjectSelectChoice
	 * 
	 * @return the list of possible values
	 */
	public ValueDescriptor[] getObjectSelectChoiceList() {
		return m_cdObjectSelectChoice;
	}

	/**
	 * Display any invalid targets and ask if we should continue.
	 * 
	 * @param taskName
	 *            the name of the task; used for display and task parms
	 * @param targetData
	 *            the target names and, for invalid targets, their status
	 * @param allTargetsInvalid
	 *            - set if all targets were invalid
	 */
	public void initInvalidTargetDisplay(LocalizableText taskName, String[][] targetData, boolean allTargetsInvalid, Long taskId,
			PresentationTaskParms parms, Set acceptableTypes) {
		// Initializing the panel type:
		this.panel = INVALID_TARGETS_PANEL;
		// When this is true, prepare disables the Yes button.
		this.allTargetsInvalid = allTargetsInvalid;
		// Saving the objects:
		this.targetData = targetData;
		this.taskName = taskName;
		this.taskId = taskId;
		this.parms = parms;
		this.taskAcceptableTypes = acceptableTypes;
	}

	/**
	 * Get the value of the TaskStatusLabel
	 * 
	 * @return the popup label
	 */
	public String getTaskStatusLabelOutput() {
		return m_sTaskStatusLabelOutput;
	}

	/**
	 * Set the value of the TaskStatusLabel
	 * 
	 * @param Label
	 *            the popup label
	 */
	public void setTaskStatusLabelOutput(String Label) {
		m_sTaskStatusLabelOutput = Label;
	}

	/**
	 * Get the list of possible values for ObjectNamePCol
	 * 
	 * @return the list of possible values
	 */
	public ItemDescriptor[] getObjectNamePColList() {
		return m_idObjectNamePCol;
	}

	/**
	 * Set the list of possible values for ObjectNamePCol
	 * 
	 * @param items
	 *            the list of possible values
	 * @exception IllegalUserDataException
	 */
	public void setObjectNamePColList(ItemDescriptor[] items) throws IllegalUserDataException {
		m_idObjectNamePCol = items;
	}

	/**
	 * Get the current contents of ObjectNamePCol
	 * 
	 * @return the current contents
	 */
	public String[] getObjectNamePColSelection() {
		return m_sObjectNamePCol;
	}

	/**
	 * Set the current contents of ObjectNamePCol
	 * 
	 * @param select
	 *            the current contents
	 * @exception IllegalUserDataException
	 */
	public void setObjectNamePColSelection(String[] select) throws IllegalUserDataException {
		m_sObjectNamePCol = select;
	}

	/**
	 * Get the list of possible values for StatusCol
	 * 
	 * @return the list of possible values
	 */
	public ItemDescriptor[] getStatusColList() {
		return m_idStatusCol;
	}

	/**
	 * Set the list of possible values for StatusCol
	 * 
	 * @param items
	 *            the list of possible values
	 * @exception IllegalUserDataException
	 */
	public void setStatusColList(ItemDescriptor[] items) throws IllegalUserDataException {
		m_idStatusCol = items;
	}

	/**
	 * Get the current contents of StatusCol
	 * 
	 * @return the current contents
	 */
	public String[] getStatusColSelection() {
		return m_sStatusCol;
	}

	/**
	 * Set the current contents of StatusCol
	 * 
	 * @param select
	 *            the current contents
	 * @exception IllegalUserDataException
	 */
	public void setStatusColSelection(String[] select) throws IllegalUserDataException {
		m_sStatusCol = select;
	}

	/**
	 * Ask for confirmation to continue.
	 * 
	 * @param taskName
	 *            the name of the task; used for display and task parms
	 * @param targetData
	 *            a 2D array of target confirmation data, the first entry includes the
	 *            object-of-action. If two entries are present, the second entry includes the
	 *            operating status.
	 * @param singleConfirmText
	 *            text for "pretty display" when only one target; it is used as the single line text
	 *            from the panel.
	 * @param taskId
	 *            the task unique id
	 * @param parms
	 *            the presentation task parms
	 * @param acceptableTypes
	 *            the acceptable types
	 * @param showObjectList
	 *            whether the object list is shown on the single confirmation panel
	 * 
	 */
	public void initConfirmationPanel(LocalizableText taskName, String[][] targetData, LocalizableText singleConfirmText, Long taskId,
			PresentationTaskParms parms, Set acceptableTypes, boolean showObjectList) {
		// A non-null single confirmation text selects the single panel. load and prepare rely on
		// this to read singleConfirmText without a null check.
		if (singleConfirmText != null)
			this.panel = SINGLE_CONFIRMATION_PANEL;
		else
			this.panel = MULTI_CONFIRMATION_PANEL;
		// Saving the objects:
		this.taskName = taskName;
		this.targetData = targetData;
		this.singleConfirmText = singleConfirmText;
		this.taskId = taskId;
		this.parms = parms;
		this.taskAcceptableTypes = acceptableTypes;
		this.showObjectList = showObjectList;
	}

	/**
	 * Get the value of the TaskMessageOutput
	 * 
	 * @return the confirmation question label
	 */
	public String getTaskMessageOutput() {
		return m_sTaskMessageOutput;
	}

	/**
	 * Set the value of the TaskMessageOutput
	 * 
	 * @param Label
	 *            the confirmation question label
	 */
	public void setTaskMessageOutput(String Label) {
		m_sTaskMessageOutput = Label;
	}

	/**
	 * Get the value of the TaskConfirmationChoice
	 * 
	 * @return the confirmed object
	 */
	public String getTaskConfirmationChoice() {
		return m_sTaskConfirmationChoice;
	}

	/**
	 * Set the value of the TaskConfirmationChoice
	 * 
	 * @param current
	 *            the resulting object
	 */
	public void setTaskConfirmationChoice(String current) {
		m_sTaskConfirmationChoice = current;
	}

	/**
	 * Get the list of possible values for TaskConfirmationChoice
	 * 
	 * @return the list of possible values
	 */
	public ValueDescriptor[] getTaskConfirmationChoiceList() {
		return m_cdTaskConfirmationChoice;
	}

	/**
	 * Display secondary targets and ask if we should continue.
	 * 
	 * @param taskName
	 *            the name of the task; used for display and task parms
	 * @param targetData
	 *            the target names and their operating status
	 * @param taskId
	 *            the unique id of the task
	 * @param parms
	 *            the presentation task parms
	 * @param acceptableTypes
	 *            the set of acceptable types
	 */
	public void initSecondaryTargetDisplay(LocalizableText taskName, String[][] targetData, Long taskId, PresentationTaskParms parms,
			Set acceptableTypes) {
		// Initializing the panel type:
		this.panel = SECONDARY_WARNING_PANEL;
		// Saving the objects:
		this.targetData = targetData;
		this.taskName = taskName;
		this.taskId = taskId;
		this.parms = parms;
		this.taskAcceptableTypes = acceptableTypes;
	}

	/**
	 * Get the value of the TaskDisrupLabel
	 * 
	 * @return the popup label
	 */
	public String getTaskDisrupLabelOutput() {
		return m_sTaskDisrupLabelOutput;
	}

	/**
	 * Set the value of the TaskDisrupLabel
	 * 
	 * @param Label
	 *            the popup label
	 */
	public void setTaskDisrupLabelOutput(String Label) {
		m_sTaskDisrupLabelOutput = Label;
	}

	/**
	 * Get the list of possible values for SecondaryObjectNamePCol
	 * 
	 * @return the list of possible values
	 */
	public ItemDescriptor[] getSecondaryObjectNamePColList() {
		return m_idSecondaryObjectNamePCol;
	}

	/**
	 * Set the list of possible values for SecondaryObjectNamePCol
	 * 
	 * @param items
	 *            the list of possible values
	 * @exception IllegalUserDataException
	 */
	public void setSecondaryObjectNamePColList(ItemDescriptor[] items) throws IllegalUserDataException {
		m_idSecondaryObjectNamePCol = items;
	}

	/**
	 * Get the current contents of SecondaryObjectNamePCol
	 * 
	 * @return the current contents
	 */
	public String[] getSecondaryObjectNamePColSelection() {
		return m_sSecondaryObjectNamePCol;
	}

	/**
	 * Set the current contents of SecondaryObjectNamePCol
	 * 
	 * @param select
	 *            the current contents
	 * @exception IllegalUserDataException
	 */
	public void setSecondaryObjectNamePColSelection(String[] select) throws IllegalUserDataException {
		m_sSecondaryObjectNamePCol = select;
	}

	/**
	 * Get the list of possible values for OperatingStatusCol
	 * 
	 * @return the list of possible values
	 */
	public ItemDescriptor[] getOperatingStatusColList() {
		return m_idOperatingStatusCol;
	}

	/**
	 * Set the list of possible values for OperatingStatusCol
	 * 
	 * @param items
	 *            the list of possible values
	 * @exception IllegalUserDataException
	 */
	public void setOperatingStatusColList(ItemDescriptor[] items) throws IllegalUserDataException {
		m_idOperatingStatusCol = items;
	}

	/**
	 * Get the current contents of OperatingStatusCol
	 * 
	 * @return the current contents
	 */
	public String[] getOperatingStatusColSelection() {
		return m_sOperatingStatusCol;
	}

	/**
	 * Set the current contents of OperatingStatusCol
	 * 
	 * @param select
	 *            the current contents
	 * @exception IllegalUserDataException
	 */
	public void setOperatingStatusColSelection(String[] select) throws IllegalUserDataException {
		m_sOperatingStatusCol = select;
	}

	/**
	 * Verify the changes.
	 */
	public void verifyChanges() {
		// Nothing to verify.
	}

	/**
	 * Do the save.
	 */
	public void save() {
		// No code needed.
	}

	/**
	 * Set the presentation task parms.
	 */
	public void setParms(PresentationTaskParms parms) {
		// This replaces the parms whose target ids the Yes handlers copy to the active task.
		this.parms = parms;
	}

	/**
	 * Do the load.
	 */
	public void load() {
		// One bean backs seven panel kinds. The matching init method must have set panel and its
		// data first, or the fields read here are null. If panel is 0, nothing is built.
		switch (panel) {
			case SINGLE_OBJECT_SELECTION:
			case MISSING_TARGET_PANEL:
				// task name
				m_sTaskSelectLabelOutput = this.taskName.toString().replace('\n', ' ');
				// target info
				m_cdObjectSelectChoice = new ValueDescriptor[this.targetInfo.length];
				for (int i = 0; i < this.targetInfo.length; i++) {
					// The first entry is preselected by title. With an empty targetInfo, the
					// choice keeps its previous value, which is null on a fresh bean, and OK then
					// finds no match.
					m_cdObjectSelectChoice[i] = new ValueDescriptor(this.targetInfo[i].getObjectId().toString(),
							this.targetInfo[i].getText().toString().replace('\n', ' '));
					// preselect the first one
					if (i == 0)
						m_sObjectSelectChoice = m_cdObjectSelectChoice[i].getTitle();
				}
				break;
			case TARGET_PROMPT_PANEL:
				m_sTaskSelectLabelOutput = this.taskName.toString().replace('\n', ' ');
				m_idPromptTable = new ItemDescriptor[this.targetInfo.length];
				// The prompt table starts with no column structure and no selected rows.
				m_cdPromptTableStructure = new ColumnDescriptor[0];
				m_iPromptTableSelection = new int[0];
				// One row array is reused for every row. This is sound only because
				// setPromptTableRowAt keeps items[0] and not the array itself.
				ItemDescriptor[] row = new ItemDescriptor[1];
				for (int i = 0; i < this.targetInfo.length; i++) {
					// name is the object id; title is the object text
					row[0] = new ItemDescriptor(this.targetInfo[i].getObjectId().toString(), this.targetInfo[i].getText().toString()
							.replace('\n', ' '));
					setPromptTableRowAt(i, row);
				}
				break;
			case INVALID_TARGETS_PANEL:
				// task status name
				m_sTaskStatusLabelOutput = this.taskName.toString().replace('\n', ' ');
				// table of targets and status
				m_sObjectNamePCol = new String[0];
				m_sStatusCol = new String[0];
				m_idObjectNamePCol = new ItemDescriptor[this.targetData.length];
				m_idStatusCol = new ItemDescriptor[this.targetData.length];
				BaseMessageTitle validText = new BaseMessageTitle("task.target.valid");

				// Item names are built from the row index, e.g. row 2 gives OBJECT_2 and STATUS_2,
				// so they are unique per row.
				for (int i = 0; i < this.targetData.length; i++) {
					// targets with a status are invalid and get highlighted
					if (targetData[i][1] != null) {
						Object[] subst = { targetData[i][0].toString().replace('\n', ' ') };
						// title is used for output
						this.m_idObjectNamePCol[i] = new ItemDescriptor("OBJECT_" + i, MessageFormat.format(highlightText, subst));
						subst = new Object[] { targetData[i][1].toString() };
						// title is used for output
						this.m_idStatusCol[i] = new ItemDescriptor("STATUS_" + i, MessageFormat.format(highlightText, subst));
					} else {
						m_idObjectNamePCol[i] = new ItemDescriptor("OBJECT_" + i, this.targetData[i][0].toString()
								.replace('\n', ' '));
						// Valid targets show the same localized text in the status column.
						m_idStatusCol[i] = new ItemDescriptor("STATUS_" + i, validText.toString());
					}
				}
				break;
			case SINGLE_CONFIRMATION_PANEL:
				// This is non-null here, because the panel type was chosen on exactly that
				// condition.
				m_sTaskMessageOutput = this.singleConfirmText.toString();
				// The confirmation choice starts with nothing selected.
				m_sTaskConfirmationChoice = "";
				// the choice list holds only the object names
				m_cdTaskConfirmationChoice = new ValueDescriptor[this.targetData.length];
				for (int i = 0; i < this.targetData.length; i++)
					m_cdTaskConfirmationChoice[i] = new ValueDescriptor("OBJECT_" + i, targetData[i][0].toString().replace('\n',
							' '));
				break;
			case MULTI_CONFIRMATION_PANEL:
				m_sObjectNamePCol = new String[0];
				m_sStatusCol = new String[0];
				m_idObjectNamePCol = new ItemDescriptor[this.targetData.length];
				m_idStatusCol = new ItemDescriptor[this.targetData.length];
				for (int i = 0; i < this.targetData.length; i++) {
					m_idObjectNamePCol[i] = new ItemDescriptor("OBJECT_" + i, targetData[i][0].toString().replace('\n', ' '));
					// A row may hold only the object name; its status column is then left
					// empty.
					m_idStatusCol[i] = new ItemDescriptor("STATUS_" + i, ((targetData[i].length > 1) && (targetData[i][1] != null))
							? targetData[i][1].toString() : "");
				}
				break;
			case SECONDARY_WARNING_PANEL:
				// task label name
				m_sTaskDisrupLabelOutput = this.taskName.toString().replace('\n', ' ');
				// table of targets and status ( data is target name, status)
				m_sSecondaryObjectNamePCol = new String[0];
				m_sOperatingStatusCol = new String[0];
				m_idSecondaryObjectNamePCol = new ItemDescriptor[this.targetData.length];
				m_idOperatingStatusCol = new ItemDescriptor[this.targetData.length];
				for (int i = 0; i < this.targetData.length; i++) {
					m_idSecondaryObjectNamePCol[i] = new ItemDescriptor("OBJECT_" + i, targetData[i][0].toString().replace('\n',
							' '));
					// Every row must have both a name and a non-null status, since both are
					// converted with toString.
					m_idOperatingStatusCol[i] = new ItemDescriptor("STATUS_" + i, targetData[i][1].toString().replace('\n', ' '));
				}
				break;
		}
	}

	/**
	 * Do the prepare.
	 */
	public void prepare() {
		switch (panel) {
			case INVALID_TARGETS_PANEL:
				// Disable the Yes button if all targets are invalid:
				if (allTargetsInvalid)
					userTaskManager.setEnabled("YesButton", false);
				break;
			case SINGLE_CONFIRMATION_PANEL:
				// The caption from the panel definition carries a {0} placeholder that is filled
				// with the task name and written back. A second prepare call finds the placeholder
				// already consumed.
				Object[] subst = { taskName.toString().replace('\n', ' ') };
				String title = userTaskManager.getCaptionText("TaskConfirmationPanel");
				title = MessageFormat.format(title, subst);
				userTaskManager.setCaptionText("TaskConfirmationPanel", title);
				// text for the question outputfield
				userTaskManager.setCaptionText("TaskMessageOutput", m_sTaskMessageOutput);
				// When the list is hidden, its label is hidden too so no orphan label shows.
				if (!showObjectList) {
					userTaskManager.setShown("TaskConfirmationChoice", false);
					userTaskManager.setShown("ObjectConfirmationLabel", false);
				}
				break;
			case MULTI_CONFIRMATION_PANEL:
				Object[] subst2 = { taskName.toString().replace('\n', ' ') };
				String title2 = userTaskManager.getCaptionText("TaskMultiConfirmationPanel");
				title2 = MessageFormat.format(title2, subst2);
				userTaskManager.setCaptionText("TaskMultiConfirmationPanel", title2);
				break;
			case TARGET_PROMPT_PANEL:
				// With no rows to choose from, OK is disabled, so the OK branch in panelAction is
				// never reached with an empty table.
				if ((this.targetInfo == null) || (this.targetInfo.length == 0)) {
					userTaskManager.setEnabled("OKButton", false);
				}
				break;
		}
	}

	/**
	 * Do the panel actions. No panel actions should throw exceptions!!
	 */
	public void panelAction(TaskActionEvent evt) {
		// Every failure is caught and logged rather than thrown, so a bad command never escapes to
		// the UI framework. The request may already have been posted when a later step fails.
		try { // Try to intercept all messages
			String command = evt.getActionCommand();
			Trace.trace(TRACE_MASKT, "-> TaskBean for command: [" + command + "]; panel: [" + panel + "].");
			// The event source is expected to be the UserTaskManager. A different source fails the
			// cast and ends up in the catch below.
			UserTaskManager utm = (UserTaskManager) evt.getSource();
			// Handle the task..
			switch (panel) {
				// Cancel and No both answer false; Yes answers true and then resets the task's
				// targets.
				case INVALID_TARGETS_PANEL:
					// Confirming the panels.
					if ((command.equals("CANCEL")) || (command.equals("NoButton"))) {
						// Exit the tasklet:
						Boolean keepGoing = new Boolean(false);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					} else if (command.equals("YesButton")) {
						// continue any way
						Boolean keepGoing = new Boolean(true);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);

						// Reset the targets of the active presentation task.
						if ((this.taskId != null) && (this.parms != null)) {
							Trace.trace(TRACE_MASKF, "looking for the task...");
							PresentationTask task = TaskLauncher.getActiveTask(this.taskId);
							if (task != null) {
								Trace.trace(TRACE_MASKF, "found the task; resetting the targets");
								// The active task gets the whole target list from this bean's
								// parms, which setParms may have replaced after init.
								task.getParms().setTargetIds(this.parms.getTargetIds());
							}
						}
					}
					break;
				case SINGLE_OBJECT_SELECTION:
					// Confirming the panels.
					if (command.equals("CANCEL")) {
						// Cancel here posts a request with no task data at all, rather than false
						// as the confirmation panels do.
						PanelTaskletRequest request = new PanelTaskletRequest();
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					} else if (command.equals("OKButton")) {
						// This saves the data in this panel to the presentation model.
						utm.storeAllElements();
						// Must determine which item was selected:
						ObjectId id = null;
						// The choice value is the row title, not the object id, so the match is by
						// title and the index is then used on targetInfo. This works only because
						// load built m_cdObjectSelectChoice in the same order as targetInfo. With
						// duplicate titles the first match wins, and the loop stops once id is
						// set.
						for (int i = 0; (m_sObjectSelectChoice != null) && (i < m_cdObjectSelectChoice.length) && (id == null); i++) {
							// Found the one selected. Send back a run tasklet request to execute
							// the tasklet.
							if (m_sObjectSelectChoice.equals(m_cdObjectSelectChoice[i].getTitle())) {
								// Single object one, signal to execute the tasklet by returning a
								// tasklet request.
								PanelTaskletRequest request = new PanelTaskletRequest();
								id = this.targetInfo[i].getObjectId();
								Trace.trace(TRACE_MASKF, "select choice is: [" + id + "]");
								request.setData(TASKLET_DATA_KEY, id);
								// Type safe way to post a tasklet request.
								postTaskletRequest(request);

								// Set the selected target on the active presentation task.
								if ((this.taskId != null) && (this.parms != null)) {
									Trace.trace(TRACE_MASKF, "looking for the task...");
									PresentationTask task = TaskLauncher.getActiveTask(this.taskId);
									if (task != null) {
										Trace.trace(TRACE_MASKF, "found the task; resetting the targets");
										PresentationTaskParms taskParms = task.getParms();
										// The active task is narrowed to the one chosen object.
										taskParms.setTargetIds(new ObjectId[] { id });
									}
								}
							}
						}
						// If we couldn't find the one selected - tell the user.
						if (id == null) {
							try {
								BaseMessageTitle title = new BaseMessageTitle("task.singleselection.title");
								BaseMessageText msg = new BaseMessageText("TSK0002");
								CommonMsgApp.showMessageBox(utm, title, msg);
							} catch (Exception ex) {
								// A failure to show the message box is only logged, and the panel
								// stays open.
								new FrameworkLog(classLogInfo, (short) 57, ex).log();
							}
						}
					}
					break;
				case MISSING_TARGET_PANEL:
					// Confirming the panels.
					if ((command.equals("CANCEL")) || (command.equals("NoButton"))) {
						// Exit the tasklet:
						Boolean keepGoing = new Boolean(false);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					} else if (command.equals("YesButton")) {
						// continue any way
						Boolean keepGoing = new Boolean(true);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);

						// Reset the targets of the active presentation task.
						if ((this.taskId != null) && (this.parms != null)) {
							Trace.trace(TRACE_MASKF, "looking for the task...");
							PresentationTask task = TaskLauncher.getActiveTask(this.taskId);
							if (task != null) {
								Trace.trace(TRACE_MASKF, "found the task; resetting the targets");
								task.getParms().setTargetIds(this.parms.getTargetIds());
							}
						}
					}
					break;
				case TARGET_PROMPT_PANEL:
					// Confirming the panels.
					if ((command.equals("CANCEL")) || (command.equals("CancelButton"))) {
						// Response needed to cancel the operation:
						PanelTaskletRequest request = new PanelTaskletRequest();
						// Cancel sends an explicit null so the tasklet can tell it apart from a
						// list of selected ids, which may be empty.
						request.setData(TASKLET_DATA_KEY, null);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					} else if (command.equals("OKButton")) {
						// This saves the data in this panel to the presentation model.
						utm.storeAllElements();
						// Must determine which item was selected:
						int selRows[] = getPromptTableSelection();
						ObjectId[] selIds = new ObjectId[selRows.length];
						for (int i = 0; i < selRows.length; i++) {
							// The selected indexes are row indexes, and they map straight onto
							// targetInfo because load built the rows in targetInfo order. An empty
							// selection posts and sets an empty id array.
							selIds[i] = this.targetInfo[selRows[i]].getObjectId();
							Trace.trace(TRACE_MASKF, "selected target " + i + " is: " + selIds[i]);
						}
						// Our response is the list of selected IDs:
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, selIds);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
						// Set the selected targets on the active presentation task.
						if ((this.taskId != null) && (this.parms != null)) {
							Trace.trace(TRACE_MASKF, "looking for the task...");
							PresentationTask task = TaskLauncher.getActiveTask(this.taskId);
							if (task != null) {
								Trace.trace(TRACE_MASKF, "found the task; resetting the targets");
								task.getParms().setTargetIds(selIds);
							}
						}
					}
					break;
				case MULTI_CONFIRMATION_PANEL:
					// The confirmation panels only answer yes or no. Unlike the invalid and
					// missing target panels, they never touch the task's targets.
					if ((command.equals("CANCEL")) || (command.equals("NoButton"))) {
						Boolean keepGoing = new Boolean(false);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);

					} else if (command.equals("YesButton")) {
						// continue the task
						Boolean keepGoing = new Boolean(true);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					}
					break;
				case SINGLE_CONFIRMATION_PANEL:
					// Confirming the panels.
					if ((command.equals("CANCEL")) || (command.equals("NoButton"))) {
						Boolean keepGoing = new Boolean(false);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);

					} else if (command.equals("YesButton")) {
						// continue the task
						Boolean keepGoing = new Boolean(true);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					}
					break;
				case SECONDARY_WARNING_PANEL:
					// Confirming the panels.
					if ((command.equals("CANCEL")) || (command.equals("NoButton"))) {
						Boolean keepGoing = new Boolean(false);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					} else if (command.equals("YesButton")) {
						// continue the task
						Boolean keepGoing = new Boolean(true);
						PanelTaskletRequest request = new PanelTaskletRequest();
						request.setData(TASKLET_DATA_KEY, keepGoing);
						// Type safe way to post a tasklet request.
						postTaskletRequest(request);
					}
					break;
				// This also covers panel 0, where no init method was called, so commands are
				// ignored.
				default:
					break;
			}
			Trace.trace(TRACE_MASKT, "<- TaskBean for command: [" + command + "].");
			// This catch is just in case we missed something; we need to do something
		} catch (Exception ex) {
			Trace.trace(TRACE_MASKT, "TaskBean.panelAction exception: " + ex);
			// The stack trace goes to the framework log as well as the trace.
			new FrameworkLog(classLogInfo, (short) 58, ex).log();
		}
	}
}
