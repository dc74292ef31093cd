package com.ibm.hwmca.fw.sysinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The system information model of one managed object, handed to the tasklet that shows it: its
 * internal code streams, each with its EC number, part number and retrieved, installed and
 * accepted levels.
 */
public class SysInfoData implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Rows of {EC number, part number, retrieved, installed, accepted level}. */
    private final List ecStreams = new ArrayList();

    public void addEcStream(String ecNumber, String partNumber, int retrievedLevel, int installedLevel, int acceptedLevel)
    {
        ecStreams.add(new String[] {ecNumber, partNumber, Integer.toString(retrievedLevel),
            Integer.toString(installedLevel), Integer.toString(acceptedLevel)});
    }

    public List getEcStreams()
    {
        return ecStreams;
    }
}
