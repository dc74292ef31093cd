package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.List;
import java.util.Set;

/**
* The NodeRetriever is defined for a single configuration area.
* It is responsible for returning the List of nodes to add to a given
* Tree Node. It is up to the NodeRetriever to determine whether
* the List returned is cacheable, and to create that Node
* with the appropriate Route and Icon Retrievers.
*
* A new NodeRetriever is created for each configuration area
* given in the XML. The default constructor will suffice
* to create this utility.
*/
public interface NodeRetriever {
	
	/**
	* @param configBean The configuration bean which holds information
	* about the current configuration area
	* @param parent The tree node to which these nodes will be added
	* @param defaultWorkarea The default workarea for this configuration area
	* @param filters An optional set of filters to associate with the children.
	* Refer to the Filter interface for more information.
	*/
	public List getNodes(ResourcesNodeConfigBean configBean, BonsaiTreeNode parent,
						 WorkareaConfigBean defaultWorkarea, Set filters) throws 
																	   BonsaiConfigException;
}
