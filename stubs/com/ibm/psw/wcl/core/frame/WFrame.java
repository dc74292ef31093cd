// Stand-in for the web component library's WFrame: one frame of a frameset, showing a URL or a page.
package com.ibm.psw.wcl.core.frame;

import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.WPage;

public class WFrame extends WContainer {
    private String url;
    private String title;
    private boolean borderShown = true;
    private boolean resizable = true;
    private boolean scrollable = true;
    private String renderedURL;

    public WFrame() {
    }

    public WFrame(String url) {
        this.url = url;
    }

    public WFrame(WPage page) {
        add(page);
    }

    public void add(WPage page) {
        removeAll();
        super.add(page);
    }

    public WPage getFramePage() {
        return getChildComponentCount() > 0 ? (WPage) getChildComponent(0) : null;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isBorderShown() {
        return borderShown;
    }

    public void setBorderShown(boolean borderShown) {
        this.borderShown = borderShown;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** The absolute URL the frame was last written with, used to load it again. */
    public String getRenderedURL() {
        return renderedURL;
    }

    public void setRenderedURL(String renderedURL) {
        this.renderedURL = renderedURL;
    }
}
