package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

/**
 * A bean property could not be updated with the value entered, because of how the property is
 * defined on the bean.
 */
public class BeanPropertyUpdateException extends RuntimeException {

    public BeanPropertyUpdateException(RuntimeException cause) {
        super(cause);
    }
}
