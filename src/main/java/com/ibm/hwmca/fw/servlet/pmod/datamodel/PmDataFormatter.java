package com.ibm.hwmca.fw.servlet.pmod.datamodel;

/**
 * Converts between the value a data bean holds and the text a panel field shows.
 */
public interface PmDataFormatter {

    /** The text to show for the bean's value. */
    public String format(Object value);

    /**
     * The value for the bean from the text entered.
     *
     * @exception ValidationException if the text is not a valid value
     */
    public Object parse(Object text) throws ValidationException;
}
