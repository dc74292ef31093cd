package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.List;

/**
 * The EC numbers and levels (UpdateLevels) last entered on the specify panel of Change Console
 * Internal Code, kept so the panel shows them again the next time.
 */
public class SpecifyPrefillData implements PersistentData
{
    private static final long serialVersionUID = 1L;

    private List specifyPanelData;

    public SpecifyPrefillData(List specifyPanelData)
    {
        this.specifyPanelData = specifyPanelData;
    }

    public List getSpecifyPanelData()
    {
        return specifyPanelData;
    }
}
