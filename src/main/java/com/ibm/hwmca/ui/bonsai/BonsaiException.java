package com.ibm.hwmca.ui.bonsai;

/**
 * wui exception.
 */
public class BonsaiException extends Exception{ 
    /**
     * Create new instance of <code>BonsaiException</code>.
     *
     * @param reason short description of exception
     */
    public BonsaiException(String reason) {
        // Keeps the reason as the exception message; no cause is attached.
        super(reason);
    }

    /**
     * Create new instance of <code>BonsaiException</code>.
     *
     * @param thr exception's throwable
     */
    public BonsaiException(Throwable thr) {
        // Wraps the throwable as the cause; the cause's toString becomes this exception's message.
        super(thr);
    }
}
