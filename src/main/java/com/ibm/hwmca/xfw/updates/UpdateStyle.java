package com.ibm.hwmca.xfw.updates;

/**
 * The way an owner's updates are handled. Two styles are the same when they are of the same
 * class.
 */
public abstract class UpdateStyle
{
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass();
    }

    public int hashCode()
    {
        return getClass().hashCode();
    }
}
