package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter accepting the MCL data files of the old style: "D", the EC number, a dot and the
 * three digit level (e.g. "DJ12345.004", whose cover letter is "CJ123450.004"). Either every such
 * file, or those of one EC stream whose level lies in a range, both ends included.
 */
public class MCLDataFileFilter implements FilenameFilter
{
    private static final String TRACE_MASKD = "XMCLMDFD";

    private static final int MCL_FILE_NAME_LENGTH = 11;
    private static final int MCL_FILE_DOT = 7;
    private static final char MCL_FILE_FIRST_LETTER = 'D';

    private String ecStream;
    private int firstLevel;
    private int lastLevel;

    /** Every MCL data file of any EC stream. */
    public MCLDataFileFilter()
    {
    }

    public MCLDataFileFilter(String ecStream, int firstLevel, int lastLevel)
    {
        this.ecStream = ecStream;
        this.firstLevel = firstLevel;
        this.lastLevel = lastLevel;
    }

    public boolean accept(File dir, String name)
    {
        boolean inec = false;
        if (name.length() == MCL_FILE_NAME_LENGTH && name.charAt(0) == MCL_FILE_FIRST_LETTER
            && name.indexOf('.') == MCL_FILE_DOT) {
            String number = name.substring(MCL_FILE_DOT + 1);
            boolean allDigits = true;
            for (int i = 0; i < number.length(); i++) {
                if (!Character.isDigit(number.charAt(i))) {
                    allDigits = false;
                }
            }
            if (allDigits) {
                if (null == ecStream) {
                    inec = true;
                } else if (name.substring(1, MCL_FILE_DOT).equals(ecStream)) {
                    int level = Integer.parseInt(number);
                    inec = level >= firstLevel && level <= lastLevel;
                }
            }
        }
        Trace.trace(TRACE_MASKD, "<> MCLDataFileFilter.accept(" + name + ") returns " + inec);
        return inec;
    }
}
