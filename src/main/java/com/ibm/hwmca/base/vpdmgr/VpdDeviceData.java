/*
 * Holds the four device fields of a VPD record as strings; VpdManager writes them as the last four
 * tab-separated columns of a VPD file line, and a column missing from a read line comes back
 * empty.
 */
package com.ibm.hwmca.base.vpdmgr;

/**
 * The device part of one VPD record. Every field starts as an empty string.
 */
public class VpdDeviceData
{
    private String featureCode = "";
    private String machineModel = "";
    private String machineSerial = "";
    /**
     * The machine type search compares this field with the request, ignoring case.
     */
    private String machineType = "";

    public String getFeatureCode()
    {
        return this.featureCode;
    }
    public void setFeatureCode( String featureCode )
    {
        this.featureCode = featureCode;
    }
    public String getMachineModel()
    {
        return this.machineModel;
    }
    public void setMachineModel( String machineModel )
    {
        this.machineModel = machineModel;
    }
    public String getMachineSerial()
    {
        return this.machineSerial;
    }
    public void setMachineSerial( String machineSerial )
    {
        this.machineSerial = machineSerial;
    }
    public String getMachineType()
    {
        return this.machineType;
    }
    public void setMachineType( String machineType )
    {
        this.machineType = machineType;
    }
}
