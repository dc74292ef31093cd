package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.User;

/**
 * Thrown when the user id is known but disabled.
 */
public class DisabledUseridException extends HException {

    private transient User _user;

    public DisabledUseridException(User user) {
        super("The user id is disabled.");
        _user = user;
    }

    public User getUser() {
        return _user;
    }
}
