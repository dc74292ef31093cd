/*
 * Plugs the base tower's account settings into save and restore. The key and the localized name
 * and caption identify the data, saving hands over the tower's current AccountInfo, and restoring
 * puts a saved one back.
 */
package com.ibm.hwmca.base.settings.acctinfo;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.saverest.CustomizableData;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * Saves, restores and replicates the account settings of the base tower.
 */
public class AcctInfoSaveRestore implements CustomizableData
{
    private static final String BUNDLE = "com.ibm.hwmca.base.settings.acctinfo.res.AcctinfoRes";

    public String getCustomDataKey()
    {
        return AcctInfoSaveRestore.class.getName();
    }

    public UIInfo getUIInfo()
    {
        return new UIInfo(new LocalizableText(BUNDLE, "DATA_NAME"),
                          new LocalizableText(BUNDLE, "DATA_CAPTION"));
    }

    public Serializable getSaveableData()
    {
        return BaseTower.getBaseTower().getAccountSettings();
    }

    public void restoreData(Serializable obj)
    {
        // The saved object must be an AccountInfo, as getSaveableData produced; any other type
        // fails the cast.
        BaseTower.getBaseTower().setAccountSettings((AccountInfo) obj);
    }
}
