package com.ibm.hwmca.fw.servlet.pmod.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * One stream read from a stack of streams: the stream pushed last is read first, and each is
 * closed once it is read to its end. The panel model pushes the closing markup first, then the
 * document, then the opening markup, so the document comes out wrapped.
 */
public class StackedInputStream extends InputStream {

    private final LinkedList stack = new LinkedList();

    public void push(InputStream stream) {
        stack.addFirst(stream);
    }

    public int read() throws IOException {
        while (!stack.isEmpty()) {
            int c = ((InputStream) stack.getFirst()).read();
            if (c != -1)
                return c;
            ((InputStream) stack.removeFirst()).close();
        }
        return -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        while (!stack.isEmpty()) {
            int n = ((InputStream) stack.getFirst()).read(b, off, len);
            if (n > 0)
                return n;
            if (n == -1)
                ((InputStream) stack.removeFirst()).close();
        }
        return -1;
    }

    public void close() throws IOException {
        while (!stack.isEmpty())
            ((InputStream) stack.removeFirst()).close();
    }
}
