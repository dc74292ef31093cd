package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Support class which provides convenient access to offsets in the UIObject file
 * given a short id
 */
class UIObjectsOffsets implements UIObjectsConstants
{
	// Private trace constants
	private static final String TRACE_MASKT = "HUIOBJOT"; //$NON-NLS-1$
	/**
	 * Entry and exit tracing mask.
	 */
	private static final String TRACE_MASKF = "HUIOBJOF"; //$NON-NLS-1$
	private static final String TRACE_MASKD = "HUIOBJOD"; //$NON-NLS-1$
	
	/** Map of offsets of asked for objects */
	private Map recordOffsets;

	/** The objects reader to use in generating offsets */
	private RandomAccessFile objectsReader;

	/**
	 * Constructor
	 * 
	 * @param objectsReader the reader for the objects file
	 */
	UIObjectsOffsets(RandomAccessFile objectsReader)
	{
		Trace.trace(TRACE_MASKF, "-> UIObjectsOffsets.UIObjectsOffsets()");
		
		// The reader is used directly rather than copied, so getOffset moves its file pointer.
		// Callers must seek before reading after a lookup.
		this.objectsReader = objectsReader;
		
		// Maps a shortId to the byte offset where its record starts. Entries are only added here
		// and never removed.
		recordOffsets = new HashMap();
		
		Trace.trace(TRACE_MASKF, "<- UIObjectsOffsets.UIObjectsOffsets()");
	}

	/**
	 * Retrieves the offset, or seeks to the proper location in the objects
	 * file and returns the offset location
	 * 
	 * @param shortId the shortId of the record to retrieve the offset of
	 * @return the offset of the record to retrieve
	 * @exception IOException if the offset is not found, or another IO error occurs
	 */
	int getOffset(String shortId) throws IOException
	{
		// -1 means not found. Real offsets are multiples of RECORD_LENGTH starting at 0, so they
		// can never be -1.
		int result = -1;
		Integer offset = (Integer) recordOffsets.get(shortId);
		
		if(offset == null)
		{
			// Encoded with the platform default charset. Only the first 8 bytes are compared, so
			// the id must encode to at least 8 bytes, and longer ids match on their 8-byte prefix.
			byte[] shortIdBytes = shortId.getBytes();
			
			// Integer division drops a trailing partial record. For example, 1545 bytes gives 2
			// records.
			int numRecords = (int) (objectsReader.length()/RECORD_LENGTH);
			
			// Read shortId to check at the same time
			byte[] buffer = new byte[LENGTH_SHORT_ID];
			
			// The loop stops at the first match, so if an id appears more than once, the record
			// nearest the start of the file wins.
			for(int i=0; i<numRecords && result==-1; i++)
			{
				// int arithmetic, which stays in range up to about 2.78 million records (2^31 /
				// 770).
				objectsReader.seek(i*RECORD_LENGTH);
				objectsReader.read(buffer, 0, LENGTH_SHORT_ID);
				
				boolean match = true;
			
				for (int j=0; j<LENGTH_SHORT_ID && match; j++)
				{
					if (shortIdBytes[j] != buffer[j])
					{
						match = false;
					}
				}
			
				if (match)
				{
					// The record start is cached so later calls for this id skip the file scan.
					result = i * RECORD_LENGTH;
					recordOffsets.put(shortId, new Integer(result));
				}
			}
		}
		else
		{
			result = offset.intValue();
		}
		
		// Reached only when the cache has no entry and no record in the file matches.
		if(result ==-1)
		{
			throw new InvalidIdException(new StringBuffer("Could not find shortId [").append(shortId).append("] in the objects file.").toString());
		}
		
		return result;
	}
	
	/**
	 * Adds to the map of offsets.
	 * 
	 * @param shortId the id of the record to add
	 * @param offset the offset of the record to add
	 */
	void add(String shortId, int offset)
	{
		// Registers an offset without scanning the file and replaces any earlier offset for the
		// same id. The value is not checked against the file.
		recordOffsets.put(shortId, new Integer(offset));
	}
	
	/**
	 * Checks to see if an offset is already known
	 * 
	 * @param shortId The id to check
	 * @return <code>true</code> if the offset is already known
	 */
	boolean isOffsetKnown(String shortId)
	{
		// add always stores a non-null Integer, so a null result means the id is unknown.
		if (recordOffsets.get(shortId)==null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
