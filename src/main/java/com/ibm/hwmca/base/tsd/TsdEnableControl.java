package com.ibm.hwmca.base.tsd;

/**
 * Which controls of the Transmit Service Data panel an entry enables: its selection toggle, and
 * the destinations it may be sent to (RETAIN, diskette, DVD).
 */
public class TsdEnableControl
{
    private boolean dataSelectFlag;
    private boolean retainFlag;
    private boolean disketteFlag;
    private boolean dvdFlag;

    public TsdEnableControl(boolean dataSelectFlag, boolean retainFlag, boolean disketteFlag, boolean dvdFlag)
    {
        this.dataSelectFlag = dataSelectFlag;
        this.retainFlag = retainFlag;
        this.disketteFlag = disketteFlag;
        this.dvdFlag = dvdFlag;
    }

    public boolean isDataSelectFlag()
    {
        return dataSelectFlag;
    }

    public boolean isRetainFlag()
    {
        return retainFlag;
    }

    public boolean isDisketteFlag()
    {
        return disketteFlag;
    }

    public boolean isDvdFlag()
    {
        return dvdFlag;
    }
}
