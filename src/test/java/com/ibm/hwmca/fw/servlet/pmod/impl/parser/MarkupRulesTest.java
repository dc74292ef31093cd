/*
 * Parses markup strings into node trees and sets the namespace index field on each read. It then
 * writes the tree back through a content handler that turns serialization events into text. The
 * tests cover entity and EL handling, script text, attribute namespaces, nodes left out of the
 * output, refused markup and moving nodes between parents.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.NamespaceIndex;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelParserElementHandler;
import com.ibm.hwmca.fw.servlet.pmod.impl.StackedInputStream;
import com.ibm.hwmca.fw.servlet.pmod.impl.StreamInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.DocumentRootNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_WTextEntryNode;
import com.ibm.hwmca.fw.util.FastStack;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The rules by which panel markup is read into nodes and written back out.
 */
public class MarkupRulesTest {

    private NamespaceIndex index;

    /**
     * The markup bytes are pushed as the only stream of a stacked input stream. The handler
     * collects parse errors and checkThrows rethrows the first as a PanelModelException, so a
     * parse that returns normally can still fail. The handler also fills a fresh index.
     */
    private DocumentRootNode read(String markup) throws PanelModelException {
        StackedInputStream stream = new StackedInputStream();
        stream.push(new BufferedInputStream(new ByteArrayInputStream(markup.getBytes())));
        ModelParserSourceImpl source = new ModelParserSourceImpl(stream, 0);
        index = new NamespaceIndex();
        PanelModelParserElementHandler handler = new PanelModelParserElementHandler(null,
            new StreamInputSource(new BufferedInputStream(new ByteArrayInputStream(new byte[0]))), source, new FastStack(), index);
        ModelParser parser = ModelParserFactory.getParser();
        parser.setHandler(handler);
        parser.parse(source);
        handler.checkException();
        return handler.getDocumentRoot();
    }

    /** The events of a serialization, as text. */
    private String write(Node root) throws PanelModelException {
        final StringBuffer sb = new StringBuffer();
        root.serialize(new ModelContentHandler() {
            public int startElement(String prefix, String name, Properties attributes, boolean empty) {
                sb.append('<').append(prefix).append(':').append(name).append(new TreeMap(attributes)).append(empty ? "/" : "").append('>');
                return CONTINUE;
            }

            public int endElement(String prefix, String name) {
                sb.append("</").append(name).append('>');
                return CONTINUE;
            }

            public void characters(char[] ch, int start, int length) {
                sb.append(ch, start, length);
            }

            public void jspELExpression(char[] expression, int start, int length) {
                sb.append("EL(").append(expression, start, length).append(')');
            }
        }, new FastStack(), new FastStack());
        return sb.toString();
    }

    private void assertRejected(String markup) {
        try {
            read(markup);
            fail("accepted: " + markup);
        } catch (PanelModelException expected) {
        }
    }

    @Test
    public void elementsTextAndExpressionsAreReadAndWrittenBack() throws Exception {
        DocumentRootNode root = read("<p class=\"a &amp; b\" title=\"${x}\">Hi ${bean.name}, &nbsp;you<br>there</p>");
        // "&amp;" in an attribute is decoded while "&nbsp;" in text stays as written. "${x}" in an
        // attribute stays literal, but in text it becomes an EL event. The void br is read as an
        // empty element that still gets an end event.
        assertEquals("<:p{class=a & b, title=${x}}>Hi EL(bean.name), &nbsp;you<:br{}/></br>there</p>", write(root));
    }

    @Test
    public void scriptContentIsText() throws Exception {
        assertEquals("<:script{}>if (a<b) x = '</p>';</script>", write(read("<script>if (a<b) x = '</p>';</script>")));
        // Script content is not parsed as markup. Its closing tag matches without regard to case,
        // and the start and end events keep the tag names as written.
        assertEquals("<:SCRIPT{}>x</SCRIPT><:p{}/></p>", write(read("<SCRIPT>x</script><p/>")));
    }

    @Test
    public void onlyAttributesOfTheElementsOwnNamespaceAreWritten() throws Exception {
        DocumentRootNode root = read("<wcl:WTextEntry hmc:id=\"name\" hmc:property=\"name\" wcl:size=\"5\" text=\"t\"/>");
        Node node = index.get("name");
        assertTrue(node instanceof Wcl_WTextEntryNode);
        // Attributes of other namespaces, such as hmc:property, stay on the node and can be
        // fetched, but only those in the element's own namespace or without a prefix are written.
        assertEquals("5", node.fetchAttribute("wcl", "size", true));
        assertEquals("name", node.fetchAttribute("hmc", "property", true, true));
        assertEquals(null, node.fetchAttribute("hmc", "property", false));
        assertEquals("<wcl:WTextEntry{size=5, text=t}/></WTextEntry>", write(root));
    }

    @Test
    public void hiddenAndModelOnlyNodesAreNotWritten() throws Exception {
        DocumentRootNode root = read("<div><hmc:DataModel binding_id=\"x\"><hmc:DataItem value=\"v\"/></hmc:DataModel>"
            + "<span hmc:id=\"gone\">x</span><pmod:ObligFrontMatter><b>y</b></pmod:ObligFrontMatter></div>");
        index.get("gone").setShown(false);
        // The DataModel and its items, the span hidden through the index and the ObligFrontMatter
        // wrapper are all left out. The wrapper's child b is still written.
        assertEquals("<:div{}><:b{}>y</b></div>", write(root));
    }

    @Test
    public void brokenMarkupIsRejected() {
        // Refused in order: crossed closing tags, an unclosed div, a JSP scriptlet, and an
        // attribute value whose quote never closes.
        assertRejected("<div><p>text</div></p>");
        assertRejected("<div><p>text</p>");
        assertRejected("<p><% out.println(1); %></p>");
        assertRejected("<p title=\"open>text</p>");
    }

    @Test
    public void movedNodesLeaveTheirParentAndRemovalGivesTheDescendents() throws Exception {
        read("<a hmc:id=\"a\"><b hmc:id=\"b\"><i hmc:id=\"i\"/></b></a><c hmc:id=\"c\"/>");
        Node a = index.get("a"), b = index.get("b"), c = index.get("c");
        // Adding b to c takes it out of a. Removing it returns b together with its descendant i,
        // so 2 nodes.
        c.addChild(b);
        assertEquals(0, a.getChildren().size());
        assertEquals(c, b.getParent());
        assertEquals(2, c.removeChild(b).size());
        assertEquals(0, c.getChildren().size());
    }
}
