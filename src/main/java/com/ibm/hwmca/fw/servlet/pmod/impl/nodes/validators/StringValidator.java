/*
 * Checks text length through toString, so any object can be checked, and each bound can be
 * switched on by itself.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;

/**
 * Checks the length of a text; a bound of -1 (the default) does not apply. No value passes.
 */
public class StringValidator extends Validator {

    private int minLength = -1;
    private int maxLength = -1;

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void validate(Object value) throws ValidationException {
        // Only null is skipped: "" is checked, so a minimum length of 1 rejects it.
        if (value == null)
            return;
        int length = value.toString().length();
        if (minLength >= 0 && length < minLength)
            throw failure("StringTooShort", new Object[] { new Integer(minLength) });
        if (maxLength >= 0 && length > maxLength)
            throw failure("StringTooLong", new Object[] { new Integer(maxLength) });
    }
}
