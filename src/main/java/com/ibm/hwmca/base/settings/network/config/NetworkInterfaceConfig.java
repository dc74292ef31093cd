package com.ibm.hwmca.base.settings.network.config;

import com.ibm.hwmca.base.settings.SettingsConstants;

import java.io.Serializable;

/**
 * The configured defaults of one LAN adapter: its id, interface type (0 fixed public, 1 fixed
 * private, 2 customer choice), address type (0 fixed, 1 DHCP client, 2 DHCP server, 3 customer choice),
 * whether it is shown and whether it carries partition communication.
 */
public class NetworkInterfaceConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String interfaceID;
    private int interfaceType = SettingsConstants.INTERFACE_TYPE_CUSTOMER_CHOICE;
    private int addressType = SettingsConstants.ADDRESS_TYPE_CUSTOMER_CHOICE;
    private boolean visible = true;
    private boolean lparCommunication = false;

    public String getInterfaceID()
    {
        return interfaceID;
    }

    public void setInterfaceID(String interfaceID)
    {
        this.interfaceID = interfaceID;
    }

    public int getInterfaceType()
    {
        return interfaceType;
    }

    public void setInterfaceType(int interfaceType)
    {
        this.interfaceType = interfaceType;
    }

    public int getAddressType()
    {
        return addressType;
    }

    public void setAddressType(int addressType)
    {
        this.addressType = addressType;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isLparCommunication()
    {
        return lparCommunication;
    }

    public void setLparCommunication(boolean lparCommunication)
    {
        this.lparCommunication = lparCommunication;
    }
}
