package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.ResourceRootTreeNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* This is the UI implementation of the RootNodeRetriever, which
* creates the correct Tree Node for the root of each configuration area.
*
* The XML configuration parameters for this utility are:
* <ul>
* <li><b>root_types</b> (optional): The list of byte fields, separated by
*   ';', that define the group or objects that this configuration
*   area will be a root to.
* </ul>
*
* Note that this implementation can be used by all configuration areas,
* unless it suits you better to define a different view.
*/
public class RootNodeRetriever extends AbstractNodeRetriever {
	
	public List getNodes(ResourcesNodeConfigBean configBean,
						 BonsaiTreeNode parent,
						 WorkareaConfigBean defaultWorkarea,
						 Set filters) throws
															 BonsaiConfigException {
		Map params = configBean.getNodeRetrieverParameters();
		
		String rootTypesParam = (String)params.get("root_types");
		// An absent parameter passes null rather than an empty set. Duplicate fields in the list
		// collapse.
		Set rootTypes = (rootTypesParam == null) ? null : new HashSet(getDeclaredByteFields(rootTypesParam));
		// This always returns exactly one node: the root of the configuration area.
		List nodes = new ArrayList(1);
		nodes.add(new ResourceRootTreeNode(configBean,
										   rootTypes,
										   parent,
										   defaultWorkarea,
										   filters));
		return nodes;
	}
}
