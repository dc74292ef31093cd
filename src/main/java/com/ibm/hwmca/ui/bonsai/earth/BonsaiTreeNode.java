package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.ui.bonsai.config.AbstractNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeNodeBean;

import java.util.List;
import java.util.Map;

/**
 * Defines the interface that must be implemented by all Bonsai tree nodes along with some helper methods
 * and properties to minimally aid the tree build across implementations.
 *
 */
public interface BonsaiTreeNode {
	/**
	 * The key under which getTableProperties stores the node id.
	 */
	public static final String ID_PROPERTY = "id";
	
	public String getId();
    public String getXMLKey();
    public AbstractNodeConfigBean getConfigBean();

    //These return all data held by the node with any inheritance computed prior to this call
    public boolean isShown(UserObject userObj, boolean inTree);
    public UIInfo getUIInfo();
    public String getWorkarea();
    public boolean isUriWorkarea();
    public Map getWorkareaParameters();
    public Map getWorkareaStyles();

    //Structure Methods
    //NOTE: addChildren(List) should just iterate through the List and call addChild()
    public BonsaiTreeNode getParent();
    /**
     * True when this node lies on the given node's parent chain.
     */
    public boolean isAncestor(BonsaiTreeNode node);
    public void addChild(BonsaiTreeNode childNode);
    public void addChildren(List childNodes);
    public List getChildren();
    public boolean replaceChild(String id, BonsaiTreeNode childNode);
    public boolean removeChild(String id);

    //Lifecycle Methods
    //NOTE: These should be recursive in that for any node in the tree, prepareFor*() of the node
    //      should call the same on all of its children - these are called on the root of the tree
    public void prepareForActivation();
    public void prepareForRemoval();
    /**
     * The argument is the node that will take this one's place in the tree.
     */
    public void prepareForReplacement(BonsaiTreeNode node);

    //Task-related Methods
    //NOTE: getTasks() should use the task retriever under the covers to actually return tasks
    public String getTaskRetrieverKey();
    public List getTasks(UserObject userObj);

    public boolean guaranteesSameTaskSet(BonsaiTreeNode node);

    public NavigationTreeNodeBean getNavigationTreeNodeBean(UserObject userObj);
    public Map getTableProperties(UserObject userObj);

    //NOTE: The parent passed into this is used since we're inserting into the existing tree in place of the
    //      node that called this method.
    public BonsaiTreeNode getCopy(BonsaiTreeNode parent, boolean copyChildren);
}
