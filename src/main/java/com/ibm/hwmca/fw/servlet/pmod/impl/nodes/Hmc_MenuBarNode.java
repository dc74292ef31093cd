package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This class models the "hmc:MenuBar" XML tag.
 *
 *
 * @see ModelConstants
 */
public class Hmc_MenuBarNode
   extends Node
   implements ModelConstants
{
   /**
    * This string is the debug masking String associated with this instance.
    */
   public static final String TRACE_MASK = "XPMNCMB";

   /**
    * The constructor for the Hmc_MenuBarNode passes its arguments to the
    * superclass constructor.
    *
    * @param parent The parent node of this node.
    * @param prefix The namespace prefix of the XML element.
    * @param name The local name of the XML element that this instance models.
    * @param attributes The attributes provided on the XML tag from the
    * XML document.
    */
   public Hmc_MenuBarNode(Node parent,String prefix,String name,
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
    * This method is invoked to allow a node to perform its tag-specific
    * capture of data for serialization.
    *
    * @param handler The ContentHandler class instance callback used by this
    * instance to send data to the targeted device.
    * @param history The history FastStack instance generated during the document
    * serialization process.
    * @param tryCatch The tryCatch FastStack instance generated during document
    * serialization. This stack is used to keep track of the nodes that own the
    * try/catch XML tags so that the proper startElement and endElement call
    * sequences are made.
    *
    * @exception PanelModelException is thrown if a problem is encountered
    * during the transversal of the NodeTree.
    */
   public void tagSpecificSerialize(ModelContentHandler handler,
      FastStack history,FastStack tryCatch)
         throws PanelModelException
   {
      Properties properties=new Properties();
      int resp;

      properties.setProperty("objectScopeId",
         getPanelModel().getImplAccess().getObjectScopeId());
      properties.setProperty("features","none");

      // Output nests as WToolbarLayout, then WToolbar, then the children. The end calls below must
      // mirror the starts in reverse order.
      resp=handler.startElement("wcl","WToolbarLayout",properties,false);

      // Only a response of 0 is accepted. Any other response aborts serialization of the whole
      // menu bar.
      if(resp!=0)
         throw new RuntimeException("Unexpected response from handler during "+
            "serialization on tag: <"+fullName+">");

      properties=new Properties();
      properties.setProperty("objectScopeId",
         getPanelModel().getImplAccess().getObjectScopeId());

      resp=handler.startElement("wcl","WToolbar",properties,false);

      if(resp!=0)
         throw new RuntimeException("Unexpected response from handler during "+
            "serialization on tag: <"+fullName+">");

      // Children are written between the toolbar start and end so they become toolbar contents.
      serializeChildren(handler,history,tryCatch);

      resp=handler.endElement("wcl","WToolbar");

      if(resp!=0)
         throw new RuntimeException("Unexpected response from handler during "+
            "serialization on tag: <"+fullName+">");

      // The layout is closed last, matching the order in which it was opened.
      resp=handler.endElement("wcl","WToolbarLayout");

      if(resp!=0)
         throw new RuntimeException("Unexpected response from handler during "+
            "serialization on tag: <"+fullName+">");
   }

   /**
    * This method is used to manage the serialization of the children of this
    * node.
    *
    * @param handler The ModelContentHandler to be used to send the marked up
    * data to the targeted device.
    * @param history The history FastStack instance generated during the document
    * serialization process.
    * @param tryCatch The tryCatch FastStack instance generated during document
    * serialization. This stack is used to keep track of the nodes that own the
    * try/catch XML tags so that the proper startElement and endElement call
    * sequences are made.
    *
    * @exception PanelModelException is thrown if a problem is encountered
    * during the transversal of the NodeTree.
    */
   protected void serializeChildren(ModelContentHandler handler,
      FastStack history,FastStack tryCatch)
         throws PanelModelException
   {
      // Stays null unless at least one transient child is found.
      List removeCandidates=null;
      Iterator iter=children.iterator();
      int resp;

      while(iter.hasNext())
      {
         Node node=(Node)iter.next();
         // Hidden children and control boundary children are not written. A transient child is
         // still collected below whether it was shown or not.
         if (node.shown && !(node instanceof NodeControlBoundryNode))
         {
            // Each menu is wrapped in its own WToolbarCell. Any other shown child is written
            // straight into the toolbar.
            if (node instanceof Hmc_MenuNode)
            {
               Properties cellProperties = new Properties();
               cellProperties.setProperty("objectScopeId",
                  getPanelModel().getImplAccess().getObjectScopeId());
               resp=handler.startElement("wcl","WToolbarCell",
                  cellProperties,false);
                  
               if(resp!=0)
                  throw new RuntimeException("Unexpected response from handler "+
                     "during serialization on tag: <"+fullName+">");
               
               // Copy the menu label into an array of characters
               String labelText = ((Hmc_MenuNode)node).getText();
               char[] chars = new char[labelText.length()];
               labelText.getChars(0, chars.length, chars, 0);
               
               node.serialize(handler,history,tryCatch);

               resp=handler.endElement("wcl","WToolbarCell");

               if(resp!=0)
                  throw new RuntimeException("Unexpected response from handler "+
                     "during serialization on tag: <"+fullName+">");
            }
            else
            {
               node.serialize(handler,history,tryCatch);
            }
         }
         // Transient children are written at most once. They are removed after this pass, so a
         // later serialization omits them.
         if(node instanceof NodeControlTransientNode)
         {
            if(removeCandidates==null)
               removeCandidates=new ArrayList();

            removeCandidates.add(node);
         }
      }

      // Removal waits until the loop over children has finished, so the list being iterated is
      // never changed mid-walk.
      if(removeCandidates!=null)
      {
         iter=removeCandidates.iterator();

         while(iter.hasNext())
         {
            // removeChild returns the detached descendants. Each one is disposed after it leaves
            // the tree.
            List decendents=removeChild((Node)iter.next());

            Iterator decIter = decendents.iterator();

            while(decIter.hasNext())
            {
               Node decNode=(Node)decIter.next();
               decNode.dispose();
            }
         }
      }
   }

}
