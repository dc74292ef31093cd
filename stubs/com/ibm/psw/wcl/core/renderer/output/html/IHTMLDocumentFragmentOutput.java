// Stand-in for the web component library's IHTMLDocumentFragmentOutput: rendered content and head parts to place.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.renderer.output.IOutput;

import org.w3c.dom.Node;

public interface IHTMLDocumentFragmentOutput extends IOutput {
    /** Moves the rendered content under the given node. */
    void appendContentFragment(Node parent);

    /** Moves the rendered head parts (scripts, styles) under the given node. */
    void appendHeadFragment(Node parent);
}
