package com.ibm.hwmca.fw.util.tree;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the tree of what the user selected to launch a task on: the root (named), and below
 * it the objects, groups with their members, each node selected or not.
 */
public class SelectionTreeNode extends SimpleTreeNode
{
    private static final String TRACE_MASKD = "XFRMSTND";

    private boolean selected;

    /** A root named name. */
    public SelectionTreeNode(String name)
    {
        this(false, name);
    }

    public SelectionTreeNode(ObjectId objectId)
    {
        this(false, objectId);
    }

    public SelectionTreeNode(boolean selected, ObjectId objectId)
    {
        this(selected, (Object) objectId);
    }

    private SelectionTreeNode(boolean selected, Object userObject)
    {
        super(userObject);
        this.selected = selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /** The nodes of this subtree, this node first, depth first. */
    private List getNodes()
    {
        List nodes = new ArrayList();
        nodes.add(this);
        for (int i = 0; i < getChildCount(); i++)
        {
            nodes.addAll(((SelectionTreeNode) getChildAt(i)).getNodes());
        }
        return nodes;
    }

    /**
     * The nodes of this subtree without children. A root is no leaf: a tree of a task without
     * targets (the root alone) has none, and every leaf has a parent.
     */
    public List getLeaves()
    {
        List leaves = new ArrayList();
        for (Iterator i = getNodes().iterator(); i.hasNext();)
        {
            SelectionTreeNode node = (SelectionTreeNode) i.next();
            if (!node.hasChildren() && !node.isRoot())
            {
                leaves.add(node);
            }
        }
        return leaves;
    }

    public List getSelectedNodes()
    {
        List selectedNodes = new ArrayList();
        for (Iterator i = getNodes().iterator(); i.hasNext();)
        {
            SelectionTreeNode node = (SelectionTreeNode) i.next();
            if (node.selected)
            {
                selectedNodes.add(node);
            }
        }
        return selectedNodes;
    }

    public List getNodesForUserObject(ObjectId objectId)
    {
        List found = new ArrayList();
        for (Iterator i = getNodes().iterator(); i.hasNext();)
        {
            SelectionTreeNode node = (SelectionTreeNode) i.next();
            if (objectId.equals(node.getUserObject()))
            {
                found.add(node);
            }
        }
        return found;
    }

    /**
     * For each node of the object, the first selected node on its way up to the root (the node
     * itself, or the selected group it was launched through).
     */
    public List getFirstSelectedNodesForUserObject(ObjectId objectId)
    {
        List found = new ArrayList();
        for (Iterator i = getNodesForUserObject(objectId).iterator(); i.hasNext();)
        {
            SimpleTreeNode node = (SimpleTreeNode) i.next();
            while (node != null && !(node instanceof SelectionTreeNode && ((SelectionTreeNode) node).selected))
            {
                node = node.getParent();
            }
            if (node != null && !found.contains(node))
            {
                found.add(node);
            }
        }
        return found;
    }

    public void removeNodesForUserObject(ObjectId objectId)
    {
        for (Iterator i = getNodesForUserObject(objectId).iterator(); i.hasNext();)
        {
            SimpleTreeNode node = (SimpleTreeNode) i.next();
            if (node.getParent() != null)
            {
                ((SelectionTreeNode) node.getParent()).remove(node);
            }
        }
    }

    /** Traces the subtree, one node a line. */
    public void dump()
    {
        dump("");
    }

    private void dump(String indent)
    {
        Trace.trace(TRACE_MASKD, indent + getUserObject() + (selected ? " (selected)" : ""));
        for (int i = 0; i < getChildCount(); i++)
        {
            ((SelectionTreeNode) getChildAt(i)).dump(indent + "  ");
        }
    }
}
