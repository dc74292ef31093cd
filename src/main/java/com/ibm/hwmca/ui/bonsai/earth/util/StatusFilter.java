package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.ResourceMOTreeNode;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

/**
* This Filter can be applied to any Managed Object Tree Node.
* It will filter out any object that does not indicate
* attention required: if either the status is not acceptable,
* or the object Node has attention associations.
*
* There are no user parameters for this Filter.
*/
public class StatusFilter implements Filter {
	
	public FilterResult getFilterResult(BonsaiTreeNode node, UserObject userObj, boolean inTree) {
		try {
			ResourceMOTreeNode moNode = (ResourceMOTreeNode)node;
			// The node passes only if its status is acceptable and it has no attentions. The
			// second flag is the inverse of inTree.
			return new FilterResult(moNode.isStatusAcceptable() && !moNode.hasAttentions(), !inTree);
		}
		catch (ClassCastException ccEx) {
			return new FilterResult(true, false);
		}
	}
	
}
