package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.HException;

/**
 * The path was cancelled while its caller waited for it.
 */
public class PathCancelledException extends HException {

    public PathCancelledException() {
        super("Path cancelled");
    }
}
