package com.ibm.hwmca.fw.pa;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the problem analysis configuration files of a folder, config_&lt;name&gt;.xml; the rule
 * bases and other files beside them are left out.
 */
public class ConfigFileFilter implements FileFilter {

    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && name.startsWith("config_") && name.endsWith(".xml");
    }
}
