package com.ibm.hwmca.fw.util.xml;

import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * base class for objects whose data is parsed from XML.
 *
 **/
public class XMLObjectData {
	private static final String TRACE_MASKT = "XUTLXODT";
	private static final String TRACE_MASKF = "XUTLXODF";
	private static final String TRACE_MASKD = "XUTLXODD";

	/**
	 * the name attribute for the object
	 */
	protected static final String ATTRIB_NAME =	"name";

	/**
	 * the name of this object
	 */
	private String name = null;

	/**
	 * Set the name of this object
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Return the name of this object
	 * @return this object's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return a string representation of the object.
	 * @return a string representation of the object.
	 */
	public String toString() {
		return getClass().getName() +
			" [" + ATTRIB_NAME + "=" + getName() + "]";
	}

	/**
	 * Parse the XML data for the object
	 * @param node the XML data
	 * @throws MalformedXMLException if error parsing XML
	 */
	public void parseXML(Node node)
	throws MalformedXMLException {
		// All attributes are handled before any child element. The first attribute or element that
		// is rejected stops the parse, leaving any fields already set in place.
		Trace.trace(TRACE_MASKD, "parseXML: node=" +
			node.getNodeName());
		// Parse the data
		if (node.hasAttributes()) {
			// Get the attributes
			NamedNodeMap attribMap = node.getAttributes();
			for (int i=0; i < attribMap.getLength(); ++i) {
				Node child = attribMap.item(i);
				Trace.trace(TRACE_MASKD, "child attr=" +
					child.getNodeName());
				parseAttribute(child);
			}
		}
		if (node.hasChildNodes()) {
			NodeList children =	node.getChildNodes();
			for (int i=0; i < children.getLength(); ++i) {
				Node child = children.item(i);
				// Only element children are passed on; text, comment and whitespace nodes between
				// elements are skipped.
				if (child.getNodeType() ==
						Node.ELEMENT_NODE) {
					Trace.trace(TRACE_MASKD,"child node=" +
						child.getNodeName());
					parseSubElement(child);
				}
			}
		}
	}

	/**
	 * Parse an attribute for the object.
	 * @param node the node in the XML doc for the attribute
	 * @throws MalformedXMLException if error parsing the
	 * XML data for the attribute.
	 */
	protected void parseAttribute(Node node)
	throws MalformedXMLException {
		// Matching is case-insensitive, so NAME and Name both set the name. Any other attribute
		// throws, so subclasses must handle their own attributes before deferring here.
		String attrName = node.getNodeName().toLowerCase();
		// Check each attribute
		if (attrName.equals(ATTRIB_NAME)) {
			Trace.trace(TRACE_MASKD, "attr name=" +
				node.getNodeValue());
			setName(node.getNodeValue());
		} else {
			// Got something we don't need
			throw new MalformedXMLException("parseAttribute: " +
				"Unhandled attribute '" + attrName + "'");
		}
	}

	/**
	 * Parse an element for the object.
	 * @param node the node in the XML doc for the element
	 * @throws MalformedXMLException if error parsing the
	 * XML data for the element.
	 */
	protected void parseSubElement(Node node)
	throws MalformedXMLException {
		// Every child element is rejected unless a subclass overrides this method.
		throw new MalformedXMLException(
			"parseSubElement: " + "Unhandled element <" +
			node.getNodeName().toLowerCase()+ ">");
	}

}
