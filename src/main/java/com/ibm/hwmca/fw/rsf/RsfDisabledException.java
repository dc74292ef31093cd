package com.ibm.hwmca.fw.rsf;

/**
 * Remote support (call home) is disabled on this console.
 */
public class RsfDisabledException extends RsfException {

    public RsfDisabledException() {
        super("Remote support is disabled.");
    }
}
