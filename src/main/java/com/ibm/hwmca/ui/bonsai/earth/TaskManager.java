package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIObjectProperties;
import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.ui.UIPropertyChangeSupport;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.BonsaiUIStyle;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.TaskRetrieverConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.util.TaskRetriever;
import com.ibm.hwmca.ui.bonsai.servlet.ControllerServlet;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.SortedList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>TaskManager</code> provides access to retrieve task trees based
 * on the current state of the
 * <code>UIObjectsReader</code>, encapsulating the algorithm to build the trees
 * according to the requirements of the task retrievers as specified in the
 * structure configuration.
 */
public class TaskManager implements PropertyChangeListener
{
  // Tracing
  private static final String TRACEMASK_T = "XBUITKMT";
  private static final String TRACEMASK_F = "XBUITKMF";
  private static final String TRACEMASK_D = "XBUITKMD";


  // Constants

  private static final String NODE_CLUSTERS_SESSION_KEY = "task_sets";


  // Configuration attributes

  private static TaskManager taskManager;

  /**
   * A lock to help ensure configuration happens only once, and to
   * avoid synchronizing the entire class.
   */
  private static final Object LOCK = new Object();

  // State attributes

  /**
   * Cached generation of the full task trees: the root task nodes, sorted.
   */
  private List rootNodes;

  /**
   * Retrievers configured for this task manager.  Keys are the same as those by
   * which the retrievers are configured, and each key maps to an instance of
   * the corresponding task retriever.
   */
  private Map retrievers;



  // Building

  /**
   * Instantiates and initializes the task retrievers, builds and stores the
   * full task trees and registers with the <code>UIObjectsWriter</code> for
   * changes to rebuild the full task trees.
   * <p>
   * If a runtime exception occurs, the constructor waits and tries again,
   * looping until the trees have been built.
   */
  private TaskManager(List taskRetrieverConfigBeans)
    throws BonsaiConfigException
  {
    Trace.trace(TRACEMASK_F, "> TaskManager(" + taskRetrieverConfigBeans + ")");

    // Any RuntimeException restarts the whole setup after 4 seconds, with no retry limit. init()
    // holds LOCK meanwhile, so getTaskManager() and getTasks(BonsaiTreeNode, ...) wait until the
    // trees are built.
    boolean initialized = false;
    while (!initialized)
    {
      try {
        // Populate task retrievers
        //

        retrievers = new HashMap(taskRetrieverConfigBeans.size());

        TaskRetrieverConfigBean configBean = null;
        TaskRetriever taskRetriever = null;

        // The map is recreated on each attempt, so retrievers from a failed pass are dropped.
        Iterator i = taskRetrieverConfigBeans.iterator();
        while (i.hasNext())
        {
          configBean = (TaskRetrieverConfigBean)i.next();

          // Instantiate and store task retriever instance, with its key,
          // for later retrieval.
          try {
            // The configured class must implement TaskRetriever and have a no-argument
            // constructor.
            taskRetriever = (TaskRetriever)
                              Class.forName(configBean.getClassName()).
                                newInstance();
          } catch (Exception ex) {
            Trace.trace(TRACEMASK_D, "TaskManager: task retriever " +
              configBean.getKey() + " not created: " + ex);
            continue;
          }

          taskRetriever.init(configBean.getKey(), configBean.getParameters());
          // If two config beans share a key, the later one replaces the earlier one.
          retrievers.put(configBean.getKey(), taskRetriever);
        }

        // Build and cache full task tree
        //

        buildFullTaskTrees();
        // Set only after the trees are built. A runtime failure in the build also repeats
        // retriever creation.
        initialized = true;

      } catch (RuntimeException rtEx)
      {
        // Not initialized, wait and try again
        try { Thread.sleep(4*1000); } catch (InterruptedException iEx) { }
      }
    }

    Trace.trace(TRACEMASK_F, "< TaskManager()");
  }


