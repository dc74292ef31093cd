/*
 * Collects one trap destination for the SNMP settings panel: an address that must resolve, and a
 * selection from the trap keys in events. The tasklet fills events and, when an entry is being
 * changed, the current selection. OK checks both and posts the address with the chosen keys; any
 * other action posts CANCEL.
 */
package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * The panel that names an address to send traps to and the trap events it gets, chosen from the
 * towers' traps. OK sends the address and the chosen trap keys ("SnmpEventPanel").
 */
public class SnmpEventBean extends PanelBean implements SnmpConstants
{
    private String address = "";
    private ArrayList selectedEvents = new ArrayList();
    private HashMap events = new HashMap();

    public String getTcpipAddressEdit()
    {
        return address;
    }

    /** The address must resolve. */
    public void setTcpipAddressEdit(String address) throws IllegalUserDataException
    {
        try
        {
            // The address is trimmed before resolving. If it fails, the call throws with the
            // entered text in brackets and the old address stays. An empty string passes here
            // because it resolves to the loopback address, but OK refuses it.
            InetAddress.getByName(address.trim());
        }
        catch (Exception exc)
        {
            throw new IllegalUserDataException("[" + address + "]");
        }
        this.address = address.trim();
    }

    /** The towers' trap events: trap key to description. */
    public void initializeEventsTableData(HashMap events)
    {
        this.events = events;
    }

    public void setSelectedEvents(ArrayList selectedEvents)
    {
        this.selectedEvents = new ArrayList(selectedEvents);
    }

    public ValueDescriptor[] getEventsList()
    {
        // Choices are sorted by trap key. The description goes through String.valueOf, so a null
        // description shows as null.
        ArrayList keys = new ArrayList(new TreeSet(events.keySet()));
        ValueDescriptor[] list = new ValueDescriptor[keys.size()];
        for (int i = 0; i < list.length; i++)
        {
            list[i] = new ValueDescriptor((String) keys.get(i), String.valueOf(events.get(keys.get(i))));
        }
        return list;
    }

    public ValueDescriptor[] getEventsSelection()
    {
        ValueDescriptor[] selection = new ValueDescriptor[selectedEvents.size()];
        for (int i = 0; i < selection.length; i++)
        {
            // Only the key identifies a selected choice, so the description is left empty.
            selection[i] = new ValueDescriptor((String) selectedEvents.get(i), "");
        }
        return selection;
    }

    public void setEventsSelection(ValueDescriptor[] selection)
    {
        selectedEvents = new ArrayList();
        for (int i = 0; i < selection.length; i++)
        {
            selectedEvents.add(selection[i].getName());
        }
    }

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("PANEL", "SnmpEventPanel");
        if (element.endsWith("OKButton"))
        {
            // The panel is stored into the bean first; an empty address or an empty selection then
            // throws, so no request is posted.
            userTaskManager.storeAllElements();
            if (address.length() == 0 || selectedEvents.isEmpty())
            {
                throw new IllegalUserDataException();
            }
            request.setData("EVENT", "OK");
            request.setData("IP_ADDRESS", address);
            request.setData("TRAP_LIST", new ArrayList(selectedEvents));
        }
        else
        {
            // Every element other than OK counts as cancel.
            request.setData("EVENT", "CANCEL");
        }
        postTaskletRequest(request);
    }
}
