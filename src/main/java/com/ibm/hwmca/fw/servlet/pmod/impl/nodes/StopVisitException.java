package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

/**
 * Thrown by a visitor to skip the rest of the branch it is visiting.
 */
public class StopVisitException extends PanelModelException {

    public StopVisitException(String message) {
        super(message);
    }
}
