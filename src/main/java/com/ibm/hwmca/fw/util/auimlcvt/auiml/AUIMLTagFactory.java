/*
 * Chooses the converter class for an AUIML element by comparing its tag name, case-sensitively,
 * against a fixed list. The chosen class is built with the element, the target HMCML document and
 * the resource strings, passed on unchanged. The checks run in order and the first match wins,
 * which matters only for GROUP, because the menu-bar style must be tested before the plain case.
 * The factory holds no state, so one instance can serve any number of calls.
 */
package com.ibm.hwmca.fw.util.auimlcvt.auiml;

import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.AbstractAuimlTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.AcceleratorTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.ActionTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.BooleanTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.CaptionTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.ChoiceTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.DataGroupTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.DateTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.GroupTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.HintTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.ImageTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.IncludeTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.MenuBarTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.MenuTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.NumberTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.RowStructureTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.StringTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.TableTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.TimeTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.TreeTag;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.ValidValueTag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gives the converter of each AUIML element; the elements that have none (VALUE, META-TEXT, ...)
 * are read by the converter of the element holding them.
 */
public class AUIMLTagFactory {

    /**
     * @param resource the element's resource attributes ("KEY:value;...")
     * @param resources the related resource attributes
     * @return the converter, or null when the element has none
     */
    public AbstractAuimlTag getTag(Element element, Document hmcmlDocument, String resource, String[] resources) {
        // getTagName returns the name as written, including any prefix, so a prefixed or
        // lower-case tag matches nothing below and yields null.
        String tag = element.getTagName();
        if (tag.equals("DATA-GROUP"))
            return new DataGroupTag(element, hmcmlDocument, resource, resources);
        // Must come before the plain GROUP test: a GROUP with STYLE="MENU-BAR" becomes a menu bar,
        // while any other STYLE, or a missing one (getAttribute gives the empty string), falls
        // through to GroupTag.
        if (tag.equals("GROUP") && "MENU-BAR".equals(element.getAttribute("STYLE")))
            return new MenuBarTag(element, hmcmlDocument, resource, resources);
        // An ACTION-GROUP becomes a menu, not a group.
        if (tag.equals("ACTION-GROUP"))
            return new MenuTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("GROUP"))
            return new GroupTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("CHOICE"))
            return new ChoiceTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("STRING"))
            return new StringTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("NUMBER"))
            return new NumberTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("DATE"))
            return new DateTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("TIME"))
            return new TimeTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("BOOLEAN"))
            return new BooleanTag(element, hmcmlDocument, resource, resources);
        // An ACTION inside a menu still gets an ActionTag here; that converter decides for itself
        // whether the action is a menu item.
        if (tag.equals("ACTION"))
            return new ActionTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("TABLE"))
            return new TableTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("ROW-STRUCTURE"))
            return new RowStructureTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("TREE"))
            return new TreeTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("IMAGE"))
            return new ImageTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("CAPTION"))
            return new CaptionTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("HINT"))
            return new HintTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("ACCELERATOR"))
            return new AcceleratorTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("VALID-VALUE"))
            return new ValidValueTag(element, hmcmlDocument, resource, resources);
        if (tag.equals("INCLUDE"))
            return new IncludeTag(element, hmcmlDocument, resource, resources);
        // Null is also returned for tags listed above when they are written in a different case or
        // spelling, so callers must check for it before converting.
        return null;
    }
}
