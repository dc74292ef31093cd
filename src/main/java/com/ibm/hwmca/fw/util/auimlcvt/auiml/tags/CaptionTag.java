/*
 * Converts an AUIML CAPTION element into HMCML by writing its text or image into a target in the
 * HMCML document. startHMCMLTag looks for META-TEXT and META-IMAGE descendants and runs the text
 * path first, then the image path. Each path chooses its target from three things: the caption's
 * direct parent tag (ACTION, ACTION-GROUP, DATA-GROUP, GROUP, CHOICE, TABLE or another), the tag
 * and namespace of hmcmlMountPoint, and what the document already holds, such as how many table or
 * WNotebookPage elements it has. Buttons, menus, tables and titled areas are found by id or
 * position, so they must already be in the document when this tag runs.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import com.ibm.hwmca.fw.util.Trace;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CaptionTag extends AbstractAuimlTag {

	private static final String TRACE_MASK = "CVTCAP";
	/**
	 * Mask passed to Trace.trace when taking the part of an image src after its scheme fails.
	 */
	private static final String TRACE_MASKF = "XCVTCAPF";
	private static final String TRACE_MASKT = "XCVTCAPT";
	private static final String TRACE_MASKD = "XCVTCAPD";

    public CaptionTag(Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
        
        super(auimlElement, hmcmlDocument, resource, resources);
    }
    
    /**
     * Returns the NAME attribute of the caption's AUIML parent, cast to Element, which is used
     * both to build HMCML ids such as NAME.IMAGE and NAME.CAPTION and to match existing buttons by
     * id.
     */
    private String getParentName() {
        Element parent = (Element)getElement().getParentNode();
        
        return parent.getAttribute("NAME");
    }    

    /**
     * getElementsByTagName searches all descendants, not only direct children, and when both kinds
     * are present the image path sees the document as the text path has already changed it.
     */
    public void startHMCMLTag() {
        
        if (getElement().getElementsByTagName("META-TEXT").getLength() > 0) {
            addTextCaption();
        }
        
        if (getElement().getElementsByTagName("META-IMAGE").getLength() > 0) {
            addImageCaption();
        }
    }
    
    private void addImageCaption() {
        
        if (!isDirectChildOf("ACTION")) {
			NodeList imageNodes = getElement().getElementsByTagName("META-IMAGE");
			String src = ((Element)imageNodes.item(0)).getAttribute("NL:SRC");
			if (src == null || src.trim().equals("")) {
				src = ((Element)imageNodes.item(0)).getAttribute("SRC");
				if (src == null)
					src = "";
			}
				
			try {
				// indexOf gives -1 when there is no "//", and src is then used unchanged.
				int schemeEnd = src.indexOf("//");
				if (schemeEnd >= 0)
					src = src.substring(schemeEnd + 2);
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF,"unable to get a substring on the image caption src: " + src + "[" + e.getMessage() + "]");
				
			}
			
			Element image = hmcmlDocument.createElement("img");
			addHmcId(image, getParentName() + ".IMAGE");
			// The img is recorded as this tag's HMCML element before any branch decides where, or
			// whether, to insert it.
			setHmcmlElement(image);
			
			Element fmtMessage = null;
			
			// Under a DATA-GROUP, the image is skipped when the document has exactly one table, or
			// when a WNotebookPage has an hmc id equal to the data group's NAME. Otherwise it goes
			// first in the first caption of the containing table, or into a new left-aligned
			// caption made the table's first child.
			if (isDirectChildOf("DATA-GROUP")) {
				boolean ignoreImage = false;
				
				if (hmcmlDocument.getElementsByTagName("table").getLength() == 1) {
					ignoreImage = true;
					
				} else {
					if (hmcmlDocument.getElementsByTagNameNS("wcl", "WNotebookPage").getLength() > 0) {
						Element dataGroup = (Element)getElement().getParentNode();
						NodeList notebookPageList = hmcmlDocument.getElementsByTagNameNS("wcl", "WNotebookPage");
						int notebookPageListLength = notebookPageList.getLength();
						for (int i = 0; i < notebookPageListLength; i++) {
							if (((Element)(notebookPageList.item(i))).getAttributeNS("hmc", "id").equals(dataGroup.getAttribute("NAME"))) {
								ignoreImage = true;
							}
						}
					}
				}
				
				if (!ignoreImage) {
					String container = getContainingElementName();
					Element table = TagUtils.findTable(container, hmcmlDocument);
					
						src = TagUtils.adjustImageSrcPath(fetchResourceValue(src));
						image.setAttribute("src", src);
						NodeList captions = table.getElementsByTagName("caption");
						if (captions.getLength() > 0) {
							Node firstCaption = captions.item(0);
							firstCaption.insertBefore(image, firstCaption.getFirstChild());
						} else {
							Element caption = hmcmlDocument.createElement("caption");
							caption.setAttribute("align", "left");
							table.insertBefore(caption, table.getFirstChild());
							caption.appendChild(image);
						}
				}
				
			} else
			if (isDirectChildOf("GROUP") || isDirectChildOf("CHOICE")) {

				// For GROUP and CHOICE, the image is inserted as the sibling just before the
				// titledArea found from the mount point. With no mount point or no titledArea it
				// is not inserted.
				if (hmcmlMountPoint != null) {
					Element titledArea = TagUtils.findParentWithTagName(hmcmlMountPoint, "titledArea");
					if (titledArea != null) {
						src = TagUtils.adjustImageSrcPath(fetchResourceValue(src));
						image.setAttribute("src", src);
						titledArea.getParentNode().insertBefore(image, titledArea);
					}
				}
			
			} else {
				// In every other case the image goes first in the cell from findPosition, falling
				// back to the mount point, and the method returns with nothing inserted when both
				// are null.
				Element cell = findPosition();
				if (cell == null) {
					cell = hmcmlMountPoint;
					if (cell == null)
						return;
				}
				
	        	src = TagUtils.adjustImageSrcPath(fetchResourceValue(src));
			    image.setAttribute("src", src);
				cell.insertBefore(image, cell.getFirstChild());
			}
			
		}
	}
    
    /**
     * Reads the resource key from the first META-TEXT's NL:SRC attribute, or from attribute SRC in
     * namespace "NL" when that is empty, and returns with no change when both are empty. The text
     * then goes to one target, checked in this order: a UserAction mount point, an action button
     * or menu, a data group title, tab or caption, an acvt RadioButton or CheckBox, a group titled
     * area, a table sub component, or else a new FloatingLabel.
     */
    private void addTextCaption() {
        
        Element metaText = (Element)getElement().getElementsByTagName("META-TEXT").item(0);
        String rscKey = metaText.getAttribute("NL:SRC");
        
        if (rscKey == null || rscKey.equals("")) {
            rscKey = metaText.getAttributeNS("NL", "SRC");
            if (rscKey == null || rscKey.equals("")) {
                return;
            }
        }
        
        //metatext will be of form: resource://resname
        rscKey = rscKey.substring("resource://".length());

        Element fmtMessage = null;
        
		// A UserAction mount point takes the text directly, and no other branch runs.
		if (hmcmlMountPoint != null && hmcmlMountPoint.getTagName().equals("UserAction")) {
			
			hmcmlMountPoint.setAttribute("text", fetchResourceValue(rscKey));
		
		} else
        if (isDirectChildOf("ACTION") || isDirectChildOf("ACTION-GROUP")) {
        	//figure out what id the button should have and then set its text
        	//defined by its parent's name attr.
        	boolean found = false;
        	
        	// A WButton mount point is used first. Otherwise the first wcl WButton whose hmc id
        	// equals the parent NAME gets the text, then the first hmc HelpButton whose plain id
        	// does. Setting i to the list length ends each loop at the first match.
        	if (hmcmlMountPoint != null && hmcmlMountPoint.getTagName().equals("WButton")) {
        		hmcmlMountPoint.setAttribute("text", fetchResourceValue(rscKey));
        		found = true;
        	} else {

	        	NodeList nl = hmcmlDocument.getElementsByTagNameNS("wcl", "WButton");
	        	int nlLength = nl.getLength();
	        	for (int i=0; i<nlLength; i++) {
	        		if (nl.item(i) != null && nl.item(i) instanceof Element) {
	        			Element button = (Element)nl.item(i);
	        			if (button.getAttributeNS("hmc","id").equals(getParentName())) {
	        				found = true;
	        				i = nl.getLength();
							button.setAttribute("text", fetchResourceValue(rscKey));
						}
	        		}
	        	}
	        	
	        	if (!found) {
	        		
	        		nl = hmcmlDocument.getElementsByTagNameNS("hmc", "HelpButton");
	        		nlLength = nl.getLength();
	        		for (int i=0; i<nlLength; i++) {
	        			if (nl.item(i) != null && nl.item(i) instanceof Element) {
	        				Element button = (Element)nl.item(i);
	        				if (button.getAttribute("id").equals(getParentName())) {
	        					found = true;
	        					i = nl.getLength();
								button.setAttributeNS("wcl", "text", fetchResourceValue(rscKey));
							}
	        			}
	        		}
	        		
	        	}
				
        	}
			//walk up the tree until we stop seeing an action-group.  This should give us the component
			//element
			Element auimlMenuItem = (Element)getElement().getParentNode();
			// The menu id is worked out even when a button already matched. Starting from the
			// caption's parent, the code climbs while the next parent is an ACTION-GROUP. For a
			// CAPTION under ACTION SAVE under ACTION-GROUP FILE under ACTION-GROUP MENU, auimlMenu
			// ends at MENU and menuHmcId is "MENU.SAVE".
			Element auimlMenu = (Element)auimlMenuItem.getParentNode();
			if (auimlMenu != null) {
				while(auimlMenu.getParentNode() != null && 
					  auimlMenu.getParentNode() instanceof Element &&
					  ((Element)auimlMenu.getParentNode()).getTagName().equals("ACTION-GROUP")) {
						  auimlMenu = (Element)auimlMenu.getParentNode();
				}
			}
			
			String menuHmcId = "";
			if (auimlMenu != null) {
				//figure out the id from the top level, current menuitem and parent name
				menuHmcId = auimlMenu.getAttribute("NAME")+"."+auimlMenuItem.getAttribute("NAME");
			} else {
				menuHmcId = auimlMenuItem.getAttribute("NAME");
			}
			
			// If nothing matched yet, a Menu or MenuItem mount point takes the text. After that
			// come the first hmc MenuItem whose id equals menuHmcId, and then the first hmc Menu
			// whose id equals the top ACTION-GROUP's NAME.
			if (!found && hmcmlMountPoint != null && (hmcmlMountPoint.getTagName().equals("MenuItem") || hmcmlMountPoint.getTagName().equals("Menu"))) {
				hmcmlMountPoint.setAttribute("text", fetchResourceValue(rscKey));
				found = true;
			}
			
			if (!found) {
				NodeList nl = hmcmlDocument.getElementsByTagNameNS("hmc", "MenuItem");
				int nlLength = nl.getLength();
				for (int i=0; i<nlLength; i++) {
					if (nl.item(i) != null && nl.item(i) instanceof Element) {
						Element menuItem = (Element)nl.item(i);
						if (menuItem.getAttribute("id").equals(menuHmcId)) {
							found = true;
							i = nlLength;
							menuItem.setAttribute("text", fetchResourceValue(rscKey));
						}
					}
				}
			}
				
			if (!found) {
				NodeList nl = hmcmlDocument.getElementsByTagNameNS("hmc", "Menu");
				int nlLength = nl.getLength();
				for (int i=0; i<nlLength; i++) {
					if (nl.item(i) != null && nl.item(i) instanceof Element) {
						Element menu = (Element)nl.item(i);
						if (menu.getAttribute("id").equals(auimlMenu.getAttribute("NAME"))) {
							found = true;
							i = nlLength;
							menu.setAttribute("text", fetchResourceValue(rscKey));
						}
					}
				}
			}
			
        } else
        if (isDirectChildOf("DATA-GROUP")) {
			
			// With exactly one table in the document, the text becomes a new title element
			// appended to the first head. Otherwise the first WNotebookPage whose hmc id equals
			// the data group's NAME takes it as tabText.
			boolean takenCareOf = false;
			
			if (hmcmlDocument.getElementsByTagName("table").getLength() == 1) {
				
				NodeList headList = hmcmlDocument.getElementsByTagName("head");
				Element title = hmcmlDocument.createElement("title");
				Node titleText = hmcmlDocument.createTextNode(fetchResourceValue(rscKey));
				title.appendChild(titleText);
				headList.item(0).appendChild(title);
				takenCareOf = true;
			
			} else 
			if (hmcmlDocument.getElementsByTagNameNS("wcl", "WNotebookPage").getLength() > 0) {
				
				Element dataGroup = (Element)getElement().getParentNode();
				NodeList notebookPageList = hmcmlDocument.getElementsByTagNameNS("wcl", "WNotebookPage");
				int notebookPageListLength = notebookPageList.getLength();
				for (int i = 0; i < notebookPageListLength; i++) {
					if (((Element)(notebookPageList.item(i))).getAttributeNS("hmc", "id").equals(dataGroup.getAttribute("NAME"))) {
						((Element)(notebookPageList.item(i))).setAttribute("tabText", fetchResourceValue(rscKey));
						i = notebookPageListLength;
						takenCareOf = true;
					}
				}
			}
			
			// If neither applies, a top-aligned caption becomes the first child of the containing
			// table. Its key is the data group's NAME plus ".TEXT" rather than the META-TEXT key,
			// so a group named GENERAL reads GENERAL.TEXT.
			if (!takenCareOf) {
				String container = getContainingElementName();
				Element table = TagUtils.findTable(container, hmcmlDocument);
	  	        Element caption = hmcmlDocument.createElement("caption");
	  	        caption.setAttribute("align", "top");
	  	        caption.setAttribute("style", "text-align:left;");
				
				rscKey = ((Element)getElement().getParentNode()).getAttribute("NAME") + ".TEXT";
				Node captionText = hmcmlDocument.createTextNode(fetchResourceValue(rscKey));
			
				table.insertBefore(caption, table.getFirstChild());
				caption.appendChild(captionText);
			}
  
        } else 
      	if (hmcmlMountPoint != null && hmcmlMountPoint.getNamespaceURI() != null &&
      		  hmcmlMountPoint.getNamespaceURI().equals("acvt") &&
        	  (hmcmlMountPoint.getTagName().equals("RadioButton") ||
       	  	   hmcmlMountPoint.getTagName().equals("CheckBox"))){

	        // acvt RadioButton and CheckBox mount points carry the caption as their own text
	        // attribute, and this check comes before the GROUP and CHOICE branch.
	        Element mp = hmcmlMountPoint;
	        mp.setAttribute("text", fetchResourceValue(rscKey));
	        
        } else 
        if (isDirectChildOf("GROUP") || isDirectChildOf("CHOICE")) {
	        Element mp = hmcmlMountPoint;
	        if (mp != null) {
				// For GROUP and CHOICE, the text becomes the title of the titledArea found from
				// the mount point, such as the one ChoiceTag creates for a captioned choice.
				// Nothing is set without one.
				Element titledArea = TagUtils.findParentWithTagName(mp, "titledArea");
				if (titledArea != null) {
        			titledArea.setAttribute("title", fetchResourceValue(rscKey));
        		}
			}
        } else
		if (isTableElement() && !(isDirectChildOf("TABLE"))) {
			//we have a caption attached to a table sub component - need to find the component
	        Element mp = hmcmlMountPoint;
	        // A caption on a table sub component that is not a direct TABLE child is written as
	        // the mount point's caption attribute.
	        mp.setAttribute("caption", fetchResourceValue(rscKey));
        } else {
        	
        	// Default path: the label goes into the cell from findPosition. Without one, the mount
        	// point is used, and if it has a namespace or is a label, the loop climbs to the first
        	// ancestor that has no namespace and is not a label. If it reaches a parent that is
        	// not an Element, it returns with nothing added.
        	Element cell = findPosition();
        	if (cell == null) {
        		cell = hmcmlMountPoint;
	        	if (cell == null) {
	        		return;
	        	}

	        	// climb past namespaced elements and labels to a plain HTML container
	        	boolean done = false;
	        	if ((cell.getNamespaceURI() == null || cell.getNamespaceURI().equals("")) &&
	        		  !cell.getTagName().equals("label")) {
	        		done = true;
	        	}
	        	
	        	while (!done) {
	        		if (cell.getParentNode() instanceof Element) {
		        		cell = (Element)cell.getParentNode();
		        	} else {
		        		done = true;
		        		return;
		        	}
	        		
		        	if ((cell.getNamespaceURI() == null || cell.getNamespaceURI().equals("")) && !cell.getTagName().equals("label")) {
	        			done = true;
	        		}
	        	}
        	}
        	
      	   	// The FloatingLabel points at the component through for, e.g. a field named HOST gives
      	   	// for=HOST and id=HOST.CAPTION.
      	   	Element floatingLabel = hmcmlDocument.createElementNS("hmc", "FloatingLabel");
            floatingLabel.setAttribute("for", getParentName());
            floatingLabel.setAttribute("id", getParentName() + ".CAPTION");
            floatingLabel.setAttribute("text", fetchResourceValue(rscKey));
            
            if (((Element)getElement().getParentNode()).getTagName().equals("BOOLEAN")) {
            	//captions of booleans go after the component
            	cell.appendChild(floatingLabel);
        	} else {
            	// All other captions are inserted before the cell's first child, so they come
            	// before the component.
            	cell.insertBefore(floatingLabel, cell.getFirstChild());
            }
            // The label becomes this tag's HMCML element only on this default path.
            setHmcmlElement(floatingLabel);
		}
    
    }
    

}
