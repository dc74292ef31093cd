/*
 * Writes every child that is not a card, but only one card: the first hmc:Card child that is
 * shown.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * <code>&lt;hmc:CardLayout id="..."&gt;</code>: of its <code>hmc:Card</code> children, only the
 * first shown one is written.
 */
public class Hmc_CardLayoutNode extends Node {

    private static final long serialVersionUID = 1L;

    public Hmc_CardLayoutNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        // Works on a snapshot of the children, so serializing a child sees the list as it stood
        // here.
        Object[] cards = children.toArray();
        boolean written = false;
        for (int i = 0; i < cards.length; i++) {
            Node card = (Node) cards[i];
            // For children text, hidden A, shown B and shown C, the text and B are written; once B
            // sets written, C is skipped even though it is shown.
            if (!(card instanceof Hmc_CardNode) || (card.isShown() && !written)) {
                written |= card instanceof Hmc_CardNode;
                card.serialize(handler, history, tryCatch);
            }
        }
    }
}
