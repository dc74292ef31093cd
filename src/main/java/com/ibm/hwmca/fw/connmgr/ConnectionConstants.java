package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.system.CommonSystem;

/**
 *  This interface contains constants used by the Connection Manager.
 */
public interface ConnectionConstants
{

    public static final int CLIENT_TIMEOUT = 60*1000;
    public static final int SERVER_TIMEOUT = 60*1000;

    // Connection Request Types
    public static final int SINGLE_CONNECTION_REQUEST   = 0;
    public static final int MULTI_CONNECTION_REQUEST    = 1;
    public static final int ADD_CONNECTION_REQUEST      = 2;
    public static final int CLOSE_GROUP_REQUEST         = 3;
    public static final int VERIFY_CONNECTION_REQUEST   = 4;
    public static final int INITIAL_CONNECTION_REQUEST  = 5;

    // Cipher Suite used to authenticate the client to the server
    public static final String AUTHENTICATING_CIPHER_SUITE = "TLS_DH_anon_WITH_AES_256_GCM_SHA384";

    // Tasklet Handler
    public static final String TASKLET_CONNECTION         = "tasklet";
    public static final String TASKLET_LOOPBACK_CONNECTION     = "tasklet_LoopBack";
	
    //FCS Handler name
    public static final String FCS_CONNECTION = "fcs";
    
    // Heartbeat Handler Name
    public static final String HEARTBEAT_HANDLER          = "bump bump";
    public static final String HEARTBEAT_THREAD_NAME      = "Communications Heartbeat";
    public static final int    HEARTBEAT_PULSE_DELAY      = 20000;

    // Heartbeat Monitor Timeout Period
    // 1 minute = 60,000 milliseconds
    public static final int HEARTBEAT_MONITOR_NOTIFICATION_THRESHOLD =  60000;
    public static final int HEARTBEAT_MONITOR_CHECK_DELAY            =  20000;
    public static final int HEARTBEAT_MONITOR_HARVEST_DELAY          = 240000;


    public static final int    HMC_PORT = 9920; // Port used by the HMC
    public static final int    USER_PORT = 9940; // Port used by the User
	public static final String LOGON_USERID = "logonuser";
    public static final byte[] LOGON_PASSWORD = CommonSystem.getCommonSystem().hashPassword("logonpassword");

    public static final byte[] CONTEXT_PASSWORD = CommonSystem.getCommonSystem().hashPassword("contextpassword");

    public static final String TRACE_MASKT = "HSSLCONT";
    public static final String TRACE_MASKF = "HSSLCONF";
    public static final String TRACE_MASKD = "HSSLCOND";

    /** maximum number of times a user can attempt to logon without a successful logon before it is disabled */
    public static final int MAX_CONSECUTIVE_FAILED_LOGONS = 3;

    public static final String CONNECTION_THREAD_NAME = "Connection Handler";
    public static final String USER_SERVER_THREAD_NAME = "User Connection Server";
    public static final String HMC_SERVER_THREAD_NAME = "HMC Connection Server";

	public static final FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo((byte) 85, "Logon");

    public static final short INTERNAL_ERROR = 0x830;
    public static final short SERVER_ACCEPT_ERROR = 0x831;
    public static final short IO_ERROR = 0x832;
    
}
