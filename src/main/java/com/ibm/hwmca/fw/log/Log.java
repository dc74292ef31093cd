package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.ByteArray;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.Translator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single log entry.
 * <p>
 * A {@code Log} is built from a class code, a type, a user code, an event
 * name, a timestamp, an optional {@code Throwable}, a log ID and optional
 * tower data. Data blocks may be attached with the {@code add} methods.
 * </p><p>
 * The entry is written with {@link #log()} or
 * {@link #log(LogAttributes logAttributes)}, which return the
 * {@link LogEntryId} identifying the written entry. Written entries can be
 * read back with the {@code retrieve} methods.
 * </p>
 */
public class Log
implements Serializable, Cloneable, LogErrorIds {

  private static final boolean MYDEBUG = false;

	/**
	 * Identifies the default system log.
	 *
	 * @see #getLogId()
	 * @see #log()
	 */
	public final static String SYSTEM="log";

	/**
	 * Identifies the E4 log.
	 *
	 * @see #getLogId()
	 * @see #log()
	 */
	public final static String E4="e4";

	//Log retrieve Constants
	/**
	 * Direction flag for retrieving entries from the first entry.
	 *
	 * @see   #retrieve(LogEntryId entryId, long eventCount, long direction)
	 */
	public final static long XLOG_RETRIEVE_FIRST   = 0x1000;

	/**
	 * Direction flag for retrieving entries before the given entry.
	 *
	 * @see   #retrieve(LogEntryId entryId, long eventCount, long direction)
	 */
	public final static long XLOG_RETRIEVE_EARLIER = 0x2000;

	/**
	 * Direction flag for searching the given entry and retrieving the
	 * entries before it.
	 *
	 * @see   #retrieve(LogEntryId entryId, long eventCount, long direction)
	 */
	public final static long XLOG_SEARCH_EARLIER   = XLOG_RETRIEVE_FIRST |
		XLOG_RETRIEVE_EARLIER;

	/**
	 * Direction flag for retrieving entries from the last entry.
	 *
	 * @see   #retrieve(LogEntryId entryId, long eventCount, long direction)
	 */
	public final static long XLOG_RETRIEVE_LAST    = 0x4000;

	/**
	 * Direction flag for retrieving entries after the given entry.
	 *
	 * @see   #retrieve(LogEntryId entryId, long eventCount, long direction)
	 */
	public final static long XLOG_RETRIEVE_LATER   = 0x8000;

	/**
	 * Direction flag for searching the given entry and retrieving the
	 * entries after it.
	 *
	 * @see   #retrieve(LogEntryId entryId, long eventCount, long direction)
	 */
	public final static long XLOG_SEARCH_LATER     = XLOG_RETRIEVE_LAST  |
		XLOG_RETRIEVE_LATER;

	/**
	 * User flag: no call home.
	 */
	public final static short XLOG_USERID_NO_CALL_HOME = 0x4000;

	/**
	 * User flag: RSF services are unavailable.
	 */
	public final static short XLOG_USERID_RSF_DOWN = 0x2000;

	/**
	 * User flag: VPD services are unavailable.
	 */
	public final static short XLOG_USERID_VPD_DOWN = 0x1000;

	/**
	 * Reserved user flag.
	 */
	public final static short XLOG_USERID_RESERVED08     = 0x800;

	/**
	 * Reserved user flag.
	 */
	public final static short XLOG_USERID_RESERVED04     = 0x400;

	/**
	 * Reserved user flag.
	 */
	public final static short XLOG_USERID_RESERVED02     = 0x200;

	/**
	 * Reserved user flag.
	 */
	public final static short XLOG_USERID_RESERVED01     = 0x100;

	// Tracing
	private final static String TRACE_MASKT = "XFRMLOGT";
	private final static String TRACE_MASKF = "XFRMLOGF";
	private final static String TRACE_MASKD = "XFRMLOGD";

  /**
   * This is used when an updateModifyBlock failure is logged.
   */
  private final static FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte) 0x55, "Log");

	private byte logClass;
	private byte logType;
	private short user;
	private String eventName;
	private Date timestamp;

	// Used in retrieve methods.
	private long offset;

	// Set if a Throwable is in this log entry
	private Throwable thrown;

	/** Name of the log this entry belongs to. */
	private String logId;

  // Set if tower data is in this log entry.
	private String towerData;

	// Indicates that the log is in an error state (quick check)
	private boolean isError = false;

	// Whether this log entry was logged
	private boolean logged = false;


	/**
	 * Default on object creation: not set.
	 */
	private final static short FLAGS_NOT_SET = -1;

	/**
	 * Value for flags indicating that this log's log ID supports versioning.
	 */
	private final static short VERSIONING_SUPPORTED = 0x01;

	/**
	 * -1 means not yet determined. retrieve and isVersioningSupported() replace it with 0 or
	 * VERSIONING_SUPPORTED.
	 */
	private short flags = FLAGS_NOT_SET;

	/* The record option that the log uses when it is being logged. */
	private short recordOption = 0;


	/**
	 * Readers and writers of this list synchronize on the list itself.
	 */
	ArrayList dataBlocks;

	/** Handle of the data blocks held in native code (0 if none). */
	private int jniDataBlocks = 0;

  /**
   * Initializes a new instance of {@code Log} using the supplied
   * parameters.
   * <p>
   * The entry is not logged here; {@link #log} must be invoked explicitly.
   * If {@code eventName} is longer than 12 characters it is truncated.
   * If {@code logId} is null, {@link #SYSTEM} is used.
   * </p>
	 *
	 * @param   logClass The class code for the {@code Log} (byte).
	 * @param   logType The type of the {@code Log} (byte).
	 * @param   user Numeric user code (short).
	 * @param   eventName The name of the event associated
	 *          with this {@code Log} entry (String).
	 * @param   timestamp The date of the {@code Log} (Date).
	 * @param   thrown The {@code Throwable} that caused an error to be
	 *          logged (Throwable).
	 * @param   logId The ID of the log that will hold the {@code Log}
	 *          (String).
	 * @param   towerData Free form tower data (String).
	 * @see     LogClassIds
	 * @see     LogTypeIds
	 * @see     LogUserIds
	 */
	public Log(byte logClass, byte logType, short user, String eventName,
				Date timestamp, Throwable thrown, String logId, String towerData) {

		// This trace runs only when the runtime class is exactly Log. Subclass instances skip it.
		if (this.getClass().getName().equals(Log.class.getName()))
			Trace.trace(TRACE_MASKT, "<> Log(logClass=0x" + HexString.toHex(logClass, true) + ",logType=0x" + HexString.toHex(logType, true) + ",user=0x" + HexString.toHex(user, true) + ",eventName=" + eventName);

		if (this.getClass().getName().equals(Log.class.getName()))
			Trace.trace(TRACE_MASKT, "   timestamp=" + timestamp + ",thrown=" + thrown + ",logId=" + logId + ",towerData=" + towerData);

		// The list is created before the setters, so add, clone and getBlocks never see null.
		dataBlocks = new ArrayList();

		this.setLogClass(logClass);
		this.setLogType(logType);
		this.setUser(user);
		this.setEventName(eventName);
		this.setTimestamp(timestamp);
		this.setThrowable(thrown);
		this.setLogId(logId);
		this.setTowerData(towerData);
	}

	/**
	 * Construct a {@code Log} for customization with none of the internal
	 * values set. See {@link #Log(byte logClass, byte logType, short user,
	 * String eventName, Date timestamp, Throwable thrown, String logId, String towerData)}
	 * for more information.
	 */
	public Log() {
		// Null logId becomes SYSTEM. Event name, timestamp, Throwable and tower data stay null.
		this((byte)0, (byte)0, (short)0, null, null, null, null, null);
	}


	/**
	 * Releases the native data blocks of this log entry.
	 */
  @Override
	public void finalize() {
		// Tracing
		Trace.trace(TRACE_MASKD, "<> finalize()");

		try
		{
			// if 0 then we are not part of the logging framework that uses JNI
			if (this.jniDataBlocks != 0)
			{
				Logger.getLogger().free(this.jniDataBlocks);
			}
		}
		catch (Throwable te)
		{

			Trace.trace(TRACE_MASKT, "Error caught in Log.finalize()");
			Trace.trace(TRACE_MASKT, te);
		}

	}

	/**
	 * Converts the generic class codes 0xAA and 0x0A to the codes of the
	 * current platform type.
	 */
	private void ConvertLogClass() {
		try {
			SimServer sim = SimServer.getSimServer();
			// Platform type
			byte[] buffer = sim.readSim(5);
			if (buffer != null && buffer.length > 0) {
				// Byte 0 of the returned buffer selects the platform. For example, on 0x02 or
				// 0x05, class 0xAA becomes 0xE5. An unknown value, an empty buffer or an exception
				// leaves the class unchanged.
				switch (buffer[0]) {
					case 0x01:  // SE
					case 0x03:  // SE
						Trace.trace(TRACE_MASKF, "platform type = SE");
						if (this.logClass == (byte) 0xAA) {
							this.logClass = (byte) 0xE1;
						} else if (this.logClass == (byte) 0x0A) {
							this.logClass = (byte) 0xE0;
						}
						break;
					case 0x02:  // HMC
					case 0x05:  // HMC
						Trace.trace(TRACE_MASKF, "platform type = HMC");
						if (this.logClass == (byte) 0xAA) {
							this.logClass = (byte) 0xE5;
						} else if (this.logClass == (byte) 0x0A) {
							this.logClass = (byte) 0xE4;
						}
						break;
					case 0x04:
						Trace.trace(TRACE_MASKF, "platform type = PHMC");
						if (this.logClass == (byte) 0xAA) {
							this.logClass = (byte) 0xE3;
						} else if (this.logClass == (byte) 0x0A) {
							this.logClass = (byte) 0xE2;
						}
						break;
					default:
						Trace.trace(TRACE_MASKF, "unknown platform type = " + ByteArray.extractNullString(buffer, 0));
						break;
				}
			}
		} catch (Exception ex) {
			Trace.trace(TRACE_MASKF, "Exception getting platform type = " + ex);
		}

	}


	/**
	 * Sets the class code of this {@code Log}.
	 *
	 * @param  logClass The Class code for this log entry.
	 * @see    LogClassIds
	 */
	public void setLogClass(byte logClass) {
		this.logClass = logClass;
	}


	/**
	 * Retrieves the Class code for this {@code Log} entry.
	 *
	 * @return the Log classification (byte).
	 * @see    #setLogClass(byte logClass)
	 */
	public byte getLogClass() {
		return this.logClass;
	}

	/**
	 * Sets the type of this {@code Log}.
	 *
	 * @param  logType The Log type for this entry.
	 * @see    LogTypeIds
	 */
	public void setLogType(byte logType) {
		this.logType = logType;
	}


	/**
	 * Retrieves the log type for this {@code Log} entry.
	 *
	 * @return The Log type for this entry.
	 * @see    #setLogType(byte logType)
	 */
	public byte getLogType() {
		return this.logType;
	}


	/**
	 * Set the user code for this {@code Log} entry.
	 *
	 * @param  user The desired user identifier (short).
	 * @see    #getUser()
	 * @see    LogUserIds
	 */
	public void setUser(short user) {
		this.user = user;
	}

	/**
	 * Returns the user code of this {@code Log} entry (short).
	 *
	 * @return The user of this {@code Log} entry.
	 * @see    #setUser(short user)
	 */
	public short getUser() {
		return this.user;
	}

	/**
	 * Sets the event name associated with the log entry.
	 * Names longer than 12 characters are truncated to 12 characters.
	 *
	 * @see    #getEventName()
	 */
	public void setEventName(String eventName) {
		// Names are cut to at most 12 characters. For example, "ABCDEFGHIJKLMNO" (15 characters)
		// becomes "ABCDEFGHIJKL". A null name stays null.
		this.eventName = eventName;
		if (eventName != null) {
			int l = eventName.length();
			if (l > 12) {
				l = 12;
			}
			this.eventName = eventName.substring(0, l);
		}
	}


	/**
	 * Returns the event name associated with this {@code Log} entry.
	 *
	 * @return The event name associated with this {@code Log} entry.
	 * @see    #setEventName(String eventName)
	 */
	public String getEventName() {
		return this.eventName;
	}


	/**
	 * Sets the timestamp of this {@code Log} entry.
	 *
	 * @param  timestamp The {@code Date} of the {@code Log} entry.
	 * @see    #getTimestamp()
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns the timestamp of this log entry.
	 *
	 * @return The timestamp for this log entry
	 * @see    #setTimestamp(Date timestamp)
	 */
	public Date getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Sets the offset of this entry.
	 *
	 * @param  offset Long
	 */
	public void setOffset(Long offset) {
		// A null offset throws NullPointerException when unboxed.
		this.offset = offset.longValue();
	}

	/**
	 * Returns the offset of this entry.
	 *
	 * @return The offset of this entry.
	 */
	public Long getOffset() {
		// The offset is 0 until set or filled in by a retrieve.
		return new Long(this.offset);
	}

	/**
	 * Set the throwable for this {@code Log} entry. For an
	 * {@code HException} the logged state is taken over from it.
	 *
	 * @param thrown the {@code Throwable} to set
	 * @see    #getThrowable()
	 */
	public void setThrowable(Throwable thrown) {
		this.thrown = thrown;

		// Taking over the HException's logged state means a Log built around an already logged
		// HException returns null from log() without writing.
		if (this.thrown instanceof HException) {
			HException hexc = (HException)this.thrown;
			setLogged(hexc.isLogged());
		}
	}


	/**
	 * Returns the {@code Throwable} set for this {@code Log} entry.
	 *
	 * @return The throwable set for this Log Entry.
	 * @see    #setThrowable(Throwable thrown)
	 */
	public Throwable getThrowable() {
		return this.thrown;
	}

	/**
	 * Sets the log ID; null is replaced by {@link #SYSTEM}.
	 *
	 * @param  logId String
	 */
	public void setLogId(String logId) {
		if (logId == null) {
			// Because null is replaced here, getLogId never returns null.
			logId = SYSTEM;
		}
		this.logId = logId;
	}


	/**
	 * Return the log ID set with {@link #setLogId}.
	 *
	 * @return The ID of the log for this {@code Log}.
	 */
	public String getLogId() {
		return this.logId;
	}

	/**
	 * Set some free form information about the source and/or generating information.
	 * @param towerData
	 */
	public void setTowerData(String towerData) {
		this.towerData = towerData;
	}

	/**
	 * Returns some free form information about the source and/or generating information.
	 * @return the tower data
	 */
	public String getTowerData() {
		return this.towerData;
	}

	/**
	 * Retrieves the ID of this log entry.
	 *
	 * @return The {@code LogEntryId} which points back to this
	 *         {@code Log}.
	 */
	public LogEntryId getLogEntryId() {
		return new LogEntryId(this.getLogId(), this.getLogClass(), this.getLogType(), this.getUser(), this.getTimestamp(), this.getOffset());
	}

	/**
	 * Returns whether this {@code Log} was logged as an error per the
	 * attributes specified at {@link #log}.
	 *
	 * @return {@code true} if the log was logged as an error.
	 * @see    #log(LogAttributes logAttributes)
	 * @see    LogAttributes
	 */
	public boolean isError() {
		return this.isError;
	}

	/**
	 * Sets whether this {@code Log} was logged.
	 *
	 * @param flag {@code true} if the log was logged.
	 */
	public void setLogged(boolean flag) {
		this.logged = flag;
	}

	/**
	 * Returns whether this {@code Log} was logged.
	 *
	 * @return {@code true} if this log was logged.
	 */
	public boolean isLogged() {
		return this.logged;
	}


	/**
	 * Adds an {@code Object} as a data block with an automatically
	 * assigned block ID. The block is written when {@link #log} is called.
	 */
	public void add(Object object) {
		// 0xFF requests an automatically assigned block ID.
		add((byte) 0xff, object, null);
	}

	/**
	 * Adds an object designated by {@code blockId} to this {@code
	 * Log} entry.
	 *
	 * @see        #add(byte blockId, Object object, ObjectDumperAttributes dumpAttribs)
	 * @param      blockId identifier of the block to be added as an entry
	 * @param      object an {@code Object} instance
	 */
	public void add(byte blockId, Object object) {
		add(blockId, object, null);
	}

	/**
	 * Adds an {@code object} with an automatically assigned block ID using
	 * the given dump attributes.
	 *
	 * @param      object an {@link java.lang.Object} instance.
	 * @param      dumpAttribs the dump attributes for the object.
	 * @see        #add(byte blockId, Object object, ObjectDumperAttributes dumpAttribs)
	 */
	public void add(Object object, ObjectDumperAttributes dumpAttribs) {
		add((byte) 0xff, object, dumpAttribs);
	}

	/**
	 * Add a block to the log before it is written to the log via the log methods.
	 * Block IDs above 0xEF are replaced by the automatic block ID.
	 *
	 * @param blockId user supplied identifier for the block.
	 * @param object the block data.
	 * @param dumpAttribs the dump attributes for the object.
	 */
	public void add(byte blockId, Object object, ObjectDumperAttributes dumpAttribs) {

		// The mask turns the signed byte into 0..255. For example, (byte) 0xF2 is -14 as a signed
		// value but 242 after masking. That is above 0xEF, so it is replaced by the automatic ID
		// 0xFF. Public callers therefore can never use IDs 0xF0 to 0xFE.
		int iblockId = blockId&0x000000FF;
		final int LAST_BLOCK_ID = 0xef;
		if (iblockId > LAST_BLOCK_ID) {
			blockId = (byte)0xFF;
		}

		add(object, blockId, dumpAttribs);
	}

	/**
	 * Assembles the added blocks, the stack trace and blocks of the
	 * {@code Throwable}, and the native data blocks.
	 */
	public LogBlock[] getLogBlocks() {

		LogBlock[] lblocks= null;
		// A copy is built so that inserting the stack trace and the exception and native blocks
		// leaves dataBlocks unchanged. The resulting order is: stack trace, added blocks,
		// HException blocks, native blocks.
		List listBlocks = new ArrayList(this.getBlocks());

		// Add the stack trace as the first block.
		if (this.thrown != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			this.thrown.printStackTrace(pw);
			// The stack trace always goes first, with the automatic ID 0xFF.
			listBlocks.add(0, new LogBlock((byte)0xFF, sw.toString(), null));
		}

		if (this.thrown!=null) {

			// Add the blocks of the exception.
			if (this.thrown instanceof HException) {
				LogBlock[] logBlocks = ((HException)this.thrown).getDataBlocks();
				for (int i = 0; i < logBlocks.length; i++) {

					if (logBlocks[i] != null) {
						listBlocks.add(logBlocks[i]);
					}
				}
			}
		}


		if (this.jniDataBlocks!=0) {
			try
			{
				LogBlock[] logBlocks = Logger.getLogger().getLogBlocks(this.jniDataBlocks);

				for (int i = 0; i < logBlocks.length; i++) {

					if (logBlocks[i] != null) {
						listBlocks.add(logBlocks[i]);
					}
				}
			}
			catch (HException hexc)
			{
				Trace.trace(TRACE_MASKF, "Error caught in getLogBlock()");
				Trace.trace(TRACE_MASKF,hexc);
			}
		}


		// Convert to Array.
		lblocks= new LogBlock[listBlocks.size()];
		listBlocks.toArray(lblocks);

		return lblocks;

	}


	/**
	 * Returns the first data block with the given block ID.
	 *
	 * @param dataBlockId block ID.
	 * @return The block requested or null if not available
	 */
	public LogBlock getLogBlock(byte dataBlockId) {
		LogBlock result = null;
		LogBlock[] logBlocks = this.getLogBlocks();

		for (int i = 0; i < logBlocks.length; i++) {
			// The first match in getLogBlocks order wins. For 0xFF, that is the stack trace
			// whenever a Throwable is set.
			if (logBlocks[i].getBlockId() == dataBlockId) {
				result = logBlocks[i];
				break;
			}
		}
		return result;
	}


	/**
	 * Removes all added data blocks of this instance.
	 */
	public void removeAll() {
		List data = this.getBlocks();

		// This synchronizes on the list itself, the same lock used by add, clone and log.
		synchronized (data) {
			data.clear();
		}
	}

	/**
	 * Writes this log entry with the default attributes.
	 *
	 * @return LogEntryId object which represents this {@code Log} entry.
	 * @see #log(LogAttributes logAttributes)
	 */
	public LogEntryId log() {

		return log(null);
	}

	/**
	 * Writes this log entry if it was not already logged.
	 * A null {@code logAttributes} is replaced by {@link LogAttributes#DEFAULT}.
	 *
	 * @param  logAttributes {@link LogAttributes} element used to specify state
	 *             and disposition parameters for {@code Log} entry.
	 *
	 * @return     LogEntryId object which represents this {@code Log} entry,
	 *             or null if nothing was logged.
	 * @see #log()
	 * @see LogAttributes
	 */
	public LogEntryId log(LogAttributes logAttributes) {

		if (this.getClass().getName().equals(Log.class.getName()))
			Trace.trace(TRACE_MASKT, "-> log(attribs=" + logAttributes + ")");

    if (logAttributes == null) {
      logAttributes = LogAttributes.DEFAULT;
    }

		LogEntryId entryId = null;

		try {

			// An entry that is already logged is not written again, and the method returns null.
			if (!this.isLogged()) {

				// This rewrites logClass in place, so getLogClass returns the converted code after
				// logging. Only 0xAA and 0x0A are mapped. The mapped codes are not mapped again,
				// so a second call changes nothing.
				this.ConvertLogClass();

				// if we have towerData then add it as a block. The block is removed after logging,
				// so we can log more than once if necessary.
				String td = this.getTowerData();
				if (td!=null)
					this.add(Translator.toAscii(td), (byte) 0xF2, null);

				// isError is set before the Logger call, so it reflects the attributes even if
				// that call fails.
				this.isError = logAttributes.isError() || logAttributes.isDisplayAsError();

				try {
					entryId = Logger.getLogger().log(this, logAttributes);
				}
				finally {
					// Remove the temp towerData block.
					LogBlock lb = this.getLogBlock((byte) 0xF2);
					if (lb!=null) {
						List logData = this.getBlocks();
						synchronized (logData) {
							logData.remove(lb);
						}
					}
				}

				// The entry is marked logged only after the Logger call returns. If that call
				// throws, the entry stays unlogged and the method returns null.
				this.setLogged(true);


				Throwable thrown = this.getThrowable();
				// The HException is marked logged so that any Log later built around it takes over
				// that state in setThrowable and skips logging it again.
				if (thrown != null && thrown instanceof HException) {
					((HException)thrown).setLogged(true);
				}

			}
		}
		catch (Throwable e) {

			Trace.trace(TRACE_MASKT, e);
		}


		if (this.getClass().getName().equals(Log.class.getName()))
			Trace.trace(TRACE_MASKT, "<- log()");

		return entryId;
	}


	/**
	 * Retrieves {@code eventCount} entries relative to {@code entry} in the
	 * log. Which entries are retrieved depends on {@code searchDirection}.
	 *
	 * @param  entry Identifies the log entry and associated log.
	 * @param  eventCount Is the number of entries to retrieve.
	 * @param  searchDirection One of {@link #XLOG_RETRIEVE_FIRST},
	 *                   {@link #XLOG_RETRIEVE_LAST}, {@link #XLOG_RETRIEVE_EARLIER},
	 *                   {@link #XLOG_RETRIEVE_LATER}, {@link #XLOG_SEARCH_EARLIER}
	 *                   or {@link #XLOG_SEARCH_LATER}.
	 *
	 * @return     Log[] an array of {@code Log} entries.
	 */
	public static Log[] retrieve(LogEntryId entry, long eventCount, long searchDirection) throws HException {

		Trace.trace(TRACE_MASKT, "-> retrieve(entryId=" + entry + "eventCount=" + eventCount + "directionFlags=" + searchDirection + ")");

		Log[] result = null;

		// Create arguments
		Byte cls      = new Byte(entry.getLogClass());
		Byte type     = new Byte(entry.getLogType());
		Short user    = new Short(entry.getUser());
		Date ts       = entry.getTimestamp();
		String logId  = entry.getLogId();
		Long timeOffset = entry.getOffset();

		try {

			// Whether the current logId supports versioning
			boolean isVersioningSupported = Log.isVersioningSupported(logId);

			// Execute operation
			result = Logger.getLogger().retrieve(null, null, user, ts, null, logId, timeOffset, new Long(eventCount), new Long(searchDirection));

			// Set versioning status to returned logs
			for (int i=0; i<result.length; i++) {
				// flags is set from the log ID's header once per retrieve, so
				// isVersioningSupported() on returned entries does not read the header again. A
				// failed header read gives 0.
				result[i].flags = isVersioningSupported ? VERSIONING_SUPPORTED : 0;
			}
		}
		catch (Exception exc) {

			// Every exception, including an HException, is wrapped in a new HException after
			// tracing.
			HException hex = new HException(exc);
			Trace.trace(TRACE_MASKT, "Exception on retrieve");
			Trace.trace(TRACE_MASKT,exc);
			throw hex;
		}

		Trace.trace(TRACE_MASKT, "<- retrieve()");

		return result;
	}

	/**
	 * Retrieves the entries of a log matching the given arguments.
	 *
	 * @param      logClass {@code Byte} for logClass.
	 * @param      logType {@code Byte} for logType.
	 * @param      user {@code Short} for user.
	 * @param      startTime {@code Date} for start time.
	 * @param      endTime {@code Date} for end time.
	 * @param      logBlockFilters {@code LogBlockFilter[] } for filtering log entries.
	 * @param      logBlockIds {@code byte[]} for logBlockIds.
	 * @param      eventCount {@code Integer} for the number of entries wanted to be
	 *             retrieved.
	 * @param      logId {@code String} for name of the Log to retrieve entries from.
	 * @return     array of {@code Log} objects.
	 */
	public static Log[] retrieve(Byte logClass, Byte logType, Short user, Date startTime, Date endTime, LogBlockFilter[] logBlockFilters, byte[] logBlockIds, Integer eventCount, String logId) throws HException {

		Trace.trace(TRACE_MASKT, "-> retrieve(logClass=0x" + HexString.toHex(logClass, true) + ",logType=0x" + HexString.toHex(logType, true) +
			",user=" + (user==null?"null":"0x" + HexString.toHex(user, true)) +
			",startTime=" + startTime + ",endTime=" + endTime +
			",logBlockFilters=" + logBlockFilters +
			",logBlockIds=" + logBlockIds + ",eventCount=" + eventCount + ",logId=" + logId + ")");

		Log[] result = null;

		try {

			// Whether the current logId supports versioning
			boolean isVersioningSupported = Log.isVersioningSupported(logId);

			result = Logger.getLogger().retrieve(logClass, logType, user, startTime, endTime, logBlockFilters, logBlockIds, eventCount, logId);

			// Set versioning status to returned logs
			for (int i=0; i<result.length; i++) {
				result[i].flags = isVersioningSupported ? VERSIONING_SUPPORTED : 0;
			}
		}
		catch (Exception exc) {

			HException hex = new HException(exc);
			Trace.trace(TRACE_MASKT, "Exception on retrieve");
			Trace.trace(TRACE_MASKT, exc);
			throw hex;
		}

		Trace.trace(TRACE_MASKT, "<- retrieve()");

		return result;
	}

  /**
   * Retrieves the entries of a log matching the given arguments, without
   * an event count.
   *
   * @param      logClass {@code Byte} for logClass.
   * @param      logType {@code Byte} for logType.
   * @param      user {@code Short} for user.
   * @param      startTime {@code Date} for start time.
   * @param      endTime {@code Date} for end time.
   * @param      logBlockFilters {@code LogBlockFilter[] } for filtering log entries.
   * @param      logBlockIds {@code byte[]} for logBlockIds.
   * @param      logId {@code String} name of the Log to retrieve entries from.
   * @return     array of {@code Log} objects.
   */
	public static Log[] retrieve(Byte logClass, Byte logType, Short user, Date startTime, Date endTime, LogBlockFilter[] logBlockFilters, byte[] logBlockIds, String logId) throws HException {

    // A null event count passes no count to the Logger.
    return retrieve(logClass, logType, user, startTime, endTime, logBlockFilters, logBlockIds, null, logId);
	}

	/**
	 * Retrieves the entries of a log matching any of the given classes and
	 * the other arguments.
	 *
	 * @param      logClass {@code Byte[]} for the log classes.
	 * @param      logType {@code Byte} for logType.
	 * @param      startTime {@code Date} for start time.
	 * @param      endTime {@code Date} for end time.
	 * @param      logId {@code String} name of the Log to retrieve entries from.
	 * @return     array of {@code Log} objects.
	 */
  public static Log[] retrieve(Byte[] logClass, Byte logType, Date startTime, Date endTime, String logId) throws HException {

    Trace.trace(TRACE_MASKT, "-> retrieve(logClasses=" + logClass + ",logType=0x" + HexString.toHex(logType, true) + ",startTime=" + startTime + ",endTime=" + endTime + ",logId=" + logId + ")");

    Log[] result = null;

    try {

      // Whether the current logId supports versioning
      boolean isVersioningSupported = Log.isVersioningSupported(logId);

      result = Logger.getLogger().retrieve(logClass, logType, startTime, endTime, logId);

      // Set versioning status to returned logs
      for (int i=0; i<result.length; i++) {
        result[i].flags = isVersioningSupported ? VERSIONING_SUPPORTED : 0;
      }
    }
    catch (Exception exc) {

      HException hex = new HException(exc);
      Trace.trace(TRACE_MASKT, "Exception on retrieve");
      Trace.trace(TRACE_MASKT, exc);
      throw hex;
    }

    Trace.trace(TRACE_MASKT, "<- retrieve()");

    return result;
  }

	/**
	 * Retrieves summary information of the entries of a log matching any of
	 * the given classes and the other arguments.
	 *
	 * @param      logClass {@code Byte[]} for the log classes.
	 * @param      logType {@code Byte} for logType.
	 * @param      startTime {@code Date} for start time.
	 * @param      endTime {@code Date} for end time.
	 * @param      logId {@code String} name of the Log to retrieve entries from.
   * @return     array of {@code Log} objects
	 * @see        #retrieve(Byte[] logClass, Byte logType, Date startTime, Date endTime, String logId)
	 */
	public static Log[] retrieveSummary(Byte[] logClass, Byte logType, Date startTime, Date endTime, String logId) throws HException {

		Trace.trace(TRACE_MASKT, "-> retrieveSummary(logClasses=" + logClass + ",logType=0x" + HexString.toHex(logType, true) + ",startTime=" + startTime + ",endTime=" + endTime + ",logId=" + logId + ")");

		Log[] result = null;

		try {

			// Whether the current logId supports versioning
			boolean isVersioningSupported = Log.isVersioningSupported(logId);

			result = Logger.getLogger().retrieveSummary(logClass, logType, startTime, endTime, logId, new Integer(0));

			// Set versioning status to returned logs
			for (int i=0; i<result.length; i++) {
				result[i].flags = isVersioningSupported ? VERSIONING_SUPPORTED : 0;
			}
		}
		catch (Exception exc) {

			HException hex = new HException(exc);
			Trace.trace(TRACE_MASKT, "Exception on retrieve");
			Trace.trace(TRACE_MASKT, exc);
			throw hex;
		}

		Trace.trace(TRACE_MASKT,"<- retrieveSummary()");

		return result;
	}

	/**
	 * Retrieve a {@code Log} given its associated entry.
	 *
	 * @return a {@code Log} object, or null if none was found
	 * @see    #retrieve(byte[],String)
	 */
	public static Log retrieve(LogEntryId logEntry) throws HException {
		Trace.trace(TRACE_MASKT, "-> retrieve(entryId=" + logEntry + ")");

		// Create arguments
		Byte cls      = new Byte(logEntry.getLogClass());
		Byte type     = new Byte(logEntry.getLogType());
		Short user    = new Short(logEntry.getUser());
		Date ts       = logEntry.getTimestamp();

		// Execute operation
		Log[] logs = Logger.getLogger().retrieve(cls, type, user, ts, ts, null, null, null, logEntry.getLogId());

		Log result = null;

		// An empty result gives null rather than an exception.
		if (logs.length > 0) {
			result = logs[0];
		}

		Trace.trace(TRACE_MASKT,"<- retrieve()");

		return result;

	}

  /**
   * Retrieve a {@code Log} given its associated entry, using the
   * multi-class retrieve.
   *
   * @return a {@code Log} object, or null if none was found
   * @see    #retrieve(LogEntryId)
   */
  public static Log retrieveMulti(LogEntryId logEntry) throws HException {

    Trace.trace(TRACE_MASKT, "-> retrieve(entryId=" + logEntry + ")");

    // Create arguments
    Byte cls      = new Byte(logEntry.getLogClass());
    Byte type     = new Byte(logEntry.getLogType());
    Short user    = new Short(logEntry.getUser());
    Date ts       = logEntry.getTimestamp();

    // Execute operation
    Log[] logs = Logger.getLogger().retrieve(new Byte[]{cls}, type, ts, ts, logEntry.getLogId());

    Log result = null;

    if (logs.length > 0) {
      result = logs[0];
    }

    Trace.trace(TRACE_MASKT,"<- retrieve()");

    return result;

  }

	/**
	 * Retrieve a {@code Log} given its byte representation.
	 * The byte representation of a Log entry is the following byte sequence:
	 *  1 byte log class + 1 byte log type + 2 bytes user code + 8 bytes timestamp = 12 bytes.
	 * <p>
	 * @param log byte representation of a {@code Log} requested.
	 * @param logId logId to be retrieved.
	 * @return a {@code Log} object, or null if none was found
	 * @see    #retrieve(LogEntryId logEntry)
	 */
	public static Log retrieve(byte[] log, String logId) throws HException {
		Trace.trace(TRACE_MASKT, "-> retrieve(entryId=" + HexString.toHex(log) + ",logId=" + logId + ")");

		// Create arguments
		Byte cls      = new Byte(log[0]);
		Byte type     = new Byte(log[1]);
		// The user code is big-endian in bytes 2 and 3. The low byte is masked so its sign does
		// not spread into the high bits. For example, bytes 0x12 and 0x84 give 0x1284. The array
		// must hold at least 12 bytes, or an ArrayIndexOutOfBoundsException is thrown.
		short iu      = (short)((log[2]<<8) | (log[3]&0xFF));
		Short user    = new Short(iu);
		byte[] ts     = new byte[8];

		// Bytes 4 to 11 hold the timestamp. The resulting long is used as milliseconds for the
		// Date that the lookup matches on.
		System.arraycopy(log, 4, ts, 0, 8);
		long lts      = BinaryNumber.toLong(ts);

		Date tsDate   = new Date(lts);

		// Execute operation
		Log[] logs = retrieve(cls, type, user, tsDate, tsDate, null, null, logId);

		Log result = null;

		if (logs.length > 0) {
			result = logs[0];
		}

		Trace.trace(TRACE_MASKT,"<- retrieve()");

		return result;
	}


	/**
	 * Updates the modify block of this logged entry with {@code newData}.
	 *
	 * @param      newData The new data of the modify block.
	 * @throws     IllegalStateException if the timestamp is null.
	 * @see #updateModifyBlock(LogEntryId, byte[] newData)
	 * @see #updateModifyBlock(byte[], byte[], String)
	 */
	public void updateModifyBlock(byte[] newData) throws HException {
		Trace.trace(TRACE_MASKT, "-> updateModifyBlock(newData=" + newData + ")");

		// The timestamp is required because getLogEntryId identifies the entry by it.
		if (this.getTimestamp() == null) {
			throw new IllegalStateException("Timestamp is null");
		}

		try {
			Logger.getLogger().updateModifyBlock(this.getLogEntryId(), newData);
		}
		catch (Exception exc) {

			HException hexc = new HException(exc);

      // The failure is logged and then rethrown wrapped. The static updateModifyBlock variants do
      // neither.
      new FrameworkLog(classLogInfo, (short) 17, hexc).log();

			// Propagate exception
			throw hexc;
		}

		Trace.trace(TRACE_MASKT, "<- updateModifyBlock()");
	}


	/**
	 * Updates the modify block for the {@code Log} entry
	 * specified in {@code entry} with {@code newData}.
	 *
	 * @param entry The Log entry to update.
	 * @param newData the new data to be written
	 * @see #updateModifyBlock(byte[], byte[], String)
	 * @see #updateModifyBlock(byte[] newData)
	 */
	public static void updateModifyBlock(LogEntryId entry, byte[] newData) throws HException {

		Trace.trace(TRACE_MASKT, "-> updateModifyBlock(entryId=" + entry + ", newData=" + newData + ")");

		Logger.getLogger().updateModifyBlock(entry, newData);

		Trace.trace(TRACE_MASKT, "<- updateModifyBlock()");
	}


	/**
	 * Updates the modify block for the log entry
	 * specified in {@code byteRepresentation} with {@code newData}.
	 *
	 * @param byteRepresentation the byte representation of the Log entry to update.
	 * @param newData the new data to be written
	 * @param logId the ID of the log
	 *
	 * @see #updateModifyBlock(LogEntryId, byte[])
	 * @see #updateModifyBlock(byte[] newData)
	 */
	public static void updateModifyBlock(byte[] byteRepresentation, byte[] newData, String logId) throws HException {

		Trace.trace(TRACE_MASKT, "-> updateModifyBlock(entryId=" + HexString.toHex(byteRepresentation) + ", newData=" + newData + ", logId=" + logId + ")");

		byte[] ts     = new byte[8];

		System.arraycopy(byteRepresentation, 4, ts, 0, 8);
		long lts      = BinaryNumber.toLong(ts);

		// This uses the same 12-byte layout as retrieve(byte[], String): class, type, big-endian
		// user code, then 8 timestamp bytes. No offset is passed here.
		LogEntryId entry = new LogEntryId(logId, byteRepresentation[0], byteRepresentation[1], (short)((byteRepresentation[2]<<8) | (byteRepresentation[3]&0xFF)), new Date(lts));

		Logger.getLogger().updateModifyBlock(entry, newData);

		Trace.trace(TRACE_MASKT, "<- updateModifyBlock()");
	}


	/**
	 * Gets the current log size from a given log id.
	 *
	 * @param logId The id of the log to get the size of.
	 * @return int The size of the logId requested or 0 on error.
	 */
	public static int getSize(String logId) {

		Trace.trace(TRACE_MASKT, "-> getSize(logId=" + logId + ")");

		int result = 0;
		try {
			byte[] logHeader = Logger.getLogger().getLogHeader(logId);
			Trace.trace(TRACE_MASKF, "logHeader=",logHeader);
			// The current size is little-endian in header bytes 10 to 13. For example, bytes 0x00,
			// 0x10, 0x00, 0x00 give 0x1000 = 4096. If byte 13 has its top bit set, the int comes
			// out negative. A header shorter than 14 bytes ends up in the catch and yields 0.
			result = ((logHeader[13]&0xFF) << 24) | ((logHeader[12]&0xFF) << 16) | ((logHeader[11]&0xFF) << 8) | (logHeader[10]&0xFF);
		}
		catch (Exception exc) {
			Trace.trace(TRACE_MASKT, exc);
		}

		Trace.trace(TRACE_MASKT,"<- getSize(returns " + result + ")");

		return result;
	}

	/**
	 * Gets the maximum log size from a given log id.
	 *
	 * @param logId The id of the log to get the max size of.
	 * @return int The max size of the logId requested or 0 on error.
	 */
	public static int getMaxSize(String logId) {

		Trace.trace(TRACE_MASKT, "-> getMaxSize(logId=" + logId + ")");

		int result = 0;
		try {
			byte[] logHeader = Logger.getLogger().getLogHeader(logId);
			Trace.trace(TRACE_MASKF, "logHeader=",logHeader);
			// The maximum size is a little-endian 16-bit count in header bytes 0 and 1. For
			// example, bytes 0x10, 0x00 give 16, and 16 * 2048 = 32768. The largest count, 65535,
			// gives 134215680, which still fits in an int.
			result = ((logHeader[1]&0xFF) << 8) | (logHeader[0]&0xFF);
			// The header value is multiplied by 2 * 1024
			result*=2*1024;
		}
		catch (Exception exc) {
			Trace.trace(TRACE_MASKT, exc);
		}

		Trace.trace(TRACE_MASKT,"<- getMaxSize(returns " + result + ")");

		return result;
	}


	/**
	 * Checks if versioning is supported for a given log id.
	 *
	 * @param logId The id of the log to check.
	 * @return true if versioning is supported by this specific log; false
	 *         otherwise (including error cases).
	 * @see #isVersioningSupported()
	 */
	public static boolean isVersioningSupported(String logId) {

		Trace.trace(TRACE_MASKT, "-> isVersioningSupported(logId=" + logId + ")");

		boolean result = false;

		try {
			byte[] logHeader = Logger.getLogger().getLogHeader(logId);
			// Versioning flag byte of the log header
			result = (logHeader[1039] & 1) != 0;
		}
		catch (Exception exc) {
			Trace.trace(TRACE_MASKT, exc);
		}

		Trace.trace(TRACE_MASKT,"<- isVersioningSupported(returns " + result + ")");

		return result;
	}

	/**
	 * Checks if versioning is supported for this specific {@code Log}. In case
	 * of error the method returns false.
	 *
	 * @return true if versioning is supported by this specific log; false
	 *         otherwise (including error cases).
	 * @see #isVersioningSupported(String)
	 */
	public boolean isVersioningSupported() {

		Trace.trace(TRACE_MASKT, "-> isVersioningSupported()");

		boolean result = false;

		// If flags are not yet set (entry was not retrieved), use the current Log id
		if (this.flags == FLAGS_NOT_SET) {
			this.flags = Log.isVersioningSupported(this.getLogId()) ? VERSIONING_SUPPORTED : 0;
		}

		result = (this.flags & VERSIONING_SUPPORTED) != 0;

		Trace.trace(TRACE_MASKT, "<- isVersioningSupported()");

		return result;
	}


	/**
	 * Returns a copy of this Log entry with its own timestamp and block list.
	 */
  @Override
	public Object clone() {

		Log result = null;

		try {
			result = (Log) super.clone();
			if (this.timestamp != null) {
				result.timestamp = (Date) this.timestamp.clone();
			}
			// The list is copied while holding its own lock, so a concurrent add cannot change it
			// mid-copy. The LogBlock objects, the Throwable and the strings are shared with the
			// copy.
			synchronized (this.dataBlocks) {
				result.dataBlocks = (ArrayList) this.dataBlocks.clone();
			}
			// the JNI log Data blocks need an increment since we are pointing at a cloned Log
			try
			{	
				// if 0 then we are not part of the logging framework that uses JNI
				if (result.jniDataBlocks != 0)
				{
					// super.clone copies the native handle, so the count is raised to match the
					// extra Log whose finalize will free it.
					Logger.getLogger().incrementRefCount(result.jniDataBlocks);
				}
			}
			catch (HException hexc)
			{
				Trace.trace(TRACE_MASKF, hexc);
			}
		}
		catch (CloneNotSupportedException e) {
			// cannot happen
		}
		return result;
	}


	/**
	 * Returns a hash code of the {@code Log} as determined by
	 * <ul>
	 *    <li>user</li>
	 *    <li>logClass</li>
	 *    <li>logType</li>
	 *    <li>timestamp</li>
	 * </ul>
	 * @return The hash code for this Log entry.
	 * @see #equals(Object)
	 */
  @Override
	public int hashCode() {

		// The hash uses the same fields as equals. logId, offset and blocks are ignored, so
		// entries from different logs with equal fields are equal.
		int result = user + logClass + logType;
		if (timestamp != null) {
			result +=  timestamp.hashCode();
		}

		return result;
	}


  @Override
	public boolean equals(Object o) {

		boolean result = false;

		if (o instanceof Log) {
			result = (this.user == ((Log)o).user &&
				this.logClass == ((Log)o).logClass &&
				this.logType == ((Log)o).logType);
			// A null timestamp equals only another null timestamp.
			if (this.timestamp == null) {
				result = result && (((Log)o).timestamp == null);
			}
			else {
				result = result && this.timestamp.equals(((Log)o).timestamp);
			}
		}

		return result;
	}


  @Override
	public String toString() {

		StringBuffer result = new StringBuffer(this.getClass().getName());
    result
      .append("@")
      .append(this.hashCode())
      .append("[0x")
      .append(HexString.toHex(this.getLogClass(), true))
      .append(",0x")
      .append(HexString.toHex(this.getLogType(), true))
      .append(",0x")
      .append(HexString.toHex(this.getUser(), true))
      .append(",")
      .append(this.getTimestamp())
      .append(",")
      .append(this.getLogId())
      .append("]");
		return result.toString();
	}


	/* ******************************
	 * Protected methods
	 ******************************** */

	/**
	 * Method provided to enable direct access to the {@code List}
	 * containing the blocks.
	 */
	protected List getBlocks() {
		return this.dataBlocks;
	}


	/* ******************************
	 * Package methods (DEFAULT access)
	 ******************************** */

	void add(Object object, byte blockId, ObjectDumperAttributes dumpAttribs) {
		add(object, blockId, dumpAttribs, -1);
	}

	/* ******************************
	 * Private methods
	 ******************************** */

	private void add(Object object, byte blockId, ObjectDumperAttributes dumpAttribs, int location) {

		Trace.trace(TRACE_MASKF, "-> add(blockId=" + ((blockId==(byte)0xFF) ? "AUTO" : "0x" + HexString.toHex(blockId, true)) + ",dumpAttribs=" + dumpAttribs + ")");

		LogBlock logBlock = new LogBlock(blockId, object, dumpAttribs);
		List data = this.getBlocks();

		synchronized (data) {
			// -1 appends the block. Any other location must be in 0..size, or add throws
			// IndexOutOfBoundsException.
			if (location == -1) {
				data.add(logBlock);
			}
			else {
				data.add(location, logBlock);
			}
		}

		Trace.trace(TRACE_MASKF,"<- add()");
	}

  /**
  * Reconstructs the JNI Data Blocks by incrementing the 
  * ref count.
  */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    
    // defaultReadObject must run first so that jniDataBlocks holds the stored handle before its
    // count is raised.
    in.defaultReadObject();
    
    try
		{	
			// if 0 then we are not part of the logging framework that uses JNI
			if (jniDataBlocks != 0)
			{
				// The deserialized copy also holds the same native handle. Incrementing the count
				// keeps one reference per Log, which finalize releases.
				Logger.getLogger().incrementRefCount(jniDataBlocks);
			}
		}
		catch (HException hexc)
		{
			Trace.trace(TRACE_MASKF, hexc);
		}

  }

}
