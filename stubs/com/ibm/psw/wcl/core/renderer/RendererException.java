// Stand-in for the web component library's RendererException: a rendering or renderer set-up failure.
package com.ibm.psw.wcl.core.renderer;

import java.util.ArrayList;
import java.util.List;

public class RendererException extends Exception {
    private final Throwable exception;

    public RendererException(String message) {
        this(message, null);
    }

    public RendererException(String message, Throwable exception) {
        super(message, exception);
        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

    /** Several problems found at once, such as bad lines in the renderer definitions. */
    public static class EMultipleErrors extends RendererException {
        private final List messages = new ArrayList();

        public EMultipleErrors(String message) {
            super(message);
        }

        public void addMessage(String message) {
            messages.add(message);
        }

        public int getMessageCount() {
            return messages.size();
        }

        public String getMessage(int index) {
            return (String) messages.get(index);
        }
    }
}
