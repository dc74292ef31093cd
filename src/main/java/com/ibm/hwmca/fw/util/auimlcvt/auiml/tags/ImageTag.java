package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates an HMCML Image or Column tag from an AUIML Image tag.
 * 
 */
public class ImageTag extends AbstractAuimlTag {
	//trace strings for instrumenting code
	private static final String TRACE_MASKT = "XMHBTC1T";

	private static final String TRACE_MASKF = "XMHBTC1F";

	private static final String TRACE_MASKD = "XMHBTC1D";

/**
	 * Javadoc comment for <code>ImageTag</code>. Constructor for an image tag
	 * handler.
	 * 
	 * @param auimlElement
	 *            AUIML tag representing a generic HMCML widget type. May or
	 *            not already have a binding.
	 * @param hmcmlDocument
	 *            HMCML document being built up as various tags get generated.
	 * @param resource
	 *            the name of the resource file (used for NL)
	 * @param resources
	 *            Locales supported (used for NL)
	 */
	public ImageTag(Element auimlElement, Document hmcmlDocument, String resource,
			String[] resources) {
		super(auimlElement, hmcmlDocument, resource, resources);
	}

	/**
	 * Javadoc comment for <code>startHMCMLTag</code>. Adds an img tag, or a
	 * table column when inside a table, to the output HMCML.
	 */
	public void startHMCMLTag() {
		// Inside a table, the image defines a column instead of producing an img element.
		if (isTableElement()) {
			addTableColumn();
		} else {
			Element cell = findPosition();

			Element img = hmcmlDocument.createElement("img");
			String name = getAttribute("NAME");
			if (!(name == null || name.equals(""))) {
				addHmcId(img, name);
			}
			String size = getAttribute("SIZE");
			if (size == null || size.equals("")) {
			} else {
				// SIZE is "width,height", and a negative part omits that attribute, so "16,-1"
				// sets only the width.
				String dim[] = size.split(",");
				int width = Integer.parseInt(dim[0]);
				int height = Integer.parseInt(dim[1]);
				if (width >= 0) {
					img.setAttribute("width", dim[0]);
				}
				if (height >= 0) {
					img.setAttribute("height", dim[1]);
				}
			}
			String binding = getBindingProperty();

			if (!(binding == null || binding.equals(""))) {
				// A bound image path is resolved from the databean under /res/.
				img.setAttribute("src", "/res/${databean." + binding + "}");
			} else {
				String src = getAttribute("NL:SRC");
				if (src == null || src.trim().equals("")) {
					src = getAttribute("SRC");
					if (src == null) {
						src = "";
					}
				}
				int slashes = src.indexOf("//");
				src = slashes < 0 ? src : src.substring(slashes + 2);
				src = TagUtils.adjustImageSrcPath(fetchResourceValue(src));
				img.setAttribute("src", src);
			}
			cell.appendChild(img);
			setHmcmlElement(img);
		}
	}

	void addTableColumn() {
		Element column;
		// The grandparent is the AUIML table; a bound table produces a Row, and an unbound one
		// produces a Column.
		Element auimlTable =
			(Element) getElement().getParentNode().getParentNode();
		String binding = auimlTable.getAttribute("BINDING");
		if (binding != null && !binding.equals("")) {
			column = hmcmlDocument.createElementNS("acvt", "Row");
		} else {
			column = hmcmlDocument.createElementNS("acvt", "Column");
		}
		// The column type records the AUIML tag name of this element.
		column.setAttribute("type", getElement().getTagName());
		String hmcid = getAttribute("NAME");
		if (!(hmcid == null || hmcid.equals(""))) {
			column.setAttributeNS("hmc", "id", hmcid);
		}

		getHmcmlMountPoint().appendChild(column);
		setHmcmlElement(column);
	}
}
