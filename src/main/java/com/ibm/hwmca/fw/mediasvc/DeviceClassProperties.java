package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.Trace;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 *  Each valid hardware type has an associated device class properties
 *  file with each valid key having a valid value. It is used to look up
 *  hardware-unique information, such as the device type, the supported
 *  media and file systems and whether the device is ejectable, lockable,
 *  formattable or read-only. It also keeps track of how many devices
 *  belong to the device class.
 */
class DeviceClassProperties {

    //-----------trace mask identifiers-----------
    private static final String TRACE_MASKT = "XMDADCPT";
    private static final String TRACE_MASKF = "XMDADCPF";
    private static final String TRACE_MASKD = "XMDADCPD";
    //------------------------------------------------------------
    //-------constants (use Trace.constants for trace mask keywords)---------
    //------------------------------------------------------------
    private static final String TRUE = "true";
    // file-unique property keys //
    private static final String DEVICE_TYPE                 = "device.type";
    private static final String DEVICE_MEDIA_EJECTABLE      = "device.media.ejectable";
    private static final String DEVICE_MEDIA_FORMATTABLE    = "device.media.formattable";
    private static final String DEVICE_DOOR_LOCKABLE        = "device.door.lockable";
    private static final String DEVICE_READONLY             = "device.readonly";
    private static final String DEVICE_MEDIA_SUPPORTED      = "device.media.supported";
    private static final String DEVICE_FILESYSTEMS          = "device.filesystems";
    private static final String DEVICE_LABEL_SCRIPT         = "device.label.script";
    private static final String DEVICE_MASS_WRITABLE        = "device.mass.writable";
    private static final String DEVICE_MASS_READONLY        = "device.mass.readonly";
    private static final String DEVICE_DOS_DRIVE            = "device.dos.drive";
    //------------------------------------------------------------
    //------------variable definitions (alphabetical)-------------
    //------------------------------------------------------------
    /* file-unique members */
    private String deviceType;
    private boolean ejectable;
    private boolean lockable;
    private boolean formattable;
    private boolean readOnly;
    private int[] mediaSupported;
    private int[] fileSystems;
    private String labelScript;
    private boolean massWritable;
    private boolean massReadOnly;
    private String dosDrive;
    /* session-unique members */
    private int numberOfDevices;

    /**
     * Class constructor<br><br>
     *
     * @param deviceClassPropertiesFileName File name including the absolute
     *      path of the device class properties file to be associated with
     *      the DeviceClassProperties object.
     * @exception Exception
     */
    DeviceClassProperties(String deviceClassPropertiesFileName) throws Exception {
        Trace.trace(TRACE_MASKT, "-> DeviceClassProperties.DeviceClassProperties"
            + "(deviceClassPropertiesFileName = " + deviceClassPropertiesFileName + ")");

        try {
            this.initializeProperties(deviceClassPropertiesFileName);
        }
        catch (Exception exc) {
            // The rethrow keeps only the message, so the caller loses the original exception type
            // and stack trace. The trace in initializeProperties still records the full exception.
            throw new Exception(exc.getMessage());
        }
        numberOfDevices = 0;
        Trace.trace(TRACE_MASKT, "<- DeviceClassProperties.DeviceClassProperties()");
    }

    /**
     * Increments the number of devices in this DeviceClassProperties object.
     */
    void incrementNumberOfDevices() {
        // The count is a plain int with no synchronization, so concurrent callers need their own
        // locking to keep it exact.
        Trace.trace(TRACE_MASKT, "-> DeviceClassProperties.incrementNumberOfDevices()");
        Trace.trace(TRACE_MASKF, "DeviceClassProperties.incrementNumberOfDevices(): "
            + "number of devices before incrementing = " + numberOfDevices);

        numberOfDevices++;

        Trace.trace(TRACE_MASKF, "DeviceClassProperties.incrementNumberOfDevices(): "
            + "number of devices after incrementing = " + numberOfDevices);
        Trace.trace(TRACE_MASKT, "<- DeviceClassProperties.incrementNumberOfDevices()");
    }

