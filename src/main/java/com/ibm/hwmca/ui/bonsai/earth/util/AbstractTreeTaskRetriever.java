package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.earth.TaskManager;
import com.ibm.hwmca.ui.bonsai.earth.TaskNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractTreeTaskRetriever extends AbstractTaskRetriever
{

    /**
     * Provided with a Collection of task ids, this method returns a List of
     * TaskNode "roots" which are copies of the nodes in the main TaskTree obtained
     * from the TaskManager, pruned down to the branches that contain those tasks.
     */
    protected List getTaskTrees(Collection tasks)
    {
        // Returning early skips fetching the full task tree when nothing can match.
        if (tasks.isEmpty())
        {
            return new ArrayList(0);
        }

        List rootNodes = TaskManager.getTaskManager().getFullTaskTree();
        List prunedRoots = new ArrayList(rootNodes.size());

        TaskNode node = null;
        TaskNode clone = null;
        Iterator i = rootNodes.iterator();
        while (i.hasNext())
        {
            node = (TaskNode)i.next();
            clone = getClone(node);

            // A root is kept only if its subtree holds at least one listed task. Only the clones
            // get children, so the shared task tree is never changed.
            if (buildPrunedTree(node, clone, tasks))
            {
                prunedRoots.add(clone);
            }
        }

        return prunedRoots;
    }

    //Can be overridden by a subclass
    protected TaskNode getClone(TaskNode node)
    {
        return node.getNoChildrenClone();
    }

    /**
     * Copies into newNode each child of node that is a listed task, or a group with such a task
     * below it, and returns whether newNode got any child. getClone must return a node without
     * children, or empty groups would be kept.
     */
    private boolean buildPrunedTree(TaskNode node, TaskNode newNode, Collection tasks)
    {
        TaskNode child = null;
        TaskNode newChild = null;

        Iterator i = node.getChildren().iterator();
        while (i.hasNext())
        {
            child = (TaskNode)i.next();
            newChild = getClone(child);

            if (child.isTask())
            {
                if (tasks.contains(child.getId()))
                {
                    newNode.addChild(newChild);
                }
            }
            else
            {
                if (buildPrunedTree(child, newChild, tasks))
                {
                    newNode.addChild(newChild);
                }
            }
        }

        return (!newNode.getChildren().isEmpty());
    }

}
