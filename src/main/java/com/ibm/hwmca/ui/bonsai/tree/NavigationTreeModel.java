package com.ibm.hwmca.ui.bonsai.tree;

import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyListener;
import com.ibm.hwmca.ui.bonsai.event.EventQueueListener;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;
import com.ibm.psw.wcl.core.AContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * The tree data model for the navigation tree. The model listens to change
 * events from the server model and maintains a running copy based on those
 * events. Updates mark the model as requiring a page refresh. When the event
 * queue is empty, the <code>queueEmpty</code> method is invoked and, if an
 * update is pending, a UI refresh is requested.
 * 
 * This tree also plays a role in managing the selection state and expansion
 * state of the tree. After each update the selection path and the expanded
 * paths are restored as far as they are still valid.
 */
public class NavigationTreeModel extends DefaultExtendedTreeModel implements EventQueueListener, TreePropertyListener 
{

    /**
     * Lock guarding updates to the tree data.
     */
    private final Object DATA_LOCK = new Object();
    
    /**
     * The fully qualified class name of the action class associated with this tree model.
     * Used to check whether the model is visible to the user.
     */
    private String actionClassName;
    
    /** The associated user session object */
    private UserObject userObj;

    /**
     * Set to true when an update to the model occurs that requires a page refresh
     */
    private boolean reloadPending = false;
    
    /**
     * Creates an new instance of the model, building the tree for
     * the specified user session object.
     */
    public NavigationTreeModel(String actionClassName, UserObject userObj)
    {
        // buildNavigationTree is static and takes userObj as a parameter because it runs before
        // the fields are assigned.
        super(buildNavigationTree(userObj), false);
        this.actionClassName = actionClassName;
        this.userObj = userObj;
    }


    /**
     * Return the user object that this model is associated with.
     */
    public UserObject getUserObject()
    {
        return userObj;        
    }

    /**
     * Sets the specified node tree selection. This method searches the tree
     * for the node with the given id, then sets and expands the selection path.
     */
    public void setTreeSelection(String nodeId, AContext context)
    {
        // A null nodeId throws NullPointerException in findNode. An unknown id leaves the
        // selection unchanged.
        NavigationTreeNode onode = findNode((NavigationTreeNode) getRoot(), nodeId);
        if (onode == null)
        {
            return;
        }
        TreePath selPath = new TreePath(onode.getPath());
        setSelectionPath(selPath, context);
        expandPath(selPath, context);
    }

         
    /**
     * Given a path, starting at the head (i.e. traversing from the initial
     * node down to a leaf node), figure out if the path is still complete. If
     * not, walk back up the path and return the first path that is still valid.
     * This is used to determine if a tree selection is still in the tree.
     */
    public TreePath getValidPath(TreePath path)
    {
        // The recursion ends at a null or empty path. A one-element path is always valid, so the
        // climb stops at the root at the latest. Example: with B removed, [root, A, B] becomes
        // [root, A].
        if (path == null || path.getPathCount() == 0)
        {
            return path;
        }

        if (isValidPath(path))
        {
            return path;
        }
        return getValidPath(path.getParentPath());
    }

    /**
     * Given a tree path starting at the beginning node and ending at a leaf
     * node, this method determines if each of the nodes in the path exists for
     * the tree model. I.e. will tell if a selection made previously is still in
     * the tree or not.
     */
    public boolean isValidPath(TreePath path)
    {
        // Nodes are matched by id from the current root, not by object identity, because replaced
        // nodes are new objects with the same id. Element 0 is taken to be the root and is
        // skipped.
        Object[] pathNodes = path.getPath();
        NavigationTreeNode node = (NavigationTreeNode) getRoot();
        int index = -1;
        for (int i = 1; i < pathNodes.length; i++)
        {
            index = node.getChildIndexById(((NavigationTreeNode) pathNodes[i]).getId());
            if (index < 0)
            {
                return false;
            }
            node = (NavigationTreeNode) node.getChildAt(index);
        }
        return true;
    }

    /**
     * Invoked when the current event queue is empty.
     */
    public void queueEmpty()
    {
        // This shares the lock with performRemove and performReplace, so the refresh decision
        // cannot interleave with a tree update.
        synchronized (DATA_LOCK)
        {
            if (reloadPending && userObj.isModelVisible(actionClassName))
            {
                // Request a UI refresh for the user's session
                UIRefreshManager.refresh(UIRefreshManager.TREE_CHANGED_REFRESH_TYPE, userObj.getHMCSession());
            }
            // The flag is cleared even when the model is not visible, so updates made while it was
            // hidden never trigger a refresh later.
            reloadPending = false;
        }
    }

