package com.ibm.hwmca.base.settings.network.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A network application the firewall knows: its id, its ports, whether the public and private
 * LANs allow it by default, and its display name, looked up by id in the configuration's bundle.
 */
public class NetworkApplicationConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String applicationID;
    private boolean publicDefaultAllow = false;
    private boolean privateDefaultAllow = true;
    private ArrayList ports = new ArrayList();
    private transient ResourceBundle resourceBundle = null;

    public String getApplicationID()
    {
        return applicationID;
    }

    public void setApplicationID(String applicationID)
    {
        this.applicationID = applicationID;
    }

    public boolean isPublicDefaultAllow()
    {
        return publicDefaultAllow;
    }

    public void setPublicDefaultAllow(boolean publicDefaultAllow)
    {
        this.publicDefaultAllow = publicDefaultAllow;
    }

    public boolean isPrivateDefaultAllow()
    {
        return privateDefaultAllow;
    }

    public void setPrivateDefaultAllow(boolean privateDefaultAllow)
    {
        this.privateDefaultAllow = privateDefaultAllow;
    }

    public void addPort(PortConfig port)
    {
        ports.add(port);
    }

    public PortConfig[] getPortsArray()
    {
        return (PortConfig[]) ports.toArray(new PortConfig[ports.size()]);
    }

    public void setResourceBundle(ResourceBundle resourceBundle)
    {
        this.resourceBundle = resourceBundle;
    }

    /** The name from the bundle under the application id, or the id itself. */
    public String getName()
    {
        try
        {
            if (resourceBundle != null)
            {
                return resourceBundle.getString(applicationID);
            }
        }
        catch (MissingResourceException exc)
        {
        }
        return applicationID;
    }
}
