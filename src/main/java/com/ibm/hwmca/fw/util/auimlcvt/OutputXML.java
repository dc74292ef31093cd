package com.ibm.hwmca.fw.util.auimlcvt;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes a converted panel (HMCML) as markup. An element or attribute in a namespace is written
 * with the namespace as its prefix (<code>wcl:WButton</code>, <code>hmc:id</code>), as the panel
 * model reads it. Text keeps its entity references, so HTML ones such as
 * <code>&amp;nbsp;</code> reach the page.
 */
public class OutputXML {

    private OutputXML() {}

    /** Writes the element and its content, UTF-8 encoded. */
    public static void outputXML(OutputStream out, Element element) throws IOException {
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        write(writer, element);
        writer.flush();
    }

    /** Prints the element and its content to the standard output, for diagnosis. */
    public static void printXML(Element element) {
        PrintWriter writer = new PrintWriter(System.out);
        try {
            write(writer, element);
        } catch (IOException e) {
            // standard output does not throw
        }
        writer.println();
        writer.flush();
    }

    private static String qualifiedName(Node node) {
        String ns = node.getNamespaceURI();
        String name = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
        return ns == null || ns.length() == 0 ? name : ns + ":" + name;
    }

    static void write(Writer out, Node node) throws IOException {
        if (node instanceof Element) {
            String name = qualifiedName(node);
            out.write('<');
            out.write(name);
            NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                out.write(' ');
                out.write(qualifiedName(attribute));
                out.write("=\"");
                out.write(escape(attribute.getNodeValue(), true));
                out.write('"');
            }
            if (!node.hasChildNodes()) {
                out.write("/>");
                return;
            }
            out.write('>');
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
                write(out, child);
            out.write("</");
            out.write(name);
            out.write('>');
        } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            out.write(escape(node.getNodeValue(), false));
        }
    }

    /**
     * Escapes the markup characters. In an attribute every '&amp;' is escaped; in text, one that
     * starts an entity reference is kept.
     */
    static String escape(String value, boolean attribute) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '<')
                sb.append("&lt;");
            else if (c == '>')
                sb.append("&gt;");
            else if (c == '"' && attribute)
                sb.append("&quot;");
            else if (c == '&' && (attribute || !value.substring(i).matches("(?s)&(#?[A-Za-z0-9]+);.*")))
                sb.append("&amp;");
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
