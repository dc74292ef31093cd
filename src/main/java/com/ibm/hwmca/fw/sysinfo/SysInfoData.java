package com.ibm.hwmca.fw.sysinfo;

import java.io.Serializable;

/**
 * The system information model of one managed object, handed to the tasklet that shows it.
 */
public class SysInfoData implements Serializable
{
    private static final long serialVersionUID = 1L;
}
