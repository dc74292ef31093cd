package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.TasksTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A configuration bean for a tasks node that is represented by a
 * TasksTreeNode.
 */
public class TasksNodeConfigBean extends AbstractNodeConfigBean {

    /**
     * The list of the names of the child nodes.
     */
    private List children;

    /**
     * Creates an instance of this class.
     */
    public TasksNodeConfigBean() {
        super();
        // Child node names, kept in the order they were added; duplicates are kept.
        children = new ArrayList();
    }

    /**
     * Adds the specified child node to the children.
     *
     * @param child the name of the child node
     */
    public void addChild(String child) {
        children.add(child);
    }

    /**
     * Retrieves the children.
     *
     * @return the children
     */
    public List getChildren() {
        // Returns the live list; changes made by the caller alter this bean.
        return(children);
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
        List node = new ArrayList(1);
        // Always yields exactly one TasksTreeNode, passing the inherited workarea and subtree
        // filters through unchanged.
        node.add(new TasksTreeNode(
                     this,
                     parent,
                     defaultWorkarea,
                     defaultSubtreeFilters));

        return(node);
    }
}
