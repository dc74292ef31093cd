/*
 * Wraps another ModelContentHandler and traces each serialization call before passing it on,
 * returning whatever the wrapped handler returns. The depth counter is its only state:
 * startElement raises it and endElement lowers it, so the trace reads as an indented outline of
 * the element tree.
 */
package com.ibm.hwmca.fw.servlet.pmod.util;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

/**
 * Passes every serialization call on to another handler and traces it, indented by the depth of
 * the element it belongs to.
 */
public class TracingHandler extends ModelContentHandler {

    private static final String TRACE_MASKD = "XPMUTRHD";

    private final ModelContentHandler handler;
    private int depth = 0;

    public TracingHandler(ModelContentHandler handler) {
        this.handler = handler;
    }

    /** Two spaces per level. */
    public static String indent(int depth) {
        // Depth 3 gives six spaces; a depth of zero or less gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < depth; i++)
            sb.append("  ");
        return sb.toString();
    }

    public void startDocument() throws PanelModelException {
        // Each call is traced before it is passed on, so a call that throws still shows in the
        // trace.
        Trace.trace(TRACE_MASKD, "startDocument()");
        handler.startDocument();
    }

    public void endDocument() throws PanelModelException {
        Trace.trace(TRACE_MASKD, "endDocument()");
        handler.endDocument();
    }

    public int startElement(String prefix, String name, Properties attributes, boolean empty) throws PanelModelException {
        // Indents with the depth before raising it, and raises it even for an empty element, so a
        // start tag at depth 0 prints flush left and its children print two spaces in.
        Trace.trace(TRACE_MASKD, indent(depth++) + "<" + prefix + ":" + name + " " + attributes + (empty ? "/>" : ">"));
        return handler.startElement(prefix, name, attributes, empty);
    }

    public int endElement(String prefix, String name) throws PanelModelException {
        // Lowers the depth before indenting, so the end tag lines up with its start tag.
        Trace.trace(TRACE_MASKD, indent(--depth) + "</" + prefix + ":" + name + ">");
        return handler.endElement(prefix, name);
    }

    public void characters(char[] ch, int start, int length) throws PanelModelException {
        Trace.trace(TRACE_MASKD, indent(depth) + "'" + new String(ch, start, length) + "'");
        handler.characters(ch, start, length);
    }

    public void jspELExpression(char[] expression, int start, int length) throws PanelModelException {
        Trace.trace(TRACE_MASKD, indent(depth) + "${" + new String(expression, start, length) + "}");
        handler.jspELExpression(expression, start, length);
    }

    /**
     * Passed on without a trace line.
     */
    public String evaluate(String text) throws PanelModelException {
        return handler.evaluate(text);
    }

    public void jspDirective(String name, Properties attributes) throws PanelModelException {
        Trace.trace(TRACE_MASKD, indent(depth) + "<%@ " + name + " " + attributes + " %>");
        handler.jspDirective(name, attributes);
    }
}
