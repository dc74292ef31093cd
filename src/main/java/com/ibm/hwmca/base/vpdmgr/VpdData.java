/*
 * Holds the working state of one VPD request: an integer command code, a return code, an input
 * record, and a pair of records (new and existing) for each of FRU, device, configuration, profile
 * and unit data. Callers load the new records and input through public setters, while the existing
 * records and the search array are set through protected methods reachable from subclasses and
 * this package. File reading and writing is passed straight to the static methods of
 * VpdcFileAccess. The search array stays null until createSearchArray builds it, so that call must
 * come before getSearchData.
 */
package com.ibm.hwmca.base.vpdmgr;

import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VpdData
{
    private static final String TRACE_MASKT        = "XVPDDATT";
    private static final String TRACE_MASKF        = "XVPDDATF";
    private static final String TRACE_MASKD       = "XVPDDATD";
    
    // Error Codes
    public static final int     XVPD_NOT_FOUND = 1;
    public static final int     XVPD_INVALID_COMMAND = 0x010;
    public static final int     XVPD_INVALID_LOCATION = 0x011;
    public static final int     XVPD_INVALID_PN = 0x012;    // FRU Card part not in file
    public static final int     XVPD_INVALID_CCIN = 0x013;  // Device Config VPD
    public static final int     XVPD_SAME_DATA = 0x014;     // Attempting to write same data
    public static final int     XVPD_NO_NEW_LOCATION = 0x015;    // No new location set in temp data
    public static final int     XVPD_MOVE_LENGTH_ERROR = 0x016;   // SRC VPD filed length incorrect
    public static final int     XVPD_NO_UNIT_DATA = 0x017;
    /**
     * The codes are hex, so they run 16 to 23 and then jump to 32 here; XVPD_NOT_FOUND alone is
     * decimal 1.
     */
    public static final int     XVPD_NO_NEW_DATA = 0x020;

    /**
     * Only the integer form of the request value is kept; the default constructor leaves it at 0.
     */
    private int vpdCommand;
    /**
     * Both constructors set this to 0, and nothing else in this class assigns it, so getIntRc
     * reports 0.
     */
    private int rc;
    /**
     * Null until createSearchArray runs; getSearchData reads its length and throws
     * NullPointerException before that.
     */
    protected VpdFileRecord[] searchArray;
    
    // Data array for all types
    private VpdInputData inputData;
    private VpdFruData fruNewData;
    private VpdFruData fruExistData;
    private VpdDeviceData deviceNewData;
    private VpdDeviceData deviceExistData;
    private VpdConfigurationData machineNewData;
    private VpdConfigurationData machineExistData;
    private VpdProfileData profileNewData;
    private VpdProfileData profileExistData;
    private VpdUnitData unitNewData;
    private VpdUnitData unitExistData;
    
    /**
     * Default Constructor
     */
    public VpdData()
    {
        // Every record starts as an empty object so the getters return a usable value rather than
        // null, unless a setter is later given null.
        this.fruNewData = new VpdFruData();
        this.fruExistData = new VpdFruData();
        this.machineNewData = new VpdConfigurationData();
        this.machineExistData = new VpdConfigurationData();
        this.inputData = new VpdInputData();
        this.deviceNewData = new VpdDeviceData();
        this.deviceExistData = new VpdDeviceData();
        this.profileNewData = new VpdProfileData();
        this.profileExistData = new VpdProfileData();
        this.unitNewData = new VpdUnitData();
        this.unitExistData = new VpdUnitData();
        this.rc = 0;
    }
    
    /**
     * Constructor
     * @param vpdCommand
     */
    public VpdData( VpdRequestValue vpdCommand )
    {
        // The command is set first; a null request value throws NullPointerException from intValue
        // before any record is built.
        this.setVpdCommand(vpdCommand);
        this.fruNewData = new VpdFruData();
        this.fruExistData = new VpdFruData();
        this.machineNewData = new VpdConfigurationData();
        this.machineExistData = new VpdConfigurationData();
        this.inputData = new VpdInputData();
        this.deviceNewData = new VpdDeviceData();
        this.deviceExistData = new VpdDeviceData();
        this.profileNewData = new VpdProfileData();
        this.profileExistData = new VpdProfileData();
        this.unitNewData = new VpdUnitData();
        this.unitExistData = new VpdUnitData();
        this.rc = 0;
    }
    
    /**
     * @return Returns the command.
     */
    public int getVpdCommand()
    {
        return this.vpdCommand;
    }
    /**
     * @param command The command to set.
     */
    public void setVpdCommand(VpdRequestValue command)
    {
        this.vpdCommand = command.intValue();
    }
    
    /**
     * @param data
     */
    public void setVpdInputData(VpdInputData data)
    {
        this.inputData = data;
    }
    /**
     * @param data
     */
    public void setVpdFruNewData(VpdFruData data)
    {
        // The caller's object is stored by reference, so later changes the caller makes to it are
        // visible through the getter.
        this.fruNewData = data;
    }
    /**
     * @param data
     */
    public void setVpdDeviceNewData(VpdDeviceData data)
    {
        this.deviceNewData = data;   
    }
    /**
     * @param data
     */
    public void setVpdConfigurationNewData(VpdConfigurationData data)
    {
        this.machineNewData = data;   
    }
    /**
     * @param data unit profile data
     */
    public void setVpdProfileNewData(VpdProfileData data)
    {
        this.profileNewData = data;   
    }
    /**
     * @param data
     */
    public void setVpdUnitNewData(VpdUnitData data)
    {
        this.unitNewData = data;
    }
    /**
     * @param data
     */
    protected void setVpdFruExistData(VpdFruData data)
    {
        // The existing-data setters are protected, so only subclasses and classes in this package
        // can replace these records.
        this.fruExistData = data;
    }
    /**
     * @param data
     */
    protected void setVpdDeviceExistData(VpdDeviceData data)
    {
        this.deviceExistData = data;   
    }
    /**
     * @param data
     */
    protected void setVpdConfigurationExistData(VpdConfigurationData data)
    {
        this.machineExistData = data;    
    }
    /**
     * @param data unit profile data
     */
    protected void setVpdProfileExistData(VpdProfileData data)
    {
        this.profileExistData = data;    
    }
    /**
     * @param data
     */
    protected void setVpdUnitExistData(VpdUnitData data)
    {
        this.unitExistData = data;
    }    
    /**
     * @return fruData
     */
    public VpdFruData getVpdFruExistData()
    {
        return this.fruExistData;
    }
    /**
     * @return inputData
     */
    public VpdInputData getVpdInputData()
    {
        return this.inputData;
    }
    /**
     * @return deviceData
     */
    public VpdDeviceData getVpdDeviceExistData()
    {
        return this.deviceExistData;
    }
    /**
     * @return configurationData
     */
    public VpdConfigurationData getVpdConfigurationExistData()
    {
        return this.machineExistData;
    }
    /**
     * @return profileData
     */
    public VpdProfileData getVpdProfileExistData()
    {
        return this.profileExistData;
    }
    /**
     * @return unitData
     */
    public VpdUnitData setVpdUnitExistData()
    {
        // Despite its name, this no-argument overload returns the existing unit record; the
        // one-argument protected method of the same name is the setter.
        return this.unitExistData;
    }
    /**
     * @return fruData
     */
    public VpdFruData getVpdFruNewData()
    {
        return this.fruNewData;
    }
    /**
     * @return deviceData
     */
    public VpdDeviceData getVpdDeviceNewData()
    {
        return this.deviceNewData;
    }
    /**
     * @return configurationData
     */
    public VpdConfigurationData getVpdConfigurationNewData()
    {
        return this.machineNewData;
    }
    /**
     * @return profileData
     */
    public VpdProfileData getVpdProfileNewData()
    {
        return this.profileNewData;
    }
    /**
     * @return unitData
     */
    public VpdUnitData getVpdUnitNewData()
    {
        return this.unitNewData;
    }
    
    public List getSearchData()
    {
        // Builds a new list sized to the array, but the elements are the same record objects, so
        // editing a returned record also changes the search array.
        List searchData = new ArrayList(this.searchArray.length);
        for (int i=0;i<this.searchArray.length;i++)
        {
            searchData.add( this.searchArray[i] );
        }
        return searchData;

    }
    
    public List readVpdc(File filename)
        throws IOException
    {
        Trace.trace( TRACE_MASKT, "<> VpdData.readVpdc()" );

        // Returns whatever list VpdcFileAccess produces; any IOException from it propagates to the
        // caller.
        return VpdcFileAccess.readVpdc(filename);
        
    }
  
    public void writeVpdc( File filename, List refresh )
        throws IOException
    {
        Trace.trace( TRACE_MASKT, "-> VpdData.writeVpdc()" );

        // If the write throws IOException, the exit trace below is skipped.
        VpdcFileAccess.writeVpdc( filename, refresh );
        
        Trace.trace( TRACE_MASKT, "<- VpdData.writeVpdc()" );
    }

    /**
     * @param size the size of the search array
     * @return VpdFileRecord[]
     */
    protected VpdFileRecord[] createSearchArray(int size)
    {
        // Replaces any earlier array; a size of 0 makes getSearchData return an empty list, and a
        // negative size throws NegativeArraySizeException.
        this.searchArray = new VpdFileRecord[size];
        for (int i=0;i<this.searchArray.length;i++)
        {
            // Each slot gets a fresh empty record so callers can fill entries without checking for
            // null.
            this.searchArray[i] = new VpdFileRecord();
        }
        return this.searchArray;
    }

    /**
     * Exposes the return code to subclasses and this package only.
     */
    protected int getIntRc()
    {
        return this.rc;
    }
}
