// Stand-in for the web component library's TriggerException: a trigger failed while it was handled.
package com.ibm.psw.wcl.core.trigger;

public class TriggerException extends Exception {
    private final Throwable nested;

    public TriggerException(String message, Throwable nested) {
        super(message, nested);
        this.nested = nested;
    }

    public Throwable getNestedException() {
        return nested;
    }
}
