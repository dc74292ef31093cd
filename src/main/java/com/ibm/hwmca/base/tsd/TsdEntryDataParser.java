package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.base.util.BaseFileControl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the entries of the service data the Transmit Service Data task offers (TsdEntries.xml,
 * shipped beside this class): for each, its message (the text HTSI_MSG_n), where it may be sent,
 * how its data is gathered (the type, and the utility method named by program of the class named
 * by util) and its file, a name of the console data (found through BaseFileControl).
 */
class TsdEntryDataParser
{
    static List parseTsdData() throws Exception
    {
        List entries = new ArrayList();
        InputStream in = TsdEntryDataParser.class.getResourceAsStream("TsdEntries.xml");
        try
        {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("entry");
            for (int i = 0; i < list.getLength(); i++)
            {
                Element e = (Element) list.item(i);
                String file = e.getAttribute("file");
                TsdEntryData entry = new TsdEntryData(flag(e, "retain"), flag(e, "diskette"), flag(e, "dvd"), flag(e, "available"),
                    Byte.parseByte(e.getAttribute("type")), Short.parseShort(e.getAttribute("message")),
                    file.length() == 0 ? null : BaseFileControl.getFilePath(file) + file,
                    e.getAttribute("program"), e.hasAttribute("pmh") ? e.getAttribute("pmh") : null,
                    e.getAttribute("pe"));
                if (e.hasAttribute("util"))
                    entry.setTsdUtilObject(e.getAttribute("util"));
                entries.add(entry);
            }
        }
        finally
        {
            in.close();
        }
        return entries;
    }

    private static boolean flag(Element e, String name)
    {
        return Boolean.valueOf(e.getAttribute(name)).booleanValue();
    }
}
