/*
 * Starts the console's startup task with restore.lst set to OS2 in the DOS partition's linos2
 * folder, whose save.lst names a single item file holding a console name. After the task ends,
 * restore.lst must be gone and the recorded console actions must include setting that host name. A
 * second case feeds a resolv2 stream to UpgradeNetworkSettings directly and checks that the
 * existing name server stays in resolv.conf ahead of the two from the stream.
 */
package com.ibm.hwmca.base.upgrddat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.saverestore.UpgradeNetworkSettings;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.system.StartupTask;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * At the start, for the upgrade data that the console's OS/2 level saved (restore.lst OS2):
 * the DOS partition's linos2 folder is copied to the upgrade partition, and the items its save.lst
 * names go to the network settings, here the console name.
 */
public class UpgradeDataRestoreOS2StartupTest
{
    @Test(timeout = 120000)
    public void os2UpgradeDataRestoresTheConsoleName() throws Exception
    {
        TaskTestSupport.startConsole();
        ConsoleFolder console = new ConsoleFolder();
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        Path linos2 = Files.createDirectories(console.system("media/hda5/linos2"));
        Files.createDirectories(console.system("media/hda2"));
        // save.lst lists item names one per line, and each name is also a file in linos2 holding
        // that item's value.
        Files.write(linos2.resolve("restore.lst"), "OS2\n".getBytes());
        Files.write(linos2.resolve("save.lst"), "XMRC_BASE_PU_NAME\n".getBytes());
        Files.write(linos2.resolve("XMRC_BASE_PU_NAME"), "UPGRHMC1".getBytes());

        // The task is started through the launcher rather than a TaskView, so its end is polled on
        // the panel model portal.
        PresentationTask start = TaskLauncher.startTask(new PresentationTaskParms(), StartupTask.class.getName(),
                                                        TaskTestSupport.newSession(), false);
        for (int i = 0; i < 600 && !start.getPanelModelTaskPortal().isTaskEnded(); i++)
            Thread.sleep(100);
        assertFalse(Files.exists(linos2.resolve("restore.lst")));
        // The ConsoleFolder records system actions, so the host name change shows up as
        // setHostName followed by the name.
        assertTrue(console.actions(), console.actions().contains("setHostName UPGRHMC1"));
    }

    @Test
    public void theNameServersOfAResolv2StreamAreKept() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        // The existing resolv.conf has one name server.
        console.write("etc/resolv.conf", "nameserver 192.0.2.53\n");
        // Reloaded so the settings hold the name server written just above before the restore
        // runs.
        NetworkSettings.getNetworkSettings().rereadNetworkSettings();
        // The resolv2 stream has a domain line and two name servers.
        new UpgradeNetworkSettings().restoreUpgradeData(new ByteArrayInputStream(
            "domain lab.example\nnameserver 192.0.2.54\nnameserver 192.0.2.55\n".getBytes()), "resolv2");
        String resolv = console.read("etc/resolv.conf");
        // The existing server stays first, followed by the stream's two in their order.
        assertTrue(resolv, resolv.contains("nameserver 192.0.2.53\nnameserver 192.0.2.54\nnameserver 192.0.2.55\n"));
    }
}
