/*
 * Renders an AUIML DATE field as a wcl WDateChooser, using inherited field state such as enabled,
 * readOnly, shown, tabOrder, optimumLength, name and type, and adding EARLIEST and LATEST limits.
 * addSpinnerTag builds the chooser, places it in the cell from findPosition, records it, attaches
 * help and then calls addValidator. addValidator appends an hmc Format child that carries the
 * limits, the mandatory flag and the DATE type.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//date supports mandatory, earliest and latest
public class DateTag extends StringTag {

    public DateTag(Element auimlElement, Document hmcmlDocument,
            String resource, String[] resources) {
        
        super(auimlElement, hmcmlDocument, resource, resources);
        
    }

    void addSpinnerTag() {
		Element cell = findPosition();
        Element wDateChooser = hmcmlDocument.createElementNS("wcl", "WDateChooser");
        wDateChooser.setAttribute("isEnabled", (enabled.equals("TRUE")) ? "true": "false");
        wDateChooser.setAttribute("isReadOnly", (readOnly.equals("TRUE")) ? "true": "false");
        wDateChooser.setAttribute("isVisible", (shown.equals("TRUE")) ? "true": "false");
        if (!tabOrder.equals("")) {
        	wDateChooser.setAttribute("tabIndex", tabOrder);
        }
        // When optimumLength is empty, size is the first SIZE number divided by 11 in integer
        // division, e.g. "220,20" gives 20. A SIZE starting with -1, or one that fails to parse,
        // sets no size.
        if (!optimumLength.equals("")) {
            wDateChooser.setAttribute("size", optimumLength);
        } else {
            try {
                String size = getAttribute("SIZE");
                if (size != null && !size.startsWith("-1")) {
                    size = size.substring(0, size.indexOf(","));
                    int cvtSize = Integer.parseInt(size)/11;
                    wDateChooser.setAttribute("size", (new Integer(cvtSize)).toString());
                }
            } catch (Exception e) {
            }
        }
        
		// Empty or missing limits leave the chooser's selectable range attributes unset.
		String earliest = getAttribute("EARLIEST");
		if (earliest != null && !earliest.equals("")) {
			wDateChooser.setAttribute("firstSelectableDate", earliest);		
		} 
		
		String latest = getAttribute("LATEST");
		if (latest != null && !latest.equals("")) {
			wDateChooser.setAttribute("lastSelectableDate", latest);		
		} 
		
		wDateChooser.setAttributeNS("hmc", "property", getBindingProperty());
		
        addHmcId(wDateChooser, name);
        cell.appendChild(wDateChooser);
        
        setHmcmlElement(wDateChooser);
        addHelpToHmcmlElement();
                
		//make sure the validator gets added               
		addValidator();

		
    }
    
	/**
	 * Adds nothing for type LABEL. A missing EARLIEST or LATEST becomes an empty string and
	 * MANDATORY defaults to FALSE. The Format is appended to the current HMCML element, so
	 * setHmcmlElement must have run first.
	 */
	public void addValidator() {
		
		if (!type.equals("LABEL")) {
    		
    		String earliest = getAttribute("EARLIEST");
    		if (earliest == null) {
    			earliest = "";
    		}

			String latest = getAttribute("LATEST");
    		if (latest == null) {
    			latest = "";
    		}

    		String mandatory = getAttribute("MANDATORY");
    		if (mandatory == null) {
    			mandatory = "FALSE";
    		}
    		
    		//add an hmc:Format to handle format and validation.
			String formatBinding = getAttribute("FORMAT-BINDING");
			if (formatBinding == null) {
				formatBinding = "";
			}
			Element auimlFormatter = hmcmlDocument.createElementNS("hmc", "Format");
			auimlFormatter.setAttribute("class", "com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters." +
																									 "AuimlDefaultFormatter");
			auimlFormatter.setAttribute("earliest", earliest);
			auimlFormatter.setAttribute("latest", latest);
			auimlFormatter.setAttribute("required", mandatory);
			auimlFormatter.setAttribute("type", "DATE");

			auimlFormatter.setAttribute("FORMAT-BINDING", formatBinding);

			getHmcmlElement().appendChild(auimlFormatter);
    	
    	}
    	
    }

}
