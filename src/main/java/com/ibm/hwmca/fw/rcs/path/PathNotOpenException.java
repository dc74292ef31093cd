package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.HException;

/**
 * The path, or the link under it, is not open.
 */
public class PathNotOpenException extends HException {

    public PathNotOpenException() {
        super("Path not open");
    }

    public PathNotOpenException(Throwable cause) {
        super(cause);
    }
}
