package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**	Tells which objects of the UI a user context may see, by the permissions of its user.
*/
public class UIObjectsFilter
	{
	public static boolean isObjectAllowed(ObjectId id, UserContext userContext)
		{
		return ManagedObjectManager.getManagedObjectManager().isObjectAllowed(id, userContext);
		}

	/**	The short ids of the objects that the current user context may see.
	*/
	public static Set getAllowedShortIds(ShortObjectIdManager shortIdManager)
		{
		return getAllowedShortIds(shortIdManager.getShortIds(), UserContext.getCurrentUserContext(), shortIdManager);
		}

	/**	Those of the short ids whose objects the user context may see.
	*/
	public static Set getAllowedShortIds(Collection shortIds, UserContext userContext, ShortObjectIdManager shortIdManager)
		{
		Set result = new HashSet();
		for (Iterator i = shortIds.iterator(); i.hasNext();)
			{
			String shortId = (String)i.next();
			ObjectId id = shortIdManager.getObjectId(shortId);
			if (id != null && isObjectAllowed(id, userContext))
				result.add(shortId);
			}
		return result;
		}
	}
