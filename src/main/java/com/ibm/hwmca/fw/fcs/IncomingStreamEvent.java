package com.ibm.hwmca.fw.fcs;

import java.io.InputStream;

/**
 * A stream that another machine sent on a connection of this one.
 */
public class IncomingStreamEvent {

    private String title;
    private InputStream stream;

    public IncomingStreamEvent(String title, InputStream stream) {
        this.title = title;
        this.stream = stream;
    }

    public String toString() {
        return "IncomingStreamEvent[" + title + ", " + stream + "]";
    }
}
