package com.ibm.hwmca.base.vpdmgr;

import com.ibm.hwmca.fw.util.Trace;

/**
 * Identifying data for one machine, its CEC and its expansion box, all kept as strings. The fields
 * start as empty strings, but the setters store whatever they are given, null included.
 */
public class VpdConfigurationData
{
    private static final String TRACE_MASKT = "XVPDNBRT";
    private static final String TRACE_MASKF = "XVPDNBRF";
    private static final String TRACE_MASKD = "XVPDNBRD";
    
    private String version;
    private String machineSerial;
    private String machineType;
    private String machineModel;
    private String cecSerial;
    private String expBoxSerial;
    private String cecLocation;
    private String expBoxLocation;
    private String ioWorldWidePortNumber;
    
    /**
     * Every field starts as an empty string, so the getters on a default object return "" and
     * never null.
     */
    public VpdConfigurationData()
    {
        this.version = new String();
        this.machineSerial = new String();
        this.machineModel = new String();
        this.machineType = new String();
        this.cecSerial = new String();
        this.expBoxSerial = new String();
        this.cecLocation = new String();
        this.expBoxLocation = new String();
        this.ioWorldWidePortNumber = new String();
    }
    
    /**
     * @param version
     * @param serial
     * @param type
     * @param model
     * @param cecserial
     * @param exp
     * @param location
     * @param iowwpn
     * @param expLocation
     */
    public VpdConfigurationData( String version, String serial, String type, String model, String cecserial,
                     String exp, String location, String iowwpn, String expLocation )
    {
        // All nine parameters are Strings, so swapped arguments still compile. Note that
        // expLocation comes last, after iowwpn, while location comes before it.
        Trace.trace( TRACE_MASKF, "VpdConfigurationData: -> ctr " );
        
        this.version = version;
        this.machineSerial = serial;
        this.machineModel = model;
        this.machineType = type;
        this.cecSerial = cecserial;
        // Only the expansion box serial and the port number turn a null argument into "". The
        // other fields keep null as null.
        this.expBoxSerial = exp == null ? "" : exp;
        this.cecLocation = location;
        this.expBoxLocation = expLocation;
        this.ioWorldWidePortNumber = iowwpn == null ? "" : iowwpn;
       
    }
    /**
     * @return Returns the version.
     */
    public String getVersion()
    {
        return this.version;
    }
    /**
     * @param version The version to set.
     */
    public void setVersion(String version)
    {
        this.version = version;
    }
    /**
     * @return Returns the machineSerial.
     */
    public String getMachineSerial()
    {
        return this.machineSerial;
    }
    /**
     * @param serial The machineSerial to set.
     */
    public void setMachineSerial(String serial)
    {
        this.machineSerial = serial;
    }
    /**
     * @return Returns the machineType.
     */
    public String getMachineType()
    {
        return this.machineType;
    }
    /**
     * @param type The machineType to set.
     */
    public void setMachineType(String type)
    {
        this.machineType = type;
    }
    /**
     * @return Returns the machineModel.
     */
    public String getMachineModel()
    {
        return this.machineModel;
    }
    /**
     * @param model The machineModel to set.
     */
    public void setMachineModel(String model)
    {
        this.machineModel = model;
    }
    /**
     * @return Returns the cecSerial.
     */
    public String getCecSerial()
    {
        return this.cecSerial;
    }
    /**
     * @param serial The cecSerial to set.
     */
    public void setCecSerial(String serial)
    {
        this.cecSerial = serial;
    }
    /**
     * @return Returns the expBoxSerial.
     */
    public String getExpBoxSerial()
    {
        return this.expBoxSerial;
    }
    /**
     * @param serial The expBoxSerial to set.
     */
    public void setExpBoxSerial(String serial)
    {
        // Unlike the constructor, this keeps a null serial as null.
        this.expBoxSerial = serial;
    }
    /**
     * @return Returns the ioWorldWidePortNumber.
     */
    public String getIoWorldWidePortNumber()
    {
        return this.ioWorldWidePortNumber;
    }
    /**
     * @param iowwpn The ioWorldWidePortNumber to set.
     */
    public void setIoWorldWidePortNumber(String iowwpn)
    {
        this.ioWorldWidePortNumber = iowwpn;
    }
    /**
     * @return Returns the cecLocation.
     */
    public String getCecLocation()
    {
        return this.cecLocation;
    }
    /**
     * @param location The cecLocation to set.
     */
    public void setCecLocation(String location)
    {
        this.cecLocation = location;
    }
    /**
     * @return Returns the expBoxLocation.
     */
    public String getExpBoxLocation()
    {
        return this.expBoxLocation;
    }
    /**
     * @param location The expBoxLocation to set.
     */
    public void setExpBoxLocation(String location)
    {
        this.expBoxLocation = location;
    }
    
}
