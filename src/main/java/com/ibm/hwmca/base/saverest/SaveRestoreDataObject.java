package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * The save/restore settings kept under the key "com.ibm.hwmca.base.saverest.SaveRestoreKey":
 * whether other consoles may clone this console's data.
 */
public class SaveRestoreDataObject implements PersistentData
{
    private static final long serialVersionUID = 1L;

    private boolean enableHmcCloning = false;

    public boolean isEnableHmcCloning()
    {
        return enableHmcCloning;
    }

    public void setEnableHmcCloning(Boolean enable)
    {
        enableHmcCloning = enable.booleanValue();
    }
}
