/*
 * Unchecked exception carrying an optional message or wrapped cause, with a public trace mask
 * constant for callers.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

public class WclProxyException extends RuntimeException {
    public static final String TRACE_MASK = "XPMWWPE";

    public WclProxyException() {
    }

    public WclProxyException(String msg) {
        super(msg);
    }

    public WclProxyException(Throwable throwable) {
        super(throwable);
    }
}
