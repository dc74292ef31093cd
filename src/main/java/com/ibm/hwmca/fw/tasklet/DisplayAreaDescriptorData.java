package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Properties;

/**
 * A panel of a task window: the panel definition (AUIML resource), the panel (data group) name,
 * the bean behind it, its title, the name of this instance, where it is mounted, and the panel
 * attributes (such as "@Panel" -> help information).
 */
public class DisplayAreaDescriptorData extends DisplayAreaDescriptor
{
    private final String panelDefnName;
    private final String panelName;
    private final PanelBean panelBean;
    private final LocalizableText title;
    private final String name;
    private final Properties properties;

    /** A panel that is not mounted in another one, such as the frame of a tabbed task. */
    public DisplayAreaDescriptorData(String panelDefnName, String panelName, PanelBean panelBean,
                                     LocalizableText title, String name)
    {
        this(panelDefnName, panelName, panelBean, title, name, null);
    }

    public DisplayAreaDescriptorData(String panelDefnName, String panelName, PanelBean panelBean,
                                     LocalizableText title, String name, String mountPoint)
    {
        this(panelDefnName, panelName, panelBean, title, name, mountPoint, null);
    }

    public DisplayAreaDescriptorData(String panelDefnName, String panelName, PanelBean panelBean,
                                     LocalizableText title, String name, String mountPoint,
                                     Properties properties)
    {
        super(mountPoint);
        this.panelDefnName = panelDefnName;
        this.panelName = panelName;
        this.panelBean = panelBean;
        this.title = title;
        this.name = name;
        this.properties = properties;
    }

    public String getPanelDefnName()
    {
        return panelDefnName;
    }

    public String getPanelName()
    {
        return panelName;
    }

    public PanelBean getPanelBean()
    {
        return panelBean;
    }

    public LocalizableText getTitle()
    {
        return title;
    }

    public String getName()
    {
        return name;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public String toString()
    {
        return "DisplayAreaDescriptorData[" + panelDefnName + "," + panelName + "," + panelBean + "]";
    }
}