  // Configuration

  public static void init(List taskRetrieverConfigBeans)
    throws BonsaiConfigException
  {
    Trace.trace(TRACEMASK_T, "<--> TaskManager.init(" +
      taskRetrieverConfigBeans + ")");

    // Only the first call builds the manager; later calls and their config beans are ignored.
    synchronized (LOCK)
    {
      if (taskManager == null)
        taskManager = new TaskManager(taskRetrieverConfigBeans);
    }
  }

  public static TaskManager getTaskManager()
  {
    // Returns null until init has completed.
    synchronized (LOCK) { return taskManager; }
  }


  // Task retrieval methods


  /**
   * Retrieves a <code>TaskRetriever</code> for a task-tree retrieval service.
   * @param key Identifies the task retrieval service on which to retrieve
   * trees.  Get the key from the structure config file.
   * @return a <code>TaskRetriever</code> which is ready to be called, or
   * <code>null</code> if no retriever is configured with the given <i>key</i>.
   */
  public TaskRetriever getTaskRetriever(String key)
  {
    return (TaskRetriever)retrievers.get(key);
  }


  /**
   * @return the full task trees, as a sorted list of root task nodes.
   */
  public List getFullTaskTree()
  {
    // Returns the cached list itself. A later rebuild replaces the field rather than changing this
    // list.
    return rootNodes;
  }


  /**
   * @return The URL of the default appropriate task when <i>node</i> is
   * double-clicked, or <code>null</code>
   */
  public String getDefaultTaskUrl(BonsaiTreeNode node)
  {
    // Nodes that are not Targetable have no default task.
    if (!(node instanceof Targetable))
      return null;

    return ((Targetable)node).getDefaultTaskUrl();
  }



  // Public state management



  /**
   * Clears the cached selection task trees and the collection of
   * <code>BonsaiTreeNode</code> sets from the session.
   */
  public void clearCachedTasks(UserObject userObj)
  {
    // Both caches describe the same selection, so they are cleared together.
    userObj.setTableSelectionTaskTrees(null);
    userObj.getHMCSession().removeSessionAttribute(NODE_CLUSTERS_SESSION_KEY);
  }

  public void resetCachedTasks(UserObject userObj)
  {
    // Reset the cache, then rebuild it as if no nodes were selected before
    // and the current table selection is newly selected.
    clearCachedTasks(userObj);
    // With an empty former selection, every current node counts as newly selected. An empty table
    // selection leaves the task trees null.
    updateCachedTasks(new ArrayList(0),
      BonsaiTreeManager.getBonsaiTreeManager().
        getTreeNodes(userObj.getTableSelection()), userObj);
  }

