/*
 * Builds a HardwareEvent040DRuleBase from a rule base XML file. parseXML(String) delegates to
 * parseXML(File), which parses the file with a new parser instance, requires exactly one
 * Hde-rulebase element, and lets parseRulebase and parseRule turn each rule element into a
 * HardwareEvent040DRule. The rule tags differ in how values reach the rule: TYPEID text goes to
 * setReturnCode and numeric EXTENSION_DATA text goes to setTrueValue, while RETURN_CODE is not
 * recognised. I/O, SAX and class-loading failures are rethrown as MalformedXMLException.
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

/**
 * Parses a rule base XML file into a <code>HardwareEvent040DRuleBase</code>.
 */
public class HardwareEvent040DXMLParser
  extends CommonXMLParser
  implements ErrorHandler
{
	/*-----------------------------------------------------------------
	 *                           Constants
	 *-----------------------------------------------------------------*/
	private static final String TRACE_MASKT = "XPALXMLT";
	private static final String TRACE_MASKF = "XPALXMLF";
	/**
	 * Detail mask used for every step trace in this class; TRACE_MASKT marks only the parseXML
	 * entry traces.
	 */
	private static final String TRACE_MASKD = "XPALXMLD";

	/**
	 * Case handling differs between the two: parseXML finds the rulebase by exact name, while
	 * parseRulebase accepts the rule tag in any letter case, e.g. HDE-RULE.
	 */
	private static final String TAG_HER_RULEBASE = "Hde-rulebase";
	private static final String TAG_HER_RULE = "Hde-rule";

  private static final String TAG_EXTENSION = "EXTENSION";
  /**
   * EXTENSION_DATA is a separate tag from EXTENSION; parseRule checks each by exact equals, so one
   * never matches the other.
   */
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

	public static final String RULEBASE_ISC =  "rulebase_isc.xml";
	public static final String RULEBASE_ESCON = "/home/hmcdev/javahmc/linuxhmc/data/pa/test.xml";


	/*-----------------------------------------------------------------
	 *                           Constructors
	 *-----------------------------------------------------------------*/
	public HardwareEvent040DXMLParser()
    throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// Only traces; the declared SAX exceptions are both SAXException subclasses and would be
		// mapped by the SAXException catch in parseXML.
		Trace.trace(TRACE_MASKD,
      "HardwareEvent040DXMLParser.ctor");
	}

	
  /**
   * Parses a rule base XML file and returns a <code>HardwareEvent040DRuleBase</code>
   * instance.
   *
   * @param file The name of the rule base file
   * @returns <code>HardwareEvent040DRuleBase</code>
   * @throws <code>MalformedXMLException</code> if there is a problem parsing
   * the file
   */
  public static HardwareEvent040DRuleBase parseXML(String file)
    throws MalformedXMLException
  {
    // No existence check here; a missing or unreadable file shows up when parseXML(File) opens the
    // stream and is reported through the IOException catch.
    Trace.trace(TRACE_MASKT,
      "HardwareEvent040DXMLParser.parseXML(" + file + ")");
    return parseXML(new File(file));
  }


  /**
   * Parses a rule base XML file and returns a <code>HardwareEvent040DRuleBase</code>
   * instance.
   *
   * @param file The File object representing the rule base file
   * @returns <code>HardwareEvent040DRuleBase</code>
   * @throws <code>MalformedXMLException</code> if there is a problem parsing
   * the file
   */
  public static HardwareEvent040DRuleBase parseXML(File file)
    throws MalformedXMLException
  {
    Trace.trace(TRACE_MASKT,
      "HardwareEventXMLParser.parseXML(" + file + ")");	

		try 
		{
			HardwareEvent040DXMLParser parser =
        new HardwareEvent040DXMLParser();

			if ( parser != null )
			{
				Trace.trace(TRACE_MASKD,
          "acquired parser next open file "+file);
			}
			else
			{
				Trace.trace(TRACE_MASKD,
          "could not acquired parser");
			}

			InputSource xmlSource =
        new InputSource(new FileInputStream(file));

			if ( xmlSource != null )
			{
				Trace.trace(TRACE_MASKD,
          "have a file");
			}
			else
			{
				Trace.trace(TRACE_MASKD,
          "could not acquired file");
			}

			parser.parse(xmlSource);
			Trace.trace(TRACE_MASKD,
        "parser.parse file");
			Document doc    = parser.getDocument();

			if ( doc != null )
			{
				Trace.trace(TRACE_MASKD,
          "got the Document");
			}
			else
			{
				Trace.trace(TRACE_MASKD,
          "no Document");
			}

			// The search covers every depth of the tree and is case-sensitive, so <hde-rulebase>
			// gives no match.
			NodeList root   = doc.getElementsByTagName(TAG_HER_RULEBASE);

			Trace.trace(TRACE_MASKD,
        "nodelist length"+root.getLength());

			HardwareEvent040DRuleBase rb = null;

			// Exactly one match is required; a count of 0 fails the same way as a count of 2.
			if ( root.getLength() == 1 ) 
				rb = parseRulebase(root.item(0));
			else
			{
				Trace.trace(TRACE_MASKD,
          "too many Nodes");

				throw new MalformedXMLException(
					"A single <" + TAG_HER_RULEBASE + "> is expected.");
			}

			return rb;
		}
	 	catch (IOException x)
		{
			throw new MalformedXMLException("IOException reading file");
		}
	  catch (ClassNotFoundException x)
		{
			throw new MalformedXMLException("ClassNotFoundException!");
		}
    catch (SAXParseException x)
    {
      // Must precede the SAXException catch, as SAXParseException is its subclass and the other
      // order is an unreachable-catch compile error.
      throw new MalformedXMLException("SaxParseException! " +
        where(x));
		}
    catch (SAXException x)
    {
      throw new MalformedXMLException("SaxException! " + x);
    }
	}


	/**
	 * Returns a rule base holding one parsed rule per rule element child, added in document order;
	 * non-element children are ignored and a rulebase without child elements yields an empty rule
	 * base.
	 */
	private static HardwareEvent040DRuleBase parseRulebase(Node n)
		throws  ClassNotFoundException, MalformedXMLException
	{
		HardwareEvent040DRuleBase rb = new HardwareEvent040DRuleBase();

		NodeList children = n.getChildNodes();

		Trace.trace(TRACE_MASKD,
      "Children nodelist length = "+children.getLength());

		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);

			Trace.trace(TRACE_MASKD,
        "child element node = "+child.getNodeType()+" child value ="+child.getNodeValue() +" child name ="+child.getNodeName());

			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				// Any other element aborts the parse here, whereas unknown tags inside a rule are
				// merely traced.
				if (child.getNodeName().toLowerCase().equals(TAG_HER_RULE.toLowerCase()))
				{
					rb.addRule(parseRule(child));

					Trace.trace(TRACE_MASKD,
            "Added rule");
				}
				else
				{
					Trace.trace(TRACE_MASKD,
            "Error parsing HardwareEventRuleBase");
					throw new MalformedXMLException(
            "Unknown tag ??? " + child.getNodeName().toLowerCase()); 
				}
			}
		}

		return rb;
	}


	/**
	 * Reads the direct element children of one rule in document order, sending each known tag's
	 * text, from the inherited gatherTextContents, to a setter; the text is gathered once more for
	 * every trace. Repeated tags call their setter again, in order.
	 */
	private static HardwareEvent040DRule parseRule(Node n)
		throws 	ClassNotFoundException, MalformedXMLException
	{
		HardwareEvent040DRule r = new HardwareEvent040DRule();

		NodeList children = n.getChildNodes();

		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				if (child.getNodeName().equals(TAG_PRIORITY))
				{
					r.setPriority(gatherTextContents(child));

					Trace.trace(TRACE_MASKD,
						"set This rule priority with "+gatherTextContents(child));
				}
  			else if (child.getNodeName().equals(TAG_SERVICE))
				{
				  r.setService(gatherTextContents(child));

					Trace.trace(TRACE_MASKD,
            "set This rule service with "+gatherTextContents(child));
          	
				}
      	else if (child.getNodeName().equals(TAG_TRANSMIT))
				{
				  r.setTransmit(gatherTextContents(child));

					Trace.trace(TRACE_MASKD,
            "set This rule transmit with "+gatherTextContents(child));
          	
				}
      	else if (child.getNodeName().equals(TAG_MESSAGES))
      	{

					Trace.trace(TRACE_MASKD,
            "set messages with "+gatherTextContents(child));

					r.setMessages(gatherTextContents(child));


      	}
      	else if (child.getNodeName().equals(TAG_TYPEID)) 
      	{
					Trace.trace(TRACE_MASKD,
            "set TYPEID with "+gatherTextContents(child));
          // TYPEID text is passed to setReturnCode, so the rule receives it as its return code.
          r.setReturnCode(gatherTextContents(child));
      	}
				else if (child.getNodeName().equals(TAG_EXTENSION_DATA))
				{
					Trace.trace(TRACE_MASKD,
            "set EXTENSION_DATA with "+gatherTextContents(child));
					// EXTENSION_DATA text must be a decimal int and is stored through
					// setTrueValue. A TRUE tag is skipped here. Non-numeric text is reported
					// as MalformedXMLException.
					try
					{
						// parseInt accepts an optional sign and decimal digits: "42" gives 42 and
						// "-1" gives -1, while "4.2" throws.
						r.setTrueValue(Integer.parseInt(gatherTextContents(child)));
					}
					catch (NumberFormatException x)
					{
						// The message uses the NumberFormatException's text, which for parseInt
						// quotes the rejected input.
						throw new MalformedXMLException(
              "Invalid <" + TAG_EXTENSION_DATA + "> value: " + x.getMessage());
					}
				}
        else if (child.getNodeName().equals(TAG_REFCODE))
        {
          Trace.trace(TRACE_MASKD,
            "set RefCode with "+gatherTextContents(child));
          r.setRefCode(gatherTextContents(child));
        }
        else if (child.getNodeName().equals(TAG_EXTENSION))
        {
          Trace.trace(TRACE_MASKD,
            "set RefCode with "+gatherTextContents(child));
          r.setExtension(gatherTextContents(child));
        }
      	else
      	{
					// RETURN_CODE and TXTFLDS elements land here as well, since this parser checks
					// neither, and are only traced.
					Trace.trace(TRACE_MASKD,
            "Unknown tage in rule which is to be expected = ");
      	}
			}
		}

		Trace.trace(TRACE_MASKD,
      "about to set rule.key");

		return r;
	}
	

  /**
   * Splits a comma-separated list, removing one character from each end of every item. Trimmed
   * input 'x', 'y' has its comma at 3, so substring(1,2) yields x; the remainder becomes 'y', no
   * comma is found, and substring(1,2) yields y.
   */
  private static ArrayList getArrayListOfMessages(String messageStr)
  {
    Trace.trace(TRACE_MASKD,
      "-->in getArrayListOfMessages "+messageStr);

    ArrayList returnList = new ArrayList();

    boolean finished = false;
    int i = 0;
    int comma = 0;

    messageStr = messageStr.trim();

    while (!finished)
    {
      comma = messageStr.indexOf(",",i);
      if (comma == -1 )
      {
        finished = true;
        Trace.trace(TRACE_MASKD,
          "messageBeing Added "+messageStr.trim().substring(i+1,messageStr.length()-1));

        returnList.add(messageStr.trim().substring(i+1,messageStr.length()-1));
      }
      else
      {
        Trace.trace(TRACE_MASKD,
          "messageBeing Added "+messageStr.trim().substring(i+1,comma-1));

        returnList.add(messageStr.trim().substring(i+1,comma-1));
        // Cutting off the consumed item and comma keeps i at 0 valid as the start of the next
        // search.
        messageStr = (messageStr.substring(comma+1)).trim();
        Trace.trace(TRACE_MASKD,
          "messageStr =  "+messageStr);
      }
    }
    Trace.trace(TRACE_MASKD,
      "<-- getArrayListOfMessages "+returnList.size());

    return  returnList;
  }




}
