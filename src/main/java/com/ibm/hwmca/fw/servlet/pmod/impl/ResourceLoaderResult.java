package com.ibm.hwmca.fw.servlet.pmod.impl;

import java.io.InputStream;

/**
 * A resource found by a loader: the name it was found under and the stream onto it.
 */
public class ResourceLoaderResult {

    private final String source;
    private final InputStream stream;

    public ResourceLoaderResult(String source, InputStream stream) {
        this.source = source;
        this.stream = stream;
    }

    public String getSource() {
        return source;
    }

    public InputStream getStream() {
        return stream;
    }
}
