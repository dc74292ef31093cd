package com.ibm.hwmca.fw.managed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**	The objects of the inventory that are shown at the top of the tree.
*/
public class RootObjects
	{
	private static final RootObjects rootObjects = new RootObjects();

	public static RootObjects getRootObjects()
		{
		return rootObjects;
		}

	/**	The <b>ObjectId</b>s of the root objects that the current user may see.
	*/
	public Collection getRootObjectIds()
		{
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		Collection result = new ArrayList();
		for (Iterator i = mom.getInventory(new ClassId(HwmcaParentObject.class)).iterator(); i.hasNext();)
			{
			HwmcaParentObject object = (HwmcaParentObject)i.next();
			if (object.isRoot())
				result.add(object.getObjectId());
			}
		return result;
		}
	}
