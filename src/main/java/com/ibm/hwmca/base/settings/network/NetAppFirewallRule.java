package com.ibm.hwmca.base.settings.network;

/**
 * A firewall rule that lets one network application's ports in on one interface. An application
 * id of "-" marks a rule that is applied but not kept in the configuration.
 */
public class NetAppFirewallRule extends FirewallRule
{
    static final long serialVersionUID = 1L;

    private String appId;

    public NetAppFirewallRule(String appId, String ifName, String sourceAddr,
                              String sourceAddrMask, String protocol, String port)
    {
        super(ifName, sourceAddr, sourceAddrMask, protocol, port);
        this.appId = appId;
    }

    public String getAppId()
    {
        return appId;
    }
}
