/*
 * Converts one AUIML source element into content of an HMCML DOM document and serves as the base
 * class for the per-tag converters. Subclasses build their output in startHMCMLTag and store it in
 * hmcmlElement; the adjust methods then style the td cell that holds it. Attribute lookups go
 * through getAttribute, which checks the AUIML element, then the resource attribute string, then
 * the related attribute strings. findPosition locates or creates a free table cell and caches it,
 * and getMetaPlacement lazily attaches an acvt Node to the metadata tree. The help methods attach
 * help title and text to output elements, either as literal attributes or as fmt:message EL
 * references.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import com.ibm.hwmca.fw.servlet.helptools.FDARetriever;
import com.ibm.hwmca.fw.util.auimlcvt.AUIMLParser;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.AuimlJSPTools;
import com.ibm.hwmca.fw.util.auimlcvt.help.HelpRecordUtility;

import java.beans.Introspector;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractAuimlTag {
   public static final boolean useELExpressions = false;
   
   private Element auimlElement;
   Document hmcmlDocument;  
   /**
    * Holds "name:value;" pairs. getAttribute searches them after the element's own attributes; may
    * be null.
    */
   private String rscAttributes;
   /**
    * Same "name:value;" format as rscAttributes, one string per entry, searched in array order as
    * a last resort.
    */
   private String [] relatedAttributes;
   Element hmcmlMountPoint;
   Element hmcmlElement;
   /**
    * Cache for findPosition; once non-null it is returned without searching again.
    */
   Element position;  
   Element metaParent; 
   Element metaPlacement;

   public void setMetaParent(Element metaParent) {
      this.metaParent = metaParent;
   }
   
   /**
    * With no hmcmlElement, the result is simply metaParent. Otherwise the placement node is built
    * only once and reused: it takes the element's hmc id, or its parent's id when the element is
    * an untagged table. When no id is found, metaPlacement becomes metaParent; if that is null,
    * the next call tries again.
    */
   public Element getMetaPlacement() {
      if (hmcmlElement == null) {
         this.metaPlacement = this.metaParent;
      } else {
         if (metaPlacement == null) {
            // Created before the id is known; if no id turns up, this node is dropped and never
            // attached.
            metaPlacement = hmcmlDocument.createElementNS("acvt","Node");
            String id = "";
            // Elements in the "hmc" namespace carry their id as a plain attribute, while all
            // others use the namespaced hmc id. addHmcId and AcceleratorTag follow the same
            // convention.
            if (hmcmlElement.getNamespaceURI() != null && hmcmlElement.getNamespaceURI().equals("hmc")) {
               id = hmcmlElement.getAttribute("id");
            } else {
               id = hmcmlElement.getAttributeNS("hmc","id");
            }
            // A table with no id of its own borrows the id of its parent element.
            if ((id == null || id.equals("")) && 
                  hmcmlElement.getTagName().equals("table")) {
                  Element tableParent = (Element)hmcmlElement.getParentNode();
                  if (tableParent != null) {                     
                     if (tableParent.getNamespaceURI() != null && tableParent.getNamespaceURI().equals("hmc")) {
                        id = tableParent.getAttribute("id");
                     } else {
                        id = tableParent.getAttributeNS("hmc","id");
                     }   
                  }
            }
            if (id == null || id.equals("")) {
               metaPlacement = metaParent;
            }  else {
               metaPlacement.setAttribute("id",id);
               if (this.metaParent == null) {
                  // Fallback parent is the first acvt DocStructure element, so one must exist when
                  // no metaParent was set.
                  this.metaParent = (Element)hmcmlDocument.getElementsByTagNameNS("acvt","DocStructure").item(0);
               }
               metaParent.appendChild(metaPlacement);
            }
         }
      }
      return this.metaPlacement;
   }
   public void setHmcmlElement(Element hmcmlElement) {
      this.hmcmlElement = hmcmlElement;
   }
   
   public Element getHmcmlElement() {
      return this.hmcmlElement;
   }
   
   public void setHmcmlMountPoint(Element hmcmlMountPoint) {
      this.hmcmlMountPoint = hmcmlMountPoint;
   }
   
   public Element getHmcmlMountPoint() {
      return this.hmcmlMountPoint;
   }

   
   /**
    * Each subclass emits its HMCML output here; the base class gives no default.
    */
   public abstract void startHMCMLTag();
   
   /**
    * Default is a no-op; subclasses override it when closing work is needed.
    */
   public void endHMCMLTag() {
      return;
   }

   public AbstractAuimlTag(Element auimlElement, Document hmcmlDocument,
                           String rscAttributes, String [] relatedAttributes) {
      super();
      this.auimlElement = auimlElement;
      this.hmcmlDocument = hmcmlDocument;
      this.rscAttributes = rscAttributes;
      // Copied, so later changes to the caller's array have no effect; a null array throws
      // NullPointerException here.
      this.relatedAttributes = new String [relatedAttributes.length];
      System.arraycopy(relatedAttributes, 0, this.relatedAttributes, 0,
        relatedAttributes.length);
   }

   public Element getElement() {
      return auimlElement;
   }

   /**
    * Checks ancestors only, starting at the parent, so an element never matches its own tag name.
    * The walk stops at the first parent that is not an Element, such as the Document node. Names
    * are compared case-sensitively, so a STRING nested anywhere below a DATA-GROUP gives true for
    * "DATA-GROUP".
    */
   public boolean isSubElementOf(String elementName) {
      if (elementName == null) {
         throw new IllegalArgumentException(
            "Element name passed to AUIMLTag.isSubElementOf() can not be "
               + "null");
      }
      Element e = auimlElement;
      if ((e.getParentNode() != null) && (e.getParentNode() instanceof Element)) {
        // The parent node is an element
         e = (Element) e.getParentNode();
      } else {
        // If there was no more parent node, or the parent node is not an
        // element
         e = null;
      }
      while (e != null) {
         if (e.getTagName().equals(elementName)) {
           // Match found
            return true;
         }
         if ((e.getParentNode() != null)
               && (e.getParentNode() instanceof Element)) {
            e = (Element) e.getParentNode();
         } else {
           // If there was no more parent node, or the parent node is not an
           // element
            e = null;
         }
      }
     // No match found
      return false;
   }


   /**
    * These four checks all rely on isSubElementOf and return true only for an ancestor, never for
    * the element itself.
    */
   public boolean isPanelElement() {
      return isSubElementOf("DATA-GROUP");
   }

   public boolean isMenuElement() {
      return isSubElementOf("ACTION-GROUP");
   }

   public boolean isTableElement() {
      return isSubElementOf("TABLE");
   }

   public boolean isChoiceElement() {
      return isSubElementOf("CHOICE");
   }

   /**
    * A DATA-GROUP reports its own NAME. Any other element reports the NAME of its nearest
    * DATA-GROUP, GROUP or CHOICE ancestor, which is "" when that ancestor has no NAME. Returns
    * null when no such ancestor exists.
    */
   public String getContainingElementName() {
      Element tmp = auimlElement;
      if (auimlElement.getTagName().equals("DATA-GROUP")) {
         return auimlElement.getAttribute("NAME");
      }
      while (tmp.getParentNode() != null && tmp.getParentNode() instanceof Element) {
         tmp = (Element) tmp.getParentNode();
         String tmpName = tmp.getAttribute("NAME");
         if (tmp.getTagName().equals("DATA-GROUP")
            || tmp.getTagName().equals("GROUP")
            || tmp.getTagName().equals("CHOICE")) {
            return tmpName;
         }
      }
      return null;
   }

   /**
    * Looks only at the immediate parent, unlike isSubElementOf.
    */
   public boolean isDirectChildOf(String tagName) {
      if (auimlElement.getParentNode() != null) {
         if (auimlElement.getParentNode() instanceof Element) {
            if (((Element) auimlElement.getParentNode()).getTagName().equals(tagName)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Three steps, in order. First, walk up from the mount point, itself included, to a "table"
    * whose name equals getContainingElementName(). If that fails, ask TagUtils to find the table
    * by that name. Then take the cell named by the CELL attribute. Without a cell, control-like
    * tags fall back to the first empty direct cell, or to a cell in a newly appended row.
    */
   public Element findPosition() {
      if (position == null) {
         Element containingTable = null;
         if (getHmcmlMountPoint() != null) {
            containingTable = getHmcmlMountPoint();
            boolean found = false;
            if (containingTable != null
                  && containingTable.getTagName().equals("table") 
                  && containingTable.getAttribute("name").equals(getContainingElementName())) {
               found = true;
            }
            // Reaching the Document node sets containingTable to null, which hands the search to
            // TagUtils.findTable below.
            while (containingTable != null && !found) {
               if (containingTable.getParentNode() instanceof Element) {
                  containingTable = (Element) containingTable.getParentNode();
                  if (containingTable != null
                        && containingTable.getTagName().equals("table") 
                        && containingTable.getAttribute("name").equals(getContainingElementName())) {
                     found = true;
                  }
               } else {
                  containingTable = null;
               }
            }          
         }
         if (containingTable == null) {
            containingTable = TagUtils.findTable(
                  getContainingElementName(),hmcmlDocument);
         }
         position = TagUtils.findCell(
               getAttribute("CELL"),containingTable);
         if (position == null) {
            // No cell given, so attempt to find an existing empty cell
            String tagName = auimlElement.getTagName();
            if (tagName == null) tagName = "";

            // Since && binds tighter than ||, ACTION qualifies only outside an ACTION-GROUP; every
            // other listed tag qualifies regardless.
            if (tagName.equals("STRING") || tagName.equals("NUMBER")
                || tagName.equals("DATE") || tagName.equals("TIME")
                || tagName.equals("BOOLEAN") || tagName.equals("CHOICE")
                || tagName.equals("GROUP") || tagName.equals("TABLE")
                || tagName.equals("TREE") || (tagName.equals("ACTION")) && ((!isMenuElement()))) {
               // Controls inside an AUIML TABLE get no cell. Null is not cached, so a later call
               // searches again.
               if (isTableElement()) {
                  return null;
               // If it is not in a table and there is a containing table element
               }  else if (containingTable != null) {
                  NodeList trs = containingTable.getElementsByTagName("tr");
                  int trsLength = trs.getLength();
                  for (int i = 0; i < trsLength; i++) {
                     // getElementsByTagName returns all descendants, so this parent check skips
                     // rows of nested tables.
                     if (trs.item(i).getParentNode() == containingTable) {
                        NodeList tds = ((Element)trs.item(i)).getElementsByTagName("td");
                        int tdsLength = tds.getLength();
                        for (int j = 0; j < tdsLength; j++) {
                           // A td with any child node, even whitespace text, counts as occupied.
                           if ((tds.item(j).getParentNode() == trs.item(i))
                              && ((tds.item(j).getChildNodes().getLength() == 0))) {
                              position = (Element) tds.item(j);
                              // Setting both indices to their lengths leaves both loops after the
                              // first empty cell.
                              j = tdsLength;
                              i = trsLength;
                           }
                        }
                     }
                  }
                  if (position == null) {
                     // create a new tr, sized like the table's first row,
                     // and add it to the table element
                     Element tr = hmcmlDocument.createElement("tr");
                     // The row is appended before counting. The loop below stops after the first
                     // direct row, so the new row is counted only when the table had no direct
                     // rows; it then has no cells and position stays null.
                     containingTable.appendChild(tr);
                     int colspan = 0;
                     // Re-read because the NodeList is live and now includes the new row.
                     trsLength = trs.getLength();
                     for (int i = 0; i < trsLength; i++) {
                        if (trs.item(i).getParentNode() == containingTable) {
                           NodeList tds = ((Element)trs.item(i)).getElementsByTagName("td");
                           int tdsLength = tds.getLength();
                           for (int j = 0; j < tdsLength; j++) {
                              Element tdtmp = (Element) tds.item(j);
                              if (tdtmp.getParentNode() == trs.item(i)) {
                                 // The row's width is the sum of its cells' colspans, with 1 for a
                                 // cell that has none. For example, cells with colspan="2" and no
                                 // colspan give 3 new td elements. A non-numeric colspan throws
                                 // NumberFormatException.
                                 String tdcolspan = tdtmp.getAttribute("colspan");
                                 if (tdcolspan != null && !tdcolspan.trim().equals(""))
                                    colspan += Integer.parseInt(tdcolspan);
                                 else
                                    colspan++;
                              }
                           }
                           i = trsLength;
                        }
                     }
                     for (int i = 0; i < colspan; i++) {
                        Element td = hmcmlDocument.createElement("td");
                        tr.appendChild(td);
                     }
                     position = (Element) tr.getFirstChild();
                  }
               }
            }
         }
      }
      return position;
   }

  
   /**
    * Splits each entry on ";" and each token at its first ":", returning the text after it, so a
    * value may itself contain colons. Tokens with no colon, or with an empty name, are skipped.
    * For example, "CELL:1,2;COLSPAN:3" gives "3" for COLSPAN. The first match in array order wins,
    * and "" means not found.
    */
   public String getRelatedAttribute(String attributeName) {
      if (relatedAttributes != null) {
         int loopIndex = relatedAttributes.length;
         for (int i = 0; i < loopIndex; i++) {
			if (relatedAttributes[i] != null) {
				StringTokenizer st = new StringTokenizer(
							   relatedAttributes[i], ";");
				while(st.hasMoreTokens()) {
				   String s = st.nextToken();
				   int separator = s.indexOf(":");
				   if (separator > 0 && s.substring(0,separator).equals(attributeName)) {
					  return s.substring(separator+1);
				   }
				}
			 }
         }
      }
      return "";
   }


   /**
    * Looks up an attribute on the AUIML element first, then in the
    * "name:value;" resource attributes and finally (except for COLSPAN and
    * INSETLEFT) in the related attributes. Returns "" if none is found.
    */
   public String getAttribute(String attributeName) {
      if (attributeName == null) throw new IllegalArgumentException("getAttribute(String): attributeName can not be null");
      String auimlElementAttribute = auimlElement.getAttribute(attributeName);
      // An empty attribute counts as absent, so lookup falls through to the resource string.
      if (auimlElementAttribute != null && !auimlElementAttribute.equals("")) {
        return auimlElementAttribute;
      }		
      if (rscAttributes != null) {
	  StringTokenizer st = new StringTokenizer(rscAttributes, ";");
         while(st.hasMoreTokens()) {
		    String s = st.nextToken();
		    int separator = s.indexOf(":");
		    if (separator > 0 && s.substring(0,separator).equals(attributeName)) {
			  return s.substring(separator+1);
		    }
         }
      }
      // These two are never taken from related attributes, only from the element or the resource
      // string.
      if (attributeName.equals("COLSPAN") || attributeName.equals("INSETLEFT")) {
         return "";
      }
      if (relatedAttributes != null) {
         int loopIndex = relatedAttributes.length;
         for (int i = 0; i < loopIndex; i++) {
			 if (relatedAttributes[i] != null) {
				 StringTokenizer st = new StringTokenizer(
				         relatedAttributes[i], ";");
				 while(st.hasMoreTokens()) {
					String s = st.nextToken();
					int separator = s.indexOf(":");
					if (separator > 0 && s.substring(0,separator).equals(attributeName)) {
                        return s.substring(separator+1);
					}
				 }
			 }
         }
      }
      return "";      
   }

   /**
    * Get the bound property name: the part of BINDING after '#', decapitalized.
    */
    public String getBindingProperty(){
        String binding = getAttribute("BINDING");
        if(binding == null) binding="";
        // Without '#' the whole value is kept. decapitalize turns "Model#UserName" into
        // "userName", but it leaves a name starting with two capitals, such as "URL", unchanged.
        int i = binding.indexOf("#");
        if(i >=0 ) {
          binding = binding.substring(i+1);
        }
        binding = Introspector.decapitalize(binding);

        return binding;
    }

   /**
    * Does nothing until hmcmlElement is set; the td is searched for among its ancestors.
    */
   public void adjustColspan() {
      if (getHmcmlElement() != null) {
         Element cell = TagUtils.findParentWithTagName(getHmcmlElement(),"td");
         TagUtils.adjustColspan(getAttribute("COLSPAN"),cell);
      }
   }

   /**
    * Unlike adjustColspan, only an immediate td parent is adjusted.
    */
   public void adjustRowspan() {
      if (getHmcmlElement() != null &&
            getHmcmlElement().getParentNode() != null &&
            getHmcmlElement().getParentNode() instanceof Element &&
            ((Element)getHmcmlElement().getParentNode()).getTagName().equals("td")) {
         Element cell = (Element)getHmcmlElement().getParentNode();
         TagUtils.adjustRowspan(getAttribute("ROWSPAN"),cell);
      }
   }
   
   /**
    * Missing ANCHOR defaults to NORTHWEST, giving valign top and align left. An unrecognised value
    * leaves the cell untouched, and nothing happens unless the direct parent is a td.
    */
   void adjustAnchor() {
      String anchor = getAttribute("ANCHOR");
      if (anchor == null || anchor.equals("")) {
         anchor = "NORTHWEST";
      }
      if (getHmcmlElement() != null &&
            getHmcmlElement().getParentNode() != null &&
            getHmcmlElement().getParentNode() instanceof Element &&
            ((Element)getHmcmlElement().getParentNode()).getTagName().equals("td")) {
         Element cell = (Element)getHmcmlElement().getParentNode();
         if (anchor.equals("SOUTHWEST")) {
            cell.setAttribute("valign","bottom");
            cell.setAttribute("align","left");
         } else if (anchor.equals("SOUTHEAST")) {
            cell.setAttribute("valign","bottom");
            cell.setAttribute("align","right");
         } else if (anchor.equals("SOUTH")) {
            cell.setAttribute("valign","bottom");
            cell.setAttribute("align","center");
         } else if (anchor.equals("NORTHWEST")) {
            cell.setAttribute("valign","top");
            cell.setAttribute("align","left");
         } else if (anchor.equals("NORTHEAST")) {
            cell.setAttribute("valign","top");
            cell.setAttribute("align","right");
         } else if (anchor.equals("NORTH")) {
            cell.setAttribute("valign","top");
            cell.setAttribute("align","center");
         } else if (anchor.equals("WEST")) {
            cell.setAttribute("valign","middle");
            cell.setAttribute("align","left");
         } else if (anchor.equals("EAST")) {
            cell.setAttribute("valign","middle");
            cell.setAttribute("align","right");
         } else if (anchor.equals("CENTER")) {
            cell.setAttribute("valign","middle");
            cell.setAttribute("align","center");
         }
      }
   }

   /**
    * Static and shared by every tag; adjustInsetLeft divides INSETLEFT by it.
    */
   static int insetConversionFactor = 10;

   public void adjustInsetLeft() {
      String insetleft = getAttribute("INSETLEFT");
      if (insetleft == null || insetleft.equals("")) {
      } else {
         // Use the enclosing table cell, or fall back to findPosition()
         // when none is found
         Element cell = null;
         if (hmcmlElement != null) {
            cell = TagUtils.findParentWithTagName(hmcmlElement,"td");
         }
         if (cell == null) {
            cell = findPosition();
         }
         if (cell != null) {
            // INSETLEFT is divided by 10 with integer truncation, e.g. 25 gives 2 "&nbsp;" entries
            // and 5 gives none. A non-numeric value throws NumberFormatException.
            int inset = Integer.parseInt(insetleft)/insetConversionFactor;
            StringBuffer spacingBuffer = new StringBuffer();
            for (int i = 0; i < inset; i++) {
               spacingBuffer.append("&nbsp;");
            }
            Node spacingNode = hmcmlDocument.createTextNode(spacingBuffer.toString());
            // Inserting before the first child places the spacing ahead of the cell content; an
            // empty cell gets it appended.
            cell.insertBefore(spacingNode,cell.getFirstChild());
         }
      }
   }
  
   /**
    * Each step depends on hmcmlElement already being in the tree, except adjustInsetLeft, which
    * can fall back to findPosition. Subclasses should therefore call this after startHMCMLTag has
    * placed the element.
    */
   public void adjustTag() {
      adjustColspan();
      adjustRowspan();
      adjustInsetLeft();
      adjustAnchor();
   }

   public String fetchResourceValue(String itemName) {
      // All four cleanup options are turned on.
      return fetchResourceValue(itemName,true,true,true,true);
   }
   
   public String fetchResourceValue(String itemName, boolean fixQuotes, boolean fixBRTags,
                                    boolean stripHTML, boolean stripSwing) {
      // Bundles are cached in AUIMLParser.resourceMap under the RSC-NAME value. An unknown bundle
      // name makes getBundle throw MissingResourceException, which is not caught here.
      ResourceBundle properties = (ResourceBundle)(AUIMLParser.resourceMap.get(
            getAttribute("RSC-NAME")));
      if (properties == null) {
         properties = ResourceBundle.getBundle(getAttribute("RSC-NAME"));
         AUIMLParser.resourceMap.put(getAttribute("RSC-NAME"), properties);
      }
      String value = null;
      
      try {
         value = properties.getString(itemName);
      } catch (Exception e) {
         value = "";
      }
      if (value == null) {
         value = "";
      }
      value = AuimlJSPTools.cleanupResource(value, fixQuotes, fixBRTags, stripHTML, stripSwing);
      return value;
   }

   /**
    * The id is skipped when another element with the same tag name, in the same namespace if any,
    * already has it as its id. This keeps ids unique per tag name.
    */
   void addHmcId(Element element,String value) {
      // Null or empty values and null elements are ignored.
      if (value == null || value.equals("") || element == null) {
         return;
      }
      NodeList elements;
      if (element.getNamespaceURI() != null && !element.getNamespaceURI().equals("")) {
         elements = hmcmlDocument.getElementsByTagNameNS(element.getNamespaceURI(),element.getTagName());
      } else {
         elements = hmcmlDocument.getElementsByTagName(element.getTagName());
      }
      boolean found = false;
      int elementsLength = elements.getLength();
      for (int i = 0; i < elementsLength; i++) {
         // The element's own namespace decides how every candidate's id is read, matching the
         // plain or namespaced convention.
         String tmpHmcId = "hmc".equals(element.getNamespaceURI())
               ? ((Element)elements.item(i)).getAttribute("id")
               : ((Element)elements.item(i)).getAttributeNS("hmc","id");
         if (tmpHmcId != null && tmpHmcId.equals(value)) {
            found = true;
            // Ends the scan at the first duplicate.
            i = elements.getLength(); 
         }
      }
      if (!found) {
         if (element.getNamespaceURI() != null && element.getNamespaceURI().equals("hmc")) {
            element.setAttribute("id",value);
         } else {
            element.setAttributeNS("hmc","id",value);
         }
      }
   }
   
   /**
    * Exact, case-sensitive match against a fixed list of twelve component names; null gives false.
    */
   boolean isValidWclFdaComponent(String tagName) {
      if (tagName == null) return false;
      if (tagName.equals("WButton") || tagName.equals("WImageButton")
            ||  tagName.equals("WCheckBox") || tagName.equals("WComboBox")
            || tagName.equals("WRadioButtonGroup") 
            || tagName.equals("WSelectionBox") 
            || tagName.equals("WTextArea") || tagName.equals("WTextEntry") 
            || tagName.equals("WHyperlink") 
            || tagName.equals("WDateChooser") || tagName.equals("WTimeChooser")
            || tagName.equals("WSkinChooser")) {               
         return true;
      } else {
         return false;
      }
   }
   
   /**
    * The topic is HELPID when set, otherwise "RSC-NAME.PANEL-NAME.NAME", e.g. "res.Panel1.ok".
    * Missing parts leave empty segments such as "res..ok".
    */
   public void addHelpToHmcmlElement() {
      if (getHmcmlElement() == null) {
         return;
      }
      String topic = null;
      String helpId = getAttribute("HELPID");
      if (helpId != null && !helpId.equals("")) {
         topic = helpId;
      } else {
         topic = getAttribute("RSC-NAME") + "." + getAttribute("PANEL-NAME") 
               + "." + getAttribute("NAME");
      }
      addHelpToHmcmlElement(getHmcmlElement(),topic);
   }
   
   /**
    * The help location is the prefix of a HELPSET ending in "help.hs"; otherwise it comes from
    * HelpRecordUtility. The RSC-NAME+"FDA" entry of resourceMap picks the mode. A Properties
    * object means the title and text are fetched now and written as literal attributes. Anything
    * else is treated as a ResourceBundle, and EL references are written instead.
    */
   public void addHelpToHmcmlElement(Element elementToModify, String topic) {
      if (elementToModify == null || topic == null) {
         return;
      }
      String helpLocation = null;
      String helpset = getAttribute("HELPSET");
      if (helpset == null || helpset.equals("")) {
      } else if (helpset.endsWith("help.hs")) {
         helpLocation = helpset.substring(0,helpset.indexOf("help.hs"));
      } 
      if (helpLocation == null) {
         helpLocation = HelpRecordUtility.getHelpFileLocation(getAttribute("RSC-NAME")); 
      }
      
      // An empty location means no help is attached.
      if(helpLocation.equals("")) {
        return;
      }
      
      String title = null;
      String text = null;
      // For a location "a/b/" this gives "jar:file:a/b/help.jar!/a/b/help.hs".
      String locationURL = "jar:file:" + helpLocation 
                     + "help.jar!/" + helpLocation + "help.hs";
      Object o = AUIMLParser.resourceMap.get(getAttribute("RSC-NAME") + "FDA");
      if (o instanceof Properties) {
         Properties fdaprops = (Properties)o;
         try {
            FDARetriever fdaRetriever = new FDARetriever(locationURL);
            fdaRetriever.setTopicId(topic);
            title = fdaRetriever.getTitle();
            text = fdaRetriever.getText();
            title =  AuimlJSPTools.cleanupResource(title, true,true,true,false);
            String text1 =  AuimlJSPTools.cleanupResource(text, true,true,true,false);
			// Attributes are set only when both raw title and text are non-empty, though the
			// cleaned text is what gets written.
			if (text == null || text.equals("") || title == null || title.equals("")) {
			} else {
				// Add tags to elementToModify
				if (elementToModify.getNamespaceURI() != null && elementToModify.getNamespaceURI().equals("wcl")) {
				   elementToModify.setAttribute("fdaTitle",title);
				   elementToModify.setAttribute("fdaText",text1);
				} else {
				   elementToModify.setAttributeNS("wcl", "fdaTitle", title);
				   elementToModify.setAttributeNS("wcl", "fdaText", text1);
				}
			}         
			// Keys drop the first RSC-NAME length + 1 characters of the topic, removing the "res."
			// prefix of a default topic: "res.Panel1.ok" gives "Panel1.ok.fdaTitle". Text is
			// cleaned here without fixQuotes.
			if (AUIMLParser.isBuildFDAProperties()) {
               String text2 = AuimlJSPTools.cleanupResource(text, false,true,true,false); 
               String rscName = getAttribute("RSC-NAME");
               fdaprops.put(topic.substring(rscName.length() +1) 
                  + ".fdaTitle", title);
               fdaprops.put(topic.substring(rscName.length()+1) 
                  + ".fdaText", text2);               
			}
         } catch (Exception e) {
            // Continue on w/o FDA items
         }
      } else { // we're using JSTL/EL expressions to be used with an associated .properties file
         ResourceBundle fdabundle = (ResourceBundle)o;
         Element fmtMessage1 = null;
         Element fmtMessage2 = null;
         String rscName = getAttribute("RSC-NAME");
         
         fmtMessage1 = hmcmlDocument.createElementNS("fmt","message");
         fmtMessage2 = hmcmlDocument.createElementNS("fmt","message");
         String titleKey = topic.substring(rscName.length()+1) 
                 + ".fdaTitle";
         String textKey = topic.substring(rscName.length()+1) 
                  + ".fdaText";
         fmtMessage1.setAttribute("key",titleKey);
         // Dots become underscores so the key works as an EL variable: "Panel1.ok.fdaTitle"
         // becomes "Panel1_ok_fdaTitle", read back as "${Panel1_ok_fdaTitle}".
         fmtMessage1.setAttribute("var",titleKey.replace('.','_'));
         fmtMessage1.setAttribute("bundle", "${fdabundle}");
         
         fmtMessage2.setAttribute("key",textKey);
         fmtMessage2.setAttribute("var",textKey.replace('.','_'));
         fmtMessage2.setAttribute("bundle", "${fdabundle}");
         
         // Both messages go to the front of the parent, the second ahead of the first. This
         // defines the variables before the element that uses them; the parent must not be null.
         elementToModify.getParentNode().insertBefore(
            fmtMessage1,elementToModify.getParentNode().getFirstChild()); 
         
         elementToModify.getParentNode().insertBefore(
            fmtMessage2,elementToModify.getParentNode().getFirstChild());
         
         if (elementToModify.getNamespaceURI() != null && elementToModify.getNamespaceURI().equals("wcl")) {
            elementToModify.setAttribute("fdaTitle","${" + titleKey.replace('.','_') + "}");
            elementToModify.setAttribute("fdaText","${" + textKey.replace('.','_') + "}");
         } else {
            elementToModify.setAttributeNS("wcl", "fdaTitle", "${" + titleKey.replace('.','_') + "}");
            elementToModify.setAttributeNS("wcl", "fdaText", "${" + textKey.replace('.','_') + "}");
         }
      }
   }
}
