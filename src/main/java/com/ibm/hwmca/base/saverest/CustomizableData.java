package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.ui.UIInfo;

import java.io.Serializable;

/**
 * One item of customizable data that save/restore, replication and cloning carry between
 * consoles. Classes listed in basesaverestore.ini implement it.
 */
public interface CustomizableData
{
    /** The key under which the item is saved, restored and replicated. */
    String getCustomDataKey();

    /** The name and caption shown for the item. */
    UIInfo getUIInfo();

    /** The data to save. */
    Serializable getSaveableData();

    /** Puts saved data back in place. */
    void restoreData(Serializable obj);
}
