/*
 * Collects the short reason codes that the RSF handlers, such as SdrHandler, write to the
 * framework log; a class that implements this interface uses them without qualification.
 */
package com.ibm.hwmca.base.rsf.handlers;

/**
* This interface defines  the CE exposed error reason codes for Framework-based
* RSF.
*/

public interface BaseRsfHandlersErrorIds
{
    /**
     * Every value shares the high byte 0x6F and the low bytes are all distinct, so each code is
     * unique; since 0x6F is below 0x80, each one fits a short as a positive value.
     */
    public final static short PARSING_ERROR          = 0x6F71;
    public final static short RETAIN_ERROR           = 0x6F72;
    public final static short FILE_GET_ERROR         = 0x6F21;
    public final static short FILE_PUT_ERROR         = 0x6F2F;
    public final static short EXEC_ERROR             = 0x6F2E;
    public final static short FILE_READ_ERROR        = 0x6F25;
    public final static short FILE_WRITE_ERROR       = 0x6F2D;
    public final static short ZIP_ERROR              = 0x6F22;
    public final static short CONNECT_ERROR          = 0x6F46;
    public final static short AUTH_TOKEN_ERROR       = 0x6F40;
    public final static short SAS_AUTH_ERROR         = 0x6F41;
    public final static short SDR_ERROR              = 0x6F42;
    public final static short COMM_ERROR             = 0x6FB0;
    public final static short DFC_ERROR              = 0x6F23;
    public final static short REQUEST_ERROR          = 0x6F01;
    public final static short INTERNAL_ERROR         = 0x6FFF;
    
    /**
     * These two are progress codes rather than error codes, kept apart from the error list above.
     */
    public final static short RETAIN_PROGRESS        = 0x6F10;
    public final static short SDR_PROGRESS           = 0x6F43;
}
