/*
 * Keeps the single in-memory navigation tree: init builds the root nodes from the navigation
 * config, activates them and indexes every node by id. Lookups by id, by key path and for table
 * rows then run under a static lock. rebuildBranch and removeBranch change a branch under that
 * lock, keep the id index in step, and then queue replace or remove events for a snapshot of the
 * registered listeners; status and UI info changes only queue events. init must follow TaskManager
 * initialization, and only its first call builds anything.
 */
package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.NavAreaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.event.RemoveTreePropertyEvent;
import com.ibm.hwmca.ui.bonsai.earth.event.ReplaceTreePropertyEvent;
import com.ibm.hwmca.ui.bonsai.earth.event.StatusTreePropertyEvent;
import com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyListener;
import com.ibm.hwmca.ui.bonsai.earth.event.UIInfoTreePropertyEvent;
import com.ibm.hwmca.ui.bonsai.earth.util.BonsaiRegurgitater;
import com.ibm.hwmca.ui.bonsai.earth.util.TreeBuildFailedException;
import com.ibm.hwmca.ui.bonsai.event.EventQueue;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maintains all state for the Bonsai tree, constructing the tree and providing access to it.
 *
 */
public class BonsaiTreeManager {
    private static final String TRACEMASK_T = "XBUIMGRT";
    private static final String TRACEMASK_F = "XBUIMGRF";
    private static final String TRACEMASK_D = "XBUIMGRD";

    /**
     * Static lock that guards the singleton fields and, through the instance methods, the root
     * list and the id map.
     */
    private static final Object LOCK = new Object();
    private static BonsaiTreeManager treeManager = null;
    private static NavAreaConfigBean configBean = null;

    private List rootNodes;
    /**
     * Maps every node id in the live tree to its node. If ids repeat, the node registered last is
     * kept.
     */
    private Map idToNodeMap;

    private EventQueue eventQueue;
    private Set treeListeners;

    private BonsaiTreeManager(NavAreaConfigBean bean) throws BonsaiConfigException {
        Trace.trace(TRACEMASK_T, "<> BonsaiTreeManager(" + bean + ")");

        boolean initialized = false;

        // The build is retried every 4 seconds for as long as it throws a RuntimeException, so the
        // constructor, and init while it holds LOCK, block until it succeeds.
        while(!initialized) {
            try {
                this.rootNodes = BonsaiRegurgitater.getTrees(bean.getTrees(), bean.getNodes(), null);
                for(Iterator i = this.rootNodes.iterator(); i.hasNext();) {
                    ((BonsaiTreeNode)i.next()).prepareForActivation();
                }

                initialized = true;
            } catch(RuntimeException rtEx) {
                //Keep trying until the trees can be built
                try {
                    Thread.sleep(4000);
                } catch(InterruptedException iEx) {
                }
            }
        }

        // Registration runs after the retry loop, so only a fully built and activated forest is
        // indexed.
        this.idToNodeMap = new HashMap();
        registerNodeIds(rootNodes);

        this.eventQueue = new EventQueue("BTM.EventQueue");
        this.treeListeners = new HashSet();
    }


    //Static Lifecycle Methods
    public static void init(NavAreaConfigBean bean) throws BonsaiConfigException {
        Trace.trace(TRACEMASK_T, "<--> BonsaiTreeManager.init(" + bean + ")");
        synchronized(LOCK) {
            if(TaskManager.getTaskManager() == null) {
                throw new IllegalStateException("The TaskManager must be initialized before this manager can be!");
            }

            // Later calls are ignored, including their config bean, so the first bean stays in
            // configBean for later rebuilds.
            if(treeManager == null) {
                configBean = bean;
                treeManager = new BonsaiTreeManager(bean);
            }
        }
    }

    //Static Accessors
    public static BonsaiTreeManager getBonsaiTreeManager() {
        synchronized(LOCK) {
            return treeManager;
        }
    }


