package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * This interface provides the error types that might occur in the Media Services
 * utility class.
 * 
 */
interface MediaServicesErrorIds
{

	/**
	 * The logInfo is the information that is logged on a trace entry.  It contains
	 * an ID for the class and the class name.
	 */
	public static final FrameworkClassLogInfo _logInfo =
		new FrameworkClassLogInfo((byte) 202, "MediaService");
	/**
	 * An temporary file cannot be created.
	 */
	public static final short MEDIA_SERVICES_TEMP_DIR_ERROR = 608;
	/**
	 * The list of devices for this device type cannot be determined.
	 */
	public static final short MEDIA_SERVICES_NO_DEVICES_ERROR = 609;
	/**
	 * The map of devices cannot be obtained.
	 */
	public static final short GET_HASHMAP_OF_DEVICES_ERROR = 610;
	/**
	 * An exception occurred.
	 */
	public static final short INSTANTIATE_HD_DEVICES_ERROR = 613;
	/**
	 * Information on a label cannot be obtained.
	 */
	public static final short MEDIA_GET_LABEL_ERROR = 616;
	/**
	 * The MD device information cannot be obtained.
	 */
	public static final short TOKENIZE_DF_ERROR = 617;
	/**
	 * The MD device information cannot be obtained.
	 */
	public static final short INVOKE_DF_ERROR = 618;
	/**
	 * A drive cannot be mounted.
	 */
	public static final short MEDIA_DEVICE_MOUNT_ERROR = 619;
	/**
	 * A drive cannot be unmounted.
	 */
	public static final short MEDIA_DEVICE_UNMOUNT_ERROR = 620;
	/**
	 * A drive cannot be unlocked.
	 */
	public static final short MEDIA_DEVICE_UNLOCK_ERROR = 621;
	/**
	 * Diskette presence cannot be determined.
	 */
	public static final short DISKETTE_IS_MEDIA_PRESENT_ERROR = 623;
	/**
	 * A diskette cannot be formatted.
	 */
	public static final short DISKETTE_FORMAT_ERROR = 624;
	/**
	 * CD or DVD presence cannot be determined.
	 */
	public static final short CD_DVD_IS_MEDIA_PRESENT_ERROR = 625;
	/**
	 * A CD or DVD cannot be ejected.
	 */
	public static final short CD_DVD_EJECT_ERROR = 626;
	/**
	 * A CD or DVD door cannot be locked.
	 */
	public static final short CD_DVD_DOOR_LOCK_CONTROL_ERROR = 627;
	/**
	 * A CD/DVDROM or DVDRAM drive cannot be formatted.
	 */
	public static final short CD_DVD_FORMAT_ERROR = 628;
	/**
	 * A broad error occurred in the Media Services utility class.
	 */
	public static final short MEDIA_SERVICES_UTIL_ERROR = 629;
	/**
	 * The mount media script returned the error code in the log message text.
	 */
	public static final short MEDIA_SERVICES_C_CODE_ERROR1 = 630;
	/**
	 * The device cannot be manipulated.
	 */
	public static final short MEDIA_SERVICES_C_CODE_ERROR2 = 631;
	/**
	 * A USB flash memory drive cannot be formatted.
	 */
	public static final short USB_FLASH_DRIVE_FORMAT_ERROR = 632;
	/**
	 * Cannot detect if USB Flash memory device is present.
	 */
	public static final short USB_FLASH_DRIVE_IS_PRESENT_ERROR = 633;
	/**
	 * The drive cannot be mounted.
	 * 
	 */
	public static final short MEDIA_DEVICE_MOUNT_ERROR_0 = 634;
	/**
	 * The drive cannot be mounted.
	 * 
	 */
	public static final short MEDIA_DEVICE_MOUNT_ERROR_1 = 635;
	/**
	 * The drive cannot be mounted.
	 * 
	 */
	public static final short MEDIA_DEVICE_MOUNT_ERROR_2 = 636;
	/**
	 * The drive cannot be mounted.
	 * 
	 */
	public static final short MEDIA_DEVICE_MOUNT_ERROR_3 = 637;
	/**
	 * The drive cannot be mounted.
	 * 
	 */
	public static final short MEDIA_DEVICE_MOUNT_ERROR_4 = 638;
	/** 
	 * The drive cannot be mounted.
	 * 
	 */
	public static final short MEDIA_DEVICE_MOUNT_ERROR_5 = 639;
}
