/*
 * Loads an XML rulebase file into a UniqueRefCodeRuleBase. parseXML opens the file, runs it
 * through the inherited CommonXMLParser to get a DOM document, and requires exactly one
 * Hde-rulebase element. parseRulebase then turns each Hde-rule child into a UniqueRefCodeRule
 * through parseRule, which passes the gathered text of the MESSAGES, REFCODE and MESSAGE_NUMBER
 * children to the rule's setters. I/O, class-loading and SAX failures are rethrown as
 * MalformedXMLException. main loads a fixed file and prints what getUniqueTokens returns, and two
 * static helpers split comma-separated message strings and match known tokens against a message.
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

/************************************************************************/
/*                                                                      */
/* This class loads the UniqueRefCode rulebase                        */
/*                                                                      */
/************************************************************************/

public class UniqueRefCodeParser extends CommonXMLParser implements ErrorHandler {

  /**************************************************************************/
  /* Trace data                                                             */
  /**************************************************************************/

  private static final String TRACE_MASKT = "XPALXMLT";
  private static final String TRACE_MASKF = "XPALXMLF";
  private static final String TRACE_MASKD = "XPALXMLD";

  /**************************************************************************/
  /* XML Tags                                                               */
  /**************************************************************************/

  private static final String TAG_HER_RULEBASE = "Hde-rulebase";
  /**
   * Hde-rule is matched without regard to case in parseRulebase, but the three child tags below
   * are compared exactly, so a lowercase REFCODE element would not be picked up.
   */
  private static final String TAG_HER_RULE = "Hde-rule";
  private static final String TAG_MESSAGES = "MESSAGES";
  private static final String TAG_REFCODE = "REFCODE";
  private static final String TAG_MESSAGE_NUMBER = "MESSAGE_NUMBER";
  private static final String TAG_TRUE = "TRUE";


  public static final String RULEBASE_ISC = "rulebase_isc.xml";
  
  /**
   * Only main reads this path; parseXML always takes its file from the caller.
   */
  public static final String xmlFile = "/home/devuser/javahmc/linuxhmc/data/pa/IQYP33AD.XML";
  
  
  /**
   * Console driver: it loads the fixed file, then for each MessageRefCodeMatch prints its messages
   * on one line and each refcode paired with the cause at the same index.
   */
  public static void main (String args[]) {
	  
	  try {
		  
		  UniqueRefCodeRuleBase rb = UniqueRefCodeParser.parseXML(xmlFile);
		   
		  
		  ArrayList allPossibleTokens = rb.getUniqueTokens();
		  
		    System.out.println("Unique message list and it's size is " + allPossibleTokens.size());
		    for(int i=0; i<allPossibleTokens.size(); i++)
			    {
		    	System.out.print("Messages Issued = ");
		    	for (int y=0; y<((MessageRefCodeMatch)allPossibleTokens.get(i)).getMessageList().size(); y++){
		    		System.out.print(((MessageRefCodeMatch)allPossibleTokens.get(i)).getMessageList().get(y) + " ");
		    	}
		    	System.out.println();
		    	
		    	for (int x=0; x<((MessageRefCodeMatch)allPossibleTokens.get(i)).getRefcodes().size(); x++)
		    	{
		    		System.out.println(" refcode " + ((MessageRefCodeMatch)allPossibleTokens.get(i)).getRefcodes().get(x));
		    		// Causes are read with the refcode index x, so each entry needs at least as
		    		// many causes as refcodes, or get throws IndexOutOfBoundsException.
		    		System.out.println(" cause " + ((MessageRefCodeMatch)allPossibleTokens.get(i)).getCauses().get(x));
		    		
		    	}
		    		System.out.println("**********************************");
			    }
		    
		   System.out.println("done with rule");
	  }
	  catch (Exception e) {
		  e.printStackTrace();
	  }

	 System.out.println("EXIT STAGE LEFT");
}// end main

  public UniqueRefCodeParser ()
    throws SAXNotRecognizedException, SAXNotSupportedException {

    Trace.trace(TRACE_MASKD, "UniqueRefCodeParser.ctor");

  }

  /************************************************************************/
  /*                                                                      */
  /* Parsing public static methods                                  */
  /*                                                                      */
  /************************************************************************/

