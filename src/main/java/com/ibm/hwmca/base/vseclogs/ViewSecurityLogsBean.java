package com.ibm.hwmca.base.vseclogs;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.DateTimePattern;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Panel bean for the security log table. Table items sit in one flat array, three per row in date,
 * time, event order; row data, selection and button states all come from the E4LogsInterface set
 * through setE4data or update.
 */
public class ViewSecurityLogsBean extends PanelBean implements DataBean {
	/**
	 * Trace masks 
	 */	
	private static final String TRACE_MASKT = "VE4LB  T";
	private static final String TRACE_MASKF = "VE4LB  F";
	private static final String TRACE_MASKD = "VE4LB  D";
	
	E4LogsInterface e4Data = null;
	public void setE4data ( E4LogsInterface _e4Data )	{
		Trace.trace(TRACE_MASKD, "<> setE4data");
		e4Data=_e4Data;
	}
	
	/**
	 *  Holds the panel name, used to identify this bean in tasklet requests.
	 */
	private String panelName = null;
	public void setPanelName ( String name ) {
		panelName = name;
	}
    /**
     * Attributes
     */
    private ItemDescriptor[]  m_idSecurityLogTable;
    private ColumnDescriptor[]  m_cdSecurityLogTableStructure;
    private int[]  m_iSecurityLogTableSelection;
    private String  m_sFileStatOutput;

	/**
	 *  SecurityLogTableRows Information
	 */
	static int SLT_COL_DATE = 0;
	static int SLT_COL_TIME = 1;
	static int SLT_COL_E4EVENT = 2;
	static int SLT_NUM_COLS = 3;
	/**
	 *  Returns the column structure of the security log table.
	 */
	public  ColumnDescriptor[]  getSecurityLogTableRowStructure()
	{
		return m_cdSecurityLogTableStructure;
	}

	/**
	 *  Returns the row status of the security log table.
	 */
	public  int  getSecurityLogTableRowStatus()
	{
		return  3;
	}

	/**
	 *  Number of rows is the number of items divided by the number of columns.
	 */
	public  int  getSecurityLogTableRowCount()
	{
		// Relies on the item count being a multiple of SLT_NUM_COLS, which updatePanel keeps; 30
		// items give 10 rows.
		return (m_idSecurityLogTable.length)/SLT_NUM_COLS;
	}

	/**
	 *  Returns the items of the given row.
	 */
	public  ItemDescriptor[]  getSecurityLogTableRowAt(int index)
	{

		ItemDescriptor[] rowAt = new ItemDescriptor[SLT_NUM_COLS];
		for (int i = 0;i<SLT_NUM_COLS;i++) {
			// Row index maps to items index*3 through index*3+2, so row 4 reads items 12, 13 and
			// 14.
			rowAt[i] = m_idSecurityLogTable[index*SLT_NUM_COLS+i];
		}

		return rowAt;
	}

	/**
	 *  Stores the items of the given row.
	 */
	public  void  setSecurityLogTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException
	{
		// Writes as many items as given from the row's first slot, so more than SLT_NUM_COLS items
		// run on into the next row.
		for (int i=0;i<items.length;i++) {
				m_idSecurityLogTable[index*SLT_NUM_COLS+i]=items[i];
		}

	}

	/**
	 *  Returns the current table selection.
	 */
	public  int[]  getSecurityLogTableSelection()
	{
		return m_iSecurityLogTableSelection;
	}

	/**
	 *	Stores the selection and remembers the first selected index in the log data.
	 */
	public  void  setSecurityLogTableSelection(int[] selected) throws IllegalUserDataException
	{
		m_iSecurityLogTableSelection = selected;

		//enable/disable 'Search by Event' menu item
		if (selected.length == 0) {
			Trace.trace(TRACE_MASKD,"<> setSecurityLogTableSelection: deselect");
			userTaskManager.setEnabled("SearchByMenu.ByEventMENUITEM",false);
		} else {
			Trace.trace(TRACE_MASKD,"<> setSecurityLogTableSelection: item "+selected[0]);
			userTaskManager.setEnabled("SearchByMenu.ByEventMENUITEM",e4Data.cfgLoaded);
		}
	
		// The first selected row becomes e4Data.index, and an empty selection stores -1.
		// panelAction reads this index to find the event text for the details request.
		if (e4Data != null) {
			if (selected == null || selected.length == 0) {
				e4Data.index = -1;
			} else {
				e4Data.index = selected[0];
			}
		}

	}

