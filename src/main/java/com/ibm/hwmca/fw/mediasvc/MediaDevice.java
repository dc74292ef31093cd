package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The MediaDevice class represents a removable media device that MediaServices controls.
 * It controls operations on the device and its mount point, such as mounting, unmounting
 * and querying the state and space of the media. Operations require that the device lock
 * held by this instance is still valid.
 */
public abstract class MediaDevice implements MediaServicesErrorIds, MediaServicesParameterKeys {	
    /*
     * Trace masks used by this class.
     * TRACE_MASKT traces begining and end of methods so you can follow logical code path
     * TRACE_MASKD traces internal details of the interaction with the media devices.
     * TRACE_MASKF traces failure paths and script parameters and results; catch
     *             blocks log to this trace type.
     */
    static final String TRACE_MASKT = "XMDADEVT";
    /**
     * Used for failure paths and for script arguments and return codes.
     */
    static final String TRACE_MASKF = "XMDADEVF";
    /**
     * Used for details of the interaction with the media device.
     */
    static final String TRACE_MASKD = "XMDADEVD";
    
	/**
	 * Constants that describe various file system types. VFAT corresponds to the file system 
	 * type msdos and vfat. UDF corresponds to the value udf, 
	 * ISO9660 corresponds to the value iso9660, EXT2 corresponds to the value ext2, EXT3 corresponds
	 * to the value ext3.
	 */
	public static final	int FILESYSTEM_VFAT = 1;
	public static final	int FILESYSTEM_UDF = 2;
	public static final int FILESYSTEM_ISO9660 = 3;
	public static final int FILESYSTEM_EXT2 = 4;
	public static final int FILESYSTEM_EXT3 = 5;
	
	/**
	 * Constants representing the file system type string values.
	 */
	public static final String VFAT = "vfat";
	public static final String UDF = "udf";
	public static final String ISO9660 = "iso9660";
	public static final String EXT2 = "ext2";
	public static final String EXT3 = "ext3";
	
	// msdos is treated the same as vfat
	public static final String MSDOS = "msdos";
	
	/**
	 * String array of messages that correspond to return code values from
	 * the mount script.
	 *<ul>
	 *<li> 0 - MEDIA_MOUNT_RW
	 *<li> 1 - MEDIA_DEVICE_INVALID_DIR
	 *<li> 2 - MEDIA_DEVICE_UNMOUNT_AFTER_SUCCESSFUL_MOUNT_FAILED
	 *<li> 3 - MEDIA_MOUNT_RO
	 *<li> 4 - MEDIA_DEVICE_BROKEN
	 *<li> 5 - MEDIA_NOT_PRESENT
	 *<li> 6 - MEDIA_DEVICE_FILE_SYSTEM_NOT_RECOGNIZED
	 *<li> 7 - MEDIA_DEVICE_READONLY
	 *</ul>
	 * Any return code that is not a 0 or 3 results in an exception.
	 */
	private static final String[] MOUNT_SCRIPT_MESSAGES = 
	{
		"Successful mount in read-write mode...",
		"Error mounting, cause unknown...",
		"Could not unmount already mounted media...",
		"Successful mount in read-only mode...",
		"Error mounting, apparently due to hardware failure...",
		"Error mounting, media not inserted...",
		"Error mounting, unrecognized filesystem...possibly unformatted media",
		"Error attempting to mount read-only media in read-write mode..."	
	};
	private static final String UNMOUNTSCRIPT = "media.unmount.script";
	private static final String MOUNTSCRIPT = "media.mount.script";
	private static final String WHO_AM_I_COMMAND = "whoami";
	private static final String OUTPUT_FILE_SUFFIX = "_output";
	private static final String DVD_WRITE_CHECK_FILE = "writecheck";
	private static final String DVD_WRITE_TEST_STRING = "Can we write to the dvd?";
	//Must be able to use in child classes too
	static final String EJECTSCRIPT = "media.eject.script";
	static final String CHECKMEDIASCRIPT = "media.device.check.media.script";
	static final String LOCKDOORCOMMAND = "media.device.lockdoor";
	static final String UNLOCKDOORCOMMAND = "media.device.unlockdoor";
	static final String LOCKSCRIPT = "media.device.lock.script";
	//Format scripts need to be accessible from child classes
	static final String DISKETTEFORMATSCRIPT = "media.disketteformat.script";
	static final String DVDFORMATSCRIPT = "media.dvdformat.script";
    static final String USBMEMFORMATSCRIPT = "media.usbmemformat.script";
        
	/**
	 * Is the device read only?
	 */
	private boolean readOnly;
	
    /**
     * Does mount use the uid parameter?
     */
    boolean mountWithUid = false;
    
	/**
	 * Is the device door currently locked? 
	 */
	boolean driveDoorLocked;
	
	/**
	 * Is this device in a mounted state, indicating that its contents can be accessed by the OS? 
	 */
	private boolean isMounted;
	
	/**
	 * Provides access to the configuration properties for MediaServices.
	 */
	MediaServicesParameters mediaServicesParameters;
	
	/**
	 * Provides access to the MediaDeviceIdentifier instance associated with this MediaDevice
	 * instance.
	 */
	MediaDeviceIdentifier mediaDeviceIdentifier;
	
	/**
	 * Provides access to the media properties for this media device.
	 */
	MediaProperties mediaProperties;
	
	/**
	 * Provides access to the MediaDeviceProperties instance associated with this MediaDevice
	 * instance.
	 */
	MediaDeviceProperties mediaDeviceProperties;
	

