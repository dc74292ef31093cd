/*
 * Maps model ids to nodes in a HashMap guarded by this object's lock. Callers can change it
 * directly with put and remove. Once setDocumentRoot registers it as a tree listener, nodeAdded
 * and nodeRemoved keep it current for a node and all its descendents.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.DocumentRootNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event.NodeTreeEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event.NodeTreeListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The nodes of a panel by model id. Once it knows the document root, it follows the nodes added
 * to and removed from the tree.
 */
public class NamespaceIndex implements NodeTreeListener, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map nodes = new HashMap();

    public synchronized boolean containsKey(String id) {
        return nodes.containsKey(id);
    }

    public synchronized Node get(String id) {
        return (Node) nodes.get(id);
    }

    public synchronized void put(String id, Node node) {
        nodes.put(id, node);
    }

    public synchronized Node remove(String id) {
        return (Node) nodes.remove(id);
    }

    /**
     * Only tree changes made after this call reach the index. Nodes already in the tree must be
     * added with put.
     */
    public void setDocumentRoot(DocumentRootNode root) {
        root.addNodeTreeListener(this);
    }

    public synchronized void nodeAdded(NodeTreeEvent event) {
        // The node's subtree arrives as one event, so the node and every descendent are indexed
        // together.
        index(event.getNode());
        for (Iterator it = event.getNode().descendents().iterator(); it.hasNext();)
            index((Node) it.next());
    }

    private void index(Node node) {
        String id = node.getId();
        // Null and empty ids are skipped. For a duplicate id the first node indexed keeps the
        // entry: if nodes A and B both have id "ok" and A is added first, "ok" stays mapped to A.
        if (id != null && id.length() > 0 && !nodes.containsKey(id))
            nodes.put(id, node);
    }

    public synchronized void nodeRemoved(NodeTreeEvent event) {
        unindex(event.getNode());
        for (Iterator it = event.getNode().descendents().iterator(); it.hasNext();)
            unindex((Node) it.next());
    }

    private void unindex(Node node) {
        String id = node.getId();
        // The entry is removed only if it points at this very node. So removing B in the example
        // above leaves "ok" mapped to A.
        if (id != null && nodes.get(id) == node)
            nodes.remove(id);
    }
}
