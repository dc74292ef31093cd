// Stand-in for the web component library's markup writer: writes an HTML DOM tree as text.
package com.ibm.psw.wcl.core.renderer.output.html;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class HTMLWriter {
    /** Target of the processing instructions that carry markup written as is. */
    public static final String RAW = "wclraw";

    private static final Set EMPTY = new HashSet(Arrays.asList(new String[] {
        "area", "base", "br", "col", "frame", "hr", "img", "input", "link", "meta", "param" }));

    private HTMLWriter() {
    }

    public static String toString(Node node) {
        StringWriter w = new StringWriter();
        try {
            write(node, w);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return w.toString();
    }

    public static void write(Node node, Writer w) throws IOException {
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            String tag = node.getNodeName().toLowerCase();
            w.write('<');
            w.write(tag);
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                w.write(' ');
                w.write(a.getName());
                w.write("=\"");
                w.write(escape(a.getValue(), true));
                w.write('"');
            }
            w.write('>');
            if (EMPTY.contains(tag)) {
                return;
            }
            boolean raw = "script".equals(tag) || "style".equals(tag);
            for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (raw && c.getNodeType() == Node.TEXT_NODE) {
                    w.write(c.getNodeValue());
                } else {
                    write(c, w);
                }
            }
            w.write("</");
            w.write(tag);
            w.write('>');
            break;
        case Node.TEXT_NODE:
            w.write(escape(node.getNodeValue(), false));
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            if (RAW.equals(node.getNodeName())) {
                w.write(node.getNodeValue());
            }
            break;
        case Node.DOCUMENT_FRAGMENT_NODE:
        case Node.DOCUMENT_NODE:
            for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
                write(c, w);
            }
            break;
        default:
            break;
        }
    }

    public static String escape(String s, boolean attribute) {
        if (s == null) {
            return "";
        }
        StringBuffer b = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                b.append("&amp;");
                break;
            case '<':
                b.append("&lt;");
                break;
            case '>':
                b.append("&gt;");
                break;
            case '"':
                b.append(attribute ? "&quot;" : "\"");
                break;
            default:
                b.append(c);
            }
        }
        return b.toString();
    }
}
