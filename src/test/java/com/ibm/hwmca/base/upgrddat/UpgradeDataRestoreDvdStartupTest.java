/*
 * Runs the console's startup task with restore.lst set to DVD and an upgrade data zip in the DVD
 * folder. The label file first names a different DVD, so the task shows SAV00011I. The test then
 * switches the label and answers OK. The task must end with a pending shutdown request of type 2,
 * the entry unpacked onto the upgrade partition and restore.lst removed.
 */
package com.ibm.hwmca.base.upgrddat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * At the start, for the upgrade data saved to DVD (restore.lst DVD): a DVD of another label
 * is refused with a message; once the right one is in the drive, OK restores the data from it.
 */
public class UpgradeDataRestoreDvdStartupTest
{
    @Test(timeout = 120000)
    public void aWrongDvdIsAskedForAgain() throws Exception
    {
        TaskTestSupport.startConsole();
        ConsoleFolder console = new ConsoleFolder();
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        // restore.lst on the DOS partition selects the DVD as the source.
        console.write("media/hda5/linos2/restore.lst", "DVD\n");
        Path dvd = Files.createDirectories(console.system("media/cdrom/uplinux"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dvd.resolve("UpgradeDataAllTowers.zip").toFile())))
        {
            // The entry name carries the user profile upgrade data class name; its bytes are
            // arbitrary.
            zip.putNextEntry(new ZipEntry("UpgradeData.com.ibm.hwmca.base.userprof.UpgradeUserProfData!1"));
            zip.write("profiles".getBytes());
        }
        // A label other than the expected one, so the start must ask again.
        console.write("media/cdrom.label", "BACKUP1\n");

        TaskView view = new TaskView();
        String box = view.start("com.ibm.hwmca.fw.system.StartupTask");
        // The message may already be on the first page; only otherwise is it waited for.
        if (!box.contains("SAV00011I"))
            box = view.next("SAV00011I");
        // The label changes before OK, so the retry reads the right DVD.
        console.write("media/cdrom.label", "ACTBKP\n");
        view.answer(box, new String[0], "OK");
        // Polls up to 600 times at 100 ms, about a minute, for the task to end.
        for (int i = 0; i < 600 && !view.task.isEnded(); i++)
            Thread.sleep(100);
        assertEquals(2, ShutdownManager.getShutdownManager().queryPendingRequest().getRequestType());
        assertTrue(Files.exists(console.system("media/hda2/uplinux/UpgradeData.com.ibm.hwmca.base.userprof.UpgradeUserProfData!1")));
        assertFalse(Files.exists(console.system("media/hda5/linos2/restore.lst")));
    }
}
