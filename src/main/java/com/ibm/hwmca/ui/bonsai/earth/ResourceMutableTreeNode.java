/*
 * A base for resource tree nodes that owns an optional property-change listener whose subscription
 * follows the node's lifecycle. Activation registers the listener and removal deregisters it.
 * Replacement moves the same listener to the new node without deregistering it, and points the
 * listener at the new owner so later events act on that node. Subclasses supply the listener
 * through setListener, normally in their constructors.
 */
package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;

import java.beans.PropertyChangeListener;
import java.util.Set;

public abstract class ResourceMutableTreeNode extends ResourceTreeNode {

    /**
     * Null until setListener is called, and null again after the listener is handed to a
     * replacement. While it is null, the lifecycle hooks do nothing with listeners.
     */
    private AbstractTreeNodeListener listener;

    
    protected ResourceMutableTreeNode(ResourceMutableTreeNode clonee, BonsaiTreeNode parent) {

        this(clonee, parent, clonee.getXMLKey());
    }


    protected ResourceMutableTreeNode(ResourceMutableTreeNode clonee, BonsaiTreeNode parent, String idPostfix) {

        super(clonee, parent, idPostfix);
    }


    protected ResourceMutableTreeNode(ResourcesNodeConfigBean configBean, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters) {

        this(configBean, parent, defaultWorkarea, filters, configBean.getKey());
    }


    protected ResourceMutableTreeNode(ResourcesNodeConfigBean configBean, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters, String idPostfix) {

        super(configBean, parent, defaultWorkarea, filters, idPostfix);
    }


    public void prepareForActivation() {

        super.prepareForActivation();

        if (listener != null) {
            listener.register();
        }
    }

    
    public void prepareForRemoval() {

        super.prepareForRemoval();

        if (listener != null) {
            listener.deregister();
        }
    }


    public void prepareForReplacement(BonsaiTreeNode node) {

        super.prepareForReplacement(node);

        if (listener != null) {
            // The replacement must be a ResourceMutableTreeNode; otherwise the cast throws
            // ClassCastException.
            ResourceMutableTreeNode mutableNode = (ResourceMutableTreeNode)node;
            mutableNode.listener = this.listener;
            listener.setOwner(mutableNode);
            // Clearing the field stops this node's later prepareForRemoval from deregistering the
            // listener that now belongs to the replacement.
            listener = null;
        }
    }


    protected void setListener(AbstractTreeNodeListener listener) {

        this.listener = listener;
    }


    protected abstract class AbstractTreeNodeListener implements PropertyChangeListener {

        /**
         * Can change over the listener's life, so handlers must read it through getOwner.
         */
        private ResourceMutableTreeNode owner;


        protected AbstractTreeNodeListener(ResourceMutableTreeNode owner) {

            this.owner = owner;
        }


        /**
         * Private, but the enclosing class can call it, which is how prepareForReplacement moves
         * the owner.
         */
        private void setOwner(ResourceMutableTreeNode owner) {

            this.owner = owner;
        }


        protected ResourceMutableTreeNode getOwner() {

            return owner;
        }


        protected abstract void register();


        protected abstract void deregister();
    }
}
