package com.ibm.hwmca.fw.connserv;

import com.ibm.hwmca.fw.HException;

/**
 * A communication path could not be allocated, opened or closed.
 */
public class ConnServException extends HException {

    public ConnServException(String text) {
        super(text);
    }
}
