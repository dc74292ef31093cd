package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * <code>&lt;hmc:HelpButton book="..." topic="..."/&gt;</code>: a button that opens the help topic
 * in a window of its own. It is written out for its tag.
 */
public class Hmc_HelpButtonNode extends Node {

    private static final long serialVersionUID = 1L;

    public Hmc_HelpButtonNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    /** The element's tag name is that of its tag, <code>hmc:helpButton</code>. */
    public void adjustAttributes() {
        name = "helpButton";
        removeAttribute("wcl", "text");
    }

    /** The script that opens the help topic, as the help button's tag writes it. */
    public static String formHelpOnClickScript(String book, String topic) {
        return new StringBuffer().append("window.open('/help/topic/").append(book).append('/').append(topic)
            .append(".html', 'help', 'width=900,height=600,resizable=yes,scrollbars=yes', 'true').focus();").toString();
    }
}
