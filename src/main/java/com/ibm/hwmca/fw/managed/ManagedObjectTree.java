package com.ibm.hwmca.fw.managed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**	The <b>ObjectId</b>s of a part of the inventory under the <b>ObjectId</b> of the
	<b>ManagedObjectManager</b>. A tree made for a listener follows the inventory and tells the
	listener of each change.
*/
public class ManagedObjectTree implements PropertyChangeListener
	{
	private final ObjectId rootId;
	private final Set ids;
	private final ManagedObjectTreeListener listener;

	public ManagedObjectTree(ObjectId rootId, Set ids)
		{
		this.rootId = rootId;
		this.ids = new HashSet(ids);
		this.listener = null;
		}

	public ManagedObjectTree(ObjectId rootId, ManagedObjectTreeListener listener)
		{
		this.rootId = rootId;
		this.ids = new HashSet();
		this.listener = listener;
		}

	public ObjectId getRootId()
		{
		return rootId;
		}

	/**	A copy of the <b>ObjectId</b>s of the tree.
	*/
	public synchronized Set getObjectIds()
		{
		return new HashSet(ids);
		}

	public void propertyChange(PropertyChangeEvent event)
		{
		ObjectId[] added = (ObjectId[])event.getNewValue();
		ObjectId[] removed = (ObjectId[])event.getOldValue();
		synchronized (this)
			{
			if (added != null)
				ids.addAll(Arrays.asList(added));
			if (removed != null)
				ids.removeAll(Arrays.asList(removed));
			}
		if (listener != null && added != null)
			listener.objectsAdded(this, added);
		if (listener != null && removed != null)
			listener.objectsRemoved(this, removed);
		}
	}
