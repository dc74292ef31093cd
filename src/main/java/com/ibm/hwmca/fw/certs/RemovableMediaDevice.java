package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * This class represents a removable media device.
 *
 *
 */
class RemovableMediaDevice implements Serializable {
    private LocalizableText displayableDescription;
    private String deviceName;

    private static final String TRACE_MASKT = "XCRTRMDT";
    private static final String TRACE_MASKD = "XCRTRMDD";
    private static final String TRACE_MASKF = "XCRTRMDF";


    /**
     * Constructs an instance of RemovableMediaDevice.
     *
     * @param displayableDescription the text to be displayed to the user.
     * @param deviceName the real name of the device to pass to
     *        the <em>taskletName</em> that is to handle the event.
     *
     */
    RemovableMediaDevice(
        LocalizableText displayableDescription,
        String deviceName) {

        // Both values are stored as given, with no null check. RemovableMediaChoiceBean shows the
        // description's text and passes the device name to the handling tasklet.
        this.displayableDescription = displayableDescription;
        this.deviceName = deviceName;

        Trace.trace(TRACE_MASKT, "<->RemovableMediaDevice(" + displayableDescription + ", " + deviceName + ")");

    }


    /**
     * Does nothing.
     *
     * @param arg ignored.
     */
    public static void main(String[] arg) {

    }


    /**
     * @return returns the displayable description of the device.
     */
    LocalizableText getDisplayableDescription() {
        return displayableDescription;
    }


    /**
     * @return returns the real device name of the device.
     */
    String getDeviceName() {
        return deviceName;
    }


}
