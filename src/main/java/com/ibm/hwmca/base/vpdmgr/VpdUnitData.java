package com.ibm.hwmca.base.vpdmgr;

import com.ibm.hwmca.base.vpdmgr.util.Location;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Data for one unit. The board identity is held either in the numeric boardId or in the string
 * oldBoardID, depending on which constructor built the object.
 */
public class VpdUnitData
{
    private static final String TRACE_MASKT = "XVPDUNIT";
    private static final String TRACE_MASKF = "XVPDUNIF";
    private static final String TRACE_MASKD = "XVPDUNID";

    private String unitType;
    private long boardId;
    private String oldBoardID;
    private String location;
    private String upcSerial;
    private String unitSerial;
    /**
     * Always 'Y' or 'N', because every write either maps a boolean or sets 'N'.
     */
    private char powerOn;
    /**
     * No constructor sets this, so it stays null until setAssocCPC is called.
     */
    private String assocCPC;    // CPC object associated with this unit. 
    
    public VpdUnitData()
    {
        this.unitType = new String();
        // By default the board identity is 0 and "", and the power is off.
        this.boardId = 0;
        this.oldBoardID= new String();
        this.location= new String();
        this.upcSerial = new String();
        this.unitSerial = new String();
        this.powerOn = 'N';
    }
    
    /**
     * @param unittype
     * @param boardid
     * @param loc
     * @param upcserial
     * @param unitserial
     * @param poweron true standing for 'Y'
     */
    public VpdUnitData( String unittype, long boardid, String loc, String upcserial, String unitserial,
                    boolean poweron )
    {
        Trace.trace( TRACE_MASKF, "VpdConfigCata: -> ctr " );

        // The string arguments are stored as given, null included.
        this.unitType = unittype;
        // This constructor fills only the numeric id, so oldBoardID stays null.
        this.boardId = boardid;
        this.location = loc;
        this.upcSerial = upcserial;
        this.unitSerial = unitserial;
        if (   poweron )
        {
            this.powerOn = 'Y';
        }
        else this.powerOn = 'N';   
    }
    
    public VpdUnitData( String unittype, String boardid, String loc, String upcserial, String unitserial,
                    boolean poweron )
    {
        Trace.trace( TRACE_MASKF, "VpdConfigCata: -> ctr " );

        this.unitType = unittype;
        // This constructor fills only the string id, so boardId stays 0.
        this.oldBoardID = boardid;
        this.location = loc;
        this.upcSerial = upcserial;
        this.unitSerial = unitserial;
        if (   poweron )
        {
            this.powerOn = 'Y';
        }
        else this.powerOn = 'N';        
    }
    /**
     * @return Returns the unitType.
     */
    public String getUnitType()
    {
        return this.unitType;
    }
    /**
     * @param unittype The unitType to set.
     */
    public void setUnitType(String unittype)
    {
        this.unitType = unittype;
    }
    /**
     * @return Returns the boardId.
     */
    public long getBoardId()
    {
        return this.boardId;
    }
    /**
     * @param boardid The boardId to set.
     */
    public void setBoardId(long boardid)
    {
        this.boardId = boardid;
    }
    /**
     * @return Returns the oldboardId.
     */
    public String getOldBoardID()
    {
        return this.oldBoardID;
    }
    /**
     * @param s The old board ID to set
     */
    public void setOldBoardID(String s)
    {
        this.oldBoardID = s;
    }
    /**
     * @return Returns the location.
     */
    public String getLocation()
    {
        return this.location;
    }
    /**
     * @param loc The location to set.
     */
    public void setLocation(String loc)
    {
        this.location = loc;
    }
    /**
     * @return Returns the upcSerial.
     */
    public String getUpcSerial()
    {
        return this.upcSerial;
    }
    /**
     * @param serial The upcSerial to set.
     */
    public void setUpcSerial(String serial)
    {
        this.upcSerial = serial;
    }
    /**
     * @return Returns the unitSerial.
     */
    public String getUnitSerial()
    {
        return this.unitSerial;
    }
    /**
     * @param serial The unitSerial to set.
     */
    public void setUnitSerial(String serial)
    {
        this.unitSerial = serial;
    }
    /**
     * @return Returns the powerOn.
     */
    public boolean isPowerOn()
    {
        // True only for 'Y', so the char view and the boolean view always agree.
        return ( this.powerOn == 'Y' );
    }
    /**
     * @return Returns the powerOn.
     */
    public char getPowerOn()
    {
        return this.powerOn;
    }

    /**
     * @param poweron The powerOn to set.
     */
    public void setPoweredOn(boolean poweron)
    {
        if ( poweron )
        {
            this.powerOn = 'Y';
        }
        else this.powerOn = 'N';
    }
    /**
     * @return Returns the assocCPC.
     */
    public String getAssocCPC()
    {
        return this.assocCPC;
    }
    
    /**
     * @param cpcName indicate the CPC object associated with this unit
     */
    public void setAssocCPC(String cpcName)
    {
        this.assocCPC = cpcName;
    }
    
    /**
     * @return true if this unit is a new device, false otherwise.
     */
    public boolean isNewDevice()
    {
    	// A null location gives false without calling Location. Otherwise the unit counts as new
    	// when its rack label is '?'.
    	return location == null ? false : Location.getRackLabel(location) == '?';
    }
}
