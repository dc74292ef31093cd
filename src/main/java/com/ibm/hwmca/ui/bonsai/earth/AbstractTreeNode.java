/*
 * Holds the state shared by Bonsai navigation nodes: an id that joins the parent's id and a key
 * with ":", the config bean, display info, workarea settings, filters, a task retriever key and a
 * child list guarded by a private lock. Nodes are built either from a config bean, which resolves
 * the workarea and UI info, or by copying another node, which shares its config-derived fields but
 * starts with no children. Readers get copies of the child list, so they can iterate while others
 * add, replace or remove. Equality and hashing use only the id, which prepareForReplacement's set
 * arithmetic and the manager's id map rely on.
 */
package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.ui.bonsai.config.AbstractNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.UIInfoConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.util.Filter;
import com.ibm.hwmca.ui.bonsai.earth.util.FilterResult;
import com.ibm.hwmca.ui.bonsai.earth.util.TaskRetriever;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.table.NameTableCellBean;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeNodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Base implementation of the BonsaiTreeNode shared by the concrete node types.
 *
 */
public abstract class AbstractTreeNode implements BonsaiTreeNode {
    /**
     * Keys that getTableProperties fills. Only "Name" and "Caption" have a branch there, so any
     * other key in the set is skipped.
     */
    protected static final Set TABLE_PROPERTIES = new HashSet(4);

    static {
        TABLE_PROPERTIES.add("Name");
        TABLE_PROPERTIES.add("Caption");
    }

    /**
     * Guards children. Every read or write of that list goes through this lock, and indexOfChild
     * relies on its callers already holding it.
     */
    private final Object CHILDREN_LOCK_OBJECT = new Object();

    private String id;
    private AbstractNodeConfigBean configBean;
    /**
     * For nodes built from a config bean this is never null, because a null argument becomes an
     * empty set. Copies share the clonee's set.
     */
    private Set filters;
    /**
     * Stays null when the config bean supplies no UI info bean. Copies share the clonee's
     * instance.
     */
    private UIInfo uiinfo;
    private String workarea;
    private boolean uriWorkarea;
    private Map workareaParams;
    private Map workareaStyles;

    private BonsaiTreeNode parent;
    private List children;

    private String taskRetrieverKey;

    /**
     * The copy's id is the parent's id, ":" and the clonee's XML key.
     */
    protected AbstractTreeNode(AbstractTreeNode clonee, BonsaiTreeNode parent) {
        this(clonee, parent, clonee.getXMLKey());
    }

    /**
     * The copy shares the clonee's config bean, filter set, UI info and workarea maps by reference
     * and gets a fresh, empty child list that copyChildren can fill. With parent id "sys" and
     * postfix "cpc" the id is "sys:cpc"; with no parent the postfix alone is the id.
     */
    protected AbstractTreeNode(AbstractTreeNode clonee, BonsaiTreeNode parent, String idPostfix) {
        this.id = parent == null ? idPostfix : new StringBuffer().append(parent.getId())
                .append(":")
                .append(idPostfix)
                .toString() ;
        
        this.configBean = clonee.configBean;
        this.filters = clonee.filters;
        this.uiinfo = clonee.uiinfo;
        this.workarea = clonee.workarea;
        this.uriWorkarea = clonee.uriWorkarea;
        this.workareaParams = clonee.workareaParams;
        this.workareaStyles = clonee.workareaStyles;
        this.parent = parent;
        this.children = new ArrayList();
        this.taskRetrieverKey = clonee.taskRetrieverKey;
    }

    /**
     * Uses the config bean's key as the last id segment.
     */
    protected AbstractTreeNode(AbstractNodeConfigBean configBean,
                               BonsaiTreeNode parent,
                               WorkareaConfigBean defaultWorkarea,
                               Set filters) {

        this(configBean, parent, defaultWorkarea, filters, configBean.getKey()) ;

    }

    protected AbstractTreeNode(AbstractNodeConfigBean configBean,
                               BonsaiTreeNode parent,
                               WorkareaConfigBean defaultWorkarea,
                               Set filters,
                               String idPostfix) {
        this.id = parent == null ? idPostfix : new StringBuffer().append(parent.getId())
                                                    .append(":")
                                                    .append(idPostfix)
                                                    .toString();
        this.configBean = configBean;
        this.filters = filters == null ? new HashSet(0) : filters;
        this.parent = parent;
        this.children = new ArrayList();
        this.taskRetrieverKey = configBean.getTaskRetrieverKey();

        // A workarea on the node's own config wins over defaultWorkarea. One of the two must be
        // non-null, because its fields are read straight away.
        WorkareaConfigBean waBean = configBean.getWorkarea();
        if(waBean == null) {
            waBean = defaultWorkarea;
        }
        this.workarea = waBean.getWorkarea();
        this.uriWorkarea = waBean.isTypeUri();
        this.workareaParams = waBean.getParameters();
        this.workareaStyles = waBean.getStyles();

        // Name and caption become LocalizableText bound to the bean's resource bundle and are
        // resolved per locale later. Image path "images/" plus image "cpc.gif" gives
        // "images/cpc.gif"; with no image name the UIInfo is built without an image.
        UIInfoConfigBean uiConfigBean = configBean.getUIInfo();
        if(uiConfigBean != null) {
            String bundle = uiConfigBean.getResourceBundle();
            LocalizableText name = new LocalizableText(bundle, uiConfigBean.getName());
            LocalizableText caption = new LocalizableText(bundle, uiConfigBean.getCaption());
            String image = uiConfigBean.getImageName();
            this.uiinfo = image == null ? new UIInfo(name, caption) : new UIInfo(name, caption, new StringBuffer().append(uiConfigBean.getImagePath()).append(image).toString());
        }
    }

