package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIInfo;

import java.util.Iterator;

/**	A group of managed objects (and of other such groups). Its status is acceptable while the
	status of each child is, and it has attentions while a child has.
*/
public class ManagedObjectGroup extends Group
	{
	private static final long serialVersionUID = -2600358720062839587L;

	public ManagedObjectGroup(String name, UIInfo uiInfo)
		{
		super(name);
		this.uiInfo = uiInfo;
		}

	protected ManagedObjectGroup(PersistentData data, String persistKey)
		{
		super(data, persistKey);
		}

	public boolean isStatusAcceptable()
		{
		for (Iterator i = childObjects(); i.hasNext();)
			{
			Object child = i.next();
			if (child instanceof ManagedObject && !((ManagedObject)child).isStatusAcceptable()
				|| child instanceof ManagedObjectGroup && !((ManagedObjectGroup)child).isStatusAcceptable())
				return false;
			}
		return true;
		}

	public boolean isAttentionsExist()
		{
		for (Iterator i = childObjects(); i.hasNext();)
			{
			Object child = i.next();
			if (child instanceof ManagedObject && ((ManagedObject)child).isAttentionsExist()
				|| child instanceof ManagedObjectGroup && ((ManagedObjectGroup)child).isAttentionsExist())
				return true;
			}
		return false;
		}

	// The children that the inventory holds
	private Iterator childObjects()
		{
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		java.util.List objects = new java.util.ArrayList();
		for (Iterator i = getChildren().iterator(); i.hasNext();)
			{
			HwmcaObject child = mom.getObject((ObjectId)i.next());
			if (child != null && child != this)
				objects.add(child);
			}
		return objects.iterator();
		}
	}
