package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * A MediaDeviceIdentifier object represents a data that fully identifies a media device.
 * A MediaDeviceIdentifier object may be used to directly access a <code>MediaDeviceAgent</code>
 * object.
 * <p>
 * In Media Services, a media device is a physical device that may or may not be present in
 * the system.  When a media device is present, its characteristics can be interrogated and
 * it can be locked and unlocked. Only one lock may exist for a device.
 * <p>
 * Media Services creates a MediaDeviceIdentifier for each media device that it sees.
 *
 * @see     com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException
 */
public class MediaDeviceIdentifier
{

  //Trace mask constants
  private static final String TRACE_MASKT = "XMDAMDIT";
  private static final String TRACE_MASKF = "XMDAMDIF";
  private static final String TRACE_MASKD = "XMDAMDID";

  //A MediaDeviceProperties object
  private MediaDeviceProperties mediaDeviceProperties;

  //A DeviceLock object for this device
  private DeviceLock deviceLock;
  
  //A LocalizableText for the current owner of this device
  private LocalizableText currentLockOwner;

  /*
   * Device type for diskette device
   */
  public static final String DEVICE_DISKETTE = "DD";

  /*
   * Device type for CD device
   */
  public static final String DEVICE_CDROM = "CD";

  /*
   * Device type for DVD RAM device
   */
  public static final String DEVICE_DVDRAM = "DV";

  /*
   * Device type for HD partition
   */
  public static final String DEVICE_HDPARTITION = "HD";

  /**
   * MediaDeviceIdentifier constructor.
   *
   * @param mdp the <code>MediaDeviceProperties</code> of this media device.
   */
  MediaDeviceIdentifier (MediaDeviceProperties mdp)
  {
    // Every query below passes through mdp without a null check, so mdp must not be null or those
    // calls throw NullPointerException. The trace itself prints "null" for a null argument.
    Trace.trace(TRACE_MASKT, 
      "-> MediaDeviceIdentifier.MediaDeviceIdentifier(MediaDeviceProperties = "+mdp+")");

    mediaDeviceProperties = mdp;
    // Each identifier owns its own DeviceLock, so lock state and lock listeners belong to one
    // device and are not shared with other devices.
    deviceLock = new DeviceLock();
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.MediaDeviceIdentifier()");
  }

  /**
   * Asserts an exclusive lock on this media device.
   */
  void lock ()
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.lock()");

