package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatterWithContext;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatterWithProperties;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

/**
 * This class models a format XML tag, which attaches a data formatter to
 * its enclosing common functions node.
 *
 *
 * @see ModelConstants
 */
public class Hmc_FormatNode
   extends Node
   implements ModelConstants,
              NodeControlBoundryNode
{
   /**
    * This is the debug masking String associated with this instance.
    */
   public static final String TRACE_MASK = "XPMNCFN";

   /**
    * The constructor for the Hmc_FormatNode passes its arguments to the
    * superclass constructor.
    *
    * @param parent The parent node of this node.
    * @param prefix The namespace prefix of the XML element.
    * @param name The local name of the XML element that this instance models.
    * @param attributes The attributes provided on the XML tag from the
    * XML document.
    */
   public Hmc_FormatNode(Node parent,String prefix,String name,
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
    * @exception PanelModelException is thrown if a problem is encountered
    * during the transversal of the NodeTree.
    */
   public void visit(Visitor visitor)
         throws PanelModelException
   {
      visitor.visit(this);
   }

   /**
    * This method is invoked once parsing is complete. It creates the
    * formatter named by the "class" attribute and attaches it to the parent
    * node, or, if a "value" attribute is present, adds a Hmc_FormatImplNode
    * to the parent.
    *
    * @param parseCompleteVisitor The parseComplete visitor to visit this node.
    */
   public void parseComplete(ParseCompleteVisitor parseCompleteVisitor)
   {
      // A "value" attribute selects the deferred path that adds a Hmc_FormatImplNode. Without it,
      // the formatter is created and attached now.
      String value=fetchAttribute("hmc","value",false);

      Trace.trace("XPMMODCF","SPIKE: parseComplete() in FormatNode");

      if(value==null)
      {

         // Only a common functions node can hold a data formatter. Any other parent fails parsing.
         if(!(parent instanceof Wcl_CommonFunctionsNode))
         {
            throw new MalformedNodeException("<"+fullName+"> tag found in inappropriate context.");
         }

         Wcl_CommonFunctionsNode parentNode=(Wcl_CommonFunctionsNode)parent;

         String className=fetchAttribute("hmc","class",true);

         try
         {
            // The class is loaded and built through its no-argument constructor. A missing class
            // or an unusable constructor ends in one of the three catch blocks below.
            Class theClass=Class.forName(className);
            Object theFormat=theClass.newInstance();

            if(!(theFormat instanceof PmDataFormatter))
               throw new MalformedNodeException("The 'class' attribute "+
                  "on <"+fullName+"> tag does not "+
                  "reference an instance of PmDataFormat."+errorLocationMessage());

            // The formatter gets a new Properties filled from this tag's attributes, so setting
            // "property" below does not add it to this node's attributes.
            Properties properties = new Properties();
            properties.putAll(attributes);

            // "property" names the data being formatted. It is the list model id for list-enabled
            // parents, otherwise the parent's own "property" attribute.
            if(parentNode instanceof Wcl_CommonListModelEnabledNode)
            {
               properties.setProperty(
                  "property",
                  ((Wcl_CommonListModelEnabledNode)parentNode).getModelId());
            }
            else
            {
               properties.setProperty(
                  "property",
                  parentNode.fetchAttribute("hmc","property",true));
            }

            // A context-aware formatter receives the panel model and parent node before its
            // properties.
            if(theFormat instanceof PmDataFormatterWithContext)
            {
               ((PmDataFormatterWithContext)theFormat).setContext(
                  getPanelModel(),parent);
               ((PmDataFormatterWithProperties)theFormat).setProperties(
                  properties);
            }
            else if(theFormat instanceof PmDataFormatterWithProperties)
               ((PmDataFormatterWithProperties)theFormat).setProperties(
                  properties);

            parentNode.setDataFormatter((PmDataFormatter)theFormat);
         }
         catch(ClassNotFoundException ex)
         {
            // Each reflection failure is reported as malformed markup naming the tag and its
            // location.
            throw new MalformedNodeException("ClassNotFoundException "+
               "when creating class specified on the <"+fullName+"> tag. "+
               errorLocationMessage());
         }
         catch(InstantiationException ex)
         {
            throw new MalformedNodeException("InstantiationException "+
               "when creating class specified on the <"+fullName+"> tag. "+
               errorLocationMessage());
         }
         catch(IllegalAccessException ex)
         {
            throw new MalformedNodeException("IllegalAccessException "+
               "when creating class specified on the <"+fullName+"> tag. "+
               errorLocationMessage());
         }
      }
      else
      {
         // If this format node has a "value" attribute, then add a
         // Hmc_FormatImplNode to the parent instead.
         setAttribute("hmc","className",
            fetchAttribute("hmc","class",true,false));
         // The "class" value has been copied to "className" before the attributes are handed over.
         // The new node goes to the parent, not to this node.
         parent.addChild(new Hmc_FormatImplNode(parent,"hmc","Format",
            attributes));
      }
   }
}
