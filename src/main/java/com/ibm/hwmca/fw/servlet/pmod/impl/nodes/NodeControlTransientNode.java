package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import java.util.Properties;

/**
 * A node written out once: its parent takes it out of the tree after writing it.
 */
public class NodeControlTransientNode extends Node {

    public NodeControlTransientNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }
}
