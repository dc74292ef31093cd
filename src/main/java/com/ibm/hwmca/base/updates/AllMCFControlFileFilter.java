package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter accepting the control files of every MCF of an EC stream in the staging area:
 * a type letter (M or T temporary, A as required, R permanent) and the EC number, followed either
 * by a dot and the three character MCF id (old style, e.g. "RJ12345.001") or by the id and ".xml"
 * (e.g. "RJ12345001.xml").
 */
public class AllMCFControlFileFilter implements FilenameFilter
{
    private static final String TRACE_MASKD = "XMCLAMFD";

    private static final String TYPE_LETTERS = "MTARmtar";

    private String ecNumber;

    public AllMCFControlFileFilter(ECStream ecStream)
    {
        this.ecNumber = ecStream.getECNumber();
    }

    public boolean accept(File dir, String name)
    {
        boolean inec = false;
        int ecEnd = 1 + ecNumber.length();
        if (name.length() > ecEnd && TYPE_LETTERS.indexOf(name.charAt(0)) >= 0
            && name.substring(1, ecEnd).equalsIgnoreCase(ecNumber)) {
            String rest = name.substring(ecEnd);
            inec = (rest.length() == 4 && rest.charAt(0) == '.')
                || (rest.length() == 7 && rest.toLowerCase().endsWith(".xml"));
        }
        Trace.trace(TRACE_MASKD, "<> AllMCFControlFileFilter.accept(" + name + ") returns " + inec);
        return inec;
    }
}
