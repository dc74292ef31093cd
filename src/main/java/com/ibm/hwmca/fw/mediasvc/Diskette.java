package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
* The Diskette class modeling and accessing the diskette as a media device.
*
* @see         MediaDeviceProperties
* @see         MediaDeviceIdentifier
*/
public class Diskette extends MediaDevice
{
    /**
     * Cached label. getLabel returns it unchanged while a vfat diskette stays mounted, so it can
     * still be null if it was never read.
     */
    private String volumeLabel;            // the volume label currently on the disk

    /**
     * Diskettes always mount with the caller's UID. The constructor tries to read the label once
     * to fill the cache.
     */
    Diskette(MediaDeviceIdentifier id) throws MediaDeviceException
    {
        super(id);
        Trace.trace("XMDADEVT", 
                "-> Diskette.Diskette(MediaDeviceIdentifier = " +
                id + ")");
        volumeLabel = null;
        mountWithUid = true;
        try {
            // Failures caught here, such as no diskette in the drive, are only traced, so the
            // device object is still created with a null label.
            Trace.trace("XMDADEVD", 
                        "Diskette.Diskette(): "
                        + "Getting the volume label from within the diskette constructor.");
            getLabel();
        } catch (MediaDeviceException mdexc) {
            Trace.trace("XMDADEVF", mdexc);
        }
        Trace.trace("XMDADEVT", "<- Diskette.Diskette()");
    }

    /**
    * The isMediaPresent method is used to verify that the media is present in the 
    * drive.  The return value of the isMediaPresent method is a boolean 
    * value.  A return value of true indicates that the diskette is present 
    * in the drive and false indicates that the diskette is not present in the 
    * drive.
    * <p>
    * isMediaPresent calls the helper program to determine if the diskette is
    * present in the drive.
    *
    * @return                       true->media present in drive
    *                               false->media not present in drive
    * @throws MediaDeviceLockException exception headed by the fact that the 
    *                               caller is not the current device lock 
    *                               owner.
    */
    boolean isMediaPresent() throws MediaDeviceLockException
    {
        Trace.trace("XMDADEVT", "-> Diskette.isMediaPresent()");

        // Check if the current process or thread owns the lock on the device.
        if (!isLockValid())
        {
           throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.", 
                                               mediaDeviceIdentifier.getCurrentLockOwner()); 
        }
        // rc starts at -1, so if the helper cannot run, the result is "not present" rather than an
        // exception; the failure is logged with id 623.
        int rc = -1;
        try {

            String isMediaPresentCmd[] = new String[4];
            isMediaPresentCmd[0] = 
                mediaServicesParameters.getParm("media.device.check.media.script");
            isMediaPresentCmd[1] = mediaDeviceProperties.getDeviceFile();
            isMediaPresentCmd[2] = new Integer(1).toString();
            // Directory and file name are joined with no separator, so the directory parameter
            // must end with its own separator.
            isMediaPresentCmd[3] = 
                mediaServicesParameters.getParm("media.log.dir") +
                mediaServicesParameters.getParm("media.log"); 
            
            Trace.trace("XMDADEVF", 
                    "Diskette.isMediaPresent(): isMediaPresentCmd[0] = " +
                    isMediaPresentCmd[0]);
            Trace.trace("XMDADEVF", 
                    "Diskette.isMediaPresent(): isMediaPresentCmd[1] = " +
                    isMediaPresentCmd[1]);
            Trace.trace("XMDADEVF", 
                    "Diskette.isMediaPresent(): isMediaPresentCmd[2] = " +
                    isMediaPresentCmd[2]);
            Trace.trace("XMDADEVF", 
                    "Diskette.isMediaPresent(): isMediaPresentCmd[3] = " +
                    isMediaPresentCmd[3]);

            // Call the helper program for the diskette device.
            rc = RootProcess.executeProgram(isMediaPresentCmd);
            Trace.trace("XMDADEVF", "Diskette.isMediaPresent(): rc = " + rc);

        } catch (Exception exc) {
            Trace.trace("XMDADEVF", exc);
            MediaDeviceException mdexc = new MediaDeviceException(exc);
            new FrameworkLog(MediaServicesErrorIds._logInfo, 
                        MediaServicesErrorIds.DISKETTE_IS_MEDIA_PRESENT_ERROR, 
                        mdexc).log();
        }

