package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;

import java.util.Properties;

/**
 * <code>&lt;hmc:UserAction id="..." actionValue="..."/&gt;</code>: a command a link or cell of the
 * panel fires. It puts a <code>wcl:UserAction</code> in its place, which turns the command into
 * a model action; its <code>acvt:actionBinding</code> names bound action listeners. Not written
 * out itself.
 */
public class Hmc_UserActionNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Hmc_UserActionNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void parseComplete(ParseCompleteVisitor visitor) throws PanelModelException {
        String binding = fetchAttribute("acvt", "actionBinding", false, true);
        Wcl_UserActionNode action = new Wcl_UserActionNode(parent, attributes, id);
        action.addBoundActionListener(binding);
    }
}
