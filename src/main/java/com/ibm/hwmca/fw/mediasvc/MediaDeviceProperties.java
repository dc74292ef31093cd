package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * A MediaDeviceProperties object represents the data that fully defines a media device.
 *
 */
abstract class MediaDeviceProperties
  implements MediaServicesErrorIds, MediaServicesParameterKeys
{
  //Trace mask constants
  private static final String TRACE_MASKT = "XMDAMDPT";
  private static final String TRACE_MASKF = "XMDAMDPF";
  private static final String TRACE_MASKD = "XMDAMDPD";
  
  // contains static definitions of device class properties
  private DeviceClassProperties deviceClassProperties;

  //the device name, taken from the last element of the mount point
  private String deviceName;
  
  //a displayable name
  private LocalizableText displayableName;

  //a displayable description
  private LocalizableText displayableDescription;
  
  //true if the device is preferred, typically the first CD, HD, partition,
  //diskette, etc.
  private boolean preferred;

  //the mount point for this device whereever it is found, typically "/mnt/cd0"
  //or "/mnt/dvdram", etc.
  protected String mountPoint;

  //the location of the device on the file system. Where in /dev is the device
  //filesystem located. Typically /dev/cdrom, /dev/dvdram or /dev/hdc1
  protected String deviceFile;
  
  //the device file symbolic link
  protected String deviceFileSymLink;

  //contains the values of media services parameters
  MediaServicesParameters mediaServicesParameters;

  //the name of the script used to discover a device file
  protected final String DEVICE_FILE_SCRIPT = "media.device.file.script";

  //the file name for the file system table
  protected static final String FSTAB_FILE = "/etc/fstab";

  /**
   * The path of a system file or folder (such as the file system table or a mount point) as the
   * console reaches it: below the console data's system root ("sysroot").
   */
  static String systemPath(String path)
  {
    try
    {
      return com.ibm.hwmca.base.util.BaseFileControl.getFilePath("sysroot") + path.substring(1);
    }
    catch (com.ibm.hwmca.fw.HException exc)
    {
      Trace.trace(TRACE_MASKF, exc);
      return path;
    }
  }

  /**
   * MediaDeviceProperties constructor.
   *
   * @param deviceClassProperties information on device class (e.g. CDRomProperties).
   */
  MediaDeviceProperties (DeviceClassProperties deviceClassProperties)
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceProperties.MediaDeviceProperties(DeviceClassProperties = "+deviceClassProperties+")");
    
    this.deviceClassProperties = deviceClassProperties;
    // A device is not preferred until setPreferred(true) is called.
    this.preferred = false;
    // The parameters object is fetched once at construction and kept for the life of this object.
    mediaServicesParameters = MediaServicesParameters.getMediaServicesParameters();
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceProperties.MediaDeviceProperties()");
  }

	/**
	 * Gets the displayable device name.
	 * 
	 * @return LocalizableText which represents the displayable name.
	 */
	LocalizableText getDisplayableName ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getDisplayableName(): returns " + displayableName );
		// This is null until setDisplayableName has been called.
		return displayableName;
	}

	/**
	 *  Sets the displayable device name.
	 *
	 * @param name LocalizableText object.
	 */
	void setDisplayableName (LocalizableText name)
	{
		// name.toString() throws NullPointerException on null before the assignment, so the
		// displayable name can never be reset to null through this method.
		Trace.trace (TRACE_MASKT, "-> MediaDeviceProperties.setDisplayableName(displayableName = " + name.toString() + ")" );

		this.displayableName = name;
		
		Trace.trace (TRACE_MASKT, "<- MediaDeviceProperties.setDisplayableName()" );
	}

	/**
	 * Gets the displayable device description.
	 * 
	 * @return LocalizableText which represents the displayable description.
	 */
	LocalizableText getDisplayableDescription ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getDisplayableDescription(): returns " + displayableDescription );
		return displayableDescription;
	}

	/**
	 * Sets the displayable device description.
	 *
	 * @param description LocalizableText object.
	 */
	void setDisplayableDescription (LocalizableText description)
	{
		// As with the name, a null description throws here before the field changes.
		Trace.trace (TRACE_MASKT, "-> MediaDeviceProperties.setDisplayableDescription(displayableDescription = " + description.toString() + ")" );
		
		displayableDescription = description;

		Trace.trace (TRACE_MASKT, "<- MediaDeviceProperties.setDisplayableDescription()" );
	}

	/**
	 * Returns if this is the preferred device.
	 * 
	 * @return <code>true</code> if this is preferred device else <code>false</code>.
	 */
	boolean isPreferred ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.isPreferred(): returns " + preferred );
		return preferred;
	}

	/**
	 * Sets if this is the preferred device.
	 * @param isPreferred
	 */
	void setPreferred (boolean isPreferred)
	{
		Trace.trace (TRACE_MASKT, "-> MediaDeviceProperties.setPreferred(" + isPreferred + ")" );
		
		preferred = isPreferred;

    Trace.trace (TRACE_MASKT, "<- MediaDeviceProperties.setPreferred()" );
	}

	/**
	 * Gets the device name for the media device.
	 * 
	 * @return String which represents the device name.
	 */
	String getDeviceName ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getDeviceName(): returns " + deviceName );
		return this.deviceName;
	}

	/**
	 * Sets the device name for the media device from its mount point.
	 */
	void setDeviceName ()
	{
		// Takes the text after the last '/' in mountPoint, so "/mnt/cd0" gives "cd0". With no '/',
		// lastIndexOf returns -1 and the whole string is kept, while a trailing '/' gives an empty
		// name. setMountPoint must run first, since a null mountPoint throws NullPointerException.
		Trace.trace (TRACE_MASKT, "-> MediaDeviceProperties.setDeviceName()" );
		
		// the device name will be defined by the last '/' in the mount point
		deviceName = mountPoint.substring(mountPoint.lastIndexOf("/")+1);
		
		Trace.trace (TRACE_MASKT, "<- MediaDeviceProperties.setDeviceName()" );
	}

	/**
	 * Returns the mountPoint for device.
	 * 
	 * @return String which represents mounpoint for device.
	 */
	String getMountPoint ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getMountPoint(): returns " + mountPoint );
		// This is null until a subclass's setMountPoint has assigned it.
		return mountPoint;
	}

	/** 
	 * Sets the mountPoint for device.
	 * 
	 * @param mountPoint String object.
	 */
	abstract void setMountPoint (String mountPoint);

	/**
	 *  Returns the device-file for device.
	 * 
	 * @return String which represents device-file for device.
	 */
	String getDeviceFile ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getDeviceFile(): returns " + deviceFile );
		// This is null until a subclass's setDeviceFile has assigned it, and that setter may throw
		// MediaDeviceException.
		return deviceFile;
	}

	/** 
	 * Sets the device-file for device.
	 *
	 * @param deviceFile String object.
	 */
	abstract void setDeviceFile (String deviceFile) throws MediaDeviceException;

	/**
	 *  Returns the device-file symbolic link.
	 * 
	 * @return String which represents device-file symbolic link.
	 */
	String getDeviceFileSymLink ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getDeviceFileSymLink(): returns " + deviceFileSymLink );
		// This class has no setter for deviceFileSymLink, so only subclasses assign it. It is null
		// otherwise.
		return deviceFileSymLink;
	}

	/** 
	 * Returns an array of media types supported by device.
	 * 
	 * @return array of int media types.
	 */
	int[] getMediaSupported ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getMediaSupported()" );
		// Media types, file systems, scripts, drive letter, type and the capability flags below
		// all come from DeviceClassProperties, not from this instance's mount point or device
		// file.
		return this.deviceClassProperties.getMediaSupported();
	}

	/** 
	 * Returns an array of file systems supported by device.
	 * 
	 * @return array of int file systems.
	 */
	int[] getFileSystems ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.getFileSystems()" );
		return this.deviceClassProperties.getFileSystems();
	}

	/** 
	 * Returns the Volume label operation script.
	 *
	 * @return String which represents the Volume label operation script.
	 */
	String getLabelScript ()
	{
		Trace.trace (TRACE_MASKT, "-> MediaDeviceProperties.getLabelScript()" );
		
		String script = deviceClassProperties.getLabelScript();
		
		Trace.trace (TRACE_MASKT, "<- MediaDeviceProperties.getLabelScript(): returns " + script );
		
		return script;
	}

	/** 
	 * Returns the DOS drive letter for device.
	 * 
	 * @return String which represents DOS drive letter for device.
	 */
	String getDosDrive ()
	{
		Trace.trace (TRACE_MASKT, "-> MediaDeviceProperties.getDosDrive()" );
		
		String drive = deviceClassProperties.getDosDrive();
		
		Trace.trace (TRACE_MASKT, "<- MediaDeviceProperties.getDosDrive(): returns " + drive );
		
		return drive;
	}

	/** 
	 * Returns the device type (e.g. CDROM, HD, DISKETTE).
	 * 
	 * @return String which represents the device type of device.
	 */
	String getDeviceType ()
	{
		Trace.trace (TRACE_MASKT, "-> MediaDeviceProperties.getDeviceType()" );
		
		String deviceType = deviceClassProperties.getDeviceType();
		
		Trace.trace (TRACE_MASKT, "<- MediaDeviceProperties.getDeviceType(): returns " + deviceType );
		
		return deviceType;
	}

	/**
	 * Returns the ejectable status of device.
	 * 
	 * @return <code>true</code> if device is ejectable else <code>false</code>.
	 */
	boolean isEjectable ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.isEjectable(): returns " + deviceClassProperties.isEjectable() );
		return deviceClassProperties.isEjectable();
	}

	/**
	 * Returns the lockable status of device.
	 * 
	 * @return <code>true</code> if device is lockable else <code>false</code>.
	 */
	boolean isLockable ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.isLockable(): returns " + deviceClassProperties.isLockable() );
		
		return this.deviceClassProperties.isLockable();
	}

	/**
	 *  Returns the formattable status of device.
	 * 
	 * @return <code>true</code> if device is formattable, else <code>false</code>.
	 */
	boolean isFormattable ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.isFormattable(): returns " + deviceClassProperties.isFormattable() );
		return this.deviceClassProperties.isFormattable();
	}

	/**
	 * Returns the read-only status of device.
	 * 
	 * @return <code>true</code> if device is read-only, else <code>false</code>.
	 */
	boolean isReadOnly ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.isReadOnly(): returns " + this.deviceClassProperties.isReadOnly() );
		
		return this.deviceClassProperties.isReadOnly();
	}

	/**
	 * Returns the mass writable status of this device.
	 * 
	 * @return <code>true</code> if device is mass writable, else <code>false</code>.
	 */
	boolean isMassWritable ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.isMassWritable(): returns " + deviceClassProperties.isMassWritable() );
		
		return this.deviceClassProperties.isMassWritable();
	}

	/**
	 * Returns the mass read-only status of this device.
	 * 
	 * @return <code>true</code> if device is mass read-only, else <code>false</code>.
	 */
	boolean isMassReadOnly ()
	{
		Trace.trace (TRACE_MASKT, "<> MediaDeviceProperties.isMassReadOnly(): returns " + this.deviceClassProperties.isMassReadOnly() );
		
		return this.deviceClassProperties.isMassReadOnly();
	}

  /** 
   * Returns boolean to indicate whether media type of the media device (<i>set by constructor invocation</i>) is supported.  
   * @param  mediaType  indicator of the media type that can be processed by this media device
   * @return <code>true</code> if the media type is suported, otherwise <code>false</code>.
   */
  boolean isMediaSupported (int mediaType)
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceProperties.isMediaSupported(mediaType = " + mediaType + ")");
    
    // The answer depends only on the device class given to the constructor, so two devices of the
    // same class properties object answer alike.
    boolean result = this.deviceClassProperties.isMediaSupported (mediaType);
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceProperties.isMediaSupported(): returns " + result);
    
    return result;
  }
	
}