    //Basic Accessors
    public List getRootNodes() {
        synchronized(LOCK) {
            return this.rootNodes;
        }
    }

    public BonsaiTreeNode getTreeNode(String id) {
        synchronized(LOCK) {
            return (BonsaiTreeNode)this.idToNodeMap.get(id);
        }
    }

    /**
     * Unknown ids are skipped, so the result can be shorter than ids; the order follows ids.
     */
    public List getTreeNodes(List ids) {
        List nodes = new ArrayList(ids.size());
        BonsaiTreeNode node = null;

        for(Iterator i = ids.iterator(); i.hasNext();) {
            node = getTreeNode((String)i.next());
            if(node != null) {
                nodes.add(node);
            }
        }

        return nodes;
    }

    /**
     * Reads rootNodes and walks children while holding LOCK.
     */
    public List getTreeNodesByTreePath(String[] treePath) {
        synchronized(LOCK) {
            return findNodesByTreePath(this.rootNodes, treePath, 0);
        }
    }

    /**
     * Returns null for an unknown id. Otherwise it returns one property map per child that is
     * shown outside the tree, in child order.
     */
    public List getTableProperties(String id, UserObject userObj) {
        synchronized(LOCK) {
            BonsaiTreeNode parent = getTreeNode(id);
            if(parent == null) {
                return null;
            }

            List properties = new ArrayList();

            BonsaiTreeNode child = null;
            for(Iterator i = parent.getChildren().iterator(); i.hasNext();) {
                child = (BonsaiTreeNode)i.next();
                if(child.isShown(userObj, false)) {
                    properties.add(child.getTableProperties(userObj));
                }
            }

            return properties;
        }
    }

    //Event system accessors
    public EventQueue getEventQueue() {
        return this.eventQueue;
    }

    public void addTreePropertyListener(TreePropertyListener listener) {
        synchronized(this.treeListeners) {
            this.treeListeners.add(listener);
        }
    }

    /**
     * Events receive this copy, so listeners added or removed after an event is queued don't
     * change who that event reaches.
     */
    private Set getTreePropertyListeners() {
        synchronized(this.treeListeners) {
            return new HashSet(this.treeListeners);
        }
    }

    public void removeTreePropertyListener(TreePropertyListener listener) {
        synchronized(this.treeListeners) {
            this.treeListeners.remove(listener);
        }
    }


    //Runtime Modifications
    void rebuildBranch(BonsaiTreeNode node) {
        Trace.trace(TRACEMASK_T, "-> BonsaiTreeManager.rebuildBranch(" + node + ")");

        // The replacement is a childless copy under the same parent, and its children are rebuilt
        // from its config's child list and the global node definitions. The old branch is then
        // prepared for replacement, swapped in, and the id index is updated. Deregistering before
        // registering matters: the new subtree can reuse the old ids, and the reverse order would
        // delete the new entries. A config error becomes a TreeBuildFailedException before
        // anything in the tree changes.
        BonsaiTreeNode copy = null;
        synchronized(LOCK) {
	        BonsaiTreeNode parent = node.getParent();
	        
	        copy = node.getCopy(parent, false);
	
	        try {
	        	copy.addChildren(BonsaiRegurgitater.getTrees(copy.getConfigBean().getChildren(), BonsaiTreeManager.configBean.getNodes(), copy));
	        } catch (BonsaiConfigException bcEx) {
	        	throw new TreeBuildFailedException("Runtime configuration exception! (" + bcEx.toString() + ")");
	        }

	        node.prepareForReplacement(copy);
	
	        if(parent == null) {
	        	this.rootNodes.set(this.rootNodes.indexOf(node), copy);
	        } else {
	        	parent.replaceChild(node.getId(), copy);
	        }
	
	        deregisterNodeIds(node);
	        registerNodeIds(copy);
        }

        // Queued after LOCK is released, carrying both the old branch and its replacement.
        this.eventQueue.enqueue(new ReplaceTreePropertyEvent(node, copy, getTreePropertyListeners()));

        Trace.trace(TRACEMASK_T, "<- BonsaiTreeManager.rebuildBranch()");
    }

