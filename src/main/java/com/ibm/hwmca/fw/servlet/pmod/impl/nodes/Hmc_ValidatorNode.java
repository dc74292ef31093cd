/*
 * Adds a validator of the class named by hmc className to the glue validator of the parent
 * component, during web-object registration. Each validator is numbered from a counter shared by
 * all nodes of this class. As a control boundary node it is never written.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;

import java.util.Properties;

/**
 * <code>&lt;hmc:Validator className="..."/&gt;</code> inside a bound component: adds a validator
 * of that class to the values entered into the component. Not written out.
 */
public class Hmc_ValidatorNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    /**
     * Shared across every instance and only ever incremented. The synchronized getter keeps two
     * callers from getting the same number.
     */
    private static int validatorIdCounter = 0;

    /** A validator id not given out before. */
    public static synchronized String getValidatorId() {
        return Integer.toString(validatorIdCounter++);
    }

    public Hmc_ValidatorNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
        super.registerWclObjects(proxy);
        // The parent must be a component that has a glue validator. Otherwise registration fails
        // with a PanelModelException.
        if (!(parent instanceof Wcl_CommonFunctionsNode) || ((Wcl_CommonFunctionsNode) parent).wclGlueValidator() == null)
            throw new PanelModelException("<" + fullName + "> must stand in a component bound to a bean property.  "
                + errorLocationMessage());
        String className = fetchAttribute("hmc", "className", true);
        // A missing class, a missing no-argument constructor, a wrong type, or an exception from
        // setId or addValidator all become one PanelModelException.
        try {
            PmDataValidator validator = (PmDataValidator) Class.forName(className).newInstance();
            // The counter's string is parsed back to an int, so the first validator gets 0 and the
            // next gets 1.
            validator.setId(Integer.parseInt(getValidatorId()));
            ((Wcl_CommonFunctionsNode) parent).wclGlueValidator().addValidator(validator);
        } catch (Exception e) {
            throw new PanelModelException("Unable to create validator '" + className + "' of <" + fullName + ">.  "
                + errorLocationMessage());
        }
    }
}
