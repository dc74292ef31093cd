/*
 * Exercises MediaServices against folders of a ConsoleFolder: the preferred device per media type,
 * locking a device, mounting, writing, formatting and unmounting, and how lock requests wait. A
 * diskette drive counts as empty until its media/fd0 folder exists and as write protected while
 * media/fd0.ro exists. Each test unlocks the device it locked so the next test can take the drive.
 */
package com.ibm.hwmca.fw.mediasvc;

import static org.junit.Assert.*;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The media services on the stand-in drives: what a drive finds in it, mounts and formats.
 */
public class MediaServicesTest
{
    @Test
    public void diskette() throws Exception
    {
        // A fresh console folder, whose system path holds the drive folders created below.
        ConsoleFolder console = new ConsoleFolder();
        MediaServices ms = MediaServices.getMediaServices();
        assertEquals("upgrade", ms.getPreferredDevice(MediaServices.MEDIA_HDPARTITION).getDeviceName());
        // Mounting, formatting and unmounting below all happen while this lock is held; the
        // finally block releases it even when a check fails.
        MediaDevice d = ms.requestLock(new LocalizableText("T"), ms.getPreferredDevice(MediaServices.MEDIA_DISKETTE));
        try
        {
            try
            {
                // With no media/fd0 folder the drive has no media, so the mount throws
                // NoMediaPresentException.
                d.mountReadWrite();
                fail("mounted an empty drive");
            }
            catch (NoMediaPresentException e)
            {
            }
            Files.createDirectories(console.system("media/fd0"));
            Files.createFile(console.system("media/fd0.ro"));
            try
            {
                d.mountReadWrite();
                fail("mounted a write protected diskette for writing");
            }
            catch (MediaWriteProtectedException e)
            {
            }
            // Removing the .ro marker makes the same diskette writable.
            Files.delete(console.system("media/fd0.ro"));
            d.mountReadWrite();
            Files.write(new File(d.getMountPoint(), "a.txt").toPath(), new byte[5000]);
            // Free space is 1440000 less the 5000 bytes just written, that is 1435000.
            assertEquals(1440000 - 5000, d.getAvailableSpace());
            assertTrue(Files.exists(console.system("media/fd0/a.txt")));
            d.unmount();
            // Formatted while unmounted; after remounting, the new label is read and all space is
            // free again.
            d.format("NEWLABEL", MediaDevice.FILESYSTEM_VFAT);
            d.mountReadWrite();
            assertEquals("NEWLABEL", d.getLabel());
            assertEquals(d.getTotalSpace(), d.getAvailableSpace());
            d.unmount();
        }
        finally
        {
            d.unlock();
        }
    }

    @Test
    public void aTimedLockRequestWaitsWithoutHoldingUpOtherRequests() throws Exception
    {
        new ConsoleFolder();
        MediaServices ms = MediaServices.getMediaServices();
        MediaDeviceIdentifier diskette = ms.getPreferredDevice(MediaServices.MEDIA_DISKETTE);
        // The main thread holds the diskette, so the other thread's request for it cannot be
        // granted at once.
        MediaDevice d = ms.requestLock(new LocalizableText("T"), diskette);
        Thread waiting = new Thread(() -> {
            try
            {
                ms.requestLock(new LocalizableText("U"), diskette, 3);
            }
            catch (Exception e)
            {
            }
        });
        waiting.start();
        // Half a second lets the waiting thread enter its request before the timed request starts.
        Thread.sleep(500);
        long start = System.currentTimeMillis();
        // A lock on a different device, the DVD-RAM, must be granted and released in under 2000 ms
        // while the diskette request is still waiting.
        ms.requestLock(new LocalizableText("V"), ms.getPreferredDevice(MediaServices.MEDIA_DVDRAM)).unlock();
        assertTrue(System.currentTimeMillis() - start < 2000);
        // The diskette is not released until after join, so join returns only once the waiting
        // request ends on its own, by its limit or an exception the thread swallows.
        waiting.join();
        d.unlock();
    }
}
