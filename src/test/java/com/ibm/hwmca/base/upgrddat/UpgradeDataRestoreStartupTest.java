package com.ibm.hwmca.base.upgrddat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Job U3 at the start: when the DOS partition's restore.lst asks for it, the upgrade data saved on
 * the upgrade partition is unpacked there, restore.lst is removed and the console restarts.
 */
public class UpgradeDataRestoreStartupTest
{
    @Test(timeout = 120000)
    public void upgradeDataIsRestoredFromTheHardDrive() throws Exception
    {
        TaskTestSupport.startConsole();
        ConsoleFolder console = new ConsoleFolder();
        Path restoreList = console.system("media/hda5/linos2/restore.lst");
        Files.createDirectories(restoreList.getParent());
        Files.write(restoreList, "HARDDRIVE\n".getBytes());
        Path uplinux = Files.createDirectories(console.system("media/hda2/uplinux"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(uplinux.resolve("UpgradeDataAllTowers.zip").toFile())))
        {
            zip.putNextEntry(new ZipEntry("UpgradeData.com.ibm.hwmca.base.userprof.UpgradeUserProfData!1"));
            zip.write("profiles".getBytes());
        }

        assertEquals(3, StartupHookHost.run(UpgradeDataRestoreTasklet.class));
        assertTrue(Files.exists(uplinux.resolve("UpgradeData.com.ibm.hwmca.base.userprof.UpgradeUserProfData!1")));
        assertFalse(Files.exists(restoreList));
    }
}
