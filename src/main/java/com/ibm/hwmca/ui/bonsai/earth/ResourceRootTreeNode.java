package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.fw.ui.UIObjectProperties;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.ui.UIPropertyChangeSupport;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.servlet.ControllerServlet;

import java.beans.PropertyChangeEvent;
import java.util.Set;

/**
 * A resource node at the root of a branch. It rebuilds that branch when a root object of one of
 * the configured types changes.
 */
public final class ResourceRootTreeNode extends ResourceMutableTreeNode
{
  // Tracing
  private static final String TRACEMASK_T = "XBUIRRNT";
  private static final String TRACEMASK_F = "XBUIRRNF";
  private static final String TRACEMASK_D = "XBUIRRND";

  ////
  // Construction
  ///////////////////

  protected ResourceRootTreeNode(ResourceRootTreeNode clonee,
                                 BonsaiTreeNode parent)
  {
    // The clonee's XML key becomes the id postfix, so the copy carries the same id suffix as the
    // clonee.
    this(clonee, parent, clonee.getXMLKey());
  }

  protected ResourceRootTreeNode(ResourceRootTreeNode clonee,
                                 BonsaiTreeNode parent, String idPostfix)
  {
    super(clonee, parent, idPostfix);
  }

  /**
   * @param rootObjectTypes Determines which root objects this root tree node
   * corresponds to, based on type.  If a root object changes, its type must
   * be contained in this <code>Set</code> in order for the tree node to
   * rebuild its branch.  If the rebuild fails with an InvalidIdException,
   * this node listens for inventory changes and rebuilds its whole branch
   * once the inventory changes.
   */
  public ResourceRootTreeNode(ResourcesNodeConfigBean configBean,
                              Set rootObjectTypes, BonsaiTreeNode parent,
                              WorkareaConfigBean defaultWorkarea, Set filters)
  {
    // The config key serves as the id postfix.
    this(configBean, rootObjectTypes, parent, defaultWorkarea, filters,
         configBean.getKey());
  }

  public ResourceRootTreeNode(ResourcesNodeConfigBean configBean,
                              Set rootObjectTypes, BonsaiTreeNode parent,
                              WorkareaConfigBean defaultWorkarea, Set filters,
                              String idPostfix)
  {
    super(configBean, parent, defaultWorkarea, filters, idPostfix);

    // Each root node gets its own listener holding its type set, so an event rebuilds only this
    // node's branch.
    setListener(new RootTreeNodeListener(rootObjectTypes));
  }




  ////
  // Inherited
  ////////////////


  public BonsaiTreeNode getCopy(BonsaiTreeNode parent, boolean copyChildren)
  {
    ResourceRootTreeNode node = new ResourceRootTreeNode(this, parent);
    if (copyChildren)
      node.copyChildren(this);

    return node;
  }





  ////
  // Private classes
  //////////////////////

  /**
   * Only listens for property changes on the inventory and the root object
   * related to this root tree node.
   */
  private class RootTreeNodeListener extends AbstractTreeNodeListener
  {
    // Attributes

    private Set rootObjectTypes;

    // Construction

    private RootTreeNodeListener(Set rootObjectTypes)
    {
      // Binds the listener to the enclosing node; propertyChange rebuilds the branch of this
      // owner.
      super(ResourceRootTreeNode.this);

      this.rootObjectTypes = rootObjectTypes;
    }

    // Life-cycle

    protected synchronized void register()
    {
      // Register with the property-change support one listener
      // which listens for root events.
      //

      UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport().
        addRootPropertyChangeListener(this);
    }

    protected synchronized void deregister()
    {
      // De-register the listeners we were registered as.
      UIPropertyChangeSupport registry =
        UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport();
      // The inventory listener is added only after a failed rebuild, but it is removed here in
      // every case.
      registry.removeRootPropertyChangeListener(this);
      registry.removeInventoryListener(this);
    }

    public synchronized void propertyChange(PropertyChangeEvent event)
    {
      String propertyName = event.getPropertyName();
      Trace.trace(TRACEMASK_F, "--> ResourceRootTreeNode.propertyChange(" +
        propertyName + ") [node='" + getOwner().getId() + "']");

      // Within this class, inventory events can only arrive after a rebuild has failed, because
      // the inventory listener is added only in the catch further down.
      if (propertyName.equals("InventoryProperty"))
      {
        Trace.trace(TRACEMASK_F, "property change for inventory - rebuilding " +
          "this branch (" + getOwner().getId() + ")");

        try
        {
          // If the rebuild throws, the listener stays registered and the next inventory change
          // tries again.
          BonsaiTreeManager.getBonsaiTreeManager().rebuildBranch(getOwner());

          // Successfully built the tree for the node.  Done listening for
          // inventory changes.
          UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport().
            removeInventoryListener(this);
        } catch (InvalidIdException iiEx)
        {
          // Inventory not available yet
          // Continue to listen for changes
        }
      } else
      {
        // Read types.  If type of changed reference is of the types that should
        // affect this tree node, rebuild branch.

        byte[] props = ControllerServlet.getUIObjectsReader().
          getBuffer((String)event.getSource(), true);
        // The set must hold Byte objects, since the type read from the buffer is boxed as Byte.
        // Values of any other numeric class never match.
        if (rootObjectTypes.contains(
              new Byte(UIObjectProperties.getType(props))))
        {
          Trace.trace(TRACEMASK_F, "property change for root object - " +
            "rebuilding this branch (" + getOwner().getId() + ")");

          try
          {
            // A failure here switches this listener to waiting on inventory changes, handled in
            // the branch above.
            BonsaiTreeManager.getBonsaiTreeManager().rebuildBranch(getOwner());
          } catch (InvalidIdException iiEx)
          {
            // Object wasn't actually added yet.  Can't rebuild this branch yet.
            // Listen for inventory changes to build the branch.
            UIObjectsWriter.getUIObjectsWriter().getUIPropertyChangeSupport().
              addInventoryListener(this);
          }
        }

        // else  this object type isn't relevant
      }

      Trace.trace(TRACEMASK_F, "<-- ResourceRootTreeNode.propertyChange()");
    }

  } // end private class RootTreeNodeListener

} // end public final class ResourceRootTreeNode
