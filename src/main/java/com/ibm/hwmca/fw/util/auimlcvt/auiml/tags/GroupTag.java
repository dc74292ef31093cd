/*
 * Turns an AUIML GROUP element into HMCML inside the shared hmcmlDocument. A group whose element
 * is a choice becomes a single CheckBox or RadioButton. Any other group is placed in a host cell
 * and becomes a tabbed WNotebook, a CardLayout, or a table, optionally wrapped in a titledArea.
 * Both paths name the new element with addHmcId and record it with setHmcmlElement, using the
 * AUIML element, attribute getters and position helpers inherited from AbstractAuimlTag.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import java.beans.Introspector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is for GROUP tags which generate WNotebooks, titled areas, and
 * card layouts.
 * 
 */
public class GroupTag extends AbstractAuimlTag {

	/**
	 * Javadoc comment for <code>GroupTag<code>.
	 * 
	 * @param auimlElement
	 *            XML element from the AUIML which should be processed.
	 * @param hmcmlDocument
	 *            XML document which is the 'current' version of the evolving
	 *            HMCML being generated
	 * @param resource
	 *            the name of the resource file (used for NL)
	 * @param resources
	 *            Locales supported (used for NL)
	 */
	public GroupTag(Element auimlElement, Document hmcmlDocument, String resource,
			String[] resources) {
		super(auimlElement, hmcmlDocument, resource, resources);
	}

	/**
	 * Javadoc comment for <code>startHMCMLTag</code>. Adds a table, titled
	 * area, card layout, or WNotebook tag to the output HMCML
	 */
	public void startHMCMLTag() {
		// A choice group produces one check box or radio button instead of a container.
		if (isChoiceElement()) {
			addChoiceTag();
		} else {
			Element cell = findPosition();

			// getElementsByTagName returns every descendant, so the parentNode checks keep the
			// search to direct rows of this table and direct cells of each row, skipping nested
			// tables.
			if (cell == null) {
				Element containingTable =
					TagUtils.findTable(getContainingElementName(), hmcmlDocument);
				if (containingTable != null) {
					NodeList trs = containingTable.getElementsByTagName("tr");
					int trsLength = trs.getLength();
					for (int i = 0; i < trsLength; i++) {
						if (trs.item(i).getParentNode() == containingTable) {
							NodeList tds =
								((Element) trs.item(i)).getElementsByTagName("td");
							int tdsLength = tds.getLength();
							boolean isEmptyRow = true;
							for (int j = 0; j < tdsLength; j++) {
								if (tds.item(j).getParentNode() == trs.item(i)) {
									if (tds.item(j).getChildNodes().getLength() != 0) {
										isEmptyRow = false;
										// Setting the counter to the length ends the loop at the
										// first non-empty direct cell, the same as a break.
										j = tdsLength; //force break
									}
								}
							}
							// A row is empty only when none of its direct cells has child nodes;
							// its first direct cell is taken, so a wholly free row wins. A row
							// with no direct cells counts as empty but yields nothing, so the
							// search goes on.
							if (isEmptyRow) {
								for (int j = 0; j < tdsLength; j++) {
									if (tds.item(j).getParentNode() == trs.item(i)) {
										cell = (Element) tds.item(j);
										j = tdsLength; //force break
										i = trsLength; //force break
									}
								}
							}
						}
					}
					// With no wholly empty row, the first empty direct cell of any row is taken,
					// in document order.
					if (cell == null) {
						trs = containingTable.getElementsByTagName("tr");
						trsLength = trs.getLength();
						for (int i = 0; i < trsLength; i++) {
							if (trs.item(i).getParentNode() == containingTable) {
								NodeList tds =
									((Element) trs.item(i)).getElementsByTagName("td");
								int tdsLength = tds.getLength();
								for (int j = 0; j < tdsLength; j++) {
									if (tds.item(j).getParentNode() == trs.item(i)) {
										if (tds.item(j).getChildNodes().getLength() == 0) {
											cell = (Element) tds.item(j);
											j = tdsLength; //force break
											i = trsLength; //force break
										}
									}
								}
							}
						}
					}
				} else {
					// When no table has the containing element's name, the group goes into the
					// first body element.
					cell =
						(Element) hmcmlDocument.getElementsByTagName("body").item(0);
				}
			}

			// STYLE picks the container: SELECTABLE gives a WNotebook, SERIAL a CardLayout, and
			// any other value a table.
			if (getAttribute("STYLE").equals("SELECTABLE")) {
				Element wNotebook = hmcmlDocument.createElementNS("wcl", "WNotebook");
				String shown = getAttribute("SHOWN");
				if (shown == null || shown.equals("")) {
					shown = "TRUE";
				}
				String enabled = getAttribute("ENABLED");
				if (enabled == null || enabled.equals("")) {
					enabled = "TRUE";
				}
				String tabPlacement = getAttribute("TAB-PLACEMENT");
				if (tabPlacement == null || tabPlacement.equals("")) {
					tabPlacement = "TOP";
				}
				// Only the exact string TRUE maps to true, so ENABLED="yes" or "true" gives
				// isEnabled="false".
				wNotebook.setAttribute("isEnabled", (enabled.equals("TRUE")) ? "true"
																			: "false");
				wNotebook.setAttribute("isVisible", (shown.equals("TRUE")) ? "true"
																			: "false");
				wNotebook.setAttributeNS("hmc", "tabDirection", tabPlacement);
				addHmcId(wNotebook, getAttribute("NAME"));
				setHmcmlElement(wNotebook);
				cell.appendChild(wNotebook);
			} else if (getAttribute("STYLE").equals("SERIAL")) {
				Element cardLayout =
					hmcmlDocument.createElementNS("hmc", "CardLayout");
				addHmcId(cardLayout, getAttribute("NAME"));
				setHmcmlElement(cardLayout);
				cell.appendChild(cardLayout);
			} else {
				Element table = hmcmlDocument.createElement("table");
				table.setAttribute("name", getAttribute("NAME"));
				table.setAttribute("cellspacing", "1");
				table.setAttribute("cellpadding", "2");

				// Only a CAPTION that is a direct child of this group counts; captions of nested
				// elements are ignored.
				boolean hasBox = false;
				NodeList nl = getElement().getElementsByTagName("CAPTION");
				int nlLength = nl.getLength();
				for (int i = 0; i < nlLength; i++) {
					if (nl.item(i).getParentNode() == getElement()) {
						hasBox = true;
						i = nlLength; //force break
					}
				}

				Element hmcTitledArea = null;
				// With a caption, the hmc id goes on the titledArea and the table becomes its
				// child; without one, the table carries the id. The table keeps its name attribute
				// either way.
				if (hasBox) {
					hmcTitledArea =
						hmcmlDocument.createElementNS("hmc", "titledArea");
					hmcTitledArea.setAttribute("width", "100%");
					addHmcId(hmcTitledArea, getAttribute("NAME"));
					cell.appendChild(hmcTitledArea);
					cell = hmcTitledArea;
				} else {
					addHmcId(table, getAttribute("NAME"));
				}

				table.setAttribute("frame", "void");
				table.setAttribute("rules", "none");
				cell.appendChild(table);

				int rows;
				int columns;
				// If either value is missing or not an integer, both become 4, even when one
				// parsed; ROWS="3" with COLUMNS="x" gives a 4 by 4 table.
				try {
					rows = Integer.parseInt(getAttribute("ROWS"));
					columns = Integer.parseInt(getAttribute("COLUMNS"));
				} catch (Exception e) {
					rows = 4;
					columns = 4;
				}
				TagUtils.buildTableStructure(hmcmlDocument, table, rows, columns);
				// The table, not the titledArea, is recorded as this tag's HMCML element.
				setHmcmlElement(table);
			}
		}
	}

