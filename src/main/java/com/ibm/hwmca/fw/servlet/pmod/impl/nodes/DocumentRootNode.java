package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event.NodeTreeEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event.NodeTreeListener;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The root of a panel model's tree. It knows the panel model the tree belongs to and tells the
 * tree's listeners of the nodes added and removed below it.
 */
public class DocumentRootNode extends Node {

    private static final long serialVersionUID = 1L;

    private transient PanelModel panelModel = null;
    private transient List listeners = null;

    public DocumentRootNode() {
        super(null, "", "#document", PM_EMPTY_PROPERTIES);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public PanelModel getPanelModel() {
        return panelModel;
    }

    public void setPanelModel(PanelModel panelModel) {
        this.panelModel = panelModel;
    }

    public synchronized void addNodeTreeListener(NodeTreeListener listener) {
        if (listeners == null)
            listeners = new ArrayList();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeNodeTreeListener(NodeTreeListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    void fireNodeAdded(Node parent, Node node) {
        List copy = copyListeners();
        for (Iterator it = copy.iterator(); it.hasNext();)
            ((NodeTreeListener) it.next()).nodeAdded(new NodeTreeEvent(parent, node));
    }

    void fireNodeRemoved(Node parent, Node node) {
        List copy = copyListeners();
        for (Iterator it = copy.iterator(); it.hasNext();)
            ((NodeTreeListener) it.next()).nodeRemoved(new NodeTreeEvent(parent, node));
    }

    private synchronized List copyListeners() {
        return listeners == null ? new ArrayList() : new ArrayList(listeners);
    }

    /**
     * Adds the data beans of the panel models nested in this tree, each followed by those nested
     * in it.
     */
    public void getDataBeans(List beans) throws PanelModelException {
        for (Iterator it = descendents().iterator(); it.hasNext();) {
            Object node = it.next();
            if (node instanceof PanelModelNode)
                ((PanelModelNode) node).getDataBeans(beans);
        }
    }

    /** The document has no element of its own: its children are written. */
    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        serializeChildren(handler, history, tryCatch);
    }
}
