/*
 * Turns the parser's callbacks into a panel's node tree under one document root. Each element
 * becomes a node of the class that ParserConstants picks, built with the current open node as its
 * parent; every id-bearing node it places goes into the namespace index. The current node and
 * nodeStack move together, since each push saves the parent of the node that becomes current, and
 * endElement pops them back. Any failure is stored instead of thrown, so the caller keeps feeding
 * events and only checkException reports the first one.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.DocumentRootNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.ForbiddenNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.IgnoredConstructNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Jsp_DirectiveNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Jsp_ELExpressionNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.MalformedNodeException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.TextNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserSource;
import com.ibm.hwmca.fw.util.FastStack;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * Builds the node tree of a panel from what the {@link com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParser}
 * reads, and indexes the nodes that have a model id. The first error ends the build; it is kept
 * and raised by {@link #checkException()}.
 */
public class PanelModelParserElementHandler implements ModelConstants {

    /** Elements HTML lets stand without an end tag. */
    private static final String[] VOID_ELEMENTS = { "br", "img", "input", "hr", "meta", "link", "area", "base", "col", "param" };

    /**
     * Stamped on every node it places and stored in the root for the whole tree.
     */
    private final PanelModel panelModel;
    private final PanelModelInputSource inputSource;
    /**
     * Gives the line and column of the event being handled, for node locations and error messages.
     */
    private final ModelParserSource source;
    /**
     * Holds the parent of each open element, one entry per element made current; its depth always
     * equals the number of open elements.
     */
    private final FastStack nodeStack;
    private final NamespaceIndex namespaceIndex;
    private final DocumentRootNode documentRoot = new DocumentRootNode();
    /**
     * The innermost open element; new nodes become its children.
     */
    private Node current = documentRoot;
    /**
     * Only the first error is kept; later ones are dropped by fail.
     */
    private Exception exception = null;

    public PanelModelParserElementHandler(PanelModel panelModel, PanelModelInputSource inputSource, ModelParserSource source,
        FastStack nodeStack, NamespaceIndex namespaceIndex) {
        this.panelModel = panelModel;
        this.inputSource = inputSource;
        this.source = source;
        this.nodeStack = nodeStack;
        this.namespaceIndex = namespaceIndex;
        documentRoot.setPanelModel(panelModel);
    }

    public DocumentRootNode getDocumentRoot() {
        return documentRoot;
    }

    public boolean isFailed() {
        return exception != null;
    }

    /** Raises the error that ended the build, if one did. */
    public void checkException() throws PanelModelException {
        // A PanelModelException is thrown as it stands; any other error is wrapped in one.
        if (exception instanceof PanelModelException)
            throw (PanelModelException) exception;
        if (exception != null)
            throw new PanelModelException(exception);
    }

    /**
     * Keeps the first error, so the reported cause is where the markup first went wrong.
     */
    private void fail(Exception e) {
        if (exception == null)
            exception = e;
    }

    /**
     * Records where the node was read and indexes it by its id; an empty or absent id is not
     * indexed, and a repeated id is handed to the index as it is.
     */
    private void placed(Node node) {
        node.setSourceLocation(inputSource == null ? null : inputSource.getSource(), source.getLine(), source.getColumn());
        String id = node.getId();
        if (id != null && id.length() > 0)
            namespaceIndex.put(id, node);
    }

    /**
     * For "hmc:Card" this gives "hmc"; with no colon it gives "".
     */
    private static String prefixOf(String qualifiedName) {
        int colon = qualifiedName.indexOf(':');
        return colon == -1 ? "" : qualifiedName.substring(0, colon);
    }

    private static String localNameOf(String qualifiedName) {
        // With no colon, indexOf gives -1 and the whole name is kept: "br" gives "br", and
        // "hmc:Card" gives "Card".
        return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
    }

    public void startElement(String qualifiedName, Properties attributes, boolean empty) {
        try {
            String prefix = prefixOf(qualifiedName);
            String name = localNameOf(qualifiedName);
            Node node;
            // The check uses the full qualified name, and ForbiddenNode throws from its
            // constructor, so the catch below records the error.
            if (ParserConstants.isForbidden(qualifiedName)) {
                node = new ForbiddenNode(current, prefix, name, attributes);
            } else {
                // A constructor that throws arrives wrapped in InvocationTargetException; the
                // first catch unwraps it so the node's own error is reported.
                node = (Node) ParserConstants.constructorFor(prefix, name).newInstance(new Object[] { current, prefix, name, attributes });
            }
            placed(node);
            boolean isVoid = false;
            // Only elements without a prefix can be void, and the match ignores case, so "BR" and
            // "br" are both leaves.
            for (int i = 0; prefix.length() == 0 && i < VOID_ELEMENTS.length; i++)
                isVoid |= VOID_ELEMENTS[i].equalsIgnoreCase(name);
            // A self-closed or void element never becomes current, so no end tag is needed to
            // leave it.
            if (!empty && !isVoid) {
                nodeStack.push(current);
                current = node;
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            fail(cause instanceof Exception ? (Exception) cause : e);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Closes the element. An end tag that matches no open element is an error; open elements
     * inside the one closed are closed with it, as HTML allows.
     */
    public void endElement(String qualifiedName) {
        // Walks up from the innermost open element to the named one; depth counts the inner
        // elements passed on the way.
        Node node = current;
        int depth = 0;
        while (node != documentRoot && !qualifiedName.equals(node.getFullName())) {
            node = node.getParent();
            depth++;
        }
        // An unmatched end tag changes nothing in the tree or the stack.
        if (node == documentRoot) {
            fail(new MalformedNodeException("</" + qualifiedName + "> closes no open element.  Location: line "
                + source.getLine() + ", column " + source.getColumn() + "."));
            return;
        }
        // Pops depth+1 times. With table, tr and td open, the stack holds root, table and tr;
        // "</table>" reaches table at depth 2, so three pops leave the root current.
        for (int i = 0; i <= depth; i++)
            current = (Node) nodeStack.pop();
    }

    public void characters(String text) {
        // Each text event gets its own node, so adjacent runs of text are not merged.
        TextNode node = new TextNode(current, "", "#text", PM_EMPTY_PROPERTIES);
        node.append(text);
        placed(node);
    }

    public void elExpression(String expression) {
        Jsp_ELExpressionNode node = new Jsp_ELExpressionNode(current, "jsp", "el", PM_EMPTY_PROPERTIES);
        node.setExpression(expression);
        placed(node);
    }

    public void directive(String name, Properties attributes) {
        placed(new Jsp_DirectiveNode(current, "jsp", name, attributes));
    }

    /**
     * A construct without a place in the panel: a comment or processing instruction is kept
     * (and not written), a scriptlet is forbidden.
     */
    public void construct(boolean forbidden, String kind, String text) {
        try {
            if (forbidden) {
                // The constructor always throws; the node is built only for its error.
                new ForbiddenNode(current, "jsp", kind, PM_EMPTY_PROPERTIES);
            } else {
                // These nodes never go through placed, so they get no source location and no index
                // entry.
                IgnoredConstructNode node = new IgnoredConstructNode(current, "", kind, PM_EMPTY_PROPERTIES);
                node.setExpression(text);
            }
        } catch (MalformedNodeException e) {
            fail(e);
        }
    }

    public void endOfDocument() {
        // Names only the innermost unclosed element, and only when no earlier error was kept.
        if (exception == null && current != documentRoot)
            fail(new MalformedNodeException("<" + current.getFullName() + "> is not closed.  " + current.errorLocationMessage()));
    }
}
