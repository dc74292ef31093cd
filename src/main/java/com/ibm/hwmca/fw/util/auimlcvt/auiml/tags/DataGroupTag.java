/*
 * Converts an AUIML DATA-GROUP into HMCML. When the document has no table yet, this group builds
 * the page skeleton: head and body under the root element, then an hmc panel with size, close
 * command, resource bundle and optional initial binding, and a wcl WForm that becomes the
 * placement. Otherwise the placement is hmcmlMountPoint. A SERIAL group then adds a WWizard to
 * body, and any other style adds a table with rows and columns at the placement; either is
 * recorded with setHmcmlElement.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataGroupTag extends AbstractAuimlTag {

    public DataGroupTag(Element auimlElement, Document hmcmlDocument,
            String resource, String[] resources) {
        
        super(auimlElement, hmcmlDocument, resource, resources);
    }
    
    public void startHMCMLTag() {
        
        Element placement = null;
        
        if (hmcmlDocument.getElementsByTagName("table").getLength() == 0) {
        
            Element html = hmcmlDocument.getDocumentElement();
            Element head = hmcmlDocument.createElement("head");
            Element body = hmcmlDocument.createElement("body");
            html.appendChild(head);
            html.appendChild(body);
        	
			Element panelTag = hmcmlDocument.createElementNS("hmc", "panel");
            // SIZE is "width,height", so "400,300" gives width 400 and height 300. Without a
            // comma, indexOf gives -1, substring throws, and the panel is left with no width or
            // height.
            String size = getAttribute("SIZE");
            if (size != null && !size.equals("")) {        	
	            try {
					String x = size.substring(0, size.indexOf(","));
					String y = size.substring(size.indexOf(",") + 1);

					panelTag.setAttribute("width", x);
					panelTag.setAttribute("height", y);
					
	            } catch (Exception e) {
					panelTag.removeAttribute("width");
					panelTag.removeAttribute("height");
	            }
            } 
            
            panelTag.setAttribute("closeCommand", "CANCEL");
            
            body.appendChild(panelTag);
            
        	Element fmtSetBundle = hmcmlDocument.createElementNS("fmt", "setBundle");
        	fmtSetBundle.setAttribute("var", "fdabundle");
        	// The bundle base name is RSC-NAME plus "_FDA", e.g. "MyPanel" becomes "MyPanel_FDA".
        	fmtSetBundle.setAttribute("basename",  getAttribute("RSC-NAME")+ "_FDA");
        	
            panelTag.appendChild(fmtSetBundle);
         	
            String initialBinding = getAttribute("INITIAL-BINDING");
            if (initialBinding == null) {
                initialBinding = "";
            }
            // A non-empty INITIAL-BINDING is stored on the panel as acvt actionBinding, with
            // notebookPageActivateCommand set to ACTIVATED.
            if (!initialBinding.equals("")) {
            	panelTag.setAttributeNS("acvt", "actionBinding", initialBinding);
            	panelTag.setAttributeNS("hmc", "notebookPageActivateCommand", "ACTIVATED");
            }
            
            Element wForm = hmcmlDocument.createElementNS("wcl", "WForm");
            panelTag.appendChild(wForm);
            placement = wForm;
            
        
        } else {
            placement = hmcmlMountPoint;
        }

        if (getAttribute("STYLE").equals("SERIAL")) {
            
            // A SERIAL group's WWizard is appended to the first body element, not to the
            // placement. SHOWN and ENABLED default to TRUE, and any value other than TRUE gives
            // false.
            Element cell = (Element)hmcmlDocument.getElementsByTagName("body").item(0);
            Element wWizard = hmcmlDocument.createElementNS("wcl", "WWizard");
            
            String shown = getAttribute("SHOWN");
            if (shown == null || shown.equals("")) {
            	shown = "TRUE";
            }
                    
            String enabled = getAttribute("ENABLED");
        
            if (enabled == null || enabled.equals("")) {
            	enabled = "TRUE";
            }
        
            wWizard.setAttribute("isEnabled", (enabled.equals("TRUE")) ? "true": "false");
            wWizard.setAttribute("isVisible", (shown.equals("TRUE")) ? "true": "false");
            
            addHmcId(wWizard, getAttribute("NAME"));
            
            cell.appendChild(wWizard);
            setHmcmlElement(wWizard);
                    
        } else {

            Element table = hmcmlDocument.createElement("table");
            
            // No hmc id is put on the table when the placement is a WNotebookPage or a Card; its
            // name attribute is always set.
            if (!placement.getTagName().equals("WNotebookPage") && !placement.getTagName().equals("Card")) {
            	addHmcId(table, getAttribute("NAME"));
            }        
            table.setAttribute("name", getAttribute("NAME"));
			
			if (hmcmlDocument.getElementsByTagName("table").getLength() == 0) {
				table.setAttribute("cellspacing", "1");
	            table.setAttribute("cellpadding", "2");
			
			} else {
				table.setAttribute("cellspacing", "1");
				table.setAttribute("cellpadding", "2");
			}
			
			// Inside a WNotebookPage or WWizardStep, a non-empty INITIAL-BINDING goes on the
			// placement itself, with activateCommand set to ACTIVATED.
			if (placement.getTagName().equals("WNotebookPage") || placement.getTagName().equals("WWizardStep")) {
				
                table.setAttribute("frame", "void");
                
		        String initialBinding = getAttribute("INITIAL-BINDING");
		        if (initialBinding == null) {
		        	initialBinding = "";
		        }
		        
		        if (!initialBinding.equals("")) {
		        	placement.setAttributeNS("acvt", "actionBinding", initialBinding);
		        	placement.setAttributeNS("hmc", "activateCommand", "ACTIVATED");
		        }
		        
            } else {
                table.setAttribute("frame", "void");
            }
            
            table.setAttribute("rules", "none");
            placement.appendChild(table);
            
            int rows = 0;
            int columns = 0;

            // A missing or non-numeric ROWS or COLUMNS gives a 1 by 1 table.
            try {
                rows = Integer.parseInt(getAttribute("ROWS"));
                columns = Integer.parseInt(getAttribute("COLUMNS"));
                
            } catch (Exception e) {
                rows = 1;
                columns = 1;
            }

            TagUtils.buildTableStructure(hmcmlDocument, table, rows, columns);
            
            setHmcmlElement(table);
        }
    }
}
