// Stand-in for the web component library's UrlResource: a URL, context-relative when it starts with "/".
package com.ibm.psw.wcl.core.resource;

import com.ibm.psw.wcl.core.AContext;

import java.io.Serializable;

public class UrlResource implements Serializable {
    private final String url;

    public UrlResource(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    /** Absolute URLs are kept; "/x" gets the context path in front, once. */
    public String getURL(AContext context) {
        return resolve(context, url);
    }

    public static String resolve(AContext context, String url) {
        if (url == null || context == null || !url.startsWith("/") || url.startsWith("//")) {
            return url;
        }
        String cp = context.getContextPath();
        if (cp.length() == 0 || url.equals(cp) || url.startsWith(cp + "/")) {
            return url;
        }
        return cp + url;
    }

    public String toString() {
        return url;
    }
}
