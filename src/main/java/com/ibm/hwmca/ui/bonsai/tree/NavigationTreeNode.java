package com.ibm.hwmca.ui.bonsai.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Extension of the DefaultMutableTreeNode to add an id. We make a distinction
 * between node identity and equality. Nodes are equal (according to the equals
 * contract) so long as their NavigationTreeNodeBeans are equal. Nodes are identical
 * only when they are the same object. We also need to be able to uniquely identify
 * nodes. The id provides that mechanism. The id is not settable, but is extracted
 * from the NavigationTreeNodeBean that is the User Object for the tree node.
 */
public class NavigationTreeNode extends DefaultMutableTreeNode 
{
    /**
     * The bean is both the user object and the id source. It is not passed to the superclass, so
     * setUserObject does not change what getUserObject returns.
     */
    private NavigationTreeNodeBean dataBean;

    /**
     * Creates a new instance of the tree node, with the specified NavigationTreeNodeBean
     * as the node user object.
     */
    public NavigationTreeNode(NavigationTreeNodeBean dataBean)
    {
        this.dataBean = dataBean;
    }

    /**
     * Appends all of the nodes in the specified collection to this node.
     */
    public void addAll(Collection children)
    {
        Iterator i = children.iterator();
        while(i.hasNext())
        {
            this.add((MutableTreeNode)i.next());
        }
    }

    /**
     * Returns a copy of the children of this node as a list of
     * <code>DefaultMutableTreeNode</code>s.
     */  
    public List getChildren()
    {
        if (getChildCount() > 0)
        {
            // Callers get a copy, so they can walk it while the tree is modified. The inherited
            // children vector stays null until a child is added, hence the count check.
            return new ArrayList(children);
        }
        return new ArrayList(0);
    }
    
    /**
     * Figures out the index of the child with the specified id.
     * @param childId the child id
     * @return the index of the child. If no child, -1.
     */
    public int getChildIndexById(String childId)
    {
        NavigationTreeNode child = null;
        int index = 0;
        Enumeration e = children();
        while (e.hasMoreElements())
        {
            child = (NavigationTreeNode) e.nextElement();
            // Every child must be a NavigationTreeNode with a non-null id, or this throws.
            if (child.getId().equals(childId))
            {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Return the node id.
     * @return the id of this node.
     */
    public String getId()
    {
        return dataBean.getId();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultMutableTreeNode#getUserObject()
     */
    public Object getUserObject() {
        return this.dataBean;
    }
        
    /**
     * Returns true if the two objects are equal. The comparison is done based
     * on the nodes' data beans.
     */
    public boolean equals(Object obj)
    {
        try
        {
            if (obj == null)
            {
                return false;
            }
            // Equality uses the bean but hashCode uses the id, so equal beans must share an id.
            // Any non-NavigationTreeNode argument returns false.
            return dataBean.equals(((NavigationTreeNode)obj).dataBean);
        }
        catch (ClassCastException ccEx)
        {
            return false;
        }
    }
    
    public int hashCode()
    {
        return getId().hashCode();
    }
    
    /**
     * Returns the node name, as presented when the tree is rendered.
     * Useful for doing a quick evaluation of the tree.
     */
    public String toString()
    {
        // The tree renderer shows the bean name rather than this string.
        return dataBean.getName();
    }
}
