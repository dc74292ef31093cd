/*
 * Reads a RIO refcode priority XML file into a DOM through the inherited CommonXMLParser and
 * returns its rioErrors elements, and separately turns problem nodes into refcode-to-priority
 * pairs. parseXML(String) only wraps the name in a File, while parseXML(File) builds a fresh
 * parser for each call, parses the stream and maps I/O and SAX failures to MalformedXMLException.
 * getRefCodePriorities is independent of parsing and reads whatever NodeList it is given.
 */
package com.ibm.hwmca.p.pa.ar;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.KeyValuePairing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * 
 * <code>RioRefCodeParser</code> parses the RIO refcode priority xml
 * and returns its "rioErrors" nodes.
 */
public class RioRefCodeParser extends CommonXMLParser implements ErrorHandler
{
    // Define the tracing constants

    private static final String TRACE_MASKT = "XPALXMLT";
    private static final String TRACE_MASKF = "XPALXMLF";
    private static final String TRACE_MASKD = "XPALXMLD";

    /**
     * Tag name of the elements that parseXML returns.
     */
    private static final String TAG_HER_RULEBASE = "rioErrors";

    /**
     * Create a new Parser for parsing refcode priority XML files
     * @throws SAXNotRecognizedException
     * @throws SAXNotSupportedException
     */
    public RioRefCodeParser() throws SAXNotRecognizedException,
            SAXNotSupportedException
    {
        super();
        Trace.trace(TRACE_MASKD, "RioRefCodeParser.ctor");
    }

    /**
     * Parse a XML File whos name is given by the string 'fileName'
     * @param fileName
     * @throws MalformedXMLException
     */
    public static NodeList parseXML(String fileName)
            throws MalformedXMLException

    {

        Trace.trace(TRACE_MASKT, "RioRefCodeParser.parseXML(" + fileName + ")");

        return parseXML(new File(fileName));
    }

    /**
     * Parse a xml file whos filename is provided by the file 'file' 
     * @param file
     * @throws MalformedXMLException
     */
    public static NodeList parseXML(File file) throws MalformedXMLException
    {
        Trace.trace(TRACE_MASKT, "RioRefCodeParser.parseXML(" + file + ")");
        FileInputStream fis = null;
        try
        {
            // A new parser is built for each call, so no parser state is shared between calls; SAX
            // exceptions from the constructor are caught by the SAXException clause below.
            RioRefCodeParser parser = new RioRefCodeParser();
            if (parser != null)
            {
                Trace.trace(TRACE_MASKD, "acquired parser next open file "
                    + file);
            }
            else
            {
                Trace.trace(TRACE_MASKD, "could not acquired parser");
            }

            fis = new FileInputStream(file);
            InputSource xmlSource = new InputSource(fis);

            if (xmlSource != null)
            {
                Trace.trace(TRACE_MASKD, "have a file");
            }
            else
            {
                Trace.trace(TRACE_MASKD, "could not acquired file");
            }

            parser.parse(xmlSource);
            Trace.trace(TRACE_MASKD, "parser.parse file");
            Document doc = parser.getDocument();
            if (doc != null)
            {
                Trace.trace(TRACE_MASKD, "got the Document");
            }
            else
            {
                Trace.trace(TRACE_MASKD, "no Document");
            }

            // getElementsByTagName searches the whole document, so rioErrors elements at any depth
            // are returned in document order, and the list is empty rather than null when none
            // exist.
            NodeList root = doc.getElementsByTagName(TAG_HER_RULEBASE);

            Trace.trace(TRACE_MASKD, "nodelist length" + root.getLength());
            return root;

        }
        catch (IOException io)
        {
            // The IOException detail is dropped and only a fixed message is passed on.
            throw new MalformedXMLException("IOException reading file");
        }
        catch (SAXParseException spe)
        {
            // SAXParseException must be caught before SAXException because it is a subclass; this
            // clause adds the text from where(spe) to the message.
            throw new MalformedXMLException("SaxParseException! "
                + where(spe));
        }
        catch (SAXException se)
        {
            throw new MalformedXMLException("SaxException! " + se);
        }
        finally
        {
            // The stream is closed on every path; a failed close is only traced and does not
            // replace the result or the exception.
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    Trace.trace(TRACE_MASKD, "could not close file " + file);
                }
            }
        }
    }
/**
 * @param ourList
 * @return the refcode/priority pairs of the "problem" nodes in the list
 */
public static KeyValuePairing getRefCodePriorities(NodeList ourList) {
	KeyValuePairing rpKVP = new KeyValuePairing();
	// Only the list's own items are tested by node name; children of those items are not searched,
	// and an empty list yields an empty pairing.
	for(int i=0;i<ourList.getLength();i++){
		if(ourList.item(i).getNodeName().equals("problem")){
			// A priority attribute that Float cannot parse throws NumberFormatException out of
			// this method.
			rpKVP.add(XMLHelper.getAttributeValue(ourList.item(i),"refcode"),
				new Float(XMLHelper.getAttributeValue(ourList.item(i),"priority")));
		}
	}
	return rpKVP;
}


}
