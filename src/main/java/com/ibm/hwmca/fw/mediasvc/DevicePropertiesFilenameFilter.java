package com.ibm.hwmca.fw.mediasvc;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the device class properties files (*.properties) out of the device properties folder.
 */
class DevicePropertiesFilenameFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        return name.endsWith(".properties");
    }
}
