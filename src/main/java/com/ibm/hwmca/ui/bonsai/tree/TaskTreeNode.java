/*
 * Wraps a TaskNode as a tree node whose identity and label come from the task. equals and hashCode
 * both use the task id, so two nodes for the same task match, and toString gives the task name.
 */
package com.ibm.hwmca.ui.bonsai.tree;

import com.ibm.hwmca.ui.bonsai.earth.TaskNode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A <code>MutableTreeNode</code> for the Tasks Tree
**/
public class TaskTreeNode extends DefaultMutableTreeNode 
{

public TaskTreeNode(TaskNode taskNode) 
{
    super(taskNode);
}

public String getId()
{
    return ((TaskNode) this.getUserObject()).getId();
}

public boolean equals(Object obj)
{
    try
    {
        if (obj == null)
        {
            return false;
        }
        // A non-TaskTreeNode argument throws ClassCastException here and the method returns false.
        return getId().equals(((TaskTreeNode)obj).getId());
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

/* (non-Javadoc)
 * @see java.lang.Object#toString()
 */
public String toString() 
{
    return ((TaskNode) this.getUserObject()).getName();
}

}
