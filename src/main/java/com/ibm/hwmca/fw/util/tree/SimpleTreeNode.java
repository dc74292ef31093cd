package com.ibm.hwmca.fw.util.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree: an object of its own, its parent and its children in order.
 */
public class SimpleTreeNode implements Serializable
{
    private final Object userObject;
    private SimpleTreeNode parent;
    private final List children = new ArrayList();

    public SimpleTreeNode(Object userObject)
    {
        this.userObject = userObject;
    }

    public Object getUserObject()
    {
        return userObject;
    }

    public SimpleTreeNode getParent()
    {
        return parent;
    }

    public boolean isRoot()
    {
        return parent == null;
    }

    public void add(SimpleTreeNode child)
    {
        if (child.parent != null)
        {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    /** Takes the child out of this node's children. */
    protected void remove(SimpleTreeNode child)
    {
        if (children.remove(child))
        {
            child.parent = null;
        }
    }

    public void removeAll()
    {
        for (int i = 0; i < children.size(); i++)
        {
            ((SimpleTreeNode) children.get(i)).parent = null;
        }
        children.clear();
    }

    public boolean hasChildren()
    {
        return !children.isEmpty();
    }

    public int getChildCount()
    {
        return children.size();
    }

    public SimpleTreeNode getChildAt(int index)
    {
        return (SimpleTreeNode) children.get(index);
    }

    /** The children, in a list of their own. */
    public List getChildren()
    {
        return new ArrayList(children);
    }

    public String toString()
    {
        return String.valueOf(userObject);
    }
}