    /**
     * Decrements the number of devices in this DeviceClassProperties object.
     */
    void decrementNumberOfDevices() {
        Trace.trace(TRACE_MASKT, "-> DeviceClassProperties.decrementNumberOfDevices()");
        Trace.trace(TRACE_MASKF, "DeviceClassProperties.decrementNumberOfDevices(): "
            + "number of devices before decrementing = " + numberOfDevices);
        // There is no lower bound: decrementing at 0 gives -1, so each call must pair with an
        // earlier increment.
        numberOfDevices--;

        Trace.trace(TRACE_MASKF, "DeviceClassProperties.decrementNumberOfDevices(): "
            + "number of devices after decrementing = " + numberOfDevices);
        Trace.trace(TRACE_MASKT, "<- DeviceClassProperties.decrementNumberOfDevices()");
    }

    /**
     * Returns an item being an integer array of media types in this 
     * DeviceClassProperties object.
     *
     * @return int[] of media types supported by the device class
     *          corresponding to this DeviceClassProperties object.
     */
    int[] getMediaSupported() {

        // Returns the internal array itself, so a caller writing to it changes what
        // isMediaSupported sees.
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.getMediaSupported()");
        return mediaSupported;
    }

    /**
     * Returns an item being an integer array of file systems 
     * in this DeviceClassProperties object.
     *
     * @return int[] of supported file systems types in the device
     *          corresponding to this DeviceClassProperties object.
     */
    int[] getFileSystems() {
        // Returns the internal array itself, so caller writes change this object's state.
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.getFileSystems()");
        return fileSystems;
    }

