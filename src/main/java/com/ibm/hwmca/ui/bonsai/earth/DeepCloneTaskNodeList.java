package com.ibm.hwmca.ui.bonsai.earth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds clones of the given task nodes without their children, so that no
 * children are shared with the original trees.
 */
class DeepCloneTaskNodeList extends ArrayList
{
  private final TaskManager taskManager;

  public DeepCloneTaskNodeList(TaskManager taskManager, List taskNodes)
  {
    this.taskManager = taskManager;
    TaskNode node = null;
    Iterator i = taskNodes.iterator();
    while (i.hasNext())
    {
      // Nodes are cloned without children, so adding children to this list never changes the
      // cached trees.
      node = ((TaskNode)i.next()).getNoChildrenClone();
      this.add(node);
    }
  }

} // end class DeepCloneTaskNodeList
