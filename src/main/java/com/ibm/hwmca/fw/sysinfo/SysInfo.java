package com.ibm.hwmca.fw.sysinfo;

import com.ibm.hwmca.fw.HException;

/**
 * A managed object that offers system information: its model and the tasklet that shows it.
 */
public interface SysInfo
{
    SysInfoData getSysInfoData() throws HException;

    String getSysInfoTaskletName() throws HException;
}