    /**
     * Invoked when a node has been physically replaced in the server model. The
     * old tree node is used to get the id of the server model object being changed.
     * @param oldNode the old server model node object
     * @param newNode the new server model node object
     */
    public void replace(BonsaiTreeNode oldNode, BonsaiTreeNode newNode)
    {
        // Visibility is taken from the new node, but a removal looks up the old node's id.
        if (!newNode.isShown(userObj, true))
        {
            performRemove(oldNode);
            return;
        }
        performReplace(newNode, true);
    }

    /**
     * Invoked when a node has been physically removed from the server model.
     * @param node the removed server model node
     */
    public void remove(BonsaiTreeNode node)
    {
        performRemove(node);
    }

    /**
     * Invoked when the status of a node has changed. The current tree node is replaced
     * in the navigation tree with a new object representing the same server model node.
     * Ensures proper selection state and expansion state are maintained.
     * @param node the server model node object that has changed
     */
    public void statusChange(BonsaiTreeNode node)
    {
        if (!node.isShown(userObj, true))
        {
            performRemove(node);
            return;
        }
        performReplace(node, true);
    }

    /**
     * Invoked when the UIInfo of a node has changed. The current tree node is replaced
     * in the navigation tree with a new object representing the same server model node.
     * Ensures proper selection state and expansion state are maintained.
     * @param node the server model node object that has changed
     */
    public void uiinfoChange(BonsaiTreeNode node)
    {
        if (!node.isShown(userObj, true))
        {
            performRemove(node);
            return;
        }
        performReplace(node, false);
    }

    /**
     * Invoked to handle an update that has an associate removal from the tree.
     * @param bonsaiNode the server model node object that corresponds to the tree node
     * to remove from the navigation tree.
     */
    public void performRemove(BonsaiTreeNode bonsaiNode)
    {
        synchronized (DATA_LOCK)
        {
            //If it's parent would not be visibile, then remove the parent instead.
            BonsaiTreeNode bonsaiParent  = bonsaiNode.getParent();
            boolean parentDisplayable = true;
            try
            {
                if (bonsaiParent != null)
                {
                    parentDisplayable = bonsaiParent.isShown(userObj, true);
                }
            }
            catch (InvalidIdException iiEx)
            {
                parentDisplayable = false;
            }

            if (!parentDisplayable)
            {
                performRemove(bonsaiParent);
                return;
            }
    
            NavigationTreeNode node = findNode((NavigationTreeNode) getRoot(), bonsaiNode.getId());
            // Nothing to remove, and reloadPending stays as it was.
            if (node == null)
            {
                return;
            }
    
            NavigationTreeNode parent = (NavigationTreeNode) node.getParent();
            // Selection and expanded paths are captured before the removal so restoreState can
            // reapply the parts that survive it.
            TreePath selectionPath = getSelectionPath();
            Vector visiblePaths = getVisiblePaths();
            reloadPending = true;
            super.removeNodeFromParent(node);
            restoreState(selectionPath, visiblePaths);
        }
    }

    /**
     * Used to replace a tree node object that represents a server model object.
     * A new tree node object is built from the server model object and inserted
     * into the tree model as appropriate.
     * @param bNode the node to replace. The id field of this object is used to find the existing
     * tree node object, which is then swapped for a newly built one.
     * @param reloadOnChildrenOnly true if the only part of the tree that needs updating
     * is just the children of the node.
     */
    private void performReplace(BonsaiTreeNode bNode, boolean reloadOnChildrenOnly)
    {
        synchronized (DATA_LOCK)
        {
            NavigationTreeNode node = findNode((NavigationTreeNode) getRoot(), bNode.getId());
            if (node == null)
            {
                BonsaiTreeNode parent = bNode.getParent();
                if (parent == null)
                {
                    TreePath selectionPath = getSelectionPath();
                    Vector visiblePaths = getVisiblePaths();
                    setRoot(buildNavigationTree(userObj));
                    restoreState(selectionPath, visiblePaths);
                    reloadPending = true;
                }
                else
                {
                    performReplace(parent, false);
                }
                return;
            }
    
            NavigationTreeNode parent = (NavigationTreeNode) node.getParent();
            TreePath selectionPath = getSelectionPath();
            Vector visiblePaths = getVisiblePaths();
            TreePath path = new TreePath(reloadOnChildrenOnly ? node.getPath() : parent.getPath());
            reloadPending = true;
            // The index is taken before removal so the rebuilt node goes back into the same slot.
            int index = getIndexOfChild(parent, node);
            super.removeNodeFromParent(node);
            List nodeList = new ArrayList(1);
            nodeList.add(bNode);
            nodeList = buildNavigationTrees(nodeList, userObj);
            // This is empty when bNode is not shown; the old node then stays removed.
            if (!nodeList.isEmpty())
            {
                node = (NavigationTreeNode) nodeList.get(0);
                super.insertNodeInto(node, parent, index);
            }
            restoreState(selectionPath, visiblePaths);
        }
    }

