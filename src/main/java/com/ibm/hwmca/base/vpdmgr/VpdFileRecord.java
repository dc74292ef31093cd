/*
 * Pairs one FRU location string with the FRU and device data held for it, and serves as the
 * element type of the VpdData search array. A new record starts with an empty location and empty
 * data objects, and each setter replaces the stored reference without copying it.
 */
package com.ibm.hwmca.base.vpdmgr;

public class VpdFileRecord
{
    private static final String TRACE_MASKT = "XVPDFIRT";
    private static final String TRACE_MASKF = "XVPDFIRF";
    private static final String TRACE_MASKD = "XVPDFIRD";

    private String fruLoc;
    private VpdFruData fruFileData;
    private VpdDeviceData deviceFileData;
    
    public VpdFileRecord()
    {
        this.fruLoc = new String();
        this.fruFileData = new VpdFruData();
        this.deviceFileData = new VpdDeviceData();
    }

    public String getFruLocation()
    {
        return this.fruLoc;
    }
    public void setFruLocation( String location )
    {
        this.fruLoc = location;
    }

    public void setFruFileData( VpdFruData data )
    {
        this.fruFileData = data;
    }
    public VpdFruData getFruFileData()
    {
        return this.fruFileData;
    }

    public void setDeviceFileData( VpdDeviceData data )
    {
        this.deviceFileData = data;
    }
    public VpdDeviceData getDeviceFileData()
    {
        return this.deviceFileData;
    }
}
