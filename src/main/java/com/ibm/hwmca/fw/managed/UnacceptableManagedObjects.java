/*
 * Keeps the set of managed-object ids whose StatusAcceptable is not true, fed by the manager's
 * change events, and announces as "StateProperty" when the set turns empty or non-empty. The
 * single instance registers itself with the manager on first request; inventory events seed and
 * drop ids, status events flip them.
 */
package com.ibm.hwmca.fw.managed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**	Follows the managed objects whose status is not acceptable. Its "StateProperty" tells whether
	any is.
*/
public class UnacceptableManagedObjects implements PropertyChangeListener
	{
	private static UnacceptableManagedObjects instance;

	private final Set unacceptable = new HashSet();
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private UnacceptableManagedObjects()
		{
		}

	public static synchronized UnacceptableManagedObjects getUnacceptableManagedObjects()
		{
		if (instance == null)
			{
			instance = new UnacceptableManagedObjects();
			ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
			mom.addPropertyChangeListener(instance, true, new ClassId(ManagedObject.class));
			}
		return instance;
		}

	public synchronized boolean isUnacceptable()
		{
		return !unacceptable.isEmpty();
		}

	public void addPropertyChangeListener(PropertyChangeListener listener, String propertyName)
		{
		support.addPropertyChangeListener(propertyName, listener);
		}

	public void removePropertyChangeListener(PropertyChangeListener listener)
		{
		support.removePropertyChangeListener("StateProperty", listener);
		}

	/**	Follows objects added to and removed from the inventory, and their StatusAcceptable.
	*/
	public void propertyChange(PropertyChangeEvent event)
		{
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		// Read before any change so the fired event carries old and new; PropertyChangeSupport
		// sends nothing when both are equal.
		boolean before = isUnacceptable();
		if (event.getSource().equals(mom.getObjectId()))
			{
			ObjectId[] added = (ObjectId[])event.getNewValue();
			ObjectId[] removed = (ObjectId[])event.getOldValue();
			for (int i = 0; added != null && i < added.length; i++)
				{
				// Subscribing before reading the current value means a change made after the read
				// still reaches propertyChange.
				mom.addPropertyChangeListener(added[i], "StatusAcceptable", this, false);
				// A missing or null property counts as unacceptable: null gives false, so the id
				// enters the set.
				update(added[i], Boolean.TRUE.equals(mom.getProperty(added[i], "StatusAcceptable")));
				}
			// A removed object is treated as acceptable, which just drops its id.
			for (int i = 0; removed != null && i < removed.length; i++)
				update(removed[i], true);
			}
		else if ("StatusAcceptable".equals(event.getPropertyName()))
			{
			update((ObjectId)event.getSource(), Boolean.TRUE.equals(event.getNewValue()));
			}
		support.firePropertyChange("StateProperty", before, isUnacceptable());
		}

	private synchronized void update(ObjectId id, boolean acceptable)
		{
		// A set, so repeated updates for one id leave one entry.
		if (acceptable)
			unacceptable.remove(id);
		else
			unacceptable.add(id);
		}
	}
