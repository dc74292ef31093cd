package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;

import java.util.EventObject;

/**
 * A node was added to or removed from a panel model's tree. The source is its parent.
 */
public class NodeTreeEvent extends EventObject {

    private final Node node;

    public NodeTreeEvent(Node parent, Node node) {
        super(parent);
        this.node = node;
    }

    public Node getNode() {
        return node;
    }
}
