// Stand-in for the web component library's WImageButton: an image that links to a URL or fires its command.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.resource.UrlResource;

public class WImageButton extends AWInputComponent {
    private UrlResource resource;
    private String altText;
    private String title;
    private String align;
    private String linkUrl;
    private String linkTarget;
    private String onClick;

    public void setURL(String url) {
        resource = url == null ? null : new UrlResource(url);
        setDirty(true);
    }

    public void setResource(UrlResource resource) {
        this.resource = resource;
        setDirty(true);
    }

    public UrlResource getResource() {
        return resource;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }
}
