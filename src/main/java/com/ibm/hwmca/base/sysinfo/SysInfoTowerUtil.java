package com.ibm.hwmca.base.sysinfo;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.sysinfo.SysInfoData;

/**
 * Builds the system information model of the base tower.
 */
public class SysInfoTowerUtil
{
    private final BaseTower tower;

    public SysInfoTowerUtil(BaseTower tower)
    {
        this.tower = tower;
    }

    public SysInfoData getSysInfoData()
    {
        return new SysInfoData();
    }
}
