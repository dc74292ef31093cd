/*
 * Backs a panel whose table holds rows of an EC number and a change level, each stored as a
 * two-string array. The table is built blank by load, or filled by initializeWithServerData from
 * UpdateLevel objects, where level -1 is shown as "ALL". The framework reads and writes cells
 * through the row getter and setter. On OK, edits are stored and blank rows compacted, then each
 * row is checked and turned back into an UpdateLevel. If every row passes and no EC number
 * repeats, the list is posted as a tasklet request; Clear blanks the table and Cancel disposes the
 * panel.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SpecifyIntCodeChgsBean extends PanelBean
    implements ChangeConsoleIntCodeConstants, UpdatesErrorIds {

	private static final String TRACE_MASKT = "XMCLSPBT";
	private static final String TRACE_MASKF = "XMCLSPBF";
	private static final String TRACE_MASKD = "XMCLSPBD";

	/**
	 * Holds String[2] rows of {EC number, level}; null until load or initializeWithServerData
	 * runs, and getECChgTableRowAt dereferences it without a null check.
	 */
	private List m_idECChgTable = null;
	private ColumnDescriptor[] m_cdECChgTableStructure = null;
	private int[] m_iECChgTableSelection;

	private static final int NUM_COLUMNS = 2;
	/**
	 * Minimum row count rather than a cap: padding loops only fill up to it, so server data with
	 * more rows keeps every row.
	 */
	private static final int NUM_ROWS = 20;
	private static final String TABLE_NAME = "ECChgTable";

	private static FrameworkClassLogInfo classLogInfo = 
	    new FrameworkClassLogInfo((byte)2,"SpecifyIntCodeChgsBean");

	public SpecifyIntCodeChgsBean() {
		setBeanName("SpecifyIntCodeChgsPanel");
	}

	public Capabilities getCapabilities() {
		return null;
	}
	public void verifyChanges() {}
	public void save() {}

	public void load() {
		Trace.trace(TRACE_MASKT, "<> SpecifyIntCodeChgsBean.load()");

		// Builds the blank table only on first load, so rows already set by
		// initializeWithServerData survive a later load.
		if (null == m_idECChgTable) {
			m_idECChgTable = new ArrayList(NUM_ROWS);
			for (int i = 0; i < NUM_ROWS; i++)
				m_idECChgTable.add(new String[] { "", "" });
		}
		setECChgTableSelection(new int[0]);
	}

	public void initializeWithServerData(List serverData) {
		Trace.trace(TRACE_MASKT, "-> SpecifyIntCodeChgsBean.initializeWithServerData()");

		// Always replaces the table; level -1 becomes "ALL" here, which the OK handler maps back
		// to -1.
		m_idECChgTable = new ArrayList(NUM_ROWS);
		int numPersistRows = 0;

		if (null != serverData) {
			int intLevel = 0;
			String ecNumber = null;
			UpdateLevel rowData;
			for (Iterator rowIterator = serverData.iterator();rowIterator.hasNext();) {
				rowData = (UpdateLevel)rowIterator.next();
				ecNumber = rowData.getUpdateableComponentECNumber();
				intLevel = rowData.getLevel();
				if (intLevel == -1) {
					m_idECChgTable.add(new String[] { ecNumber, "ALL" });
				} else {
					m_idECChgTable.add(new String[] { ecNumber, Integer.toString(intLevel) });
				}
			}
			// With more rows than NUM_ROWS, for example 25, the padding loop below runs zero times
			// and the table keeps 25 rows.
			numPersistRows = serverData.size();
		} else
			Trace.trace(TRACE_MASKD, 
			    "[initializeWithServerData()] The List object passed in is NULL.");

		Trace.trace(TRACE_MASKD, 
		    "[load()] The number of rows filled with persisted data: " + numPersistRows);
		for (int i = numPersistRows; i < NUM_ROWS; i++)
			m_idECChgTable.add(new String[] { "", "" });

		Trace.trace(TRACE_MASKT, 
		    "<- SpecifyIntCodeChgsBean.initializeWithServerData()");
	}

	private void clearTable() {
		Trace.trace(TRACE_MASKT, "<> SpecifyIntCodeChgsBean.clearTable()");

		// Keeps the list size but puts one shared array in every row; setECChgTableRowAt stores a
		// new array rather than writing into it, so no row is edited through another.
		Collections.fill(m_idECChgTable, new String[] { "", "" });
		setECChgTableSelection(new int[0]);
		// Asks the UI to redraw the table from the now-blank rows.
		getUserTaskManager().refreshElement(TABLE_NAME);
	}

	public ColumnDescriptor[] getECChgTableRowStructure() {
		Trace.trace(TRACE_MASKD, "<> SpecifyIntCodeChgsBean.getECChgTableRowStructure()");
		return m_cdECChgTableStructure;
	}

	public int getECChgTableRowStatus() {
		Trace.trace(TRACE_MASKD, "<> SpecifyIntCodeChgsBean.getECChgTableRowStatus()");
		return 3;
	}

	public int getECChgTableRowCount() {
		Trace.trace(TRACE_MASKD, "<> SpecifyIntCodeChgsBean.getECChgTableRowCount()");
		// Reports NUM_ROWS before the table is built, so the UI sizes the table even before load.
		return (null == m_idECChgTable) ? NUM_ROWS : m_idECChgTable.size();
	}

	public ItemDescriptor[] getECChgTableRowAt(int index) {
		Trace.trace(TRACE_MASKD, 
		    "<> SpecifyIntCodeChgsBean.getECChgTableRowAt(), index: " + index);

		ItemDescriptor[] rowData = new ItemDescriptor[NUM_COLUMNS];
		String[] stringArrayRow = (String[])m_idECChgTable.get(index);

		rowData[0] = 
		    new ItemDescriptor("EngChg1PCol" + index,stringArrayRow[0]);

		// Pad short levels with leading zeros to three characters
		String outLevel = stringArrayRow[1];
		int levelLength = outLevel.length();
		// Pads only one or two characters: "5" becomes "005" and "42" becomes "042", while "",
		// "ALL" and longer levels pass through unchanged.
		if ((levelLength > 0) && (levelLength < 3)) {
			outLevel = "000".substring(0,3 - levelLength) + outLevel;
		}
		rowData[1] = new ItemDescriptor("ChgLevel1Col" + index,outLevel);

		return rowData;
	}

	public void setECChgTableRowAt(int index,ItemDescriptor[] structure) {
		Trace.trace(TRACE_MASKD, 
		    "<> SpecifyIntCodeChgsBean.setECChgTableRowAt(), index: " + index);

		String[] stringArrayRow = new String[NUM_COLUMNS];
		for (int i = 0; i < NUM_COLUMNS; i++) {
			Trace.trace(TRACE_MASKD, 
			    "[setECChgTableRowAt()] item #" + i + ": " + 
			    structure[i]);
			// Trims and uppercases each cell, so an entry of " all" is stored as "ALL"; a padded
			// "005" later parses back to 5.
			stringArrayRow[i] = structure[i].getTitle().trim().toUpperCase();
		}

		m_idECChgTable.set(index,stringArrayRow);
	}

	public int[] getECChgTableSelection() {
		Trace.trace(TRACE_MASKD, "<> SpecifyIntCodeChgsBean.getECChgTableSelection()");
		return m_iECChgTableSelection;
	}

	public void setECChgTableSelection(int[] selected) {
		Trace.trace(TRACE_MASKD, "<> SpecifyIntCodeChgsBean.setECChgTableSelection()");
		for (int i = 0; i < selected.length; i++) {
			Trace.trace(TRACE_MASKD, 
			    "[setECChgTableSelection()] selected row #" + i + 
			    ": " + selected[i]);
		}
		m_iECChgTableSelection = selected;
	}

	private void removeEmptyTableRowsBeforeData() {
		Trace.trace(TRACE_MASKT, 
		    "<> SpecifyIntCodeChgsBean.removeEmptyTableRowsBeforeData()");

		String[] rowData;
		// Removes every row whose two cells are both empty, wherever it sits, so data rows move up
		// in order; a row with only one cell filled is kept. Example: blank, (A,1), blank becomes
		// (A,1) plus 19 blank rows.
		for (Iterator rowIterator = m_idECChgTable.iterator();
		    rowIterator.hasNext();) {
			rowData = (String[])rowIterator.next();
			String ecNumber = rowData[0];
			String level = rowData[1];
			if ((ecNumber.length() == 0) && (level.length() == 0))
				rowIterator.remove();
		}

		// Index i always equals the current size here, so each add appends a blank row until
		// NUM_ROWS is reached again.
		for (int i = m_idECChgTable.size(); i < NUM_ROWS; i++)
			m_idECChgTable.add(i,new String[] { "", "" });

		setECChgTableSelection(new int[0]);
		getUserTaskManager().refreshElement(TABLE_NAME);
	}

	/**
	 * Scans top-down and returns the first EC number seen a second time, skipping blank ones; null
	 * if none repeats. Matching is case-sensitive, but edited values are already uppercased.
	 */
	private String findDuplicateECNumber() {
		Trace.trace(TRACE_MASKT, "<> SpecifyIntCodeChgsBean.isDuplicateECNumber()");

		String duplicate = null;
		HashSet hs = new HashSet(NUM_ROWS);

		String[] rowData;
		for (Iterator rowIterator = m_idECChgTable.iterator();
		    rowIterator.hasNext();) {
			rowData = (String[])rowIterator.next();
			String ecNumber = rowData[0];
			if (ecNumber.length() == 0)
				continue;
			if (hs.contains(ecNumber)) {
				duplicate = ecNumber;
				break;
			} else
				hs.add(ecNumber);
		}

		return duplicate;
	}

	/**
	 * A failure to show the box is only traced, so callers go on as if the message were shown.
	 */
	private void showMessage(String messageTitle,String message) {
		Trace.trace(TRACE_MASKT, "<> SpecifyIntCodeChgsBean.showMessage");
		try {
			CommonMsgApp.showMessageBox(getUserTaskManager(),
			    new BaseMessageTitle(messageTitle),
			    new BaseMessageText(message));
		} catch (HException e) {
			Trace.trace(TRACE_MASKF, "[showMessage] Exception working with message box: ",e);
		}
	}

	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT, "-> SpecifyIntCodeChgsBean.panelAction()");

		boolean gotError = false;
		try {
			String command = event.getActionCommand();
			Trace.trace(TRACE_MASKF, 
			    "[panelAction()] action command: '" + command + 
			    "'.");

			if (command.equalsIgnoreCase("CANCEL")) {
				Trace.trace(TRACE_MASKD, 
				    "[panelAction()] CANCEL action command was received.");
				dispose();
			} else if (command.equalsIgnoreCase("OKButton")) {
				// Must run first so UI edits reach the table through setECChgTableRowAt before it
				// is read.
				getUserTaskManager().storeAllElements();
				// After compaction, filled rows come first, so the first row with an empty EC
				// number marks the end of the data.
				removeEmptyTableRowsBeforeData();

				List ulList = new ArrayList();

				String ecNumber;
				String level;
				for (Iterator rowIterator = m_idECChgTable.iterator();
				    rowIterator.hasNext();) {
					String[] rowData = (String[])
					    rowIterator.next();
					ecNumber = rowData[0];
					level = rowData[1];
					Trace.trace(TRACE_MASKD, 
					    "[panelAction()] EC number: '" + 
					    ecNumber + "', level: '" + level + 
					    "'");
					// A level without an EC number is an error (MCL0028); a fully blank row ends
					// the scan with no error.
					if (ecNumber.length() == 0) {
						if (level.length() != 0) {
							showMessage("MCL8027","MCL0028");
							gotError = true;
						}
						break;
					}
					if (level.length() == 0) {
						showMessage("MCL8027","MCL0030");
						gotError = true;
						break;
					}
					UpdateLevel ul;
					// "ALL" maps to -1; otherwise the level must parse as an int other than zero.
					// Zero gets the same message as an empty level; text such as "1A" gives
					// MCL0033. A negative number such as "-3" parses and is accepted.
					if (level.equalsIgnoreCase("ALL")) {
						ul = new UpdateLevel(ecNumber,-1);
					} else {
						try {
							int intLevel = 
							    Integer.parseInt(level);
							if (intLevel == 0) {
								showMessage("MCL8027","MCL0030");
								gotError = true;
								break;
							}
							ul = new UpdateLevel(ecNumber,
							    intLevel);
						} catch (NumberFormatException nfe) {
							showMessage("MCL8027","MCL0033");
							gotError = true;
							break;
						}
					}
					ulList.add(ul);
				}

				if (!gotError) {
					// Reached only when the first row was fully blank, meaning nothing was
					// entered.
					if (ulList.isEmpty()) {
						showMessage("MCL8032","MCL0032");
					} else {
						// Checks the table rather than ulList, but at this point both hold the
						// same EC numbers in the same order.
						String duplicate = 
						    findDuplicateECNumber();

						if (null != duplicate) {
							try {
								CommonMsgApp.showMessageBox(
                                  getUserTaskManager(),
                                  new BaseMessageTitle("MCL8027"),
								  new BaseMessageText("MCL0031",
								  new String[] { duplicate }));
							} catch (HException e) {
								Trace.trace(TRACE_MASKF, 
								    "[panelAction()] Exception working with message box: ",e);
							}
						} else {
							// Hands the original event and the validated UpdateLevel list to the
							// tasklet; the panel stays open until that request is handled.
							PanelTaskletRequest request = 
							    new PanelTaskletRequest();
							request.setData("event",event);
							request.setData(
							    "userData",ulList);
							postTaskletRequest(request);
						}
					}
				}
			} else if (command.equalsIgnoreCase("ClearButton"))
				clearTable();
			else
				Trace.trace(TRACE_MASKF, 
				    "[panelAction()] Ignore the unexpected action command.");
		} catch (Exception e) {
			// Any unexpected exception, including a null action command, is logged with code -4350
			// and closes the panel.
			Trace.trace(TRACE_MASKT, 
			    "[panelAction()] exception: " + e);
			new FrameworkLog(classLogInfo, (short) -4350, e).log();
			dispose();
		}

		Trace.trace(TRACE_MASKT, "<- SpecifyIntCodeChgsBean.panelAction()");
	}
}
