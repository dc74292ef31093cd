package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tells every node that the document has been read. Work a node wants done once every node has
 * been told is queued with {@link #addRequest(WclProxyRequest)} and run by {@link #complete()}.
 */
public class ParseCompleteVisitor extends Visitor {

    private final List requests = new ArrayList();

    public void common(Node node) throws PanelModelException {
        node.parseComplete(this);
    }

    public void addRequest(WclProxyRequest request) {
        requests.add(request);
    }

    /** Runs the queued work in the order it was queued. */
    public void complete() {
        for (Iterator it = requests.iterator(); it.hasNext();)
            ((WclProxyRequest) it.next()).execute();
        requests.clear();
    }
}