	/**
	 *  Returns the log file status text.
	 */
	public  String  getFileStatOutput()
	{
		return m_sFileStatOutput;
	}

	/**
	 *  Sets the log file status text.
	 */
	public  void  setFileStatOutput(String text) throws IllegalUserDataException
	{
		m_sFileStatOutput = text;
	}

	/**
	 *  Get the capabilities of this bean.
	 */
	public  Capabilities  getCapabilities()
	{
		return null;
	}

	/**
	 *  Nothing to verify.
	 */
	public  void  verifyChanges() throws IllegalUserDataException
	{
	}

	/**
	 *  Nothing to save.
	 */
	public  void  save()
	{
	}

	/**
	 *  Initializes the table data with empty structures.
	 */
	public  void  load()
	{
		Trace.trace(TRACE_MASKD,"<> load");

	// generate empty data structures -- this is for local data
	m_idSecurityLogTable = new ItemDescriptor[0];
		m_cdSecurityLogTableStructure = new ColumnDescriptor[0];
		m_iSecurityLogTableSelection = new int[0];
	m_sFileStatOutput = "";

	}

	public void panelAction ( TaskActionEvent event )	{
		Trace.trace(TRACE_MASKT,"-> panelAction("+event+")");
		String eventText;

		// Cancel, the Cancel button and Exit close the panel without posting anything; every other
		// command disables the navigation controls and posts a request carrying the log data.
		if (	event.getActionCommand().equals("CANCEL") ||
			event.getActionCommand().endsWith("CancelButton") ||
				event.getActionCommand().endsWith("ExitItem") ) {
			dispose();
		} else {

		if (event.getActionCommand().endsWith("DetailsItem")) {
				// Needs a selected row: the event column of row e4Data.index is read, and with
				// no valid row selected the action is ignored.
				if (e4Data.index < 0 || e4Data.index >= getSecurityLogTableRowCount()) {
					Trace.trace(TRACE_MASKT,"<- panelAction(): no row");
					return;
				}
				eventText = m_idSecurityLogTable[e4Data.index*SLT_NUM_COLS + SLT_COL_E4EVENT].getTitle();
				if (eventText.startsWith("*") == false) {
					//only events marked with '*' have details, don't post the request
					Trace.trace(TRACE_MASKT,"<- panelAction(): no details");
					return;
				}
			}

			//disable all navigation buttons
			userTaskManager.setEnabled("OpenSecurityLogMenu.OpenSecurityLogItem",false);
			userTaskManager.setEnabled("SearchByMenu.ByDateMENUITEM",false);
			userTaskManager.setEnabled("SearchByMenu.ByEventMENUITEM",false);
			userTaskManager.setEnabled("SecurityLogTable",false);
			userTaskManager.setEnabled("ShowEarlierEventsButton",false);
			userTaskManager.setEnabled("ShowLaterEventsButton",false);

			PanelTaskletRequest request = new PanelTaskletRequest();
			// identify the bean that generated the request
			request.setData("source", panelName);

			// pass the actual action event in the request
			request.setData("event", event);

			// for convenience, pass the command also...
			request.setData("command", event.getActionCommand());

			// pass the log data along with the request
			request.setData("e4data", e4Data);
			Trace.trace(TRACE_MASKT,"posting TaskletRequest");
			postTaskletRequest(request);
		}
		Trace.trace(TRACE_MASKT,"<- panelAction()");
	}

	/**
	 *   This method called just before the bean is displayed.  Any bean attributes
	 *  can be manipulated here.
	 */
	public  void  prepare()
	{
		Trace.trace(TRACE_MASKD,"<> prepare");

		// Always rebuilds the table, so e4Data must be set before the panel is shown.
		updatePanel(true);
	}