  /**
   * Updates the per-session cache of the task trees for sets of equivalent
   * nodes (i.e. the selection), for which
   * <code>BonsaiTreeNode.guaranteesSameTaskSet()</code> returns true for any
   * pair of nodes in a set, performing the minimal rebuilding of the
   * tasks retrieved based on any selection change.
   *
   * @param formerSelectedNodes the previously selected nodes, so that only
   * the difference to the new selection has to be applied.
   *
   * @return <code>true</code> iff the set of node clusters has changed and,
   * accordingly, the task trees in the <code>UserObject</code> were rebuilt.
   */
  public boolean updateCachedTasks(List formerSelectedNodes,
                                   List newSelectedNodes, UserObject userObj)
  {
    // Example: select A and B, where B guaranteesSameTaskSet with A. This gives one cluster {A,
    // B}, and the trees are rebuilt once. Deselecting A then leaves {B}, and nothing is rebuilt.
    boolean updateRequired = false;

    HMCSession hmcSession = userObj.getHMCSession();
    // The cluster list lives in the session and is changed in place. A new list is stored before
    // use so that later calls see it.
    List nodeClusters =
      (List)hmcSession.getSessionAttribute(NODE_CLUSTERS_SESSION_KEY);
    if (nodeClusters == null)
    {
      nodeClusters = new ArrayList();
      hmcSession.setSessionAttribute(NODE_CLUSTERS_SESSION_KEY, nodeClusters);
    }

    // Remove deselected nodes
    //

    List deselectedNodes = new ArrayList(formerSelectedNodes);
    // removeAll matches with equals(), so a node in both lists is neither removed nor re-added.
    deselectedNodes.removeAll(newSelectedNodes);

    Set cluster = null;
    BonsaiTreeNode node = null;

    Iterator i = deselectedNodes.iterator();
    while (i.hasNext())
    {
      node = (BonsaiTreeNode)i.next();
      Iterator j = nodeClusters.iterator();
      while (j.hasNext())
      {
        cluster = (Set)j.next();
        if (cluster.remove(node))
        {
          if (cluster.isEmpty())
          {
            j.remove();
            // Removing a member that still leaves others in its cluster keeps the tasks unchanged.
            updateRequired = true; // Deselecting the lone representative
                                   // of a cluster changes the displayed tasks.
          }
          // A node belongs to at most one cluster, so the search stops at the first hit.
          break;
        }
      }
      // Do nothing if node wasn't found to remove.
    }


    // Add selected nodes
    //

    List selectedNodes = new ArrayList(newSelectedNodes);
    selectedNodes.removeAll(formerSelectedNodes);

    i = selectedNodes.iterator();
    while (i.hasNext())
    {
      node = (BonsaiTreeNode)i.next();
      boolean foundNodesCluster = false;
      Iterator j = nodeClusters.iterator();
      while (j.hasNext() && !foundNodesCluster)
      {
        cluster = (Set)j.next();
        // Any member of a cluster can be compared, since all members of a
        // cluster are guaranteed to have the same task set.
        if (((BonsaiTreeNode)cluster.iterator().next()).
            guaranteesSameTaskSet(node))
        {
          // The node joins the first cluster whose arbitrary member matches; later clusters are
          // not checked.
          cluster.add(node);
          foundNodesCluster = true;
          // Adding a non-representative doesn't change the tasks
        }
      }
      if (!foundNodesCluster)
      {
        Set newCluster = new HashSet();
        newCluster.add(node);
        nodeClusters.add(newCluster);
        updateRequired = true; // A new node cluster changes the displayed tasks.
      }
    }


    // Rebuild task lists, if required
    //

    if (!updateRequired)
      return false;

    // Aggregate tasks
    List clusterRepresentativeNodes = new ArrayList(nodeClusters.size());
    // One arbitrary member per cluster is enough, since members guarantee the same task set.
    i = nodeClusters.iterator();
    while (i.hasNext())
    {
      clusterRepresentativeNodes.
        add(((Set)i.next()).iterator().next());
    }
    userObj.setTableSelectionTaskTrees(getTasks(clusterRepresentativeNodes, userObj));

    return true;
  }

  /**
   * @return the intersection of the task trees under each node, or an empty
   * list if no nodes are given
   */
  public List getTasks(List selectedNodes, UserObject userObj)
  {
    Iterator i = selectedNodes.iterator();
    // Returns a new empty list when no nodes are given.
    if (!i.hasNext())
      return new ArrayList(0);

    // Only with two or more nodes is the result built from cloned nodes by intersectTaskTrees. A
    // single node's list is returned as getTasks(BonsaiTreeNode, ...) gave it.
    List tasks = getTasks((BonsaiTreeNode)i.next(), userObj);

    while (i.hasNext())
      tasks = intersectTaskTrees(tasks, getTasks((BonsaiTreeNode)i.next(), userObj));

    return tasks;
  }

