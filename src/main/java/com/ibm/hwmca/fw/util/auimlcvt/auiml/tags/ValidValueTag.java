package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
   ValidValueTag takes an XML DOM node representing a &lt;VALID-VALUE&gt; AUIML
   tag and implements the functions necessary to append it in the correct 
   location in the HMCML tree, and fetch the actual VALUEs to assign to it.
*/

public class ValidValueTag extends AbstractAuimlTag
{
  public ValidValueTag (Element auimlElement, Document hmcmlDocument,
			String resource, String[] resources)
  {
    super (auimlElement, hmcmlDocument, resource, resources);
  }

  public void startHMCMLTag ()
  {
    Element auimlParent = (Element)getElement ().getParentNode ();
    // The model id is the parent element's NAME with "_model" added, e.g. "colors" gives
    // "colors_model".
    String modelName = (new StringBuffer ()).append (auimlParent.getAttribute ("NAME")).append ("_model").toString ();

    NodeList dataModels = hmcmlDocument.getElementsByTagNameNS ("hmc", "DataModel");

    Element dataModel = null;

    for (int i = 0, dataModelsLength = dataModels.getLength ();
         i < dataModelsLength;
         i++)
    {
      if (((Element)dataModels.item (i)).getAttribute ("id").equals (modelName))
      {
        dataModel = (Element)dataModels.item (i);
        // Setting the index to the length stops the loop at the first matching model.
        i = dataModelsLength;
      }
    }

    // With no matching model, only a table element produces output. Otherwise nothing is created
    // and no HMCML element is set.
    if (dataModel == null)
    {
      /** Additional processing for table column validvalues. Essentially the same as the data model case, but
       * placed in the Acvt namespace
       */
      if (isTableElement ())
      {
        NodeList auimlChildren = getElement ().getChildNodes ();

        /**Assume that we're facing only one child of type VALUE*/
        for (int i = 0, auimlChildrenLength = auimlChildren.getLength ();
             i < auimlChildrenLength;
             i++)
        {
          if ((auimlChildren.item (i) instanceof Element) && ((Element)auimlChildren.item (i)).getTagName ().equals ("VALUE"))
          {
            Element comboBoxValue = hmcmlDocument.createElementNS ("acvt", "ComboBoxEntry");
            String value = ((Element)auimlChildren.item (i)).getAttribute ("NL:SRC");
            // Keeps the text after the first "//", e.g. "res//key.name" gives "key.name".
            value = value.substring (value.indexOf ("//") + 2);
            comboBoxValue.setAttribute ("name", getElement ().getAttribute ("NAME"));
            comboBoxValue.setAttributeNS ("hmc", "id", getElement ().getAttribute ("NAME"));
            comboBoxValue.setAttribute ("value", fetchResourceValue (value));

            getHmcmlMountPoint ().appendChild (comboBoxValue);
            setHmcmlElement (comboBoxValue);
            // Only the first VALUE child is used.
            i = auimlChildrenLength;
          }
        }
      }
    }
    else
    {
      Element dataItem = hmcmlDocument.createElementNS ("hmc", "DataItem");
      dataItem.setAttribute ("id", getAttribute ("NAME"));

      NodeList auimlChildren = getElement ().getChildNodes ();
  
      for (int i = 0, auimlChildrenLength = auimlChildren.getLength ();
           i < auimlChildrenLength;
           i++)
      {
        if ((auimlChildren.item (i) instanceof Element) && ((Element)auimlChildren.item (i)).getTagName ().equals ("VALUE"))
        {
          String value = ((Element)auimlChildren.item (i)).getAttribute ("NL:SRC");
          value = value.substring (value.indexOf ("//") + 2);
          dataItem.setAttribute ("value", fetchResourceValue (value));
          // Only the first VALUE child sets the value. With no VALUE child, the DataItem has no
          // value attribute.
          i = auimlChildrenLength;
        }
      }

      /**We assume that if SELECTED is not set, the selected state is false.*/
      String selected = getAttribute ("SELECTED");
      // SELECTED is true only for the exact string "TRUE".
      if (selected == null)
        selected = "FALSE";
      dataItem.setAttribute ("selected", (selected.equals ("TRUE")) ? "true" : "false");
      dataModel.appendChild (dataItem);
      setHmcmlElement (dataItem);
    }
  }
}
