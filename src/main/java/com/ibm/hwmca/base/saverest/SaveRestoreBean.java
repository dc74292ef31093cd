/*
 * Backs a save/restore panel that shows a single-column table of item names with titles, a
 * multiple selection, and a file name field. setItemDescriptorInfo must supply names and titles
 * before the table getters run, and load must run before panelAction, because that is where the
 * selection array is first created. panelAction copies the widget values into the bean, then turns
 * the save and restore buttons and the mode and configure menu items into PanelTaskletRequest
 * events. If nothing is selected or the file name is blank, it posts a message event instead.
 */
package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class SaveRestoreBean extends PanelBean implements SaveRestoreConstants{

	private transient ColumnDescriptor[] m_cdSaveRestTableStructure = null;
	private int[] m_iSaveRestTableSelection;
	private String m_sFNameEdit;
	
	//TRACEKEYS	
	private static final String TRACE_MASKT = "XSRDSRBT"; 
	private static final String TRACE_MASKF = "XSRDSRBF"; 
	private static final String TRACE_MASKD = "XSRDSRBD";  	
	//TRACEKEYS END

	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
			(byte) 37, "SaveRestCustData");

	private transient ItemDescriptor[] m_idSaveRestTable;

	private String[] names;
	private String[] titles;

	/**
	 * When false, save and restore are posted even if the file name is blank or null.
	 */
	protected boolean checkFileName = true;

	
	public ColumnDescriptor[] getSaveRestTableRowStructure() {
	return m_cdSaveRestTableStructure;
	}

	
	public int getSaveRestTableRowStatus() {
		return 3;
	}

	
	public int getSaveRestTableRowCount() {
		// Throws if setItemDescriptorInfo has not supplied names yet.
		return names.length;
	}

	public ItemDescriptor[] getSaveRestTableRowAt(
		int index) {
		ItemDescriptor[] id = new ItemDescriptor[1];

		// Each row has one cell pairing the item name with its display title.
		id[0] = new ItemDescriptor(names[index], titles[index]);
	
		return id;
	}

	/**
	 * Does nothing, so any cell values pushed back from the table are dropped.
	 */
	public void setSaveRestTableRowAt(
		int index,
		ItemDescriptor[] items)
		throws IllegalUserDataException {
	}

	public int[] getSaveRestTableSelection() {
		// Returns a copy, so callers cannot change the stored selection.
		int[] tmpCopy = new int[m_iSaveRestTableSelection.length];

		for (int i = 0; i < tmpCopy.length; i++) {
			tmpCopy[i] = m_iSaveRestTableSelection[i];
		}
		return tmpCopy;
	}

	public void setSaveRestTableSelection(int[] selected) throws IllegalUserDataException {
		// A null selection is stored as an empty array, so later length checks never see null.
		if (selected == null) 
			m_iSaveRestTableSelection = new int[0];
		else {	
      		m_iSaveRestTableSelection = new int[selected.length];
      		for (int i=0; i<selected.length; i++) 
         		m_iSaveRestTableSelection[i] = selected[i];
      	}	
	}

	public String getFNameEdit() {
		return m_sFNameEdit;
	}

	public void setFNameEdit(String s) {
		m_sFNameEdit = s;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() {
	}

	public void save()
	{}

	public void load() {
		m_idSaveRestTable = new ItemDescriptor[0];
		m_iSaveRestTableSelection = new int[0];
		// The default file name applies until the user edits the field.
		m_sFNameEdit = "/media/floppy/ccdata.dat";

	}

	public void setItemDescriptorInfo(String[] names, String[] titles)
	{
		Trace.trace(TRACE_MASKT, "setting item descriptor info");
		this.names = names;
		this.titles = titles;
	}

	public void prepare() {
		Trace.trace(TRACE_MASKD, "setting menu");
		// Mode items are preselected only when the UI technology name does not contain "Facade";
		// the menu bar is hidden in every case.
		if (UserTaskManager.getTechnologyType().indexOf("Facade")<0)
		{
		   this.userTaskManager.setSelected(getMountPrefix()+"TaskMenu"+"."+"NetworkModeItem", false);
		   this.userTaskManager.setSelected(getMountPrefix()+"TaskMenu"+"."+"LocalModeItem", true);
		}
		this.userTaskManager.setShown("MenuBar1", false);
	}

	public void panelAction(TaskActionEvent e) {
		Trace.trace(TRACE_MASKT, "-> SaveRestoreBean.actionPerformed()");

		try {
			// The request is addressed by the mount prefix plus this class's name.
			PanelTaskletRequest request = new PanelTaskletRequest(getMountPrefix()+((Object)this).getClass().getName());

			if (e.getActionCommand().equals("CANCEL")) {
				request.setCanceled();
				postTaskletRequest(request);
			} else if (e.getActionCommand().equals("SaveButton")
				|| (e.getActionCommand().equals("RestoreButton"))) {
				UserTaskManager utm = (UserTaskManager) e.getSource();
				// This pulls the current widget values into the bean through its setters, so the
				// selection and file name read below are up to date.
				utm.storeAllElements();

				int[] z = m_iSaveRestTableSelection;
	
				if (z.length > 0) {
					String[] selections = new String[z.length];
					for (int i = 0; i < z.length; i++)
						selections[i] = names[z[i]];
	
					String fileName = getFNameEdit();
					// Because && binds tighter than ||, this reads as (non-blank name) ||
					// !checkFileName.
					if (fileName!=null && !fileName.trim().equals("") || !checkFileName) {
						request.setData("event", e.getActionCommand());
						request.setData("items", selections);
						request.setData("filename", fileName);
						postTaskletRequest(request);
					} else {
						fileName = "";
						request.setData("event", "showMessage");
						request.setData("showMessage", "xsrd.enter.filename");
						postTaskletRequest(request);
					}
				} else {
					request.setData("event", "showMessage");
					request.setData("showMessage", "xsrd.make.selection");
					postTaskletRequest(request);
				}

			}
			else if (e.getActionCommand().equals(getMountPrefix()+"TaskMenu"+"."+"LocalModeItem")) {
				request.setData("event", "LocalModeItem");
				postTaskletRequest(request);
				
			} 
				else if (e.getActionCommand().equals(getMountPrefix()+"TaskMenu"+"."+"NetworkModeItem")) {
				request.setData("event", "NetworkModeItem");
				postTaskletRequest(request);

			} 
				else if (e.getActionCommand().endsWith("ConfigureItem")) {
				request.setData("event", "ConfigureItem");
				postTaskletRequest(request);

			} else {
				Trace.trace(TRACE_MASKF, "command:" + e.getActionCommand());
			}
		} catch (Exception exc) {

			// Any failure while handling the action is logged and the bean is disposed.
			HException hexc = new HException(exc);
			new FrameworkLog(_logInfo, (short) 5,
					hexc).log();
			dispose();
		}
	}

}
