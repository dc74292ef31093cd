/*
 * Collects the short error ids that the logd servlets pass to FrameworkLog when logging a failure,
 * and to LogDisplayerEvent.displayEvents for each kind of log read, such as summary, purge,
 * refresh or a file chosen by the user.
 */
package com.ibm.hwmca.fw.servlet.logd;

/**
 *
 * public interface which collects the error ids used by the logd servlets
 */
public interface LogdErrorIds {

	/**
	 * The values run consecutively from 2176 to 2193 and each is distinct; doGet logs any caught
	 * exception under this id, adding the request type when one is set.
	 */
	public static final short LOGDSERV_ERROR =							(short)2176;
	public static final short LOGDSERV_DISPLAY_DATA =					(short)2177;
	public static final short LOGDSERV_READ_LOG =						(short)2178;
	public static final short LOGDSERV_SERVLET =						(short)2179;
	public static final short LOGDSERV_BLOCK_DATA =						(short)2180;
	public static final short LOGDSERV_ERR_BLOCK_DATA =					(short)2181;
	public static final short LOGDSERV_NO_CLASS_DESC =					(short)2182;
	public static final short LOGDSERV_PURGE =							(short)2183;
	public static final short LOGDSERV_READ_LOG_VIEW_DATA_FILE_LIST =	(short)2184;
	public static final short LOGDSERV_CREATE_FILE =					(short)2185;
	public static final short LOGDSERV_COLLECT_ERR =					(short)2186;
	public static final short LOGDSERV_CLOSE_FILE =						(short)2187;
	public static final short LOGDSERV_READ_LOG_PURGE =					(short)2188;
	public static final short LOGDSERV_READ_LOG_CLASSES =				(short)2189;
	public static final short LOGDSERV_READ_LOG_ALL_CLASSES =			(short)2190;
	public static final short LOGDSERV_READ_LOG_REFRESH =				(short)2191;
	public static final short LOGDSERV_READ_FILENAME =					(short)2192;
	public static final short LOGDSERV_CONSOLE_PATH =					(short)2193;

} // end LogdErrorIds
