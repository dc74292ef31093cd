package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The RoutingBean is the PanelBean for the routing panel under
 * NetworkInfoBean. It provides the functionality for the Routing
 * information panel, such as routed enabled, default gateway, and
 * building, adding, changing, and deleting rows to the Routing
 * Information table.
 * <P>
 */
public class RoutingBean 
	extends PanelBean 
	implements SettingsConstants {

    /** String to hold processed value for the gateway device. */
    private String             		m_sGatewayDevice;
    /** ValueDescriptor[] to hold processed value for the list of gateway devices. */
    private ValueDescriptor[]  		m_cdGatewayDevice;
    /** Network information being edited. */
    private NetworkInfo 	  		_networkInfo;  
    /** variable to hold the rows selected. */
    private int[]             		m_iRouteInfoTableSelection
                                                    = new int[1];
    /** Contents of the table as an ItemDescriptor[]. */
    private ItemDescriptor[]  		m_idRouteInfoTable;
    /** Column Descriptor structure for the table. */
    private ColumnDescriptor[] 	m_cdRouteInfoTableStructure;
    /** variable to indicate if routing is enabled. */
    private boolean           		m_bRoutedEnabled;
    /** variable to hold the incoming Type data. */
    private Vector            		TTypeVector;
    /** variable to hold the incoming Destination data. */
    private Vector            		TDestinationVector;
    /** variable to hold the incoming Gateway data. */
    private Vector            		TGatewayVector;
    /** variable to hold the incoming Subnet Mask data. */
    private Vector            		TSubnetMaskVector;
    /** variable to hold the incoming Interface data. */
    private Vector            		TInterfaceVector;
   /** variable to hold processed Type data. */
    private ArrayList         		TType;
    /** variable to hold processed Destination data. */
    private ArrayList        	 	TDestination;
    /** variable to hold processed Gateway data. */
    private ArrayList         		TGateway;
    /** variable to hold processed Subnet Mask data. */
    private ArrayList         		TSubnetMask;
    /** variable to hold processed Interface data. */
    private ArrayList         		TInterface;
    /** String to hold processed value for the default gateway. */
    private String   		  		m_sDefaultGateway;
    /** String to hold the local copy of the default gateway. */
    private String            		defaultGateway;           
    /** String to hold the local copy of the gateway device. */
    private String            		gatewayDevice; 
    /** String[] to hold the local copy of the gateway device list. */
    private String[]                lanList;              
    /** boolean to hold the local copy of routedEnabled. */
    private boolean           		routedEnabled;
    /** variable to hold the current table row selected. */
    private int               		rowSelected;	
    /** variable to hold the latest action request. */
    private String            		command = "";
    /** variable to indicate if the table has changed. */
    private boolean           		tableHasChanged = false;
        
    /** Routing Information Panel Trace Masks. */
    private static final String TRACE_MASKT	= "XSETROUT";
    private static final String TRACE_MASKF	= "XSETROUF";
    private static final String TRACE_MASKD	= "XSETROUD";

    /** Message seen when an invalid value is entered. */
    protected LocalizableText invalidValueMsg = new LocalizableText(
        							CommonResourceBundle.getBundleName(),
        							"formatter.badvalue",
        							null);

    /** logging information */
    private static FrameworkClassLogInfo _logInfo = 
    	new FrameworkClassLogInfo((byte)'U', "RoutingBean");
    
	public ColumnDescriptor[] getRouteInfoTableRowStructure() {
	    return null;
	}

	public int getRouteInfoTableRowStatus() {
	    return 3;
	}
	
	public int getRouteInfoTableRowCount() {
		//returns the number of rows
        Trace.trace(TRACE_MASKT, "-> RoutingBean.getRouteInfoTableRowCount()");
		// The table is one flat array with five cells per row (Type, Destination, Gateway, Subnet
		// Mask, Interface), so row i fills cells i*5 to i*5+4. For example, 15 cells give 3 rows.
		int retCount = m_idRouteInfoTable.length / 5;
        Trace.trace(TRACE_MASKT, "Number of rows in the table is "+retCount);
        return retCount;
	}

	public ItemDescriptor[] getRouteInfoTableRowAt(int index) {
		// returns the row, value of parameter sent to this method as the index
        Trace.trace(TRACE_MASKT, "-> RoutingBean.getRouteInfoTableRowAt, index = " + index);
		ItemDescriptor[] rowAt = new ItemDescriptor[5];
        rowAt[0] = new ItemDescriptor();
        rowAt[1] = new ItemDescriptor();
        rowAt[2] = new ItemDescriptor();
        rowAt[3] = new ItemDescriptor();
        rowAt[4] = new ItemDescriptor();
		// An empty table yields five blank descriptors instead of failing. A non-empty table does
		// no range check, so index must be below the row count.
		if (getRouteInfoTableRowCount() > 0) {
			rowAt[0] = m_idRouteInfoTable[index * 5];
			rowAt[1] = m_idRouteInfoTable[index * 5 + 1];
			rowAt[2] = m_idRouteInfoTable[index * 5 + 2];
			rowAt[3] = m_idRouteInfoTable[index * 5 + 3];
			rowAt[4] = m_idRouteInfoTable[index * 5 + 4];
		}
        Trace.trace(TRACE_MASKT, "<- RoutingBean.getRouteInfoTableRowAt()");
		return rowAt;
	}

	public void setRouteInfoTableRowAt(int index, ItemDescriptor[] items) {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.setRouteInfoTableRowAt , index = " + index);
		// sets the row, value of parameter passed as index 
		m_idRouteInfoTable[index * 5] = items[0];
		m_idRouteInfoTable[index * 5 + 1] = items[1];
		m_idRouteInfoTable[index * 5 + 2] = items[2];
		m_idRouteInfoTable[index * 5 + 3] = items[3];
		m_idRouteInfoTable[index * 5 + 4] = items[4];
        Trace.trace(TRACE_MASKT, "<- RoutingBean.setRouteInfoTableRowAt()");
	}

	// This method returns the row selected in the table
	public int[] getRouteInfoTableSelection() {
        Trace.trace(TRACE_MASKT, "in getRouteInfoTableSelection, m_iRouteInfoTableSelection[0] = "+m_iRouteInfoTableSelection[0]);
		return m_iRouteInfoTableSelection;
	}

	// This method marks the row selected in the table
	public void setRouteInfoTableSelection(int[] selected) {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.setRouteInfoTableSelection");
		// An empty selection keeps the previously selected rows and redraws the panel instead of
		// clearing the selection.
		if (selected.length == 0) {
        	Trace.trace(TRACE_MASKF, "in setRouteInfoTableSelection- selected = null");
			m_iRouteInfoTableSelection = getRouteInfoTableSelection();
            refreshMyElements();
		} else {
	    	ItemDescriptor[] selectedRow = getRouteInfoTableRowAt(selected[0]);
			Trace.trace(TRACE_MASKF, "Row selected is ["+selectedRow[0].getTitle()+"] ["+
										selectedRow[1].getTitle()+"] ["+
										selectedRow[2].getTitle()+"] ["+
										selectedRow[3].getTitle()+"] ["+
										selectedRow[4].getTitle()+"]\n");
			m_iRouteInfoTableSelection = selected;
		}
        Trace.trace(TRACE_MASKT, "<- RoutingBean.setRouteInfoTableSelection");

		}

	public void setMYRouteInfoTableSelection(int[] selected) {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.setMYRouteInfoTableSelection");
		// Unlike setRouteInfoTableSelection, this stores an empty array as given.
		if (selected.length != 0) {
	    	ItemDescriptor[] selectedRow = getRouteInfoTableRowAt(selected[0]);
			Trace.trace(TRACE_MASKF, "Row selected is ["+selectedRow[0].getTitle()+"] ["+
										selectedRow[1].getTitle()+"] ["+
										selectedRow[2].getTitle()+"] ["+
										selectedRow[3].getTitle()+"] ["+
										selectedRow[4].getTitle()+"]\n");
		} else {
        	Trace.trace(TRACE_MASKF, "in setMYRouteInfoTableSelection- selected = null");
		}
			m_iRouteInfoTableSelection = selected;
        Trace.trace(TRACE_MASKF, "<- RoutingBean.setMYRouteInfoTableSelection");
		}

	// This method returns the default gateway assigned to this
	// page
	public String getDefaultGateway() {
		return m_sDefaultGateway;
	}

	// this method sets the default gateway assigned to this
	// page		
	public void setDefaultGateway(String gateway) throws IllegalUserDataException {
		// A bad address is rejected with the localized message followed by the value in brackets,
		// and the stored gateway is left unchanged.
		if (!NetworkInfo.isValidIPAddr(gateway)) {
			throw new IllegalUserDataException(invalidValueMsg.toString() + "\n[" + gateway + "]");
		}
		m_sDefaultGateway = gateway;
	}

	// This method returns which NIC will be utilized if
	// this device is the gateway to another network
	public String getGatewayDevice() {
		Trace.trace(TRACE_MASKT, "RoutingBean: getGatewayDevice run: " + m_sGatewayDevice);
		return m_sGatewayDevice;
	}

	// This method sets which NIC will be utilized if
	// this device is the gateway to another network
	public void setGatewayDevice(String device) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "RoutingBean: setGatewayDevice run: " + device);
		// Only names beginning with "eth" or "tr" are kept, and every other value is stored as
		// "-". A null device throws.
		if (device.startsWith("eth")  || device.startsWith("tr")) {
			m_sGatewayDevice = device;
		}
		else {
			m_sGatewayDevice = "-";  // "any" isn't acceptable - change to "-"
			Trace.trace(TRACE_MASKT, "GatewayDevice was 'any'; corrected to '-'");
		}
	}
	
	// This method returns all of the gateway devices
	// on this system
	public ValueDescriptor[] getGatewayDeviceList() {
		return m_cdGatewayDevice;
	}

	// this method returns whether routing is enabled.
	public boolean isRoutedEnabled() {
		return m_bRoutedEnabled;
	}

	// this method sets whether routing is enabled.
	public void setRoutedEnabled(boolean routed) throws IllegalUserDataException {
		m_bRoutedEnabled = routed;
	}

	// No capabilities are provided.
	public Capabilities getCapabilities() {
	    return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	// This method starts with an empty route table.
	public void load() {
		// An empty array gives a row count of 0 until prepare builds the table.
		m_idRouteInfoTable = new ItemDescriptor[0];
	}

	// This method stores the panel elements and traces the
	// table contents and selection.
	public void save() {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.save()");
		// The panel values are stored first, and then every cell and selected index is traced.
		storeMyElements();
		for (int i=0; i<m_idRouteInfoTable.length; i++) {
        	Trace.trace(TRACE_MASKF, "table element["+i+"]= "+m_idRouteInfoTable[i].getTitle()+" "+m_idRouteInfoTable[i].getName());
		}
		for (int j=0; j<m_iRouteInfoTableSelection.length; j++) {
			Trace.trace(TRACE_MASKT, "selected "+ m_iRouteInfoTableSelection[j]);
		}
        Trace.trace(TRACE_MASKT, "<- RoutingBean.save()");
    }

	// This method provides the initial refresh for 
	// the panel.
	public void prepare() {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.prepare()");
		buildTable();
		tableHasChanged = false;
		// This must follow buildTable, which empties the selection. Row 0 is selected even when
		// the table is empty.
		int[] select = { 0 };
		setMYRouteInfoTableSelection(select);
		// This depends on setNetworkInfo having run first. An invalid stored gateway throws here,
		// before the device, the routing flag and the pulldown are set.
		setDefaultGateway(defaultGateway);      	   	
		setGatewayDevice(gatewayDevice);       	   	
		setRoutedEnabled(routedEnabled);

    	// Each adapter name serves as both value and label, and entry 0 is the localized pulldown
    	// text.
    	m_cdGatewayDevice = new ValueDescriptor[lanList.length];
    	for (int i=0; i < lanList.length; i++) {
    		m_cdGatewayDevice[i] = new ValueDescriptor(lanList[i], lanList[i]);
        	Trace.trace(TRACE_MASKF, "m_cdGatewayDevice["+i+"] = "+lanList[i]);
    	}
		userTaskManager.refreshContainer(getMountPrefix() + "RouteInfoTable");
		refreshMyElements();
        Trace.trace(TRACE_MASKT, "<- RoutingBean.prepare()");
    }

	// This method builds the table from the ArrayLists.
	public void buildTable() {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.buildTable()");
		// Every list is read at the same index, so all five must be at least as long as TType. For
		// example, 4 routes give 20 cells.
		int cells = 5 * TType.size();
        Trace.trace(TRACE_MASKF, "TType.size() = "+TType.size()+"; # cells = "+cells);
        m_idRouteInfoTable = new ItemDescriptor[cells];   
        for (int i=0; i<cells; i++){
        	m_idRouteInfoTable[i] = new ItemDescriptor();
        	}
		m_cdRouteInfoTableStructure = new ColumnDescriptor[0];
		// The selection is reset to empty, so callers must set a selection again before anything
		// reads index 0.
		m_iRouteInfoTableSelection = new int[0];
        
		ItemDescriptor[] row = new ItemDescriptor[5];
		
		for (int i=0; i < TType.size(); i++) {
			// Cell names carry the row number, such as "one3" to "five3" for row 3, so they stay
			// unique across rows.
			row[0] = new ItemDescriptor("one"+ String.valueOf(i), 
				(String)TType.get(i));
			row[1] = new ItemDescriptor("two"+ String.valueOf(i), 
				(String)TDestination.get(i));
			row[2] = new ItemDescriptor("three"+ String.valueOf(i),
				(String)TGateway.get(i));
			row[3] = new ItemDescriptor("four"+ String.valueOf(i),
				(String)TSubnetMask.get(i));
			row[4] = new ItemDescriptor("five"+ String.valueOf(i),
				(String)TInterface.get(i));
			setRouteInfoTableRowAt(i, row);

		}
        Trace.trace(TRACE_MASKT, "<- RoutingBean.buildTable()");
	}

	// This method adds the given row to the ArrayLists at
	// rowNumber.
	public void addRow(int rowNumber, ArrayList rowData) {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.addRow, rowNumber = " + rowNumber + "; rowData.get(0) = " + rowData.get(0));
		// Add the data to the next row if the afterButton was
		// pressed, otherwise it will go to the selected row
		if (rowData.get(0).equals("afterButton") && (getRouteInfoTableRowCount() != 0)) {
			rowNumber++;
		}
        // With empty lists, insert at row zero to avoid an
        // out-of-bounds index.
        if (TType.size() == 0) {
            rowNumber = 0;
        }
		TType.add(rowNumber, rowData.get(1));
		TDestination.add(rowNumber, rowData.get(2));
		TGateway.add(rowNumber, rowData.get(3));
		TSubnetMask.add(rowNumber, rowData.get(4));
		TInterface.add(rowNumber, rowData.get(5));
		buildTable();
		// buildTable cleared the selection, so the new row is selected again here.
		int[] select = { rowNumber };
		setMYRouteInfoTableSelection(select);
        Trace.trace(TRACE_MASKT, "<- RoutingBean.addRow()");
	}

	// This is called when the Change button is pressed
	// and the panel is returned back.  The variables
	// are set to the new data, and rebuild the table.
	public void changeRow(int rowNumber, ArrayList rowData) {
        Trace.trace(TRACE_MASKT, "-> RoutingBean.changeRow, rowNumber = " + rowNumber);
		// The row is replaced in place, so rowNumber must name an existing row or set throws.
		TType.set(rowNumber, rowData.get(1));
		TDestination.set(rowNumber, rowData.get(2));
		TGateway.set(rowNumber, rowData.get(3));
		TSubnetMask.set(rowNumber, rowData.get(4));
		TInterface.set(rowNumber, rowData.get(5));
		buildTable();
		int[] select = { rowNumber };
		setMYRouteInfoTableSelection(select);
        Trace.trace(TRACE_MASKT, "<- RoutingBean.changeRow()");
	}

	// This is called when the Delete button is pressed;
	// it will delete the row listed in routeInfoTable List,
	// save the values to the temp ArrayList and set this
	// back to the m_idRouteInfoTable variable.
	public void deleteRow() {
		// This reads the first selected index, so the selection must hold at least one entry.
		// buildTable leaves it empty until a caller sets it again.
		int rowSelected = m_iRouteInfoTableSelection[0];											 
        Trace.trace(TRACE_MASKT, "-> RoutingBean.deleteRow, rowSelected = "+rowSelected+";  m_iRouteInfoTableSelection[0] = "+m_iRouteInfoTableSelection[0]);
		int numrows = getRouteInfoTableRowCount();
		if (numrows > 0) {
			ArrayList rowData = new ArrayList(numrows - 1);
		
			//Create temp array list to hold the values
			for (int i = 0; i < numrows; i++) {
				// Removing from the lists inside this loop is sound because i walks the unchanged
				// table rows, and the selected row is matched only once.
				if(i != rowSelected){
					rowData.add(getRouteInfoTableRowAt(i));
				}
				else{
					TType.remove(i);
					TDestination.remove(i);
					TGateway.remove(i);
					TSubnetMask.remove(i);
					TInterface.remove(i);
				}
			}	    
			//Clear all values of table
			m_idRouteInfoTable = new ItemDescriptor[m_idRouteInfoTable.length - 5];
			for (int i = 0; i < (numrows - 1); i++) {
				//add all rows back to the table
				setRouteInfoTableRowAt(i, (ItemDescriptor[]) rowData.get(i));
			}
			// The selection moves to the row above the deleted one. When row 0 is deleted the
			// selection stays at 0, which now points at the former row 1, or at no row if the
			// table is now empty.
			int rowSel[] = { rowSelected - 1 }; 
			if(rowSelected == 0){
			} else {				
				setMYRouteInfoTableSelection(rowSel);
			}
		}
        Trace.trace(TRACE_MASKT, "<- RoutingBean.deleteRow()");
	}

    public void panelAction(TaskActionEvent event) {
        // The element name is kept in a field so that update, which runs when the entry panel
        // returns, can tell a new row from a changed one.
        command = event.getElementName();
        Trace.trace(TRACE_MASKT, "-> RoutingBean.panelAction():  " + command);
        try {
			UserTaskManager utm = (UserTaskManager)event.getSource();
			RoutingBean beans = this;
			Object allBeans[] = (Object [])utm.getDataObjects();
			String myBeanName = this.getClass().getName();
			// This looks for the data object of this same class. The last match wins, and this
			// bean is used if none match. The delete then acts on that bean, while the refresh and
			// the changed flag apply to this one.
			for ( int i = 0; i < allBeans.length; ++i ) {
				String beanName = allBeans[i].getClass().getName();
				if (beanName.equals(myBeanName)) {
					beans = (RoutingBean)utm.getDataObjects()[i];
				}
			}
            rowSelected = beans.getRouteInfoTableSelection()[0];
            ArrayList rowData = new ArrayList();
		
			PanelTaskletRequest request = new PanelTaskletRequest("routingpanel");
			// Commands are matched by suffix, since element names carry the mount prefix.
			if (command.endsWith("newButton")) {
	            Trace.trace(TRACE_MASKF, "NEW_BUTTON pressed! Row selected = " + rowSelected);
				request.setData("panel", "routingpanel");
				request.setData("action", "newButton");
				// A new row starts from an empty list, while a change request carries the five
				// cell titles of the selected row.
				request.setData("data", rowData);
				postTaskletRequest(request);
			} else if (command.endsWith("changeButton")) {
	            Trace.trace(TRACE_MASKF, "CHANGE_BUTTON pressed! Row selected = " + rowSelected);
				if (getRouteInfoTableRowCount() != 0) {
					ItemDescriptor[] idArray = getRouteInfoTableRowAt(rowSelected);
					for (int i = 0; i < 5; i++) {
						rowData.add(idArray[i].getTitle());
	            		Trace.trace(TRACE_MASKF, " idArray[i].getTitle() = " + idArray[i].getTitle());
					}
					request.setData("panel", "routingpanel");
					request.setData("action", "changeButton");
					request.setData("data", rowData);
					postTaskletRequest(request);
				} else {
	                Trace.trace(TRACE_MASKF, "CHANGE_BUTTON pressed, but table empty - ignore.");
				} // if
			} else if (command.endsWith("deleteButton")) {
	            Trace.trace(TRACE_MASKF, "DELETE_BUTTON pressed! Row selected = " + rowSelected);
				beans.deleteRow();
                refreshMyElements();
                tableHasChanged = true;
			} // if
		} catch (IllegalUserDataException exc) {
            Trace.trace(TRACE_MASKF, "IllegalUserDataException in action handler = " + exc);
			// On the "PHMC" platform bad input is only traced, and elsewhere it is rethrown.
			// IllegalUserDataException is unchecked, since no throws clause is declared.
			if (!(_networkInfo.getPlatform().equals("PHMC"))) throw exc;
        } catch (Exception exc) {
            Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
            HException hexc = new HException(exc);
            // Any other failure is logged under id 2393 and the bean is disposed.
            new FrameworkLog(_logInfo, (short) 2393, hexc).log();
            dispose();
        } // try

        Trace.trace(TRACE_MASKT, "<- RoutingBean.panelAction()");
    } // RoutingBean.panelAction(TaskActionEvent)

    public void parentalAction(TaskActionEvent event, PanelBean parent) {

	    String command = event.getElementName();
        Trace.trace(TRACE_MASKT, "-> RoutingBean.parentalAction() : " + command);
    	PanelTaskletRequest request = new PanelTaskletRequest("routingpanel");
    	
        if (command.endsWith("okButton") || command.endsWith("applyButton")) {

	    	Trace.trace(TRACE_MASKF, command.substring(command.lastIndexOf(".")+1) + " pressed! (RoutingBean) ");
            UserTaskManager utm = (UserTaskManager)event.getSource();

            // The elements are stored first so the fields hold what the panel shows before they
            // are copied.
            storeMyElements();

            // Process Table Data into a Vector
            int numrows = TType.size();
            // Fresh Vectors are built so later edits to the lists do not reach what NetworkInfo
            // holds.
            TTypeVector = new Vector(numrows);
            TDestinationVector = new Vector(numrows);
            TGatewayVector = new Vector(numrows);
            TSubnetMaskVector = new Vector(numrows);
            TInterfaceVector = new Vector(numrows);
            boolean defaultGatewaySetInTable = false;

            for (int i = 0; i<numrows; i++) {
            	TTypeVector.add(i, (String)TType.get(i));
            	TDestinationVector.add(i, (String)TDestination.get(i));
            	TGatewayVector.add(i, (String)TGateway.get(i)); 
            	TSubnetMaskVector.add(i, (String)TSubnetMask.get(i));
            	TInterfaceVector.add(i, (String)TInterface.get(i));
            	// check to see if it is the "Default" Route Type
            	String thisType = (String)TType.get(i);
            	String thisInterface = (String)TInterface.get(i);
            	Trace.trace(TRACE_MASKF, "thisType = ["+thisType+"]; thisInterface = ["+thisInterface+"]");
            	// A row of Type "Default" overrides the panel's default gateway and device, and
            	// with several such rows the last one wins. An interface not starting with "eth"
            	// or "tr" is stored as "-".
            	if (thisType.equals("Default")) {
            		// if so, take data and put into DefaultGateway and GatewayDevice
            		defaultGatewaySetInTable = true;
            		_networkInfo.setDefaultGateway((String)TGateway.get(i));
            		Trace.trace(TRACE_MASKF, "update DefaultGateway = ["+(String)TGateway.get(i)+"]");
                	if (thisInterface.startsWith("eth") || thisInterface.startsWith("tr")) {
                		_networkInfo.setGatewayDev((String)TInterface.get(i));
                	} else {
                		_networkInfo.setGatewayDev("-");
                	}
                	Trace.trace(TRACE_MASKF, "update GatewayDev = ["+(String)TInterface.get(i)+"]");
            	}
            }
            
            // Now update NetworkInfo with updated route table
        	_networkInfo.setTypeVector(TTypeVector);
        	_networkInfo.setDestinationVector(TDestinationVector);
        	_networkInfo.setGatewayVector(TGatewayVector);
        	_networkInfo.setSubnetMaskVector(TSubnetMaskVector);
        	_networkInfo.setInterfaceVector(TInterfaceVector);

            // If default gateway wasn't taken from the table above, get the DG and GD
            // from the data store
            if (!defaultGatewaySetInTable) {
           		_networkInfo.setDefaultGateway(m_sDefaultGateway);
            	if (m_sGatewayDevice.startsWith("eth") || m_sGatewayDevice.startsWith("tr")) {
            		_networkInfo.setGatewayDev(m_sGatewayDevice);
            	} else {
            		_networkInfo.setGatewayDev("-");
            	}
           	}
            
            // Now update NetworkInfo with the rest of the panel data
        	_networkInfo.setRoutedEnabled(m_bRoutedEnabled);

			request.setData("panel", "routingpanel");
			request.setData("action", "dataupdates");
			request.setData("dataupdates", _networkInfo);
			postTaskletRequest(request);

    	} else if (command.endsWith("cancelButton")) {
	    	Trace.trace(TRACE_MASKF, command.substring(command.lastIndexOf(".")+1) + " pressed! (RoutingBean) ");
            UserTaskManager utm = (UserTaskManager)event.getSource();
            storeMyElements();
            
            // Only the routing flag and table edits count as a change here, and the default
            // gateway and device fields are not compared.
            if ((_networkInfo.isRoutedEnabled() != m_bRoutedEnabled) || (tableHasChanged)) {
           		((NetworkInfoBean)parent).setDataChanged();
           		Trace.trace(TRACE_MASKF, "RoutingBean believes data has changed");
            }
        }
        Trace.trace(TRACE_MASKT, "<- RoutingBean.parentalAction()");

    } // RoutingBean.parentalAction(TaskActionEvent, PanelBean)

	public void update(Object updates) {
		Trace.trace(TRACE_MASKT, "-> RoutingBean.update() processing command: " + command);
		ArrayList rowData = (ArrayList)updates;
        // This reads the selection saved before the entry panel opened. Any command not ending in
        // "newButton" is handled as a change.
        rowSelected = m_iRouteInfoTableSelection[0];
        tableHasChanged = true;
		Trace.trace(TRACE_MASKF, "rowSelected = " + rowSelected);

		// These traces run outside the try, so rowData must hold at least six entries or the
		// exception escapes.
		Trace.trace(TRACE_MASKF, "RoutingBean.update: rowData.get(0) " + rowData.get(0));
		Trace.trace(TRACE_MASKF, "RoutingBean.update: rowData.get(1) " + rowData.get(1));
		Trace.trace(TRACE_MASKF, "RoutingBean.update: rowData.get(2) " + rowData.get(2));
		Trace.trace(TRACE_MASKF, "RoutingBean.update: rowData.get(3) " + rowData.get(3));
		Trace.trace(TRACE_MASKF, "RoutingBean.update: rowData.get(4) " + rowData.get(4));
		Trace.trace(TRACE_MASKF, "RoutingBean.update: rowData.get(5) " + rowData.get(5));
		
		try {
			if (command.endsWith("newButton")) {
				Trace.trace(TRACE_MASKF, "NEW_BUTTON update; Row selected = " + rowSelected);
				addRow(rowSelected, rowData);
				userTaskManager.refreshElement(getMountPrefix() + "RouteInfoTable");
			} else {
				Trace.trace(TRACE_MASKF, "CHANGE_BUTTON update; Row selected = " + rowSelected);
				changeRow(rowSelected, rowData);
				userTaskManager.refreshElement(getMountPrefix() + "RouteInfoTable");
			} // if
		} catch (Exception exc) {
			Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
			HException hexc = new HException(exc);
			// Failures while applying the row are logged under id 2392 and the bean is disposed.
			new FrameworkLog(_logInfo, (short) 2392, hexc).log();
			dispose();
		} // try
		Trace.trace(TRACE_MASKT, "<- RoutingBean.update()");
	} // RoutingBean.update(Object)
	
	// This method stores the variables that were refreshed.
	public void storeMyElements() {
		Trace.trace(TRACE_MASKT, "-> RoutingBean.storeMyElements()");
		userTaskManager.storeElement(getMountPrefix()+"DefaultGateway");
		userTaskManager.storeElement(getMountPrefix()+"RoutedEnabled");
		userTaskManager.storeElement(getMountPrefix()+"GatewayDevice");
		userTaskManager.storeElement(getMountPrefix()+"RouteInfoTable");		
		Trace.trace(TRACE_MASKT, "<- RoutingBean.storeMyElements()");
	}

	// This method refreshes the data from the variables.
	public void refreshMyElements() {
		Trace.trace(TRACE_MASKT, "-> RoutingBean.refreshMyElements()");
		userTaskManager.refreshElement(getMountPrefix()+"DefaultGateway");
		userTaskManager.refreshElement(getMountPrefix()+"RoutedEnabled");
		userTaskManager.refreshElement(getMountPrefix()+"GatewayDevice");
		userTaskManager.refreshElement(getMountPrefix()+"RouteInfoTable");
		Trace.trace(TRACE_MASKT, "<- RoutingBean.refreshMyElements()");
	}
	
	/**
	 * This must run before prepare, which reads the copied lists, the gateway fields and lanList.
	 */
	public void setNetworkInfo(NetworkInfo networkInfo, String[] lanAdapterList) {
		Trace.trace(TRACE_MASKT, "-> RoutingBean.setNetworkInfo()");
		// Get Type, Destination, Gateway, SubnetMask, and Interface Vectors
		// from NetworkInfo and add into ArrayLists
		TTypeVector 		= networkInfo.getTypeVector();
		TDestinationVector 	= networkInfo.getDestinationVector();
		TGatewayVector 		= networkInfo.getGatewayVector();
		TSubnetMaskVector 	= networkInfo.getSubnetMaskVector();
		TInterfaceVector 	= networkInfo.getInterfaceVector();
		
		// The row count follows the Type vector, so the other four must be at least as long. The
		// values go into new lists so panel edits leave the vectors of networkInfo unchanged until
		// OK or Apply.
		int numrows = TTypeVector.size();
        TType			= new ArrayList(numrows);
        TDestination	= new ArrayList(numrows);
        TGateway		= new ArrayList(numrows);
        TSubnetMask		= new ArrayList(numrows);
        TInterface		= new ArrayList(numrows);

        for (int i = 0; i<numrows; i++) {
        	TType.add(i, (String)TTypeVector.get(i));
        	TDestination.add(i, (String)TDestinationVector.get(i));
        	TGateway.add(i, (String)TGatewayVector.get(i));
        	TSubnetMask.add(i, (String)TSubnetMaskVector.get(i));
        	TInterface.add(i, (String)TInterfaceVector.get(i));
        }
        
		// Get DefaultGateway
		defaultGateway = networkInfo.getDefaultGateway();
		// Get GatewayDev
		gatewayDevice = networkInfo.getGatewayDev();
		// Get RoutedEnabled
		routedEnabled = networkInfo.isRoutedEnabled();

	    Trace.trace(TRACE_MASKF, "DefaultGateway = " + defaultGateway);
	    Trace.trace(TRACE_MASKF, "GatewayDevice = " + gatewayDevice);
	    Trace.trace(TRACE_MASKF, "routedEnabled = " + routedEnabled);

		// Copy lanAdapterList, with the localized pulldown entry at [0]
	    lanList = new String[lanAdapterList.length + 1];
	    lanList[0] = new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes",
	    "RouteEntryPanelPulldown.TEXT").toString();
	    for (int i=1; i < lanAdapterList.length + 1; i++) {
    	    lanList[i] = lanAdapterList[i-1];
       	    Trace.trace(TRACE_MASKF, "lanList["+i+"] = "+lanList[i]);
    	}
    	// save NetworkInfo for later actions
	    _networkInfo = networkInfo;
		Trace.trace(TRACE_MASKT, "<- RoutingBean.setNetworkInfo()");
	}
}
