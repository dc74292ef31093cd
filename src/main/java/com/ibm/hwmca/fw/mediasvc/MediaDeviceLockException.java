package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * <code>MediaDeviceLockException</code> is thrown when an attempt is made to access
 * a locked <code>MediaDeviceAgent</code>.
 * <p>
 * This exception type provides a method to access a <code>LocalizableText</code>
 * object for the current lock owner.
 */
public class MediaDeviceLockException extends MediaDeviceException
{
    
  /**
   * This is null when either public constructor is used. Only the package-private constructors,
   * reachable from inside com.ibm.hwmca.fw.mediasvc, can attach an owner.
   */
  private LocalizableText currentLockOwner;
  
  /**
   * Create a new <code>MediaDeviceLockException</code> with a given detail message.
   * 
   * @param errorMessage Detailed message about why the exception was thrown.
   */
  public MediaDeviceLockException(String errorMessage)
  { 
    super(errorMessage);
    currentLockOwner = null;
  }

  /**
   * Create a new <code>MediaDeviceLockException</code> that wraps another exception.
   *
   * @param inner Another <code>Throwable</code> to aggregate.
   */
  public MediaDeviceLockException(Throwable inner)
  {
    super(inner);
    currentLockOwner = null;
  }
  
  /**
   * Create a new <code>MediaDeviceLockException</code> with a given detail message and 
   * a <code>LocalizableText</code> for the current lock owner.
   * 
   * @param errorMessage Detailed message about why the exception was thrown.
   * @param lockOwner <code>LocalizableText</code> for the current lock owner.
   */
  MediaDeviceLockException (String errorMessage, LocalizableText lockOwner)
  { 
    super(errorMessage);
    // lockOwner is stored without a null check, so the owner can still be null with this
    // constructor.
    currentLockOwner = lockOwner;
  }

  /**
   * Create a new <code>MediaDeviceLockException</code> that wraps another exception
   * and a <code>LocalizableText</code> for the current lock owner.
   *
   * @param inner Another <code>Throwable</code> to aggregate.
   * @param lockOwner <code>LocalizableText</code> for the current lock owner.
   */
  MediaDeviceLockException (Throwable inner, LocalizableText lockOwner)
  {
    super(inner);
    currentLockOwner = lockOwner;
  }
  
  /**
   * Returns the current <code>LocalizableText</code> object for the owner of this Lock.
   * @return <code>LocalizableText</code> object for the owner of this Lock.
   */
  public LocalizableText getCurrentLockOwner()
  {
  	// Callers must allow for a null result, for the reasons given at the field.
  	return currentLockOwner;
  }
}
