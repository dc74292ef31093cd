// Stand-in for the web component library's AStyleInfo: style classes and images a component overrides.
package com.ibm.psw.wcl.core.skin;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.resource.UrlResource;

import java.awt.Insets;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Styles set here are written on the component's elements in addition to the skin's class of
 * the same name. A value set with no style class ("setStyleValue(property, value)") applies to
 * every style class of the component.
 */
public class AStyleInfo implements Serializable {
    static final String ALL = "*";

    private final Map descriptors = new LinkedHashMap();
    private final Map images = new LinkedHashMap();

    public void setStyleValue(String styleClass, String property, String value) {
        getStyleDescriptor(styleClass).setStyleValue(property, value);
    }

    public void setStyleValue(String styleClass, String property, Object value) {
        setStyleValue(styleClass, property, value == null ? null : value.toString());
    }

    public void setStyleValue(String property, String value) {
        setStyleValue(ALL, property, value);
    }

    public void setPadding(String styleClass, Insets insets) {
        setStyleValue(styleClass, "padding", insets.top + "px " + insets.right + "px " + insets.bottom + "px "
            + insets.left + "px");
    }

    public StyleDescriptor getStyleDescriptor(String styleClass) {
        StyleDescriptor d = (StyleDescriptor) descriptors.get(styleClass);
        if (d == null) {
            d = new StyleDescriptor(styleClass);
            descriptors.put(styleClass, d);
        }
        return d;
    }

    public void addStyleDescriptor(StyleDescriptor descriptor) {
        descriptors.put(descriptor.getStyleClass(), descriptor);
    }


    /** Only the properties set here for the style class (and for every class). */
    public String getOwnCss(String styleClass) {
        StringBuffer b = new StringBuffer();
        StyleDescriptor all = (StyleDescriptor) descriptors.get(ALL);
        if (all != null) {
            all.appendCss(b);
        }
        StyleDescriptor d = (StyleDescriptor) descriptors.get(styleClass);
        if (d != null) {
            d.appendCss(b);
        }
        return b.toString();
    }

    /** The skin's properties of the style class, then the ones set here. */
    public String getCssString(RenderingContext rc, String styleClass) {
        ISkin skin = rc == null ? null : rc.getSkin();
        String base = skin == null ? "" : skin.getCss(styleClass);
        return base + getOwnCss(styleClass);
    }

    public void setImageValue(String key, UrlResource resource, String width, String height) {
        images.put(key, new String[] { resource == null ? null : resource.getURL(), width, height });
    }

    private String image(RenderingContext rc, String key, int part) {
        String[] img = (String[]) images.get(key);
        if (img != null) {
            return part == 0 ? UrlResource.resolve(rc, img[0]) : img[part];
        }
        ISkin skin = rc == null ? null : rc.getSkin();
        if (skin == null) {
            return null;
        }
        return part == 0 ? skin.getImageURL(rc, key) : part == 1 ? skin.getImageWidth(key) : skin.getImageHeight(key);
    }

    public String getImageValue(RenderingContext rc, String key) {
        return image(rc, key, 0);
    }

    public String getImageWidth(RenderingContext rc, String key) {
        return image(rc, key, 1);
    }

    public String getImageHeight(RenderingContext rc, String key) {
        return image(rc, key, 2);
    }

    /** A new style info of the kind kept for the component class. */
    public static AStyleInfo createFor(Class componentClass) {
        for (Class c = componentClass; c != null; c = c.getSuperclass()) {
            String n = c.getName();
            if (n.endsWith(".WTree")) {
                return new com.ibm.psw.wcl.skins.base.BaseTreeStyleInfo();
            }
            if (n.endsWith(".WHyperlink")) {
                return new com.ibm.psw.wcl.skins.base.BaseHyperlinkStyleInfo();
            }
            if (n.endsWith(".AWCell")) {
                return new com.ibm.psw.wcl.skins.base.BaseCellStyleInfo();
            }
            if (n.endsWith(".WPopupMenu")) {
                return new com.ibm.psw.wcl.skins.base.BasePopupMenuStyleInfo();
            }
            if (n.endsWith(".WTitledLayout")) {
                return new com.ibm.psw.wcl.skins.base.BaseTitledLayoutStyleInfo();
            }
        }
        return new AStyleInfo();
    }
}