  /**
   * Retrieves the task tree of a single node.
   * Does <b>NOT</b> perform any intersection with other nodes.
   * @param selectedNode the tree node to generate tasks for.
   * @return A <code>List</code> of <code>TaskNode</code>s.
   */
  public List getTasks(BonsaiTreeNode selectedNode, UserObject userObj)
  {
    List tasks;
    synchronized (LOCK)
    {
      // Uses the same LOCK as init, so a lookup waits while the manager is still being built.
      tasks = selectedNode.getTasks(userObj);
    }

    return tasks;
  }


  // Convenience method

/**
   * Retrieves the tasks for the given nodes and sets the short ids of the
   * nodes as targets, and the parent short id of the first node as parent,
   * on every task url.
   * @param selectedNodes <code>Targetable</code> tree nodes that were
   * selected
   * @param userObj to retrieve tasks appropriate to the user's role
   * @return A List of tasks
   * @see #getTasks(List,UserObject)
   */
  public List getTasksWithTargets(List selectedNodes, UserObject userObj)
  {
    List tasks = getTasks(selectedNodes, userObj);

    List targetIds = new ArrayList(selectedNodes.size());
    String parentId = null;
    Targetable target = null;
    Iterator i = selectedNodes.iterator();
    while (i.hasNext())
    {
      // Every element must implement Targetable, or a ClassCastException is thrown.
      target = (Targetable)i.next();
      targetIds.add(target.getShortId());
      if (parentId == null)
        parentId = target.getParentShortId();
    }

    // Changes the TaskUrl objects of the returned task nodes in place.
    setTaskTargets(tasks, targetIds, parentId);

    return tasks;
  }

  /**
   * @see #getTasksWithTargets(List,UserObject)
   *
   * @param selectedNode to generate, target and return tasks for
   */
  public List getTasksWithTargets(BonsaiTreeNode selectedNode, UserObject userObj)
  {
    List tasks = getTasks(selectedNode, userObj);

    // The node must implement Targetable, or a ClassCastException is thrown.
    Targetable target = (Targetable)selectedNode;
    List targetIds = new ArrayList(1);
    targetIds.add(target.getShortId());

    setTaskTargets(tasks, targetIds, target.getParentShortId());

    return tasks;
  }





  ////
  // Inherited for PropertyChangeListener
  ///////////////////////////////////////////

/**
   * Rebuilds the <code>rootNodes</code> tree and resets the cached tasks of
   * all active sessions.  Root changes are only handled for objects of
   * type 52 or 54.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    // Only Root events are filtered by type; Children events always lead to a full rebuild.
    if (event.getPropertyName().equals("Root"))
    {
      byte[] props = ControllerServlet.getUIObjectsReader().
        getBuffer((String)event.getSource(), true);
      byte type = UIObjectProperties.getType(props);
      if (type != 52 &&
          type != 54)
        return;
    }

    // Drop all registrations; rebuilding the trees registers again.
    UIPropertyChangeSupport registry =
      UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport();
    // Both registrations are dropped first, because the rebuild adds the root listener again plus
    // one Children listener per task group.
    registry.removeAllPropertyChangeListener(this);
    registry.removeRootPropertyChangeListener(this);

    // Rebuild the full task trees
    buildFullTaskTrees();

    // Each active session's clusters are cleared and rebuilt against the new trees.
    Iterator i = BonsaiUIStyle.getActiveBonsaiHMCSessions().iterator();
    // Old sets are now garbage!
    while (i.hasNext())
      resetCachedTasks(UserObject.getUserObject((HMCSession)i.next()));

    // Refresh the UI so the new tasks are shown
    UIRefreshManager.refresh(UIRefreshManager.RESYNC_CLIENT_REFRESH_TYPE);
  }


  // Helpers

  /**
   * Builds the <code>rootNodes</code> tree and listens for <code>Root</code>
   * property changes.
   */
  private void buildFullTaskTrees()
  {
    UIObjectsReader reader = ControllerServlet.getUIObjectsReader();
    UIPropertyChangeSupport registry =
      UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport();

    Set rootTaskGroupShortIds = reader.
      getRootTaskGroupShortIds(false);

    rootNodes = buildTaskTrees(rootTaskGroupShortIds,
      reader, registry);

    registry.addRootPropertyChangeListener(this);
  }

