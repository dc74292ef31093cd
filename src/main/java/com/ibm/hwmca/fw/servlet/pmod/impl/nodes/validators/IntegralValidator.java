/*
 * Accepts whole numbers given as a Number or as text, comparing them as long against int bounds,
 * so a value too large for an int fails the range check instead of wrapping.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;

/**
 * Checks that a value is a whole number within the bounds set (by default, any int). An empty
 * text and no value pass.
 */
public class IntegralValidator extends Validator {

    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void validate(Object value) throws ValidationException {
        if (value == null || "".equals(value.toString().trim()))
            return;
        long number;
        try {
            // A Number with a fraction fails: 2.5 becomes long 2, and 2.0 differs from 2.5, so it
            // is rejected as not a number. Text must parse as a long, so "2.5" fails too.
            number = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
            if (value instanceof Number && ((Number) value).doubleValue() != number)
                throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw failure("IntegralNotANumber", new Object[] { value });
        }
        // "3000000000" parses as a long, and with the default bounds it is out of range.
        if (number < minValue || number > maxValue)
            throw failure("NumberOutOfRange", new Object[] { new Integer(minValue), new Integer(maxValue) });
    }
}
