// Stand-in for the web component library's StyleDescriptor: the CSS properties of one style class.
package com.ibm.psw.wcl.core.skin;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class StyleDescriptor implements Serializable {
    private final String styleClass;
    private final Map values = new LinkedHashMap();

    public StyleDescriptor(String styleClass) {
        this.styleClass = styleClass;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleValue(String property, String value) {
        if (value == null) {
            values.remove(property);
        } else {
            values.put(property, value);
        }
    }


    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Adds this descriptor's properties, as "name:value;" pairs, to the buffer. */
    public void appendCss(StringBuffer b) {
        for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            b.append(e.getKey()).append(':').append(e.getValue()).append(';');
        }
    }

    /** Adds the css text "a:b;c:d" to this descriptor. */
    public void parseCss(String css) {
        String[] decls = css.split(";");
        for (int i = 0; i < decls.length; i++) {
            int colon = decls[i].indexOf(':');
            if (colon > 0) {
                setStyleValue(decls[i].substring(0, colon).trim(), decls[i].substring(colon + 1).trim());
            }
        }
    }

    public String getCssString() {
        StringBuffer b = new StringBuffer();
        appendCss(b);
        return b.toString();
    }
}
