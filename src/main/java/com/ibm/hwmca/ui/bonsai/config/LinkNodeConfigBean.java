package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.LinkTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A configuration bean for a links node that is represented by a LinkTreeNode.
 */
public class LinkNodeConfigBean extends AbstractNodeConfigBean {

    /**
     * Creates an instance of this class.
     */
    public LinkNodeConfigBean() {
        super();
    }

    /**
     * Retrieves a list of all children.
     *
     * @return a list containing all children
     */
    public List getChildren() {
        // Link nodes have no children. A new empty list is returned on each call, so callers never
        // share one.
        return(new ArrayList(0));
    }

    /**
     * Retrieves a list of the tree nodes defined by this bean.
     *
     * @param parent the parent node that owns this node
     * @param defaultWorkarea the workarea configuration bean inherited from
     *        the parent node
     * @param defaultSubtreeFilters the subtree filters inherited from the
     *        parent node
     * @return a list containing the zero or more tree nodes defined by this
     *         bean
     */
    public List getTreeNodes(
            BonsaiTreeNode parent,
            WorkareaConfigBean defaultWorkarea,
            Set defaultSubtreeFilters) {
        // Always yields exactly one LinkTreeNode, passing the inherited workarea and subtree
        // filters through unchanged.
        List node = new ArrayList(1);
        node.add(new LinkTreeNode(
                     this,
                     parent,
                     defaultWorkarea,
                     defaultSubtreeFilters));

        return(node);
    }
}
