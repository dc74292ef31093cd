/*
 * Reads a rule-base XML file into a HardwareEvent0406RuleBase. parseXML(String) wraps the name in
 * a File. parseXML(File) opens the file, parses it into a DOM Document with a fresh parser object
 * and requires exactly one Hde-rulebase element; a finally block closes the stream if it was
 * opened. parseRulebase turns each Hde-rule child into a HardwareEvent0406Rule via parseRule,
 * which copies priority, service, transmit, messages, error id, refcode and extension text and
 * converts the TRUE tag to an int. The static methods share only constants, and I/O, SAX,
 * structure and TRUE-number errors reach the caller as MalformedXMLException.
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
 * Class HardwareEvent0406XMLParser
 * 
 */
public class HardwareEvent0406XMLParser 
    extends CommonXMLParser 
    implements ErrorHandler    
{
    
/**
 * Mask strings passed to Trace.trace to pick the trace output a line belongs to; the parseXML
 * entry traces use the T mask and the step-by-step traces use the D mask.
 */
private static final String TRACE_MASKT = "XPALXMLT";
private static final String TRACE_MASKF = "XPALXMLF";
private static final String TRACE_MASKD = "XPALXMLD";

    /**
     * The rulebase name is matched exactly by getElementsByTagName and the rule name
     * case-insensitively in parseRulebase, while the tag names below are compared exactly in
     * parseRule, so lower-case tags inside a rule are ignored.
     */
    private static final String TAG_HER_RULEBASE = "Hde-rulebase";
    private static final String TAG_HER_RULE     = "Hde-rule";

    private static final String TAG_PRIORITY     = "PRIORITY";
    private static final String TAG_SERVICE     = "SERVICE";
    private static final String TAG_TRANSMIT     = "TRANSMIT";

    private static final String TAG_REFCODE      = "REFCODE";
    private static final String TAG_MESSAGES     = "MESSAGES";
    private static final String TAG_TXTFLDS = "TXTFLDS";
    private static final String TAG_ERROR_ID     = "ERROR_ID";
    private static final String TAG_EXTENSION    = "EXTENSION";
    private static final String TAG_TRUE         = "TRUE";

    // what we will need to change
    public static final String RULEBASE_ISC = "rulebase_isc.xml";
    public static final String RULEBASE_ESCON = 
                            "/home/hmcuser/javahmc/linuxhmc/data/pa/test.xml";
     
         

    /**
     * Constructor HardwareEvent0406XMLParser
     */
    public HardwareEvent0406XMLParser() throws
    SAXNotRecognizedException, SAXNotSupportedException {

        // The declared exceptions come from the superclass constructor; both extend SAXException,
        // so parseXML reports them through its SAXException branch.
        super();
        Trace.trace(TRACE_MASKD, "HardwareEvent0406XMLParser.ctor");

    } // end ctor

    
    /**
     * Method parseXML
     *
     * 
     * @param String filename
     *
     * @return HardwareEvent0406RuleBase
     */
    public static HardwareEvent0406RuleBase parseXML(String filename) throws
    MalformedXMLException {
        
Trace.trace(TRACE_MASKT, "HardwareEvent0406XMLParser.parseXML("+filename+")");        

        // A missing file is only detected in the File overload, when FileInputStream opens it, and
        // then reaches the caller as MalformedXMLException.
        return parseXML(new File(filename));
    }

    
    /**
     * Method parseXML
     *
     * @param  File f
     *
     * @return HardwareEvent0406RuleBase
     */

    public static HardwareEvent0406RuleBase parseXML(File f) 
            throws MalformedXMLException {
       
Trace.trace(TRACE_MASKT,"HardwareEventXMLParser.parseXML("+f+")");         

        // Declared outside the try so the finally block can reach it; it stays null when building
        // the parser or opening the file fails, and then there is nothing to close.
        FileInputStream fis = null;
        try {
            Document doc = null;

            HardwareEvent0406XMLParser parser = 
                new HardwareEvent0406XMLParser();
       
if ( parser != null ) 
Trace.trace(TRACE_MASKD, "acquired parser next open file "+f);            
else Trace.trace(TRACE_MASKD, "could not acquired parser");            
         
            fis = new FileInputStream(f);
            InputSource fin = 
                new InputSource( fis );
  
if ( fin != null ) Trace.trace(TRACE_MASKD, "have a file");
else Trace.trace(TRACE_MASKD, "could not acquired file");

            parser.parse(fin);

Trace.trace(TRACE_MASKD, "parser.parse file");

            doc = parser.getDocument();

if ( doc != null ) Trace.trace(TRACE_MASKD, "got the Document");
else Trace.trace(TRACE_MASKD, "no Document");
            
            // getElementsByTagName searches the whole tree, so a nested second Hde-rulebase counts
            // too; zero, two or more matches throw, and only a single match goes on to
            // parseRulebase.
            NodeList nodes = 
                doc.getElementsByTagName(TAG_HER_RULEBASE);

Trace.trace(TRACE_MASKD, "nodelist length"+nodes.getLength());

            HardwareEvent0406RuleBase rb = null;

            if (nodes.getLength() != 1) {

Trace.trace(TRACE_MASKD, "too many Nodes");

                throw new MalformedXMLException(
                              "A single <Hde-rulebase> is expected.");
            }

            rb = parseRulebase(nodes.item(0));

            return rb;
        }
        catch (IOException e0) {
            // Also covers FileNotFoundException from opening the file; the message is fixed text
            // without the cause.
            throw new MalformedXMLException("IOException reading file");
        }
        catch (ClassNotFoundException e1) {
            throw new MalformedXMLException("ClassNotFoundException!");
        }
        catch (SAXParseException e2) {
            // SAXParseException extends SAXException, so its catch has to come before the general
            // one to be reached; it appends the text from the inherited where helper.
            throw new
            MalformedXMLException("SaxParseException! " + where(e2));
        }
        catch (SAXException e3) {
            throw new MalformedXMLException("SaxException! " + e3);
        }
        finally {
            // Runs after a normal return and after any exception; a failure to close is only
            // traced, so it neither replaces the returned rule base nor hides the exception
            // already on its way out.
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e4) {
                    Trace.trace(TRACE_MASKD, "could not close file "+f);
                }
            }
        }
    }


    // Private methods
    
    /**
     * Method parseRulebase
     *
     * @param  Node node
     *
     * @return HardwareEvent0406RuleBase
     */
    private static HardwareEvent0406RuleBase parseRulebase(Node node) throws
    ClassNotFoundException, MalformedXMLException {
        HardwareEvent0406RuleBase rb = new HardwareEvent0406RuleBase();
        NodeList children = node.getChildNodes();
        
Trace.trace(TRACE_MASKD, "Children nodelist length = "+children.getLength());

        for (int i = 0; i < children.getLength(); ++i) 
        {
            Node n = children.item(i);
Trace.trace(TRACE_MASKD, "child element node = "+ n.getNodeType() + " child value ="+n.getNodeValue()+" child name ="+n.getNodeName());
         
            // Whitespace text and comment nodes between rules are skipped, so only elements are
            // checked against the rule name.
            if (n.getNodeType() != Node.ELEMENT_NODE)
              continue;

            // Here is where we have to look for rules
            if (n.getNodeName().toLowerCase().equals(
                      TAG_HER_RULE.toLowerCase()))  
            {   
 
                // Matches hde-rule, Hde-rule or HDE-RULE alike, and rules are added in document
                // order.
                rb.addRule(parseRule(n));

Trace.trace(TRACE_MASKD, "Added rule");

            }
            else // not rules 
            {
Trace.trace(TRACE_MASKD, "Error parsing HardwareEventRuleBase");         

				// Any other element stops the whole load, so the caller never gets a partly built
				// rule base.
				throw new MalformedXMLException("Unknown tag ??? "+n.getNodeName().toLowerCase());

            }        
        }

        return rb;
    }

    
    /**
     * Method parseRule
     *
     * @param  Node node
     *
     * @return HardwareEvent0406Rule
     */
    private static HardwareEvent0406Rule parseRule(Node node) throws
    ClassNotFoundException, MalformedXMLException 
    {

        // Tags missing from the XML leave the matching field of the new rule unset.
        HardwareEvent0406Rule rule = new HardwareEvent0406Rule();
        NodeList children = node.getChildNodes();
       
        for (int i = 0; i < children.getLength(); ++i) 
        {
            Node n = children.item(i);

            if (n.getNodeType() != Node.ELEMENT_NODE)
              continue;
            
          	// Each branch stores the element text from the inherited gatherTextContents; the trace
          	// lines call it again, so the text is gathered twice.
          	if( n.getNodeName().equals(TAG_PRIORITY) ) 
			{
				rule.setPriority( gatherTextContents(n) );
Trace.trace(TRACE_MASKD, "set This rule priority with "+gatherTextContents(n));    
			}
				else if ( n.getNodeName().equals(TAG_SERVICE) )
			{
				rule.setService( gatherTextContents(n) );
Trace.trace(TRACE_MASKD, "set This rule service with "+gatherTextContents(n));  	            
			}
			else if ( n.getNodeName().equals( TAG_TRANSMIT ) ) 
			{
				rule.setTransmit(gatherTextContents(n));
Trace.trace(TRACE_MASKD, "set This rule transmit with "+gatherTextContents(n));   				
			}
			else if ( n.getNodeName().equals( TAG_MESSAGES ) ) 
			{
Trace.trace(TRACE_MASKD, "set messages with "+gatherTextContents(n));   							
				rule.setMessages( gatherTextContents(n) );
			}
			else if( n.getNodeName().equals( TAG_ERROR_ID ) )
			{
Trace.trace(TRACE_MASKD, "set ERROR_ID with "+gatherTextContents(n));
				rule.setErrorId(gatherTextContents(n));
			}
			else if( n.getNodeName().equals( TAG_TRUE ) )
			{
Trace.trace(TRACE_MASKD, "set TrueValue with "+gatherTextContents(n));
	            // TRUE text must be a decimal int. Anything else is reported as
	            // MalformedXMLException.
	            try {
	                // Integer.parseInt turns text 5 into 5 and -1 into -1, while 5.0 or an empty
	                // element raise NumberFormatException.
	                rule.setTrueValue(Integer.parseInt(gatherTextContents(n)));
	            }
	            catch (NumberFormatException x) {
	                // The offending text is gathered again for the message, and throwing here ends
	                // the whole load, so no part of the rule base reaches the caller.
	                throw new MalformedXMLException("Invalid <" + TAG_TRUE + "> value: " + gatherTextContents(n));
	            }
			}
			else if( n.getNodeName().equals( TAG_REFCODE ) )
			{
Trace.trace(TRACE_MASKD, "set RefCode with "+gatherTextContents(n));
	            // REFCODE and EXTENSION text is stored unchanged as strings, with no format check.
	            rule.setRefCode( gatherTextContents(n));
			}	
			else if( n.getNodeName().equals( TAG_EXTENSION ) )
			{
Trace.trace(TRACE_MASKD, "set RefCode with "+gatherTextContents(n));
	            rule.setExtension( gatherTextContents(n));
			}
			else
			{
// Elements with other names are ignored apart from this trace.
Trace.trace(TRACE_MASKD, "Unknown tage in rule which is to be expected = ");
			}

        } // end for
Trace.trace(TRACE_MASKD, "about to set rule.key");

        return rule;
    }

    private static ArrayList getArrayListOfMessages(String messageStr)
    {
		Trace.trace(TRACE_MASKD, "-->in getArrayListOfMessages "+messageStr);

        ArrayList returnList = new ArrayList();
		boolean finished = false;
		int i = 0;
		int comma = 0;
		messageStr = messageStr.trim();
		while(!finished)
		{
		    comma = messageStr.indexOf(",",i);
			if(comma == -1)
			{
				finished = true;	
				Trace.trace(TRACE_MASKD, "messageBeing Added "+messageStr.trim().substring(i + 1, messageStr.length() -1 ));
				returnList.add(messageStr.trim().substring(i + 1, messageStr.length() -1 ));			
			}
			else
			{
				Trace.trace(TRACE_MASKD, "messageBeing Added "+messageStr.trim().substring(i + 1, comma -1));
				returnList.add(messageStr.trim().substring(i + 1, comma -1 ));			
				messageStr = messageStr.substring(comma + 1).trim();	
				Trace.trace(TRACE_MASKD, "messageStr =  "+messageStr);    				
			}
		}
Trace.trace(TRACE_MASKD, "<-- getArrayListOfMessages "+returnList.size());    		
		return returnList;   
    }
} // End HardwareEvent0406XMLParser
