/*
 * Holds the six FRU fields of a VPD record as strings, which VpdManager reads from and writes to
 * columns two to seven of a VPD file line, after the location; a setter may store null, which is
 * written as an empty column.
 */
package com.ibm.hwmca.base.vpdmgr;

/**
 * The FRU part of one VPD record. Every field starts as an empty string.
 */
public class VpdFruData
{
    /**
     * The CCIN search compares this field with the request's CCIN, ignoring case.
     */
    private String ccin = "";
    private String ecLevel = "";
    private String feature = "";
    /**
     * The part number search compares this field with the request's part number, ignoring case.
     */
    private String partNumber = "";
    private String serialNumber = "";
    /**
     * The time stamp column, kept as the text read from the file.
     */
    private String tod = "";

    public String getCcin()
    {
        return this.ccin;
    }
    public void setCcin( String ccin )
    {
        this.ccin = ccin;
    }
    public String getEcLevel()
    {
        return this.ecLevel;
    }
    public void setEcLevel( String ecLevel )
    {
        this.ecLevel = ecLevel;
    }
    public String getFeature()
    {
        return this.feature;
    }
    public void setFeature( String feature )
    {
        this.feature = feature;
    }
    public String getPartNumber()
    {
        return this.partNumber;
    }
    public void setPartNumber( String partNumber )
    {
        this.partNumber = partNumber;
    }
    public String getSerialNumber()
    {
        return this.serialNumber;
    }
    public void setSerialNumber( String serialNumber )
    {
        this.serialNumber = serialNumber;
    }
    public String getTod()
    {
        return this.tod;
    }
    public void setTod( String tod )
    {
        this.tod = tod;
    }
}
