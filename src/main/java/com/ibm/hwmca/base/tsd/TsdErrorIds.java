/*
 * Defines the short message IDs used for transmit service data errors. Classes implement the
 * interface so that they can use the names without a prefix, as TransVRetainBean does with
 * BEAN_ERROR when it logs. Every value fits in a short.
 */
package com.ibm.hwmca.base.tsd;

/**
 * TsdErrorIds
 * 
 * This interface defines error codes for errors for transmit system data.
 * 
 */
public interface TsdErrorIds {
    //------------------------------------------------------------------------
    // Define IDs for various error messages.
    //------------------------------------------------------------------------
    public static final short TASK_GENERAL_ERROR = 20576;
    /**
     * Used by TransVRetainBean.panelAction when it logs an unexpected exception.
     */
    public static final short BEAN_ERROR = 20577;
    public static final short TASKLET_INIT_ERROR = 20578;
    public static final short TASKLET_SERVICE_ERROR = 20579;
    public static final short TASKLET_GENERAL_ERROR = 20580;
    public static final short PARSER_IO_ERROR = 20581;
    public static final short PARSER_GENERAL_ERROR = 20582;
    public static final short DISKETTE_GENERAL_ERROR = 20583;
    public static final short DVD_GENERAL_ERROR = 20584;
    public static final short RSF_GENERAL_ERROR = 20585;
    /**
     * The numbering jumps here: 20586 to 20591 are not defined, and the values from here run to
     * 20601.
     */
    public static final short FILE_PROCESSING_ERROR = 20592;
    public static final short PARSER_UTILCLASS_ERROR = 20593;
    public static final short TASK_UTILMETHOD_ERROR = 20594;
    public static final short SENDMETHOD_DATA_ERROR = 20595;
    public static final short WRITEMETHOD_DATA_ERROR = 20596;
    public static final short WRITEMETHOD_MEDIA_ERROR = 20597;
    public static final short WRITEMETHOD_TRANSIENT_MEDIA_ERROR = 20598;
    public static final short WRITEMETHOD_TRANSIENT_DATA_ERROR = 20599;
    public static final short REMOTE_NOT_CONFIGURED = 20600;
    public static final short DEVICE_GENERAL_ERROR = 20601;
    
}
