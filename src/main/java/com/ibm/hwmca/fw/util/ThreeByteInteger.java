/*
 * A Number that wraps one int, which each of its four accessors returns converted to its own type.
 */
package com.ibm.hwmca.fw.util;

/**
 * An integer that {@link BinaryNumber} writes in three bytes.
 */
public class ThreeByteInteger extends Number
{
    private final int value;

    public ThreeByteInteger(int value)
    {
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }

    public long longValue()
    {
        return value;
    }

    /**
     * The int-to-float conversion can round values whose magnitude is above 2^24.
     */
    public float floatValue()
    {
        return value;
    }

    public double doubleValue()
    {
        return value;
    }
}
