package com.ibm.hwmca.base.rsf.conndata;

import java.io.Serializable;

/**
 * A country or a region of a country, as the service provider's connection data names it: its
 * name and its ISO code. Regions sort by name.
 */
public class Region implements Serializable, Cloneable, Comparable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String isoCode;

    public Region(String name, String isoCode)
    {
        this.name = name;
        this.isoCode = isoCode;
    }

    public String getName()
    {
        return name;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public int compareTo(Object o)
    {
        return name.compareTo(((Region) o).name);
    }

    public String toString()
    {
        return name + " (" + isoCode + ")";
    }
}
