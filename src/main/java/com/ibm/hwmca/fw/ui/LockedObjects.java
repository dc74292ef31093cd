package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.servlet.util.HMCSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An instance of LockedObjects holds a set of ObjectIds that
 * represent locked objects.
 * 
 * An ObjectId that has been added to the set is said to be locked. 
 * An ObjectId is removed from the set to unlock the object.
 * 
 * 
 */
public class LockedObjects {

  /**
   * Every access synchronizes on this set itself.
   */
  private HashSet lockedObjects;
  /**
   * Guarded by its own monitor, separately from lockedObjects.
   */
  private List listeners;

  private LockedObjects() {
    lockedObjects = new HashSet();
    listeners = new ArrayList();
  }

  /**
   * Returns the LockedObjects set for the specified HMCSession.
   *
   * @param hmcSession the session associated with the LockedObjects.
   */
  public static LockedObjects getLockedObjects(HMCSession hmcSession) {
    synchronized (LockedObjects.class) {
    // One instance per session, stored under the class name as the attribute key.
    LockedObjects lo = (LockedObjects) hmcSession.getSessionAttribute("com.ibm.hwmca.fw.ui.LockedObjects");
    if (lo == null) {
      lo = new LockedObjects();
      hmcSession.setSessionAttribute("com.ibm.hwmca.fw.ui.LockedObjects", lo);
    }
    return lo;
    }
  }
  
  /**
   * Returns a new LockedObjects set.
   * 
   * @return the new LockedObjects set.
   */
  public static LockedObjects getLockedObjects() {
    // Not attached to any session; each call returns an independent set.
    return new LockedObjects();
  }

  /**
   * Adds a listener to be notified of lock or unlock actions performed
   * on objects in this LockedObjects.
   * 
   * @param listener the new lock listener.
   */
  public void addLockListener(LockListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Removes a listener from the collection of listeners to be notified
   * of lock or unlock actions performed on objects in this LockedObjects.
   * 
   * @param listener the lock listener to remove.
   */
  public void removeLockListener(LockListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Lock the given ObjectId.
   * @param objectId specifies an object to be locked.
   */
  public void lock(ObjectId objectId) {
    boolean changed = false;

    synchronized (lockedObjects) {
      changed = lockedObjects.add(objectId);
    }

    // Listeners are notified outside the set's monitor, and only when the set changed, so locking
    // an already locked id notifies no one.
    if (changed) {
      notifyListeners(true, new ObjectId[]{objectId});
    }
  }

  /**
   * Lock the given set of ObjectIds.
   * @param objectIds specifies a set of objects to be locked.
   */
  public void lock(ObjectId[] objectIds) {
    List lockedObjectIds = new ArrayList();

    synchronized (lockedObjects) {
      for (int i = 0; i < objectIds.length; i++) {
        // Only ids newly added are reported, and duplicates within the array are reported once.
        // Example: with A locked, lock [A, B, B] notifies [B].
        if (lockedObjects.add(objectIds[i]) == true) {
          lockedObjectIds.add(objectIds[i]);
        }
      }
    }

    if (lockedObjectIds.size() > 0) {
      notifyListeners(true, (ObjectId[])lockedObjectIds.toArray(new ObjectId[lockedObjectIds.size()]));
    }
  }

  /**
   * Lock the given set of ObjectIds.
   * @param objectIds specifies a set of objects to be locked.
   */
  public void lock(Set objectIds) {
    // Every element must be an ObjectId, or toArray throws ArrayStoreException.
    lock((ObjectId[])objectIds.toArray(new ObjectId[objectIds.size()]));
  }

  /**
   * Unlock the given ObjectId.
   * @param objectId specifies an object to be unlocked.
   */
  public void unlock(ObjectId objectId) {
    boolean changed = false;

    synchronized (lockedObjects) {
      changed = lockedObjects.remove(objectId);
    }

    if (changed) {
      notifyListeners(false, new ObjectId[]{objectId});
    }
  }

  /**
   * Unlock the given set of ObjectIds.
   * @param objectIds specifies a set of objects to be unlocked.
   */
  public void unlock(ObjectId[] objectIds) {
    List unlockedObjectIds = new ArrayList();

    synchronized (lockedObjects) {
      for (int i = 0; i < objectIds.length; i++) {
        if (lockedObjects.remove(objectIds[i]) == true) {
          unlockedObjectIds.add(objectIds[i]);
        }
      }
    }

    if (unlockedObjectIds.size() > 0) {
      notifyListeners(false, (ObjectId[])unlockedObjectIds.toArray(new ObjectId[unlockedObjectIds.size()]));
    }
  }

  /**
   * Unlock all objects in the set of locked objects.
   */
  public void unlockAll() {
    ObjectId[] objectIds = null;

    synchronized (lockedObjects) {
      // Copying and clearing in one block means no id locked in between is dropped unreported.
      objectIds = (ObjectId[])lockedObjects.toArray(new ObjectId[lockedObjects.size()]);
      lockedObjects.clear();
    }

    if (objectIds != null && objectIds.length > 0) {
      notifyListeners(false, objectIds);
    }
  }

  /**
   * Is the given object locked?
   * 
   * @param objectId the id of the object to test.
   * @return true if the given object is locked.
   */
  public boolean isLocked(ObjectId objectId) {
    boolean locked = false;

    synchronized (lockedObjects) {
      locked = lockedObjects.contains(objectId);
    }

    return locked;
  }

  /**
   * Return the set of locked object ids.
   * @return a Set of ObjectIds representing the objects that are currently locked.
   */
  public Set getLockedObjectIds() {
    Set lockedIds = null;

    synchronized (lockedObjects) {
      // The copy is shallow; changing it does not change which objects are locked.
      lockedIds = (Set)lockedObjects.clone();
    }

    return lockedIds;
  }

  /**
   * Utility method to notify all listeners of a set of objects that were locked or unlocked.
   */
  private void notifyListeners(boolean locked, ObjectId[] objectIds) {
    // Listeners run while this monitor is held, so other threads' add or remove calls wait until
    // notification ends.
    synchronized (listeners) {
      Object[] current = listeners.toArray();
      int size = current.length;
      for (int i = 0; i < size; i++) {
        LockListener listener = (LockListener)current[i];
        if (locked) {
          listener.objectsLocked(objectIds);
        } else {
          listener.objectsUnlocked(objectIds);
        }
      }
    }
  }
}
