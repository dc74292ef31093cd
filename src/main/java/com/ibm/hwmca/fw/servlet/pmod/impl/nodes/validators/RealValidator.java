/*
 * Accepts numbers given as a Number or as text, parsed as double, and checks them against
 * inclusive bounds.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;

/**
 * Checks that a value is a number within the bounds set (by default, any). An empty text and no
 * value pass.
 */
public class RealValidator extends Validator {

    /**
     * The lower default is -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive
     * double.
     */
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void validate(Object value) throws ValidationException {
        if (value == null || "".equals(value.toString().trim()))
            return;
        double number;
        try {
            number = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            throw failure("RealNotANumber", new Object[] { value });
        }
        // NaN must be caught here, since every comparison with NaN is false and it would pass the
        // range check. "Infinity" parses, but it is above MAX_VALUE and fails.
        if (Double.isNaN(number))
            throw failure("RealNotANumber", new Object[] { value });
        if (number < minValue || number > maxValue)
            throw failure("NumberOutOfRange", new Object[] { new Double(minValue), new Double(maxValue) });
    }
}
