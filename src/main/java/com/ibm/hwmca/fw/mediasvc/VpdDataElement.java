package com.ibm.hwmca.fw.mediasvc;

import com.ibm.hwmca.fw.util.Trace;

/**
 * Used for tacking together device type and device file.
 */

class VpdDataElement
{

	private static final String TRACE_MASKT = "XMDAVPDT";
	private static final String TRACE_MASKF = "XMDAVPDF";
	private static final String TRACE_MASKD = "XMDAVPDD";
	
	/**
	 * Both fields start as empty strings, so the getters return "" rather than null until setData
	 * is called.
	 */
	private String deviceType = "";
	private String deviceFile = "";

	/**
	 * Constructor.
	 */
	VpdDataElement()
	{

		Trace.trace(TRACE_MASKT,"<> VpdDataElement.VpdDataElement()");

	} /* VpdDataElement */


	/** 
	 * Sets the device type and the device file.
	 */
	void setData(String deviceType, String deviceFile)
	{
		Trace.trace(TRACE_MASKT,"-> VpdDataElement.setData(deviceType = " + deviceType + ", " +
												   "deviceFile = " + deviceFile + ")");
		// The values are stored as given, with no null check, so a null passed here is returned by
		// the getters.
		this.deviceType = deviceType;
		this.deviceFile = deviceFile;
		Trace.trace(TRACE_MASKT,"<- VpdDataElement.setData()");

	} /* void setData(String, String) */
	
	String getDeviceType()
	{
		Trace.trace(TRACE_MASKT,"<> VpdDataElement.getDeviceType()");
		return deviceType;

	} /* String getDeviceType() */
	
	String getDeviceFile()
	{
		Trace.trace(TRACE_MASKT,"<> VpdDataElement.getDeviceFile()");
		return deviceFile;

	} /* String getDeviceFile() */

	//-------------------------------------------------------------------------------------

} /* VpdDataElement */
