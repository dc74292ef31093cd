package com.ibm.hwmca.fw.tasklet;

import java.io.Serializable;

/**
 * Describes a part of a task window that a tasklet response opens: a panel with its bean
 * (DisplayAreaDescriptorData) or the panels of a subtasklet (DisplayAreaDescriptorDelegate). The
 * mount point names the element of the parent panel that holds it; null opens it on its own.
 */
public abstract class DisplayAreaDescriptor implements Serializable
{
    private String mountPoint;

    protected DisplayAreaDescriptor(String mountPoint)
    {
        this.mountPoint = mountPoint;
    }

    public String getMountPoint()
    {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint)
    {
        this.mountPoint = mountPoint;
    }
}
