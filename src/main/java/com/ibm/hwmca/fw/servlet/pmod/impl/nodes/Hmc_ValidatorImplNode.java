package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;

import java.util.Properties;

/**
 * A validator a component adds for itself (a date or time chooser its strict parser), written as
 * <code>&lt;hmc:CustomValidatorImpl className=".." validatorId=".." objectScopeId=".."/&gt;</code>:
 * its tag adds the validator to the component's glue validator, kept in scope under the object
 * scope id.
 */
public class Hmc_ValidatorImplNode extends Node {

    private static final long serialVersionUID = 1L;

    public Hmc_ValidatorImplNode(Wcl_WDateChooserNode parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public Hmc_ValidatorImplNode(Wcl_WTimeChooserNode parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
        super.registerWclObjects(proxy);
        if (((Wcl_CommonFunctionsNode) parent).wclGlueValidator() != null)
            setAttribute("objectScopeId", ((Wcl_CommonFunctionsNode) parent).wclGlueValidator().getObjectScopeId());
        else
            setShown(false);
    }
}
