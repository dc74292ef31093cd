package com.ibm.hwmca.base.pa.util;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Reads an XML file without validating it and gives the elements of one tag name, wherever they
 * are in the document.
 */
public class GenericNonValidatingParser extends CommonXMLParser {

    private static final String TRACE_MASKT = "XPAGNVPT";

    public GenericNonValidatingParser() throws SAXNotRecognizedException, SAXNotSupportedException {
    }

    /** @return the elements named tag of the file */
    public static NodeList parseXML(File file, String tag) throws MalformedXMLException {
        Trace.trace(TRACE_MASKT, "GenericNonValidatingParser.parseXML(" + file + ", " + tag + ")");
        try (InputStream in = new FileInputStream(file)) {
            GenericNonValidatingParser parser = new GenericNonValidatingParser();
            parser.parse(new InputSource(in));
            return parser.getDocument().getElementsByTagName(tag);
        } catch (IOException e) {
            throw new MalformedXMLException("IOException reading " + file);
        } catch (SAXException e) {
            throw new MalformedXMLException("SaxException! " + e);
        }
    }

    /** @return the elements named tag of the file of that name */
    public static NodeList parseXMLFileNameForTag(String fileName, String tag) throws MalformedXMLException {
        return parseXML(new File(fileName), tag);
    }
}
