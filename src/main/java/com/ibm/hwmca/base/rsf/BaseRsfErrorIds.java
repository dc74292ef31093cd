/*
 * Short error codes for the Remote Service Facilitator, grouped by hexadecimal range. The 0x32xx
 * values cover persistence, simulation and request execution. 0x0031 to 0x003C cover data files,
 * staging files, TCP file data, phone numbers and persistence load/save. 0x1001 to 0x1007 cover
 * tasklet, task and bean failures.
 */
package com.ibm.hwmca.base.rsf;

/**
 * Error IDs for Remote Service Facilitator
 */
public interface BaseRsfErrorIds {
    /**
     * The trailing comments give the decimal form of each hex value; for example, 0x3201 is 3·4096
     * + 2·256 + 1 = 12801.
     */
    public static short RSF_PERSISTENCE_ERROR = 0x3201; // 12801
    public static short RSF_SIM_ERROR = 0x3202; // 12802
    public static short RSF_RQS_EXEC_ERROR = 0x3203; // 12803

    public static short XRSF_DFC_INIT_FAILURE = 0x0001;
    /**
     * Consecutive codes, from 0x0031 for data file not found up to 0x003C for persistence save.
     */
    public static short DATA_FILE_NOT_FOUND_ERROR = 0x0031;
    public static short DATA_FILE_OPEN_READ_ERROR = 0x0032;
    public static short DATA_FILE_READ_ERROR = 0x0033;
    public static short DATA_FILE_OPEN_WRITE_ERROR = 0x0034;
    public static short DATA_FILE_WRITE_ERROR = 0x0035;
    public static short STAGING_FILE_NOT_FOUND_ERROR = 0x0036;
    public static short STAGING_FILE_OPEN_READ_ERROR = 0x0037;
    public static short STAGING_FILE_READ_ERROR = 0x0038;
    public static short TCP_FILE_INVALID_DATA_ERROR = 0x0039;
    public static short INVALID_CONFIGURED_PHONE_NUMBER_ERROR = 0x003A;
    public static short PERSISTENCE_LOAD_ERROR = 0x003B;
    public static short PERSISTENCE_SAVE_ERROR = 0x003C;
    /**
     * Codes 0x1001 to 0x1007 for tasklet, task and bean action or update failures.
     */
    public static short TASKLET_GENERAL_ERROR = 0x1001;
    public static short TASKLET_INIT_ERROR = 0x1002;
    public static short TASKLET_SERVICE_ERROR = 0x1003;
    public static short TASK_GENERAL_ERROR = 0x1004;
    public static short ADD_BEAN_ACTION_ERROR = 0x1005;
    public static short BEAN_ACTION_ERROR = 0x1006;
    public static short BEAN_UPDATE_ERROR = 0x1007;

}
