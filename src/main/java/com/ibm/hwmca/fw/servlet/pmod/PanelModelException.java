package com.ibm.hwmca.fw.servlet.pmod;

/**
 * Raised when a panel model can not be read, parsed, set up or serialized.
 */
public class PanelModelException extends Exception {

    public PanelModelException(String message) {
        super(message);
    }

    /**
     * Wraps the exception that stopped the panel model; its message becomes this one's.
     */
    public PanelModelException(Exception cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
