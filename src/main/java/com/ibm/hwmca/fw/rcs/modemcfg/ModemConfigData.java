package com.ibm.hwmca.fw.rcs.modemcfg;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * The settings of the console's modem for calls it makes: tone or pulse dialing, the prefix
 * dialed before each number (e.g. for an outside line) and the command sent to the modem after
 * it is reset.
 */
public class ModemConfigData implements Persistable
{
    private boolean toneDialing = true;
    private String dialPrefix = "";
    private String postInitString = "";

    public ModemConfigData()
    {
    }

    protected ModemConfigData(PersistentData pd) throws PersistenceException
    {
        Persistent data = (Persistent) pd;
        toneDialing = data.toneDialing;
        dialPrefix = data.dialPrefix;
        postInitString = data.postInitString;
    }

    public PersistentData getPersistentData()
    {
        Persistent data = new Persistent();
        data.toneDialing = toneDialing;
        data.dialPrefix = dialPrefix;
        data.postInitString = postInitString;
        return data;
    }

    public boolean isUpgradeData()
    {
        return true;
    }

    private static class Persistent implements PersistentData
    {
        private static final long serialVersionUID = 1L;

        boolean toneDialing;
        String dialPrefix;
        String postInitString;
    }

    /**
     * The dial command's mode letter: T for tone dialing, P for pulse dialing.
     */
    public String getDialModeString()
    {
        return toneDialing ? "T" : "P";
    }

    public boolean isToneDialing()
    {
        return toneDialing;
    }

    public void setToneDialing(boolean toneDialing)
    {
        this.toneDialing = toneDialing;
    }

    public String getDialPrefix()
    {
        return dialPrefix;
    }

    public void setDialPrefix(String dialPrefix)
    {
        this.dialPrefix = dialPrefix;
    }

    public String getPostInitString()
    {
        return postInitString;
    }

    public void setPostInitString(String postInitString)
    {
        this.postInitString = postInitString;
    }
}
