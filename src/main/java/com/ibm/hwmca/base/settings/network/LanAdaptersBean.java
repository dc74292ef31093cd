/*
 * Backs the LAN adapter table with a caller-supplied list of NetworkInterfaceInformation, which
 * setNetworkInterfaceList must set before the table is read. Rows are built on demand from that
 * list. The first selected row is what Details sends and what update replaces. A transient changed
 * flag lets Cancel tell the parent frame that an adapter was edited.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.List;

/**
 * The LAN adapters tab of the network settings: one row per shown adapter (name, address, mask,
 * MAC address, DHCP client). Details opens the selected adapter's settings ("lanadapterspanel",
 * action detailsButton, with the adapter and its index); the edited adapter comes back through
 * update. The frame's OK and Apply hand the adapters over.
 */
public class LanAdaptersBean extends PanelBean
{
    /**
     * Shared with the caller, not copied, so update changes the caller's list as well.
     */
    private List interfaces;
    private int[] selection = new int[0];
    private transient boolean changed = false;

    public void setNetworkInterfaceList(List interfaces)
    {
        this.interfaces = interfaces;
    }

    public ColumnDescriptor[] getLanAdapterTableRowStructure()
    {
        return null;
    }

    public int getLanAdapterTableRowStatus()
    {
        return 3;
    }

    public int getLanAdapterTableRowCount()
    {
        return interfaces.size();
    }

    public ItemDescriptor[] getLanAdapterTableRowAt(int index)
    {
        NetworkInterfaceInformation netif = (NetworkInterfaceInformation) interfaces.get(index);
        // The DHCP client flag is shown as the text true or false.
        String[] cells = { netif.getIfname(), netif.getIpAddr(), netif.getNetMask(),
                           netif.getMacAddress(), String.valueOf(netif.isDhcpClient()) };
        ItemDescriptor[] row = new ItemDescriptor[cells.length];
        for (int i = 0; i < cells.length; i++)
        {
            // Item ids combine the mount prefix, the row and the column, so row 2, column 3 gets
            // the prefix followed by lan2.3.
            row[i] = new ItemDescriptor(getMountPrefix() + "lan" + index + "." + i, cells[i]);
        }
        return row;
    }

    public void setLanAdapterTableRowAt(int index, ItemDescriptor[] row)
    {
    }

    public int[] getLanAdapterTableSelection()
    {
        return selection;
    }

    public void setLanAdapterTableSelection(int[] selection)
    {
        // A null selection becomes an empty array, so the length checks in update and panelAction
        // need no null test.
        this.selection = selection == null ? new int[0] : selection;
    }

    /** The edited adapter from the details panel replaces the selected one. */
    public void update(Object data)
    {
        // Only the first selected row is replaced; with nothing selected the edited adapter is
        // dropped.
        if (selection.length > 0)
        {
            interfaces.set(selection[0], data);
            changed = true;
            userTaskManager.refreshElement(getMountPrefix() + "LanAdapterTable");
        }
    }

    public void panelAction(TaskActionEvent event)
    {
        // Details with no selection does nothing; with several rows selected only the first is
        // sent.
        if (event.getElementName().endsWith("detailsButton") && selection.length > 0)
        {
            PanelTaskletRequest request = new PanelTaskletRequest("lanadapterspanel");
            request.setData("panel", "lanadapterspanel");
            request.setData("action", "detailsButton");
            request.setData("data", interfaces.get(selection[0]));
            request.setData("data2", new Integer(selection[0]));
            postTaskletRequest(request);
        }
    }

    public void parentalAction(TaskActionEvent event, PanelBean parent)
    {
        String element = event.getElementName();
        if (element.endsWith("okButton") || element.endsWith("applyButton"))
        {
            PanelTaskletRequest request = new PanelTaskletRequest("lanadapterspanel");
            request.setData("panel", "lanadapterspanel");
            // This request carries only the panel name and the action updateButton, with no
            // adapter data.
            request.setData("action", "updateButton");
            postTaskletRequest(request);
        }
        else if (element.endsWith("cancelButton") && changed)
        {
            ((NetworkInfoBean) parent).setDataChanged();
        }
    }
}
