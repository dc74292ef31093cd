package com.ibm.hwmca.base.upgrddat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.system.StartupTask;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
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
 * At the start: when the DOS partition's restore.lst asks for it, the upgrade data saved on
 * the upgrade partition is unpacked there and handed to the upgrade data the base tower registers
 * (the user profiles: the users the console data keeps are reset), restore.lst is removed and the
 * start, which runs the shipped startup hooks, asks for a restart of the console.
 */
public class UpgradeDataRestoreStartupTest
{
    /** The base tower, which registers the user profiles' upgrade data, once for the cases. */
    private static void startBaseTower() throws Exception
    {
        if (BaseTower.getBaseTower() == null)
            new BaseTower(BaseTower.class.getName()).startTower();
    }

    @Test(timeout = 120000)
    public void upgradeDataIsRestoredFromTheHardDrive() throws Exception
    {
        TaskTestSupport.startConsole();
        ConsoleFolder console = new ConsoleFolder();
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        startBaseTower();
        PersistenceManager.getPersistenceManager().write("com.ibm.hwmca.fw.managed.User.NEWUSER",
            new User("NEWUSER", "PASSWORD", new String[] {"base.rolegroup.operator"}));
        Path newUser = console.root.resolve("persist/com/ibm/hwmca/fw/managed/User/NEWUSER");
        assertTrue(Files.exists(newUser));
        Path restoreList = console.system("media/hda5/linos2/restore.lst");
        Files.createDirectories(restoreList.getParent());
        Files.write(restoreList, "HARDDRIVE\n".getBytes());
        Path uplinux = Files.createDirectories(console.system("media/hda2/uplinux"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(uplinux.resolve("UpgradeDataAllTowers.zip").toFile())))
        {
            zip.putNextEntry(new ZipEntry("UpgradeData.com.ibm.hwmca.base.userprof.UpgradeUserProfData!1"));
            zip.write("profiles".getBytes());
        }

        // the start runs the shipped startup hooks; this one asks for the restart
        PresentationTask start = TaskLauncher.startTask(new PresentationTaskParms(), StartupTask.class.getName(),
                                                        TaskTestSupport.newSession(), false);
        for (int i = 0; i < 600 && !start.getPanelModelTaskPortal().isTaskEnded(); i++)
            Thread.sleep(100);
        assertEquals(2, ShutdownManager.getShutdownManager().queryPendingRequest().getRequestType());
        assertTrue(Files.exists(uplinux.resolve("UpgradeData.com.ibm.hwmca.base.userprof.UpgradeUserProfData!1")));
        assertFalse(Files.exists(restoreList));
        assertFalse(Files.exists(newUser));
    }

    @Test
    public void aTowerThatSavedNoDataIsSkipped() throws Exception
    {
        TaskTestSupport.startConsole();
        ConsoleFolder console = new ConsoleFolder();
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        startBaseTower();
        Path uplinux = Files.createDirectories(console.system("mnt/upgrade/uplinux"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(uplinux.resolve("UpgradeDataAllTowers.zip").toFile())))
        {
            zip.putNextEntry(new ZipEntry("UpgradeData.com.ibm.hwmca.fw.certs.CertMgtUpgradeData!1"));
            zip.write("certificates".getBytes());
        }
        assertEquals(0, new UpgradeDataRestoreTasklet(null).restoreupgradeHarddrive());
    }
}
