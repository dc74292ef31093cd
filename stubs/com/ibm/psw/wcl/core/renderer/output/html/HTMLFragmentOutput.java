// Stand-in for the web component library's fragment output: content and head fragments of one rendering.
package com.ibm.psw.wcl.core.renderer.output.html;

import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IDocumentOutput;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class HTMLFragmentOutput implements IHTMLDocumentFragmentOutput, IDocumentOutput {
    private final DocumentFragment content;
    private final DocumentFragment head;

    public HTMLFragmentOutput(DocumentFragment content, DocumentFragment head) {
        this.content = content;
        this.head = head;
    }

    public void appendContentFragment(Node parent) {
        parent.appendChild(content);
    }

    public void appendHeadFragment(Node parent) {
        parent.appendChild(head);
    }

    /** Writes the head parts, then the content, as markup. */
    public void serializeDocument(Writer writer) throws RendererException {
        try {
            HTMLWriter.write(head, writer);
            HTMLWriter.write(content, writer);
        } catch (IOException e) {
            throw new RendererException("Error writing output", e);
        }
    }

    public String toString() {
        return HTMLWriter.toString(head) + HTMLWriter.toString(content);
    }
}
