/*
 * Backs the cleanup panel as a one-column table of display names and records which rows the user
 * selects. On OK it asks for confirmation and posts the selection to the tasklet; on Cancel it
 * posts at once. setItemWarnDescriptorInfo must supply the names before load or the row count is
 * used. Row i shows tempFiles[i], and the tasklet relies on that index to map a selection back to
 * a removal key.
 */
package com.ibm.hwmca.base.cleanup;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

public class CleanupBean extends PanelBean implements CleanupConstants {

	private static final String TRACE_MASKT = "XCCLBENT";
	private static final String TRACE_MASKF = "XCCLBENF";
	private static final String TRACE_MASKD = "XCCLBEND";
	/**
	 * One row per display name, each holding a single ItemDescriptor.
	 */
	private ItemDescriptor[][] m_idTemporaryFilesTable;
	private ColumnDescriptor[] m_cdTemporaryFilesTableStructure;
	/**
	 * Row indices set by the panel framework; load resets them to an empty array.
	 */
	private int[] m_iTemporaryFilesTableSelection;
	private String[] tempFiles;

	private BaseMessageTitle title = new BaseMessageTitle("CLEANUP1.TITLE");
	private BaseMessageText text = new BaseMessageText("CLEANUP1");

        

	/**
	 * The row count and the rows built by load both come from this array.
	 */
	public void setItemWarnDescriptorInfo(String[] tempFiles)
	{
		this.tempFiles = tempFiles;
                        
	}


	public void setTemporaryFilesTableSelection(int[] selected)
	    throws IllegalUserDataException
	{
		m_iTemporaryFilesTableSelection = selected;
	}

	public int[] getTemporaryFilesTableSelection()
	{
		return m_iTemporaryFilesTableSelection;

	}

	public void setTemporaryFilesTableRowAt(int index, ItemDescriptor[] items)
	    throws IllegalUserDataException
	{
		m_idTemporaryFilesTable[index] = items;
	}

	public ItemDescriptor[] getTemporaryFilesTableRowAt(int index)
	{
		return m_idTemporaryFilesTable[index];
	}

	public int getTemporaryFilesTableRowCount()
	{
		return tempFiles.length;
	}

	public int getTemporaryFilesTableRowStatus()
	{
		return 3;
	}

	public ColumnDescriptor[] getTemporaryFilesTableRowStructure()
	{
		return m_cdTemporaryFilesTableStructure;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges()
	    throws IllegalUserDataException
	{
	}

	public void load()
	{
		// The inner length 0 is a placeholder; the loop below replaces every row.
		m_idTemporaryFilesTable = new ItemDescriptor[tempFiles.length][0];

		m_iTemporaryFilesTableSelection = new int[0];

		ItemDescriptor[] id;
		for (int i=0; i < tempFiles.length; i++)
		{
			id = new ItemDescriptor[1];
			// Element names count from zero, so the third row is "File2".
			id[0] = new ItemDescriptor("File"+String.valueOf(i), tempFiles[i]);
			setTemporaryFilesTableRowAt(i, id);
		}

	}

	public void save()
	{
	}

	public void panelAction(TaskActionEvent event)
	{
		Trace.trace("XCCLBENT", new StringBuffer().append("-> CleanupBean.panelAction(").append(event).append(")").toString());
		IllegalUserDataException iuExc = null;
		String elementName = event.getElementName();
		PanelTaskletRequest request = new PanelTaskletRequest();
		request.setData(EVENT_KEY, event);
		// Element names are matched by suffix, so any name ending in "Button1" counts as OK.
		if(elementName.endsWith(OK_BUTTON_KEY))
		{
			// Pushes the panel's current values through the bean setters, so the selection read
			// next is up to date.
			userTaskManager.storeAllElements();
			request.setData(TEMPORARY_FILES_TABLE_SELECTION, m_iTemporaryFilesTableSelection);

			boolean endDialog = true;
			Trace.trace("XCCLBENF", new StringBuffer().append("number of items selected=" ).append(m_iTemporaryFilesTableSelection.length).toString());
			try {
			    if (m_iTemporaryFilesTableSelection.length > 0)
			    {
			    	LocalizableText ans = CommonMsgApp.showMessageBox(userTaskManager,title,text);
			    	// Any answer other than Yes rejects the action and keeps the dialog open.
			    	if(!ans.equals(CommonMsgInterface.YES_BUTTON))
			    	{
			    		iuExc = new IllegalUserDataException();
			    		endDialog = false;
			    	}
			    }
			    else
			    {
			    	// With nothing selected, the dialog stays open and the CLEANUP2 message tells
			    	// the user.
			    	iuExc = new IllegalUserDataException();
			    	endDialog = false;
			    	CommonMsgApp.showMessageBox(userTaskManager,new BaseMessageTitle("CLEANUP2.TITLE"),new BaseMessageText("CLEANUP2"));
			    }

			} catch (HException e) {
				// If the confirmation box throws, endDialog is still true and the request is
				// posted; in the empty-selection branch the flags are already set, so the dialog
				// stays open.
				Trace.trace("XCCLBENF", e);
			}
			if (endDialog)
				postTaskletRequest(request);
		} else
		if(elementName.endsWith(CANCEL_BUTTON_KEY))
			postTaskletRequest(request);
		// Throwing rejects the OK action; after Cancel or any other element iuExc is still null.
		if(iuExc != null)
			throw iuExc;
		Trace.trace("XCCLBENT", "<- CleanupBean.panelAction()");
	}

	public CleanupBean() {
	}
}
