package com.ibm.hwmca.fw.service.system.util;

import com.ibm.hwmca.fw.HException;

/**
 * No implementation of the interface is configured for the kind of system, or it cannot be made.
 */
public class ServiceInterfacesException extends HException {

    public ServiceInterfacesException(String text) {
        super(text);
    }
}
