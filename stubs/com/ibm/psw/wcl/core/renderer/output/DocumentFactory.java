// Stand-in for the web component library's DocumentFactory: the HTML document a rendering pass builds in.
package com.ibm.psw.wcl.core.renderer.output;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.HashSet;
import java.util.Set;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.html.HTMLDocument;

public class DocumentFactory {
    private final RenderingContext rc;
    private final HTMLDocument document = new HTMLDocumentImpl();
    private final Set reusableKeys = new HashSet();

    public DocumentFactory(RenderingContext rc) {
        this.rc = rc;
    }

    public HTMLDocumentFragmentWrapper createHTMLDocumentFragmentWrapper() {
        return new HTMLDocumentFragmentWrapper(this);
    }

    public HTMLDocument getDocument() {
        return document;
    }

    /** True the first time a reusable key is seen in this pass; a later element with it is dropped. */
    public boolean claimReusableKey(String key) {
        return reusableKeys.add(key);
    }

    public RenderingContext getRenderingContext() {
        return rc;
    }
}
