package com.ibm.hwmca.fw.upgrddat;

/**
 * Takes over one named item of data saved by the console's earlier, OS/2-based level.
 */
public interface MigrateOS2Data
{
    void restoreOS2Data(Object data, String name) throws UpgradeDataException;
}