  public static UniqueRefCodeRuleBase parseXML (String fileName)
    throws MalformedXMLException {

    Trace.trace(TRACE_MASKT, "UniqueRefCodeParser.parseXML(" + fileName + ")");

    // The String form only wraps the name in a File and delegates, so both overloads behave the
    // same.
    return parseXML(new File(fileName));
  }

  public static UniqueRefCodeRuleBase parseXML (File file)
    throws MalformedXMLException {

    Trace.trace(TRACE_MASKT, "HardwareEventParser.parseXML(" + file + ")");

    try {

      UniqueRefCodeParser parser = new UniqueRefCodeParser();
      
      if(parser != null)
    	  Trace.trace(TRACE_MASKD, "acquired parser next open file " + file);
      else
    	  Trace.trace(TRACE_MASKD, "could not acquired parser");
      
      // A missing file raises FileNotFoundException, an IOException, which becomes the
      // "IOException reading file" error below.
      InputSource xmlSource = new InputSource(new FileInputStream(file));
      
      
      if (xmlSource != null)
      {	  
    	  Trace.trace(TRACE_MASKD, "have a file");
      }
      else 
    	  Trace.trace(TRACE_MASKD, "could not acquired file");
  
      
      // parse must run before getDocument, because the document returned is the one this call
      // builds.
      parser.parse(xmlSource);
      
     
      Trace.trace(TRACE_MASKD, "parser.parse file");

      Document doc = parser.getDocument();
      
      if(doc != null)
    	  Trace.trace(TRACE_MASKD, "got the Document");
      else
    	  Trace.trace(TRACE_MASKD, "no Document");

      // getElementsByTagName searches the whole document at any depth and matches the tag name
      // exactly, including case.
      NodeList root = doc.getElementsByTagName(TAG_HER_RULEBASE);
      
      Trace.trace(TRACE_MASKD, "nodelist length" + root.getLength() + " what we looked for=" + TAG_HER_RULEBASE);

      UniqueRefCodeRuleBase rb = null;

      // Zero and two or more rulebase elements are both rejected, so a file without the root tag
      // fails here.
      if(root.getLength() != 1){
    	  
    	  Trace.trace(TRACE_MASKD, "too many Nodes");

    	  throw new MalformedXMLException("A single <" + TAG_HER_RULEBASE + "> is expected.");
      }

      //if there is a rulebase xml
      rb = parseRulebase(root.item(0));

      return rb;
    }
    catch (IOException io_ex) {
      // Only the fixed message is carried forward; the text of the IOException is lost.
      throw new MalformedXMLException("IOException reading file");
    }
    catch (ClassNotFoundException cnf_ex) {
      throw new MalformedXMLException("ClassNotFoundException!");
    }
    catch (SAXParseException pe) {
      // SAXParseException is caught before SAXException because it is a subclass, and only this
      // branch adds the location text from where.
      throw new MalformedXMLException("SaxParseException! " + where(pe));
    }
    catch (SAXException pe) {
      throw new MalformedXMLException("SaxException! " + pe);
    }
  }

  /************************************************************************/
  /*                                                                      */
  /* UniqueRefCodeRuleBase parsing code                                  */
  /*                                                                      */
  /************************************************************************/

  private static UniqueRefCodeRuleBase parseRulebase (Node node)
    throws ClassNotFoundException, MalformedXMLException {

	  
    UniqueRefCodeRuleBase rb = new UniqueRefCodeRuleBase();

    NodeList children = node.getChildNodes();
    Trace.trace(TRACE_MASKD,"Children nodelist length = " + children.getLength());

    //for every child node of the Hde rulebase do...
    for (int i = 0; i < children.getLength(); i++) {

      Node child = children.item(i);

      //if node is an element
      if (child.getNodeType() == Node.ELEMENT_NODE) {
    	//check to see node name is the same as Hde-rule
        if (child.getNodeName().toLowerCase().equals(TAG_HER_RULE.toLowerCase())) {
        	
          rb.addRule(parseRule(child));
          
          Trace.trace(TRACE_MASKD, "Added rule");
          
        }
        else {
        	Trace.trace(TRACE_MASKD, "Error parsing HardwareEventRuleBase");
      	
        	throw new MalformedXMLException("Unknown tag ??? " + child.getNodeName().toLowerCase());
        
        }
      }
    }

    return rb;
  }

