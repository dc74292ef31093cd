package com.ibm.hwmca.fw.servlet.pmod.impl.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the parse stream of a panel as UTF-8 characters. The given number of bytes at its start
 * is the front matter the panel model added; lines are counted from the end of it.
 */
public class ModelParserSourceImpl extends ModelParserSource {

    private final Reader reader;
    private int frontMatterLeft;
    private int line = 1;
    private int column = 0;
    private boolean inFrontMatter;

    public ModelParserSourceImpl(InputStream stream, int frontMatterBytes) {
        this.reader = new InputStreamReader(stream, java.nio.charset.StandardCharsets.UTF_8);
        this.frontMatterLeft = frontMatterBytes;
        this.inFrontMatter = frontMatterBytes > 0;
    }

    public int read() throws IOException {
        int c = reader.read();
        if (c == -1)
            return c;
        if (frontMatterLeft > 0) {
            // front matter is plain ASCII markup, one byte a character
            frontMatterLeft--;
            inFrontMatter = true;
            return c;
        }
        inFrontMatter = false;
        if (c == '\n') {
            line++;
            column = 0;
        } else {
            column++;
        }
        return c;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public boolean inFrontMatter() {
        return inFrontMatter;
    }
}
