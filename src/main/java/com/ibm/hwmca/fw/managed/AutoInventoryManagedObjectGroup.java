package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Collection;

/**
 * A ManagedObjectGroup which adds itself to the ManagedObjectManager when
 * it gains its first child and removes itself from the ManagedObjectManager
 * when it becomes empty.
 */
public class AutoInventoryManagedObjectGroup extends ManagedObjectGroup {
    private static final String TRACEMASK_T = "XFRMAIGT";
    private static final String TRACEMASK_F = "XFRMAIGF";
    private static final String TRACEMASK_D = "XFRMAIGD";
    /**
     * The shared manager, obtained when the group is created. This group registers with it and
     * removes itself from it.
     */
    ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
    
    /**
     * Constructor.
     * @param name The group name.
     * @param uiInfo The UI information for this group.
     */
    public AutoInventoryManagedObjectGroup(String name, UIInfo uiInfo) {
        super(name, uiInfo);
    }
    
    /**
     * Adds the child specified by the child ManagedObjectId to this
     * AutoInventoryManagedObject (Group).
     * If this Group was previously childless, it
     * adds itself to its MOM again.
     * @param child An ObjectId referencing the child to be added.
     */
    public void addChild(ObjectId child) {
        Trace.trace(TRACEMASK_T, "-> addChild(" + child + ")");
        // The check has to run before the superclass add, because after the add the group is no
        // longer empty. Registering first means the group is in the manager when it gains its
        // first child.
        if (getChildren().size() == 0) {
            // This Group may have been removed while empty.  Add it to the MOM.
            mom.add(this);
        }
        super.addChild(child);

        Trace.trace(TRACEMASK_T, "<- addChild()");
    }
    
    /**
     * Adds the Collection of ManagedObjectId entries to the set of
     * ManagedObjects for which this object is the parent.
     * @param children A Collection of ManagedObjectId objects.
     */
    public void addChildren(Collection children) {
        Trace.trace(TRACEMASK_T, "-> addChildren(" + children + ")");
        // Same rule as addChild: an empty group registers again before gaining children.
        if (getChildren().size() == 0) {
            // This Group may have been removed while empty.  Add it to the MOM.
            mom.add(this);
        }
        super.addChildren(children);

        Trace.trace(TRACEMASK_T, "<- addChildren()");
    }
    
    /**
     * Removes the child specified by the child ManagedObjectId from the
     * the collection of this AutoInventoryManagedObject (Group)'s children.
     * @param child An objectid pointing at a child to be removed.
     * @return Boolean indicating whether or not this specific
     * object was succesfully removed.
     */
    public boolean removeChild(ObjectId child) {
        Trace.trace(TRACEMASK_T, "-> removeChild(" + child + ")");

        boolean success = super.removeChild(child);
        // Deregistration happens only when a removal succeeded and left the group empty. A failed
        // removal leaves the registration as it was.
        if (success && getChildren().size() == 0) {
            // The group is empty: remove it and its listeners from the MOM.
            removeFromMom();
        }
        
        Trace.trace(TRACEMASK_T, "<- removeChild() (return: " + success + ")");
        return success;
    }
    
    /**
     * Removes the collection of children specified by the Collection of
     * ManagedObjectId objects from the child collection of
     * this AutoInventoryManagedObject (Group).
     * @param children A Collection of ManagedObjectId objects.
     * @return Boolean indicating whether or not this specific
     * object was succesfully removed.
     */
    public boolean removeChildren(Collection children) {
        Trace.trace(TRACEMASK_T, "-> removeChildren(" + children + ")");

        boolean success = super.removeChildren(children);
        if (success && getChildren().size() == 0) {
            // The group is empty: remove it and its listeners from the MOM.
            removeFromMom();
        }
        
        Trace.trace(TRACEMASK_T, "<- removeChildren() (return: " + success + ")");
        return success;
    }

    /**
     * Removes all children of this AutoInventoryManagedObject (Group).
     */
    public void removeAllChildren() {
        Trace.trace(TRACEMASK_T, "-> removeAllChildren()");

        // Deregistration depends only on the success result. Group size is not checked again here.
        boolean success = super.removeChildren(getChildren());
        if (success) {
            // The group is empty: remove it and its listeners from the MOM.
            removeFromMom();
        }
        Trace.trace(TRACEMASK_T, "<- removeAllChildren()");
    }
    
    private void removeFromMom() {
        // Listeners dropped here are not attached again when addChild later registers the group
        // with the manager.
        removeAllPropertyChangeListeners();
        mom.remove(getObjectId());
    }
}
