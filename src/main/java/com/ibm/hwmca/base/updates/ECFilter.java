package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter accepting the EC stream files of an updates owner: the files with the given
 * extension (e.g. "ecd"), in any case.
 */
public class ECFilter implements FilenameFilter
{
    private static final String TRACE_MASKD = "XMCLECFD";

    private String extension;

    public ECFilter(String extension)
    {
        this.extension = "." + extension.toLowerCase();
    }

    public boolean accept(File dir, String name)
    {
        boolean isEC = name.toLowerCase().endsWith(extension) && name.length() > extension.length()
            && new File(dir, name).isFile();
        Trace.trace(TRACE_MASKD, "<> ECFilter.accept(" + name + ") returns " + isEC);
        return isEC;
    }
}
