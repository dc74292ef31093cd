package com.ibm.hwmca.fw.servlet.pmod;

/**
 * Raised when a request on a panel model names something its definition does not hold (an
 * unknown id, a rendered model added as a nested one, ...).
 */
public class ModelDefinitionException extends PanelModelException {

    public ModelDefinitionException(String message) {
        super(message);
    }
}
