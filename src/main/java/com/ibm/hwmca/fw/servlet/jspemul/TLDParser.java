/*
 * Parses a tag library descriptor XML stream with DOM and returns a TagLibInfoImpl filled from it.
 * The static parseTLD makes a one-use instance, because handler and tagLibInfo hold per-parse
 * state. That instance builds a non-validating document from a shared factory, checks that the
 * root is taglib, then walks child elements. processTaglibNode sets library fields and collects
 * tags from createTag, which in turn collects attributes from createAttribute. Unknown elements
 * raise JspException. XML and parser configuration errors are only printed, and the partly filled
 * result is still returned.
 */
package com.ibm.hwmca.fw.servlet.jspemul;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TagLibraryValidator;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A DOM-based TLD parser.  Used for TLD introspection.
 *
 */

public class TLDParser {
	
	/**
	 * Shared by every parser; created lazily, under the class lock, by getDocumentBuilderFactory.
	 */
	static DocumentBuilderFactory factory;
	InputStream tldStream;
	TLDHandler handler;
	/**
	 * Created fresh on each parse and passed into every TagInfoEmul, so each tag refers back to
	 * the library it came from.
	 */
	TagLibInfoImpl tagLibInfo;
	
	/**
	 * Parses the TLD from the given stream, returning
	 * a TagLibraryInfo descriptor representing its contents.
	 * @param tldStream The stream holding the TLD.
	 * @return A TagLibraryInfo if the TLD was successfully parsed.
	 */
	
	public static TagLibraryInfo parseTLD(InputStream tldStream)
		throws JspException, IOException{
			
		TLDParser parser = new TLDParser(tldStream);
		return parser.parseTLD();  
	}
	
	private TLDParser(InputStream tldStream){
		this.tldStream = tldStream;		 
	}

	
	/**
	 * Synchronized so that only one thread creates and configures the factory. Coalescing merges
	 * CDATA into neighbouring text, and ignoring comments drops comment nodes; together these let
	 * getBodyChars read an element's value from a single first child.
	 */
	private static synchronized DocumentBuilderFactory getDocumentBuilderFactory(){
		if (factory == null){
			factory = DocumentBuilderFactory.newInstance();			
			factory.setValidating(false);
			factory.setCoalescing(true);
			factory.setIgnoringComments(true);
		}		
		return factory;		
	}
	
	protected TagLibraryInfo parseTLD() throws JspException, IOException{
		
		DocumentBuilderFactory factory = getDocumentBuilderFactory();
		handler = new TLDHandler();
		tagLibInfo = new TagLibInfoImpl();
		
		try {			
			DocumentBuilder parser = factory.newDocumentBuilder();
			// The handler both prints parse problems and answers every external entity with empty
			// content, so a DOCTYPE reference never has to be fetched.
			parser.setErrorHandler(handler);
			parser.setEntityResolver(handler);
			Document document = parser.parse(tldStream);
			Element root = document.getDocumentElement();
			// Only the root's name is checked here; its children are checked one by one as
			// processTaglibNode walks them.
			if (!root.getNodeName().equals("taglib")){
				throw new SAXException(
					"Root element must be \"taglib\".  Found " +
					"\"" + root.getNodeName() + "\" instead.");
			}

			processTaglibNode(root);
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}

		// Also reached after a caught exception, in which case the caller gets only the fields
		// that were set before the failure.
		return tagLibInfo;
	}
	
	/**
	 * An empty element, or one whose first child is an element, throws JspException. For example,
	 * "<uri> /x </uri>" yields "/x".
	 */
	private String getBodyChars(Node parent)
		throws JspException{
			
		Node child = parent.getFirstChild();
		if (child != null && child.getNodeType() == Node.TEXT_NODE){
			return child.getNodeValue().trim();
		}
		throw new JspException(
			"TLD Format Error: Expected child node of element " +
			"\"" + parent.getNodeName() + "\" to be text.");
	}

	private boolean getBodyCharsAsBoolean(Node parent)
		throws JspException{
			
		String value = getBodyChars(parent);
		// The match is exact and lowercase after trimming, so "True" or "1" throws.
		if (value.equals("true") || value.equals("yes")){
			return true;
		}
		else if (value.equals("false") || value.equals("no")){
			return false;	
		}
		throw new JspException(
			"TLD Format Error: Child node of element " +
			"\"" + parent.getNodeName() + "\" " + 
			"must be true|false|yes|no.");
	}
	
