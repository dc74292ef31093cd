package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.HException;

/**
 * Exception to indicate that only the time zone needs to change.
 * 
 */
public class ChangeTimeZoneOnlyException extends HException{

    /**
     * Constructor for ChangeTimeZoneOnlyException.
     */
    public ChangeTimeZoneOnlyException(String string) {
        // service catches this and asks whether to set the time and reboot.
        super(string);
    }

    /**
     * Constructor for ChangeTimeZoneOnlyException.
     */
    public ChangeTimeZoneOnlyException(Throwable throwable) {
        super(throwable);
    }

}
