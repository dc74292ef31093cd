/*
 * Collects character data in a buffer through repeated appends; when the node is written, the
 * whole buffer goes to the content handler in one characters call.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * Character data of the markup, written out as it was read.
 */
public class TextNode extends Node {

    private static final long serialVersionUID = 1L;

    /**
     * Each append grows this buffer, and getText, writing and toString all read its current
     * contents, so text appended late is still written.
     */
    private final StringBuffer text = new StringBuffer();

    public TextNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void append(String more) {
        text.append(more);
    }

    public String getText() {
        return text.toString();
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        // The call covers the buffer from offset 0 to its full length; an empty buffer still makes
        // a zero-length call.
        char[] chars = text.toString().toCharArray();
        handler.characters(chars, 0, chars.length);
    }

    /**
     * Text "ab" shows as 'ab', so spaces at either end stay visible.
     */
    public String toString() {
        return "'" + text + "'";
    }
}