    void removeBranch(BonsaiTreeNode node) {
        Trace.trace(TRACEMASK_T, "-> BonsaiTreeManager.removeBranch(" + node + ")");
        synchronized(LOCK) {
            // Removal hooks run on the whole branch before it is detached. Afterwards none of the
            // branch's ids resolve through getTreeNode.
            node.prepareForRemoval();

            BonsaiTreeNode parent = node.getParent();
            if(parent == null) {
                this.rootNodes.remove(node);
            } else {
                parent.removeChild(node.getId());
            }

            deregisterNodeIds(node);
        }

        this.eventQueue.enqueue(new RemoveTreePropertyEvent(node, getTreePropertyListeners()));

        Trace.trace(TRACEMASK_T, "<- BonsaiTreeManager.removeBranch()");
    }

    /**
     * Only notifies listeners; the tree and the id index are left as they are.
     */
    void statusChange(BonsaiTreeNode node) {
        Trace.trace(TRACEMASK_T, "-> BonsaiTreeManager.statusChange(" + node + ")");
        this.eventQueue.enqueue(new StatusTreePropertyEvent(node, getTreePropertyListeners()));
        Trace.trace(TRACEMASK_T, "<- BonsaiTreeManager.statusChange()");
    }

    void uiinfoChange(BonsaiTreeNode node) {
        Trace.trace(TRACEMASK_T, "-> BonsaiTreeManager.uiinfoChange(" + node + ")");
        this.eventQueue.enqueue(new UIInfoTreePropertyEvent(node, getTreePropertyListeners()));
        Trace.trace(TRACEMASK_T, "<- BonsaiTreeManager.uiinfoChange()");
    }


    private void registerNodeIds(BonsaiTreeNode node) {
        this.idToNodeMap.put(node.getId(), node);
        registerNodeIds(node.getChildren());
    }

    /**
     * Recurses depth-first through getChildren, so every descendant is indexed.
     */
    private void registerNodeIds(List nodes) {
        BonsaiTreeNode node = null;

        for(Iterator i = nodes.iterator(); i.hasNext();) {
            node = (BonsaiTreeNode)i.next();

            this.idToNodeMap.put(node.getId(), node);
            registerNodeIds(node.getChildren());
        }
    }

    private void deregisterNodeIds(BonsaiTreeNode node) {
        this.idToNodeMap.remove(node.getId());
        deregisterNodeIds(node.getChildren());
    }

    /**
     * Mirrors registration by removing the ids of the whole subtree.
     */
    private void deregisterNodeIds(List nodes) {
        BonsaiTreeNode node = null;

        for(Iterator i = nodes.iterator(); i.hasNext();) {
            node = (BonsaiTreeNode)i.next();

            this.idToNodeMap.remove(node.getId());
            deregisterNodeIds(node.getChildren());
        }
    }

    /**
     * Matches XML keys level by level. The path {"sys","cpc"} keeps root nodes keyed "sys", then
     * returns their children keyed "cpc". Several branches can match, and an empty path gives an
     * empty list.
     */
    private List findNodesByTreePath(List nodes, String[] treePath, int level) {
        if(treePath.length == 0) {
            return new ArrayList();
        }
        boolean lastRecursion = level == treePath.length - 1;
        List matches = new ArrayList();

        BonsaiTreeNode node = null;
        for(Iterator i = nodes.iterator(); i.hasNext();) {
            node = (BonsaiTreeNode)i.next();

            if(node.getXMLKey().equals(treePath[level])) {
                if(lastRecursion) {
                    matches.add(node);
                } else {
                    matches.addAll(findNodesByTreePath(node.getChildren(), treePath, level + 1));
                }
            }
        }

        return matches;
    }
}
