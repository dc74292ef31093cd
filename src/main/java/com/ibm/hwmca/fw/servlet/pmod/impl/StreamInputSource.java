package com.ibm.hwmca.fw.servlet.pmod.impl;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Markup read from a stream the caller opened, such as a file given to the panel compiler.
 */
public class StreamInputSource implements PanelModelInputSource {

    private final BufferedInputStream stream;

    public StreamInputSource(BufferedInputStream stream) {
        this.stream = stream;
    }

    public InputStream getInputStream() {
        return stream;
    }

    public String getStrata() {
        return "Strata:nativePanel";
    }

    public String getSource() {
        return "stream";
    }
}
