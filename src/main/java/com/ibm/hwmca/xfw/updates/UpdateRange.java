package com.ibm.hwmca.xfw.updates;

import java.io.Serializable;

/**
 * The levels from a first to a last one (-1 for no end) of one updateable component.
 */
public class UpdateRange implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String ecNumber;
    private int firstLevel;
    private int lastLevel;

    public UpdateRange(String ecNumber, int firstLevel, int lastLevel)
    {
        this.ecNumber = ecNumber;
        this.firstLevel = firstLevel;
        this.lastLevel = lastLevel;
    }

    public String getUpdateableComponentECNumber()
    {
        return ecNumber;
    }

    public int getFirstLevel()
    {
        return firstLevel;
    }

    public int getLastLevel()
    {
        return lastLevel;
    }
}
