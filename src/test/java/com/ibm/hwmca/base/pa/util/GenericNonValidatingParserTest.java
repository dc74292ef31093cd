/*
 * Tests the static XML helpers against small temporary files. The three cases are tag lookup over
 * the whole tree, refusal of text that is not well formed, and a document whose DOCTYPE names an
 * external DTD, which must not be loaded.
 */
package com.ibm.hwmca.base.pa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.util.MalformedXMLException;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.w3c.dom.NodeList;

public class GenericNonValidatingParserTest {

    /**
     * FileWriter writes the text in the platform default charset.
     */
    private static File file(String text) throws Exception {
        File file = File.createTempFile("problems", ".xml");
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    @Test
    public void elementsOfTheTagAreFoundAtAnyDepth() throws Exception {
        File f = file("<a><problems><p/></problems><b><problems/></b><other/></a>");
        NodeList list = GenericNonValidatingParser.parseXMLFileNameForTag(f.getPath(), "problems");
        // Two problems elements are found: one directly under a and one nested in b. The inner p
        // is not counted.
        assertEquals(2, list.getLength());
        // A missing tag gives an empty list, not null.
        assertEquals(0, GenericNonValidatingParser.parseXML(f, "missing").getLength());
    }

    @Test
    public void fileThatIsNoXmlIsRefused() throws Exception {
        try {
            GenericNonValidatingParser.parseXML(file("<a><b></a>"), "b");
            fail("not well formed");
        } catch (MalformedXMLException expected) {
        }
    }

    @Test
    public void aDtdTheFileNamesIsNotRead() throws Exception {
        File dtd = file("<!ENTITY text \"from the DTD\">");
        try {
            // The entity text is defined only in the DTD. If the DTD is not read, &text; stays
            // undefined and parsing must end in MalformedXMLException.
            GenericNonValidatingParser.parseXML(file("<!DOCTYPE a SYSTEM \"" + dtd.toURI() + "\"><a><problems>&text;</problems></a>"), "problems");
            fail("the DTD was read");
        } catch (MalformedXMLException expected) {
        }
    }
}
