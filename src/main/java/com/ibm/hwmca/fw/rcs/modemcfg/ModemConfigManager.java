package com.ibm.hwmca.fw.rcs.modemcfg;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The manager of the modem settings, kept in the console's persistent data.
 */
public class ModemConfigManager
{
    private static final String TRACE_MASKF = "XRCSMCMF";

    private static final String PERSISTENCE_NAME = "com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData";

    private static ModemConfigManager modemConfigMgr = null;

    private ModemConfigManager()
    {
    }

    public static synchronized ModemConfigManager getModemConfigManager()
    {
        if (modemConfigMgr == null)
            modemConfigMgr = new ModemConfigManager();
        return modemConfigMgr;
    }

    /**
     * Returns the stored modem settings, or the defaults when none are stored or they cannot be
     * read.
     */
    public ModemConfigData getModemConfig()
    {
        PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
        try {
            if (persMgr.contains(PERSISTENCE_NAME))
                return (ModemConfigData) persMgr.read(PERSISTENCE_NAME);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "getModemConfig: " + e);
        }
        return new ModemConfigData();
    }

    /** Stores the modem settings (the modem configuration task's OK). */
    public void setModemConfig(ModemConfigData data) throws PersistenceException
    {
        PersistenceManager.getPersistenceManager().write(PERSISTENCE_NAME, data);
    }
}