    // Only the lock flag is set here. The owner is recorded separately through
    // setCurrentLockOwner, so between the two calls the device reads as locked with a null owner.
    deviceLock.setLock(true);
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.lock()");
  }

  /**
   * Removes the exclusive lock on this media device.
   */
  void unlock ()
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.unlock()");

    deviceLock.setLock(false);
    // Clearing the owner keeps getCurrentLockOwner in step with the lock, so it returns null once
    // the device is unlocked.
    currentLockOwner = null;
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.unlock()");
  }
  
  /**
   * Tests the status of the exclusive lock on this media device.
   * 
   * @return <code>true</code> if an exclusive lock exists for this media device, 
   * otherwise <code>false</code>.
   */
  public boolean isLocked ()
  {
    Trace.trace(TRACE_MASKT, 
      "<> MediaDeviceIdentifier.isLocked(): returns " + deviceLock.getLock());
    return deviceLock.getLock();
  }

  /**
   * Gets this media device's <code>MediaDeviceProperties</code> object.
   * 
   * returns This media device's <code>MediaDeviceProperties</code>.
   */
  MediaDeviceProperties getMediaDeviceProperties()
  {
    Trace.trace(TRACE_MASKT, "<> MediaDeviceIdentifier.getMediaDeviceProperties()");
    return mediaDeviceProperties;
  }

  /**
   * Sets the LocalizableText for the current owner of this device
   * lock.
   * 
   * param lockOwner LocalizableText for the current lock owner.
   */
  void setCurrentLockOwner (LocalizableText lockOwner)
  {
    // lockOwner.toString() throws NullPointerException on null before the field is assigned, so a
    // null owner cannot be set here. Use unlock() to clear it.
    Trace.trace(TRACE_MASKT, 
      "-> MediaDeviceIdentifier.setCurrentLockOwner(" + lockOwner.toString() + ")");

    currentLockOwner = lockOwner;
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.setCurrentLockOwner()");
  }

  /**
   * Returns an array of the media types supported by this device.
   * @return An array of supported media types
   * 
   * @see com.ibm.hwmca.fw.mediasvc.DeviceClassProperties
   */
  public int[] getSupportedMediaTypes ()
  {
    Trace.trace(TRACE_MASKT, "<> MediaDeviceIdentifier.getSupportedMediaTypes()");
    // The array comes from the device class properties, not from per-device state held by this
    // identifier.
    return mediaDeviceProperties.getMediaSupported();
  }

  /**
   * Gets the current lock owner.
   * @return A LocalizableText representing the current lock owner an null if there is
   * a null current lock owner.
   */
  public LocalizableText getCurrentLockOwner ()
  {
  	// This is null while unlocked or before an owner is set, and the concatenation prints it as
  	// "null".
  	Trace.trace(TRACE_MASKT, 
      "<> MediaDeviceIdentifier.getCurrentLockOwner(): returns " + currentLockOwner );
    return currentLockOwner;
  }

  /**
   * Returns the LocalizableText object of this device's displayable name.
   * @return LocalizableText which represents this device's displayable name.
   */
  public LocalizableText getDisplayableDeviceName ()
  {
    Trace.trace(TRACE_MASKT, "<> MediaDeviceIdentifier.getDisplayableDeviceName(): returns "+mediaDeviceProperties.getDisplayableName());
    return mediaDeviceProperties.getDisplayableName();
  }

  /**
   * Returns the LocalizableText object of this device description.
   * @return LocalizableText which represents this device description.
   */
  public LocalizableText getDisplayableDeviceDescription ()
  {
    Trace.trace(TRACE_MASKT, "<> MediaDeviceIdentifier.getDisplayableDeviceDescription(): returns "+mediaDeviceProperties.getDisplayableDescription());
    return mediaDeviceProperties.getDisplayableDescription();
  }

  /**
   * Gets the device name for this media device.
   * @return  Device name
   */
  public String getDeviceName ()
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.getDeviceName()");

    /*
     * initialize result
     */
    String result = mediaDeviceProperties.getDeviceName();

    // deviceName stays null until MediaDeviceProperties.setDeviceName has run, and that in turn
    // needs the mount point set first.
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.getDeviceName(): returns "+result);

    return result;  //possibly still null!
  }

  /**
   * Returns a String representing the type of device this MediaDeviceIdentifier represents.
   * @return  device type, "CD", "HD", etc.
   */
  public String getDeviceType ()
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.getDeviceType()");

    // Compare the result against the DEVICE_* constants above, for example "CD" for DEVICE_CDROM.
    String result = mediaDeviceProperties.getDeviceType();

    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.getDeviceType(): returns "+result);
    return result;
  }

  /** 
   * Returns boolean to indicate whether media type of the media device (<i>set by constructor invocation</i>) is supported.  
   * @param  mediaType  indicator of the media type that can be processed by this media device
   * @return <code>true</code> if the media type is suported, otherwise <code>false</code>.
   * 
   * @see com.ibm.hwmca.fw.mediasvc.DeviceClassProperties
   */
  boolean isMediaSupported (int mediaType)
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.isMediaSupported(mediaType= " + mediaType + ")");
    
    boolean result = mediaDeviceProperties.isMediaSupported (mediaType);
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.isMediaSupported(): returns " + result);
    
    return result;
  }
  
  /**
   * Returns boolean to indicate whether the media device is preferred.
   * @return <code>true</code> if the mediadevice is preferred, otherwise <code>false</code>.
   */
  boolean isPreferred ()
  {
  	Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.isPreferred()");

    boolean result = mediaDeviceProperties.isPreferred();

    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.isPreferred(): returns "+result);
    return result;
  }

  /**
   * Adds the specified <code>MediaDeviceLockListener</code>.
   * @param  listener <code>MediaDeviceLockListener</code> to be added
   */
  public void addDeviceLockListener (MediaDeviceLockListener listener)
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.addDeviceLockListener(MediaDeviceLockListener = " + listener + ")");

    // The listener is attached to this device's own DeviceLock, so it only hears about this
    // device.
    deviceLock.addDeviceLockListener (listener);

    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.addDeviceLockListener()");
  }

  /**
   * Removes the specified <code>MediaDeviceLockListener</code>.
   * @param  listener <code>MediaDeviceLockListener</code> to be removed
   */
  public void removeDeviceLockListener (MediaDeviceLockListener listener)
  {
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.removeDeviceLockListener(MediaDeviceLockListener = " + listener + ")");

    deviceLock.removeDeviceLockListener (listener);
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.removeDeviceLockListener()");
  }

  /**
   * Notifies the <code>MediaDeviceLockListener</code> that a lock request is pending.
   */
  void notifyListenersOfLockRequest()
  {
    // Only listeners registered on this device's DeviceLock through addDeviceLockListener receive
    // the pending-request code.
    Trace.trace(TRACE_MASKT, "-> MediaDeviceIdentifier.notifyListenersOfLockRequest()");

    // 3 signals a pending lock request
    deviceLock.notifyListeners (3);
    
    Trace.trace(TRACE_MASKT, "<- MediaDeviceIdentifier.notifyListenersOfLockRequest()");
  }
}
