package com.ibm.hwmca.base.upgrddat;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the upgrade data file of one tower's class ("UpgradeData." + class name + "!", followed
 * by the version of the data) out of the upgrade data folder.
 */
class UpgradeDataClassFilter implements FilenameFilter
{
    private final String prefix;

    UpgradeDataClassFilter(String prefix)
    {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name)
    {
        return name.startsWith(prefix);
    }
}
