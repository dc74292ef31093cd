package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util;

/**
 * A node that belongs to a {@link Group} by name.
 */
public interface GroupManaged {

    /** A new, empty group of the kind this node belongs to. */
    public Group getEmptyGroup();
}
