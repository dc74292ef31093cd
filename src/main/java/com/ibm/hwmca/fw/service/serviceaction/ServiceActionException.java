package com.ibm.hwmca.fw.service.serviceaction;

import com.ibm.hwmca.fw.HException;

/**
 * A service action could not be made or could not run to its end.
 */
public class ServiceActionException extends HException {

    public ServiceActionException(String text) {
        super(text);
    }

    public ServiceActionException(Exception e) {
        super(e);
    }
}
