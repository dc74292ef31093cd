package com.ibm.hwmca.fw.managed;

import java.util.EventListener;

/**	Told when objects of the classes it listens for are added to or removed from the inventory.
*/
public interface ManagedObjectTreeListener extends EventListener
	{
	void objectsAdded(ManagedObjectTree tree, ObjectId[] ids);

	void objectsRemoved(ManagedObjectTree tree, ObjectId[] ids);
	}
