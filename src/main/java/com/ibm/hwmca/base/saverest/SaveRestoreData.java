package com.ibm.hwmca.base.saverest;

import java.io.Serializable;

/**
 * The save/restore implementation a tower registers: it knows the customizable items and gets and
 * sets their data by key.
 */
public interface SaveRestoreData
{
    /** Loads the customizable items. */
    void prepare();

    CustomizableData[] getSaveableItems();

    Serializable getItem(String customDataKey);

    void setItem(String customDataKey, Serializable obj);
}
