/*
 * Reads an XML rulebase file into a HardwareEvent0DRuleBase. parseXML(String) wraps the name in a
 * File. parseXML(File) then builds a parser instance, runs the inherited parse on the file stream,
 * takes the resulting DOM Document and requires exactly one Hde-rulebase element in it. That
 * element goes to parseRulebase, which turns each Hde-rule child into a HardwareEvent0DRule
 * through parseRule and adds it to the rulebase. I/O, SAX and class-loading failures reach the
 * caller as MalformedXMLException.
 */
package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class HardwareEvent0DXMLParser extends CommonXMLParser implements ErrorHandler
{

	/**
	 * The T mask marks entry into the public parse methods, and the D mask marks the step-by-step
	 * detail traced inside them.
	 */
	private static final String TRACE_MASKT = "XPALXMLT";
	private static final String TRACE_MASKF = "XPALXMLF";
	private static final String TRACE_MASKD = "XPALXMLD";


	/**
	 * The rulebase name is matched exactly by getElementsByTagName, the rule name ignoring case in
	 * parseRulebase, and the field names below exactly in parseRule.
	 */
	private static final String TAG_HER_RULEBASE = "Hde-rulebase";
	private static final String TAG_HER_RULE = "Hde-rule";
	private static final String TAG_EXTENSION = "EXTENSION";
	private static final String TAG_EXTENSION_DATA = "EXTENSION_DATA";
	private static final String TAG_PRIORITY = "PRIORITY";
	private static final String TAG_SERVICE = "SERVICE";
	private static final String TAG_TRANSMIT = "TRANSMIT";
	private static final String TAG_REFCODE = "REFCODE";
	private static final String TAG_MESSAGES = "MESSAGES";
	private static final String TAG_TXTFLDS = "TXTFLDS";
	private static final String TAG_TYPEID = "TYPEID";
	private static final String TAG_RETURN_CODE = "RETURN_CODE";


	private static final String TAG_TRUE = "TRUE";

	public static final String RULEBASE_ISC = "rulebase_isc.xml";
	public static final String RULEBASE_ESCON = "/home/hmcuser/javahmc/linuxhmc/data/pa/test.xml";

	/**
	Ctor - typical instantiation.
 	*/
	public HardwareEvent0DXMLParser() throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// Only traces here; any parser setup comes from the CommonXMLParser constructor, which
		// Java runs implicitly before this body.
		Trace.trace(TRACE_MASKD,"HardwareEvent0DXMLParser.ctor");
	}


	/**
	Given a XML file name, parse and return a HardwareEvent0DRuleBase.
	@param fileName	String pathname of XML file to be opened and parsed.
	@return	HardwareEvent0DRuleBase object representing the rulebase.
	@see HardwareEvent0DRuleBase
	*/
	public static HardwareEvent0DRuleBase parseXML(String fileName) throws MalformedXMLException {

		Trace.trace(TRACE_MASKT,"HardwareEvent0DXMLParser.parseXML("+fileName+")");

		// Delegates to the File overload, so both entry points share the same checks and the same
		// exception mapping.
		return parseXML(new File(fileName));

	}

	/**
		Given a XML file, parse and return a HardwareEvent0DRuleBase.
		@param file	File to be opened and parsed.
		@return	HardwareEvent0DRuleBase object representing the rulebase.
		@see HardwareEvent0DRuleBase
		 */
	public static HardwareEvent0DRuleBase parseXML(File file) throws MalformedXMLException {


		Trace.trace(TRACE_MASKT,"HardwareEventXMLParser.parseXML("+file+")");

		HardwareEvent0DXMLParser parser = null;		
		try {
			// A new parser is made for every call, so parseXML keeps nothing between calls and the
			// instance is dropped once its Document has been read.
			parser = new HardwareEvent0DXMLParser();
			if ( parser != null )
				Trace.trace(TRACE_MASKD,"acquired parser next open file "+file);
			else
				Trace.trace(TRACE_MASKD,"could not acquired parser");

			// The open stream is wrapped in a SAX InputSource; parse consumes it at the next step
			// and the built tree is then read back through the inherited getDocument.
			InputSource xmlSource = new InputSource(new FileInputStream(file));
			if ( xmlSource != null )
				Trace.trace(TRACE_MASKD,"have a file");
			else
				Trace.trace(TRACE_MASKD,"could not acquired file");
			parser.parse(xmlSource);
			Trace.trace(TRACE_MASKD,"parser.parse file");
			Document doc = parser.getDocument();
			if ( doc != null )
				Trace.trace(TRACE_MASKD,"got the Document");
			else
				Trace.trace(TRACE_MASKD,"no Document");
			// Search the XML Document for *rulebases*. 
			NodeList root = doc.getElementsByTagName(TAG_HER_RULEBASE);
			Trace.trace(TRACE_MASKD,"nodelist length"+root.getLength());
			// getElementsByTagName searches the whole tree with a case-sensitive name, so a nested
			// Hde-rulebase also counts; zero matches and two or more both throw, and only a count
			// of exactly one reaches parseRulebase.
			HardwareEvent0DRuleBase rb = null;
			// Parse *only* if there is a single top level rulebase
			if (root.getLength() != 1) {
				Trace.trace(TRACE_MASKD,"too many Nodes");

				throw new MalformedXMLException("A single <Hde-rulebase> is expected."); } 
			else {
				rb = parseRulebase(root.item(0));//process the node
				}
			return rb;
		} catch (IOException e) {
			// Each failure is rethrown as a MalformedXMLException built from a short message
			// string only.
			throw new MalformedXMLException("IOException reading file"); }
		catch (ClassNotFoundException e) {
			throw new MalformedXMLException("ClassNotFoundException!"); }
		catch (org.xml.sax.SAXParseException e) {
			// SAXParseException is a subclass of SAXException, so it has to be caught before it;
			// this branch appends the text returned by the inherited where(e).
			throw new MalformedXMLException("SaxParseException! "+where(e)); }
		catch (org.xml.sax.SAXException e) {
			throw new MalformedXMLException("SaxException! "+e); }

	}
    	
	/**
	 * Parse out the top-level rulebase element from a document.
	 * rulebase = <Hde-rulebase>
	 			  (rule)*
	              </Hde-rulebase>
	 */
	private static HardwareEvent0DRuleBase parseRulebase(Node node) 
		throws ClassNotFoundException, MalformedXMLException {

		// The rulebase is created before any child is examined, so a rulebase element with no rule
		// children yields an empty rulebase rather than null.
		HardwareEvent0DRuleBase rb = new HardwareEvent0DRuleBase();
		NodeList children = node.getChildNodes();
		Node child = null;
		Trace.trace(TRACE_MASKD,"Children nodelist length = "+children.getLength());
		for (int i=0; i < children.getLength(); i++)
		{
			// Whitespace text, comments and other non-element nodes between rules are skipped.
			// Every element child must be a rule, matched ignoring case so hde-rule or HDE-RULE
			// are accepted, and any other element aborts the whole parse with
			// MalformedXMLException.
			child = children.item(i);
			Trace.trace(TRACE_MASKD,"child element node = "+child.getNodeType()+" child value ="+child.getNodeValue()+" child name ="+child.getNodeName());
			// Ignore non-element children
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Add the rule if recognized
			if (child.getNodeName().toLowerCase().equals(TAG_HER_RULE.toLowerCase())) 
			{
				// parseRule runs, and its result is added, in the order the rules appear in the
				// file; an exception from parseRule stops the loop and propagates.
				rb.addRule(parseRule(child));
				Trace.trace(TRACE_MASKD,"Added rule");
			} 
			else 
			{
				Trace.trace(TRACE_MASKD,"Error parsing HardwareEventRuleBase");
				//fail: unknown tag
				throw new MalformedXMLException("Unknown tag ??? "+child.getNodeName().toLowerCase());
				
			}
		}
		return rb;
	}

	/**
	 * Parse a rule from the provided node.
	 * rule = <Hde-rule>
	 			PRIORITY + SERVICE + ( TRANSMIT +	MESSAGES +	TYPEID +	EXTENSION_DATA + REFCODE +	EXTENSION)*
	 		  </Hde-rule>
		*/
	private static HardwareEvent0DRule parseRule(Node node) 
		throws ClassNotFoundException, MalformedXMLException {
		
			// Fields are filled from whichever known child elements are present, in document
			// order; a missing tag leaves its setter uncalled, and a repeated tag calls the same
			// setter again with the later text.
			HardwareEvent0DRule rule = new HardwareEvent0DRule();
			NodeList children = node.getChildNodes();
			Node child = null;
			for (int i=0; i < children.getLength(); i++)
			{
				child = children.item(i);
				if (child.getNodeType() != Node.ELEMENT_NODE)
					continue;			
			
				// Field tags are compared case-sensitively, unlike the rule tag, so a lower-case
				// priority falls through to the ignored branch. Each value is the inherited
				// gatherTextContents of the element, which the trace call fetches a second time.
				if (child.getNodeName().equals(TAG_PRIORITY)) {
					
					rule.setPriority(gatherTextContents(child));
					{Trace.trace(TRACE_MASKD,"set This rule priority with "+gatherTextContents(child));}
				} else if (child.getNodeName().equals(TAG_SERVICE)) {
					rule.setService(gatherTextContents(child));
					{Trace.trace(TRACE_MASKD,"set This rule service with "+gatherTextContents(child));}
				} else if (child.getNodeName().equals(TAG_TRANSMIT)) {
					rule.setTransmit(gatherTextContents(child));
					{Trace.trace(TRACE_MASKD,"set This rule transmit with "+gatherTextContents(child));}
				} else if (child.getNodeName().equals(TAG_MESSAGES)) {
					{Trace.trace(TRACE_MASKD,"set messages with "+gatherTextContents(child));}
					rule.setMessages(gatherTextContents(child));
				} else if (child.getNodeName().equals(TAG_TYPEID)) {
					{Trace.trace(TRACE_MASKD,"set TYPEID with "+gatherTextContents(child));}
					rule.setTypeID(gatherTextContents(child));
				} else if (child.getNodeName().equals(TAG_EXTENSION_DATA)) {
					{Trace.trace(TRACE_MASKD,"set EXTENSION_DATA with "+gatherTextContents(child));}
					rule.setExtensionData(gatherTextContents(child));
				} else if (child.getNodeName().equals(TAG_REFCODE)) {
					{Trace.trace(TRACE_MASKD,"set RefCode with "+gatherTextContents(child));}
					rule.setRefCode(gatherTextContents(child));
				} else if (child.getNodeName().equals(TAG_EXTENSION)){
					{Trace.trace(TRACE_MASKD,"set RefCode with "+gatherTextContents(child));}
					rule.setExtension(gatherTextContents(child));
				}
				else{
					
					// Unrecognised elements inside a rule are only traced and skipped, whereas
					// unknown elements at the rulebase level abort the parse.
					Trace.trace(TRACE_MASKD,"Unknown tage in rule which is to be expected = ");
				}
			} 
			
			Trace.trace(TRACE_MASKD,"about to set rule.key");
			
			// Returned even when no field tag was found, in which case the rule holds whatever its
			// constructor set.
			return rule;
	}
	
	private static ArrayList getArrayListOfMessages(String messageStr)
	{
		Trace.trace(TRACE_MASKD,"-->in getArrayListOfMessages "+messageStr);
		ArrayList returnList = new ArrayList();
		boolean finished = false;
		int  i = 0;
		int comma = 0;
		messageStr = messageStr.trim();
		
		while ( finished != true)
		{
			comma = messageStr.indexOf(",",i);
			if (comma == -1 )
			{
				finished = true;
				Trace.trace(TRACE_MASKD,"messageBeing Added "+messageStr.trim().substring(i+1,messageStr.length()-1));
				returnList.add(messageStr.trim().substring(i+1,messageStr.length()-1));
				
			}
			else
			{
				Trace.trace(TRACE_MASKD,"messageBeing Added "+messageStr.trim().substring(i+1,comma-1));
				returnList.add(messageStr.trim().substring(i+1,comma-1));
				messageStr = messageStr.substring(comma+1).trim();
				Trace.trace(TRACE_MASKD,"messageStr =  "+messageStr);
				
			}
		}
		
		Trace.trace(TRACE_MASKD,"<-- getArrayListOfMessages "+returnList.size());
		return returnList;
		
	}
	
}
