package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ExpressionEnabled;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;

import java.util.Properties;

/**
 * This class models the "hmc:MenuItem" XML tag.
 *
 *
 * @see ModelConstants
 */
public class Hmc_MenuItemNode
   extends Node
   implements ModelConstants,
              NodeControlTransparentNode
{
   /**
    * This string is the debug masking String associated with this instance.
    */
   public static final String TRACE_MASK = "XPMNCMI";

   /**
    * Commands are built as leader, optional cancel marker, trailer, then the raw command.
    * stripMeta and isCancel rely on this layout.
    */
   private static final String META_LEADER = "startmetadata";
   private static final String META_TRAILER= "endmetadata"; 
   private static final String META_CANCEL = "TypCancel";

   /**
    * Not kept when serialized. It stays null until registerWclObjects creates it.
    */
   private transient MenuItemInfo menuItem=null;

   /**
    * The constructor for the Hmc_MenuItemNode passes its arguments to the
    * superclass constructor.
    *
    * @param parent The parent node of this node.
    * @param prefix The namespace prefix of the XML element.
    * @param name The local name of the XML element that this instance models.
    * @param attributes The attributes provided on the XML tag from the
    * XML document.
    */
   public Hmc_MenuItemNode(Node parent,String prefix,String name,
      Properties attributes)
   {
      super(parent,prefix,name,attributes);
   }

   /**
    * This method is used by the NodeTreeVisitors to determine the appropriate
    * visit method to invoke.
    *
    * @param visitor The NodeTreeVisitor that is visiting this node.
    *
    * @exception PanelModelException is thrown if a problem occurs during the
    * transversal of the NodeTree.
    */
   public void visit(Visitor visitor)
      throws PanelModelException
   {
      visitor.visit(this);
   }

   /**
    * This method determines if the enabled attribute is to be entered into
    * the HttpSession attribute list. For this node it is always enabled.
    *
    * @return Always true.
    */
   public boolean isEnableEnabled()
   {
      return(true);
   }

   public boolean isEnabled()
   {
      return(menuItem.isEnabled());
   }

   public void setEnabled(boolean value)
   {
      // Before the menu item exists, the state is kept in the "isEnabled" attribute.
      // registerWclObjects reads that attribute when it creates the item.
      if(menuItem!=null)
         menuItem.setEnabled(value);
      else
         setAttribute("hmc","isEnabled",value?"true":"false");
   }

   /**
    * This method is used to allow the node to perform its WCL component
    * registration action with the WCL proxy manager.
    *
    * @param proxy The WclEventProxyManager instance to be used to perform
    * the WCL component creation and registration actions.
    *
    * @exception PanelModelException is thrown if a problem occurs.
    */
   public void registerWclObjects(WclEventProxyManager proxy)
         throws PanelModelException
   {
      super.registerWclObjects(proxy);

      // A menu item must sit directly inside a Hmc_MenuNode, because it adds itself to that menu's
      // model.
      if(!(parent instanceof Hmc_MenuNode))
         throw new PanelModelException("<"+fullName+"> tag found out of "+
            "appropriate context. It must be contained within a <hmc:Menu> "+
            "tag."+errorLocationMessage());

      Hmc_MenuNode menuNode=(Hmc_MenuNode)parent;

      menuNode.addBoundActionListener(fetchAttribute("acvt","actionBinding",false,true));

      String command=fetchAttribute("hmc","command",true);
      String sType=fetchAttribute("hmc","type",false,true);

      String text=fetchAttribute("hmc","text",true);

      Trace.trace("XPMMODCD","registerWCLObjects() "+"command='"+command+"' "+"type='"+sType+"'");

      // Help items open a help topic through an onClick script and carry no command. Other items
      // carry the adorned command, marked as cancel for type "cancel".
      if ("help".equalsIgnoreCase(sType))
      {
         //create menu item
         menuItem = new MenuItemInfo( text );
         //set onClick action to display helpset topic
         menuItem.setOnClick(Hmc_HelpButtonNode.formHelpOnClickScript(
            fetchAttribute("hmc","helpset",false,true),
            fetchAttribute("hmc","component",false,true )));
      }
      else
      {
         menuItem = new MenuItemInfo(adornCommand(command,"cancel".equalsIgnoreCase(sType)),text);
      }

      // Only the exact string "false" disables the item. An absent attribute or any other value
      // leaves it enabled.
      setEnabled(!"false".equals(fetchAttribute("hmc","isEnabled",false)));

      // Added to the parent menu's model. dispose removes it again.
      menuNode.model.addChild(menuItem);

      // The object scope id keys the expression target and is also the modelID of the child
      // expression node, so expression results reach this item's text.
      String modelId = getPanelModel().getImplAccess().getObjectScopeId();

      // Register an expression target for the item text in the object scope
      proxy.getScope().setAttribute(modelId,new ExpressionEnabled()
      {
         public Hmc_ModelExpressionNode[] getExpressionNodes()
         {
            return(null);
         }

         // An expression result replaces the menu item text. appOrder is not used.
         public void setExpression(String expression,int appOrder)
         {
            menuItem.setText(expression);
         }
      });

      // Add a model expression child node for the item text.
      Properties childAttributes=new Properties();

      childAttributes.setProperty("text",text);
      childAttributes.setProperty("modelType","menu");
      childAttributes.setProperty("modelID",modelId);
      // The child node carries the item text under index 0.
      childAttributes.setProperty("index","0");

      Node childNode=new Hmc_ModelExpressionNode(this,
         childAttributes);
      addChild(childNode);


   }

   /**
    * Sets the text for this menu item.
    */
   public void setText( String text )
   {
      Trace.trace("XPMMODCD","Hmc_MenuItemNode.setText('"+text+"').");
      // Before registration there is no menu item, so the text is not kept.
      if ( menuItem != null )
         menuItem.setText(text);
   }
   /**
    * This method is used to dispose of the node by removing its menu item
    * from the parent menu's model.
    */
   public void dispose()
   {
      // Takes the item out of the parent menu's model only while that model exists.
      if(((Hmc_MenuNode)parent).model!=null)
         ((Hmc_MenuNode)parent).model.removeChild(menuItem);
   }

   /**
    * This method is used to prefix the raw command with the metadata
    * fragment, marking it as a cancel command if requested.
    *
    * @return The adorned command.
    */
   static String adornCommand(String rawCmd,boolean cancel)
   {
      Trace.trace("XPMMODCD","Hmc_MenuItemNode.adornCommand("+rawCmd+", "+cancel +") returning: "+
      META_LEADER+(cancel ? META_CANCEL : "")+META_TRAILER+rawCmd);
      // For example, ("open", true) gives "startmetadataTypCancelendmetadataopen" and ("open",
      // false) gives "startmetadataendmetadataopen".
      return(META_LEADER+(cancel ? META_CANCEL : "")+META_TRAILER+rawCmd);
   }

   /**
    * This method is used to extract the raw item from a command.
    *
    * @return The extracted item.
    */
   static String stripMeta(String command)
   {
      // Cuts at the first trailer, so "startmetadataendmetadataopen" gives "open". A command
      // without a trailer is returned unchanged.
      int trailer=command.indexOf(META_TRAILER);

      if(trailer!=-1)
         return(command.substring(trailer+META_TRAILER.length()));

      return(command);
   }

   /**
    * This method is used to see if the command represents a cancel command or
    * not.
    *
    * @return True if the command represents a cancel command; false otherwise.
    */
   static boolean isCancel(String command)
   {
      // Only the text up to and including the first trailer is searched, so "TypCancel" inside the
      // raw command does not count. No trailer means not a cancel.
      int trailer=command.indexOf(META_TRAILER);

      if(trailer!=-1)
         return(command.substring(0,trailer+META_TRAILER.length()).
            indexOf(META_CANCEL)>-1);

      return(false);
   }
}
