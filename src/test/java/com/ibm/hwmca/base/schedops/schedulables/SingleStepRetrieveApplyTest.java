/*
 * Schedules the single-step retrieve-and-apply operation half a second ahead and waits for its
 * results. First it lays out the console: the H10001 level file under updates, and a media/cdrom
 * directory with a label file. On the call-home server's mcl folder it places a zip offering
 * change RH10001001, whose one module is iqzmgreet.txt. The test passes when that module's text
 * appears in data/iqzmgreet.txt and a non-empty hmcbkp.tar.bz2 sits on the cdrom.
 */
package com.ibm.hwmca.base.schedops.schedulables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.rsf.CallHomeFixture;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The scheduled single step: at its time the console backs up its critical data to the
 * backup DVD, retrieves the internal code changes that follow its own from the support system
 * and installs and activates them.
 */
public class SingleStepRetrieveApplyTest
{
    @Test(timeout = 300000)
    public void changesRetrievedAndInstalledAtTheScheduledTime() throws Exception
    {
        CallHomeFixture.start();
        Path console = CallHomeFixture.console.root;
        Files.createDirectories(console.resolve("updates"));
        // The source path is relative to the working directory of the test run.
        Files.copy(Paths.get("data/updates/H10001.ecd"), console.resolve("updates/H10001.ecd"));
        Files.createDirectories(CallHomeFixture.console.system("media/cdrom"));
        CallHomeFixture.console.write("media/cdrom.label", "ACTBKP\n");
        File offered = new File(CallHomeFixture.server.folder, "mcl");
        offered.mkdirs();
        // Everything the server offers for level H10001 is in this one zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(offered, "DH10001.001.zip"))))
        {
            // The level file lists one change by its id.
            entry(zip, "H10001.001.xml", "<mclfile><mcfs><mcf id=\"RH10001001\"/></mcfs></mclfile>");
            // The change description names one module, and the entry below holds its content.
            entry(zip, "RH10001001.xml", "<mcffile><component>HMC</component><description>Greeting</description><type>permanent</type>"
                + "<mcf-state-on-SE>32</mcf-state-on-SE><modules><module name=\"iqzmgreet.txt\" type=\"afile\"/></modules></mcffile>");
            // The module's content is stored under the change id and module name joined by an
            // underscore.
            entry(zip, "RH10001001_iqzmgreet.txt", "Hello from level 1\n");
        }

        // SYSPROG at location 1 is the user the operation is scheduled as.
        new UserContext("SYSPROG", InetAddress.getLocalHost(), 1, null, null).attachToThread();
        // The first run is due 500 ms from now.
        HMCScheduler.getHMCScheduler().addScheduledOperation(new ScheduledOperation(HMC.getHMC(),
            new SingleStepRetrieveApplySchedulable(), new Schedule(new Date(System.currentTimeMillis() + 500), 600000), null));

        Path installed = console.resolve("data/iqzmgreet.txt");
        // Polls up to 2400 × 100 ms, about 240 s, within the 300 s timeout.
        for (int i = 0; i < 2400 && !Files.exists(installed); i++)
            Thread.sleep(100);
        assertEquals("Hello from level 1\n", new String(Files.readAllBytes(installed)));
        assertTrue(Files.size(CallHomeFixture.console.system("media/cdrom/hmcbkp.tar.bz2")) > 0);
    }

    /**
     * Writes one UTF-8 text entry. The entry is closed before the next one starts.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws Exception
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
