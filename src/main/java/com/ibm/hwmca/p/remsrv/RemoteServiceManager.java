package com.ibm.hwmca.p.remsrv;

import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;

/**
 * Whether the managed systems may be serviced remotely (their problems reported, their data
 * sent): a system managed by this console may as the console itself may, that is when the
 * console's remote support facility calls home.
 */
public class RemoteServiceManager
{
    private static RemoteServiceManager manager;

    public static synchronized RemoteServiceManager getRemoteServiceManager()
    {
        if (manager == null)
            manager = new RemoteServiceManager();
        return manager;
    }

    public boolean isRemoteServiceEnabled(String machType, String machModel, String machSerial)
    {
        RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
        return rsf != null && rsf.isCallHomeEnabled();
    }
}
