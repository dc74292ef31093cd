/*
 * Holds the SNMP settings panel's state between the tasklet and the panel: community names as rows
 * of four strings, and a map from trap address to its list of trap keys. The tasklet fills this
 * state through the initialize methods and setters, and the tables read it through the row
 * methods, where trap rows follow the sorted addresses. The add and change buttons post a request
 * and remember whether a row is being changed, so the row that later comes back through update
 * either replaces the selected one or is added. Remove works locally, and OK and Apply post copies
 * of the whole state.
 */
package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The SNMP settings panel: whether the agent runs, its parameters, the community names (rows of
 * name, address, network mask, access) and the addresses that get traps with their trap keys.
 * The add and change buttons open the community name and event panels through the tasklet, whose
 * OK comes back through update; OK and Apply send everything ("SnmpPanel").
 */
public class SnmpBean extends PanelBean implements SnmpConstants
{
    private boolean enabled = false;
    private String agentParms = "";
    private String panelAppearance = "FULL";
    /**
     * Each element is an ArrayList of four Strings; getNamesTableRowAt casts every column to
     * String.
     */
    private ArrayList names = new ArrayList();
    /**
     * Keys are trap addresses and values are ArrayLists of trap keys; because this is a map, an
     * address can appear only once.
     */
    private HashMap traps = new HashMap();
    /**
     * Row indexes chosen in the tables. Only the first entry is used, and the setters turn null
     * into an empty array so the length checks in panelAction hold.
     */
    private int[] namesSelection = new int[0];
    private int[] tcpipSelection = new int[0];
    /**
     * Set by the add and change buttons and read by update when the edited row comes back; being
     * transient, these are not kept when the bean is serialized.
     */
    private transient boolean changingName = false;
    private transient String changingAddress = null;

    public boolean isEnableToggle()
    {
        return enabled;
    }

