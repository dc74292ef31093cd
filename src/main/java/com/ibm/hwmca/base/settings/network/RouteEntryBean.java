/*
 * Backs a popup panel for adding or changing one network route. The constructor takes the selected
 * table row, the action that opened the panel and the LAN adapter names. load() fills the fields
 * from that row for "changeButton", or blanks them otherwise, and prepare() builds the adapter
 * dropdown. On OK, panelAction() pulls the panel's values into the bean, rebuilds rowData in a
 * fixed order and posts it back as a "popupdone" request. Cancel disposes the panel without
 * storing anything.
 */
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
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;

public class RouteEntryBean extends PanelBean implements SettingsConstants
{
	private String m_sLanList;
	private ValueDescriptor[] m_cdLanList;
	/**
	 * Only element 0 is read, in load trace output and in panelAction.
	 */
	private String[] m_sEntryPositionSelection;
	private String[] m_sRouteTypeSelection;
	private String m_sDestination;
	private String m_sGateway;
	private String m_sSubnetMask;
		
	/**
	 * Not read or written by the code here.
	 */
	private RoutingBean routingBean;
	/**
	 * The action that opened the panel; only "changeButton" preloads the fields from rowData.
	 */
	private String button;
	private String[] lanList;
	/**
	 * On input, the row being changed: route type, destination, gateway, subnet mask, LAN adapter
	 * (indexes 0 to 4). panelAction replaces it with the outgoing row, which has the entry
	 * position first.
	 */
	private ArrayList rowData;
	/**
	 * Parallel to buttonTypes: index i pairs a route-type string with its button ID, so "Host"
	 * matches "hostButton". Both loops over these arrays run for exactly three entries.
	 */
	private String[] routeTypes = {"Net", "Host", "Default"};
	private String[] buttonTypes = {"netButton", "hostButton", "defaultButton"};
	 
