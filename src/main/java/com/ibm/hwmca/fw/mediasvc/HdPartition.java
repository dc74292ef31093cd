package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

/**
* The HdPartition class modeling and accessing the partitions of a hard disc drive
* as media devices.
*
* @see         MediaDeviceProperties
* @see         MediaDeviceIdentifier
*/
public class HdPartition extends MediaDevice
{
    /**
     * Matched by exact string equality with the partition's mount point.
     */
    private static final String DOS_PARTITION = "/mnt/dos"; 
                                // The DOS partition is a special case that
                                // is mounted with the caller's UID.

    HdPartition(MediaDeviceIdentifier id) throws MediaDeviceException
    { 
        super(id); 
        Trace.trace("XMDADEVT", 
                    "-> HdPartition.HdPartition(MediaDeviceIdentifier = " + id + ")");
        // The mount point must be non-null here, or construction fails with a
        // NullPointerException.
        if (mediaDeviceProperties.getMountPoint().equals(DOS_PARTITION)) {
           mountWithUid = true;  // This is the DOS partition, which 
                                 // needs to be mounted using the 
                                 // calling task's UID.
        }
        Trace.trace("XMDADEVT", "<- HdPartition.HdPartition()");
    }

    /**
    * The isMediaPresent method is called for hard drive partitions, but does
    * nothing since partitions are always present.
    *
    * @return                       always returns true (the partitions are always present)
    * @throws MediaDeviceLockException exception encountered as the caller is
    *                               not the current device lock owner.
    */
    boolean isMediaPresent() throws MediaDeviceLockException
    {
        Trace.trace("XMDADEVT", "-> HdPartition.isMediaPresent()");

        // Check if the current process or thread owns the lock on the device.
        if (!isLockValid())
        {
           throw new MediaDeviceLockException(
                     "Operation attempted by task other than the device lock owner.", 
                     mediaDeviceIdentifier.getCurrentLockOwner()); 
        }

        // The partitions are always present, so just return the 
        // fact that it's already there.

        Trace.trace("XMDADEVT", "<- HdPartition.isMediaPresent()");
    
        return true;  // always return true, as the partition is present.
    }

    /**
    * The getLabel method obtains the label of the partition, which is its
    * mount point.
    *
    * @return                       String containing the label
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to determine the media
    *                               label, as the caller is not the current 
    *                               device lock owner.
    * @throws NoMediaPresentException An exception is never thrown, but this
    *                               exception is in the throws list because
    *                               the abstract MediaDevice has it.  Also,
    *                               partitions are always present.
    */
    public String getLabel() throws MediaDeviceLockException, NoMediaPresentException
    {
        Trace.trace("XMDADEVT", "-> HdPartition.getLabel()");

        // Check if the current process or thread owns the lock on the device.
        if (!isLockValid())
        {
           throw new MediaDeviceLockException(
                     "Operation attempted by task other than the device lock owner.", 
                     mediaDeviceIdentifier.getCurrentLockOwner()); 
        }

        Trace.trace("XMDADEVT", "<- HdPartition.getLabel()");

        return mediaDeviceProperties.getMountPoint();

    }

    // Override the mediadevice readLabelFile, as it doesn't mean anything for 
    // partitions.
    String readLabelFile(String labelFile) throws IOException
    {
        Trace.trace("XMDADEVT", 
                    "<> HdPartition.readLabelFile(labelFile = " + labelFile + ")");
        return mediaDeviceProperties.getMountPoint();
    }

    /**
    * The lockDriveDoor method allows for locking the drive door on a systems.
    * <p>
    * This does nothing on the hard drive partition because it doesn't support
    * a lockable drive door.
    *
    * @throws MediaDeviceException  exception encountered while accessing the
    *                               drive
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to lock the drive door, 
    *                               as the caller is not the current device 
    *                               lock owner.
    * @throws UnsupportedOperationException an UnsupportedOperationException
    *                               gets thrown because the hard drive partition 
    *                               doesn't support a lockable drive door.
    */
    public void lockDriveDoor() 
       throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
    {
        // This throws without checking the lock, so any caller gets UnsupportedOperationException.
        Trace.trace("XMDADEVT", "<> HdPartition.lockDriveDoor()");
        throw new UnsupportedOperationException("The hard drive partition does not support drive door locking.");
    }

    /**
    * The unlockDriveDoor method allows for unlocking the drive door on a systems.
    * <p>
    * This does nothing on the hard drive partition because it doesn't support
    * a lockable drive door.
    *
    * @throws MediaDeviceException  exception encountered while accessing the
    *                               drive
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to unlock the drive door, 
    *                               as the caller is not the current device 
    *                               lock owner.
    * @throws UnsupportedOperationException an UnsupportedOperationException
    *                               gets thrown because the hard drive partition 
    *                               doesn't support a lockable drive door.
    */
    public void unlockDriveDoor() 
       throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
    {
        Trace.trace("XMDADEVT", "<> HdPartition.unlockDriveDoor()");
        throw new UnsupportedOperationException("The hard drive parition does not support drive door unlocking.");
    }

    /**
    * The format method does nothing on the hard drive partition device.
    *
    * @param label                  NOT USED
    * @param fileSystemType         NOT USED
    * @throws MediaDeviceException  an exception occurred while accessing the
    *                               drive
    *                               or reserving the drive for formatting.
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered when trying to format the media, 
    *                               as the caller is not the current 
    *                               device lock owner.
    * @throws NoMediaPresentException an exception is thrown if the media is not
    *                               present in the drive when this method is called.
    * @throws IllegalArgumentException an exception is thrown if the
    *                               fileSystemType is not valid.
    * @throws UnsupportedOperationException an UnsupportedOperationException 
    *                               is thrown by the hard drive partition device.
    */
    public void format(String label, int fileSystemType) 
        throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException, 
               IllegalArgumentException, UnsupportedOperationException
    {
        // Formatting is refused before any lock, argument or media check, so every caller gets
        // UnsupportedOperationException whatever the arguments.
        Trace.trace("XMDADEVT", 
                    "<> HdPartition.format(label = " + label + 
                    ", fileSystemType = " + fileSystemType + ")");
        throw new UnsupportedOperationException("The hard drive partition does not support formatting.");

    }

    /**
    * The eject method does nothing on the hard drive partition device.  The
    * hard drive partition does not support ejection.
    *
    * @throws MediaDeviceException  exception encountered while accessing the
    *                               drive
    * @throws MediaDeviceLockException MediaDeviceLockException exception
    *                               encountered trying to eject the media, 
    *                               as the caller is not the current 
    *                               device lock owner.
    * @throws UnsupportedOperationException an UnsupportedOperationException
    *                               gets thrown because hard drive partition 
    *                               devices can't be ejected.
    */
    public void eject() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException
    {
        // Ejection is refused without a lock check, for any caller.
        Trace.trace("XMDADEVT", "<> HdPartition.eject()");
        throw new UnsupportedOperationException("The hard drive partition does not support media ejection.");
    }

}
