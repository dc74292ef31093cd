package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.Translator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The class represents a log entry for a framework event.
 */
public class EventLog implements Serializable, Cloneable
    {
	/**
	 * A TRACE mask.
	 */
	private static final String TRACE_MASKT = "XFRMEVLT";

	/**
	 * A TRACE-formatted mask.
	 */
	private static final String TRACE_MASKF = "XFRMEVLF";

	/**
	 * A TRACE-dump mask.
	 */
	private static final String TRACE_MASKD = "XFRMEVLD";


	/**
	 * Constructor for initializing the event log with event text, event details, event name, and LOG ID. 
	 * @param eventText					The text of the event.
	 * @param eventDetailsText			The detail text of the event.
	 * @param eventName					The name of the event (i.e. GDS).
	 * @param logId						An additional identifier.
	 */
	public EventLog(LocalizableText eventText, LocalizableText[] eventDetailsText, String eventName, String logId)
		{
		if (this instanceof EventLog)
			{
			Trace.trace(TRACE_MASKT, "-> EventLog" +
									 "(eventText=" + eventText +
									 ",eventDetailsText=" + eventDetailsText +
									 ",eventName=" + eventName +
									 ",logId=" + logId +
									 ")");
			}

		// Save the arguments.
		this.setEventText(eventText);
		this.setEventDetailsText(eventDetailsText);
		this.setEventName(eventName);
		this.setLogId(logId);
		// An entry built from arguments has no time stamp; only the Log-based constructor sets
		// one.
		this.timestamp = null;

		if (this instanceof EventLog)
			{
			Trace.trace(TRACE_MASKT, "<- EventLog()");
			}
		}


	/**
	 * Constructor for initializing the event log with a log entry.
	 * @param logEntry	The log entry from a logged event.
	 */
	public EventLog(Log logEntry)
		{
		if (this instanceof EventLog)
			{
			Trace.trace(TRACE_MASKT, "-> EventLog(logEntry=" + logEntry + ")");
			}

		// Initialize the data to be retrieved.
		int parseIx = 0;
		String bundleName = null;
		String key = null;

		// Unmarshal the data.
		this.unmarshalEventText(logEntry);
		this.unmarshalEventDetailsText(logEntry);

		// Set the other data.
		this.setEventName(logEntry.getEventName());
		// The time stamp comes from the logged entry, so a rebuilt entry never equals a freshly
		// built one unless both time stamps match.
		this.timestamp = logEntry.getTimestamp();
		this.setLogId(logEntry.getLogId());

		if (this instanceof EventLog)
			{
			Trace.trace(TRACE_MASKT, "<- EventLog()");
			}
		}


	/**
	 * Change the text of the event.
	 * @param eventText		The text of the event.
	 */
	public void setEventText(LocalizableText eventText)
		{
		this.eventText = eventText;
		}


	/**
	 * Get the text of the event.
	 * @return The text of the event.
	 */
	public LocalizableText getEventText()
		{
		return this.eventText;
		}


	/**
	 * Change the detail text of the event.
	 * @param eventDetailsText	The detail text of the event.
	 */
	public void setEventDetailsText(LocalizableText[] eventDetailsText)
		{
		this.eventDetailsText = eventDetailsText;
		}


	/**
	 * Get the detail text of the event.
	 * @return The detail text of the event.
	 */
	public LocalizableText[] getEventDetailsText()
		{
		return this.eventDetailsText;
		}


	/**
	 * Set the name of the event.
	 * @param eventName		The name of the event.
	 */
	public void setEventName(String eventName)
		{
		// A null name is not accepted: length() throws NullPointerException. Names longer than 12
		// characters are cut to the first 12, so "ABCDEFGHIJKLMN" is stored as "ABCDEFGHIJKL".
		int size = eventName.length();
		if (size > 12)
			{
			size = 12;
			}

		this.eventName = eventName.substring(0, size);
		}


	/**
	 * Get the name of the event.
	 * @return The name of the event.
	 */
	public String getEventName()
		{
		return this.eventName;
		}


	/**
	 * Set the LOG ID.
	 * @param logId		The LOG ID.
	 */
	public void setLogId(String logId)
		{
		if (logId == null)
			{
			// A null LOG ID becomes "log", so hashCode() and equals() can always dereference
			// logId.
			logId = "log";
			}

		this.logId = logId;
		}


	/**
	 * Get the LOG ID.
	 * @return The LOG ID.
	 */
	public String getLogId()
		{
		return this.logId;
		}


	/**
	 * Get the time stamp.
	 * @return The time stamp.
	 */
	public Date getTimestamp()
		{
		return this.timestamp;
		}


	/**
	 * Log this log entry.
	 */
	public void log()
		{
		Trace.trace(TRACE_MASKT, "-> log()");

		short user = 0;

		// Find the key.
		try
			{
			String eventTextKey = this.getEventText().getKey();
			// Short.decode accepts decimal, "0x"/"#" hex and leading-zero octal keys, e.g. "1234"
			// gives 1234. A non-numeric key, or one outside the short range such as "40000",
			// leaves user at 0.
			user = (Short.decode(eventTextKey)).shortValue();
			}
		catch (NumberFormatException exc) { /* ignore */ }

		// Build the Log object.
		Log log = new Log(	(byte)0,
							(byte)0,
							user,
							this.getEventName(),
							null,
							null,
							this.getLogId(),
							null
							);

		// Set the additional data.
		this.marshalEventText(log);
		this.marshalEventDetailsText(log);

		// Log the event.
		log.log();

		Trace.trace(TRACE_MASKT, "<- log()");
		}


	/**
	 * Clone this event log.
	 * @return A clone of this event log.
	 */
	public Object clone()
		{
		EventLog result = null;
		try
			{
			// Object.clone is shallow: the clone shares the event text and the detail array with
			// this entry.
			result = (EventLog)super.clone();
			}
		catch (CloneNotSupportedException exc) { /* should never happen */ }
		return result;
		}


	/**
	 * Get an estimate of a hash code for this event log.
	 * @return An estimate of a hash code for this event log.
	 */
	public int hashCode()
		{
		// Create a basic hash code.
		int result = this.eventText.hashCode() + this.eventName.hashCode() + this.logId.hashCode();

		// Include the additional data.
		if (this.eventDetailsText != null)
			{
			// The detail array adds its identity hash, matching equals(), which compares the array
			// by reference.
			result += this.eventDetailsText.hashCode();
			}

		// Include the time stamp if it has been set.
		if (this.timestamp != null)
			{
			result += this.timestamp.hashCode();
			}
		
		return result;
		}


	/**
	 * Compare this event log to another object.
	 * @param test	An object with which to compare this object.
	 * @return True if the object is equal to this object; otherwise, false.
	 */
	public boolean equals(Object test)
		{
		boolean result = false;

		if (test instanceof EventLog)
			{
			result = 	this.eventText.equals(((EventLog)test).eventText) &&
						this.eventName.equals(((EventLog)test).eventName) &&
						this.logId.equals(((EventLog)test).logId);

			// Compare the optional fields.
			if (this.eventDetailsText == null)
				{
				result = result && ((EventLog)test).eventDetailsText == null;
				}
			else
				{
				result = result && this.eventDetailsText.equals(((EventLog)test).eventDetailsText);
				}

			// Compare the time stamps.
			if (this.timestamp == null)
				{
				result = result && ((EventLog)test).timestamp == null;
				}
			else
				{
				result = result && this.timestamp.equals(((EventLog)test).timestamp);
				}
			}
		
		return result;
		}


	/**
	 * Get a string representation of this object.
	 * @return A string representation of this object.
	 */
	public String toString()
		{
		StringBuffer result = new StringBuffer(this.getClass().getName())
									.append("@")							.append(this.hashCode())
									.append("[")							.append(this.getEventText())
									.append(",")							.append(this.getTimestamp())
									.append(",")							.append(this.getEventName())
									.append(",")							.append(this.getEventDetailsText())
									.append(",")							.append(this.getLogId())
									.append("]");
		return result.toString();
		}


	/**
	 * Marshal the event text into the supplied log entry.
	 * @param log	The log entry.
	 */
	private void marshalEventText(Log log)
		{
		// Get the event text.
		LocalizableText text = this.getEventText();

		// Layout of the 0xf3 block: a two-byte big-endian length and the ASCII bundle name, then
		// the same for the key. For bundle "ab" and key "12" that is 00 02 'a' 'b' 00 02 '1' '2'.
		byte[] eventText = buildToken(text.getResourceBundleName());
		// Append the token for the message id.
		eventText = append(eventText, buildToken(text.getKey()));

		// Add the data to the log.
		log.add(eventText, (byte)0xf3, null);

		// Build the substitution count data.
		int substCnt = 0;

		// Add the substitution text.
		Object[] subst = text.getSubstitutionData();
		if (subst != null)
			{
			for (int ix = 0; ix < subst.length; ix += 1)
				{
				// A null substitution is written back as "" into the array returned by
				// getSubstitutionData.
				if (subst[ix] == null)
					{
					subst[ix] = "";
					}

				// Each substitution goes in its own zero-terminated block tagged 3 + index (3, 4,
				// ...). unmarshalEventText reads them back by the same tags.
				log.add((byte)(3 + ix), Translator.toAsciiz(subst[ix].toString()));
				}

			substCnt = subst.length;
			}

		// Swap the substitution count data.
		byte[] substCntData = BinaryNumber.swapByteOrder(BinaryNumber.fromInt(substCnt));

		// Add the substitution count data.
		log.add(substCntData, (byte)0xf1, null);
		}


	/**
	 * Unmarshal the event text from a log entry.
	 * @param log	The log entry.
	 */
	private void unmarshalEventText(Log log)
		{		
		// Retrieve the data.
		byte[] data = null;
		String bundleName = null;
		String key = null;
		String[] subst = null;
		LogBlock logBlock = null;

		logBlock = log.getLogBlock((byte)0xf3);
		if (logBlock != null)
			{
			data = (byte[])logBlock.getData();

			int parseIx = 0;

			// Retrieve the bundle name.
			bundleName = parseToken(data, parseIx);
			// Skip the two-byte length plus the text. An empty token parses as null, so only its
			// length field is skipped.
			parseIx += 2;
			if(bundleName != null)
				{
				parseIx += bundleName.length();
				}
	
			// Retrieve the key.
			key = parseToken(data, parseIx);
			parseIx += 2;
			if (key != null)
				{
				parseIx += key.length();
				}
			}

		// If the bundle name was not retrieved, use the default.
		if (bundleName == null)
			{
			// Same default bundle that FrameworkEventText starts from.
			bundleName = "com/ibm/hwmca/fw/res/event";
			}

		// If the key was not retrieved, then use the user ID.
		if (key == null)
			{
			// Reverse of log(), which decodes the key into the user field: user 1234 gives key
			// "1234".
			key = Short.toString(log.getUser());
			}

		logBlock = log.getLogBlock((byte)0xf1);
		if (logBlock != null)
			{
			data = (byte[])logBlock.getData();

			boolean wasShortened = false;
			// A five-byte count led by 0xff is cut to four bytes. wasShortened makes each
			// substitution block that starts with 0xff lose its first byte too.
			if (data.length == 5 && data[0] == (byte)0xff)
				{
				byte[] temp = new byte[data.length];
				System.arraycopy(data, 0, temp, 0, data.length);
				data = new byte[data.length - 1];
				System.arraycopy(temp, 1, data, 0, data.length - 1);
				wasShortened = true;
				}

			// Only a four-byte count is used. Any other length leaves the substitutions null and
			// only writes a trace.
			if (data.length == 4)
				{
				int substCnt = BinaryNumber.toInt(BinaryNumber.swapByteOrder(data));

				Trace.trace(TRACE_MASKF, "key=" + key + ", substCnt=" + substCnt);

				subst = new String[substCnt];
				for (int ix = 0; ix < substCnt; ix += 1)
					{
					logBlock = log.getLogBlock((byte)(3 + ix));
					data = (byte[])logBlock.getData();

					if (wasShortened && data[0] == (byte)0xff)
						{
						byte[] temp = new byte[data.length];
						System.arraycopy(data, 0, temp, 0, data.length);
						data = new byte[data.length - 1];
						System.arraycopy(temp, 1, data, 0, data.length - 1);
						}

					Trace.trace(TRACE_MASKF, "data[" + ix + "]=", data);

					subst[ix] = Translator.fromAsciiz(data);

					Trace.trace(TRACE_MASKF, "subst[" + ix + "]='" + subst[ix] + "'");
					}
				}
			else
				{
				Trace.trace(TRACE_MASKF, "Invalid block count length. data=" + HexString.toHex(data));
				}
			}
		
		// Set the event, resource bundle name, and substitution text.
		this.setEventText(new LocalizableText(bundleName, key, subst));
		}


	/**
	 * Marshal the detail text into a log entry.
	 * @param log	The log entry.
	 */
	private void marshalEventDetailsText(Log log)
		{
		byte[] eventDetails = null;

		// Get the event details text.
		LocalizableText[] eventDetailsText = this.getEventDetailsText();
		// The 0xd0 block is written only when details exist; an empty array writes an empty block.
		if (eventDetailsText != null)
			{
			// Marshal each LocalizableText.
			eventDetails = new byte[0];
			for (int ix = 0; ix < eventDetailsText.length; ix += 1)
				{
				// Each detail is prefixed with its own two-byte length (see
				// marshalLocalizableText).
				eventDetails = append(eventDetails, marshalLocalizableText(eventDetailsText[ix]));
				}

			// Build the log data.
			log.add(eventDetails, (byte)0xd0, null);
			}
		}


	/**
	 * Unmarshal the detail text from the log entry.
	 * @param log	The log entry.
	 */
	private void unmarshalEventDetailsText(Log log)
		{		
		// Retrieve the data.
		byte[] detailsData = null;
		ArrayList detailsList = new ArrayList();
		int parseIx = 0;
		int detailsLength = -1;
		LocalizableText[] detailsText = null;

		// Get the log data.
		LogBlock logBlock = log.getLogBlock((byte)0xd0);
		if (logBlock != null)
			{
			// Retreive the data for a localizable text.
			detailsData = (byte[])logBlock.getData();

			// Check for the event text.
			if (log.getLogBlock((byte)0xf3) == null)
				{
				// Retrieve the single detail text from the log block.
				String detailsString = Translator.fromAscii(detailsData);

				detailsText = new LocalizableText[1];
				detailsText[0] = new LocalizableText(detailsString);
				}

			// Check for a detail text.
			else
				{
				// Parsing stops at the end of the data or at a zero length, which parseLength also
				// returns when fewer than two bytes remain.
				while (parseIx < detailsData.length && detailsLength != 0)
					{
					detailsLength = parseLength(detailsData, parseIx);
	
					LocalizableText details = unmarshalLocalizableText(detailsData, parseIx, detailsLength);
					detailsList.add(details);
	
					// Skip the two-byte prefix plus the entry; the length excludes its own prefix.
					parseIx += detailsLength + 2;
					}
	
				detailsText = new LocalizableText[detailsList.size()];
				detailsList.toArray(detailsText);
				}
	 		}

		this.setEventDetailsText(detailsText);
		}


	/**
	 * Marshal a LocalizableText.
	 * @param text	The LocalizableText.
	 * @return	A byte array containing the marshaled LocalizableText.
	 */
	private static byte[] marshalLocalizableText(LocalizableText text)
		{
		// Build the resource bundle name and add to the buffer.
		byte[] result = buildToken(text.getResourceBundleName());

		// Add the message id.
		result = append(result, buildToken(text.getKey()));

		// Add the substitution data.
		Object[] subst = text.getSubstitutionData();
		if (subst != null)
			{
			for (int ix = 0; ix < subst.length; ix += 1)
				{
				result = append(result, buildToken(subst[ix] == null ? "" : subst[ix].toString()));
				}
			}

		// Build the data.
		result = append(buildLength(result.length), result);

		return result;
		}


	/**
	 * Unmarshal a LocalizableText.
	 * @param array			The array from which to build the text.
	 * @param start			The start address within the array for unmarshaling the text.
	 * @param length		The length to be unmarshaled.
	 * @return	The resulting localizable text.
	 */
	private static LocalizableText unmarshalLocalizableText(byte[] array, int start, int length)
		{
		// Skip the entry's own length prefix.
		int parseIx = start + 2;

		String bundleName = parseToken(array, parseIx);
		parseIx += 2;
		if (bundleName != null)
			{
			parseIx += bundleName.length();
			}

		String key = parseToken(array, parseIx);
		parseIx += 2;
		if (key != null)
			{
			parseIx += key.length();
			}

		ArrayList substList = new ArrayList();

		// The entry ends at start + 2 + length, the prefix being outside the counted length.
		while (parseIx < start + length + 2)
			{
			String substValue = parseToken(array, parseIx);
			parseIx += 2;
			// An empty substitution token is kept as "", so later values keep their places.
			if (substValue != null)
				{
				substList.add(substValue);

				parseIx += substValue.length();
				}
			else
				{
				substList.add("");
				}
			}

		String[] subst = null;
		// No substitutions give null, not an empty array.
		if (substList.size() != 0)
			{
			subst = new String[substList.size()];
			substList.toArray(subst);
			}

		return new LocalizableText(bundleName, key, subst);
		}


	/**
	 * Build a token for marshaling.
	 * @param text	A string.
	 * @return	The token that was created.
	 */
	private static byte[] buildToken(String text)
		{
		byte[] result = null;

		if (text == null)
			{
			result = buildLength(0);
			}
		else
			{
			// Get the bytes for the text.
			byte[] array = Translator.toAscii(text);

			// Create a length field for the text.
			result = new byte[2 + array.length];
			// Lengths are 16-bit big-endian: 300 bytes gives 01 2C, and only the low 16 bits of a
			// longer length are kept.
			result[0] = (byte)(array.length >> 8);
			result[1] = (byte)(array.length);

			// Save the text.
			System.arraycopy(array, 0, result, 2, array.length);
			}

		return result;
		}	
	

	/**
	 * Parse a token from the array.
	 * @param array		The array from which to parse the data.
	 * @param start		The start address within the array for parsing.
	 * @return			The token.
	 */
	private static String parseToken(byte[] array, int start)
		{
		String result = null;

		// Get the length of the text.
		int length = parseLength(array, start);
		// Length 0 gives null, so a null text and "" both marshal to 00 00 and both come back as
		// null.
		if (length > 0)
			{
			result = Translator.fromAscii(subarray(array, start + 2, length));
			}
		
		return result;
		}


	/**
	 * Append an array to the first array.
	 * @param array1	The first array.
	 * @param array2	The second array.
	 * @return	The first array with the second appended.
	 */
	private static byte[] append(byte[] array1, byte[] array2)
		{
		byte[] result = new byte[array1.length + array2.length];

		System.arraycopy(array1, 0, result, 0, array1.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);

		return result;
		}


	/**
	 * Get a sub-array of the given array.
	 * @param array		The array from which the sub-array is extracted.
	 * @param start		The starting address of the sub-array.
	 * @param length	The length of the sub-array.
	 * @return			The sub-array.
	 */
	private static byte[] subarray(byte[] array, int start, int length)
		{
		// Clamp the length to the end of the array.
		if (length + start > array.length)
			{
			length = array.length - start;
			}
		// A start past the end makes the length negative; it becomes 0, giving an empty array.
		if (length < 0)
			{
			length = 0;
			}

		byte[] result = new byte[length];
		// Guards arraycopy when start is at or beyond the end.
		if (start < array.length)
			{
			System.arraycopy(array, start, result, 0, length);
			}
		return result;
		}


	/**
	 * Build a length array.
	 * @param length	The length of the field.
	 * @return	The field representing a length.
	 */
	private static byte[] buildLength(int length)
		{
		byte[] result = new byte[2];
		result[0] = (byte)(length >> 8);
		result[1] = (byte)length;
		return result;
		}


	/**
	 * Parse a length field.
	 * @param array		The array from which to parse the data.
	 * @param start		The start address within the array for parsing.
	 * @return The length field.
	 */
	private static int parseLength(byte[] array, int start)
		{
		int result = 0;
		byte[] length = subarray(array, start, 2);

		if (length.length == 2)
			{
			// Unsigned big-endian: bytes 01 2C give 300.
			result = ((length[0] & 0x0ff) << 8) | (length[1] & 0x00ff);
			}

		return result;
		}


	// ******************* DATA MEMBERS *******************

	/**
	 * Identification info.
	 */
	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)0x55, "EventLog");

	/**
	 * Holds the text of the event.
	 */
	private LocalizableText eventText;

	/**
	 * Holds the name of the event.
	 */
	private String eventName;

	/**
	 * Holds the detail text for the event.
	 */
	private LocalizableText[] eventDetailsText;

	/**
	 * Holds the LOG ID.
	 */
	private String logId;

	/**
	 * Holds the time stamp.
	 */
	private Date timestamp;
	}
