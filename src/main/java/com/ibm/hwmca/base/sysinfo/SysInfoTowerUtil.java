/*
 * Collects into a new SysInfoData, one entry per stream, the EC streams among the components the
 * update manager lists for this tower. Each call builds fresh data, so nothing is shared between
 * calls.
 */
package com.ibm.hwmca.base.sysinfo;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.updates.ECStream;
import com.ibm.hwmca.fw.sysinfo.SysInfoData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateManager;

import java.util.Iterator;

/**
 * Builds the system information model of the base tower: the EC streams that the update manager
 * keeps for it.
 */
public class SysInfoTowerUtil
{
    private static final String TRACE_MASKT = "XSYSTWUT";

    private final BaseTower tower;

    public SysInfoTowerUtil(BaseTower tower)
    {
        this.tower = tower;
    }

    public SysInfoData getSysInfoData()
    {
        Trace.trace(TRACE_MASKT, "-> SysInfoTowerUtil.getSysInfoData()");
        SysInfoData data = new SysInfoData();
        // Components of other kinds are skipped; with no EC stream the data stays empty and the
        // trace reports 0.
        for (Iterator i = UpdateManager.getUpdateManager().getComponentsByTower(tower).iterator(); i.hasNext();)
        {
            Object component = i.next();
            if (component instanceof ECStream)
            {
                ECStream ec = (ECStream)component;
                // Levels go in staged, applied, committed order.
                data.addEcStream(ec.getECNumber(), ec.getPartNumber(), ec.getStagedLevel(), ec.getAppliedLevel(),
                                 ec.getCommittedLevel());
            }
        }
        Trace.trace(TRACE_MASKT, "<- SysInfoTowerUtil.getSysInfoData() " + data.getEcStreams().size() + " EC streams");
        return data;
    }
}