	/* Parses contents of <taglib> root element */
	private void processTaglibNode(Element parent) throws JspException{
		List parsedTags = new ArrayList();
				
		// Whitespace text between elements is skipped by the ELEMENT_NODE check below.
		Node current = parent.getFirstChild();
		
		while (current != null){
			if (current.getNodeType() == Node.ELEMENT_NODE){
				// Interning is what makes the == comparisons against string literals below valid,
				// since literals are interned too.
				String name = current.getNodeName().intern();

				// Both the run-together and the hyphenated spelling of each element name are
				// accepted, here and in the helpers.
				if (name == "tlibversion" || name == "tlib-version"){
					tagLibInfo.setTagLibraryVersion(getBodyChars(current));							
				}
				else if (name == "jspversion" || name == "jsp-version"){
					tagLibInfo.setRequiredVersion(getBodyChars(current));							
				}
				else if (name == "shortname" || name == "short-name"){
					tagLibInfo.setShortName(getBodyChars(current));							
				}
				else if (name == "uri"){
					tagLibInfo.setURI(getBodyChars(current));		
				}		
				else if (name == "info" || name == "description"){
					tagLibInfo.setInfoString(getBodyChars(current));		
				}					
				else if (name == "validator"){
					tagLibInfo.setTagLibraryValidator(createValidator(current));		
				}				
				else if (name == "tag"){
					parsedTags.add(createTag(current));
				}	
				else if (name == "display-name" || name == "small-icon" || 
					name == "large-icon" || name == "listener"){
					// do nothing... these elements are not processed
				}
				else{
					// Any element not listed, such as <foo>, aborts the whole parse.
					throw new JspException(
						"TLD Format Error: Unrecognized child element of " +
						"\"" + parent.getNodeName() + "\": " + name);
				}
			
				// The array is rebuilt after every element, so tagLibInfo always holds all tags
				// parsed so far. If the root has no child elements, setTags is never called.
				TagInfoEmul[] tags = new TagInfoEmul[parsedTags.size()];
				parsedTags.toArray(tags);	
				tagLibInfo.setTags(tags);		
			}
			
			current = current.getNextSibling();
		}
	}
	
	private TagLibraryValidator createValidator(Node parent){
		return null;
	}
	
	private TagInfoEmul createTag(Node parent) throws JspException{
		String tagname = null;
		String tagclass = null;
		String teiclass = null;
		// "JSP" is the default when the tag has no body-content element.
		String bodycontent = "JSP";
		String info = null;
		String displayName = null;
		String smallIcon = null;
		String largeIcon = null;
		List attributes = new ArrayList();

		Node current = parent.getFirstChild();
		
		while (current != null){
			if (current.getNodeType() == Node.ELEMENT_NODE){
				String name = current.getNodeName().intern();
				// If an element repeats, the later value overwrites the earlier one.
				if (name == "name"){
					tagname = getBodyChars(current);		
				}
				else if (name == "tagclass" || name == "tag-class"){
					tagclass = getBodyChars(current);		
				}	
				else if (name == "teiclass" || name == "tei-class"){
					teiclass = getBodyChars(current);		
				}	
				else if (name == "bodycontent" || name == "body-content"){
					bodycontent = getBodyChars(current);		
				}	
				else if (name == "display-name"){
					displayName = getBodyChars(current);		
				}	
				else if (name == "small-icon"){
					smallIcon = getBodyChars(current);		
				}	
				else if (name == "large-icon"){
					largeIcon = getBodyChars(current);		
				}					
				else if (name == "info" || name == "description"){
					info = getBodyChars(current);		
				}
				else if (name == "variable"){
					// variables are ignored
				}	
				else if (name == "attribute"){
					attributes.add(createAttribute(current));
				}	
				else if (name == "example"){
					// examples are ignored
				}	
				else{
					throw new JspException(
						"TLD Format Error: Unrecognized child element of " +
						"\"" + parent.getNodeName() + "\": " + name);
				}
			}
			current = current.getNextSibling();
		}
		
		TagAttributeInfo[] attrs = new TagAttributeInfo[attributes.size()];
		attributes.toArray(attrs);
		
		TagExtraInfo tagExtraInfo = null;
		// An empty teiclass is treated like a missing one, leaving tagExtraInfo null.
		if (teiclass != null && teiclass.length() > 0){
			try{
				// The class must be visible to this class's own loader and have a no-argument
				// constructor. Any failure, including a failed cast to TagExtraInfo, is wrapped in
				// a JspException.
				Class teiClassObj = getClass().getClassLoader().loadClass(teiclass);
				tagExtraInfo = (TagExtraInfo)teiClassObj.newInstance();
			}
			catch (Exception e){
				throw new JspException(
					"TLD Error: teiclass \"" + teiclass + "\" failed to load: " + e, 
					e);
			}	
		}
		
		TagInfoEmul tagInfo = new TagInfoEmul(
									tagname,
									tagclass,
									bodycontent,
									info,
									tagLibInfo,
									tagExtraInfo,
									attrs);
		return tagInfo;
	}
	