  //called from parseRulebase for each Hde-rule element
  private static UniqueRefCodeRule parseRule (Node node)
    throws ClassNotFoundException, MalformedXMLException { 
	  
    

    // Unlike parseRulebase, unknown child elements here are ignored silently, and a repeated tag
    // calls the same setter again.
    UniqueRefCodeRule rule = new UniqueRefCodeRule();

    //this is where we can set the messages ....
    NodeList children = node.getChildNodes();

    for (int i = 0; i < children.getLength(); i++) {
      Node rule_field = children.item(i);

      //get element nodes
      if (rule_field.getNodeType() == Node.ELEMENT_NODE) {
    //get message string
        if (rule_field.getNodeName().equals(TAG_MESSAGES))
          rule.setMessages(gatherTextContents(rule_field));
        else if (rule_field.getNodeName().equals(TAG_REFCODE))
          rule.setRefcode(gatherTextContents(rule_field));
        else if (rule_field.getNodeName().equals(TAG_MESSAGE_NUMBER))
            rule.setCause(gatherTextContents(rule_field));
      }
    }
    
    Trace.trace(TRACE_MASKD, "about to set rule.key");
    return rule;
  }

  
  //splits comma separated messages, dropping the first and last character of each one
  private static ArrayList getArrayListOfMessages(String messageStr)
  {
	  Trace.trace(TRACE_MASKD, "-->in getArrayListOfMessages " + messageStr);
	  ArrayList returnList = new ArrayList();
	  // i is never advanced: each pass cuts the consumed text off the front of messageStr, so the
	  // search always starts at 0.
	  boolean finished = false;
	  int i = 0;
	  int comma = 0;
	  // For "'A', 'B'" the first comma is at 3 and substring(1,2) gives A; the remainder becomes
	  // "'B'", which has no comma, so substring(1,2) gives B and the result is [A, B].
	  messageStr = messageStr.trim();
	  
	  while(!finished)
	  {
		  // An empty input, or a piece shorter than two characters before a comma, makes substring
		  // throw StringIndexOutOfBoundsException, and a null input throws NullPointerException at
		  // the trim above.
		  comma = (messageStr.indexOf(",", i));
		  if(comma==-1)
		  {
			  finished = true;
			  Trace.trace(TRACE_MASKD, "messageBeing Added " + messageStr.trim().substring(i+1, (messageStr.length()-1))); 
			  returnList.add(messageStr.trim().substring(i+1,(messageStr.length()-1)));
			  
		  }//end if finish
		  else
		  {
			  Trace.trace(TRACE_MASKD, "messageBeing Added " + messageStr.trim().substring(i+1, (comma-1))); 
			  returnList.add(messageStr.trim().substring(i+1,(comma-1)));
			  // The text after the comma is trimmed so the next piece again starts at its opening
			  // character.
			  messageStr = messageStr.substring(comma+1).trim();
			  Trace.trace(TRACE_MASKD, "messageStr =  " + messageStr); 
		  
		  }//end else
	  }//end while
	  
	  Trace.trace(TRACE_MASKD, "<-- getArrayListOfMessages " + returnList.size());
	  return returnList;
  }
  
  /**
   * findTokensInMessage
   * 
   * Returns the distinct tokens from allTokens
   * that occur in the given message.
   * 
   * 
   */
  public static ArrayList findTokensInMessage(String message, ArrayList allTokens)
  {
  // Progress goes to standard output rather than Trace.
  System.out.println("-->findTokensInMessage allTokenCount" + allTokens.size());
  
  ArrayList thisMessagesTokens = new ArrayList();
  
  // Matching is by plain substring, so the token AB is found in XABY, and the result keeps the
  // order of allTokens.
  for(int i=0; i<allTokens.size(); i++)
    {
	  // Every element of allTokens must be a String, or the cast throws ClassCastException.
	  if(message.indexOf((String)(allTokens.get(i)))!=-1)
	  {
		  // contains drops repeated entries of allTokens, so each matching token appears once in
		  // the result.
		  if(!thisMessagesTokens.contains((String)allTokens.get(i)))
		  {
			  	thisMessagesTokens.add(allTokens.get(i));
	  		}
	  }
    }
  
  System.out.println("thisMessagesTokens count=" + thisMessagesTokens.size());
  
  for(int i=0; i<thisMessagesTokens.size(); i++){
	  System.out.println("token=" + thisMessagesTokens.get(i));
  }
  return thisMessagesTokens;
  }

}