    public void setEnableToggle(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getAgentParmsEdit()
    {
        return agentParms;
    }

    public void setAgentParmsEdit(String agentParms)
    {
        this.agentParms = agentParms;
    }

    /** "FULL" shows every part of the panel; any other value shows only the trap addresses. */
    public void setPanelAppearance(String panelAppearance)
    {
        this.panelAppearance = panelAppearance;
    }

    /** The community names as the four columns read from snmpd.conf, made into rows. */
    public void initializeNamesTableData(ArrayList columns)
    {
        names = new ArrayList();
        // Any other column count leaves the table empty. The row count comes from the first
        // column, so each of the four columns needs at least that many entries.
        if (columns.size() == 4)
        {
            for (int i = 0; i < ((ArrayList) columns.get(0)).size(); i++)
            {
                ArrayList row = new ArrayList();
                for (int c = 0; c < 4; c++)
                {
                    row.add(((ArrayList) columns.get(c)).get(i));
                }
                names.add(row);
            }
        }
    }

    /** The trap addresses, each with its list of trap keys. */
    public void initializeTcpipTableData(HashMap trapMap)
    {
        // The map is copied, so adding or removing addresses here leaves the caller's map as it
        // was; the key lists inside are shared.
        traps = new HashMap(trapMap);
    }

    public ColumnDescriptor[] getNamesTableRowStructure()
    {
        return null;
    }

    public int getNamesTableRowStatus()
    {
        return 3;
    }

    public int getNamesTableRowCount()
    {
        return names.size();
    }

    public ItemDescriptor[] getNamesTableRowAt(int index)
    {
        ArrayList row = (ArrayList) names.get(index);
        ItemDescriptor[] items = new ItemDescriptor[4];
        for (int c = 0; c < 4; c++)
        {
            // Element names run name<row>.<column> under the mount prefix; for example, name2.3 is
            // the access column of the third row.
            items[c] = new ItemDescriptor(getMountPrefix() + "name" + index + "." + c,
                                          (String) row.get(c));
        }
        return items;
    }

    public void setNamesTableRowAt(int index, ItemDescriptor[] row)
    {
    }

    public int[] getNamesTableSelection()
    {
        return namesSelection;
    }

    public void setNamesTableSelection(int[] selection)
    {
        namesSelection = selection == null ? new int[0] : selection;
    }

    public ColumnDescriptor[] getTcpipTableRowStructure()
    {
        return null;
    }

    public int getTcpipTableRowStatus()
    {
        return 3;
    }

    public int getTcpipTableRowCount()
    {
        return traps.size();
    }

    public ItemDescriptor[] getTcpipTableRowAt(int index)
    {
        // Row index n is the nth address in sorted order, the same order used by the selection in
        // panelAction.
        String address = trapAddress(index);
        StringBuffer keys = new StringBuffer();
        for (Iterator i = ((ArrayList) traps.get(address)).iterator(); i.hasNext();)
        {
            // Joins the keys with commas and puts none after the last; for example, [k1, k2]
            // becomes k1,k2.
            keys.append(i.next()).append(i.hasNext() ? "," : "");
        }
        return new ItemDescriptor[] {
            new ItemDescriptor(getMountPrefix() + "tcpip" + index + ".0", address),
            new ItemDescriptor(getMountPrefix() + "tcpip" + index + ".1", keys.toString()) };
    }

    public void setTcpipTableRowAt(int index, ItemDescriptor[] row)
    {
    }

    public int[] getTcpipTableSelection()
    {
        return tcpipSelection;
    }

    public void setTcpipTableSelection(int[] selection)
    {
        tcpipSelection = selection == null ? new int[0] : selection;
    }

    /** The trap addresses in sorted order. */
    private String trapAddress(int index)
    {
        return (String) new ArrayList(new TreeSet(traps.keySet())).get(index);
    }

    public void prepare()
    {
        // Any appearance other than FULL hides the names and agent groups and leaves only the trap
        // addresses.
        if (!"FULL".equals(panelAppearance))
        {
            userTaskManager.setShown(getMountPrefix() + "NamesGroup", false);
            userTaskManager.setShown(getMountPrefix() + "AgentGroup", false);
        }
    }

    /**
     * A row from the community name panel (name, address, mask, access) or from the event panel
     * (address, list of trap keys) replaces the row being changed or is added.
     */
    public void update(Object data)
    {
        ArrayList row = (ArrayList) data;
        // A row of two entries is an address with its key list from the event panel; any other
        // size is taken as a four-column community name row.
        if (row.size() == 2)
        {
            if (changingAddress != null)
            {
                // Removing the old address first means a change that renames the address leaves no
                // stale entry; if the address is unchanged, put alone would have replaced it.
                traps.remove(changingAddress);
            }
            traps.put(row.get(0), row.get(1));
            userTaskManager.refreshElement(getMountPrefix() + "TcpipTable");
        }
        else
        {
            // A change puts the row at the first selected index; an add, or a change with nothing
            // selected, appends it.
            if (changingName && namesSelection.length > 0)
            {
                names.set(namesSelection[0], row);
            }
            else
            {
                names.add(row);
            }
            userTaskManager.refreshElement(getMountPrefix() + "NamesTable");
        }
    }

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        // Stores the panel's fields into the bean first, so the selections, toggle and parameters
        // are current before any of them is read.
        userTaskManager.storeAllElements();
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("PANEL", "SnmpPanel");
        if (element.endsWith("AddNameButton"))
        {
            changingName = false;
            request.setData("EVENT", "ADD_NAME");
        }
        else if (element.endsWith("ChangeNameButton") && namesSelection.length > 0)
        {
            changingName = true;
            request.setData("EVENT", "CHANGE_NAME");
            request.setData("DATA", names.get(namesSelection[0]));
        }
        else if (element.endsWith("RemoveNameButton") && namesSelection.length > 0)
        {
            names.remove(namesSelection[0]);
            // The selection is cleared because its index would otherwise point at a different row
            // or past the end.
            namesSelection = new int[0];
            userTaskManager.refreshElement(getMountPrefix() + "NamesTable");
            return;
        }
        else if (element.endsWith("AddIpButton"))
        {
            changingAddress = null;
            request.setData("EVENT", "ADD_IP");
        }
        else if (element.endsWith("ChangeIpButton") && tcpipSelection.length > 0)
        {
            // The old address is remembered so update can drop it when the edited entry returns
            // under a possibly new address.
            changingAddress = trapAddress(tcpipSelection[0]);
            request.setData("EVENT", "CHANGE_IP");
            request.setData("IP_ADDRESS", changingAddress);
            request.setData("SELECTED_TRAPS", traps.get(changingAddress));
        }
        else if (element.endsWith("RemoveIpButton") && tcpipSelection.length > 0)
        {
            traps.remove(trapAddress(tcpipSelection[0]));
            tcpipSelection = new int[0];
            userTaskManager.refreshElement(getMountPrefix() + "TcpipTable");
            return;
        }
        else if (element.endsWith("OKButton") || element.endsWith("ApplyButton"))
        {
            request.setData("EVENT", element.endsWith("OKButton") ? "OK" : "APPLY");
            // The list and map are copied, so rows added or removed afterwards do not change what
            // the tasklet received.
            request.setData("NAMES_TABLE", new ArrayList(names));
            request.setData("SNMP_ENABLED", Boolean.valueOf(enabled));
            request.setData("SNMP_PARMS", agentParms);
            request.setData("TRAP_MAP", new HashMap(traps));
        }
        else if (element.endsWith("CancelButton") || "CANCEL".equals(event.getActionCommand()))
        {
            request.setData("EVENT", "CANCEL");
        }
        else
        {
            // Any other element, and change or remove with nothing selected, posts nothing.
            return;
        }
        postTaskletRequest(request);
    }
}
