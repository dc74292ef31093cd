package com.ibm.hwmca.fw.pa;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the problem analysis configuration files of a folder: its XML files.
 */
public class ConfigFileFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
    }
}
