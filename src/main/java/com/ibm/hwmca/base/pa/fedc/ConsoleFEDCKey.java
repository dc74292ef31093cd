package com.ibm.hwmca.base.pa.fedc;

import com.ibm.hwmca.fw.pa.fedc.FEDCKey;

/**
 * The first-error data collection key of a console problem: its event class, event type,
 * reference code and extension.
 */
public class ConsoleFEDCKey extends FEDCKey {

    private String eventClass;
    private String eventType;
    private String refcode;
    private String extension;

    public ConsoleFEDCKey(String eventClass, String eventType, String refcode, String extension) {
        this.eventClass = eventClass;
        this.eventType = eventType;
        this.refcode = refcode;
        this.extension = extension;
    }

    public String getKeyString() {
        return eventClass + eventType + "_" + refcode + "_" + extension;
    }
}
