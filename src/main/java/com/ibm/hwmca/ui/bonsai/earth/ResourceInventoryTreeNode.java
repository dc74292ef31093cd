/*
 * Keeps a tree node's branch in step with changes to the resource inventory. The node's listener
 * joins the inventory listener list when the node is activated and leaves it when the node is
 * removed. Any event it receives, whatever the property name, makes BonsaiTreeManager rebuild the
 * whole branch under the listener's current owner. Events go to the owner rather than the outer
 * instance because a replacement node can take over the listener.
 */
package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.ui.UIPropertyChangeSupport;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;

import java.beans.PropertyChangeEvent;
import java.util.Set;

public final class ResourceInventoryTreeNode extends ResourceMutableTreeNode {

    private static final String TRACEMASK_T = "XBUIRINT";
    private static final String TRACEMASK_F = "XBUIRINF";
    private static final String TRACEMASK_D = "XBUIRIND";

    
    protected ResourceInventoryTreeNode(ResourceInventoryTreeNode clonee, BonsaiTreeNode parent) {

        // The copy keeps the clonee's XML key as its id postfix.
        this(clonee, parent, clonee.getXMLKey());
    }


    protected ResourceInventoryTreeNode(ResourceInventoryTreeNode clonee, BonsaiTreeNode parent, String idPostfix) {

        super(clonee, parent, idPostfix);
    }

    
    public ResourceInventoryTreeNode(ResourcesNodeConfigBean configBean, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters) {

        // The id postfix defaults to the configuration key.
        this(configBean, parent, defaultWorkarea, filters, configBean.getKey());
    }


    public ResourceInventoryTreeNode(ResourcesNodeConfigBean configBean, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters, String idPostfix) {

        super(configBean, parent, defaultWorkarea, filters, idPostfix);

        // The listener is only stored here; it starts receiving events when prepareForActivation
        // registers it.
        setListener(new InventoryTreeNodeListener());
    }


    public BonsaiTreeNode getCopy(BonsaiTreeNode parent, boolean copyChildren) {

        ResourceInventoryTreeNode node = new ResourceInventoryTreeNode(this, parent);
        // Without copyChildren the copy starts with no children.
        if (copyChildren) {
            node.copyChildren(this);
        }

        return node;
    }
    

    private class InventoryTreeNodeListener extends AbstractTreeNodeListener {
    
        private InventoryTreeNodeListener() {

            super(ResourceInventoryTreeNode.this);
        }


        /**
         * Registration is with the inventory list only, so this node does not subscribe to changes
         * of any single property.
         */
        protected synchronized void register() {

            UIPropertyChangeSupport registry =
                UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport();
            registry.addInventoryListener(this);
        }


        protected synchronized void deregister() {

            UIPropertyChangeSupport registry =
                UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport();
            registry.removeInventoryListener(this);
        }


        public synchronized void propertyChange(PropertyChangeEvent event) {

            String propertyName = event.getPropertyName();
            // getOwner() is used because after prepareForReplacement the owner is the replacement
            // node, not this enclosing instance.
            Trace.trace(TRACEMASK_F, "--> ResourceInventoryTreeNode" + ".propertyChange(" + propertyName + ") [node=\'" + getOwner().getId() + "\']");
            try {
                BonsaiTreeManager bonsaiTreeManager =
                    BonsaiTreeManager.getBonsaiTreeManager();
                // If the manager throws InvalidIdException, the branch stays as it was and the
                // exit trace still runs.
                bonsaiTreeManager.rebuildBranch(getOwner());
            } catch (InvalidIdException iiEx) {
            } 
            Trace.trace(TRACEMASK_F, "<-- ResourceRootTreeNode.propertyChange()");
        }
    }

    
}
