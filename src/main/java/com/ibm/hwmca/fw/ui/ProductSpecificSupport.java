package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.managed.Status;

// This class is a placeholder class for product specific support in UIObjectsWriter

class ProductSpecificSupport {
    // Determines if a status change should be processed as product specific.
    
    boolean statusChanged(Status status, UIObjectsWriter writer) {
        // default: no change is reported.
        return false;
    }

    /**
     * Falls back to the status class name, so a null status throws.
     */
    String getStatusAsString (Status status) {
        // default: the class name of the status
        return status.getClass().getName();
    }
}
