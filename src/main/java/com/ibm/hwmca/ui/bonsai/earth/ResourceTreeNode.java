package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.util.FilterResult;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.Set;

/**
 * A non-root resource node. Whether it is shown depends on role permission, then filters, then the
 * configured display mode.
 */
public class ResourceTreeNode extends AbstractTreeNode
{
  // Attributes

  private String display;

  // Construction

  protected ResourceTreeNode(ResourceTreeNode cone, BonsaiTreeNode parent)
  {
    this(cone, parent, cone.getXMLKey());
  }

  protected ResourceTreeNode(ResourceTreeNode cone, BonsaiTreeNode parent,
                             String idPostfix)
  {
    super(cone, parent, idPostfix);

    // The display mode is copied as well, so copies are shown under the same rule.
    this.display = cone.display;
  }

  /**
   * @param configBean Must be in the proper state to configure a
   * non-root node.
   */
  public ResourceTreeNode(final ResourcesNodeConfigBean configBean,
                          BonsaiTreeNode parent, WorkareaConfigBean workarea,
                          Set filters)
  {
    this(configBean, parent, workarea, filters, configBean.getKey());
  }

  public ResourceTreeNode(final ResourcesNodeConfigBean configBean,
                          BonsaiTreeNode parent, WorkareaConfigBean workarea,
                          Set filters, String idPostfix)
  {
    super(configBean, parent, workarea, filters, idPostfix);

    // isShown calls equalsIgnoreCase on this value, so the config must supply a non-null display
    // string.
    this.display = configBean.getDisplay();
  }





  ////
  // Inherited
  ////////////////


  public final boolean isShown(UserObject userObj, boolean toGenerateTree)
  {
    // If user role doesn't allow this node to be shown, return false
    if (!isPermitted(userObj.getUserRoles()))
      return false;

    // Determine whether this node passes its filters
    FilterResult filterResult = getFilterResult(userObj, toGenerateTree);
    // A failed priority filter hides the node even when it has shown children. With display
    // "leaf", building a tree returns false. Any display value other than always, leaf or notempty
    // also hides the node.
    boolean passesFilters = !filterResult.isFilteredOut();

    // If this node has its own priority filters, and it didn't pass them,
    // return false
    if (filterResult.hasPriority() && !passesFilters)
      return false;


    // Shown if it has shown children or passes its own filters
    if (display.equalsIgnoreCase("always"))
      return hasShownChildren(userObj) || passesFilters;

    // When returning for a table, a leaf node is shown if it passes filters
    else if (!toGenerateTree &&
             display.equalsIgnoreCase("leaf"))
      return passesFilters;

    else if (display.equalsIgnoreCase("notempty"))
      return hasShownChildren(userObj);

    // If display matched none of the above, return false
    else
      return false;
  }

  /**
   * Determines whether the given roles permit this node to be shown.
   * Permission is not the only factor in whether a node is shown; filters
   * and the display setting also apply.
   * <p>
   * Nodes that let permissions decide whether they are shown must override
   * this method.
   *
   * @param userRoles role constraints to check against this node's access
   * permissions
   * @return true iff the given role meets this node's access constraints
   */
  protected boolean isPermitted(Set userRoles)
  {
    // By default every role is permitted.
    return true;
  }

  public BonsaiTreeNode getCopy(BonsaiTreeNode parent, boolean copyChildren)
  {
    // The copy keeps the display mode through the copy constructor.
    ResourceTreeNode node = new ResourceTreeNode(this, parent);
    if (copyChildren)
      node.copyChildren(this);

    return node;
  }

} // end public class ResourceTreeNode
