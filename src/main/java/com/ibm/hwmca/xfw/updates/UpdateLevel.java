package com.ibm.hwmca.xfw.updates;

import java.io.Serializable;

/**
 * A level of one updateable component, named by its EC number; level -1 stands for all levels.
 * Ordered by EC number, then level, so MCLs keep their requisites in sorted sets.
 */
public class UpdateLevel implements Serializable, Comparable
{
    private static final long serialVersionUID = 1L;

    private String ecNumber;
    private int level;

    public UpdateLevel(String ecNumber, int level)
    {
        this.ecNumber = ecNumber;
        this.level = level;
    }

    public String getUpdateableComponentECNumber()
    {
        return ecNumber;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof UpdateLevel))
        {
            return false;
        }
        UpdateLevel other = (UpdateLevel) o;
        return ecNumber.equals(other.ecNumber) && level == other.level;
    }

    public int compareTo(Object o)
    {
        UpdateLevel other = (UpdateLevel) o;
        int c = ecNumber.compareTo(other.ecNumber);
        return c != 0 ? c : Integer.compare(level, other.level);
    }

    public int hashCode()
    {
        return ecNumber.hashCode() ^ level;
    }

    public String toString()
    {
        return "(" + ecNumber + ", " + level + ")";
    }
}
