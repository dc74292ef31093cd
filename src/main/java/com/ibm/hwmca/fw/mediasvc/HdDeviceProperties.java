package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/** 
* This class knows how to set the properties of a hard drive device.
* It draws from the /etc/fstab file the device for the mount point.
*/
class HdDeviceProperties extends MediaDeviceProperties
{
    /**
     * Trace masks for this class: entry/exit tracing, first-level errors, and debug output.
     */
    private static final String TRACE_MASKT = "XMDAHDPT";  // Trace
    private static final String TRACE_MASKF = "XMDAHDPF";  // First Level
    private static final String TRACE_MASKD = "XMDAHDPD";  // Debug info
    
    // Package public methods

    /**
    * Constructor.
    */
    HdDeviceProperties(DeviceClassProperties dcp)
    { 
        super(dcp);
        Trace.trace(TRACE_MASKT, 
                    "<> HdDeviceProperties.HdDeviceProperties" + 
                    "(DeviceClassProperties = " + dcp + ")");
    }
    /**
    * Sets the mount point property of the device and sets the
    * other qualities of the hard drive properties as well.
    * @param mp value to assign to the mount point property
    */
    void setMountPoint(String mp) 
    { 
        Trace.trace(TRACE_MASKT, 
                    "-> HdDeviceProperties.setMountPoint" + 
                    "(mountPoint = " + mp + ")");
        // The mount point must be stored before setDeviceFile runs, because the fstab lookup
        // searches for it. If the lookup fails it is only traced, so the new mount point is kept
        // even when the device file is not updated.
        mountPoint = mp; 
        setDeviceName();
        try {
            setDeviceFile(null);
        } catch (MediaDeviceException exc) {
            Trace.trace(TRACE_MASKF, exc);
        }
        Trace.trace(TRACE_MASKT, "<- HdDeviceProperties.setMountPoint()");
    }

    /**
    * Sets the inherited deviceFile property.
    */
    void setDeviceFile(String deviceFileName) throws MediaDeviceException 
    { 
        // The argument is ignored; the device file always comes from /etc/fstab. If no line
        // matches, the device file keeps its old value, while the symlink is always cleared.
        Trace.trace(TRACE_MASKT, 
                    "-> HdDeviceProperties.setDeviceFile" + 
                    "(deviceFileName = " + deviceFileName + ")"); 
        deviceFileSymLink = null;
        FileReader tfr = null;
        BufferedReader tbr = null;
        try {
            String buffer = null;
            tfr = new FileReader(systemPath(FSTAB_FILE));
            tbr = new BufferedReader(tfr);
            while ((buffer = tbr.readLine()) != null) {
                // Matching is by substring, so the first non-comment line that contains the mount
                // point text anywhere is used.
                if (buffer.trim().startsWith("#")) {
                    continue;
                }
                if (buffer.indexOf(mountPoint) != -1) {
                    break; 
                } 
            } // while 
            if (buffer != null) {
                // The first field of an fstab line is the device. For example, "/dev/hda5 /mnt/dos
                // vfat defaults 0 0" gives "/dev/hda5".
                StringTokenizer st = new StringTokenizer(buffer);
                if (st.hasMoreTokens()) {  // just use the first entry
                    deviceFile = st.nextToken();
                } 
            } // if the mount point was found
            Trace.trace(TRACE_MASKF, 
                        "HdDeviceProperties.setDeviceFile(): deviceFile = " + 
                        deviceFile); 
        } catch (Exception exc) { 
            throw new MediaDeviceException(exc); 
        } finally {
            try {
                if (tbr != null) {
                    tbr.close();
                }
            } catch (IOException ioexc) { 
                Trace.trace(TRACE_MASKF, ioexc); 
            }
        }
        Trace.trace(TRACE_MASKT, "<- HdDeviceProperties.setDeviceFile()"); 
    }
}
