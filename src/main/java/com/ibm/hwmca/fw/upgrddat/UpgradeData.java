package com.ibm.hwmca.fw.upgrddat;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registered by a tower (as one of its interface implementations) to carry its data across an
 * upgrade of the console: saved to a stream before, restored from it after, with the version of
 * the data.
 */
public interface UpgradeData
{
    String getUpgradeDataVersion() throws UpgradeDataException;

    void saveUpgradeData(OutputStream out) throws UpgradeDataException;

    void restoreUpgradeData(InputStream in, String versionLevel) throws UpgradeDataException;
}