    public String getId() {
        return this.id;
    }

    public String getXMLKey() {
        return this.configBean.getKey();
    }

    public AbstractNodeConfigBean getConfigBean() {
        return this.configBean;
    }

    /**
     * Returns true as soon as any child is shown either in the tree or outside it (inTree false).
     * It loops over a copy of the children, so concurrent changes don't disturb the loop.
     */
    protected boolean hasShownChildren(UserObject userObj) {
        BonsaiTreeNode child = null;

        for(Iterator i = getChildren().iterator(); i.hasNext();) {
        	child = (BonsaiTreeNode)i.next();
        	
            if(child.isShown(userObj, false) || child.isShown(userObj, true)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts from a result built with (false, false) and merges in each filter's verdict for this
     * node. With no filters, that starting result is returned unchanged.
     */
    protected FilterResult getFilterResult(UserObject userObj, boolean inTree) {
        FilterResult result = new FilterResult(false, false);

        Filter filter = null;
        for(Iterator i = this.filters.iterator(); i.hasNext();) {
        	filter = (Filter)i.next();
            result.merge(filter.getFilterResult(this, userObj, inTree));
        }

        return result;
    }

    public UIInfo getUIInfo() {
        return this.uiinfo;
    }

    public String getWorkarea() {
        return this.workarea;
    }

    public boolean isUriWorkarea() {
        return this.uriWorkarea;
    }

    public Map getWorkareaParameters() {
        return this.workareaParams;
    }

    public Map getWorkareaStyles() {
        return this.workareaStyles;
    }

    public BonsaiTreeNode getParent() {
        return this.parent;
    }

    /**
     * Walks up from the given node's parent, so the result is true only when this node is a strict
     * ancestor; a node is not its own ancestor. Nodes are matched with equals, which compares ids.
     */
    public boolean isAncestor(BonsaiTreeNode node) {
        while((node = node.getParent()) != null) {
            if(equals(node)) {
                return true;
            }
        }

        return false;
    }

    public void addChild(BonsaiTreeNode childNode) {
        synchronized(this.CHILDREN_LOCK_OBJECT) {
            this.children.add(childNode);
        }
    }

    /**
     * Goes through addChild, so a subclass that overrides addChild, as LinkTreeNode does, also
     * controls bulk adds.
     */
    public void addChildren(List childNodes) {
        for(Iterator i = childNodes.iterator(); i.hasNext();) {
            addChild((BonsaiTreeNode)i.next());
        }
    }

    public List getChildren() {
        //NOTE: This returns a copy of the actual children list in order to avoid
        //      any concurrency issues with anything that iterates through them.
        ArrayList list;
        synchronized(this.CHILDREN_LOCK_OBJECT) {
            list = new ArrayList(this.children);
        }

        return list;
    }

    /**
     * The lookup and the set happen in one hold of the lock, so the index can't go stale between
     * them. Returns false when no child has the id.
     */
    public boolean replaceChild(String id, BonsaiTreeNode childNode) {
        synchronized(this.CHILDREN_LOCK_OBJECT) {
            int index = indexOfChild(id);
            if(index < 0) {
                return false;
            }
    
            this.children.set(index, childNode);
            return true;
        }
    }

    /**
     * The lookup and the removal happen in one hold of the lock. Only the first child with the id
     * is removed, and the method returns false if there is none.
     */
    public boolean removeChild(String id) {
        synchronized(this.CHILDREN_LOCK_OBJECT) {
            int index = indexOfChild(id);
            if(index < 0) {
                return false;
            }
    
            this.children.remove(index);
            return true;
        }
    }

    /**
     * Works on a snapshot of the children, so a child added during the walk is not activated here.
     */
    public void prepareForActivation() {
        for(Iterator i = getChildren().iterator(); i.hasNext();) {
            ((BonsaiTreeNode)i.next()).prepareForActivation();
        }
    }

    public void prepareForRemoval() {
        for(Iterator i = getChildren().iterator(); i.hasNext();) {
            ((BonsaiTreeNode)i.next()).prepareForRemoval();
        }
    }

    /**
     * Because equality is by id, the three set operations pair old and new children by id. With
     * old children a:x and a:y and new a:y and a:z, a:y is passed its replacement (found with
     * indexOf) and recurses, a:x gets prepareForRemoval and a:z gets prepareForActivation. Within
     * each group the order follows the HashSet, not the child list.
     */
    public void prepareForReplacement(BonsaiTreeNode node) {
        List children = getChildren();
        List replacementsChildren = node.getChildren();
        Set temp = null;
        BonsaiTreeNode child = null;

        //Prepare and continue for any nodes that remain
        temp = new HashSet(children);
        temp.retainAll(replacementsChildren);
        for(Iterator i = temp.iterator(); i.hasNext();) {
            child = (BonsaiTreeNode)i.next();
            child.prepareForReplacement((BonsaiTreeNode)replacementsChildren.get(replacementsChildren.indexOf(child)));
        }

        //Remove any nodes that have been removed
        temp = new HashSet(children);
        temp.removeAll(replacementsChildren);
        for(Iterator i = temp.iterator(); i.hasNext();) {
            ((BonsaiTreeNode)i.next()).prepareForRemoval();
        }

        //Activate any newly added nodes
        temp = new HashSet(replacementsChildren);
        temp.removeAll(children);
        for(Iterator i = temp.iterator(); i.hasNext();) {
            ((BonsaiTreeNode)i.next()).prepareForActivation();
        }
    }

    /**
     * Each child copies itself with this node as parent and copyChildren true, so the whole
     * subtree below the clonee is recreated with ids derived from this node's id.
     */
    protected void copyChildren(BonsaiTreeNode clonee) {
        for(Iterator i = clonee.getChildren().iterator(); i.hasNext();) {
            addChild(((BonsaiTreeNode)i.next()).getCopy(this, true));
        }
        
    }

    /**
     * Linear scan that returns the first index whose id matches, or -1. It reads children
     * directly, so callers must hold CHILDREN_LOCK_OBJECT.
     */
    private int indexOfChild(String id) {
        int size = this.children.size();

        for(int i=0; i<size; i++) {
            if(((BonsaiTreeNode)this.children.get(i)).getId().equals(id)) {
                return i;
            }
        }

        return -1;
    }

    public String getTaskRetrieverKey() {
        return this.taskRetrieverKey;
    }

    /**
     * A node with no retriever key gets an empty list; otherwise the retriever registered under
     * the key computes the tasks.
     */
    public List getTasks(UserObject userObj) {
        if(this.taskRetrieverKey == null) {
            return new ArrayList(0);
        }

        return getTaskRetriever().getTasks(this, userObj);
    }

    /**
     * Two null keys count as the same task set. One null key, or two different keys, never match.
     * Equal keys defer to that retriever's returnsSameTasks.
     */
    public boolean guaranteesSameTaskSet(BonsaiTreeNode node) {
        String compKey = node.getTaskRetrieverKey();

        if(this.taskRetrieverKey == null && compKey == null) {
            return true;
        } else if(this.taskRetrieverKey != null && compKey != null) {
            if(this.taskRetrieverKey.equals(compKey)) {
                return getTaskRetriever().returnsSameTasks(this, node);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Looks up the retriever by key through the TaskManager on every call instead of caching it.
     */
    protected TaskRetriever getTaskRetriever() {
        return TaskManager.getTaskManager().getTaskRetriever(this.taskRetrieverKey);
    }

    /**
     * Resolves the name and caption for the user's locale. This depends on uiinfo having been set
     * from the config's UI info.
     */
    public NavigationTreeNodeBean getNavigationTreeNodeBean(UserObject userObj) {
        UIInfo uiInfo = getUIInfo();

        Locale locale = userObj.getLocale();

        return new NavigationTreeNodeBean(this.id,
                                          uiInfo.getName(locale),
                                          uiInfo.getCaption(locale),
                                          uiInfo.getImageURL());
    }

    /**
     * "Name" maps to a NameTableCellBean holding the localized name, image URL, image name and id,
     * and "Caption" to a plain localized string. The id is always added under ID_PROPERTY,
     * whatever TABLE_PROPERTIES contains.
     */
    public Map getTableProperties(UserObject userObj) {
        Locale locale = userObj.getLocale();
        UIInfo uiInfo = getUIInfo();
        Map properties = new HashMap(4);

        String key = null;
        for(Iterator i = TABLE_PROPERTIES.iterator(); i.hasNext();) {
            key = (String)i.next();
            if(key.equals("Name")) {
                properties.put(key,
                               new NameTableCellBean(uiInfo.getName(locale),
                                                     null,
                                                     uiInfo.getImageURL(),
                                                     uiInfo.getImageName(),
                                                     getId()));
            } else if(key.equals("Caption")) {
                properties.put(key, uiInfo.getCaption(locale));
            }
        }

        properties.put(ID_PROPERTY, getId());

        return properties;
    }

    /**
     * Any BonsaiTreeNode with the same id is equal, whatever its class. An argument that is not a
     * node causes a ClassCastException, and the method returns false.
     */
    public boolean equals(Object obj) {
        try {
            if(obj == null) {
                return false;
            } else {
                return this.id.equals(((BonsaiTreeNode)obj).getId());
            }
        } catch (ClassCastException ccEx) {
            return false;
        }
    }

    public int hashCode() {
        return this.id.hashCode();
    }

    public String toString() {
        return this.id;
    }

}
