package com.ibm.hwmca.base.rsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.tsd.TsdSendData;
import com.ibm.hwmca.fw.fcs.CommsFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job R8: service data transmitted by the console (TsdSendData, as code installation sends its
 * installation data) reaches RETAIN through the call-home server: RETAIN reads the file.
 */
public class TransmitServiceDataTest
{
    private static RemoteSupportPeers peers;

    @BeforeClass
    public static void start() throws Exception
    {
        peers = new RemoteSupportPeers();
        CommsFixture.start();
        peers.callHome();
    }

    @Test(timeout = 240000)
    public void installDataIsReadByRetain() throws Exception
    {
        File file = File.createTempFile("install", ".dat");
        Files.write(file.toPath(), "installation data".getBytes());
        TsdSendData.sendInstallData(file.getPath());
        for (int i = 0; i < 2400 && peers.files.isEmpty(); i++)
            Thread.sleep(100);
        assertEquals("installation data", new String((byte[]) peers.files.get(0)));
        assertTrue(peers.parms.get(0).toString(), peers.parms.get(0).toString().contains("<N>TSAD</N><V>1</V>"));
    }
}
