package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.util.MarkupNodeInterface;
import com.ibm.hwmca.fw.util.FastStack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * One element of a panel model's markup. A node is written back out, by
 * {@link #serialize(ModelContentHandler, FastStack, FastStack)}, as the element it was read from:
 * its prefix, name and those of its attributes that belong to it, then its children.
 * <p>
 * Attributes are kept under their qualified names, except those in the node's own namespace,
 * which are kept under their local names: on <code>&lt;wcl:WTextEntry hmc:property="a"
 * text="b"/&gt;</code> the keys are "hmc:property" and "text". Only attributes kept under a local
 * name are written out; the others (hmc:, acvt:, ...) serve the panel model alone.
 * <p>
 * A node made with a parent is added to that parent's children at once. The model id of a node
 * is its <code>id</code> attribute in the hmc namespace, and its <code>hmc:id</code> attribute
 * elsewhere.
 */
public class Node implements ModelConstants, MarkupNodeInterface, Serializable {

    private static final long serialVersionUID = 1L;

    protected Node parent;
    protected String prefix;
    protected String name;
    protected String fullName;
    protected String id;
    protected Properties attributes;
    protected List children = PM_EMPTY_LIST;
    protected boolean shown = true;
    protected transient boolean wclObjectsRegistered = false;

    /** Where the element was read, for error messages; -1 when it was not read from markup. */
    private String source = null;
    private int line = -1;
    private int column = -1;

    public Node(Node parent, String prefix, String name, Properties attributes) {
        this.prefix = prefix == null ? "" : prefix;
        this.name = name;
        this.fullName = this.prefix.length() == 0 ? name : this.prefix + ":" + name;
        this.attributes = new Properties();
        if (attributes != null) {
            for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                this.attributes.setProperty(localKey(key), attributes.getProperty(key));
            }
        }
        this.id = "hmc".equals(this.prefix) ? this.attributes.getProperty("id") : this.attributes.getProperty("hmc:id");
        if (parent != null)
            parent.addChild(this);
    }

    /** The key an attribute with this qualified name is kept under. */
    private String localKey(String qualifiedName) {
        int colon = qualifiedName.indexOf(':');
        if (colon > 0 && qualifiedName.substring(0, colon).equals(prefix))
            return qualifiedName.substring(colon + 1);
        return qualifiedName;
    }

    private String key(String attrPrefix, String attrName) {
        if (attrPrefix == null || attrPrefix.length() == 0 || attrPrefix.equals(prefix))
            return attrName;
        return attrPrefix + ":" + attrName;
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    // ---------------------------------------------------------------- tree

    public Node getParent() {
        return parent;
    }

    public List getChildren() {
        return children;
    }

    /** Adds the child last, taking it from the parent it had. */
    public void addChild(Node child) {
        insertChild(child, -1);
    }

    /** Adds the child first, taking it from the parent it had. */
    public void addChildFirst(Node child) {
        insertChild(child, 0);
    }

    /**
     * Adds the child before the child whose model id is <code>insert</code> (or before the child
     * that holds that node one level down, as a notebook page holds its panel); last when
     * <code>insert</code> is null.
     */
    public void addChild(Node child, String insert) {
        int index = -1;
        if (insert != null) {
            for (int i = 0; i < children.size() && index == -1; i++) {
                Node c = (Node) children.get(i);
                if (insert.equals(c.id))
                    index = i;
                for (Iterator it = c.children.iterator(); it.hasNext() && index == -1;) {
                    if (insert.equals(((Node) it.next()).id))
                        index = i;
                }
            }
        }
        insertChild(child, index);
    }

    private void insertChild(Node child, int index) {
        if (child.parent != null && child.parent != this)
            child.parent.children.remove(child);
        if (children == PM_EMPTY_LIST)
            children = new ArrayList();
        int at = children.indexOf(child);
        if (at != -1) {
            if (index == -1 || index == at)
                return;
            children.remove(at);
            if (index > at)
                index--;
        }
        if (index == -1 || index > children.size())
            children.add(child);
        else
            children.add(index, child);
        child.parent = this;
        DocumentRootNode root = getDocumentRoot();
        if (root != null)
            root.fireNodeAdded(this, child);
    }

    /**
     * Takes the child out of this node's children.
     *
     * @return the child and its descendents, which the caller disposes; empty when it was not a
     *         child
     */
    public List removeChild(Node child) {
        List removed = new ArrayList();
        if (children.remove(child)) {
            removed.add(child);
            removed.addAll(child.descendents());
            DocumentRootNode root = getDocumentRoot();
            if (root != null)
                root.fireNodeRemoved(this, child);
        }
        return removed;
    }

    /** Every node below this one, depth first, each before its children. */
    public List descendents() {
        List list = new ArrayList();
        collect(list);
        return list;
    }

    private void collect(List list) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            Node child = (Node) it.next();
            list.add(child);
            child.collect(list);
        }
    }

    public DocumentRootNode getDocumentRoot() {
        Node node = this;
        while (node != null && !(node instanceof DocumentRootNode))
            node = node.parent;
        return (DocumentRootNode) node;
    }

    public PanelModel getPanelModel() {
        DocumentRootNode root = getDocumentRoot();
        return root == null ? null : root.getPanelModel();
    }

    // ---------------------------------------------------------------- names

    public String getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getFullName() {
        return fullName;
    }

    // ---------------------------------------------------------------- attributes

    /**
     * The value of the attribute, or null.
     *
     * @exception MalformedNodeException if the attribute is required and absent
     */
    public String fetchAttribute(String attrPrefix, String attrName, boolean required) {
        return fetchAttribute(attrPrefix, attrName, required, false);
    }

    /**
     * As {@link #fetchAttribute(String, String, boolean)}; with <code>remove</code> the attribute
     * is taken off the node, so the panel model alone uses it.
     */
    public String fetchAttribute(String attrPrefix, String attrName, boolean required, boolean remove) {
        String key = key(attrPrefix, attrName);
        String value = attributes.getProperty(key);
        if (value == null && required)
            throw new MalformedNodeException("<" + fullName + "> tag malformed, required attribute '" + attrPrefix + ":"
                + attrName + "' is missing.  " + errorLocationMessage());
        if (remove)
            attributes.remove(key);
        return value;
    }

    /**
     * As {@link #fetchAttribute(String, String, boolean)}, giving back the one of the valid values
     * that the attribute names, case aside, or the value as written when it names none.
     */
    public String fetchAttribute(String attrPrefix, String attrName, boolean required, String[] validValues) {
        String value = fetchAttribute(attrPrefix, attrName, required, false);
        for (int i = 0; value != null && validValues != null && i < validValues.length; i++) {
            if (validValues[i].equalsIgnoreCase(value))
                return validValues[i];
        }
        return value;
    }

    /** The attribute kept under the key, qualified as described in the class comment. */
    public String getAttribute(String key) {
        return attributes.getProperty(localKey(key));
    }

    /** Sets an attribute of the node's own namespace, or a qualified one. */
    public void setAttribute(String key, String value) {
        attributes.setProperty(localKey(key), value == null ? "" : value);
    }

    public void setAttribute(String attrPrefix, String attrName, String value) {
        attributes.setProperty(key(attrPrefix, attrName), value == null ? "" : value);
    }

    /** The qualified name is the one written in markup, <code>attrPrefix:attrName</code>. */
    public void setAttribute(String attrPrefix, String attrName, String qualifiedName, String value) {
        setAttribute(attrPrefix, attrName, value);
    }

    public void removeAttribute(String attrPrefix, String attrName) {
        attributes.remove(key(attrPrefix, attrName));
    }

    public void removeAttribute(String attrPrefix, String attrName, String qualifiedName) {
        removeAttribute(attrPrefix, attrName);
    }

    /**
     * Called just before the node is written, so it can bring its attributes (and even its name)
     * in line with its state. Must give the same result however often it is called.
     */
    public void adjustAttributes() {
    }

    // ---------------------------------------------------------------- state

    public boolean isShown() {
        return shown;
    }

    /** A hidden node, and all below it, is not written. */
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /** Whether the node has an enabled state of its own that setEnabled changes. */
    public boolean isEnableEnabled() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public void setEnabled(boolean value) {
    }

    // ---------------------------------------------------------------- life cycle

    /** Called once the whole document has been read. */
    public void parseComplete(ParseCompleteVisitor visitor) throws PanelModelException {
    }

    /** Sets up the web component objects of the node before its panel is first written. */
    public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
        wclObjectsRegistered = true;
    }

    public boolean isWclObjectsRegistered() {
        return wclObjectsRegistered;
    }

    /** Brings the node in line with the data bean. */
    public void refresh() {
    }

    /** Releases what the node holds outside the tree. */
    public void dispose() {
    }

    // ---------------------------------------------------------------- output

    /**
     * Writes the node. The history holds the nodes whose content is being written, outermost
     * first: this node's ancestors.
     */
    public void serialize(ModelContentHandler handler, FastStack history, FastStack tryCatch) throws PanelModelException {
        tagSpecificSerialize(handler, history, tryCatch);
    }

    /**
     * Writes the element, its attributes and its children. A transparent node writes its children
     * alone.
     */
    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        if (this instanceof NodeControlTransparentNode) {
            serializeChildren(handler, history, tryCatch);
            return;
        }
        adjustAttributes();
        Properties out = new Properties();
        for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.indexOf(':') == -1)
                out.setProperty(key, attributes.getProperty(key));
        }
        boolean empty = children.isEmpty();
        if (handler.startElement(prefix, name, out, empty) == ModelContentHandler.CONTINUE && !empty)
            serializeChildren(handler, history, tryCatch);
        while (handler.endElement(prefix, name) == ModelContentHandler.EVAL_BODY_AGAIN)
            serializeChildren(handler, history, tryCatch);
    }

    /**
     * Writes the shown children, but not control boundary nodes (they serve the model alone).
     * Transient children are written once and then taken out of the tree.
     */
    protected void serializeChildren(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        List transients = null;
        Object[] snapshot = children.toArray();
        history.push(this);
        try {
            for (int i = 0; i < snapshot.length; i++) {
                Node node = (Node) snapshot[i];
                if (node.shown && !(node instanceof NodeControlBoundryNode))
                    node.serialize(handler, history, tryCatch);
                if (node instanceof NodeControlTransientNode) {
                    if (transients == null)
                        transients = new ArrayList();
                    transients.add(node);
                }
            }
        } finally {
            history.pop();
        }
        for (int i = 0; transients != null && i < transients.size(); i++) {
            for (Iterator it = removeChild((Node) transients.get(i)).iterator(); it.hasNext();)
                ((Node) it.next()).dispose();
        }
    }

    /** Writes text that may hold <code>${...}</code> expressions; null writes nothing. */
    protected static void writeText(ModelContentHandler handler, String text) throws PanelModelException {
        int from = 0;
        while (text != null && from < text.length()) {
            int open = text.indexOf("${", from);
            int close = open == -1 ? -1 : text.indexOf('}', open);
            if (close == -1)
                open = close = text.length();
            char[] chars = text.toCharArray();
            if (open > from)
                handler.characters(chars, from, open - from);
            if (close > open)
                handler.jspELExpression(chars, open + 2, close - open - 2);
            from = close + 1;
        }
    }

    // ---------------------------------------------------------------- messages

    public void setSourceLocation(String source, int line, int column) {
        this.source = source;
        this.line = line;
        this.column = column;
    }

    /** Where the element was read, for an error message; "" when that is not known. */
    public String errorLocationMessage() {
        if (line < 0)
            return "";
        return "Location: line " + line + ", column " + column + (source == null ? "" : " of " + source) + ".";
    }

    public String toString() {
        return "<" + fullName + (attributes.isEmpty() ? "" : " " + attributes) + ">";
    }
}
