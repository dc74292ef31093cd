package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;

/**
 * Lets a network application in on one LAN only from the given address and mask. Its parameters
 * are the application id and name, the interface name and address, the protocol, the port and
 * the LAN text shown. OK sends the new rule ("FirewallAddressPanel", action okButton).
 */
public class FirewallAddressBean extends PanelBean
{
    private String[] parms;
    private String addressEdit = "";
    private String maskEdit = "255.255.255.255";

    public void setParms(String[] parms)
    {
        this.parms = parms;
    }

    public String getApplicationOutput()
    {
        return parms[1];
    }

    public String getLanOutput()
    {
        return parms[6];
    }

    public String getAddressEdit()
    {
        return addressEdit;
    }

    public void setAddressEdit(String address) throws IllegalUserDataException
    {
        if (!NetworkInfo.isValidIPAddr(address.trim()))
        {
            throw new IllegalUserDataException("[" + address + "]");
        }
        addressEdit = address.trim();
    }

    public String getMaskEdit()
    {
        return maskEdit;
    }

    public void setMaskEdit(String mask) throws IllegalUserDataException
    {
        if (!NetworkInfo.isValidIPAddr(mask.trim()))
        {
            throw new IllegalUserDataException("[" + mask + "]");
        }
        maskEdit = mask.trim();
    }

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        PanelTaskletRequest request = new PanelTaskletRequest("FirewallAddressPanel");
        request.setData("panel", "FirewallAddressPanel");
        if (element.endsWith("okButton"))
        {
            userTaskManager.storeAllElements();
            ArrayList rules = new ArrayList();
            rules.add(new NetAppFirewallRule(parms[0], parms[2], addressEdit, maskEdit,
                                             parms[4], parms[5]));
            request.setData("action", "okButton");
            request.setData("data", rules);
        }
        else
        {
            request.setData("action", "cancelButton");
        }
        postTaskletRequest(request);
    }
}
