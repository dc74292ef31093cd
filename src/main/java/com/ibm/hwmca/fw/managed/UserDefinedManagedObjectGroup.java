package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

/**	A group of managed objects that a user made. It is persisted after each change while
	automatic persisting is on, and it drops the children that leave the inventory.
*/
public class UserDefinedManagedObjectGroup extends ManagedObjectGroup implements PropertyChangeListener
	{
	private static final long serialVersionUID = 7014931066432432087L;

	protected transient ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();

	private boolean autoPersist = true;

	public UserDefinedManagedObjectGroup(String name, UIInfo uiInfo)
		{
		super(name, uiInfo);
		persistent = true;
		mom.addPropertyChangeListener(this);
		}

	public UserDefinedManagedObjectGroup(PersistentData data, String persistKey)
		{
		super(data, persistKey);
		mom.addPropertyChangeListener(this);
		}

	/**	Turns automatic persisting off or on; turning it on persists the group. Returns the lock
		that changes of the group are made under.
	*/
	public Object setAutoPersist(boolean autoPersist)
		{
		this.autoPersist = autoPersist;
		if (autoPersist)
			autoPersist();
		return getPropertyChangeMonitor();
		}

	protected void autoPersist()
		{
		if (autoPersist)
			super.autoPersist();
		}

	/**	Drops the children that the inventory removed.
	*/
	public void propertyChange(PropertyChangeEvent event)
		{
		if (event.getSource().equals(mom.getObjectId()) && event.getOldValue() != null)
			{
			java.util.List removed = new java.util.ArrayList(Arrays.asList((ObjectId[])event.getOldValue()));
			removed.retainAll(getChildren());
			if (!removed.isEmpty())
				super.removeChildren(removed);
			}
		}
	}
