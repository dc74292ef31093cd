package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;

/**
 * Thrown when a connection group that is already closed is used.
 */
public class GroupClosedException extends HException {

    public GroupClosedException(ConnectionGroup group) {
        super("The connection group is closed:  " + group);
    }
}
