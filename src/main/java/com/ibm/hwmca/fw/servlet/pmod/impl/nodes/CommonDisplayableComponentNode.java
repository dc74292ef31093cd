package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This class is the common base class for all of the component nodes
 * that can be displayed in the visual model.
 */
public abstract class CommonDisplayableComponentNode
   extends WclScopeInteractionNode
{
   /**
    * Trace mask shared by every trace call in this class.
    */
   private static final String TRACE_MASKF = "XPMNCDCF";

   /**
    * The floatingLabels variable keeps track of the list of all of the
    * Hmc_FloatingLabelNodes associated with this component.
    */
   protected List floatingLabels=null;
   /**
    * This method determines if the enabled attribute is to be entered into the
    * HttpSession attribute list. For this node it is always enabled.
    *
    * @return Always true.
    */
   public boolean isEnableEnabled()
   {
      return(true);
   }

   /**
    * The current enabled state of this node.
    */
   protected boolean enabled=true;

   /**
    * The constructor for the CommonDisplayableComponentNode passes its
    * arguments to the superclass constructor.
    *
    * @param parent The parent node of this node.
    * @param prefix The namespace prefix of the XML element.
    * @param name The local name of the XML element that this instance models.
    * @param attributes The attributes provided on the XML tag from the
    * XML document.
    */
   public CommonDisplayableComponentNode(Node parent,String prefix,
      String name,Properties attributes)
   {
      super(parent,prefix,name,attributes);
   }

   /**
    * The setShown method is used to show/hide this node and all of the
    * floating labels associated with it.
    *
    * @param shown This parameter is set to true to show the node;
    * otherwise, it is set to false.
    *
    */
   public void setShown(boolean shown)
   {
      Trace.trace(TRACE_MASKF,"Pmod("+
         getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
         +") node(<"+fullName+">)"+" setShown( "+shown+")");

      // The node's own state is set first, then every floating label is forced to the same shown
      // value, overriding any value set on a label directly.
      super.setShown(shown);

      // The list stays null until a label is first added, so there may be no labels to update.
      if(floatingLabels!=null)
      {
         Iterator iter=floatingLabels.iterator();

         while(iter.hasNext())
         {
            ((Hmc_FloatingLabelNode)iter.next()).setShown(shown);
         }
      }
   }

   /**
    * This method is used to add the floating label provided as a parameter to
    * this method to the list of labels associated with this component.
    *
    * @param theLabel The Hmc_FloatingLabelNode to be added to the list of
    * nodes associated with this instance.
    */
   public void addFloatingLabel(Hmc_FloatingLabelNode theLabel)
   {
      Trace.trace(TRACE_MASKF,"Pmod("+
         getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
         +") node(<"+fullName+">)"+" addFloatingLabel( "+theLabel+")");

      // The list is created on the first add only, so getFloatingLabels returns null until then
      // and callers must allow for that.
      if(floatingLabels==null)
         floatingLabels=new ArrayList();

      // Duplicates are skipped, so adding the same label twice leaves one entry and a single
      // remove takes it out.
      if(!floatingLabels.contains(theLabel))
         floatingLabels.add(theLabel);
   }

   /**
    * The removeFloatingLabel method is used to remove the specified
    * label from the list of associated labels.
    *
    * @param theLabel The label node to be removed.
    */
   public void removeFloatingLabel(Hmc_FloatingLabelNode theLabel)
   {
      Trace.trace(TRACE_MASKF,"Pmod("+
         getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
         +") node(<"+fullName+">)"+" removeFloatingLabel( "+theLabel+")");

      // Removing when no label was ever added, or removing a label not in the list, changes
      // nothing.
      if(floatingLabels!=null)
         floatingLabels.remove(theLabel);
   }

   /**
    * This method is used to return the list of floating labels associated with
    * this node. If no labels have ever been added to this node, then null is
    * returned.
    *
    * @return The list of labels currently associated with this node, or null.
    */
   public List getFloatingLabels()
   {
      return(floatingLabels);
   }

   /**
    * This method is used to determine the current enabled state of this
    * node.
    *
    * @return True if the node is considered "enabled"; false otherwise.
    */
   public boolean isEnabled()
   {
      return(enabled);
   }

   /**
    * This method is used to set the enabled state of this node and of its
    * floating labels.
    *
    * @param value The new value of the current enabled state.
    */
   public void setEnabled(boolean value)
   {
      // The node's flag is stored first and then pushed to every floating label, so the labels
      // always end up matching the node.
      enabled=value;

      if(floatingLabels!=null)
      {
         Iterator iter=floatingLabels.iterator();

         while(iter.hasNext())
         {
            ((Hmc_FloatingLabelNode)iter.next()).setEnabled(value);
         }
      }
   }
}
