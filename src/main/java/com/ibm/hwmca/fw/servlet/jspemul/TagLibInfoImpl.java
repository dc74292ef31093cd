/*
 * Builds a TagLibraryInfo one field at a time: the constructor leaves prefix and URI null and an
 * empty tag list, and each setter fills a protected field of the superclass.
 */
package com.ibm.hwmca.fw.servlet.jspemul;

import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TagLibraryValidator;

/**
 * A tag library as {@link TLDParser} reads it from its descriptor.
 */
public class TagLibInfoImpl extends TagLibraryInfo {

    private TagLibraryValidator validator;

    public TagLibInfoImpl() {
        super(null, null);
        // Starting with an empty array means getTags returns no tags, rather than null, until
        // setTags is called.
        tags = new TagInfo[0];
    }

    public void setTagLibraryVersion(String version) {
        tlibversion = version;
    }

    public void setRequiredVersion(String version) {
        jspversion = version;
    }

    public void setShortName(String name) {
        shortname = name;
    }

    public void setURI(String uri) {
        // Both the URN and the URI take the same value.
        urn = uri;
        this.uri = uri;
    }

    public void setInfoString(String info) {
        this.info = info;
    }

    public void setTagLibraryValidator(TagLibraryValidator validator) {
        this.validator = validator;
    }

    public void setTags(TagInfoEmul[] tags) {
        this.tags = tags;
    }
}
