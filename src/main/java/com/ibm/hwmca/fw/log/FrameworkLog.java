package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Class representing the Framework's log bytes for the log data.
 * 
 * @see			<a href="com.ibm.hwmca.fw.log.MicrocodeLog.html">MicrocodeLog</a>
 */
public class FrameworkLog extends MicrocodeLog
	{
	// *************** FIELDS ***************
	/** Debug switch. */
	private static final boolean MYDEBUG = false;

	private static final String TRACE_MASKT = "XFRMFRLT";
	private static final String TRACE_MASKF = "XFRMFRLF";
	private static final String TRACE_MASKD = "XFRMFRLD";

	// *************** METHODS ***************

	/**
	 * Constructor for initializing the log for logging.
	 * 
	 * @param     classLogInfo 		The log class info for the log.
	 * @param	  user				To be defined.
	 * @param	  errorId			Identifier for the reason for this Error.
	 * @param	  errorReason		Specific reason this Error occurred.
	 * @param	  thrown			Ths Error that was thrown if this is a thrown data log.
	 */
	public FrameworkLog(FrameworkClassLogInfo classLogInfo, short user, short errorId, int errorReason, Throwable thrown)
		{
		// The last two MicrocodeLog arguments are always null from this class.
		super(classLogInfo, user, errorId, errorReason, thrown, null, null);

		// Traces only for an exact FrameworkLog, so subclass instances do not trace under this
		// mask.
		if (this.getClass().getName().equals(FrameworkLog.class.getName()))
			{
			Trace.trace(	this.TRACE_MASKT,
							"<> FrameworkLog" +
							"(classLogInfo=" +	classLogInfo +
							",user="		  +	"0x" + HexString.toHex(user,		true) +
							",errorId="		  +	"0x" + HexString.toHex(errorId,		true) +
							",errorReason="	  +	"0x" + HexString.toHex(errorReason,	true) +
							",thrown="		  +	thrown +
							")");
			}
		}


	/**
	 * Constructor for initializing the log for logging.
	 * 
	 * @param 	classLogInfo 		The log class info for the log.
	 * @param	errorId				Identifier for the reason for this Error.
	 * @param	thrown				Ths Error that was thrown if this is a thrown data log.
	 */
	public FrameworkLog(FrameworkClassLogInfo classLogInfo, short errorId, Throwable thrown)
		{
		// User and error reason both default to 0.
		this(classLogInfo, (short)0, errorId, 0, thrown);
		}
	

	/**
	 * Constructor for initializing the log for logging.
	 * 
	 * @param 	classLogInfo 		The log class info for the log.
	 * @param	errorId				Identifier for the reason for this Error.
	 */
	public FrameworkLog(FrameworkClassLogInfo classLogInfo, short errorId)
		{
		this(classLogInfo, (short)0, errorId, 0, null);
		}

	
	/**
	 * Constructor for initializing the log for logging.
	 * 
	 * @param     classLogInfo 		The log class info for the log.
	 * @param	  user				To be defined.
	 * @param	  errorId			Identifier for the reason for this Error.
	 * @param	  errorReason		Specific reason this Error occurred.
	 */
	public FrameworkLog(FrameworkClassLogInfo classLogInfo, short user, short errorId, int errorReason)
		{
		// This delegates to the five-argument constructor, which has already traced with
		// thrown=null before the trace below.
		this(classLogInfo, user, errorId, errorReason, null);

		if (this.getClass().getName().equals(FrameworkLog.class.getName()))
			{
			Trace.trace(	this.TRACE_MASKT,
							"<> FrameworkLog" +
							"(classLogInfo=" +	classLogInfo +
							",user="		  +	"0x" + HexString.toHex(user,		true) +
							",errorId="		  +	"0x" + HexString.toHex(errorId,		true) +
							",errorReason="	  +	"0x" + HexString.toHex(errorReason,	true) +
							")");
			}
		}


	/**
	 * Returns the data to be displayed in the tower.
	 * @return string The tower data.
	 */
	public String getTowerData()
		{
		// Get the log data.
		short errorId = this.getErrorId();
		int errorReason = this.getErrorReason();

		StringBuffer result = new StringBuffer();
		// Tower format: log class, log type and errorId (high byte, then low byte), a space, then
		// errorReason from high byte to low. Reason 0x0A0B0C0D splits into 0A, 0B, 0C, 0D.
		result	.append(HexString.toHex(this.getLogClass(), true))
				.append(HexString.toHex(this.getLogType(), true))
				.append(HexString.toHex((byte)(errorId >> 8), true))
				.append(HexString.toHex((byte)(errorId & 0x00ff), true))
				.append(" ")
				.append(HexString.toHex((byte)(errorReason >> 24), true))
				.append(HexString.toHex((byte)(errorReason >> 16 & 0x00ff), true))
				.append(HexString.toHex((byte)(errorReason >> 8 & 0x00ff), true))
				.append(HexString.toHex((byte)(errorReason & 0x00ff), true));
		// Hex letters are upper-cased whatever HexString returns.
		return result.toString().toUpperCase();
		}
	}
