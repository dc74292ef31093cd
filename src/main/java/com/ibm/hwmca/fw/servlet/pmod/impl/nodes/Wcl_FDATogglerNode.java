package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;

import java.util.Properties;

/**
 * A <code>&lt;wcl:FDAToggler&gt;</code>: shows or hides the field description area of the
 * enclosing layout. Once registered it is the toggler of its panel, which the
 * <code>&lt;pmod:FDAInitiator&gt;</code> of the banner works through.
 */
public class Wcl_FDATogglerNode extends Wcl_CommonFunctionsNode {

    private static final long serialVersionUID = 1L;

    public Wcl_FDATogglerNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
        super.registerWclObjects(proxy);
        getPanelModel().getImplAccess().getWclFDAMeta().setToggler(this);
    }
}
