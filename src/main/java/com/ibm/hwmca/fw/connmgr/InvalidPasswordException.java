package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.HException;

/**
 * Thrown when a user name and password (or a context id) are not accepted.
 */
public class InvalidPasswordException extends HException {

    public InvalidPasswordException() {
        this("The user name or password is not valid.");
    }

    public InvalidPasswordException(String text) {
        super(text);
    }
}
