package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

/**
 * A node that serves the panel model alone: it is never written out.
 */
public interface NodeControlBoundryNode {
}
