package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Collection;
import java.util.Iterator;

/**
 * Objects of class Group contain organizational information.
 * They are managed objects used to put other managed objects into groups.
 */

public abstract class Group
    extends HwmcaParentObject
    implements GroupProperties
{
    // cached field values from properties
    protected boolean busy;
    /**
     * Null means any child is permitted. An empty array permits none. Guarded by
     * permittedChildrenMonitor.
     */
    Class[] permittedChildren = null;
    Object permittedChildrenMonitor = new Object();

    /**
     * Trace masks
     */
    private static final String TRACE_MASKT = "XFRMGRPT";
    private static final String TRACE_MASKF = "XFRMGRPF";
    private static final String TRACE_MASKD = "XFRMGRPD";
    
    /**
     * Create a Group instance with the specified name.
     * The name will be stored in the ObjectId with the string key "Name"
     * which can be retrieved with the getName method.
     */
    protected Group(String name)
    {
        ObjectId oid = new ObjectId(this);
        // With a null name the "Name" key is left unset, so getName returns the empty string.
        if (name != null) {
            oid.setKeyProperty("Name", name);
        }
        setObjectId(oid);
    }

    /**
     * The object id, and therefore the name, comes from the persisted data.
     */
    protected Group(PersistentData data, String rootElementName) {
        super(data, rootElementName);
    }

    /**
     * Obtain the name of this group. Group names are stored in the
     * objectid with the key "Name" and can be retrieved with this
     * method.
     * @return The group name as stored in the objectid, or the empty
     * string if the name was not specified on creation and not reset later.
     */
    public String getName()
    {
        String result = (String)getObjectId().getKeyProperty("Name");
        // Never returns null.
        if (result == null) result = "";
        return result;
    }
    
    /**
     * Determine whether the group has detected that one of its children
     * is busy.  In a summary view of groups, this can be used to display
     * netted busy/not busy state of a group without having to continuously
     * loop through collections of children to determine each one's busy state.
     * @return boolean indicating whether or not this group is busy.
     */
    public boolean isBusy() {
        return busy;
    }
    
    /**
     * Indicate that a child of the managed object represented by this group
     * is busy, or clear this indication.
     * @param busy Boolean indicating whether this Group's busy state is
     * to be set (true), or cleared (false).
     */
    public void setBusy(boolean busy) {
        Trace.trace(TRACE_MASKT, "-> setBusy(busy=" + busy + ")");
        // The old value is read, the new value is written and the change is fired under one
        // monitor. The event is fired even when the value is unchanged.
        synchronized (getPropertyChangeMonitor()) {
            boolean oldBusy = this.busy;
            this.busy = busy;
            firePropertyChange("Busy", oldBusy, busy);
        }
        Trace.trace(TRACE_MASKT, "<- setBusy()");
    }
    
    // Getters and setters for the class arrays.
    /**
     * Return an array of classes containing the classes of valid children
     * for this type of object.
     * @return Array of Class objects.
     */
    public Class[] getPermittedChildren() {
        Trace.trace(TRACE_MASKT, "<> getPermittedChildren()");
        Class[] permittedChildren;
        synchronized(permittedChildrenMonitor) {
            // Returns the stored array itself. Changes a caller makes to it change which children
            // this group permits.
            permittedChildren = this.permittedChildren;
        }
        return permittedChildren;
    }
    
    /**
     * Define the classes which may be children of this Group object.
     * @param permittedChildren The array of Class objects.
     */
    public void setPermittedChildren(Class[] permittedChildren) {
        Trace.trace(TRACE_MASKT, "<> setPermittedChildren()");
        synchronized(permittedChildrenMonitor) {
            // Stores the caller's array as given. Null removes every restriction.
            this.permittedChildren = permittedChildren;
        }
    }
    
    /**
     * Determine whether the specified child may correctly be added to this
     * group.  If there are no permitted children classes defined, the
     * child is permitted.  If any classes are defined, the child must be a
     * descendant of one of those classes to be permitted.
     * @param child The ObjectId of the child being considered.
     * @return boolean true if the child is allowed.
     */
    public boolean isChildPermitted(ObjectId child) {
        boolean result = false;
        synchronized(permittedChildrenMonitor) {
            if (permittedChildren != null) {
                // Stops at the first class the child matches. With an empty array the loop never
                // runs, so the child is rejected.
                for (int ix=0; ix<permittedChildren.length && !result; ix++) {
                    if (child.isInstanceOf(permittedChildren[ix])) {
                        result = true;
                    }
                }
            } else {
                // No children array defined.  All children permitted.
                result = true;
            }
        }
        Trace.trace(
            TRACE_MASKT,
            "<> isChildPermitted(return " + result + ")");
        return result;
    }
    
    /**
     * Add the ManagedObjectId described by the unique ObjectId entry to the 
     * Collection of ManagedObject entries for which this object is a parent.
     * Throws IllegalArgumentException if a child is not permitted for 
     * this group.
     */
    public void addChild(ObjectId child) {
        // The check runs before the superclass add, so a rejected child never reaches the children
        // collection.
        if (!isChildPermitted(child)) {
            throw new IllegalArgumentException(
                "Child objectid (" + child + ") is not permitted in this group.");
        }
        super.addChild(child);
    }
    
    /**
     * Add the ManagedObjectId entries represented by the unique ObjectId entry
     * collection to the Collection of ManagedObject entries for which
     * this object is a parent.
     * Throws IllegalArgumentException if a child is not permitted for 
     * this group.
     */
    public void addChildren(Collection children) {
        // Every child is checked before any is added. If one is rejected, the call throws without
        // adding any of the children.
        for (Iterator i = children.iterator(); i.hasNext();) {
            ObjectId child = (ObjectId)i.next();
            if (!isChildPermitted(child)) {
                throw new IllegalArgumentException(
                    "Child objectid (" + child + ") is not permitted in this group.");
            }
        }
        super.addChildren(children);
    }
}
