// Stand-in for the web component library's IDocumentOutput: a whole document that can be written out.
package com.ibm.psw.wcl.core.renderer.output;

import com.ibm.psw.wcl.core.renderer.RendererException;

import java.io.Writer;

public interface IDocumentOutput extends IOutput {
    void serializeDocument(Writer writer) throws RendererException;
}
