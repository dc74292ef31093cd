/*
 * Lists the short ids of the root objects of the user-defined group class, by narrowing the root
 * object ids with that class name and mapping what remains through the short id manager.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.managed.RootObjects;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
* This NodeRetriever will return the user-defined groups
* among the root objects. There are no user
* configurable parameters.
*/
public class MOCustomGroupsNodeRetriever extends AbstractMONodeRetriever {

	private static final String CLASS_NAME = "com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup";
	
	protected Iterator getShortIds(BonsaiTreeNode parent, Map params) {
		
		ShortObjectIdManager idManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
		Collection objectIds = RootObjects.getRootObjects().getRootObjectIds();
		// The class filter is fixed here, so the params map is never read.
		trimCollection(objectIds, getSetFromTokens(CLASS_NAME));
		// Only the map's values are iterated; its keys are dropped.
		return idManager.getShortIds(objectIds).values().iterator();
	}
}
