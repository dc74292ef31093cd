package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.managed.ManagedObject;

import java.io.Serializable;

/**
 * A target of an activate or deactivate, as the Activation implementation of the target receives
 * it.
 */
public class ActivationData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final ManagedObject managedObject;

    private String nextProfileName = "";

    public ActivationData(ManagedObject managedObject)
    {
        this.managedObject = managedObject;
    }

    public ManagedObject getManagedObject()
    {
        return managedObject;
    }

    /** The name of the activation profile that the target is activated with. */
    public String getNextProfileName()
    {
        return nextProfileName;
    }

    public void setNextProfileName(String nextProfileName)
    {
        this.nextProfileName = nextProfileName == null ? "" : nextProfileName;
    }
}
