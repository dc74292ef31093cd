package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.managed.HwmcaParentObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.ResourceMOTreeNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
* This NodeRetriever will create Managed Object Tree Nodes for the
* child objects of the Tree Node for which it is being invoked.
* This node retriever can only be used for a Tree Node which is
* a ResourceMOTreeNode.
*
* The XML configuration parameters for this utility are:
* <ul>
* <li><b>classes</b>: List of classes, separated by ';', to further
* constrain the results. If this parameter is not present in the
* XML configuration, all child objects will be returned.
* </ul>
*/
public class MOChildNodeRetriever extends AbstractMONodeRetriever {
	
	protected Iterator getShortIds(BonsaiTreeNode parent, Map params) throws BonsaiConfigException {
		
		String classNames = (String)params.get("classes");
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		ShortObjectIdManager idManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
		
		String parentId = null;
		// A node that is not a ResourceMOTreeNode is reported as a configuration error, not as a
		// raw cast failure.
		try {
			parentId = ((ResourceMOTreeNode)parent).getShortId();
		}
		catch (ClassCastException ccEx) {
			throw new BonsaiConfigException("parent must be a resource MO node for MOChildNodeRetriever!");
		}
		
		// The object found must be a HwmcaParentObject; any other type fails this cast with
		// ClassCastException.
		HwmcaParentObject parentObject = (HwmcaParentObject)mom.get(idManager.getObjectId(parentId));
		Collection objectIds = parentObject.getChildren();
		// Without "classes" every child is kept. The result of trimCollection is not used, so the
		// narrowing must act on objectIds itself.
		if (classNames != null) {
			trimCollection(objectIds, getSetFromTokens(classNames));
		}

		return idManager.getShortIds(objectIds).values().iterator();
	}
}
