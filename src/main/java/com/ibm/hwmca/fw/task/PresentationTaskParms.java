package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;
import com.ibm.hwmca.fw.util.tree.SimpleTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple data structure to contain input parameters for
 * PresentationTask and its subclasses.
 */
public class PresentationTaskParms
        implements Serializable {

    private static final String
        TRACE_MASKT = "XFRMPTPT",
        TRACE_MASKF = "XFRMPTPF",
        TRACE_MASKD = "XFRMPTPD";

    public static final String
        TECHNOLOGY_SWING  = "SWING",
        TECHNOLOGY_HTML   = "HTML32",
        TECHNOLOGY_UNKNOWN = "UNKNOWN",
        TECHNOLOGY_FACADE = "HMC/AUIML_Facade-1.0";

    private SelectionTreeNode rootSelection;

    private ObjectId         taskId;
    private ObjectId[]       targetIds  = null;
    private UIInfo           uiInfo;
    private String           uiShortId;
    private UserContext      userContext;
    private String           technologyType = TECHNOLOGY_UNKNOWN;

    private Map metaData;

    /**
     * No arg constructor.
     *
     */
    public PresentationTaskParms() {
        this(null);
    }

    /**
     * Constructor for this class.
     *
     * @param taskId the PresentationTask to run
     */
    public PresentationTaskParms(ObjectId taskId) {
        this(null, taskId);
    }

    public PresentationTaskParms(SelectionTreeNode rootSelection, ObjectId taskId) {
        this.rootSelection = rootSelection;
        this.taskId = taskId;

        if (this.rootSelection != null) {
            setTargetIds();
        }
    }

    public void setUIInfo(UIInfo uiInfo) {
        this.uiInfo = uiInfo;
    }

    public UIInfo getUIInfo() {
        return this.uiInfo;
    }

    public void setUIShortId(String uiShortId) {
        this.uiShortId = uiShortId;
    }

    public String getUIShortId() {
        return this.uiShortId;
    }

    /**
     * Rebuilds the cached targetIds from the leaves of rootSelection, so rootSelection must not be
     * null. The root node itself is skipped. Duplicates are dropped and first-seen order is kept,
     * so leaves A, B, A give [A, B]. If there are no leaves, or the only leaf is the root,
     * targetIds stays null.
     */
    protected void setTargetIds() {
        Trace.trace(TRACE_MASKT, "-> PresentationTaskParms.setTargetIds()");
        targetIds = null;

        List leaves = rootSelection.getLeaves();
        int size = leaves.size();

        rootSelection.dump();

        Trace.trace(TRACE_MASKT,
            new StringBuffer()
                .append("leaves size is: ")
                .append(size)
            .toString());

        if (size > 0) {
            ArrayList uniqueTargets = new ArrayList();
            SelectionTreeNode node;

            for (int i = 0; i < size; i++) {
                node = (SelectionTreeNode)leaves.get(i);

                Trace.trace(TRACE_MASKT,
                    new StringBuffer()
                        .append("leaves #")
                        .append(i)
                        .append(" is: ")
                        .append(node.getUserObject())
                    .toString());

                // Don't count case where root is selected as the target
                if (!node.isRoot()) {
                    // Leaf user objects must be ObjectIds or this cast fails. The root is excluded
                    // above because a root built here carries the String "root".
                    ObjectId target = (ObjectId)node.getUserObject();
                    // indexOf compares with equals(), so the same target reached through several
                    // groups counts once.
                    if (uniqueTargets.indexOf(target) == -1) {
                        uniqueTargets.add(target);
                    }
                }
            }

            size = uniqueTargets.size();
            if (size > 0) {
                targetIds = new ObjectId[size];
                for (int i = 0; i < size; i++) {
                    targetIds[i] = (ObjectId)uniqueTargets.get(i);
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- PresentationTaskParms.setTargetIds()");
    }

    /**
     * Reconciles the selection tree with a new target list, then re-derives targetIds from the
     * tree. The argument must not be null, because its length is read unconditionally below. An
     * empty array removes every old target.
     */
    public void setTargetIds(ObjectId[] targetIds) {
        Trace.trace(TRACE_MASKT, "-> PresentationTaskParms.setTargetIds(ObjectId[])");

        Trace.trace(TRACE_MASKF, "initial targets are:");
        for (int i = 0; this.targetIds != null && i < this.targetIds.length; i++) {
            Trace.trace(TRACE_MASKF,
                new StringBuffer()
                .append("   target #")
                .append(i)
                .append(" is: ")
                .append(this.targetIds[i])
                .toString());
        }

        boolean foundTarget;

        // Remove nodes for any targets that have disappeared
        if (this.targetIds != null) {
            // The diff runs against the cached targetIds from before this call. That is why the
            // refresh at the end must come after both loops.
            for (int i = 0; i < this.targetIds.length; i++) {
                foundTarget = false;
                for (int j = 0; j < targetIds.length; j++) {
                    if (this.targetIds[i].equals(targetIds[j])) {
                        foundTarget = true;
                        break;
                    }
                }
                if (!foundTarget) {
                    Trace.trace(TRACE_MASKT,
                        new StringBuffer()
                            .append("removing target ")
                            .append(this.targetIds[i])
                            .toString());
                    if (rootSelection != null) {
                        // Every node holding this target is removed, including copies under
                        // groups.
                        rootSelection.removeNodesForUserObject(this.targetIds[i]);
                    }
                }
            }
        }

        // Add nodes for targets that are new
        for (int i = 0; i < targetIds.length; i++) {
            // An old targetIds of null means everything in the new list counts as new.
            foundTarget = false;
            if (this.targetIds != null) {
                for (int j = 0; j < this.targetIds.length; j++) {
                    if (targetIds[i].equals(this.targetIds[j])) {
                        foundTarget = true;
                        break;
                    }
                }
            }
            if (!foundTarget) {
                Trace.trace(TRACE_MASKT,
                    new StringBuffer()
                        .append("adding target ")
                        .append(targetIds[i])
                        .toString());
                // New targets go directly under the root, so they belong to no group.
                SelectionTreeNode newNode = new SelectionTreeNode(true, targetIds[i]);

                if (rootSelection == null) {
                    // The tree is created lazily with a String user object, which is why
                    // setTargetIds() skips the root.
                    rootSelection = new SelectionTreeNode("root");
                }
                rootSelection.add(newNode);
            }
        }

        if (rootSelection != null) {
            // If rootSelection is still null here, the new list was empty and there was no tree,
            // so targetIds is left as it was.
            setTargetIds();
        }

        Trace.trace(TRACE_MASKF, "new targets are:");
        for (int i = 0; this.targetIds != null && i < this.targetIds.length; i++) {
            Trace.trace(TRACE_MASKF,
                new StringBuffer()
                .append("   target #")
                .append(i)
                .append(" is: ")
                .append(this.targetIds[i])
                .toString());
        }

        Trace.trace(TRACE_MASKT, "<- PresentationTaskParms.setTargetIds(ObjectId[])");
    }

    /**
     * Return a copy of the list of target model objects involved in the
     * presentation task.  This is derived from the selection tree.
     *
     * @return the list of targets of the presentation task
     *
     */
    public ObjectId[] getTargetIds() {
        // Never returns null. With no targets it returns an empty array. The result is a fresh
        // array, so changing it does not touch targetIds.
        ObjectId[] ids = null;

        if (targetIds != null) {
            ids = new ObjectId[targetIds.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = targetIds[i];
            }
        } else {
            ids = new ObjectId[0];
        }

        return ids;
    }

    /**
     * Set the selections specification.
     *
     * @param rootSelection the root of the selection tree
     */
    public void setSelections(SelectionTreeNode rootSelection) {
        // targetIds is not re-derived here. It keeps the previous targets until a setTargetIds
        // call.
        this.rootSelection = rootSelection;
    }

    /**
     * Return the id of the presentation task.
     *
     * @return the id of the selected presentation task
     *
     */
    public ObjectId getTaskId() {
        return taskId;
    }

    /**
     * Set the id of the presentation task.
     *
     */
    public void setTaskId(ObjectId taskId) {
        this.taskId = taskId;
    }

    /**
     * Get the group ids associated with the given target object.
     *
     * @return the list of groups containing the target object, or null if none
     */
    public ObjectId[] getGroupIds(ObjectId targetId) {
        // rootSelection must not be null. Unlike the no-argument form, duplicate groups are not
        // removed. Returns null, not an empty array, when the target has no group parent.
        ArrayList groups = new ArrayList();
        List nodes = rootSelection.getNodesForUserObject(targetId);
        int size = nodes.size();

        for (int i = 0; i < size; i++) {
            SimpleTreeNode parent = ((SimpleTreeNode)nodes.get(i)).getParent();
            if (!parent.isRoot()) {
                groups.add((ObjectId)parent.getUserObject());
            }
        }

        ObjectId[] result = null;
        if (!groups.isEmpty()) {
            result = new ObjectId[groups.size()];
            groups.toArray(result);
        }
        return result;
    }

    /**
     * Get the group ids associated with all of the the selected
     * target objects.
     *
     * @return the list of groups containing the target objects, or null if none
     */
    public ObjectId[] getGroupIds() {
        // Looks only at the parents of leaves, skipping the root and keeping each group once in
        // first-seen order. Returns null when rootSelection is null or no leaf sits under a group.
        ArrayList groups = new ArrayList();
        if (rootSelection != null) {
            List nodes = rootSelection.getLeaves();
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                SimpleTreeNode parent = ((SimpleTreeNode)nodes.get(i)).getParent();
                if (!parent.isRoot() && !groups.contains(parent.getUserObject())) {
                    groups.add((ObjectId)parent.getUserObject());
                }
            }
        }

        ObjectId[] result = null;
        if (!groups.isEmpty()) {
            result = new ObjectId[groups.size()];
            groups.toArray(result);
        }
        return result;
    }

    /**
     * Get the ids of the objects currently selected on the
     * GUI which is used as the source of the presentation task.
     * This is obtained from the selection tree.
     * Note: a group id may be among the list of selected objects.
     *
     * @return the list of selected ids
     *
     */
    public ObjectId[] getSelections() {
        // rootSelection must not be null. The result can include group ids as well as targets, and
        // is empty when nothing is selected.
        List list = rootSelection.getSelectedNodes();
        int size = list.size();
        ObjectId[] result = new ObjectId[size];

        for (int i = 0; i < size; i++) {
            SelectionTreeNode node = (SelectionTreeNode)list.get(i);
            result[i] = (ObjectId)node.getUserObject();
        }

        return result;
    }

    /**
     * Get the ids of the first selected nodes in the selection tree
     * for the given target object.
     *
     * @return the list of selected ids
     */
    public ObjectId[] getSelections(ObjectId targetId) {
        // rootSelection must not be null. Returns an empty array when the target has no selected
        // node.
        List nodes = rootSelection.getFirstSelectedNodesForUserObject(targetId);
        int size = nodes.size();
        ObjectId[] result = new ObjectId[size];
        for (int i = 0; i < size; i++) {
            SelectionTreeNode node = (SelectionTreeNode)nodes.get(i);
            result[i] = (ObjectId)node.getUserObject();
        }
        return result;
    }

    /**
     * Return the user context of the presentation task.
     *
     * @return the user context
     *
     */
    public UserContext getUserContext() {
        return userContext;
    }

    /**
     * Split the set of target ids according to the full class name
     * of the target ids. 
     *
     * @return list of arrays of target objects grouped by their class name 
     *
     */
    public List getGroupedTargetIds() {
        // Never returns null. With no targets the list is empty. tablelist keeps groups in the
        // order their class is first seen, which the Hashtable alone does not. For example,
        // targets X1, Y1, X2 whose classes are X, Y, X give [[X1, X2], [Y1]].
        java.util.ArrayList thelist = new java.util.ArrayList();
        if (this.targetIds != null && this.targetIds.length > 0) {
            java.util.Hashtable table = new java.util.Hashtable();
            java.util.ArrayList tablelist = new java.util.ArrayList();
            for (int i = 0; i < this.targetIds.length; i++) {
                String classname = this.targetIds[i].getFullClassName();
                java.util.ArrayList molist = (java.util.ArrayList)table.get(classname);
                if (molist == null) {
                    molist = new java.util.ArrayList();
                    table.put(classname, molist);
                    tablelist.add(molist);
                }
                molist.add(this.targetIds[i]);
            }
            for (int i = 0; i < tablelist.size(); i++) {
                java.util.ArrayList molist = (java.util.ArrayList)tablelist.get(i);
                Object[] objs = molist.toArray();
                ObjectId[] mos = new ObjectId[objs.length];
                for (int j = 0; j < objs.length; j++) {
                    mos[j] = (ObjectId)objs[j];
                }
                thelist.add(mos);
            }
        }
        return thelist;
    }

    /**
     * Get the current technology type for which the output
     * is generated.
     *
     */
    public String getTechnologyType() {
       return this.technologyType;
    }

    /**
     * Set the technology type for which the output is generated.
     *
     * @param type      -   the name of the technology type to use,
     *                      either TECHNOLOGY_SWING, TECHNOLOGY_HTML,
     *                      TECHNOLOGY_UNKNOWN, or TECHNOLOGY_FACADE
     *
     */
    public void setTechnologyType(String type) {
        // A null type fails on the first equals() call before reaching the check. Any other value
        // outside the four constants is rejected.
        if (! type.equals(TECHNOLOGY_SWING) && ! type.equals(TECHNOLOGY_HTML)
            && ! type.equals(TECHNOLOGY_FACADE) && ! type.equals(TECHNOLOGY_UNKNOWN)) {
           throw new IllegalArgumentException(new StringBuffer().append("Invalid technology type ").append(type).append(" specified.").toString());
        }
        this.technologyType = type;
    }
    
    /**
     * Set the given data.
     * 
     * @param key
     * @param value
     */
    public void setData(String key, Object value) {
    	// Null keys and values are refused, so a null from getData always means the key was never
    	// set.
    	if(key == null) {
    		throw new IllegalArgumentException("The key argument is null.");
    	}
    	
    	if(value == null) {
    		throw new IllegalArgumentException("The value argument is null.");
    	}
    	
    	// The map is created on the first put, so getData must handle a null map.
    	if(this.metaData == null) {
    		this.metaData = new HashMap();
    	}
    	
    	this.metaData.put(key, value);
    }
    
    /**
     * Get the given data.
     * 
     * @param key
     * @return the data
     */
    public Object getData(String key) {
    	if(key == null) {
    		throw new IllegalArgumentException("The key argument is null.");
    	}
    	
    	if(this.metaData == null) {
    		return null;
    	} else {
        	return this.metaData.get(key);
    	}
    }
    
    public String toString() {
        String s = new StringBuffer()
        	.append("[")
        	.append(this.getClass().getName())
        	.append(";")
        	.append("Selections=[")
        .toString();

        if (rootSelection != null) {
        	List nodes = rootSelection.getSelectedNodes();
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
            	SelectionTreeNode node = (SelectionTreeNode)nodes.get(i);
                ObjectId userObject = (ObjectId)node.getUserObject();
                s = new StringBuffer().append(s).append("#").append(i).append("=").append(userObject.toString()).append(";").toString();
            }
        } else {
        	s = new StringBuffer().append(s).append("null").toString();
        }
        s = new StringBuffer().append(s).append("]; Targets=[").toString();
        // getGroupIds(target) needs rootSelection, so this part assumes a tree exists whenever
        // targetIds is set.
        if (targetIds != null) {
            for (int i = 0; i < targetIds.length; i++) {
                s = new StringBuffer().append(s).append("#").append(i).append("=").append(targetIds[i].toString()).append(";").toString();
                ObjectId[] groups = getGroupIds(targetIds[i]);
                s = new StringBuffer().append(s).append("Group=[").toString();
                if (groups != null) {
                    for (int j = 0; j < groups.length; j++) {
                        s = new StringBuffer().append(s).append("#").append(j).append("=").append(groups[j].toString()).append(";").toString();
                    }
                    s = new StringBuffer().append(s).append("];").toString();
                } else {
                    s = new StringBuffer().append(s).append("null];").toString();
                }
            }
        } else {
            s = new StringBuffer().append(s).append("null").toString();
        }
        s = new StringBuffer().append(s).append("]; Task=[").toString();
        if (taskId != null) {
            s = new StringBuffer().append(s).append(taskId.toString()).toString();
        } else {
            s = new StringBuffer().append(s).append("null").toString();
        }
        s = new StringBuffer().append(s).append("]; User context=").toString();
        if (userContext != null) {
            s = new StringBuffer().append(s).append(userContext.toString()).toString();
        } else {
            s = new StringBuffer().append(s).append("[null]").toString();
        }
        s = new StringBuffer().append(s).append("]; Technology type=[").append(this.technologyType).append("];").toString();
        s = new StringBuffer().append(s).append("]").toString();
        return s;
    }
}
