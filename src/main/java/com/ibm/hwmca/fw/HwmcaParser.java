package com.ibm.hwmca.fw;

import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Parses an XML document from its bytes, checked against its DTD or not. A document that does
 * not parse gives no tree.
 */
public class HwmcaParser
{
    private static final String TRACE_MASKF = "XHWMPARF";

    private Document document;

    public HwmcaParser(byte[] xml, boolean validate)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validate);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        }
        catch (Exception exc)
        {
            Trace.trace(TRACE_MASKF, exc);
        }
    }

    /**
     * The tree of the document, or null if it did not parse.
     */
    public Document getDocument()
    {
        return document;
    }
}