	/**
	 * Javadoc comment for <code>addChoiceTag</code>. Adds a check box or radio
	 * button HMCML tag as appropriate.
	 */
	void addChoiceTag() {
		String name = getAttribute("NAME");
		String bindingProperty = getBindingProperty();
		if (bindingProperty == null) {
			bindingProperty = "";
		}
		String enabled = getAttribute("ENABLED");
		if (enabled == null || enabled.equals("")) {
			enabled = "TRUE";
		}
		String tabOrder = getAttribute("TABORDER");
		if (tabOrder == null) {
			tabOrder = "";
		}
		String selected = getAttribute("SELECTED");
		if (selected == null || selected.equals("")) {
			selected = "FALSE";
		}
		String notifyComplete = getAttribute("NOTIFY-COMPLETE");
		if (notifyComplete == null || notifyComplete.equals("")) {
			notifyComplete = "FALSE";
		}
		if (getElement().getElementsByTagName("WHEN-SELECTED").getLength() > 0) {
			notifyComplete = "TRUE";
		}
		String shown = getAttribute("SHOWN");
		if (shown == null || shown.equals("")) {
			shown = "TRUE";
		}

		Element auimlChoice;
		Element hmcmlcvt;
		String keyExtension = ".TEXT";

		NodeList nl = getElement().getChildNodes();
		int nlLength = nl.getLength();
		for (int i = 0; i < nlLength; i++) {
			if (nl.item(i) instanceof Element) {
				if (((Element) nl.item(i)).getTagName().equals("VALUE")) {
					keyExtension = ".VALUE";
				}
			}
		}

		// The mount point is used only when it is a table named like the containing element;
		// otherwise the table is found by that name in the document.
		Element containingTable =
			(getHmcmlMountPoint() != null) ? getHmcmlMountPoint() : null;
		if (containingTable != null) {
			if (!(containingTable.getTagName().equals("table")
					&& containingTable
						.getAttribute("name")
						.equals(getContainingElementName()))) {
				containingTable = null;
			}
		}

		if (containingTable == null) {
			containingTable =
				TagUtils.findTable(getContainingElementName(), hmcmlDocument);
		}
		Element cell =
			TagUtils.findCell(getRelatedAttribute("CELL"), containingTable);
		if (cell == null) {
			cell = findPosition();
		}

		//set anchor
		String captionAnchor = getRelatedAttribute("ANCHOR");
		if (captionAnchor == null || captionAnchor.equals("")) {
			captionAnchor = "WEST";
		}
		getElement().setAttribute("ANCHOR", captionAnchor);
		// The parent AUIML element is the choice; SELECTION-POLICY MULTIPLE gives a CheckBox, and
		// any other value or none gives a RadioButton.
		auimlChoice = (Element) getElement().getParentNode();

		if (auimlChoice.getAttribute("SELECTION-POLICY") != null
			&& auimlChoice.getAttribute("SELECTION-POLICY").equals("MULTIPLE")) {
			hmcmlcvt = hmcmlDocument.createElementNS("acvt", "CheckBox");
		} else {
			hmcmlcvt = hmcmlDocument.createElementNS("acvt", "RadioButton");
		}
		addHmcId(hmcmlcvt, name);

		hmcmlcvt.setAttribute("choiceName", name);
		// The group name is the text after the first '#'; with no '#', indexOf returns -1 and the
		// whole string is kept. For example, "pkg.Bean#Mode" gives "Mode".
		String choiceBinding = auimlChoice.getAttribute("BINDING");
		if (choiceBinding != null) {
			choiceBinding =
				choiceBinding.substring(choiceBinding.indexOf("#") + 1);
			Introspector.decapitalize(choiceBinding);
			hmcmlcvt.setAttribute("group", choiceBinding);
		}

		hmcmlcvt.setAttribute("isEnabled", (enabled.equals("TRUE")) ? "true"
																	: "false");
		hmcmlcvt.setAttribute("isVisible", (shown.equals("TRUE")) ? "true"
																	: "false");
		if (selected.equals("TRUE")) {
			hmcmlcvt.setAttribute("isChecked", "true");
		}

		String notifySelect = auimlChoice.getAttribute("NOTIFY-SELECTION");
		if (notifySelect == null || notifySelect.equals("")) {
			notifySelect = "FALSE";
		}
		// Any WHEN-SELECTED descendant of the choice forces immediate notification, whatever
		// NOTIFY-SELECTION says.
		if (auimlChoice.getElementsByTagName("WHEN-SELECTED").getLength() > 0) {
			notifySelect = "TRUE";
		}
		hmcmlcvt.setAttribute("notifySelect", (notifySelect.equals("TRUE")
			? "immediate"
			: "delayed"));

		// tabIndex is written only when TABORDER is present and non-empty.
		if (!tabOrder.equals("")) {
			hmcmlcvt.setAttribute("tabIndex", tabOrder);
		}

		cell.appendChild(hmcmlcvt);
		setHmcmlElement(hmcmlcvt);
		addHelpToHmcmlElement();

		// With a binding property, the text is an expression on the databean: "pkg.Bean#Label"
		// gives ${databean.label}. A null BINDING makes substring throw, and the element NAME is
		// used instead.
		if (!bindingProperty.equals("")) {
			String binding = getAttribute("BINDING");
			try {
				binding =
					binding.substring(binding.indexOf("#") + 1);
			} catch (Exception e) {
				binding = name;
			}
			hmcmlcvt.setAttribute("text", "${databean."
				+ Introspector.decapitalize(binding)
				+ "}");
		} else if (getElement().getElementsByTagName("VALUE").getLength() > 0) {
			// Otherwise the text comes from the first VALUE descendant. NL:SRC is tried as a
			// literal attribute name first, then as local name SRC in namespace NL.
			Element valueElement =
				(Element) getElement().getElementsByTagName("VALUE").item(0);

			String value = valueElement.getAttribute("NL:SRC");
			if (value == null || value.equals("")) {
				value = valueElement.getAttributeNS("NL", "SRC");
			}
			if (!(value == null || value.equals(""))) {
				value = value.substring("resource://".length());
				hmcmlcvt.setAttribute("text", fetchResourceValue(value));
			}
		}
	}
}