        // Only rc 0 counts as present. Any other helper return code means no media.
        if (rc == 0) {
            Trace.trace("XMDADEVF", "Diskette.isMediaPresent(): media is present in the device.");
        }

        Trace.trace("XMDADEVT", "<- Diskette.isMediaPresent()");

        return (rc == 0);
    }

    /**
    * The getLabel method obtains the volume label of the diskette.  The return 
    * value of the getLabel method is a string representing the volume label of 
    * the diskette in the drive.  If the diskette is not present in the drive,
    * then an exception is thrown.
    * <p>
    * getLabel calls the helper program to get the diskette volume label.
    *
    * @return                       String containing volume label
    * @throws MediaDeviceException  exception encountered while accessing the
    *                               drive
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to determine the media
    *                               label, as the caller is not the current 
    *                               device lock owner.
    * @throws NoMediaPresentException An exception is thrown if the media is 
    *                               not present in the drive when this method 
    *                               is called.
    */
    public String getLabel() 
        throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException
    {
        Trace.trace("XMDADEVT", "-> Diskette.getLabel()");

        // Check if the current process or thread owns the lock on the device.
        if (!isLockValid())
        {
           throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.", 
                                               mediaDeviceIdentifier.getCurrentLockOwner()); 
        }

        // If the media is not present in the drive, then an exception 
        // is thrown.
        if (!isMediaPresent())
        {
            throw new NoMediaPresentException("missing media");
        }

        // file system type 1 is vfat
        if (!isMounted() || getFileSystemType() != 1) {
            Trace.trace("XMDADEVF", "Diskette.getLabel(): Getting the label for the diskette.");
            volumeLabel = mediaProperties.getLabel(this);
            Trace.trace("XMDADEVF", "Diskette.getLabel(): volumeLabel = " + volumeLabel);
        }
        else {
            Trace.trace("XMDADEVF", 
                        "Diskette.getLabel(): The vfat diskette is already mounted, " +
                        "returning the label previously found.");
            Trace.trace("XMDADEVT", "<- Diskette.getLabel()");
            return volumeLabel;
        }

        Trace.trace("XMDADEVT", "<- Diskette.getLabel(): returns " + volumeLabel);

        return volumeLabel;

    }

    /**
    * readLabelFile method gets the label from the label file that was used when 
    * calling either mdir or e2label command.
    */
    String readLabelFile(String labelFile) throws IOException
    {
        Trace.trace("XMDADEVT", 
                "-> Diskette.readLabelFile(labelFile = " +
                labelFile + ")");
    
        // get the volume label from the labelFile into the returnString

        String buffer = null;
        String label = null;
        FileReader tfr = null;
        BufferedReader tbr = null;
        try {
            tfr = new FileReader(labelFile);
            tbr = new BufferedReader(tfr);
            if ((buffer = tbr.readLine()) != null) {
                // The "Volume in drive" text marks mdir output. Any other first line is read as
                // e2label output.
                if (buffer.indexOf("Volume in drive") != -1) {
                    Trace.trace("XMDADEVF", 
                            "Diskette.readLabelFile(): " +
                            "The label file was created with mdir.");
                    // The label file was created by mdir.
                    if (buffer.indexOf("has no label") == -1) {
                        // There is a label.

                        StringTokenizer st = new StringTokenizer(buffer);
                        // The label is the last whitespace-separated token. For example, "Volume
                        // in drive A is MYDISK" has 6 tokens, the first 5 are skipped, and the
                        // label is "MYDISK".
                        int numTokens = st.countTokens();
                        for (int i = 0; i < numTokens - 1; i++) {
                            st.nextToken();
                        }
                        label = st.nextToken();
                        Trace.trace("XMDADEVF",
                                "Diskette.readLabelFile(): The label = " + label);
                    } // if there is a label
                    else {
                        Trace.trace("XMDADEVF", 
                                "Diskette.readLabelFile(): " +
                                "The diskette has no label.");
                    }
                } // if the label file was created by mdir
                else {  // The label file was created by e2label.
                    Trace.trace("XMDADEVF", 
                            "Diskette.readLabelFile(): " +
                            "The label file was created with e2label.");
                    // For e2label output, the first token of the line is the label.
                    StringTokenizer st = new StringTokenizer(buffer);
                    if (st.hasMoreTokens()) {
                        label = st.nextToken();
                        Trace.trace("XMDADEVF",
                                "Diskette.readLabelFile(): " +
                                "label = " + label);
                    } // if the label exists...
                    else {
                        Trace.trace("XMDADEVF", 
                                "Diskette.readLabelFile(): " +
                                "The diskette has no label.");
                    }
                } // else e2label created the label file.
            } // if the label file wasn't empty...
            else {
                Trace.trace("XMDADEVF", "Diskette.readLabelFile(): buffer == null.");
            }
        } finally {
            // Closing the BufferedReader also closes the wrapped FileReader. A failure to close is
            // only traced, so a label already read is still returned.
            try {
                if (tbr != null) {
                    tbr.close();
                }
            } catch (IOException ioexc) { 
                Trace.trace("XMDADEVF", ioexc); 
            }
        }

        Trace.trace("XMDADEVT", "<- Diskette.readLabelFile(): returns " + label);

        return label;
    }

    /**
    * The lockDriveDoor method allows for locking the drive door on a systems.
    * <p>
    * This does nothing on the diskette because they don't support
    * a lockable drive door.
    *
    * @throws MediaDeviceException  exception encountered while accessing the
    *                               drive
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to lock the drive door, 
    *                               as the caller is not the current device 
    *                               lock owner.
    * @throws UnsupportedOperationException an UnsupportedOperationException
    *                               gets thrown because diskette devices 
    *                               don't support a lockable drive door.
    *                               
    */
    public void lockDriveDoor() 
       throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
    {
        // This throws without checking the lock, so any caller gets UnsupportedOperationException.
        Trace.trace("XMDADEVT", "<> Diskette.lockDriveDoor()");
        throw new UnsupportedOperationException("The diskette device does not support drive door locking.");
    }

    /**
    * The unlockDriveDoor method allows for unlocking the drive door on a 
    * systems.
    * <p>
    * This does nothing on the diskette because they don't support
    * a lockable drive door.
    *
    * @throws MediaDeviceException  exception encountered while accessing the
    *                               drive
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to unlock the drive door, 
    *                               as the caller is not the current device 
    *                               lock owner.
    * @throws UnsupportedOperationException an UnsupportedOperationException
    *                               gets thrown because diskette devices 
    *                               don't support a lockable drive door.
    *                               
    */
    public void unlockDriveDoor() 
       throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
    {
        Trace.trace("XMDADEVT", "<> Diskette.unlockDriveDoor()");
        throw new UnsupportedOperationException("The diskette device does not support drive door unlocking.");
    }

    /**
    * The eject method does nothing on the diskette device.  Diskettes do not support
    * media ejection.
    *
    * @throws MediaDeviceException  exception encountered while accessing the
    *                               drive
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to eject the media, 
    *                               as the caller is not the current 
    *                               device lock owner.
    * @throws UnsupportedOperationException an UnsupportedOperationException
    *                               gets thrown because diskette devices don't support
    *                               ejection.
    */
    public void eject() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
    {
        Trace.trace("XMDADEVT", "<> Diskette.eject()");
        throw new UnsupportedOperationException("The diskette device does not support media ejection.");
    }

    /**
    * The format method allows for the diskette to be formatted in the given
    * filesystem type ( either vfat or ext2 ).  It also allows the user to set the
    * volume label of the disk after it's been formated.
    * <p>
    * <p>
    * format calls the helper program to format the diskette.
    *
    * @param label                  volume label of the disk
    * @param fileSystemType         filesystem type that the diskette should
    *                               be formatted to in order to support that filesystem, i.e. if
    *                               fileSystemType is set to diskette.EXT2, then the
    *                               diskette is formatted in order to support ext2.  This parameter
    *                               can be set to MediaDeviceProperties.EXT2 or
    *                               MediaDeviceProperties.VFAT.
    * @throws MediaDeviceException  an exception occurred while accessing the
    *                               drive.
    *                               or reserving the drive for formatting.
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered when trying to format the media, 
    *                               as the caller is not the current 
    *                               device lock owner.
    * @throws NoMediaPresentException an exception is thrown if the media is not
    *                               present in the drive when this method is called.
    * @throws IllegalArgumentException an exception is thrown if the
    *                               fileSystemType is not valid.
    * @throws UnsupportedOperationException an exception is thrown when the formatting
    *                               of diskettes is prohibited.
    */
    public void format(String label, int fileSystemType) 
        throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException, 
               IllegalArgumentException, UnsupportedOperationException
    {
        Trace.trace("XMDADEVT", 
                "-> Diskette.format(label = " + label + ", " + 
                "fileSystemType = " + fileSystemType + ")");

        // Check if the current process or thread owns the lock on the device.
        if (!isLockValid())
        {
           throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.", 
                                               mediaDeviceIdentifier.getCurrentLockOwner()); 
        }

        // Check if a valid file system type is listed (1 = vfat, 4 = ext2).
        if (fileSystemType != FILESYSTEM_VFAT &&
            fileSystemType != FILESYSTEM_EXT2)
        {
            throw new IllegalArgumentException("Invalid filesystem type specified to format the diskette.");
        }

        // This device may not support formatting.
        if (!isFormattable())
        {
            throw new UnsupportedOperationException("The media device does not support formatting.");
        }

        // If the media is not present in the drive, then an exception 
        // is thrown.
        if (!isMediaPresent())
        {
           throw new NoMediaPresentException("missing media");
        }

        try {
            
            // Construct the command array.
            String formatCmd[] = new String[5];
            // Argument order for the format helper: script, device file, filesystem type code, log
            // file, label.
            formatCmd[0] = 
                mediaServicesParameters.getParm("media.disketteformat.script");
            formatCmd[1] = mediaDeviceProperties.getDeviceFile();
            formatCmd[2] = new Integer(fileSystemType).toString();
            formatCmd[3] = mediaServicesParameters.getParm("media.log.dir") + 
                         mediaServicesParameters.getParm("media.log");
            formatCmd[4] = label;

            Trace.trace("XMDADEVF", 
                    "Diskette.format(): formatCmd[0] = " +
                    formatCmd[0]);
            Trace.trace("XMDADEVF", 
                    "Diskette.format(): formatCmd[1] = " +
                    formatCmd[1]);
            Trace.trace("XMDADEVF", 
                    "Diskette.format(): formatCmd[2] = " +
                    formatCmd[2]);
            Trace.trace("XMDADEVF", 
                    "Diskette.format(): formatCmd[3] = " +
                    formatCmd[3]);
            Trace.trace("XMDADEVF", 
                    "Diskette.format(): formatCmd[4] = " +
                    formatCmd[4]);

            int rc = RootProcess.executeProgram(formatCmd);

            Trace.trace("XMDADEVF", "Diskette.format(): rc = " + rc);

            // A non-zero rc is treated as a failure of the format command.
            if (rc != 0)
            {
                throw new IOException("diskette format command failed");
            }

        } catch (Exception exc) {
            Trace.trace("XMDADEVF", exc);
            MediaDeviceException mdexc = new MediaDeviceException(exc);
            new FrameworkLog(MediaServicesErrorIds._logInfo, 
                        MediaServicesErrorIds.DISKETTE_FORMAT_ERROR, 
                        mdexc).log();
            throw mdexc;
        }

        Trace.trace("XMDADEVT", "<- Diskette.format()");

    }

}
