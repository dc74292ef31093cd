package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

/**
 * A node whose own element is not written out; its children are written in its place.
 */
public interface NodeControlTransparentNode {
}
