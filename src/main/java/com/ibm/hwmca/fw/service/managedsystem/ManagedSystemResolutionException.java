package com.ibm.hwmca.fw.service.managedsystem;

import com.ibm.hwmca.fw.HException;

/**
 * No managed system is known for a machine type, model and serial.
 */
public class ManagedSystemResolutionException extends HException {

    public ManagedSystemResolutionException(String text) {
        super(text);
    }

    public ManagedSystemResolutionException(Exception e) {
        super(e);
    }
}
