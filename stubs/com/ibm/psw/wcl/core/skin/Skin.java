// Stand-in for the web component library's Skin: named style classes and images, read from a skin file.
package com.ibm.psw.wcl.core.skin;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.resource.UrlResource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Skin implements ISkin, Serializable {
    private final String name;
    private final Map styles = new LinkedHashMap();
    private final Map images = new HashMap();
    private final Map styleInfos = new HashMap();

    public Skin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStyleInfo(Class componentClass, AStyleInfo styleInfo) {
        styleInfos.put(componentClass, styleInfo);
    }

    public AStyleInfo getStyleInfo(Class componentClass) {
        AStyleInfo si = (AStyleInfo) styleInfos.get(componentClass);
        if (si == null) {
            si = AStyleInfo.createFor(componentClass);
            styleInfos.put(componentClass, si);
        }
        return si;
    }

    /** The style info set for the class or one of its superclasses, or null. */
    public AStyleInfo findStyleInfo(Class componentClass) {
        for (Class c = componentClass; c != null; c = c.getSuperclass()) {
            AStyleInfo si = (AStyleInfo) styleInfos.get(c);
            if (si != null) {
                return si;
            }
        }
        return null;
    }

    public void setStyle(String styleClass, String css) {
        StyleDescriptor d = (StyleDescriptor) styles.get(styleClass);
        if (d == null) {
            d = new StyleDescriptor(styleClass);
            styles.put(styleClass, d);
        }
        d.parseCss(css);
    }

    public String getCss(String styleClass) {
        StyleDescriptor d = (StyleDescriptor) styles.get(styleClass);
        return d == null ? "" : d.getCssString();
    }

    public void setImage(String key, String url, String width, String height) {
        images.put(key, new String[] { url, width, height });
    }

    public String getImageURL(RenderingContext rc, String key) {
        String[] img = (String[]) images.get(key);
        String url = img != null ? img[0] : "wcl/images/" + key.toLowerCase() + ".gif";
        if (url == null || url.startsWith("/") || url.indexOf(':') > 0 || rc == null) {
            return UrlResource.resolve(rc, url);
        }
        return rc.getResourceURL(url);
    }

    public String getImageWidth(String key) {
        String[] img = (String[]) images.get(key);
        return img == null ? null : img[1];
    }

    public String getImageHeight(String key) {
        String[] img = (String[]) images.get(key);
        return img == null ? null : img[2];
    }

    public String getStyleSheet() {
        StringBuffer b = new StringBuffer();
        for (Iterator i = styles.values().iterator(); i.hasNext();) {
            StyleDescriptor d = (StyleDescriptor) i.next();
            b.append('.').append(d.getStyleClass()).append(" {");
            d.appendCss(b);
            b.append("}\n");
        }
        return b.toString();
    }

    /** Takes every style and image of the other skin, replacing those of the same name. */
    public void copyFrom(Skin other) {
        for (Iterator i = other.styles.values().iterator(); i.hasNext();) {
            StyleDescriptor d = (StyleDescriptor) i.next();
            setStyle(d.getStyleClass(), d.getCssString());
        }
        images.putAll(other.images);
    }
}
