package com.ibm.hwmca.fw.util.cparser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Describes one field of a C structure: its length, and the method of an object that is given
 * the parsed value, unless the value is 0 and such fields are skipped.
 */
public abstract class ParserDataObj extends ParserObj
{
    protected int dataLength;
    protected Method methodToCall;
    protected Object objectToInvoke;
    private boolean skipIfNull;
    private boolean skipped = false;

    public ParserDataObj()
    {
    }

    public ParserDataObj(int dataLength, Method methodToCall, Object objectToInvoke, boolean skipIfNull)
    {
        setLength(dataLength);
        this.methodToCall = methodToCall;
        this.objectToInvoke = objectToInvoke;
        this.skipIfNull = skipIfNull;
    }

    public void setLength(int dataLength)
    {
        this.dataLength = dataLength;
    }

    public boolean isSkipIfNull()
    {
        return skipIfNull;
    }

    public void setSkipped(boolean skipped)
    {
        this.skipped = skipped;
    }

    public boolean isSkipped()
    {
        return skipped;
    }

    /**
     * Parses the field at the offset, hands its value on, and returns the offset after it.
     */
    abstract int process(int offset, byte[] data) throws IllegalAccessException, InvocationTargetException;
}