    /**
     * Restores the selection path and expansion paths. If the selected path does not
     * exist, but a parent does, then that portion of the path will be selected.
     * Expansion paths that are no longer valid are skipped.
     */
    private void restoreState(TreePath selectionPath, Vector pathsToRestore)
    {
        // The selection falls back to the nearest ancestor that still exists.
        super.setSelectionPath(getValidPath(selectionPath), null);

        TreePath path = null;
        Iterator i = pathsToRestore.iterator();
        while (i.hasNext())
        {
            path = (TreePath) i.next();
            if (isValidPath(path))
            {
                Object hash = getTreePathHashKey(path);
                // Only paths not already expanded are added, so no duplicate expansion events are
                // fired.
                if (!expandedPaths.containsKey(hash))
                {
                    expandedPaths.put(hash, path);
                    super.fireTreeExpanded(path, null);
                }
            }
        }
    }

    /**
     * Performs a depth-first search of the tree for a node with the specified id.
     * @param node the node to start from
     * @param id the id represented by the id field of the User Object
     * @return the node found, if any. Null if none found.
     */
    private NavigationTreeNode findNode(NavigationTreeNode node, String id)
    {
        // This is a pre-order depth-first search and the first match wins. A null id throws
        // NullPointerException. The loop walks a copy of the children list.
        if (id.equals(node.getId()))
        {
            return node;
        }

        Iterator i = node.getChildren().iterator();
        while (i.hasNext())
        {
            node = findNode((NavigationTreeNode) i.next(), id);
            if (node != null)
            {
                return node;
            }
        }
        return null;
    }

    /**
     * Builds the navigation tree. Since the tree does not have a single root node,
     * all of the top-level objects are children of a hidden virtual node.
     * This method produces that virtual node, and creates the rest of the tree nodes.
     */
    static NavigationTreeNode buildNavigationTree(UserObject userObj)
    {
        // The hidden root's children are the top-level nodes, which is why top-level paths have a
        // count of 2.
        NavigationTreeNode root = new NavigationTreeNode(new NavigationTreeNodeBean("hidden.root.node", "hidden", "", null));

        Iterator i = buildNavigationTrees(userObj).iterator();
        while (i.hasNext())
        {
            root.add((NavigationTreeNode) i.next());
        }
        return root;
    }

    /**
     * Builds a forest of tree nodes from the root nodes shown to the
     * user specified in the session object.
     */
    static List buildNavigationTrees(UserObject userObj)
    {
        return buildNavigationTrees(BonsaiTreeManager.getBonsaiTreeManager().getRootNodes(), userObj);
    }

    /**
     * Given a list of Bonsai Tree Nodes, builds the equivalent navigation tree nodes,
     * including their shown descendants. Nodes not shown to the user are skipped.
     */
    static List buildNavigationTrees(List nodes, UserObject userObj)
    {
        List navNodes = new ArrayList(nodes.size());

        BonsaiTreeNode bNode = null;
        NavigationTreeNode nNode = null;

        Iterator i = nodes.iterator();
        while (i.hasNext())
        {
            bNode = (BonsaiTreeNode) i.next();

            // A node that is not shown is skipped together with its whole subtree, even if some
            // descendants would be shown.
            if (bNode.isShown(userObj, true))
            {
                nNode = new NavigationTreeNode(bNode.getNavigationTreeNodeBean(userObj));
                nNode.addAll(buildNavigationTrees(bNode.getChildren(), userObj));
                navNodes.add(nNode);
            }
        }
        return navNodes;
    }
}
