package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

public class CloningBean extends PanelBean implements CloningConstants, CloningErrorIds {
	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 37, "CloningBean"); 

    private static final String TRACE_MASKT = "XSRDCLBT";
    private static final String TRACE_MASKF = "XSRDCLBF";
    private static final String TRACE_MASKD = "XSRDCLBD";

	private transient ItemDescriptor[] m_idMachineTable;
	private transient ColumnDescriptor[] m_cdMachineTableStructure = null;
	private int[] m_iMachineTableSelection;

    private HashMap data;

	public CloningBean() {
		super();
	}
	
	/** 
	  * This method is invoked during construction. 
	  * It prepares the bean for later use. 
	  */
	public void prepare() {
		Trace.trace( TRACE_MASKD, "setting menu" );
		if( userTaskManager.getTechnologyType().indexOf( "Facade" ) < 0 ) {
			userTaskManager.setSelected( getMountPrefix() + "TaskMenu" + "." + "LocalModeItem", false );
			userTaskManager.setSelected( getMountPrefix() + "TaskMenu" + "." + "NetworkModeItem", true );
			}
		}

	/**
	 * This method is invoked when the panel is loaded.
	 */
	public void load() {
		m_iMachineTableSelection = new int[0];
	}
	
	/**
	 * This method is invoked when the panel is unloaded.
	 */
	public void save() {
	}

	/**
	 * This method handles the panel actions.
	 * 
	 * @param evt the event to handle
	 */
    public void panelAction( TaskActionEvent evt ) {
		try {
		    userTaskManager.storeAllElements();
		    PanelTaskletRequest control = new PanelTaskletRequest(
		        this.getClass().getName() + getMountPrefix() );
		        
		    if (evt.getActionCommand().equals("CANCEL")) {
                control.setCanceled();
                
			} else if (evt.getActionCommand().equals("NextButton")) {
				if (m_iMachineTableSelection.length == 0)            {
					control.setData("event", "showMessage");
					control.setData("showMessage", "XSRD.MAKE.MACHINE.SELECTION.MSG");
				} else {
					LocalizableText[] machines = new LocalizableText[m_iMachineTableSelection.length];
					LocalizableText[] allMachines = (LocalizableText[])data.get("MachineTable");
					for (int i=0; i<machines.length; i++)  {
						machines[i] = allMachines[m_iMachineTableSelection[i]];
					}
					control.setData("MachineTable", machines);
				    control.setData("event", "NextButton");
				}
			} else if (evt.getActionCommand().equals(getMountPrefix() + "TaskMenu" + "." + "LocalModeItem")) {
			    control.setData("event", "LocalModeItem");
			}  else if (evt.getActionCommand().equals(getMountPrefix() + "TaskMenu" + "." + "NetworkModeItem")) {
			    control.setData("event", "NetworkModeItem");
			}  else if (evt.getActionCommand().endsWith("ConfigureItem")) {
			    control.setData("event", "ConfigureItem");
			}
			
		    postTaskletRequest(control);
		} catch (Exception e) {
		    new FrameworkLog(_logInfo,(short)260,e).log(FrameworkLogAttributes.INFO_LOG);
		}
    }	
	public void setData( HashMap _data){
	    data = _data;
	}
	
	public HashMap getData(){
	    return data;
	}

	/**
	 * Return the number of rows in the table.  
	 *
	 * @return int the number of rows in the table
	 */
	public int getMachineTableRowCount() {
	    LocalizableText[] machines = (LocalizableText[])data.get("MachineTable");
		return machines.length;
	}
	
	/**
	 * Return an array of data for the specified row. The array
	 * will contain one element for each column of the row. Each
	 * element will either be an instance of ItemDescriptor or an
	 * Icon for a Tree table (with no label), or null (for RadioButton,
	 * CheckBox or DataCell table).
	 *
	 * @param iRequestedRow the row configuration to retrieve
	 * @return the requested row configuration
	 */
	public ItemDescriptor[] getMachineTableRowAt(int iRequestedRow) {
	    LocalizableText[] machines = (LocalizableText[])data.get("MachineTable");
		
		ItemDescriptor[] idRowArray = new ItemDescriptor[1];
		idRowArray[0] = new ItemDescriptor(
		    getMountPrefix() + "_machine_" + iRequestedRow,
		    machines[iRequestedRow].toString() );
		
		return idRowArray;
	}

	/**
	 * This method returns the column descriptors for the MachineTable.
	 *
	 * @return the MachineTable column descriptors
	 */
	public ColumnDescriptor[] getMachineTableRowStructure() {
		return m_cdMachineTableStructure;
	}
	
	/**
	 * This method is not required for Java beans. It is accessed from normal beans.
	 *
	 * @return the status of the MachineTable
	 */
	public int getMachineTableRowStatus() {
		return 3;
	}
	
	/**
	 * Update a defined row in this bean with new data. This method is only called for tables that allow
	 * table data editing.
	 *
	 * @param iRequestedRow  the requested row
	 * @param idChangedRow the changed row
	 * @throws IllegalUserDataException if the user data is invalid and cannot be converted
	 */
	public void setMachineTableRowAt(int iRequestedRow, ItemDescriptor[] idChangedRow) 
	throws IllegalUserDataException {
		m_idMachineTable = idChangedRow;
	}
	
	/** Get the list of indexes of all selected rows.
	 * An empty array will be returned if nothing was selected.
	 * 
	 * @return indexes of selected rows
	 */
	public int[] getMachineTableSelection() {
		return m_iMachineTableSelection;
	}

	/**
	 * Select the given row.
	 * @param selectedRows indexes of rows that should be selected.
	 * @throws IllegalUserDataException if parameter cannot be converted.
	 */
	public void setMachineTableSelection(int[] selectedRows)
	throws IllegalUserDataException {
	    m_iMachineTableSelection = selectedRows;
    }

	/**
	 * Verify user data.
	 * @throws IllegalUserDataException if parameter cannot be converted.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	public Capabilities getCapabilities() {
		return null;
	}
}
