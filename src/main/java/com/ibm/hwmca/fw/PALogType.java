package com.ibm.hwmca.fw;

/**
 * Log type codes are stored as single bytes, and each constant must be unique within this class.
 */
public class PALogType
{
	// Service History Log
	public static final byte	SERVICEHISTORY			= (byte)0x01;

	// Problem Data
	public static final byte	PROBLEMDATA_OLD			= (byte)0x04;

	/* Problem Management History */
	public static final byte	PMH				= (byte)0x07;

	// Flush IO Summary Log.
	public static final byte	IO_SUMMARY_LOG = (byte)0x0C;

	// Flush PU Summary Log.
	public static final byte	PU_SUMMARY_LOG = (byte)0x0D;

	/*  hardware inventory end file LogType*/
	public static final byte	RV_END_LOG	= (byte)0x08;

	/**
	 * The newer codes sit 0x10 above the older ones. For example, SERVICEHISTORY 0x01 + 0x10 =
	 * 0x11, and PROBLEMDATA_OLD 0x04 + 0x10 = 0x14.
	 */
	public static final byte	SERVICEHISTORY_NEW			= (byte)0x11;

	//PA_ PROBLEMDATA
	public static final byte	PROBLEMDATA			= (byte)0x14;

	//PA_RS_ANALYSIS
	public static final byte	PA_RS_ANALYSIS			= (byte)0x46;

	//LOG_LISTENER_INIT
	public static final byte	PA_LOG_LISTENER_INIT			= (byte)0x50;

}