	private static final String TRACE_MASKT = "XSETREBT";
	private static final String TRACE_MASKF = "XSETREBF";
	private static final String TRACE_MASKD = "XSETREBD";
	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte)0x55, "RouteEntryBean");
	
	/**
	 * Shared by the three address setters as the first line of their rejection message.
	 */
	protected LocalizableText invalidValueMsg = new LocalizableText(CommonResourceBundle.getBundleName(),
																	"formatter.badvalue",
																	null);
	
	public RouteEntryBean(ArrayList dataInput, String action, String[] lanAdapterList) 
	{
		Trace.trace(TRACE_MASKT, "-> RouteEntryBean constructor");
		rowData = dataInput;
			button = action;
			Trace.trace(TRACE_MASKF, "action = " + button);
			// One slot more than the adapters, because slot 0 holds the prompt. For example,
			// adapters {A, B} give {prompt, A, B}.
			lanList = new String[lanAdapterList.length + 1];
			lanList[0] = new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes", "RouteEntryPanelPulldown.TEXT").toString();
			for (int i=1; i<(lanAdapterList.length + 1); i++)
			{
			    lanList[i] = lanAdapterList[i-1];
			    Trace.trace(TRACE_MASKF, "lanList["+i+"] = " + lanList[i]);
			}
		
		Trace.trace(TRACE_MASKT, "<- RouteEntryBean constructor");
	}
	
	public String[] getEntryPositionSelection() 
	{
		return m_sEntryPositionSelection;
	}
    public void setEntryPositionSelection(String[] selected) throws IllegalUserDataException 
    {
    	m_sEntryPositionSelection = selected;
    }
    
    public String[] getRouteTypeSelection() 
    {
		return m_sRouteTypeSelection;
	}
	public void setRouteTypeSelection(String[] selected) throws IllegalUserDataException 
	{
		m_sRouteTypeSelection = selected;
	}
    
    public String getDestination() {return m_sDestination;}
	public void setDestination(String s) throws IllegalUserDataException 
	{
	    // A value that NetworkInfo.isValidIPAddr rejects leaves the previous destination in place.
	    // The exception carries the localized bad-value text, a newline and the input in brackets.
	    if (!NetworkInfo.isValidIPAddr(s)) 
	    {
	        throw new IllegalUserDataException(invalidValueMsg.toString()+"\n["+s+"]");
	    }
    	m_sDestination = s;
	}
    
	public String getGateway() {return m_sGateway;}
    public void setGateway(String s) throws IllegalUserDataException 
    {
    	// Same check and message as setDestination. A rejected gateway is not stored.
    	if (!NetworkInfo.isValidIPAddr(s))
	    {
	        throw new IllegalUserDataException(invalidValueMsg.toString()+"\n["+s+"]");
	    }
    	m_sGateway = s;
    }
   
    public String getSubnetMask() {return m_sSubnetMask;}
    public void setSubnetMask(String s) throws IllegalUserDataException 
    {
    	// Same check and message as setDestination. A rejected mask is not stored.
    	if (!NetworkInfo.isValidIPAddr(s))
	    {
	        throw new IllegalUserDataException(invalidValueMsg.toString()+"\n["+s+"]");
	    }
    	m_sSubnetMask = s;
    }
    
    public String getLanList(){return m_sLanList;}
    /**
     * The prompt text at lanList[0] is stored as an empty value, the same as a new entry.
     */
    public void setLanList(String s) throws IllegalUserDataException 
    {
    	// An exact string match against the localized prompt, so only that entry maps to "".
    	if (lanList[0].equals(s))
    	{
    	    s = "";
    	}
    	m_sLanList = s;
    }
    public ValueDescriptor[] getLanListList(){return m_cdLanList;}
    
    
    public Capabilities getCapabilities() 
    {
        return null;
    }
	public void verifyChanges() throws IllegalUserDataException 
	{
	}
	public void save()
	{
	}
	
	public void prepare() 
	{
		// Each choice uses the adapter name, or the prompt, as both its value and its shown text.
		m_cdLanList = new ValueDescriptor[lanList.length];
		for (int i=0; i<lanList.length; i++) 
		{
			m_cdLanList[i] = new ValueDescriptor(lanList[i], lanList[i]);
			Trace.trace(TRACE_MASKT, "m_cdLanList["+i+"] = " + lanList[i]);
		}
	}
	
	public void load()
	{
		// load clears the dropdown choices to an empty array, so the list is filled only by a
		// later prepare call.
		m_sLanList = "";
		m_cdLanList = new ValueDescriptor[0];
		
		Trace.trace(TRACE_MASKT, "-> RouteEntryBean.load()");
		
		// A fresh load always starts with "afterButton" selected, whatever the action.
		setEntryPositionSelection(new String[]{"afterButton"});
		Trace.trace(TRACE_MASKF, "getEntryPositionSelection = " + getEntryPositionSelection()[0]);
		
		if(button.equals("changeButton"))
		{
		    // This code updates the routetype button to indicate which route type
		    // is currently selected in the data tables.
		    String buttonType = buttonTypes[2];	// defaults to default button
		    // If more than one entry matched, the last would win. With none, the default button
		    // stays. For example, row type "host" matches "Host" ignoring case and selects
		    // "hostButton", while "xyz" keeps "defaultButton".
		    for(int i=0; i<3; i++)
		    {
		        if(((String)rowData.get(0)).equalsIgnoreCase(routeTypes[i]))
				    buttonType = buttonTypes[i];
		    }
		    setRouteTypeSelection(new String[]{buttonType});
		    Trace.trace(TRACE_MASKF, "getRouteTypeSelection = " + getRouteTypeSelection()[0]);
		    
			// Reads indexes 1 to 4, so a change row must hold at least five String elements, or
			// the get or the cast fails.
			m_sDestination = (String)rowData.get(1);
			m_sGateway = (String)rowData.get(2);
			m_sSubnetMask = (String)rowData.get(3);
			m_sLanList = (String)rowData.get(4);
		}    
		else
		{	
		    // A new entry starts as a default route with every text field empty.
		    String buttonType = buttonTypes[2]; // default button
		    setRouteTypeSelection(new String[]{buttonType});
			m_sDestination = "";
			m_sGateway = "";
			m_sSubnetMask = "";
			m_sLanList = "";
		}  	
				
				Trace.trace(TRACE_MASKT, "<- RouteEntryBean.load()");
	}
		    
	public void panelAction( TaskActionEvent event )
	{
		String command = event.getElementName();
		Trace.trace(TRACE_MASKT, "-> RouteEntryBean.panelAction() " + " " + command);
		    
		IllegalUserDataException uiExc = null;

		try
		{
		    // Get handle to UserTaskManager for error support
			UserTaskManager utm = (UserTaskManager) event.getSource();
			
			// Cancel is handled before storeElements, so invalid field input cannot block it
			if( !command.endsWith( "routeOkButton" ) && ( command.equals( "routeCancelButton" ) || event.getActionCommand().equals("CANCEL") ) )
			{
				Trace.trace(TRACE_MASKF, "ROUTECANCEL_BUTTON pressed!");
				dispose();
				return;
			}
			// Runs only for non-cancel commands. An IllegalUserDataException raised while storing
			// stops the handler before rowData is replaced.
			storeMyElements();
			
			// The outgoing row is a new list: entry position, route-type string, destination,
			// gateway, subnet mask, LAN adapter. The row passed to the constructor is not changed.
			rowData = new ArrayList();
			String entryPosition = getEntryPositionSelection()[0]; // This implies there is only one entryPosition at a time.
		    Trace.trace(TRACE_MASKF, "getEntryPositionSelection = " + getEntryPositionSelection()[0]);
		    rowData.add(entryPosition);
	    
		    String buttontype = getRouteTypeSelection()[0];
	        // This determines the routetype string value 
	        // (as opposed to the ID string) based on the function group.
	        for(int i=0; i<3; i++)
	        {
	            // A route-type string is appended only when the selected ID equals one of the
	            // three button IDs.
	            if(buttontype.equals(buttonTypes[i]))
	            {
	                System.out.println("buttontype = " + routeTypes[i]);
	                rowData.add(routeTypes[i]);
	            }
	        }
		    rowData.add(m_sDestination);
		    rowData.add(m_sGateway);
		    rowData.add(m_sSubnetMask);
		    rowData.add(m_sLanList);
		 		    
		    PanelTaskletRequest request = new PanelTaskletRequest("routeentrypanel");
			// Only a command ending in "routeOkButton" posts the row. Any other command builds it
			// but sends nothing.
			if( command.endsWith( "routeOkButton" ) )
			{
				Trace.trace(TRACE_MASKF, "ROUTEOK_BUTTON pressed!");
				request.setData("panel", "routeentrypanel");
	            request.setData("action", "popupdone");
	            request.setData("data", rowData);
				postTaskletRequest(request);
			}
			else if( command.equals( "routeCancelButton" ) || event.getActionCommand().equals("CANCEL") )
			{
				Trace.trace(TRACE_MASKF, "ROUTECANCEL_BUTTON pressed!");
	            dispose();
			}
		}
		catch( IllegalUserDataException exc )
		{
		    Trace.trace(TRACE_MASKF, "IllegalUserDataException in action handler = " + exc);
			// Rethrown unchanged so it reaches the caller. This keeps it out of the generic
			// handler below, which would log it and close the panel.
			throw exc;
		}
		catch( Exception exc )
		{
		    Trace.trace(TRACE_MASKF, "Exception in action handler = " + exc);
		    // Any other failure is wrapped, logged through the framework log and ends with the
		    // panel disposed.
		    HException hexc = new HException(exc);
			new FrameworkLog( _logInfo,
							  (short) 2393,
							  hexc ).log();
		    dispose();
		}
		Trace.trace(TRACE_MASKT, "<- RouteEntryBean.panelAction()");
	}
	
	public void storeMyElements()
	{
	    Trace.trace(TRACE_MASKT, "-> RouteEntryBean.storeMyElements()");
	    
	    // Stores six panel elements under this panel's mount prefix. These names must match the
	    // panel definition, and refreshMyElements uses the same six.
	    userTaskManager.storeElement(getMountPrefix()+"EntryPositionGroup");
	    userTaskManager.storeElement(getMountPrefix()+"RouteTypeGroup");
	    userTaskManager.storeElement(getMountPrefix()+"destinationField");
	    userTaskManager.storeElement(getMountPrefix()+"gatewayField");
	    userTaskManager.storeElement(getMountPrefix()+"subnetMaskField");
	    userTaskManager.storeElement(getMountPrefix()+"lanList");
	    
	    Trace.trace(TRACE_MASKT, "<- RouteEntryBean.storeMyElements()");
	}
	
    public void refreshMyElements()
    {
        Trace.trace(TRACE_MASKT, "-> RouteEntryBean.refreshMyElements()");
        // The reverse of storeMyElements: it redraws the same six elements from the bean's current
        // values.
        userTaskManager.refreshElement(getMountPrefix()+"EntryPositionGroup");
        userTaskManager.refreshElement(getMountPrefix()+"RouteTypeGroup");
        userTaskManager.refreshElement(getMountPrefix()+"destinationField");
        userTaskManager.refreshElement(getMountPrefix()+"gatewayField");
        userTaskManager.refreshElement(getMountPrefix()+"subnetMaskField");
        userTaskManager.refreshElement(getMountPrefix()+"lanList");
        Trace.trace(TRACE_MASKT, "<- RouteEntryBean.refreshMyElements()");
    }
}
