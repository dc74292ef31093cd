package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter accepting the files of a new style MCF: its control file (the type letter, the
 * EC number and the MCF id, then ".xml", e.g. "RJ12345001.xml") and its module files (the same
 * name followed by "_" and the module, e.g. "RJ12345001_hello.txt"). Given the name of the MCF's
 * package or control file, the part before its first dot names the MCF.
 */
public class NewMCFFilter implements FilenameFilter
{
    private static final String TRACE_MASKD = "XMCLNMFD";

    private String mcfName;

    public NewMCFFilter(MCF mcf)
    {
        this.mcfName = mcf.getControlFilePrefix() + mcf.getUpdateableComponent().getECNumber() + mcf.getId();
    }

    public NewMCFFilter(String mcfFileName)
    {
        int dotPosition = mcfFileName.indexOf('.');
        this.mcfName = dotPosition < 0 ? mcfFileName : mcfFileName.substring(0, dotPosition);
    }

    public boolean accept(File dir, String name)
    {
        boolean inmcf = name.length() > mcfName.length()
            && name.substring(0, mcfName.length()).equalsIgnoreCase(mcfName)
            && (name.charAt(mcfName.length()) == '_' || name.substring(mcfName.length()).equalsIgnoreCase(".xml"));
        Trace.trace(TRACE_MASKD, "<> NewMCFFilter.accept(" + name + ") returns " + inmcf);
        return inmcf;
    }
}
