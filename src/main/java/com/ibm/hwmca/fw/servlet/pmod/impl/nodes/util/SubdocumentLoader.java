/*
 * Parses a markup fragment from a stream with the same element handler and parser that build a
 * panel's tree, then moves the top-level nodes of the resulting document root under a holder node
 * that has no parent. A caller makes the loader with the stream and a trace id, calls parse to get
 * the holder, and then adds the holder to a tree. toString shows the trace id so traces can tell
 * loaders apart.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.NamespaceIndex;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelParserElementHandler;
import com.ibm.hwmca.fw.servlet.pmod.impl.StackedInputStream;
import com.ibm.hwmca.fw.servlet.pmod.impl.StreamInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.DocumentRootNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParser;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserFactory;
import com.ibm.hwmca.fw.servlet.pmod.impl.parser.ModelParserSourceImpl;
import com.ibm.hwmca.fw.util.FastStack;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a fragment of markup (such as the panel banner) into nodes that a panel's tree then
 * adopts.
 */
public class SubdocumentLoader {

    private final InputStream stream;
    private final String traceId;

    public SubdocumentLoader(InputStream stream, String traceId) {
        this.stream = stream;
        this.traceId = traceId;
    }

    /**
     * @return a node holding the fragment's nodes as its children; it writes only those
     */
    public Node parse() throws IOException, PanelModelException {
        // The stream goes onto a stacked input stream, and the parser source reads from that.
        StackedInputStream stacked = new StackedInputStream();
        stacked.push(new BufferedInputStream(stream));
        ModelParserSourceImpl source = new ModelParserSourceImpl(stacked, 0);
        PanelModelParserElementHandler handler = new PanelModelParserElementHandler(null,
            new StreamInputSource(new BufferedInputStream(stream)), source, new FastStack(), new NamespaceIndex());
        ModelParser parser = ModelParserFactory.getParser();
        parser.setHandler(handler);
        parser.parse(source);
        // The handler is checked before its document root is used.
        handler.checkException();
        DocumentRootNode root = handler.getDocumentRoot();
        Node fragment = new Fragment();
        // The children are copied to an array first, so the loop does not walk the root's live
        // child collection while addChild runs.
        Object[] nodes = root.getChildren().toArray();
        for (int i = 0; i < nodes.length; i++)
            fragment.addChild((Node) nodes[i]);
        return fragment;
    }

    /** Holds the nodes of the fragment; writes them alone. */
    private static class Fragment extends Node implements com.ibm.hwmca.fw.servlet.pmod.impl.nodes.NodeControlTransparentNode {
        private static final long serialVersionUID = 1L;

        /**
         * The holder has no parent, uses "*" for prefix and name, and has no attributes, so it
         * belongs to no tree until something adopts it.
         */
        Fragment() {
            super(null, "*", "*", PM_EMPTY_PROPERTIES);
        }
    }

    /**
     * Identifies the loader in traces by the trace id it was given.
     */
    public String toString() {
        return "SubdocumentLoader(" + traceId + ")";
    }
}
