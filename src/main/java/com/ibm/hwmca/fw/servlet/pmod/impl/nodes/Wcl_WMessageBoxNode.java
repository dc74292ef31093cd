package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclGlueValidator;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <code>&lt;wcl:WMessageBox objectScopeId="..."/&gt;</code>: the message box the first form of a
 * panel shows its validation messages in. Each time it is written it takes, as
 * <code>wcl:MessageProducer</code> children, the validators of the bound fields of the whole panel
 * (nested panels included), so their messages reach it.
 */
public class Wcl_WMessageBoxNode extends Node {

    private static final long serialVersionUID = 1L;

    private transient Set producers = new HashSet();

    public Wcl_WMessageBoxNode(String objectScopeId) {
        super(null, "wcl", "WMessageBox", PM_EMPTY_PROPERTIES);
        setAttribute("objectScopeId", objectScopeId);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        if (producers == null) {
            producers = new HashSet();
        }
        Visitor.visit(getPanelModel().getImplAccess().getOuterMostPanelModel().getImplAccess().getDocumentRoot(), new Visitor() {
            public void common(Node node) {
                if (node instanceof Wcl_CommonFunctionsNode) {
                    WclGlueValidator validator = ((Wcl_CommonFunctionsNode) node).wclGlueValidator();
                    if (validator != null && producers.add(validator.getObjectScopeId())) {
                        Node producer = new Node(null, "wcl", "MessageProducer", PM_EMPTY_PROPERTIES);
                        producer.setAttribute("objectScopeId", validator.getObjectScopeId());
                        addChild(producer);
                    }
                }
            }
        });
        super.tagSpecificSerialize(handler, history, tryCatch);
    }
}
