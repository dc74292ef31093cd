/*
 * Turns an AUIML CHOICE into an HTML table placed in the cell from findPosition, wrapped in an hmc
 * titledArea when the choice has a direct CAPTION child; CaptionTag later sets that area's title.
 * adjustInsetLeft then pads the nearest enclosing td by the INSETLEFT value.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChoiceTag extends AbstractAuimlTag {

    public ChoiceTag(Element auimlElement, Document hmcmlDocument,
            String resource, String[] resources) {
        
        super(auimlElement, hmcmlDocument, resource, resources);
        
    }

    public void startHMCMLTag() {
        
        Element cell = findPosition();
        
        Element table = hmcmlDocument.createElement("table");
        table.setAttribute("name", getAttribute("NAME"));
    
        table.setAttribute("cellspacing", "1");
        table.setAttribute("cellpadding", "2");
        
        //a choice is a table inside a titled area if it has a caption - one needs to be added.
        
        boolean hasBox = false;
        
        NodeList nl = getElement().getElementsByTagName("CAPTION");
        int nlLength = nl.getLength();
        for (int i = 0; i < nlLength; i++){
	       	// getElementsByTagName also returns CAPTIONs nested deeper, so each match's parent is
	       	// compared with this element.
	       	if (nl.item(i).getParentNode() == getElement()){//only a direct CAPTION child counts
	       		hasBox = true;
	       		i = nl.getLength();
	       	}
	    }        
        
        if (hasBox) {
            Element hmcTitledArea = hmcmlDocument.createElementNS("hmc", "titledArea");
            hmcTitledArea.setAttribute("width", "100%");
            // The choice's NAME becomes the hmc id of the titledArea when there is one, otherwise
            // of the table, so only one of them carries it.
            addHmcId(hmcTitledArea, getAttribute("NAME"));
            cell.appendChild(hmcTitledArea);        
            cell = hmcTitledArea;
    
        } else {
            addHmcId(table, getAttribute("NAME"));        
        }       
        
        table.setAttribute("frame", "void");
        table.setAttribute("rules", "none");
        
        cell.appendChild(table);
        
        int rows = 0;
        int columns = 0;
        
        // If either ROWS or COLUMNS is missing or not a number, both fall back to 4 rows by 2
        // columns, even when the other one parsed.
        try {
            rows = Integer.parseInt(getAttribute("ROWS"));
            columns = Integer.parseInt(getAttribute("COLUMNS"));
            
        } catch (Exception e) {
            rows = 4;
            columns = 2;
        }
        
        TagUtils.buildTableStructure(hmcmlDocument, table, rows, columns);
        
        setHmcmlElement(table);

    }
    
    /**
     * Climbs from the HMCML element set by startHMCMLTag to the nearest td and replaces its style,
     * e.g. INSETLEFT 20 gives padding-left:20px. A non-integer value makes parseInt throw before
     * the style is set.
     */
    public void adjustInsetLeft() {
			
		String insetleft = getAttribute("INSETLEFT");	
		if (insetleft != null && !insetleft.equals("")){
			//find the enclosing td
		Element cell = getHmcmlElement();
		while(cell != null && !cell.getTagName().equals("td")) {
			cell = (Element)cell.getParentNode();
		}
		
		if (cell != null) {
			int i =  Integer.parseInt(insetleft);		
			cell.setAttribute("style", "padding-left:"+insetleft+"px");
		}
		}
	}

}
