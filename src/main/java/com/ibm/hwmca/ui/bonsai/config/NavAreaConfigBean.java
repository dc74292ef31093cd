package com.ibm.hwmca.ui.bonsai.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration bean for the navigation area.
 */
public class NavAreaConfigBean
        implements Serializable {

    /**
     * The names of the nodes that represent the root of the trees.
     */
    List trees;

    /**
     * The <i>key</i>/<i>configuration bean</i> pair of all defined nodes.
     */
    Map nodes;

    /**
     * Creates an instance of this class.
     */
    public NavAreaConfigBean() {
        // Root names keep the order in which they were added; duplicates are kept.
        trees = new ArrayList();
        nodes = new HashMap();
    }

    /**
     * Adds the specified name to the names.
     *
     * @param name the name
     */
    public void addTree(String name) {
        trees.add(name);
    }

    /**
     * Retrieves the names.
     *
     * @return the names
     */
    public List getTrees() {
        return(trees);
    }

    /**
     * Adds the specified node to the nodes.
     *
     * @param node the navigation node
     */
    public void addNode(AbstractNodeConfigBean node) {
        // The node's key must be set before adding. A later node with the same key replaces the
        // earlier one.
        nodes.put(node.getKey(), node);
    }

    /**
     * Retrieves the nodes.
     *
     * @return the nodes
     */
    public Map getNodes() {
        return(nodes);
    }
}
