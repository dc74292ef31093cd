package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.HException;

/**
 * Carries one of the type codes 0..12 below plus a flag telling whether the user has already seen
 * the error.
 */
public class MediaServicesUtilException extends HException {
	/**
	 * Media services failed.
	 */
	public static final int MEDIA_SERVICES_FAILED = 0;
	/**
	 * Invalid media type.
	 */
	public static final int INVALID_MEDIA_TYPE = 1;
	/**
	 * Null media device.
	 */
	public static final int NULL_MEDIA_DEVICE = 2;
	/**
	 * Media device error.
	 */
	public static final int MEDIA_DEVICE_ERROR = 3;
	/**
	 * Media device locked.
	 */
	public static final int MEDIA_DEVICE_LOCKED = 4;
	/**
	 * Media device not released.
	 */
	public static final int MEDIA_DEVICE_NOT_RELEASED = 5;
	/**
	 * Media label missing.
	 */
	public static final int MEDIA_LABEL_MISSING = 6;
	/**
	 * Media label incorrect.
	 */
	public static final int MEDIA_LABEL_INCORRECT = 7;
	/**
	 * Media missing.
	 */
	public static final int MEDIA_MISSING = 8;
	/**
	 * Media write protected.
	 */
	public static final int MEDIA_WRITE_PROTECTED = 9;
	/**
	 * Media invalid file system.
	 */
	public static final int MEDIA_INVALID_FILESYSTEM = 10;
	/**
	 * User canceled media services.
	 */
	public static final int USER_CANCELED_MEDIA_SERVICES = 11;
	/**
	 * Illegal argument.
	 */
	public static final int ILLEGAL_ARGUMENT_ERROR = 12;
	
	/**
	 * Stays 0, which is MEDIA_SERVICES_FAILED, when a constructor without a type is used.
	 */
	private int errorType;
	/**
	 * Stays false unless given explicitly, so callers treat the error as not yet shown.
	 */
	private boolean errorDisplayed;
	
	/**
	 * This object signals a media services error has occurred.
	 * Used when exception is necessary for media services.
	 * 
	 */
	public MediaServicesUtilException(String errorBundle) {
		super(errorBundle);
	}
	
	public MediaServicesUtilException(Throwable exc) {
		super(exc);
	}
	
	/**
	 * This object signals a media services error has occurred.
	 * Used when an exception is needed to get to the GUI so a different
	 * error can be shown or when the cause of the error is needed further
	 * up the calling sequence.
	 */
	public MediaServicesUtilException(String errorBundle, int type) {
		super(errorBundle);
		// Any int is stored as given. The value is not checked against the constants above.
		this.errorType = type;
	}

	public MediaServicesUtilException(Throwable exc, int type) {
		super(exc);
		this.errorType = type;
	}
	
	/**
	 * This object signals a media services error has occurred.
	 * Used when an exception is needed to get to the GUI so a different
	 * error can be shown or when the cause of the error is needed further
	 * up the calling sequence.
	 * Also records whether the error has already been displayed.
	 */
	public MediaServicesUtilException(String errorBundle, int type, boolean errorDisplayed) {
		super(errorBundle);
		this.errorType = type;
		this.errorDisplayed = errorDisplayed;
	}

	public MediaServicesUtilException(Throwable exc, int type, boolean errorDisplayed) {
		super(exc);
		this.errorType = type;
		this.errorDisplayed = errorDisplayed;
	}
	
	/**
	 * Lets the caller know what type of error has occurred.
	 */
	public int getErrorType() {
		return(this.errorType);
	}
	
	/**
	 * Lets the caller know if the cause of the error has been displayed already.
	 */
	public boolean isErrorDisplayed() {
		return(this.errorDisplayed);
	}

}
