package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates a WCL title attribute from an AUIML HINT tag.
 * 
 */
public class HintTag extends AbstractAuimlTag {

	/**
	 * Javadoc comment for <code>HintTag<code>.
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
	public HintTag(Element auimlElement, Document hmcmlDocument, String resource,
			String[] resources) {
		super(auimlElement, hmcmlDocument, resource, resources);
	}

	/**
	 * Javadoc comment for <code>startHMCMLTag</code>. Adds a WCL Attribute
	 * tag to the generated HMCML representing the HINT text.
	 */
	public void startHMCMLTag() {
		Element wclAttribute = hmcmlDocument.createElementNS("wcl", "Attribute");

		// Only the first META-TEXT descendant is used.
		Element metaText =
			(Element) getElement().getElementsByTagName("META-TEXT").item(0);
		String txt = metaText.getAttribute("NL:SRC");
		if (txt == null || txt.equals("")) {
			txt = metaText.getAttributeNS("NL", "SRC");
		}
		// A title attribute is emitted only when the text is non-empty and a mount point exists;
		// otherwise nothing is added.
		if (!(txt == null || txt.equals(""))) {
			txt = txt.substring("resource://".length());
			wclAttribute.setAttribute("name", "title");
			wclAttribute.setAttribute("value", fetchResourceValue(txt));
			if (hmcmlMountPoint != null) {
				hmcmlMountPoint.appendChild(wclAttribute);
			}
		}
	}
}
