/*
 * Gathers the files of every selected entry into a staging directory through TsdSendData and sums
 * their sizes. It then locks the preferred device of the media type, mounts it read-write and
 * copies the files to it. Media service failures become the Tsd exceptions that callers handle,
 * and the lock is released whenever it was obtained.
 */
package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.mediasvc.InvalidFileSystemException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaWriteProtectedException;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.Iterator;

/**
 * Writes the service data of the selected entries to removable media (a media type of
 * MediaServices) instead of sending it: the files are gathered as for a transmission and copied
 * to the media's file system.
 */
public class TsdWriteDisk
{
    private static final String TRACE_MASKF = "XTSDWRDF";

    public void write(int mediaType, TsdEntryData[] entries)
        throws TsdMediaNotReadyException, TsdMediaWriteProtectedException, TsdRetrieveDataException,
               TsdCopyDataException, TsdNoSpaceException, TsdMediaInUseException, TsdMediaLabelException,
               HException
    {
        TsdSendData data = new TsdSendData();
        // The staging directory is named tsd, under the path BaseFileControl gives for *.trm
        // files.
        String staging = BaseFileControl.getFilePath("*.trm") + "tsd";
        new File(staging).mkdirs();
        for (int i = 0; i < entries.length; i++)
            data.getFileList(entries[i], staging);
        long size = 0;
        for (Iterator i = data.listOfFiles.iterator(); i.hasNext();)
            size += ((File) i.next()).length();

        MediaServices media = MediaServices.getMediaServices();
        MediaDeviceIdentifier identifier = media.getPreferredDevice(mediaType);
        MediaDevice device;
        try
        {
            // The lock is requested outside the main try, so a busy device ends with
            // TsdMediaInUseException and no unlock is attempted.
            device = media.requestLock(new LocalizableText("Transmit Service Data"), identifier);
        }
        catch (MediaDeviceLockException e)
        {
            throw new TsdMediaInUseException(e);
        }
        try
        {
            device.mountReadWrite();
            // The total is known before copying, so, for example, files of 1000 and 500 bytes give
            // 1500; with 1200 bytes free the write stops with "1500 bytes do not fit on the media"
            // and nothing is copied.
            if (device.getAvailableSpace() < size)
                throw new TsdNoSpaceException(size + " bytes do not fit on the media");
            for (Iterator i = data.listOfFiles.iterator(); i.hasNext();)
            {
                File file = (File) i.next();
                try
                {
                    // Files go flat into the mount point's root under their own names; any failure
                    // of a copy, of whatever kind, becomes TsdCopyDataException.
                    FileUtilities.copy(file, new File(device.getMountPoint(), file.getName()));
                }
                catch (Exception e)
                {
                    throw new TsdCopyDataException(e);
                }
            }
            device.unmount();
        }
        catch (NoMediaPresentException e)
        {
            throw new TsdMediaNotReadyException(e);
        }
        catch (MediaWriteProtectedException e)
        {
            throw new TsdMediaWriteProtectedException(e);
        }
        catch (InvalidFileSystemException e)
        {
            throw new TsdMediaLabelException(e);
        }
        finally
        {
            // An unlock failure is only traced, so it never hides the exception that ended the
            // write.
            try
            {
                device.unlock();
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "TsdWriteDisk: unlock " + e);
            }
        }
    }
}
