package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.event;

import java.util.EventListener;

/**
 * Told of the nodes added to and removed from a panel model's tree.
 */
public interface NodeTreeListener extends EventListener {

    public void nodeAdded(NodeTreeEvent event);

    public void nodeRemoved(NodeTreeEvent event);
}
