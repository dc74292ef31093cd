// Stand-in for the web component library's RendererInfo: the markup kind a renderer produces.
package com.ibm.psw.wcl.core.renderer;

import java.io.Serializable;

public class RendererInfo implements Serializable {
    public static final RendererInfo HTML_ALL = new RendererInfo("HTML_ALL");
    public static final RendererInfo XHTML_ALL = new RendererInfo("XHTML_ALL");

    private final String name;

    public RendererInfo(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
