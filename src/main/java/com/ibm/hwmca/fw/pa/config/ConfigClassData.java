package com.ibm.hwmca.fw.pa.config;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.xml.ClassConfigData;
import com.ibm.hwmca.fw.util.xml.ConfigData;

import org.w3c.dom.Node;

/**
 * An element of the problem analysis configuration that names a class, with its name attribute,
 * a &lt;class&gt; element and an optional &lt;config-data&gt; section.
 */
public abstract class ConfigClassData extends ClassConfigData {

    private String className;

    public String getClassName() {
        return className;
    }

    protected void parseSubElement(Node node) throws MalformedXMLException {
        String tag = node.getNodeName().toLowerCase();
        if (tag.equals("class")) {
            className = CommonXMLParser.gatherTextContents(node);
        } else if (tag.equals("config-data")) {
            try {
                setConfigData(ConfigData.parseConfigData(node));
            } catch (ClassNotFoundException e) {
                throw new MalformedXMLException("parseSubElement: " + e);
            }
        } else {
            super.parseSubElement(node);
        }
    }
}
