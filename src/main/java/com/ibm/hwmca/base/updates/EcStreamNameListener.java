package com.ibm.hwmca.base.updates;

/**
 * Callback giving the default apply mode for each EC stream name.
 */
public interface EcStreamNameListener
{

    /** 
     * Returns the apply mode to use for the named EC stream.
     *
     * @return True to install the console, false to decline.
     * @param ecStreamName
     * @param isConcurrent
     */
    public boolean defaultApplyMode(String ecStreamName, boolean isConcurrent);
}
