package com.ibm.hwmca.base.rsf.conndata;

import java.io.Serializable;

/**
 * A phone number of the service provider's dial-up network: the number dialed, the number as
 * the provider's phone data lists it (its base number), the country and region it serves, its
 * location and a description. Numbers sort by location, then number.
 */
public class DunDialInfo implements Serializable, Cloneable, Comparable
{
    private static final long serialVersionUID = 1L;

    private String number;
    private String baseNumber;
    private String country;
    private String region;
    private String location;
    private String description;

    public DunDialInfo(String number, String baseNumber, String country, String region, String location, String description)
    {
        this.number = number;
        this.baseNumber = baseNumber;
        this.country = country;
        this.region = region;
        this.location = location;
        this.description = description;
    }

    public String getBaseNumber()
    {
        return baseNumber;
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
        DunDialInfo other = (DunDialInfo) o;
        int order = location.compareTo(other.location);
        return order != 0 ? order : number.compareTo(other.number);
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof DunDialInfo))
        {
            return false;
        }
        DunDialInfo other = (DunDialInfo) o;
        return number.equals(other.number) && baseNumber.equals(other.baseNumber) && country.equals(other.country)
            && region.equals(other.region) && location.equals(other.location) && description.equals(other.description);
    }

    public int hashCode()
    {
        return number.hashCode() ^ baseNumber.hashCode();
    }

    public String toString()
    {
        return number + " (" + country + region + " " + location + ")";
    }
}
