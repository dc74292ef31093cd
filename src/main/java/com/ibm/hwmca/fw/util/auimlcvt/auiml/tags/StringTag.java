/*
 * Converts one AUIML string element into HMCML DOM markup inside hmcmlDocument. The constructor
 * reads the element's attributes into string fields and fills in defaults. startHMCMLTag then
 * picks exactly one builder: first by table or choice context, then by CONTROL-TYPE and by whether
 * a binding exists. Each builder appends its element to a cell and records it with
 * setHmcmlElement. checkStateChange, addValidator, adjustFill and adjustColspan all work on that
 * recorded element, so a builder must run before any of them. The static passwordCounter is shared
 * by every instance and numbers obscured text fields across the whole conversion.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import java.beans.Introspector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringTag extends AbstractAuimlTag {
	
	/**
	 * Every field holds the raw attribute text or a string default, and later checks compare it
	 * case-sensitively with upper-case literals: an ENABLED of "true" fails equals("TRUE") and
	 * yields isEnabled="false".
	 */
	String name;
	String type;
	String enabled;
	String shown;
	String selected;
	String notifyComplete;
	String readOnly;
	String optimumLength;
	String optimumSize;
	String obscured;
	String anchor;
	String tabOrder;
	String fill;
	String bindingProperty;
	String fixedFont;
	String enumeration;
	String maxLength;
	String wrap;
	
	/**
	 * This counter is static, so it is shared by all instances and keeps growing across every
	 * StringTag built in the JVM: the first obscured field is named password1, the next password2,
	 * and so on.
	 */
	static int passwordCounter = 1;
	
	public StringTag (Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
		super(auimlElement, hmcmlDocument, resource, resources);
		
		// CONTROL-TYPE is normalized to "" so the type.equals(...) chains in startHMCMLTag,
		// adjustFill and addValidator never run on null.
		type = getAttribute("CONTROL-TYPE");
		
		if (type==null) 
			type="";
		
		name = getAttribute("NAME");
		// Boolean-like attributes default to the strings "TRUE" or "FALSE" when absent or empty,
		// because the builders only ever compare against those exact literals.
		enabled = getAttribute("ENABLED");
		if (enabled==null || enabled.equals(""))
			enabled = "TRUE";
		shown = getAttribute("SHOWN");
		if (shown==null || shown.equals(""))
			shown = "TRUE";
		selected = getAttribute("SELECTED");
		if (selected==null || selected.equals(""))
			selected = "FALSE";
		notifyComplete = getAttribute("NOTIFY-COMPLETE");
		if (notifyComplete==null || notifyComplete.equals(""))
			notifyComplete = "FALSE";
		
		if (getElement().getElementsByTagName("WHEN-SELECTED").getLength()>0)
			notifyComplete = "TRUE";	/* the when-selected tag overrides the 
										 * notify-complete attribute. Therefore, if we find at 
										 * least one occurrence of the when-selected tag for this string, 
										 * we'll force the notification to be immediate */
		
		enabled = getAttribute("ENABLED");
		if (enabled==null || enabled.equals(""))
			enabled = "TRUE";
		shown = getAttribute("SHOWN");
		if (shown==null || shown.equals(""))
			shown = "TRUE";
		readOnly = getAttribute("READ-ONLY");
		if (readOnly==null || readOnly.equals(""))
			readOnly = "FALSE";
		// Size, length, tab and fill values use "" to mean unset; the builders test !x.equals("")
		// before emitting the matching HMCML attribute.
		optimumLength = getAttribute("OPTIMUM-LENGTH");
		if (optimumLength==null || optimumLength.equals(""))
			optimumLength = "";
		maxLength = getAttribute("MAX-LENGTH");
		if (maxLength==null)
			maxLength = "";
		wrap = getAttribute("LINE-WRAP");
		if (wrap==null)
			wrap = "";
		optimumSize = getAttribute("OPTIMUM-SIZE");
		if (optimumSize==null)
			optimumSize = "";
		obscured = getAttribute("OBSCURED");
		if (obscured==null || obscured.equals(""))
			obscured = "FALSE";
		tabOrder = getAttribute("TABORDER");
		if (tabOrder==null)
			tabOrder = "";
		anchor = getAttribute("ANCHOR");
		// ANCHOR falls back to "DEFAULT" for both null and empty, whereas ENUMERATION below
		// becomes "NONE" only for null, so an empty ENUMERATION stays "".
		if (anchor==null || anchor.equals(""))
			anchor = "DEFAULT";
		fill = getAttribute("FILL");
		if (fill==null)
			fill = "";
		fixedFont = getAttribute("FIXED-FONT");
		if (fixedFont==null)
			fixedFont = "";
		enumeration = getAttribute("ENUMERATION");
		if (enumeration==null)
			enumeration = "NONE";
		// An empty bindingProperty means the string has no binding. That is what sends TEXTFIELD
		// and untyped strings to addLabelTag rather than addTextEntryTag.
		bindingProperty = getBindingProperty();
		if (bindingProperty==null)
			bindingProperty="";
	}

	/**
	 * Translate the appropriate AUIML child tags into their HMCML 
	 * equivalent
	 */	
	public void startHMCMLTag() {
		// The order of these checks sets precedence: table context wins over choice context, and
		// both win over CONTROL-TYPE. For example, a TEXTAREA inside a table still becomes a
		// column.
		if (isTableElement()) {
			addTableColumn();
		} else if (isChoiceElement()) {
			addChoiceTag();
		} else if (type.equals("LABEL")) {
			addLabelTag();
		} else if (type.equals("COMBOBOX")) {
			addComboBoxTag();
		} else if (type.equals("LIST")) {
			addListTag();
		} else if (type.equals("TEXTAREA")){
			addTextAreaTag();
		} else if (type.equals("SPINNER")){
			addSpinnerTag();
		} else if(type.equals("TEXTFIELD")){
			// A TEXTFIELD and an unrecognized or empty type both resolve the same way. They become
			// a label without a binding and a WTextEntry with one.
			if (bindingProperty.equals("")) {
				addLabelTag();
			} else {
				addTextEntryTag();
			}							
		} else {
			/* Without a binding the string is displayed as a label,
			 * otherwise it holds data/user input
			 */
			if (bindingProperty.equals("")) {
				addLabelTag();
			} else {
				addTextEntryTag();  
			}
		}
		
		/* If we are in a table's column there's nothing to do here except
		 * to return
		 */
		if (isTableElement()) return;
		
		// figure out if we should change 'notify select' state or not
		checkStateChange();
		
		// attach a formatter 
		addValidator();
	}
	
	/*
	 * Adds a Row element if the containing table has a binding,
	 * otherwise a Column element bound to this string's binding.
	 */
	void addTableColumn() {
		Element column = null;
		// The table is taken as the grandparent of this string element, so the string is expected
		// to sit one level below the AUIML table.
		Element auimlTable = (Element) getElement().getParentNode().getParentNode();
		String binding = auimlTable.getAttribute("BINDING");
		// When the table itself is bound, each string becomes a Row. Otherwise it becomes a Column
		// carrying its own binding_id.
		if (binding!=null && !binding.equals("")) {
			column = hmcmlDocument.createElementNS("acvt", "Row");
		} else {
			column = hmcmlDocument.createElementNS("acvt", "Column");
			String colBinding = getAttribute("BINDING");    	                	
			try {
				// The part after '#' is kept, and indexOf returns -1 when there is none, so the
				// whole value is kept: "bean#HostName" gives "HostName", while "HostName" stays
				// "HostName". A null BINDING throws here, and the catch turns it into an empty
				// binding_id.
				colBinding = colBinding.substring(colBinding.indexOf("#")+1);
			} catch (Exception e) {
				if (colBinding==null) colBinding="";
			}
			column.setAttribute("binding_id", colBinding);
		}
		addHmcId(column, name);
		column.setAttribute("type", getElement().getTagName());
		column.setAttribute("fixedFont", this.fixedFont);
		column.setAttribute("read-only",readOnly);
		column.setAttribute("optimumLength",this.optimumLength);
		column.setAttribute("maxLength", maxLength);
		
		NodeList nl = getElement().getElementsByTagName("VALID-VALUE");
		// The combobox style is requested only when VALID-VALUE children exist and ENUMERATION is
		// neither "NONE" nor absent.
		if (nl.getLength()>0 && !enumeration.equals("NONE")) {
			column.setAttribute("style", "combobox");
		}		
		
		// Columns are appended straight to the mount point rather than to a cell from
		// findPosition.
		getHmcmlMountPoint().appendChild(column);
		setHmcmlElement(column);
	}

	/*
	 * Labels always use the .VALUE key extension and are wrapped in a
	 * flowable table. With a binding the label shows the databean property.
	 */
	void addLabelTag() {
		String keyExtension = ".VALUE";
		Element cell = findPosition();
		// A one-cell table with zero spacing and padding wraps the label. This is why
		// adjustColspan climbs two td levels for labels.
		Element flowableTable = hmcmlDocument.createElement("table");
		flowableTable.setAttribute("cellspacing", "0");
		flowableTable.setAttribute("cellpadding", "0");
		Element flowableTr = hmcmlDocument.createElement("tr");
		Element flowableTd = hmcmlDocument.createElement("td");
		
		flowableTr.appendChild(flowableTd);
		flowableTable.appendChild(flowableTr);
		if (getAttribute("BINDING") != null && !getAttribute("BINDING").equals("")){
			Element label = hmcmlDocument.createElement("label");
			addHmcId(label, name);
			
			String binding = getAttribute("BINDING");
			try {
				// Example: BINDING "bean#HostName" becomes "HostName", which
				// Introspector.decapitalize turns into "hostName", giving the text
				// "${databean.hostName}". If the substring call throws, the string's NAME is used
				// instead.
				binding = binding.substring(binding.indexOf("#")+1);
			} catch (Exception e) {
				binding = name;
			}
			label.appendChild(hmcmlDocument.createTextNode("${databean."
					+ Introspector.decapitalize(binding)+"}"));
			flowableTd.appendChild(label);
			cell.appendChild(flowableTable);
			setHmcmlElement(label);
		} else {
			// The resource key is PANEL-NAME, then NAME, then ".VALUE", e.g.
			// "Panel1.hostLabel.VALUE".
			String txt = getAttribute("PANEL-NAME")+"."+name+keyExtension; 
			String resourceText = fetchResourceValue(txt,false,true,true,true);
			if (resourceText==null || resourceText.trim().equals("")){	/* the resource that we're looking for is not there */
				// When the resource is missing or blank, a run of non-breaking space entities
				// keeps the label visibly wide instead of empty.
				resourceText = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			}
			Node text = hmcmlDocument.createTextNode(resourceText);

			Element label = hmcmlDocument.createElement("label"); 
			addHmcId(label, name);
			label.appendChild(text);
			flowableTd.appendChild(label);
			cell.appendChild(flowableTable);
			setHmcmlElement(label);
		}
	}

	/**
	 * This method is responsible for creating the HMCML object representing a choice option. 
	 * A check box is created if the parent's selection policy is multiple, otherwise a 
	 * radio button. The 'text' attribute is bound to the databean property if there is a 
	 * binding; otherwise the resource name is taken from the 'NL:SRC' attribute of the 
	 * VALUE child (ala: resource://PanelPanel.LABEL_webServices_TEXT ===> PanelPanel.LABEL_webServices_TEXT) 
	 * and its value is fetched from the resource bundle.
	 * */
	void addChoiceTag() {
		String keyExtension = ".TEXT";
		NodeList nl = getElement().getChildNodes();
		int nlLength = nl.getLength();
		for (int i=0;i<nlLength;i++) {
			if (nl.item(i) instanceof Element) {
				if (((Element) nl.item(i)).getTagName().equals("VALUE")) 
					keyExtension = ".VALUE";
			}
		}
		Element containingTable = null;
		// The current mount point is reused when it is already the table named after the
		// containing element. Only otherwise is the document searched by name.
		if (getHmcmlMountPoint()!=null && getHmcmlMountPoint().getTagName().equals("table") 
				&& getHmcmlMountPoint().getAttribute("name").equals(getContainingElementName())) {
			containingTable = getHmcmlMountPoint();
		}
		if (containingTable==null) containingTable = TagUtils.findTable(getContainingElementName(), hmcmlDocument);
		
		Element cell = TagUtils.findCell(getRelatedAttribute("CELL"), containingTable);
		// When no cell matches the related CELL attribute, the choice falls back to the default
		// position, like other strings.
		if (cell==null) cell = findPosition();

		String captionAnchor = getRelatedAttribute("ANCHOR");
		if (captionAnchor==null || captionAnchor.equals("")) captionAnchor = "WEST";
		// The resolved anchor, WEST when none is related, is written back onto the AUIML element
		// itself.
		getElement().setAttribute("ANCHOR", captionAnchor);

		Element auimlChoice = (Element) getElement().getParentNode();
		
		Element hmcmlcvt = null;

		// A MULTIPLE selection policy on the parent choice yields a CheckBox. Any other value,
		// including none, yields a RadioButton.
		if (auimlChoice.getAttribute("SELECTION-POLICY")!=null && auimlChoice.getAttribute("SELECTION-POLICY").equals("MULTIPLE")) {
			hmcmlcvt = hmcmlDocument.createElementNS("acvt", "CheckBox");
		} else {
			hmcmlcvt = hmcmlDocument.createElementNS("acvt", "RadioButton");
		}
		addHmcId(hmcmlcvt, name);
		hmcmlcvt.setAttribute("choiceName", name);
		String choiceBinding = auimlChoice.getAttribute("BINDING");
		if (choiceBinding!=null) {
			// The group is the parent choice's binding after '#', so all options of one choice
			// share the same group value.
			choiceBinding = choiceBinding.substring(choiceBinding.indexOf("#")+1);
			Introspector.decapitalize(choiceBinding);
			hmcmlcvt.setAttribute("group", choiceBinding);
		}
		hmcmlcvt.setAttribute("isEnabled", enabled.equals("TRUE")?"true":"false");
		hmcmlcvt.setAttribute("isVisible", shown.equals("TRUE")?"true":"false");
		if (selected.equals("TRUE")) hmcmlcvt.setAttribute("isChecked", "true");
		String notifySelect = auimlChoice.getAttribute("NOTIFY-SELECTION");
		if (notifySelect==null || notifySelect.equals("")) notifySelect = "FALSE";
		// Any WHEN-SELECTED element anywhere under the parent choice forces immediate notification
		// for every option, whatever NOTIFY-SELECTION says.
		if (auimlChoice.getElementsByTagName("WHEN-SELECTED").getLength()>0)
			notifySelect = "TRUE";
		hmcmlcvt.setAttribute("notifySelect", notifySelect.equals("TRUE")?"immediate":"delayed");
		if (!tabOrder.equals("")) hmcmlcvt.setAttribute("tabIndex", tabOrder);
		cell.appendChild(hmcmlcvt);
		setHmcmlElement(hmcmlcvt);
		addHelpToHmcmlElement();
		
		// Bound options show the databean property as their text. Unbound ones take their text
		// from the first VALUE descendant's resource.
		if (!bindingProperty.equals("")) {
			String binding = getAttribute("BINDING");
			try {
				binding = binding.substring(binding.indexOf("#")+1);
			} catch (Exception e) {
				binding = name;
			}
			hmcmlcvt.setAttribute("text", "${databean."
					+ Introspector.decapitalize(binding) +"}");
		} else {
			if (getElement().getElementsByTagName("VALUE").getLength()>0) {
				Element valueElement = (Element) getElement().getElementsByTagName("VALUE").item(0);
				String value = valueElement.getAttribute("NL:SRC");
				if (value==null || value.equals("")) 
					value = valueElement.getAttributeNS("NL", "SRC");
				if (value!=null && !value.equals("")) {
					value = value.substring("resource://".length());
					hmcmlcvt.setAttribute("text", fetchResourceValue(value) );
				}					
			}
		} 
	}
	
	void addComboBoxTag() {
		Element cell = findPosition();
		Element wComboBox = hmcmlDocument.createElementNS("wcl", "WComboBox");
		wComboBox.setAttribute("isEnabled", enabled.equals("TRUE")?"true":"false");
		// A CLOSED enumeration is never editable. Otherwise the box is editable exactly when
		// READ-ONLY is "FALSE".
		if (enumeration.equals("CLOSED"))
			wComboBox.setAttribute("isEditable", "false");
		else
			wComboBox.setAttribute("isEditable", readOnly.equals("FALSE")?"true":"false");
								
		wComboBox.setAttribute("isVisible", shown.equals("TRUE")?"true":"false");
		if (!tabOrder.equals("")) wComboBox.setAttribute("tabIndex", tabOrder);
		if (!optimumLength.equals("")) wComboBox.setAttribute("textEntrySize", optimumLength);
		String maxLength = getAttribute("MAX-LENGTH");
		if (maxLength==null) maxLength = "";
		if (!maxLength.equals("")) wComboBox.setAttribute("textEntryMaxLength", maxLength);

		// The bundle and message tags are appended to the cell before the combobox itself
		// (appended below), so their variables exist when the combobox's ${...} references are
		// read. The key "html.editablecombobox.entry" becomes the variable
		// html_editablecombobox_entry.
		if (readOnly.equals("FALSE")){	/* only if this combobox is editable add these params */
			String bundle="com.ibm.hwmca.fw.res.common";
			Element fmtSetBundle = hmcmlDocument.createElementNS("fmt", "setBundle");
			fmtSetBundle.setAttribute("var", "commonbundle");
			fmtSetBundle.setAttribute("basename", bundle);
			
			Element fmtMessage1 = hmcmlDocument.createElementNS("fmt", "message");
			Element fmtMessage2 = hmcmlDocument.createElementNS("fmt", "message");
			
			String htmleditablecomboboxentry="html.editablecombobox.entry";
			String htmleditablecomboboxtext="html.editablecombobox.text";
			
			fmtMessage1.setAttribute("key", htmleditablecomboboxentry);
			fmtMessage1.setAttribute("var", htmleditablecomboboxentry.replace('.','_'));
			fmtMessage1.setAttribute("bundle", "${commonbundle}");
			
			fmtMessage2.setAttribute("key", htmleditablecomboboxtext);
			fmtMessage2.setAttribute("var", htmleditablecomboboxtext.replace('.','_'));
			fmtMessage2.setAttribute("bundle", "${commonbundle}");
			
			cell.appendChild(fmtSetBundle);
			cell.appendChild(fmtMessage1);
			cell.appendChild(fmtMessage2);
			
			wComboBox.setAttribute("addOptionText", "${"+htmleditablecomboboxentry.replace('.','_')+"}");
			wComboBox.setAttribute("initialEntryFieldText", "${"+htmleditablecomboboxtext.replace('.','_')+"}");
		}
		
		addHmcId(wComboBox, name);
		// The box names its model after the string NAME, and the DataModel gets the id NAME +
		// "_model". Both carry the same notifySelect value.
		wComboBox.setAttributeNS("hmc", "model", name);
		wComboBox.setAttributeNS("hmc", "notifySelect", notifyComplete.equals("TRUE")?"immediate":"delayed");
		Element dataModel = hmcmlDocument.createElementNS("hmc", "DataModel");
		addHmcId(dataModel, name+"_model");
		dataModel.setAttribute("binding_id", getBindingProperty());
		wComboBox.appendChild(dataModel);
		dataModel.setAttributeNS("hmc", "notifySelect", notifyComplete.equals("TRUE")?"immediate":"delayed");
		cell.appendChild(wComboBox);
		setHmcmlElement(wComboBox);
		addHelpToHmcmlElement();
	}

	void addListTag() {
		Element cell = findPosition();
		Element wSelectionBox = hmcmlDocument.createElementNS("wcl", "WSelectionBox");
		wSelectionBox.setAttribute("isEnabled", enabled.equals("TRUE")?"true":"false");
		wSelectionBox.setAttribute("isVisible", shown.equals("TRUE")?"true":"false");
		if (!tabOrder.equals("")) wSelectionBox.setAttribute("tabIndex", tabOrder);
		
		wSelectionBox.setAttributeNS("hmc", "model", name);
		addHmcId(wSelectionBox, name);
		wSelectionBox.setAttributeNS("hmc", "notifySelect", notifyComplete.equals("TRUE")?"immediate":"delayed");
		
		Element dataModel = hmcmlDocument.createElementNS("hmc", "DataModel");
		addHmcId(dataModel, name+"_model");
		dataModel.setAttribute("binding_id", getBindingProperty());
		wSelectionBox.appendChild(dataModel);
		// Only CLOSEDMULTISELECT enables multiple selection. Both the widget and its DataModel
		// record the flag, so they always agree.
		if (enumeration.equals("CLOSEDMULTISELECT")) {
			wSelectionBox.setAttribute("isMultiple", "true");				
			dataModel.setAttributeNS("acvt", "isMultiple", "true");
		}
		else {
			wSelectionBox.setAttribute("isMultiple", "false");
			dataModel.setAttributeNS("acvt", "isMultiple", "false");
		}
		if(fixedFont.equals("TRUE")){
			Element attrElement = hmcmlDocument.createElementNS("wcl", "Attribute");
			attrElement.setAttribute("name", "style");
			attrElement.setAttribute("value", "font-family:monospace;");

			wSelectionBox.appendChild(attrElement);
		}
		dataModel.setAttributeNS("hmc", "notifySelect", notifyComplete.equals("TRUE")?"immediate":"delayed");
		// OPTIMUM-SIZE sets the visible row count of the selection box and is omitted when unset.
		if (!optimumSize.equals("")) wSelectionBox.setAttribute("size", optimumSize);
		cell.appendChild(wSelectionBox);
		setHmcmlElement(wSelectionBox);
		addHelpToHmcmlElement();
	}

	void addTextAreaTag() {
		Element cell = findPosition();
		Element wTextArea = hmcmlDocument.createElementNS("wcl", "WTextArea");
		wTextArea.setAttribute("isEnabled", enabled.equals("TRUE")?"true":"false");
		wTextArea.setAttribute("isReadOnly", readOnly.equals("TRUE")?"true":"false");
		wTextArea.setAttribute("isVisible", shown.equals("TRUE")?"true":"false");
		// Only an explicit "FALSE" turns wrapping off. An absent LINE-WRAP ("") gives soft
		// wrapping.
		wTextArea.setAttribute("wrap", wrap.equals("FALSE")?"off":"soft");
		if (!tabOrder.equals("")) wTextArea.setAttribute("tabIndex", tabOrder);
		/*
		 * Rows and columns are only set when given, otherwise the
		 * html/browser determines the size.
		 */
		if (!optimumSize.equals("")) wTextArea.setAttribute("rows", optimumSize);
		if (!optimumLength.equals("")) wTextArea.setAttribute("columns", optimumLength);
	    wTextArea.setAttributeNS("hmc", "property", getBindingProperty());						
		addHmcId(wTextArea, name);
		cell.appendChild(wTextArea);
		if(fixedFont.equals("TRUE")){
			Element attrElement = null;
			attrElement = hmcmlDocument.createElementNS("wcl", "Attribute");
			attrElement.setAttribute("name", "style");
			attrElement.setAttribute("value", "font-family:monospace;");
			
			wTextArea.appendChild(attrElement);
		}
		setHmcmlElement(wTextArea);
		addHelpToHmcmlElement();
	}

	void addTextEntryTag() {
		Element cell = findPosition();
		Element wTextEntry = hmcmlDocument.createElementNS("wcl", "WTextEntry");
		wTextEntry.setAttribute("isEnabled", enabled.equals("TRUE")?"true":"false");
		wTextEntry.setAttribute("isPassword", obscured.equals("TRUE")?"true":"false");
		// Obscured fields get a unique name from the shared counter, so several password fields on
		// a page are told apart.
		if (obscured.equals("TRUE")) wTextEntry.setAttribute("name", "password"+(passwordCounter++));
		wTextEntry.setAttribute("isReadOnly", readOnly.equals("TRUE")?"true":"false");
		wTextEntry.setAttribute("isVisible", shown.equals("TRUE")?"true":"false");
		if (!tabOrder.equals("")) wTextEntry.setAttribute("tabIndex", tabOrder);
		// OPTIMUM-LENGTH takes priority. SIZE is consulted only when it is unset, and a SIZE
		// beginning with "-1" is ignored.
		if (!optimumLength.equals("")) {
			wTextEntry.setAttribute("size", optimumLength);
		} else {
			try {
				String size = getAttribute("SIZE");
				if (size==null) size = "";
				if (!size.equals("") && !size.startsWith("-1")) {
					if (size.indexOf(",")>0){
						// the width is given in pixels; convert to characters
						size = size.substring(0,size.indexOf(","));
						// Example: SIZE "220,20" keeps "220", and 220/11 gives 20 by integer
						// division. A non-numeric width throws, and the empty catch leaves size
						// unset.
						int cvtSize = (Integer.parseInt(size)/11);
						wTextEntry.setAttribute("size", (new Integer(cvtSize)).toString());
					} else {
						wTextEntry.setAttribute("size", size);
					}
				}
			} catch (Exception e) {}
		}
		if(fixedFont.equals("TRUE")){
			Element attrElement = hmcmlDocument.createElementNS("wcl", "Attribute");
			attrElement.setAttribute("name", "style");
			attrElement.setAttribute("value", "font-family:monospace;");

			wTextEntry.appendChild(attrElement);
		}
		
		// MAX-LENGTH is re-read here rather than taken from the field; both treat null as "".
		String maxLength = getAttribute("MAX-LENGTH");
		if (maxLength==null) maxLength = "";
		if (!maxLength.equals("")) wTextEntry.setAttribute("maxLength", maxLength);
		wTextEntry.setAttributeNS("hmc", "property", getBindingProperty());
		addHmcId(wTextEntry, name);
		cell.appendChild(wTextEntry);
		setHmcmlElement(wTextEntry);
		addHelpToHmcmlElement();
	}

	void addSpinnerTag() {
		// treat spinner as a text entry field
		readOnly = "FALSE";
		addTextEntryTag();
	}
		
	void addUnknownTag() {
		// This builds a bare label holding only the hmc id, with no text, at the default position.
		Element cell = findPosition();
		Element label = hmcmlDocument.createElement("label");
		addHmcId(label, name);
		cell.appendChild(label);
		setHmcmlElement(label);
	}
	
	void adjustFill() {
		// Fill is applied only to these control types, including the untyped "" case. It also
		// needs the built element's direct parent to be a td, which holds for labels because their
		// element sits in the wrapper's td.
		if (type.equals("TEXTAREA") || type.equals("LABEL")  || type.equals("TEXTFIELD")
				|| type.equals("COMBOBOX") || type.equals("LIST") || type.equals("")) {
			String fill = getAttribute("FILL");
			if (fill==null) fill = "";			
			Element attrElement = null;						
			if (getHmcmlElement()!=null && getHmcmlElement().getParentNode()!=null 
					&& getHmcmlElement().getParentNode() instanceof Element
					&& ((Element) getHmcmlElement().getParentNode()).getTagName().equals("td")) {
				Element cell = (Element) getHmcmlElement().getParentNode();
				// BOTH, HORIZONTAL and VERTICAL map to 100% width and/or height styles. Any other
				// value, including "", adds nothing.
				if (fill.equals("BOTH")) {							
					attrElement = hmcmlDocument.createElementNS("wcl", "Attribute");
					attrElement.setAttribute("name", "style");
					attrElement.setAttribute("value", "width:100%;height:100%;");
					hmcmlElement.appendChild(attrElement);
				} else if (fill.equals("HORIZONTAL")) {						
					attrElement = hmcmlDocument.createElementNS("wcl", "Attribute");
					attrElement.setAttribute("name", "style");
					attrElement.setAttribute("value","width:100%;");
					hmcmlElement.appendChild(attrElement);
				} else if (fill.equals("VERTICAL")){					
					attrElement = hmcmlDocument.createElementNS("wcl", "Attribute");
					attrElement.setAttribute("name", "style");
					attrElement.setAttribute("value", "height:100%;");
					hmcmlElement.appendChild(attrElement);
				}
			}
		}
	}
	
	public void addValidator(){
		// CONTROL-TYPE is tested here, not the element that was built, so only LABEL, choice and
		// LIST strings are excluded from getting a formatter.
		if ( type.equals("LABEL") || isChoiceElement() || type.equals("LIST") ) {
			// we can return here as we don't want formatters attached to those tags
			return;
		}
		
		// get each of the parameters that we need to pass along to the validator
		String minLength = getAttribute("MIN-LENGTH"); if (minLength==null) minLength="";
		String maxLength = getAttribute("MAX-LENGTH"); if (maxLength==null) maxLength="";
		String mandatory = getAttribute("MANDATORY"); if (mandatory==null || mandatory.equals("")) mandatory="FALSE";					// boolean
		String formatBinding = getAttribute("FORMAT-BINDING"); if (formatBinding==null) formatBinding="";
		
		// attach the validator only if there is something for it to work with
		if (!minLength.equals("") || !maxLength.equals("") || !mandatory.equals("FALSE") || !formatBinding.equals("")){
		
			Element auimlFormatter = hmcmlDocument.createElementNS("hmc", "Format");
			auimlFormatter.setAttribute("class", "com.ibm.hwmca.fw.util.auimlcvt.auiml.formatters.AuimlDefaultFormatter");
			auimlFormatter.setAttribute("maxLength", maxLength);
			auimlFormatter.setAttribute("minLength", minLength);
			auimlFormatter.setAttribute("required", mandatory);
			auimlFormatter.setAttribute("type", "STRING");
			auimlFormatter.setAttribute("FORMAT-BINDING", formatBinding);
			getHmcmlElement().appendChild(auimlFormatter);
		}
	}
	
	/**
	 * If the number of WHEN-SELECTED elements is greater than 0 we
	 * need to force the notifySelect="immediate".
	 *
	 */
	public void checkStateChange(){		
		// This relies on startHMCMLTag having recorded the built element; table columns never
		// reach this method.
		if (getElement().getElementsByTagName("WHEN-SELECTED").getLength()>0) {			
			Element hmc = getHmcmlElement();
			// An element already in the "hmc" namespace gets a plain attribute. Others, such as
			// "wcl" widgets, get an hmc-namespaced one.
			if (hmc.getNamespaceURI()!=null && hmc.getNamespaceURI().equals("hmc"))
				hmc.setAttribute("notifySelect", "immediate");
			else
				hmc.setAttributeNS("hmc", "notifySelect", "immediate");
		}		
	}
	
	/**
	 * Labels are wrapped in a flowable table, so the colspan is applied
	 * to the td above that wrapper when there is one, otherwise to the
	 * td directly containing the label.
	 *
	 */
	public void adjustColspan() {		
		if (!isChoiceElement() && !isTableElement() && type.equals("LABEL")) {
			if (getHmcmlElement()!=null) {
				Element firstTd = TagUtils.findParentWithTagName(getHmcmlElement(), "td");
				if (firstTd.getParentNode()!=null && firstTd.getParentNode() instanceof Element) {			
					Element secondTd = TagUtils.findParentWithTagName((Element) firstTd.getParentNode(), "td");
				TagUtils.adjustColspan(getAttribute("COLSPAN"), secondTd);					
				} else {
					TagUtils.adjustColspan(getAttribute("COLSPAN"), firstTd);	
				}
			}
		} else {
			// Choices, table columns and non-LABEL types keep the superclass colspan handling.
			super.adjustColspan();
		}
	}
}
