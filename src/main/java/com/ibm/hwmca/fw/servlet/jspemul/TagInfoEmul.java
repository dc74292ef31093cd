package com.ibm.hwmca.fw.servlet.jspemul;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;

/**
 * A tag of a tag library read by {@link TLDParser}: its name, handler class, body content and
 * attributes.
 */
public class TagInfoEmul extends TagInfo {

    public TagInfoEmul(String tagName, String tagClassName, String bodyContent, String infoString, TagLibInfoImpl taglib,
        TagExtraInfo tagExtraInfo, TagAttributeInfo[] attributeInfo) {
        super(tagName, tagClassName, bodyContent, infoString, taglib, tagExtraInfo, attributeInfo);
    }
}
