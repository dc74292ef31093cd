package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.HException;

/**
 * A path was asked to do something its current state does not allow.
 */
public class InvalidStateException extends HException {

    public InvalidStateException() {
        super("Invalid path state");
    }

    public InvalidStateException(PathState state, PathState expected) {
        super("Invalid path state " + state + ", expected " + expected);
    }
}
