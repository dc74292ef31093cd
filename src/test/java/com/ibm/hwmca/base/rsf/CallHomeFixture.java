package com.ibm.hwmca.base.rsf;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.fcs.CommsFixture;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import supportserver.SupportServer;

/**
 * A console of the tests that calls home: its data folder as the start makes it (the shipped
 * settings of rcs point at the stand-in's ports), the support provider's stand-in
 * (stubs/supportserver) keeping what it receives in a folder of its own, and the console a
 * call-home server over the internet in the US, NY.
 */
public class CallHomeFixture
{
    public static ConsoleFolder console;
    public static SupportServer server;

    public static synchronized SupportServer start() throws Exception
    {
        if (server == null)
        {
            console = new ConsoleFolder();
            server = new SupportServer(Files.createTempDirectory("support").toFile(), SupportServer.RETAIN_PORT, SupportServer.HTTP_PORT);
        }
        CommsFixture.start();
        callHome();
        return server;
    }

    public static void callHome() throws Exception
    {
        OutboundConfigData out = new OutboundConfigData();
        out.setCallHomeServer(true);
        out.setAllowInternet(true);
        OutboundConfigManager.getOutboundConfigManager().setOutboundConfig(out);
        CustomerInfoData customer = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        customer.setSystemCountryCode("US");
        customer.setSystemSubdivisionCode("NY");
        CustomerInfoManager.getCustomerInfoManager().setCustomerInfo(customer);
    }

    /** What the stand-in kept of the kind (sas, sa, retain), oldest first. */
    public static List received(String kind)
    {
        File[] entries = new File(server.folder, kind).listFiles();
        List list = new ArrayList(Arrays.asList(entries == null ? new File[0] : entries));
        list.sort(null);
        return list;
    }

    /** The files RETAIN read, oldest first. */
    public static List filesRead()
    {
        List files = new ArrayList();
        for (Object entry : received("retain"))
        {
            File[] read = new File((File) entry, "files").listFiles();
            if (read != null)
                files.addAll(Arrays.asList(read));
        }
        return files;
    }
}