	/**
	 * Creates a MediaDevice for the given device identifier.
	 *
	 * @param id the MediaDeviceIdentifier that identifies the media device and supplies
	 * its MediaDeviceProperties.
	 */
	MediaDevice(MediaDeviceIdentifier id)
	{
		Trace.trace(TRACE_MASKT, "-> MediaDevice.MediaDevice(MediaDeviceIdentifier = " + id + ")");
		this.mediaDeviceIdentifier = id;
		this.mediaDeviceProperties = id.getMediaDeviceProperties();
		this.mediaServicesParameters = MediaServicesParameters.getMediaServicesParameters();
		this.mediaProperties = new MediaProperties(mediaDeviceProperties); 
		// The door is recorded as unlocked at construction time, whatever its real state.
		// isDriveDoorLocked() reports only this recorded value.
		this.driveDoorLocked = false;
		Trace.trace(TRACE_MASKT, "<- MediaDevice.MediaDevice()");
	}

	/**
	 * The lock counts as valid exactly while mediaDeviceProperties is non-null. unlock() and
	 * finalize() set it to null, so after either one every guarded method on this instance throws
	 * MediaDeviceLockException, and the instance cannot be locked again.
	 */
	boolean isLockValid() {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.isLockValid()");
		boolean result = false;
		if (this.mediaDeviceProperties != null)
			result = true;
		else
			result = false;
		Trace.trace(TRACE_MASKT, "<- MediaDevice.isLockValid(): returns " + result);
		return result;
		
	}
	
	
	/**
	 * Reads the volume label file.
	 *
	 * @return a string that contains the label.
	 */
	abstract String readLabelFile(String labelFile) throws IOException;
	
	/**
	 * Checks for the presence of media in the device.
	 *
     * @return true, if media is present, false, otherwise.
     * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	abstract boolean isMediaPresent() throws MediaDeviceLockException;
	
	/**
	 * Attempts to eject the device opening its door.
	 * 
	 * @throws MediaDeviceException if the operation fails due to an unexpected stimulus. 
	 * @throws UnsupportedOperationException if the device does not support ejecting.
     * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	public abstract void eject() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException;
	
	/**
	 * Formats the media using the label as its volume label, using the fileSystemType
	 * for its underlying file system.
	 *
	 * @param label the new volume label. 
	 * @param fileSystemType the file system to use for formatting the media device.
	 * {@link MediaDevice#FILESYSTEM_VFAT}
	 * {@link MediaDevice#FILESYSTEM_UDF}
	 * {@link MediaDevice#FILESYSTEM_ISO9660}
	 * {@link MediaDevice#FILESYSTEM_EXT2}
	 * {@link MediaDevice#FILESYSTEM_EXT3}
	 * @exception MediaDeviceException is thrown if the operation fails due to an unexpected stimulus.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 * @exception NoMediaPresentException is thrown if no media is present in the media device.
	 * @exception IllegalArgumentException is thrown if the value of the fileSystemType parameter is
	 * not an appropriate value.
	 * @exception UnsupportedOperationException is thrown if formatting is not supported for the device.
	 * @see MediaDevice#getLabel
	 * @see MediaDevice#isFormattable
	 * @see IllegalArgumentException
	 */
	public abstract void format(String label, int fileSystemType) throws MediaDeviceException, 
	MediaDeviceLockException, NoMediaPresentException, IllegalArgumentException, UnsupportedOperationException;
	

	/**
	 * Gets the label.
	 *
	 * @return a string that contains the label.
	 * @exception MediaDeviceException is thrown if the operation fails due to an unexpected stimulus.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 * @exception NoMediaPresentException is thrown if no media is present in the media device when it should be. 
	 */
	public abstract String getLabel() throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException;
	
	/**
   * Indicates whether the media device door is locked.
   * <ul>
   * <li> <b>true</b> The media device door is locked.
   * <li> <b>false</b> The media device door is not locked.
   * </ul>
   * <p>
   * 
   * If the media device is not lockable, this method returns <b>false</b>
   * 
   * @return a boolean that indicates whether the media device door is locked (true) or not (false).
   * 
   * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
   * 
   * @see #lockDriveDoor
   * @see #unlockDriveDoor
   *
   */
	
  public boolean isDriveDoorLocked() throws MediaDeviceLockException {
  	Trace.trace(TRACE_MASKT, "-> MediaDevice.isDriveDoorLocked()");
  	// Ensure the caller holds a valid lock on the media device.
    if (! isLockValid())    {
    	Trace.trace(TRACE_MASKF, "MediaDevice.isDriveDoorLocked(): The media device lock is not valid.");
      throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
       mediaDeviceIdentifier.getCurrentLockOwner() );
    }
    	
  	// A device that cannot be locked always reports false, whatever driveDoorLocked holds.
  	if (! mediaDeviceProperties.isLockable())    	{
  		Trace.trace(TRACE_MASKF, "MediaDevice.isDriveDoorLocked(): The media device is not lockable.");
  		Trace.trace(TRACE_MASKT, "<- MediaDevice.isDriveDoorLocked(): returns false");
  		return false;
    }
      
