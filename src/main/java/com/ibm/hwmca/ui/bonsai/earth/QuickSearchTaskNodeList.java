package com.ibm.hwmca.ui.bonsai.earth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintains a map for quick locating of elements by id.
 */
class QuickSearchTaskNodeList extends ArrayList
{
  private Map nodeMap;
  private final TaskManager taskManager;

  public QuickSearchTaskNodeList(TaskManager taskManager, List taskNodes)
  {
    this.taskManager = taskManager;
    // For duplicate ids the map keeps the last node, while the list keeps all of them.
    nodeMap = new HashMap(taskNodes.size());
    TaskNode node = null;
    Iterator i = taskNodes.iterator();
    while (i.hasNext())
    {
      node = (TaskNode)i.next();
      nodeMap.put(node.getId(), node);
      this.add(node);
    }
  }

  /**
   * Avoids iteration over the list.
   * @return the node with the given id, or <code>null</code> if none
   */
  public TaskNode findNode(String id)
  {
    // Only nodes given to the constructor are indexed; elements added later are not found.
    return (TaskNode)nodeMap.get(id);
  }

} // end class QuickSearchTaskNodeList
