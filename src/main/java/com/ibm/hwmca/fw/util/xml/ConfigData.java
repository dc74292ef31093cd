package com.ibm.hwmca.fw.util.xml;

import com.ibm.hwmca.fw.util.MalformedXMLException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a configuration section of an XML file into a map: each child element is an entry,
 * named by its "name" attribute (or by its tag), whose value is its text, or, when it has child
 * elements itself, the map of those.
 */
public class ConfigData
{
    public static Map parseConfigData(Node node) throws ClassNotFoundException, MalformedXMLException
    {
        Map result = new HashMap();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Node name = child.getAttributes().getNamedItem("name");
            String key = name != null ? name.getNodeValue() : child.getNodeName();
            if (result.containsKey(key))
                throw new MalformedXMLException("parseConfigData: entry " + key + " stands twice");
            result.put(key, hasElements(child) ? (Object)parseConfigData(child) : child.getTextContent().trim());
        }
        return result;
    }

    private static boolean hasElements(Node node)
    {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                return true;
        }
        return false;
    }
}
