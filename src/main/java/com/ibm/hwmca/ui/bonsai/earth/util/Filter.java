/*
 * Decides, per node and user, whether the node is filtered out and whether that verdict takes
 * priority.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.io.Serializable;

public interface Filter extends Serializable
{
    public FilterResult getFilterResult(BonsaiTreeNode node, UserObject userObj, boolean filterOutHiddenNodes);
}
