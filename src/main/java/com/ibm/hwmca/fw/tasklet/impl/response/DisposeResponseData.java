package com.ibm.hwmca.fw.tasklet.impl.response;

/**
 * Closes the panel construct of the given name prefix, or the current panel when it is null.
 */
public class DisposeResponseData extends ResponseData
{
    private final String namePrefix;

    public DisposeResponseData(String namePrefix)
    {
        this.namePrefix = namePrefix;
    }

    public String getNamePrefix()
    {
        return namePrefix;
    }

    public String toString()
    {
        return "DisposeResponseData[" + namePrefix + "]";
    }
}
