/*
 * Lets the save/restore framework capture the console's domain name and password and put them
 * back. getSaveableData reads both values from SimServer into a DomainSecSaveRestoreData, and
 * restoreData writes that same object's values back in the same order. getCustomDataKey supplies
 * the key the data is stored under, and getUIInfo supplies the localized name and caption from the
 * resource bundle.
 */
package com.ibm.hwmca.base.domsec;

import com.ibm.hwmca.base.saverest.CustomizableData;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * Saves and restores the console's domain name and password (SIM fields 18 and 17). Data
 * replication leaves this item out.
 */
public class DomainSecSaveRestore implements CustomizableData
{
    private static final String TRACE_MASKF = "HACASRSF";
    private static final String BUNDLE = "com.ibm.hwmca.base.domsec.res.DomainSecurityRes";

    public String getCustomDataKey()
    {
        // Because the key is the fully qualified class name, renaming or moving the class changes
        // it.
        return DomainSecSaveRestore.class.getName();
    }

    public UIInfo getUIInfo()
    {
        return new UIInfo(new LocalizableText(BUNDLE, "DATA_NAME"),
                          new LocalizableText(BUNDLE, "DATA_CAPTION"));
    }

    public Serializable getSaveableData()
    {
        DomainSecSaveRestoreData data = new DomainSecSaveRestoreData();
        try
        {
            data.setName(SimServer.getSimServer().readSim(18));
            data.setPassword(SimServer.getSimServer().readSim(17));
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
            // A failure of either read stops the save with an unchecked exception, so no
            // half-filled data object is returned; the cause is traced first.
            throw new RuntimeException(exc);
        }
        return data;
    }

    public void restoreData(Serializable obj)
    {
        // The cast needs the object that getSaveableData produced; any other type throws
        // ClassCastException before anything is written.
        DomainSecSaveRestoreData data = (DomainSecSaveRestoreData) obj;
        try
        {
            // The name is written before the password, so a failure on the second write leaves the
            // first already in place.
            SimServer.getSimServer().writeSim(18, data.getName());
            SimServer.getSimServer().writeSim(17, data.getPassword());
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
            throw new RuntimeException(exc);
        }
    }
}
