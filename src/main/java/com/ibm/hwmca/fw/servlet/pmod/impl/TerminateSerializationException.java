package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

/**
 * Ends the serialization of a panel early; what was written so far stands.
 */
public class TerminateSerializationException extends PanelModelException {

    public TerminateSerializationException(String message) {
        super(message);
    }
}
