package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates an HMCML TableModel tag from an AUIML RowStructure tag.
 * 
 */
public class RowStructureTag extends AbstractAuimlTag {
/**
	 * Javadoc comment for <code>RowStructureTag</code>. Constructor for a
	 * rowStructure handler.
	 * 
	 * @param auimlElement
	 *            AUIML tag representing a generic HMCML widget type. May or
	 *            not already have a binding.
	 * @param hmcmlDocument
	 *            HMCML document being built up as various tags get generated.
     * @param resource the name of the resource file (used for NL)
     * @param resources Locales supported (used for NL)
	 */
	public RowStructureTag(
		Element auimlElement,
		Document hmcmlDocument, String resource, String[] resources) {
		super(auimlElement, hmcmlDocument, resource, resources);
	}

	/**
	 * Javadoc comment for <code>startHMCMLTag</code>. Adds a TableModel tag
	 * to hmcmlElement.
	 */
	public void startHMCMLTag() {
		// All settings come from the parent AUIML table element.
		Element auimlParent = (Element) getElement().getParentNode();
		String tableName = auimlParent.getAttribute("NAME");
		String tableBinding = auimlParent.getAttribute("BINDING");
		if (tableBinding != null && !tableBinding.equals("")) {
			// The text after '#' in BINDING becomes the binding id, e.g. "pkg.Bean#Items" gives
			// "Items" and the model id "Items_model"; with no binding, the table NAME is used.
			tableBinding = tableBinding.substring(tableBinding.indexOf("#") + 1);
		} else {
			tableBinding = tableName;
		}
		String notifySelection = auimlParent.getAttribute("NOTIFY-SELECTION");
		if (notifySelection == null || notifySelection.equals("")) {
			notifySelection = "FALSE";
		}
		String largeDataset = auimlParent.getAttribute("LARGE-DATASET");
		if (largeDataset == null) {
			largeDataset = "";
		}
		// read-only is the reverse of the parent's ENABLED value, and is FALSE when that value is
		// absent, as a table is enabled by default.
		String enabled = auimlParent.getAttribute("ENABLED");
		if (enabled == null || enabled.equals("")) {
			enabled = "TRUE";
		}
		String readOnly = enabled.equals("FALSE") ? "TRUE" : "FALSE";

		Element tableModel = hmcmlDocument.createElementNS("acvt", "TableModel");
		Element structure = hmcmlDocument.createElementNS("acvt", "Structure");

		addHmcId(tableModel, tableBinding + "_model");
		tableModel.setAttributeNS("hmc", "model_id", tableName);
		tableModel.setAttributeNS("hmc", "binding_id", tableBinding);
		tableModel.setAttribute("read-only", readOnly);
		tableModel.setAttributeNS(
			"hmc",
			"notifySelect",
			(notifySelection.equals("TRUE")) ? "immediate" : "delayed");
		// Only the exact value "TRUE" adds largeDataset.
		if (largeDataset.equals("TRUE")) {
			tableModel.setAttribute("largeDataset", "true");
		}

		tableModel.appendChild(structure);

		getHmcmlMountPoint().appendChild(tableModel);
		// The Structure, not the TableModel, is recorded as this tag's element.
		setHmcmlElement(structure);
	}
}