    /**
     * Returns an item being the label script of the media type in this
     * DeviceClassProperties object.
     *
     * @return String label script corresponding to this DeviceClassProperties
     *          object.
     */
    String getLabelScript() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.getLabelScript(): returns "
            + labelScript);
        return labelScript;
    }

    /**
     * Returns an item being the dos drive letter of the media type in this
     * DeviceClassProperties object.
     *
     * @return String dos drive letter corresponding to this DeviceClassProperties
     *          object.
     */
    String getDosDrive() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.getDosDrive(): returns "
            + dosDrive);
        return dosDrive;
    }

    /**
     * Returns an item being the device type of this DeviceClassProperties 
     * object.
     *
     * @return String Device type of this DeviceClassProperties object.
     */
    String getDeviceType() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.getDeviceType(): returns "
            + deviceType);
        return deviceType;
    }

    /**
     * Returns an item being the number of devices in this 
     * DeviceClassProperties object.
     *
     * @return int Number of devices in this DeviceClassProperties object.
     */
    int getNumberOfDevices() {

        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.getNumberOfDevices(): "
            + "returns " + numberOfDevices);
        return numberOfDevices;
    }

    /**
     * Returns an item being 'true' if this DeviceClassProperties object is 
     * ejectable, 'false' if it is not ejectable.
     *
     * @return boolean True if the DeviceClassProperties object is 
     *          ejectable, false, if not ejectable.
     */
    boolean isEjectable() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.isEjectable(): returns " + ejectable);
        return ejectable;
    }

    /**
     * Returns an item being 'true' if this DeviceClassProperties object is 
     * lockable, 'false' if it is not lockable.
     *
     * @return boolean True if the DeviceClassProperties object is 
     *          Lockable, false, if not Lockable.
     */
    boolean isLockable() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.isLockable(): returns " + lockable);
        return lockable;
    }

    /**
     * Returns an item being 'true' if this DeviceClassProperties object is 
     * formattable, 'false' if it is not formattable.
     *
     * @return boolean True if the DeviceClassProperties object is 
     *          formattable, false, if not formattable.
     */
    boolean isFormattable() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.isFormattable(): returns " + formattable);
        return formattable;
    }

    /**
     * Returns an item being 'true' if this DeviceClassProperties object 
     * describes a read-only device, 'false' if it describes a write-capable
     * device.
     *
     * @return boolean True if the DeviceClassProperties object 
     *          describes a read-only device, false otherwise.
     */
    boolean isReadOnly() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.isReadOnly(): returns " + readOnly);
        return readOnly;
    }

    /**
     * Returns an item being 'true' if this DeviceClassProperties object
     * supports mass-writable media, 'false' if it does not.
     *
     * @return boolean True if the DeviceClassProperties object supports
     *          mass-writable media, false if it does not.
     */
    boolean isMassWritable() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.isMassWritable(): returns "
            + massWritable);
        return massWritable;
    }

    /**
     * Returns an item being 'true' if this DeviceClassProperties object
     * supports mass read-only media, 'false' if it does not.
     *
     * @return boolean True if the DeviceClassProperties object supports
     *          mass read-only media, false if it does not.
     */
    boolean isMassReadOnly() {
        Trace.trace(TRACE_MASKT, "<> DeviceClassProperties.isMassReadOnly(): returns "
            + massReadOnly);
        return massReadOnly;
    }

    /**
     * Determines if the specified media type is supported by the corresponding
     * device set.
     *
     * @param mediaType
     * @return Item being an instance of boolean that is set to true if
     *          the media type is supported by the corresponding device
     *          set, or false if it is not.
     */
    boolean isMediaSupported(int mediaType) {
        // Types 6 and 7 are answered only from the mass-writable and mass-read-only flags, never
        // from device.media.supported, so listing 6 or 7 in that key has no effect. Any other type
        // is found by a linear scan, and an empty list gives false.
        boolean mediaSupport;
        // special handling is needed for pseudo media types
        if (mediaType==MediaServices.MEDIA_WRITABLE_MASS) {
            Trace.trace(TRACE_MASKF, "DeviceClassProperties.isMediaSupported(): mediaType == 6");
            // the media type is mass writable, so check if this device set supports mass writable media
            if (this.isMassWritable()) {
                Trace.trace(TRACE_MASKF, "DeviceClassProperties.isMediaSupported(): device supports mass writable media.");
                mediaSupport = true;
            }
            else {
                Trace.trace(TRACE_MASKF, "DeviceClassProperties.isMediaSupported(): device does not support mass writable media.");
                mediaSupport = false;
            }
        }
        else if (mediaType==MediaServices.MEDIA_READONLY_MASS) {
            Trace.trace(TRACE_MASKF, "DeviceClassProperties.isMediaSupported(): mediaType == 7");
            // the media type is mass read-only, so check if this device set supports mass read-only media
            if (this.isMassReadOnly()) {
                Trace.trace(TRACE_MASKF, "DeviceClassProperties.isMediaSupported(): device supports mass read-only media.");
                mediaSupport = true;
            }
            else {
                Trace.trace(TRACE_MASKF, "DeviceClassProperties.isMediaSupported(): device does not support mass read-only media.");
                mediaSupport = false;
            }
        }
        // the media type is not a pseudo type, so check against the supported media types list obtained from the class properties file
        else {
            mediaSupport = false;
            for(int i = 0; i < mediaSupported.length; i++) {
                if (mediaType == mediaSupported[i]) {
                    Trace.trace(TRACE_MASKF, "DeviceClassProperties.isMediaSupported(): mediaType == " + mediaSupported[i]);
                    mediaSupport = true;
                    break;
                }
            }
        }
        return mediaSupport;
    }

    /**
     * Initialize the class properties from the device class properties file.
     *
     * @param deviceClassPropertiesFileName File name including the absolute
     *      path of the device class properties file to be associated with
     *      the DeviceClassProperties object.
     * @exception Exception
     */
    private void initializeProperties(String deviceClassPropertiesFileName)
        throws Exception {
        // Every boolean key and both list keys must be present. A missing key makes getProperty
        // return null, and the following equals call or StringTokenizer then throws
        // NullPointerException, which is reported as a load failure. device.type,
        // device.label.script and device.dos.drive may be absent and are then null.
        Trace.trace(TRACE_MASKT, "-> DeviceClassProperties"
            + ".initializeProperties(deviceClassPropertiesFileName = " + deviceClassPropertiesFileName + ")");

        FileInputStream deviceClassPropertiesFile = null;
        try {
            // open the device class properties file and extract the properties
            deviceClassPropertiesFile = new FileInputStream(deviceClassPropertiesFileName);
            Properties deviceClassProperties = new Properties();
            deviceClassProperties.load(deviceClassPropertiesFile);
            // Fields are assigned in order, so a failure on a later key leaves earlier fields
            // already set. The constructor then throws, so no caller receives the partly filled
            // object.
            deviceType      = deviceClassProperties.getProperty(DEVICE_TYPE);
            // Only the exact, case-sensitive value "true" sets a flag; "True" or "yes" read as
            // false. Properties.load keeps trailing whitespace, so "true " is false too.
            ejectable       = deviceClassProperties.getProperty(DEVICE_MEDIA_EJECTABLE).equals(TRUE);
            formattable     = deviceClassProperties.getProperty(DEVICE_MEDIA_FORMATTABLE).equals(TRUE);
            lockable        = deviceClassProperties.getProperty(DEVICE_DOOR_LOCKABLE).equals(TRUE);
            readOnly        = deviceClassProperties.getProperty(DEVICE_READONLY).equals(TRUE);
            mediaSupported  = parsedIntegerArray(deviceClassProperties.getProperty(DEVICE_MEDIA_SUPPORTED));
            fileSystems     = parsedIntegerArray(deviceClassProperties.getProperty(DEVICE_FILESYSTEMS));
            labelScript     = deviceClassProperties.getProperty(DEVICE_LABEL_SCRIPT);
            massWritable    = deviceClassProperties.getProperty(DEVICE_MASS_WRITABLE).equals(TRUE);
            massReadOnly    = deviceClassProperties.getProperty(DEVICE_MASS_READONLY).equals(TRUE);
            dosDrive        = deviceClassProperties.getProperty(DEVICE_DOS_DRIVE);
        } // try
        catch (Exception exc) {
            Trace.trace(TRACE_MASKF, exc);
            throw new Exception("caught error trying to instantiate properties: "
                + exc.getMessage());
        } // catch
        finally {
            try {
                // A close failure is only traced, so it cannot replace an exception already thrown
                // from the try block.
                if (deviceClassPropertiesFile != null)
                    deviceClassPropertiesFile.close();
            } // try
            catch(IOException ioexc) {
                // Don't worry about it.
                Trace.trace(TRACE_MASKF, ioexc);
            } // catch
        } // finally
        Trace.trace(TRACE_MASKT, "<- DeviceClassProperties.initializeProperties()");
    }

    /** For a whitespace separated values string list of integers, parse them
     *  out and convert to an integer array.
     */
    private int[] parsedIntegerArray(String csvIntArray) {
        Trace.trace(TRACE_MASKT, "-> DeviceClassProperties"
            + ".parsedIntegerArray(csvIntArray = " + csvIntArray + ")");
        // Values are split on whitespace only (space, tab, newline, carriage return, form feed).
        // "1 3 5" gives {1, 3, 5}, and an empty or blank string gives a zero-length array. "1,3"
        // throws NumberFormatException, and a null argument throws NullPointerException; both
        // surface as a load failure.
        StringTokenizer st = new StringTokenizer(csvIntArray);
        int stlength = st.countTokens();
        int[] array = new int[stlength];
        for (int i = 0; i < stlength; i++)
            array[i] = (new Integer(st.nextToken())).intValue();
        Trace.trace(TRACE_MASKT, "<- DeviceClassProperties.parsedIntegerArray()");
        return array;
    }
}  // class DeviceClassProperties
