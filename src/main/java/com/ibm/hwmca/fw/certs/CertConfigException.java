package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.util.Trace;

/**
 * Configuration level exception for user certificates. Certain exceptions are 
 * configuration setup errors and not user recoverable and precludes further 
 * operation.
 */
class CertConfigException extends RuntimeException {
    
    private static final String TRACE_MASKD = "XCRTCCED";

    private static final String TRACE_MASKF = "XCRTCCEF";

    private static final String TRACE_MASKT = "XCRTCCET";

    /**
     * Constructor chaining to RuntimeException
     * 
     * @param exception The exception passed by the throwing code.
     */
    CertConfigException(Exception exception) {
        // This exception is unchecked, so it passes through methods without throws clauses. The
        // cause is kept for the stack trace.
        super(exception);
        Trace.trace(TRACE_MASKT, "<->CertConfigException(" + exception + ")");
    }

    /**
     * Construct an exception with a message and an initial exception.
     * 
     * @param message describing the exception
     * @param exception the exception that accompanies this.
     */
    CertConfigException(String message, Exception exception) {
        // The trace records both the message and the cause.
        super(message, exception);
        Trace.trace(TRACE_MASKT, "<->CertConfigException(" + message + ", " + exception + ")");
    }

    /**
     * For debugging only.
     * 
     * @param args
     */
    public static void main(String[] args) {
        // Each argument is preceded by a space, so {"a", "b"} becomes " a b" in the trace.
        StringBuffer argsLine = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            argsLine.append(' ');
            argsLine.append(args[i]);
        }

        Trace.trace(TRACE_MASKD, new StringBuffer().
                append("main() called with the following parameters :").
                append(argsLine.toString()).toString());
    }
}
