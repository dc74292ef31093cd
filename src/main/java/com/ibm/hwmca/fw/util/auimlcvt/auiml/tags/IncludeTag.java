package com.ibm.hwmca.fw.util.auimlcvt.auiml.tags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An INCLUDE makes no markup of its own: the converter puts the data group or action group it
 * names in its place.
 */
public class IncludeTag extends AbstractAuimlTag {

    public IncludeTag(Element auimlElement, Document hmcmlDocument, String resource, String[] resources) {
        super(auimlElement, hmcmlDocument, resource, resources);
    }

    public void startHMCMLTag() {
    }
}