	public void update( Object updateData ) {
		Trace.trace(TRACE_MASKD,"--> update");
		boolean refreshData = false;

		if ( updateData != null ) {
			// new log data arrived
			setE4data((E4LogsInterface)updateData);
			refreshData = true;
		}

		// With null update data the table is kept and only the button states are recomputed from
		// the current e4Data.
		updatePanel(refreshData);

		userTaskManager.refreshAllElements();
		Trace.trace(TRACE_MASKD,"<-- update");
	}

	private void updatePanel(boolean newLogs) {
		Trace.trace(TRACE_MASKD,"--> updatePanel");
		Short percentFull[] = new Short[1];
		DateFormat df = null; //date format
		DateFormat tf = null; //time format

		if (newLogs)
		{
		// One slot per cell: 5 logs give 15 items.
		m_idSecurityLogTable = new ItemDescriptor[ e4Data.numLogs*SLT_NUM_COLS ];

		// Dates and times use the client user's locale and time zone; with no user context, the
		// JVM default locale and time zone apply.
		try {
	    		ClientUserContext userContext = ClientUserContext.getUserContext();
			df = DateFormat.getDateInstance(DateFormat.SHORT, userContext.getLocale());
			tf = DateTimePattern.getTimeWithMillisecondsPattern(userContext.getLocale());
			df.setTimeZone(userContext.getTimeZone());
			tf.setTimeZone(userContext.getTimeZone());
		}
		catch (NullContextException nce) {
			df = DateFormat.getDateInstance(DateFormat.SHORT);
			tf = DateTimePattern.getTimeWithMillisecondsPattern(java.util.Locale.getDefault());
		}

		for (int i=0; i < e4Data.numLogs; i++)
		{
				m_idSecurityLogTable[i*SLT_NUM_COLS + SLT_COL_DATE] = new ItemDescriptor("DATE "+i,df.format(e4Data.logTimestampList[i]) );m_idSecurityLogTable[i*SLT_NUM_COLS + SLT_COL_TIME] = new ItemDescriptor("TIME "+i,tf.format(e4Data.logTimestampList[i]) );m_idSecurityLogTable[i*SLT_NUM_COLS + SLT_COL_E4EVENT] = new ItemDescriptor("EVENT "+i,e4Data.logTextList[i] );
		}
		//set default selection to first item in the list
		int selIdx[] = new int[1];

		// Goes through the setter so e4Data.index also becomes 0.
		selIdx[0] = 0;
		setSecurityLogTableSelection(selIdx);

		// percentFull is the single argument of the e4.percent.full.text message.
		percentFull[0] = new Short(e4Data.percentFull);
	 		setFileStatOutput(new LocalizableText(BaseTextBundle.getBundleName(),"e4.percent.full.text",percentFull).toString());
		}

		//enable all navigation buttons
		userTaskManager.setEnabled("ShowEarlierEventsButton",true);
		userTaskManager.setEnabled("ShowLaterEventsButton",true);

		// eofFlag bit value 1 disables Show Earlier and bit value 2 disables Show Later, so
		// eofFlag 3 disables both.
		if ((e4Data.eofFlag &1) ==1) {userTaskManager.setEnabled("ShowEarlierEventsButton",false);}
		if ((e4Data.eofFlag &2) ==2) {userTaskManager.setEnabled("ShowLaterEventsButton",false);}

		userTaskManager.setEnabled("OpenSecurityLogMenu.OpenSecurityLogItem",true);
		userTaskManager.setEnabled("SearchByMenu.ByDateMENUITEM",true);
		//enable/disable 'Search by Event' menu item
		userTaskManager.setEnabled("SearchByMenu.ByEventMENUITEM",e4Data.cfgLoaded);
		userTaskManager.setEnabled("SecurityLogTable",true);

	    Trace.trace(TRACE_MASKD,"<-- updatePanel");
	}

}
