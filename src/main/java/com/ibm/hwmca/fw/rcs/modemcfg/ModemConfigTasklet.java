/*
 * Shows the modem settings in a modal panel and stores them when the panel is committed. The first
 * request reads the stored settings through the ModemConfigManager singleton, wraps them in a
 * ModemConfigBean and opens the panel. Every later request ends the tasklet, and it first writes
 * the bean's settings back when the request's command is Commit.
 */
package com.ibm.hwmca.fw.rcs.modemcfg;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The modem settings (ModemConfigBean), opened from the local modem page of the outbound
 * connectivity task: on OK they are stored through the ModemConfigManager.
 */
public class ModemConfigTasklet extends PanelTasklet
{
    private static final String TRACE_MASKT = "XRCSMCTT";

    private static final FrameworkClassLogInfo classLogInfo =
        new FrameworkClassLogInfo((byte) 0x55, "RCS-MCfgTskl");

    private static final String RES_AUIML = "com.ibm.hwmca.fw.rcs.modemcfg.res.ModemConfigRes";

    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> service(" + request + ")");
        if (request.isInitialRequest())
        {
            // When nothing is stored or the read throws, getModemConfig hands back fresh defaults:
            // tone dialing, an empty prefix and an empty post-init string.
            ModemConfigBean bean = new ModemConfigBean(ModemConfigManager.getModemConfigManager().getModemConfig());
            bean.setBeanName("ModemConfigBean");
            response.openModalChild(RES_AUIML, "ModemConfigPanel", bean);
        }
        else
        {
            if ("Commit".equals(request.getData("Command")))
            {
                try
                {
                    // A failed write is only logged, and the request then terminates like any
                    // other.
                    ModemConfigManager.getModemConfigManager().setModemConfig(((ModemConfigBean) request.getData("Bean")).getModemConfig());
                }
                catch (PersistenceException e)
                {
                    new FrameworkLog(classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, e).log();
                }
            }
            response.terminate();
        }
        Trace.trace(TRACE_MASKT, "<- service()");
    }
}
