package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Provides support for device strings for various user locales.
 * 
 */
class MediaServicesResourceBundle extends CommonResourceBundle {

	private static final String TRACE_MASKT = "XMDARSBT";
	private static final String TRACE_MASKF = "XMDARSBF";
	private static final String TRACE_MASKD = "XMDARSBD";

	//This follows the ResourceBundle naming guidelines. It is the path
	// under the classpath to the bundle of resources. If the bundle
	// is at the same level as as the package that will use it then
	// only the bundle file name needs to be coded
	static final String MEDIA_SERVICES_PATH = "com/ibm/hwmca/fw/mediasvc/"; //$NON-NLS-1$

	/**
	 * Slash-separated base name under the classpath: "com/ibm/hwmca/fw/mediasvc/res/mediares".
	 */
	static final String MEDIA_SERVICES_BUNDLE =
		MEDIA_SERVICES_PATH + "res/mediares"; //$NON-NLS-1$

	// Device types
	static final String DEVICE_DVDRAM_DRIVE = "media.device.dvdram"; //$NON-NLS-1$
	/**
	 * These device type keys are separate from the resource keys below. A USB drive's title and
	 * name keys reuse the "media.device.usbmem" prefix but are different keys.
	 */
	static final String DEVICE_CDROM_DRIVE = "media.device.cdrom"; //$NON-NLS-1$
	static final String DEVICE_DISKETTE_DRIVE = "media.device.diskette"; //$NON-NLS-1$
	static final String DEVICE_HARD_DRIVE = "media.device.hd"; //$NON-NLS-1$
	static final String USB_FLASH_MEMORY_DRIVE = "media.device.usbmem"; //$NON-NLS-1$

	// Keys into resourcebundle
	static final String RESOURCE_MEDIA_DVDRAM_TITLE = "media.dvdram.title"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_DVDRAM_NAME = "media.dvdram.name"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_CDROM_TITLE = "media.cd.title"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_CDROM_NAME = "media.cd.name"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_DISKETTE_TITLE = "media.diskette.title"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_DISKETTE_NAME = "media.diskette.name"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_HDPARTITION_TITLE = "media.hd.title"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_HDPARTITION_NAME = "media.hd.name"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_WRITABLE_MASS_TITLE =
		"media.mass.w.title"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_WRITABLE_MASS_NAME =
		"media.mass.w.name"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_READONLY_MASS_TITLE =
		"media.mass.r.title"; //$NON-NLS-1$
	static final String RESOURCE_MEDIA_READONLY_MASS_NAME =
		"media.mass.r.name"; //$NON-NLS-1$
	
	static final String USB_FLASH_MEMORY_DRIVE_TITLE =
		"media.device.usbmem.title"; //$NON-NLS-1$
	static final String USB_FLASH_MEMORY_DRIVE_NAME =
		"media.device.usbmem.name"; //$NON-NLS-1$


	/**
	 * This method gets the resource bundle for this class.
	 * 
	 * @return	The string that represents the resource bundle for this class.
	 */
	public static String getBundleName() {
		// Returns only the bundle's base name. The lookup of strings for a locale happens in the
		// callers.
		Trace.trace(TRACE_MASKT,
				"<> MediaServicesResourceBundle.getBundleName()");
		return MEDIA_SERVICES_BUNDLE; //$NON-NLS-1$
	}

	/**
	 *  Caches the indirect numbers zero, one.. ten
	 */
	private static final String[] NUMBER_OF_DEVICES = new String[] {
		"media.zero", //$NON-NLS-1$
		"media.one", //$NON-NLS-1$
		"media.two", //$NON-NLS-1$
		"media.three", //$NON-NLS-1$
		"media.four", //$NON-NLS-1$
		"media.five", //$NON-NLS-1$
		"media.six", //$NON-NLS-1$
		"media.seven", //$NON-NLS-1$
		"media.eight", //$NON-NLS-1$
		"media.nine", //$NON-NLS-1$
		"media.ten" //$NON-NLS-1$	
	};

	/**
	 * Returns the resource key for a number of devices, which is translated into a user's
	 * locale assuming an accurate device number is sent into the routine.
	 * 
	 * @param deviceNumber
	 *          number of devices
	 * @return String resource key for the number of devices
	 * @throws IllegalArgumentException
	 *           When a device count is presented that is not between zero and ten
	 */
	static String NumberOfDevices(int deviceNumber) throws IllegalArgumentException {
		Trace.trace(TRACE_MASKT, new StringBuffer().append(
			"-> MediaServicesResourceBundle.NumberOfDevices(").append(
			deviceNumber).append(")").toString());
		// The accepted range 0..10 matches the eleven keys in NUMBER_OF_DEVICES. For example, 3
		// returns "media.three", while -1 or 11 throws before the array is indexed.
		if (deviceNumber < 0 || deviceNumber > 10) { //$NON-NLS-1$
			throw new IllegalArgumentException();
		}
		Trace.trace(TRACE_MASKT,
			"<- MediaServicesResourceBundle.NumberOfDevices()");
		// The count itself is the index, so the keys must stay in ascending order starting at
		// zero.
		return NUMBER_OF_DEVICES[deviceNumber];
	}
}
