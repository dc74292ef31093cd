/*
 * Shows one managed object, known by its short id, as a tree node and as a table row. Display data
 * such as name, caption, status, attentions, lock and busy flags is read from the object's
 * property byte buffer. That buffer is fetched from the UIObjectsReader each time a public getter
 * runs, so values are never cached in the node. Each byte[] overload reads from a buffer it is
 * given, so getTableProperties can fetch the buffer once and reuse it for every cell. The listener
 * subscribes to the configured property names for this short id. It sends inventory and child
 * changes to branch rebuilds or removals, and sends UIInfo and status changes to the manager. A
 * shared comparator orders nodes by display name and then by id.
 */
package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIObjectProperties;
import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.ui.UIPropertyChangeSupport;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.util.UserRolePermissionsSet;
import com.ibm.hwmca.ui.bonsai.servlet.ControllerServlet;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.table.AttentionsTableCellBean;
import com.ibm.hwmca.ui.bonsai.table.ExceptionTableCellBean;
import com.ibm.hwmca.ui.bonsai.table.NameTableCellBean;
import com.ibm.hwmca.ui.bonsai.table.StatusTableCellBean;

import java.beans.PropertyChangeEvent;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ResourceMOTreeNode extends ResourceMutableTreeNode implements Targetable {

    /**
     * Property names that trigger a status refresh. Because this is a set, the repeated adds keep
     * one entry each, so it holds five names.
     */
    private static final Set STATUS_PROPERTY_NAMES = new HashSet(10);
    static {
        STATUS_PROPERTY_NAMES.add("AttentionsExist");
        STATUS_PROPERTY_NAMES.add("StatusAcceptable");
        STATUS_PROPERTY_NAMES.add("AttentionsExist");
        STATUS_PROPERTY_NAMES.add("Busy");
        STATUS_PROPERTY_NAMES.add("Locked");
        STATUS_PROPERTY_NAMES.add("StatusAcceptable");
        STATUS_PROPERTY_NAMES.add("Status");
    }

    private static final String TRACEMASK_T = "XBUIRMNT";
    private static final String TRACEMASK_F = "XBUIRMNF";
    private static final String TRACEMASK_D = "XBUIRMND";
    
    /**
     * The comparator has no state, so a single instance is shared by all callers.
     */
    private static transient Comparator myComparator = new MyComparator();

    
    /**
     * Used as the key for property buffers, allowed tasks and listener registration.
     */
    private String shortId;
    /**
     * Table column keys. When this is null, getTableProperties falls back to TABLE_PROPERTIES.
     */
    private List columns;
    private UserRolePermissionsSet roleSet;


    protected ResourceMOTreeNode(ResourceMOTreeNode clonee, BonsaiTreeNode parent) {

        // The copy gets the same postfix as the clonee, for example key "sys" and short id "7"
        // give "sys-7".
        this(clonee, parent, clonee.getXMLKey() + "-" + clonee.shortId);
    }
    
    
    protected ResourceMOTreeNode(ResourceMOTreeNode clonee, BonsaiTreeNode parent, String idPostfix) {

        super(clonee, parent, idPostfix);

        this.shortId = clonee.shortId;
        // The clone shares the same column list and role set objects as the clonee.
        this.columns = clonee.columns;
        this.roleSet = clonee.roleSet;
    }
    
    
    public ResourceMOTreeNode(ResourcesNodeConfigBean configBean, String shortId, List columns, Set properties, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters) {

        // The id postfix joins the config key and the short id with "-".
        this(configBean, shortId, columns, properties, parent, defaultWorkarea, filters,
            configBean.getKey() + "-" + shortId);
    }

    
    public ResourceMOTreeNode(ResourcesNodeConfigBean configBean, String shortId, List columns, Set properties, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters, String idPostfix) {

        super(configBean, parent, defaultWorkarea, filters, idPostfix);

        this.shortId = shortId;
        this.columns = columns;
        ObjectId objId = 
            UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager()
                .getObjectId(shortId);
        // A node cannot be built before the short id has an object id, so callers must be ready
        // for InvalidIdException here.
        if (objId == null) {
            throw new InvalidIdException("There is no object id yet!");
        }
        UIObjectsReader reader = ControllerServlet.getUIObjectsReader();
        // The buffer returned here is not kept; each getter fetches it again through
        // getMyPropertiesBuffer.
        reader.getBuffer(shortId);
        this.roleSet = new UserRolePermissionsSet(objId);

        // The given property names are subscribed later, when the node is activated.
        setListener(new MOTreeNodeListener(properties));
    }


    public String getShortId() {

        return shortId;
    }
    

    public String getParentShortId() {

        BonsaiTreeNode parent = getParent();
        // Returns null when the parent does not carry a short id. That value is passed on to
        // TaskUrl.
        return ( parent instanceof Targetable )
            ? ((Targetable)parent).getShortId()
            : null;
    }
    
    
    /**
     * Each protected byte[] overload reads the given buffer, and its public twin supplies a
     * freshly fetched one.
     */
    protected String getClassTypeShortId(byte[] propBuffer) {

        return UIObjectProperties.getClassTypeShortId(propBuffer);
    }

    
    public String getClassTypeShortId() {

        return getClassTypeShortId(getMyPropertiesBuffer());
    }

    
    protected String getDefaultTaskUrl(byte[] propBuffer) {
        
        String taskShortId = UIObjectProperties.getOpenTaskShortId(propBuffer);
        // Returns null when the object has no open task, and then no default link is built.
        if (taskShortId == null) {
            return null;
        }
        TaskUrl task = new TaskUrl(taskShortId, 2, getShortId(), getParentShortId());
        return task.toString();
    }

    
    public String getDefaultTaskUrl() {
        
        return getDefaultTaskUrl(getMyPropertiesBuffer());
    }

    
    protected UIInfo getUIInfo(byte[] propBuffer) {

        // UIInfo from the superclass takes precedence. Only when it is null is one built from the
        // buffer's name, caption and image name.
        UIInfo info = super.getUIInfo();
        if (info == null) {
            info = new UIInfo(
                UIObjectProperties.getName(propBuffer),
                UIObjectProperties.getCaption(propBuffer),
                UIObjectProperties.getImageName(propBuffer));
        }
        return info;
    }

    
    public UIInfo getUIInfo() {

        return getUIInfo(getMyPropertiesBuffer());
    }


    protected LocalizableText getStatus(byte[] propBuffer) {

        return UIObjectProperties.getStatusText(propBuffer);
    }


    public LocalizableText getStatus() {

        return getStatus(getMyPropertiesBuffer());
    }


    protected boolean hasAttentions(byte[] propBuffer) {

        return UIObjectProperties.attentionsExist(propBuffer);
    }

    
    public boolean hasAttentions() {

        return hasAttentions(getMyPropertiesBuffer());
    }
    

    protected boolean isStatusAcceptable(byte[] propBuffer) {

        return UIObjectProperties.isStatusAcceptable(propBuffer);
    }

    
    public boolean isStatusAcceptable() {

        return isStatusAcceptable(getMyPropertiesBuffer());
    }


    protected boolean isLocked(byte[] propBuffer) {

        return UIObjectProperties.isLocked(propBuffer);
    }
    

    public boolean isLocked() {

        return isLocked(getMyPropertiesBuffer());
    }


    protected boolean isBusy(byte[] propBuffer) {

        return UIObjectProperties.isBusy(propBuffer);
    }


    public boolean isBusy() {

        return isBusy(getMyPropertiesBuffer());
    }


    protected String getStatusTaskUrl(byte[] propBuffer) {

        // No link is needed for a healthy object. For example, acceptable with no attentions
        // returns null, while acceptable with attentions goes on to look up the attention task.
        if (isStatusAcceptable(propBuffer) && hasAttentions(propBuffer) == false) {
            return null;
        }
        String taskShortId = UIObjectProperties.getAttentionTaskShortId(propBuffer);
        UIObjectsReader reader = ControllerServlet.getUIObjectsReader();
        // The link is offered only if the attention task is among the tasks allowed for this
        // object's short id; otherwise the result is null.
        if (reader.getAllowedTasks(shortId).contains(taskShortId)) {
            TaskUrl task = new TaskUrl(taskShortId, 2, getShortId(), getParentShortId());
            return task.toString();
        }
        return null;
    }


    public String getStatusTaskUrl() {

        return getStatusTaskUrl(getMyPropertiesBuffer());
    }


    public boolean isPermitted(Set userRoles) {

        // Permission is decided only by the role set built from the object id at construction.
        return roleSet.isPermitted(userRoles);
    }


    public Map getTableProperties(UserObject userObj) {

        // A copy of columns is iterated, so removing unknown keys below never changes the node's
        // own list.
        Set propKeys = (columns == null)
            ? TABLE_PROPERTIES
            : new HashSet(this.columns);
        // One buffer read serves every cell, so all cells in the row reflect the same snapshot.
        byte[] buffer = getMyPropertiesBuffer();
        Locale locale = userObj.getLocale();
        UIInfo uiInfo = getUIInfo(buffer);
        // Computed lazily by the first status-type column. A null result is computed again by the
        // next such column.
        String statusTaskUrl = null;

        Map properties = new HashMap();
        String key = null;
        for (Iterator i = propKeys.iterator(); i.hasNext(); ) {
            key = (String)i.next();
            // Each known key maps to a cell bean or text. For example, columns ["Name","Caption"]
            // give a Name bean, the caption in the user's locale, and "id".
            if (key.equals("Name")) {
                NameTableCellBean name = new NameTableCellBean(
                    uiInfo.getName(locale),
                    getDefaultTaskUrl(buffer),
                    uiInfo.getImageURL(),
                    uiInfo.getImageName(),
                    isLocked(buffer),
                    isBusy(buffer),
                    getId());
                properties.put(key, name);
            } else if (key.equals("Status")) {
                if (statusTaskUrl == null) {
                    statusTaskUrl = getStatusTaskUrl(buffer);
                }
                StatusTableCellBean status = new StatusTableCellBean(
                    getShortId(),
                    getStatus(buffer).toString(locale),
                    isStatusAcceptable(buffer),
                    hasAttentions(buffer),
                    statusTaskUrl);
                properties.put(key, status);
            } else if (key.equals("Acceptable")) {
                if (statusTaskUrl == null) {
                    statusTaskUrl = getStatusTaskUrl(buffer);
                }
                ExceptionTableCellBean exception = new ExceptionTableCellBean(
                    getShortId(),
                    isStatusAcceptable(buffer),
                    statusTaskUrl);
                properties.put(key, exception);
            } else if (key.equals("AttentionsExist")) {
                if (statusTaskUrl == null) {
                    statusTaskUrl = getStatusTaskUrl(buffer);
                }
                AttentionsTableCellBean attentions = new AttentionsTableCellBean(
                    getShortId(),
                    hasAttentions(buffer),
                    statusTaskUrl);
                properties.put(key, attentions);
            } else if (key.equals("Caption")) {
                properties.put(key, uiInfo.getCaption(locale));
            } else {
                // An unknown key is dropped from the key set being iterated and traced, and no
                // entry is added for it.
                i.remove();
                Trace.trace(TRACEMASK_F, "Configuration Error!  Unknown key (" + key + ")!");
            }
        }
        // "id" is always present, even when no column key matched.
        properties.put("id", getId());
        return properties;
    }
    
    
    public BonsaiTreeNode getCopy(BonsaiTreeNode parent, boolean copyChildren) {

        ResourceMOTreeNode node = new ResourceMOTreeNode(this, parent);
        if (copyChildren) {
            node.copyChildren(this);
        }

        return node;
    }


    /**
     * Collects every child carrying the given short id. The result may be empty, and children that
     * are not Targetable are skipped.
     */
    private Set getChildrenByShortId(String shortId) {

        Set children = new HashSet(1);
        BonsaiTreeNode child = null;
        for (Iterator i = getChildren().iterator(); i.hasNext(); ) {
            child = (BonsaiTreeNode)i.next();
            if (child instanceof Targetable
                && ((Targetable)child).getShortId().equals(shortId)) {
                children.add(child);
            }
        }
        return children;
    }
    

    private byte[] getMyPropertiesBuffer() {
        
        UIObjectsReader reader = ControllerServlet.getUIObjectsReader();
        // The buffer is fetched on every call, so callers that need consistency across several
        // reads should call it once.
        return reader.getBuffer(getShortId());
    }


    private class MOTreeNodeListener extends AbstractTreeNodeListener {

        /**
         * Property names to subscribe to for this node's short id.
         */
        private Set properties;


        private MOTreeNodeListener(Set properties) {

            super(ResourceMOTreeNode.this);

            this.properties = properties;
        }


        protected synchronized void register() {

            UIPropertyChangeSupport registry =
                UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport();
            // One subscription is made per property name, all keyed by the same short id.
            for (Iterator i = properties.iterator(); i.hasNext(); ) {
                registry.addPropertyChangeListener((String)i.next(), shortId, this);
            }
        }


        protected synchronized void deregister() {

            UIPropertyChangeSupport registry =
                UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport();
            // The listener also leaves the inventory list, which it may have joined while handling
            // a "Children" event.
            registry.removeAllPropertyChangeListener(this);
            registry.removeInventoryListener(this);
        }


        public synchronized void propertyChange(PropertyChangeEvent event) {

        	try {

        		String propertyName = event.getPropertyName();
        		Trace.trace(TRACEMASK_F, "--> ResourceMOTreeNode" + ".propertyChange(" + propertyName + ") [node=\'" + getId() + "\']");

        		BonsaiTreeManager bonsaiTreeManager =
        			BonsaiTreeManager.getBonsaiTreeManager();

        		// After a successful rebuild the listener stops listening for inventory changes.
        		// If the rebuild throws InvalidIdException, it stays subscribed.
        		if (propertyName.equals("InventoryProperty")) {

        			// The node must have been absent when added to tree; don't know what
        			// child properties might be interesting; just rebuild the branch.

        			Trace.trace(TRACEMASK_D, "property change for inventory - rebuilding this branch (" + getId() + ")");
        			try {
        				bonsaiTreeManager.rebuildBranch(getOwner());
        				UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport().removeInventoryListener(this);
        			} catch (InvalidIdException iiEx) {
        			} 
        		} else if (propertyName.equals("Children")) {
        			String[] shortIds = null;
        			// An old value means children were removed, and in that case the new value is
        			// not examined. Every child node with a removed short id has its branch
        			// removed.
        			if ((shortIds = (String[])event.getOldValue()) != null) {
        				for (int i = 0; i < shortIds.length; ++i) {
        					Trace.trace(TRACEMASK_D, "property change for remove child with short id: " + shortIds[i]);

        					// Try to remove the child's branch in the tree.
        					Set childNodes =
        						((ResourceMOTreeNode)getOwner()).getChildrenByShortId(shortIds[i]);
        					for (Iterator j = childNodes.iterator(); j.hasNext(); ) {
        						bonsaiTreeManager.removeBranch((BonsaiTreeNode)j.next());
        					}							
        				}
        			} else if ((shortIds = (String[])event.getNewValue()) != null) {
        				Trace.trace(TRACEMASK_D, "property change for add children - rebuilding this branch (" + getId() + ")");

        				// The child nodes might not be present, so just rebuild this node.
        				try {
        					UIObjectsReader reader =
        						ControllerServlet.getUIObjectsReader();
        					// Each new child's buffer is fetched before the rebuild. An
        					// InvalidIdException from either step reaches the catch below.
        					for (int i = 0; i < shortIds.length; ++i) {
        						reader.getBuffer(shortIds[i]);
        					}

        					bonsaiTreeManager.rebuildBranch(getOwner());
        				} catch (InvalidIdException iiEx) {
        					// Listen for inventory changes again if any nodes were missing.
        					UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport().addInventoryListener(this);
        				}
        			}
        		} else if (propertyName.equals("UIInfo")) {
        			Trace.trace(TRACEMASK_D, "property change for ui info - notifying manager (" + getId() + ")");

        			// Notify the manager for posting the update.
        			bonsaiTreeManager.uiinfoChange(getOwner());
        		} else if (STATUS_PROPERTY_NAMES.contains(propertyName)) {
        			Trace.trace(TRACEMASK_D, "property change for status (" + propertyName + ") - notifying manager (" + getId() + ")");

        			// Notify the manager for posting the update.
        			bonsaiTreeManager.statusChange(getOwner());
        		}

        	} catch (Exception ex) {

        		// Any exception is traced and not rethrown, so it never reaches the code that sent
        		// the event.
        		Trace.trace(TRACEMASK_F, "Exception: " + ex.toString());
        	}
        	Trace.trace(TRACEMASK_F, "<-- ResourceMOTreeNode.propertyChange()");
        }
    }

    
    public static Comparator getComparator() {
        
        return myComparator;
    }
    
    
    private static class MyComparator implements Comparator {

        public MyComparator() {
        }
        

        public int compare(Object obj1, Object obj2) {

		    ResourceMOTreeNode node1 = (ResourceMOTreeNode)obj1;
		    ResourceMOTreeNode node2 = (ResourceMOTreeNode)obj2;
		    // Orders by display name first. Only if two names are equal are the node ids compared,
		    // for example two nodes named "A" are ordered by id.
		    int result = node1.getUIInfo().getName().compareTo(node2.getUIInfo().getName());
		    if ( result == 0 ) {
		        result = node1.getId().compareTo(node2.getId());
		    }
		    return result;
		}

        public boolean equals(Object obj) {

            // Every MyComparator instance counts as equal to every other one, since none of them
            // has state.
            return (obj instanceof MyComparator);
        }
    }
}
