/*
 * Keeps an editable copy of the DNS settings for the DNS tab, and setNetworkInfo must run first to
 * copy the enabled flag, servers and suffixes into lists the panel edits. The add and remove
 * buttons change those lists through panelAction. The frame's OK, Apply and Cancel reach
 * parentalAction. OK and Apply post a new NetworkInfo that holds only the DNS fields. Cancel
 * compares the edited values with the original and flags the parent when they differ.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DNS tab of the network settings: whether DNS is used, the DNS servers in search order and
 * the domain suffixes in search order. The frame's OK and Apply send them ("dnspanel").
 */
public class DNSBean extends PanelBean
{
    /**
     * The settings as given, kept unchanged so that Cancel can compare the edited values against
     * them.
     */
    private NetworkInfo networkInfo;
    private boolean dnsEnabled;
    private List servers = new ArrayList();
    private List suffixes = new ArrayList();
    private String serverEdit = "";
    private String suffixEdit = "";
    private String serverSelection = "";
    private String suffixSelection = "";

    /** Message seen when an invalid value is entered. */
    protected LocalizableText invalidValueMsg = new LocalizableText(
        CommonResourceBundle.getBundleName(), "formatter.badvalue", null);

    public void setNetworkInfo(NetworkInfo networkInfo)
    {
        this.networkInfo = networkInfo;
        dnsEnabled = networkInfo.isDNSEnabled();
        // Arrays.asList gives a fixed-size view, so copying into an ArrayList is what lets add and
        // remove work without touching the original arrays.
        servers = new ArrayList(Arrays.asList(networkInfo.getDNSServers()));
        suffixes = new ArrayList(Arrays.asList(networkInfo.getDomainSuffixes()));
    }

    public boolean isDnsEnabledToggle()
    {
        return dnsEnabled;
    }

    public void setDnsEnabledToggle(boolean enabled)
    {
        dnsEnabled = enabled;
    }

    public ValueDescriptor[] getDnsServerList()
    {
        return toList(servers);
    }

    public String getDnsServer()
    {
        return serverSelection;
    }

    public void setDnsServer(String selection)
    {
        serverSelection = selection;
    }

    public String getDnsServerEdit()
    {
        return serverEdit;
    }

    /** A DNS server must be an IP address. */
    public void setDnsServerEdit(String server) throws IllegalUserDataException
    {
        // Empty input is accepted and clears the field; anything else must pass isValidIPAddr
        // after trimming, and the message shows the input as it was typed.
        if (server.trim().length() > 0 && !NetworkInfo.isValidIPAddr(server.trim()))
        {
            throw new IllegalUserDataException(invalidValueMsg.toString() + "\n[" + server + "]");
        }
        serverEdit = server.trim();
    }

    public ValueDescriptor[] getDomainSuffixList()
    {
        return toList(suffixes);
    }

    public String getDomainSuffix()
    {
        return suffixSelection;
    }

    public void setDomainSuffix(String selection)
    {
        suffixSelection = selection;
    }

    public String getDomainSuffixEdit()
    {
        return suffixEdit;
    }

    public void setDomainSuffixEdit(String suffix)
    {
        suffixEdit = suffix.trim();
    }

    private static ValueDescriptor[] toList(List values)
    {
        ValueDescriptor[] list = new ValueDescriptor[values.size()];
        for (int i = 0; i < list.length; i++)
        {
            // Each value fills both parts of its descriptor, so a selected entry can be matched
            // back to the list by its text, as remove does.
            list[i] = new ValueDescriptor((String) values.get(i), (String) values.get(i));
        }
        return list;
    }

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        // Store runs before the branches read serverEdit, suffixEdit and the selections, and
        // refresh runs at the end so the changed lists and cleared edit fields show.
        userTaskManager.storeAllElements();
        // An empty or already listed value is ignored, so the lists hold no duplicates; after a
        // successful add the edit field is cleared.
        if (element.endsWith("addServerButton") && serverEdit.length() > 0
            && !servers.contains(serverEdit))
        {
            servers.add(serverEdit);
            serverEdit = "";
        }
        else if (element.endsWith("removeServerButton"))
        {
            // A selection that is empty or not in the list leaves the list unchanged.
            servers.remove(serverSelection);
        }
        else if (element.endsWith("addSuffixButton") && suffixEdit.length() > 0
                 && !suffixes.contains(suffixEdit))
        {
            suffixes.add(suffixEdit);
            suffixEdit = "";
        }
        else if (element.endsWith("removeSuffixButton"))
        {
            suffixes.remove(suffixSelection);
        }
        userTaskManager.refreshAllElements();
    }

    public void parentalAction(TaskActionEvent event, PanelBean parent)
    {
        String element = event.getElementName();
        userTaskManager.storeAllElements();
        if (element.endsWith("okButton") || element.endsWith("applyButton"))
        {
            // A fresh NetworkInfo: only the DNS fields are set, and the rest keep their defaults.
            NetworkInfo dns = new NetworkInfo();
            dns.setDNSEnabled(dnsEnabled);
            dns.setDNSServers((String[]) servers.toArray(new String[servers.size()]));
            dns.setDomainSuffixes((String[]) suffixes.toArray(new String[suffixes.size()]));
            PanelTaskletRequest request = new PanelTaskletRequest("dnspanel");
            request.setData("panel", "dnspanel");
            request.setData("dataupdates", dns);
            postTaskletRequest(request);
        }
        else if (element.endsWith("cancelButton"))
        {
            // List equality depends on order, so removing an entry and adding it back, which moves
            // it to the end, also counts as a change. The parent must be a NetworkInfoBean.
            if (dnsEnabled != networkInfo.isDNSEnabled()
                || !servers.equals(Arrays.asList(networkInfo.getDNSServers()))
                || !suffixes.equals(Arrays.asList(networkInfo.getDomainSuffixes())))
            {
                ((NetworkInfoBean) parent).setDataChanged();
            }
        }
    }
}
