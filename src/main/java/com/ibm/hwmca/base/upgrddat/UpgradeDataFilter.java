package com.ibm.hwmca.base.upgrddat;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the upgrade data files (their names start with "UpgradeData") out of the upgrade data
 * folder.
 */
class UpgradeDataFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        return name.startsWith("UpgradeData");
    }
}
