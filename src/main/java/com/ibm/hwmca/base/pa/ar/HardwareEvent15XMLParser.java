/*
 * Reads an XML rulebase file into a HardwareEvent15RuleBase. parseXML(String) wraps the name in a
 * File, and parseXML(File) parses the stream into a DOM Document and demands exactly one
 * Hde-rulebase element. parseRulebase builds one HardwareEvent15Rule per Hde-rule child through
 * parseRule. A rule here takes PRIORITY, SERVICE, MESSAGES and REFCODE, and getArrayListOfRefCodes
 * splits the REFCODE text into a list before it reaches the rule. I/O, SAX and class-loading
 * failures surface as MalformedXMLException.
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

public class HardwareEvent15XMLParser extends CommonXMLParser implements ErrorHandler
{

	/**
	 * The T mask traces entry into the public parse methods, and the D mask the detailed steps
	 * inside them.
	 */
	private static final String TRACE_MASKT = "XPALXMLT";
	private static final String TRACE_MASKF = "XPALXMLF";
	private static final String TRACE_MASKD = "XPALXMLD";


	/**
	 * The rulebase tag is matched exactly by getElementsByTagName and the rule tag ignoring case;
	 * the field tags are compared exactly in parseRule.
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
	public HardwareEvent15XMLParser() throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// Only traces; any setup comes from the CommonXMLParser constructor that Java calls
		// implicitly first.
		Trace.trace(TRACE_MASKD,"HardwareEvent15XMLParser.ctor");
	}


	/**
	Given a XML file name, parse and return a HardwareEvent15RuleBase.
	@param fileName	String pathname of XML file to be opened and parsed.
	@return	HardwareEvent15RuleBase object representing the rulebase.
	@see HardwareEvent15RuleBase
	*/
	public static HardwareEvent15RuleBase parseXML(String fileName) throws MalformedXMLException {

		Trace.trace(TRACE_MASKT,"HardwareEvent15XMLParser.parseXML("+fileName+")");

		// Delegates to the File overload so both entry points share the same checks and exception
		// mapping.
		return parseXML(new File(fileName));

	}

	/**
		Given a XML file, parse and return a HardwareEvent15RuleBase.
		@param file	File to be opened and parsed.
		@return	HardwareEvent15RuleBase object representing the rulebase.
		@see HardwareEvent15RuleBase
		 */
	public static HardwareEvent15RuleBase parseXML(File file) throws MalformedXMLException {


		Trace.trace(TRACE_MASKT,"HardwareEventXMLParser.parseXML("+file+")");

		HardwareEvent15XMLParser parser = null;		
		try {
			// A fresh parser per call; nothing is kept between calls.
			parser = new HardwareEvent15XMLParser();
			if ( parser != null )
				Trace.trace(TRACE_MASKD,"acquired parser next open file "+file);
			else
				Trace.trace(TRACE_MASKD,"could not acquired parser");

			// The stream is parsed on the next step and the resulting tree is read back through
			// the inherited getDocument.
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
			// The tag search covers the whole tree case-sensitively; zero matches or more than one
			// both throw, and only exactly one reaches parseRulebase.
			HardwareEvent15RuleBase rb = null;
			// Parse *only* if there is a single top level rulebase
			if (root.getLength() != 1) {
				Trace.trace(TRACE_MASKD,"too many Nodes");

				throw new MalformedXMLException("A single <Hde-rulebase> is expected."); } 
			else {
				rb = parseRulebase(root.item(0));//process the node
				}
			return rb;
		} catch (IOException e) {
			// Each failure becomes a MalformedXMLException built from a message string alone.
			throw new MalformedXMLException("IOException reading file"); }
		catch (ClassNotFoundException e) {
			throw new MalformedXMLException("ClassNotFoundException!"); }
		catch (org.xml.sax.SAXParseException e) {
			// Must precede the SAXException catch because SAXParseException is its subclass; it
			// appends the text from the inherited where(e).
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
	private static HardwareEvent15RuleBase parseRulebase(Node node) 
		throws ClassNotFoundException, MalformedXMLException {

		// Created first, so a rulebase without rule children comes back empty rather than null.
		HardwareEvent15RuleBase rb = new HardwareEvent15RuleBase();
		NodeList children = node.getChildNodes();
		Node child = null;
		Trace.trace(TRACE_MASKD,"Children nodelist length = "+children.getLength());
		for (int i=0; i < children.getLength(); i++)
		{
			// Non-element nodes such as whitespace text are skipped. Element children must be
			// rules, matched ignoring case, and any other element aborts the parse.
			child = children.item(i);
			Trace.trace(TRACE_MASKD,"child element node = "+child.getNodeType()+" child value ="+child.getNodeValue()+" child name ="+child.getNodeName());
			// Ignore non-element children
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Add the rule if recognized
			if (child.getNodeName().toLowerCase().equals(TAG_HER_RULE.toLowerCase())) 
			{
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
	 			PRIORITY + SERVICE + MESSAGES + REFCODE
	 		  </Hde-rule>
		*/
	private static HardwareEvent15Rule parseRule(Node node) 
		throws ClassNotFoundException, MalformedXMLException {
		
			// Only the known tags present are applied, in document order; a repeated tag calls its
			// setter again with the later text.
			HardwareEvent15Rule rule = new HardwareEvent15Rule();
			NodeList children = node.getChildNodes();
			Node child = null;
			for (int i=0; i < children.getLength(); i++)
			{
				child = children.item(i);
				if (child.getNodeType() != Node.ELEMENT_NODE)
					continue;			
			
				// Tags are compared case-sensitively here. TRANSMIT, TYPEID, EXTENSION and
				// EXTENSION_DATA have no branch in this parser and land in the ignored branch.
				if (child.getNodeName().equals(TAG_PRIORITY)) {
					
					rule.setPriority(gatherTextContents(child));
					{Trace.trace(TRACE_MASKD,"set This rule priority with "+gatherTextContents(child));}
				} else if (child.getNodeName().equals(TAG_SERVICE)) {
					rule.setService(gatherTextContents(child));
					{Trace.trace(TRACE_MASKD,"set This rule service with "+gatherTextContents(child));}
				}
				else if (child.getNodeName().equals(TAG_MESSAGES)) {
					{Trace.trace(TRACE_MASKD,"set messages with "+gatherTextContents(child));}
					rule.setMessages(gatherTextContents(child));
				}
				else if (child.getNodeName().equals(TAG_REFCODE)) {
					{Trace.trace(TRACE_MASKD,"set RefCode with "+gatherTextContents(child));}
					// Unlike the other fields, the refcode is stored as the list split from the
					// text; for example, the text "A1","B2" gives the two entries A1 and B2.
					rule.setRefCode(getArrayListOfRefCodes(gatherTextContents(child)));
				} 
				else{
					
					// Unknown elements inside a rule are traced and skipped rather than rejected.
					Trace.trace(TRACE_MASKD,"Unknown tage in rule which is to be expected = ");
				}
			} 
			
			Trace.trace(TRACE_MASKD,"about to set rule.key");
			
			return rule;
	}
	
	/**
	 * Splits comma-separated text into items and strips one enclosing character from each side of
	 * every item. It expects each item to be wrapped in a single delimiter character such as a
	 * quote. An empty or one-character remainder makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private static ArrayList getArrayListOfRefCodes(String refCodeStr)
	{
		Trace.trace(TRACE_MASKD,"-->in getArrayListOfMessages "+refCodeStr);
		ArrayList returnList = new ArrayList();
		boolean finished = false;
		int  i = 0;
		int comma = 0;
		refCodeStr = refCodeStr.trim();
		
		while ( finished != true)
		{
			// i stays 0, so each pass searches the already-shortened string from its start.
			comma = refCodeStr.indexOf(",",i);
			if (comma == -1 )
			{
				finished = true;
				Trace.trace(TRACE_MASKD,"refCode Added "+refCodeStr.trim().substring(i+1,refCodeStr.length()-1));
				// Last item: its first and last characters are dropped, so "B2" becomes B2.
				returnList.add(refCodeStr.trim().substring(i+1,refCodeStr.length()-1));
				
			}
			else
			{
				Trace.trace(TRACE_MASKD,"refCode Being Added "+refCodeStr.trim().substring(i+1,comma-1));
				// Item before a comma: its first character and the character just before the comma
				// are dropped. The rest after the comma is then trimmed, so "A1", "B2" adds A1 and
				// leaves "B2" for the next pass.
				returnList.add(refCodeStr.trim().substring(i+1,comma-1));
				refCodeStr = refCodeStr.substring(comma+1).trim();
				Trace.trace(TRACE_MASKD,"refCodeStr =  "+refCodeStr);
				
			}
		}
		
		Trace.trace(TRACE_MASKD,"<-- getArrayListOfMessages "+returnList.size());
		return returnList;
		
	}
	
}