  /*
   * Recursively builds sorted task nodes for the given ids, listening for
   * <code>Children</code> changes of every task group.
   */
  private List buildTaskTrees(Collection nodeShortIds, UIObjectsReader reader,
                              UIPropertyChangeSupport registry)
  {
    // Sorted by the TaskNode comparator, whatever the order of the ids.
    List nodes = new SortedList(TaskNode.getComparator());

    TaskNode node = null;
    String id = null;
    boolean isTask = false;
    UIInfo uiInfo = null;
    byte[] props = null;

    Iterator i = nodeShortIds.iterator();
    while (i.hasNext())
    {
      id = (String)i.next();
      props = reader.getBuffer(id);
      uiInfo = new UIInfo(UIObjectProperties.getName(props),
                          UIObjectProperties.getCaption(props),
                          UIObjectProperties.getImageName(props));
      isTask = UIObjectProperties.isTask(props);

      // Tasks are leaves. Only task groups recurse into their children.
      node = (isTask)
        ? new TaskNode(id, uiInfo, new TaskUrl(id, 2),
                       true, UIObjectProperties.isDisruptive(props))

        : new TaskNode(id, uiInfo);

      if (!isTask)
      {
        node.addChildren(
          buildTaskTrees(reader.getChildrenShortIds(id), reader, registry));
        // One listener per group id. A Children change on any group rebuilds all trees.
        registry.addPropertyChangeListener("Children", id, this);
      }

      nodes.add(node);
    }

    return nodes;
  }

  /**
   * Returns a new list with the intersection of the two task trees.
   * Task groups present in both are intersected recursively and dropped if
   * no children remain.
   */
  private List intersectTaskTrees(List nodes1, List nodes2)
  {
    // Both lists are indexed by id, so a matching group's children can be found without a scan.
    QuickSearchTaskNodeList qsList1 = new QuickSearchTaskNodeList(this, nodes1);
    QuickSearchTaskNodeList qsList2 = new QuickSearchTaskNodeList(this, nodes2);

    // Clone main list to get resulting list.
    // Clone the nodes, since the permanently cached trees
    // should never be handed out.
    List intersection = new DeepCloneTaskNodeList(this, qsList1);

    // First do a retain with no children equality requirement.
    intersection.retainAll(qsList2);
    // Examine children of remaining elements
    TaskNode node = null;
    Iterator i = intersection.iterator();
    while (i.hasNext())
    {
      node = (TaskNode)i.next();

      // The cloned group has no children, so its children come only from the recursive
      // intersection. Example: a group with tasks {a, b} on one side and {b, c} on the other keeps
      // only {b}. With {a} against {c}, the group is dropped.
      if (!node.isTask())
      {
        List children = intersectTaskTrees(
          qsList1.findNode(node.getId()).getChildren(),
          qsList2.findNode(node.getId()).getChildren());
        if (children.isEmpty())
          i.remove(); // This task group has no common tasks left
        else
          node.addChildren(children);
      }
    }
    return intersection;
  }

  /**
   * Sets the targets and the parent on the url of every task in the trees.
   * @param taskNodes tasks to set targets on
   * @param targets A <code>List&lt;String&gt;</code> of short ids
   * @param parent the parent short id to set
   */
  private void setTaskTargets(List taskNodes, List targets, String parent)
  {
    TaskNode node = null;
    TaskUrl url = null;
    Iterator i = taskNodes.iterator();
    while (i.hasNext())
    {
      node = (TaskNode)i.next();
      // Groups are walked recursively, so targets reach tasks at any depth.
      if (node.isTask())
      {
        url = node.getUrl();
        url.setTargets(targets);
        url.setParent(parent);
      } else
        setTaskTargets(node.getChildren(), targets, parent);
    }
  }

} // end public class TaskManager
