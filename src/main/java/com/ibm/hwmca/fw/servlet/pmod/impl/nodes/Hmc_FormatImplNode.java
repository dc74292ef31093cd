/*
 * Writes a formatted value in place of an element. The hmc className attribute names a
 * PmDataFormatter class, which is made by reflection. The hmc value attribute is evaluated by the
 * handler, and the formatter's result is written as text. No tags or children are written.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatterWithContext;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatterWithProperties;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * An <code>&lt;hmc:Format class="..." value="..."/&gt;</code> with a value: writes the value as
 * the formatter class formats it. {@link Hmc_FormatNode} makes it.
 */
public class Hmc_FormatImplNode extends Node {

    private static final long serialVersionUID = 1L;

    public Hmc_FormatImplNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        // Both attributes are required, so a missing one throws MalformedNodeException before any
        // formatter is made.
        String className = fetchAttribute("hmc", "className", true);
        Object value = handler.evaluate(fetchAttribute("hmc", "value", true));
        PmDataFormatter format;
        try {
            // A new formatter is made on every write through its no-argument constructor. Any
            // failure to load, make or cast it becomes a PanelModelException.
            format = (PmDataFormatter) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new PanelModelException("Unable to create formatter '" + className + "' of <" + fullName + ">.  "
                + errorLocationMessage());
        }
        // Context and properties are set before format is called, so the formatter already sees
        // the panel model, the parent node and this node's attributes.
        if (format instanceof PmDataFormatterWithContext)
            ((PmDataFormatterWithContext) format).setContext(getPanelModel(), parent);
        if (format instanceof PmDataFormatterWithProperties)
            ((PmDataFormatterWithProperties) format).setProperties(attributes);
        Object text = format.format(value);
        // A null result writes nothing. Otherwise each ${...} in the text is passed on as an EL
        // expression.
        writeText(handler, text == null ? null : text.toString());
    }
}