	private TagAttributeInfo createAttribute(Node parent) throws JspException{

		String attributeName = null;
		// Both flags default to false when their elements are absent.
		boolean required = false;
		boolean rtexprvalue = false;
		String type = null;
		
		Node current = parent.getFirstChild();
		
		while (current != null){
			if (current.getNodeType() == Node.ELEMENT_NODE){
				String name = current.getNodeName().intern();
				if (name == "name"){
					attributeName = getBodyChars(current);		
				}
				else if (name == "required"){
					required = getBodyCharsAsBoolean(current);		
				}
				else if (name == "rtexprvalue"){
					rtexprvalue = getBodyCharsAsBoolean(current);		
				}		
				else if (name == "type"){
					type = getBodyChars(current);		
				}					
				else if (name == "description"){
					// do nothing
				}
				else{
					throw new JspException(
						"TLD Format Error: Unrecognized child element of " +
						"\"" + parent.getNodeName() + "\": " + name);
				}
			}
			current = current.getNextSibling();
		}
		
		// The TagAttributeInfo constructor takes type before rtexprvalue, which is the reverse of
		// the order in which they are read above.
		return new TagAttributeInfo(attributeName, required, type, rtexprvalue);
	}
	
	/**
	 * Warnings, errors and fatal errors are only printed to standard output, never rethrown, so
	 * they do not by themselves abort parseTLD.
	 */
	protected static class TLDHandler implements ErrorHandler, EntityResolver{
				
		/* ErrorHandler */
		public void warning(SAXParseException exception) throws SAXException{
			System.out.println("TLD parse warning" + formatException(exception));
		}				
		public void error(SAXParseException exception) throws SAXException{
			System.out.println("TLD parse error" + formatException(exception));
		}		
		public void fatalError(SAXParseException exception) throws SAXException{
			System.out.println("TLD parse fatal error" + formatException(exception));
		}
		
		/* Helper method to format errors.*/
		private String formatException(SAXParseException exception){

			// get detailed exception description
			StringBuffer buffer = new StringBuffer();
			// Builds text such as " at system id == "a.tld", line==3, column==7: msg". The id
			// parts appear only when they are non-null.
			buffer.append(" at ");
			String publicId = exception.getPublicId();
			if (publicId != null){
				buffer.append("public id == \"");
				buffer.append(publicId);
				buffer.append("\", ");
			}
			String systemId = exception.getSystemId();
			if (systemId != null){
				buffer.append("system id == \"");
				buffer.append(systemId);
				buffer.append("\", ");
			}
			buffer.append("line==");
			buffer.append(exception.getLineNumber());
			buffer.append(", column==");
			buffer.append(exception.getColumnNumber());
			buffer.append(": ");
			buffer.append(exception.getMessage());
			
			return buffer.toString();
		}
		
		/* EntityResolver: resolves every external entity to empty content */
		public InputSource resolveEntity(String publicId, String systemId) 
			throws SAXException, IOException {
			
			// A zero-length stream, so any DTD or other external entity resolves to nothing and is
			// never read from disk or the network.
			InputSource entity = new InputSource(new ByteArrayInputStream(new byte[0]));
			entity.setPublicId(publicId);
			entity.setSystemId(systemId);
			return entity;
		}
	}
}
