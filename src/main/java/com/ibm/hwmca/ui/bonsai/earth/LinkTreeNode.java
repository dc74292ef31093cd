/*
 * Leaf node type: it always reports no children and rejects every child mutation with
 * UnsupportedOperationException, so its visibility depends only on its filters. Copies are made
 * through the copy constructor and share the config-derived state.
 */
package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.ui.bonsai.config.LinkNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the BonsaiTreeNode for Link nodes.
 *
 */
public final class LinkTreeNode extends AbstractTreeNode {
    protected LinkTreeNode(LinkTreeNode clonee, BonsaiTreeNode parent) {
        super(clonee, parent);
    }

    protected LinkTreeNode(LinkTreeNode clonee, BonsaiTreeNode parent, String idPostfix) {
        super(clonee, parent, idPostfix);
    }

    public LinkTreeNode(LinkNodeConfigBean configBean,
                        BonsaiTreeNode parent,
                        WorkareaConfigBean defaultWorkarea,
                        Set filters) {
        super(configBean, parent, defaultWorkarea, filters);
    }
    
    public LinkTreeNode(LinkNodeConfigBean configBean,
    			        BonsaiTreeNode parent,
    			        WorkareaConfigBean defaultWorkarea,
    			        Set filters,
    			        String idPostfix) {
    	super(configBean, parent, defaultWorkarea, filters, idPostfix);
    }
    
    /**
     * Shown when the merged filter result does not mark the node as filtered out; no children are
     * consulted.
     */
    public boolean isShown(UserObject userObj, boolean inTree) {
        return !getFilterResult(userObj, inTree).isFilteredOut();
    }
    
    public void addChild(BonsaiTreeNode childNode) {
        throw new UnsupportedOperationException("Link Nodes cannot have children!");
    }
    
    public void addChildren(List childNodes) {
        throw new UnsupportedOperationException("Link Nodes cannot have children!");
    }

    /**
     * Returns a fresh empty list on each call, so walks over children, such as activation or id
     * registration, stop here.
     */
    public List getChildren() {
        return new ArrayList(0);
    }

    public boolean replaceChild(String id, BonsaiTreeNode childNode) {
        throw new UnsupportedOperationException("Link Nodes cannot have children!");
    }

    public boolean removeChild(String id) {
        throw new UnsupportedOperationException("Link Nodes cannot have children!");
    }

    /**
     * copyChildren has no effect because there are no children. The copy's id is the new parent's
     * id plus this node's XML key.
     */
    public BonsaiTreeNode getCopy(BonsaiTreeNode parent, boolean copyChildren) {
        return new LinkTreeNode(this, parent);
    }
}
