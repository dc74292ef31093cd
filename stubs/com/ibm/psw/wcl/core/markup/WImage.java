// Stand-in for the web component library's WImage: an image element.
package com.ibm.psw.wcl.core.markup;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.resource.UrlResource;

public class WImage extends WComponent {
    private String url;
    private String width;
    private String height;
    private String align;
    private String border;
    private String altText;

    public WImage() {
    }

    public WImage(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public String getURL(AContext context) {
        return UrlResource.resolve(context, url);
    }

    public void setURL(String url) {
        this.url = url;
        setDirty(true);
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }
}