	// The actual door state is not queried; this returns the lock state recorded by this
	// instance, so it is only accurate if the door is locked and unlocked through this instance.
		Trace.trace(TRACE_MASKT, "<- MediaDevice.isDriveDoorLocked(): returns " + driveDoorLocked);
  	return driveDoorLocked;

  }
  /**
   * Indicates whether the media device door can be locked. If the detected media device is not
   * lockable, this method returns <b>false</b>.
   *
   * @return a boolean indicating whether the device doors can be locked.
   *
   * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
   *
   * @see #lockDriveDoor
   * @see #unlockDriveDoor
   *
   */

  public boolean isDriveDoorLockable() throws MediaDeviceLockException  {
   	Trace.trace(TRACE_MASKT, "-> MediaDevice.isDriveDoorLockable()");
    // Ensure the caller holds a valid lock on the media device.
    if (! isLockValid())      {
      Trace.trace(TRACE_MASKF, "MediaDevice.isDriveDoorLockable(): The media device lock is not valid.");
      throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
      mediaDeviceIdentifier.getCurrentLockOwner() );
    }

    Trace.trace(TRACE_MASKT, "<- MediaDevice.isDriveDoorLockable(): returns " + mediaDeviceProperties.isLockable());
    // This comes straight from the device properties. Nothing is done to the device itself.
    return mediaDeviceProperties.isLockable();

  }

	/**
   * Indicates whether the media device is ejectable. If the detected media device is not
   * ejectable, this method returns <b>false</b>.
   *
   * @return a boolean indicating whether the device is ejectable.
   *
   * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
   *
   * @see #eject
   *
   */
	public boolean isEjectable() throws MediaDeviceLockException {
	  Trace.trace(TRACE_MASKT, "-> MediaDevice.isEjectable()");
	  	// Ensure the caller holds a valid lock on the media device.
	    
		if (! isLockValid())    {
			Trace.trace(TRACE_MASKF, "MediaDevice.isEjectable(): The media device lock is not valid.");
      		throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
      				mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		    
		Trace.trace(TRACE_MASKT, "<- MediaDevice.isEjectable(): returns " + mediaDeviceProperties.isEjectable());
	  return mediaDeviceProperties.isEjectable();
	}
		
	/**
   * Indicates whether the media devicve can be formatted. If the detected media device is not
   * formattable, this method returns <b>false</b>.
   *
   * @return a boolean indicating whether the device is formattable.
   *
   * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
   *
   * @see #format
   *
   */
        
    public boolean isFormattable() throws MediaDeviceLockException {
		  Trace.trace(TRACE_MASKT, "-> MediaDevice.isFormattable()");
		  	// Ensure the caller holds a valid lock on the media device.
		    if (! isLockValid())    {
		    	Trace.trace(TRACE_MASKF, "MediaDevice.isFormattable(): The media device lock is not valid.");
	      		throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      				mediaDeviceIdentifier.getCurrentLockOwner() );
		     }
		    Trace.trace(TRACE_MASKT, "<- MediaDevice.isFormattable(): returns " + mediaDeviceProperties.isFormattable());
		    return mediaDeviceProperties.isFormattable();
        }

		
	/**
	 * Indicates whether the media device is read-only.
	 * <ul>
	 * <li> <b>true</b> The media device is read-only.
	 * <li> <p> <b>false</b> The media device is not read-only
	 * </ul>
     * @return a boolean
     * @exception MediaDeviceException is thrown if the media is not mounted or the file system is unknown.
     * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	public boolean isReadOnly() throws MediaDeviceException, MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.isReadOnly()");
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.isReadOnly(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
	    // The device property is checked first and needs no mounted media. Otherwise the device
	    // must be mounted, iso9660 always counts as read-only, and any other file system uses the
	    // readOnly result recorded by the last mount (true only for rc 3).
	    if (mediaDeviceProperties.isReadOnly()) {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.isReadOnly(): The media device is read only.");
	    	Trace.trace(TRACE_MASKT, "<- MediaDevice.isReadOnly(): returns true");
	    	return true;
	    }
	    if (!isMounted()) {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.isReadOnly(): The media is not mounted.");
	      	throw new MediaDeviceException("cannot determine this on unmounted device" );
	    }
	    // iso9660 media is always read only regardless of the results of the mount command.
	    if (getFileSystemType() == FILESYSTEM_ISO9660)
		{
			Trace.trace(TRACE_MASKF, "MediaDevice.isReadOnly(): The media has a read only iso9660 filesystem.");
			Trace.trace(TRACE_MASKF, "MediaDevice.isReadOnly(): returns true");
			return true;
		}
 
    Trace.trace(TRACE_MASKT, "<- MediaDevice.isReadOnly(): returns " + readOnly);    
	// readOnly is set only by mount(), so it reflects the last mount attempt made through this
	// instance.
	return readOnly;
	}	
	
	/**
	 * Gets the file system in use on the media device.
	 *
	 * @return the file system in use on this medai device, one of
	 * {@link MediaDevice#FILESYSTEM_VFAT}, {@link MediaDevice#FILESYSTEM_UDF},
	 * {@link MediaDevice#FILESYSTEM_ISO9660}, {@link MediaDevice#FILESYSTEM_EXT2} or
	 * {@link MediaDevice#FILESYSTEM_EXT3}.
	 * @throws MediaDeviceException the exception thrown by the method if the media is not
	 * mounted or due to an unknown filesystem.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	public int getFileSystemType() throws MediaDeviceException, MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.getFileSystemType()");
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.getFileSystemType(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		if (!isMounted()) {
			Trace.trace(TRACE_MASKF, "MediaDevice.getFileSystemType(): The media is not mounted.");
	      	throw new MediaDeviceException("cannot check file system when device not mounted" );
	    }
		
		String fileSystem = mediaProperties.getFileSystemType();
		Trace.trace(TRACE_MASKF, "MediaServices.getFileSystemType(): fileSystem = " + fileSystem);
		// The exit trace is written before the matching starts, so it also appears when the method
		// goes on to throw for an unknown file system.
		Trace.trace(TRACE_MASKT, "<- MediaDevice.getFileSystemType()");
		
		// The comparisons are exact and case-sensitive. msdos and vfat both map to
		// FILESYSTEM_VFAT, and any other string throws MediaDeviceException.
		if (fileSystem.equals(UDF)) {
			Trace.trace(TRACE_MASKD, "MediaDevice.getFileSystemType(): fileSystem equals udf.");
			return FILESYSTEM_UDF;
		}
		if (fileSystem.equals(ISO9660)) {
			Trace.trace(TRACE_MASKD, "MediaDevice.getFileSystemType(): fileSystem equals iso9660.");
			return FILESYSTEM_ISO9660;
		}
		if (fileSystem.equals(EXT2)) {
			Trace.trace(TRACE_MASKD, "MediaDevice.getFileSystemType(): fileSystem equals ext2.");
			return FILESYSTEM_EXT2;
		}
		if (fileSystem.equals(EXT3)) {
			Trace.trace(TRACE_MASKD, "MediaDevice.getFileSystemType(): fileSystem equals ext3.");
			return FILESYSTEM_EXT3;
		}
		if (fileSystem.equals(VFAT)||fileSystem.equals(MSDOS)) {
			if(fileSystem.equals(VFAT)){
				Trace.trace(TRACE_MASKD, "MediaDevice.getFileSystemType():  fileSystem equals vfat.");
			} else {
				Trace.trace(TRACE_MASKD, "MediaDevice.getFileSystemType(): fileSystem equals msdos.");
			}
			return FILESYSTEM_VFAT;
		}
		throw new MediaDeviceException("unknown file system" );
	}

	/**
	 * Gets the total space, in bytes, on the media device, computed as 1000 times the
	 * value reported by the media properties.
	 * <p>
	 * @return the total space, in bytes, on the media device.
	 * @throws MediaDeviceException is thrown if the media is not mounted. 
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	public long getTotalSpace() throws MediaDeviceException, MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.getTotalSpace()");
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.getTotalSpace(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		if (!isMounted()) {
			Trace.trace(TRACE_MASKF, "MediaDevice.getTotalSpace(): The media is not mounted.");
	      	throw new MediaDeviceException("cannot determine total amount of space on unmounted device" );
	    }
		// The reported value is scaled by 1000. For example, a reported 1440 becomes 1,440,000
		// bytes. The long literal keeps the multiplication in long arithmetic.
		long totalSpace = 1000L * mediaProperties.getTotalSpace();
		Trace.trace(TRACE_MASKT, "<- MediaDevice.getTotalSpace(): returns " + totalSpace);
		return totalSpace;
	}

	/**
	 * Gets the number of bytes of used space on the media device, computed as 1000 times the
	 * value reported by the media properties.
	 * <p>
	 * @return the total used space, in bytes, on the media device.
	 * @throws MediaDeviceException is thrown if the media is not mounted.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	
	public long getUsedSpace() throws MediaDeviceException, MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.getUsedSpace()");
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.getUsedSpace(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		if (!isMounted()) {
			Trace.trace(TRACE_MASKF, "MediaDevice.getUsedSpace(): The media is not mounted.");
	      	throw new MediaDeviceException("cannot determine used space on unmounted device" );
	    }

		// Scaled by 1000 like getTotalSpace(). For example, a reported 720 becomes 720,000 bytes.
		long usedSpace = 1000L * mediaProperties.getUsedSpace();
		Trace.trace(TRACE_MASKT, "<- MediaDevice.getUsedSpace(): returns " + usedSpace);
		return usedSpace;
	}

	/**
	 * Gets the number of available bytes on the media, computed as 1000 times the
	 * value reported by the media properties.
	 * <p>
	 * @return the total size of useable space on the media device, in bytes.
	 * @throws MediaDeviceException is thrown if the media is not mounted.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	public long getAvailableSpace() throws MediaDeviceException, MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.getAvailableSpace()");
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.getAvailableSpace(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		if (!isMounted()) {
			Trace.trace(TRACE_MASKF, "MediaDevice.getAvailableSpace(): The media is not mounted.");
	      	throw new MediaDeviceException("cannot determine available space on unmounted device" );
	    }

		// Scaled by 1000 like getTotalSpace(). For example, a reported 720 becomes 720,000 bytes.
		long availableSpace = 1000L * mediaProperties.getAvailableSpace();
		Trace.trace(TRACE_MASKT, "<- MediaDevice.getAvailableSpace(): returns " + availableSpace);
		return availableSpace;
	}

	public boolean isMounted() throws MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.isMounted()");
	    // Ensure the caller holds a valid lock on the media device.
		if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.isMounted(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		Trace.trace(TRACE_MASKT, "<- MediaDevice.isMounted(): returns " + isMounted);
		// This is the state recorded by this instance's own mount() and unmount() calls. The
		// operating system is not queried.
		return isMounted;
	}
	/**
	 * Gets the mount point for this device.
	 *
	 * @return A File that represents the mount point.
	 * @throws MediaDeviceException is thrown if the operation fails due to an unexpected stimulus.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 * @see java.io.File
	 */
	public File getMountPoint() throws MediaDeviceException, MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.getMountPoint()");
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.getMountPoint(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.", 
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		Trace.trace(TRACE_MASKT, "<- MediaDevice.getMountPoint()");
		// The mount point does not require the device to be mounted. A trailing slash is appended
		// to the configured path, and a new File is created on each call.
		return new File (MediaDeviceProperties.systemPath(mediaDeviceProperties.getMountPoint()) + "/");
	}
	
		
	/**
   * Attempts to lock the media device door.
   *
   * @exception MediaDeviceException when a door lock is attempted and the door could not be locked.
   * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
   * 
   * @see #unlockDriveDoor
   * @see #isDriveDoorLocked
	 */
	public abstract void lockDriveDoor() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException;
	
	/**
	 * Attempts to unlock the media device door.
	 *
	 * @exception MediaDeviceException when an unlock is attempted and the door could not be unlocked.
     * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
     * 
	 * @see #lockDriveDoor
  	 * @see #isDriveDoorLocked
	 *
   	 */
    public abstract void unlockDriveDoor() throws MediaDeviceException, MediaDeviceLockException, UnsupportedOperationException;

    /**
	 * Mounts the device read-write if writable is true, read-only otherwise. Diskettes and
	 * USB flash drives are first probe-mounted read-only to determine whether the real mount
	 * needs the uid option.
     *   
	 * @throws MediaDeviceException if unexpected system failure occurs.
	 * @throws InvalidFileSystemException if the file system of the media is not recognized.
	 * @throws NoMediaPresentException if media mount is attempted but no media is present
	 * @throws MediaWriteProtectedException if read-only media is mounted in read-write mode.
	 */
	private void mount(boolean writable) throws MediaDeviceException, NoMediaPresentException, MediaWriteProtectedException, InvalidFileSystemException 
	{
		Trace.trace(TRACE_MASKT, "-> MediaDevice.mount(writable = " + writable + ")");
		
		int rc;
		// Cleared at the start so that a failed mount never reports the read-only result of an
		// earlier mount.
		this.readOnly = false;
		
		try {
			// Only diskettes and USB memory have their label read before mounting
			if ( ( (mediaDeviceIdentifier.getDeviceType()).equals("DD") ) || 
				( mediaDeviceIdentifier.getDeviceType()).equals("UM") ) {
				// The label is read only for "DD" and "UM" device types. Any failure while reading
				// it is traced and ignored, so it never stops the mount.
				this.getLabel();
			}
			
		}catch (Exception exc) {
			Trace.trace(TRACE_MASKF, exc);
		}		 
		
		// Only Diskette and USBFlashDrive instances get the probe mount. For all other devices,
		// mountWithUid keeps whatever value it already had.
		if (this instanceof Diskette || this instanceof USBFlashDrive) { 
			try {
				// The probe mount passes only the first five script arguments, with no uid option
				// and no user. Its only purpose is to learn the file system, which decides
				// mountWithUid for the real mount.
				String[] mountCmd = new String[5];
				mountCmd[0] = mediaServicesParameters.getParm(MOUNTSCRIPT);
				mountCmd[1] = mediaDeviceProperties.getMountPoint();
				mountCmd[2] = mediaServicesParameters.getParm("media.log.dir") + mediaDeviceProperties.getDeviceName() + OUTPUT_FILE_SUFFIX;

				mountCmd[3] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");
				mountCmd[4] = "r";	//forces a read-only probe mount
				for (int i = 0; i < mountCmd.length; i++) {
					Trace.trace(TRACE_MASKF, "mountCmd[" + i + "]: " + mountCmd[i]);
				}
				rc = RootProcess.executeProgram(mountCmd);
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): rc = " + rc);
			} catch (Exception exc) {
				Trace.trace(TRACE_MASKF, exc);
				MediaDeviceException mdexc = new MediaDeviceException( "we had an exception not covered by normal script return errors: " + exc.getMessage() );
				// Each failure site logs with its own id: 634 to 636 for the probe mount and 637
				// to 639 for the real mount. This lets the log show which step failed.
				new FrameworkLog(_logInfo, MEDIA_DEVICE_MOUNT_ERROR_0, mdexc).log();
				throw mdexc;
			}
			switch (rc) {
				case 0 :
					Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
					this.isMounted = true;
					try {
						// isMounted must be set to true before this call, because
						// getFileSystemType() throws on an unmounted device. Any exception here is
						// swallowed and leaves mountWithUid at its previous value. Only vfat or
						// msdos media turn the uid option on for the real mount below.
						mountWithUid = (getFileSystemType() == FILESYSTEM_VFAT) ? true : false;
						
					} catch (Exception exc) {
						//No action required
					}
					break;
				case 3 :
                    this.readOnly = true;
                    Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
					this.isMounted = true;
					try {
						mountWithUid = (getFileSystemType() == FILESYSTEM_VFAT) ? true : false;					
					} catch (Exception exc) {
						//No action required
					}
					break;
			case 1 :
			case 2 :
			case 4 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[ rc ]);
				this.isMounted = false;
				MediaDeviceException mdex = new MediaDeviceException(MOUNT_SCRIPT_MESSAGES[ rc ]);
      			Trace.trace(TRACE_MASKF, mdex);
				new FrameworkLog(_logInfo, MEDIA_DEVICE_MOUNT_ERROR_1, mdex).log();
				throw mdex;
			case 5 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[ rc ]);
				this.isMounted = false;
				// Codes 5, 6 and 7 map to their own exception types so callers can tell missing
				// media, an unknown file system and write protection apart. Codes 1, 2 and 4 all
				// become MediaDeviceException.
				throw new NoMediaPresentException(MOUNT_SCRIPT_MESSAGES[rc]);
			case 6 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[ rc ]);
				this.isMounted = false;
				throw new InvalidFileSystemException(MOUNT_SCRIPT_MESSAGES[rc]);
			case 7 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[ rc ]);
				this.isMounted = false;
				throw new MediaWriteProtectedException(MOUNT_SCRIPT_MESSAGES[rc]);
			// A return code outside 0..7 reuses message 1 instead of indexing
			// MOUNT_SCRIPT_MESSAGES with rc, so an unexpected code never goes past the end of the
			// array.
			default :
				this.isMounted = false;
				 MediaDeviceException mdexc = new MediaDeviceException(MOUNT_SCRIPT_MESSAGES[ 1 ]);
				 Trace.trace(TRACE_MASKF, mdexc);
				 new FrameworkLog(_logInfo, MEDIA_DEVICE_MOUNT_ERROR_2, mdexc).log();
				 throw mdexc;
			}
			// undo the probe mount before the real mount below
			try {
				// A failed unmount of the probe is only traced. In that case isMounted stays true
				// and the real mount below is still attempted.
				unmount();
			} catch (Exception exc) {
				Trace.trace(TRACE_MASKF, exc);
			}
		}
		// The real mount, done the same way for all device types
		
		this.readOnly = false;
		try {
			String[] mountCmd = new String[8];
			mountCmd[0] = mediaServicesParameters.getParm(MOUNTSCRIPT);
			mountCmd[1] = this.mediaDeviceProperties.getMountPoint();
			mountCmd[2] = mediaServicesParameters.getParm("media.log.dir") + mediaDeviceProperties.getDeviceName() + OUTPUT_FILE_SUFFIX;
			mountCmd[3] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");
			// "w" requests a read-write mount. The script reports read-only media with rc 3, or
			// with rc 7 when writing is refused.
			if (writable) {
				mountCmd[4] = "w";
			} else {
				mountCmd[4] = "r";
			}
			if (this.mountWithUid) {
				mountCmd[5] = "-o";
				mountCmd[6] = "uid=" + getLinuxUser();
				
			} else {
		    	// When the uid option is not used, slots 5 and 6 hold a single space instead of
		    	// being dropped. This keeps the argument count at eight, so the user name is
		    	// always the eighth argument the script receives.
		    	mountCmd[5] = " ";
		    	mountCmd[6] = " ";
			} 
			// The user name is passed as the last argument on both branches.
			mountCmd[7] = getLinuxUser();
			
			for (int i = 0; i < mountCmd.length; i++) {
				Trace.trace(TRACE_MASKF, "mountCmd[" + i + "]: " + mountCmd[i]);
			}
			rc = RootProcess.executeProgram(mountCmd);
			Trace.trace(TRACE_MASKF, "MediaDevice.mount(): rc = " + rc);
		} catch (Exception exc) {
			Trace.trace(TRACE_MASKF, exc);
			MediaDeviceException mdexc = new MediaDeviceException( "we had an exception not covered by normal script return errors: " + exc.getMessage() );
			new FrameworkLog(_logInfo, MEDIA_DEVICE_MOUNT_ERROR_3, mdexc).log();
			throw mdexc;
		}
		switch (rc) {
			case 0 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
				// Only return codes 0 and 3 leave the device mounted. Every other code sets
				// isMounted to false before throwing.
				this.isMounted = true;
				break;
			case 3 :
				this.readOnly = true;
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
				this.isMounted = true;
				break;
			case 1 :
			case 2 :
			case 4 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
				this.isMounted = false;
				MediaDeviceException mdex = new MediaDeviceException(MOUNT_SCRIPT_MESSAGES[ rc ]);
      			Trace.trace(TRACE_MASKF, mdex);
				new FrameworkLog(_logInfo, MEDIA_DEVICE_MOUNT_ERROR_4, mdex).log();
				throw mdex;
			case 5 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
				this.isMounted = false;
				throw new NoMediaPresentException(MOUNT_SCRIPT_MESSAGES[rc]);
			case 6 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
				this.isMounted = false;
				throw new InvalidFileSystemException(MOUNT_SCRIPT_MESSAGES[rc]);
			case 7 :
				Trace.trace(TRACE_MASKF, "MediaDevice.mount(): " + MOUNT_SCRIPT_MESSAGES[rc]);
				this.isMounted = false;
				throw new MediaWriteProtectedException(MOUNT_SCRIPT_MESSAGES[rc]);
			// As in the probe switch, an unknown return code is reported with message 1, so the
			// array index always stays in range.
			default :
				this.isMounted = false;
				 MediaDeviceException mdexc = new MediaDeviceException(MOUNT_SCRIPT_MESSAGES[1]);
				 Trace.trace(TRACE_MASKF, mdexc);
				 new FrameworkLog(_logInfo, MEDIA_DEVICE_MOUNT_ERROR_5, mdexc).log();
				 throw mdexc;
		}	
		
		Trace.trace(TRACE_MASKT, "<- MediaDevice.mount()");
	}
	
	/**
	 * Mounts the media device in a read-only state. A read-only state indicates
	 * that the the file system type will be read-only, not that all files 
	 * on the device will be read-only.
	 *
	 * @throws MediaDeviceException is thrown if the operation fails due to an unexpected stimulus.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 * @throws NoMediaPresentException is thrown if no media is present to mount
	 * @throws InvalidFileSystemException if the file system of the media is not recognized
	 * @see #mount(boolean)
	 * @see #mountReadWrite
	 */
	public void mountReadOnly() throws MediaDeviceException, MediaDeviceLockException, NoMediaPresentException, InvalidFileSystemException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.mountReadOnly()");
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.mountReadOnly(): The media device lock is not valid.");
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
		// The lock check here is the only one before mount(), which does not check the lock
		// itself.
		mount(false);
		Trace.trace(TRACE_MASKT, "<- MediaDevice.mountReadOnly()");
	}

	/**
	 * Mounts the media device in a read-write state. A read-write state indicates
	 * that the the file system type will be read-write, not that all files 
	 * on the device will be read-write.
	 *
	 * @throws MediaDeviceException is thrown if the operation fails due to an unexpected stimulus.
	 * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 * @throws NoMediaPresentException is thrown if no media is present to mount
	 * @throws MediaWriteProtectedException is thrown for CD drives, write protected DVD-RAM
	 * cartridges and read-only media
	 * @throws InvalidFileSystemException if the file system of the media is not recognized
	 * @see #mount(boolean)
	 * @see #mountReadOnly
	 */
	public void mountReadWrite() throws MediaDeviceException, MediaDeviceLockException, 
	NoMediaPresentException,  MediaWriteProtectedException, InvalidFileSystemException 
	{
		Trace.trace(TRACE_MASKT, "-> MediaDevice.mountReadWrite()");
	  	// Ensure the caller holds a valid lock on the media device.
		String deviceType;
	    if (! isLockValid())    {
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
	    //Cannot mount CDs read-write
	    deviceType = mediaDeviceIdentifier.getDeviceType();
		 // CD drives are rejected before any script is run, so a CD is never mounted by this
		 // method.
		 if (deviceType.equals("CD")) {
			throw new  MediaWriteProtectedException( "CD-ROM drive, cannot mount in read-write mode");
		} else if (deviceType.equals("DV")) {
			// For a DVD-RAM drive, the write check mounts and unmounts the device twice before the
			// final mount(true). Its own mount(true) can also throw MediaWriteProtectedException.
			if (isDvdWriteProtected()) {
				throw new  MediaWriteProtectedException( "DVD-RAM cartridge is write protected");
			}
			
		}
		// mount(true) can still throw MediaWriteProtectedException (rc 7) for read-only media that
		// got past the checks above.
		mount(true);
		Trace.trace(TRACE_MASKT, "<- MediaDevice.mountReadWrite()");
	}
	
 /**
  * Checks whether a DVD-RAM cartridge is write protected by writing a test file,
  * remounting, and checking whether the file is still there.
  */
 boolean isDvdWriteProtected() throws MediaDeviceException, MediaDeviceLockException, 
	NoMediaPresentException,  MediaWriteProtectedException, InvalidFileSystemException  {
	Trace.trace(TRACE_MASKT, "-> MediaDevice.isDvdWriteProtected()");
	// The device is mounted read-write, the test file is written, the device is unmounted and
	// remounted, and then the file is looked for. A write that did not really reach the media
	// shows up as a missing file after the remount.
	mount(true);
	File mountPoint = null;	
	File finiTest;
	boolean writeProtected = false;
	FileWriter testFile = null;	
	try {  testFile = null;
		mountPoint = this.getMountPoint();
		//create new file and write test string into it
		testFile = new FileWriter( mountPoint.getAbsolutePath() + "/" + DVD_WRITE_CHECK_FILE ); 
		testFile.write(DVD_WRITE_TEST_STRING);
		
	} 
	 catch (IOException ioexc) {
		 Trace.trace(TRACE_MASKF, ioexc);
		// a failed write is detected below by the missing test file
	}
	finally {
		try {
			if (testFile != null) {
				testFile.close();
			}
		} catch (IOException ioexc) {
			Trace.trace(TRACE_MASKF, ioexc);
		} 
	}
	
	// Both mounts in this check are done and undone here. The method always returns with the
	// device unmounted, so mountReadWrite() has to mount again afterwards.
	mountPoint = null;
	unmount();
	//remount and recheck
	mount(true);
	// The file is looked up on a fresh remount, so the result comes from what is stored on the
	// media.
	mountPoint = this.getMountPoint();
	finiTest = new File (mountPoint.getAbsolutePath() + "/" + DVD_WRITE_CHECK_FILE);
	// A missing file means the cartridge is write protected. If the file is present, it is deleted
	// so the check leaves nothing behind on writable media. The result of that delete is not
	// checked.
	if (  !finiTest.exists() ) {
		writeProtected = true;
	} else {
		writeProtected = false;
		//if we happen to be write enabled then clean out test file from cartridge
		finiTest.delete();
	}
	
	//clean
	finiTest = null;
	mountPoint = null;
	unmount();
	Trace.trace(TRACE_MASKT, "<- MediaDevice.isDvdWriteProtected(): returns " + writeProtected);
	return writeProtected;
	
}
	
	/**
	 * Unmounts the device. The unmount is accomplished by running the configured unmount script.
	 *
	 * @throws MediaDeviceException is thrown if the operation fails due to an unexpected stimulus.
     * @exception MediaDeviceLockException is thrown if the media device lock is not valid.
	 */
	
	public void unmount() throws MediaDeviceException, MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.unmount()");
		// force finalization and garbage collection so that open handles on the mount point are released
		Trace.trace(TRACE_MASKD, "MediaDevice.unmount(): Performing finalization and garbage collection.");
		// These calls run before the lock check, so they happen even when the call then fails with
		// MediaDeviceLockException.
		System.runFinalization();
		System.gc();
		Trace.trace(TRACE_MASKD, "MediaDevice.unmount(): Finished finalization and garbage collection.");
		
	  	// Ensure the caller holds a valid lock on the media device.
	    if (! isLockValid())    {
	      	throw new MediaDeviceLockException("Operation attempted by task other than the device lock owner.",
	      			mediaDeviceIdentifier.getCurrentLockOwner() );
	    }
	    // The mounted state recorded by this instance decides whether the script runs. If the
	    // instance believes the device is unmounted, nothing is executed and the method returns
	    // normally.
	    if ( ! this.isMounted) {
	    	Trace.trace(TRACE_MASKF, "MediaDevice.unmount(): Media Services thinks this media device is not mounted.");
	    	Trace.trace(TRACE_MASKT, "<- MediaDevice.unmount()");
	    	return;
	    }
	    
		try {
			String[] unmountCmd = new String[3];
			unmountCmd[0] = mediaServicesParameters.getParm(UNMOUNTSCRIPT);
			unmountCmd[1] = this.mediaDeviceProperties.getMountPoint();
			unmountCmd[2] = mediaServicesParameters.getParm("media.log.dir") + mediaServicesParameters.getParm("media.log");
			Trace.trace(TRACE_MASKF, "MediaDevice.unmount(): unmountCmd[0] = " + unmountCmd[0]);
			Trace.trace(TRACE_MASKF, "MediaDevice.unmount(): unmountCmd[1] = " + unmountCmd[1]);
			Trace.trace(TRACE_MASKF, "MediaDevice.unmount(): unmountCmd[2] = " + unmountCmd[2]);
			int rc = RootProcess.executeProgram(unmountCmd);
			Trace.trace(TRACE_MASKF, "MediaDevice.unmount(): rc = " + rc);
			// A non-zero return code leaves isMounted true. The resulting IOException is caught
			// below and rethrown wrapped in a MediaDeviceException.
			if (rc != 0) {
				throw new IOException("the unmount operation failed." );
			} else {
				this.isMounted = false;
			}
		}catch (Exception exc) {
			MediaDeviceException mdexc = new MediaDeviceException(exc);
			Trace.trace(TRACE_MASKF, mdexc);
			new FrameworkLog(_logInfo, MEDIA_DEVICE_UNMOUNT_ERROR, mdexc).log();
			throw mdexc; 
		}
		Trace.trace(TRACE_MASKT, "<- MediaDevice.unmount()");
	} // unmount
 

	/**
	 * Unlocks this media device, unmounting it first if it is mounted.
	 */
	// This method must be synchronized so that no two callers can overlap their calls to it.
	public synchronized void unlock() throws MediaDeviceLockException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.unlock()");
		// Ensure the caller holds a valid lock on the media device.
	    if (isLockValid())    {
	    	try {
	    		if (isMounted()) {      		
	    			Trace.trace(TRACE_MASKF, "MediaDevice.unlock(): The media is currently mounted, unmounting.");
	    			unmount();
	    			Trace.trace(TRACE_MASKF, "MediaDevice.unlock(): The media has been successfully unmounted.");
	    		}

	    		Trace.trace(TRACE_MASKF, "MediaDevice.unlock(): Unlocking the " + mediaDeviceIdentifier.getDeviceName() + " that is currently locked by " + mediaDeviceIdentifier.getCurrentLockOwner() + ".");
	    		mediaDeviceIdentifier.unlock();	    		
	    		// Clear the media device properties.
	    		mediaDeviceProperties = null;
	    		Trace.trace(TRACE_MASKF, "MediaDevice.unlock(): The media device was successfully unlocked.");
	    	} catch ( Exception exc) {

	    		// The lock is released here as well, so an exception from isMounted(), unmount()
	    		// or the first unlock attempt never leaves the identifier locked.
	    		mediaDeviceIdentifier.unlock();
	    		mediaDeviceProperties = null;
	    		MediaDeviceLockException mdlexc = new MediaDeviceLockException(exc);
	    		Trace.trace(TRACE_MASKF, mdlexc);
	    		new FrameworkLog(_logInfo, MEDIA_DEVICE_UNLOCK_ERROR, mdlexc).log();
	    		throw mdlexc;
	    	}
	    	Trace.trace(TRACE_MASKT, "<- MediaDevice.unlock()");
	    	return;
	    }
	    // If the caller does not actually have a lock on the device, but calls unlock anyway, do nothing.
	    // These will occur with finalize.
	    Trace.trace(TRACE_MASKF, "MediaDevice.unlock(): The caller does not have a lock on the device and cannot unlock it.");
	    // Callers without a valid lock, including finalize() after an earlier unlock, get a quiet
	    // return instead of an exception.
	    return;

	}

	/**
	 * This is the finalize routine called by the Java garbage collector. 
	 * If the object is still holding a lock, it performs its
	 * unlock method.
	 */
	protected void finalize() {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.finalize()");
		try {
			// If unlock() already ran, the lock is invalid and unlock() simply returns, so
			// finalizing an instance that has been unlocked does no device work.
			this.unlock();

		} catch (Exception exc) {
			// Releasing the identifier lock again here covers any exception that escapes unlock(),
			// so a collected instance never keeps the device locked.
			mediaDeviceIdentifier.unlock();
			mediaDeviceProperties = null;
			Trace.trace(TRACE_MASKF, exc);

		}
		Trace.trace(TRACE_MASKT, "<- MediaDevice.finalize()");
	}
	
	private String getLinuxUser() throws MediaDeviceException {
		Trace.trace(TRACE_MASKT, "-> MediaDevice.getLinuxUser()");
		String user;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		Process whoProcess = null;
		
		try {
			// Only the first line of the whoami output is used. It is null if the command prints
			// nothing. mount() calls this once for the uid option and once for the last argument,
			// which starts a separate process each time.
			whoProcess = Runtime.getRuntime().exec(WHO_AM_I_COMMAND);
	        inputStreamReader = new InputStreamReader(whoProcess.getInputStream());
			bufferedReader = new BufferedReader(inputStreamReader);
			user = bufferedReader.readLine();
			Trace.trace(TRACE_MASKF, "MediaDevice.getLinuxUser(): user = " + user);
		} catch (IOException ioexc) {
			Trace.trace(TRACE_MASKF, ioexc);
			throw new MediaDeviceException(ioexc);
		} finally {
			try {
				// Closing the BufferedReader also closes the InputStreamReader it wraps, so only
				// the outer reader needs closing.
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException ioexc) {
				Trace.trace(TRACE_MASKF, ioexc);
			}
			if (whoProcess != null) {
				whoProcess.destroy();
			}
		}

		Trace.trace(TRACE_MASKT, "<- MediaDevice.getLinuxUser(): returns " + user);
		return user;
	}
	
}
