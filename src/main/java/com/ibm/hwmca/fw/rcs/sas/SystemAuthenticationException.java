package com.ibm.hwmca.fw.rcs.sas;

import com.ibm.hwmca.fw.HException;

/**
 * The system authentication server refused the system's credentials.
 */
public class SystemAuthenticationException extends HException {

    public SystemAuthenticationException(String text) {
        super(text);
    }
}
