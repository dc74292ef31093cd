package com.ibm.hwmca.fw.util.auimlcvt;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The markup of a converted panel, to be read by the panel model as it reads an HMCML file.
 */
public class DocumentInputStream extends ByteArrayInputStream {

    public DocumentInputStream(Document document) throws IOException {
        super(toBytes(document));
    }

    private static byte[] toBytes(Document document) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputXML.outputXML(out, document.getDocumentElement());
        return out.toByteArray();
    }
}
