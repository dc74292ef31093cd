package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.managed.ObjectId;

/**
 * Told when objects are locked or unlocked (see LockedObjects).
 */
public interface LockListener
{
    void objectsLocked(ObjectId[] objectIds);

    void objectsUnlocked(ObjectId[] objectIds);
}
