package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
* This NodeRetriever will create Managed Object Tree Nodes for the
* list of inventory objects for the ManagedObject specified
* by the parameters in the XML.
*
* The XML configuration parameters for this utility are:
* <ul>
* <li><b>class</b> (required): The fully qualified name of the
*   class to include in this list.
* </ul>
*/
public class MONodeRetriever extends AbstractMONodeRetriever {
	
	protected Iterator getShortIds(BonsaiTreeNode parent,
								   Map params) throws
																BonsaiConfigException {
		String className = (String)params.get("class");
		// The check runs on every retrieval, not once at init, so a missing "class" fails each
		// time nodes are requested.
		if (className == null) {
			throw new BonsaiConfigException("\"class\" is a required parameter to MONodeRetriever!");
		}
			
		ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
		ShortObjectIdManager idManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();

		// The whole inventory for the class is listed. The parent node is never consulted, so the
		// result is the same under any parent.
		Collection objectIds = mom.getInventoryObjectIds(getClassIds(className));
		return idManager.getShortIds(objectIds).values().iterator();
	}

}
