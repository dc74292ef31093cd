package com.ibm.hwmca.fw.servlet.pmod.impl.parser;

import java.io.IOException;

/**
 * The characters a {@link ModelParser} reads, with their position for messages. The first
 * characters may have been added by the panel model in front of the document; positions are
 * given relative to the document itself.
 */
public abstract class ModelParserSource {

    /** The next character, or -1 at the end. */
    public abstract int read() throws IOException;

    /** The line, from 1, of the character read last, in the document. */
    public abstract int getLine();

    /** The column, from 1, of the character read last. */
    public abstract int getColumn();

    /** Whether the character read last was added in front of the document by the panel model. */
    public abstract boolean inFrontMatter();
}
