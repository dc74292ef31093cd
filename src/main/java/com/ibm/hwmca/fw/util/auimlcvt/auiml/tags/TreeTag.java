/*
 * Converts an AUIML tree element into a wcl:WTree wrapped in a bordered hmc:scrollpane, placed in
 * the cell from findPosition. Missing or empty attributes get defaults, and the tree's model is
 * named after the binding property plus _model. The tree, not the scroll pane, is registered
 * through setHmcmlElement as the element that later content attaches to.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TreeTag takes an XML tree AUIML element and
 * creates a corresponding structure for an
 * enhanced WTree widget in HMCML.
 */
public class TreeTag extends AbstractAuimlTag
{
  public TreeTag (Element auimlElement, Document hmcmlDocument,
		  String resource, String[] resources)
  {
    super (auimlElement, hmcmlDocument, resource, resources);
  }

  public void startHMCMLTag ()
  {
    /**Get the position to start the tree*/
    Element cell = findPosition ();
    /**Default values*/
    String enabled = getAttribute ("ENABLED");
    if ((enabled == null) || (enabled.equals ("")))
      enabled = "TRUE";
    String shown = getAttribute ("SHOWN");
    if ((shown == null) || (shown.equals ("")))
      shown = "TRUE";
    String notifySelection = getAttribute ("NOTIFY-SELECTION");
    if ((notifySelection == null) || (notifySelection.equals ("")))
      notifySelection = "FALSE";
    String optimumLength = getAttribute ("OPTIMUM-LENGTH");
    if ((optimumLength == null) || (optimumLength.equals ("")))
      optimumLength = "60";
    String optimumWidth = getAttribute ("OPTIMUM-WIDTH");
    if ((optimumWidth == null) || (optimumWidth.equals ("")))
      optimumWidth = "20";

    /**Add the hmcml element to take its place*/
    Element wTree = hmcmlDocument.createElementNS ("wcl", "WTree");
    // toLowerCase accepts any case, so True becomes true; notifySelect, by contrast, needs exactly
    // TRUE to become immediate.
    wTree.setAttribute ("isEnabled", enabled.toLowerCase ());
    wTree.setAttribute ("isVisible", shown.toLowerCase ());
    wTree.setAttributeNS ("hmc", "notifySelect", (notifySelection.equals ("TRUE"))
			  ? "immediate" : "delayed");
    addHmcId (wTree, getAttribute ("NAME"));
    wTree.setAttributeNS ("hmc", "model", (new StringBuffer ()).append (getBindingProperty ()).append ("_model").toString ());
    wTree.setAttribute ("isRootVisible", "false");

    int divWidth = 0,
        divHeight = 0;

    try
    {
      // Each unit is 10px, so the defaults of 20 and 60 give a 200px by 600px pane.
      divWidth = Integer.parseInt (optimumWidth) * 10;
      divHeight = Integer.parseInt (optimumLength) * 10;
    }
    catch (NumberFormatException nfe)
    {
      // If either value is not an integer, both sizes reset, even when the width parsed: width 30
      // with length abc gives 200px by 600px, not 300px.
      divWidth = 200;
      divHeight = 600;
    }

    Element div = hmcmlDocument.createElementNS ("hmc", "scrollpane");
    div.setAttribute ("width", (new StringBuffer ()).append (divWidth).append ("px").toString ());
    div.setAttribute ("height", (new StringBuffer ()).append (divHeight).append ("px").toString ());
    div.setAttribute ("border", "true");

    cell.appendChild (div);
    div.appendChild (wTree);
    setHmcmlElement (wTree);
  }
}
