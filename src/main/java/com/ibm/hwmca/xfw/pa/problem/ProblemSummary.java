/*
 * Holds a string-only summary of a CommonProblem and converts it to and from a semicolon-separated
 * text record. buildFileContents writes the record from a live problem in this order: version,
 * timestamps, reporting systems, refcode, PMH, event text, firmware-fix bundle and key, part
 * count, then each part's number, location count and locations. The File constructor reads that
 * record back by field position, and takes uuid, sequence number, FRU hash, state and problem
 * number from the dot-separated elements 1 to 5 of the file name. The CommonProblem constructor
 * fills the same fields straight from the problem.
 */
package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProblemSummary
{
	public       String   uuid               = "";
	public       String   fruHash            = "";
	public       String   problemNumber      = "";
	public       String   primaryReportingMTMS    = "";
	public       String   reportingName      = "";
	public       String   secondaryReportingMTMS   = "";
	public       String   failingMTMS        = "";
	public       String   refcode            = "";
	public       String   problemState       = "";
	public       String   lastmodifiedtime   = "";
	public       String   firstReportedTime  = "";
	public       String   sequenceNumber     = "";
	/**
	 * Static, so every instance and buildFileContents share the last value assigned: "1" from the
	 * problem constructor, or element 1 of a file that was read.
	 */
	public static String   version           = "";
	public       String   pmh               = "";
	public       String   serviceableEventText = "";
	public       String   bundle            = "";
	public       String   key               = "";
	/**
	 * Location codes of all parts, flattened in part order; the record keeps no boundary showing
	 * which part each code belongs to.
	 */
	public       String[] location          = null;
	public       String[] partnumbers       = null;

	// Trace masks for this class
	private static final String TRACE_MASKT = "XPASUMMT";
	private static final String TRACE_MASKF = "XPASUMMF";
	private static final String TRACE_MASKD = "XPASUMMD";

	/**
	 * Only the CommonProblem constructor sets this; the other constructors leave it null.
	 */
	private CommonProblem problem = null;

	public ProblemSummary ( CommonProblem theProblem )
	{
		problem = theProblem;
		primaryReportingMTMS        = problem.getReportingRemoteMachineSystem().toString();
		failingMTMS           = problem.getFailingSystem().toString();
		secondaryReportingMTMS      = problem.getSecondaryReportingSystem().toString();
		firstReportedTime     = Long.toString( problem.getFirstReportedTimestamp() );
		lastmodifiedtime      = Long.toString( problem.getLastReportedTimestamp() );
		PASystem primarySystem      = problem.getReportingRemoteMachineSystem();
		reportingName         = primarySystem.getMOSystemName();
		refcode               = problem.getRefcode();
		pmh                   = problem.getPMH();
		version               = "1";
		serviceableEventText  = problem.getServiceableEventText().toString();

		// The problem data must hold a LocalizableText under "pdc_FIRMWARE_FIX"; its bundle name
		// and key fill bundle and key.
		LocalizableText fixwarefix = (LocalizableText)problem.getProblemData().get( "pdc_FIRMWARE_FIX" );

		bundle      = fixwarefix.getBundleName();
		key         = fixwarefix.getKey();
		int partCount = problem.getPartCount();

		// The array is sized by getPartCount and filled in the iteration order of getParts.
		partnumbers = new String[ partCount ];
		List  locationCodeList = new ArrayList();
		List  fruList = problem.getParts();
		int   fruCounter = 0;

		if ( fruList != null )
		{
			Iterator fruIt = fruList.iterator();
			while ( fruIt.hasNext() )
			{
				CommonPaFru theFru = (CommonPaFru)fruIt.next();
				String partNumber = theFru.getPartNumber();
				if ( (partNumber == null) || partNumber.equals( "" ) )
				{
					// This is the same substitution buildFileContents makes, so both paths give
					// the same part numbers for one problem.
					partNumber = "partnumber";
				}
				partnumbers[fruCounter] = partNumber;
				fruCounter++;

				List fruLocations = theFru.getLocationList();
				if ( fruLocations != null )
				{
					locationCodeList.addAll( fruLocations );
				}

			}
		}

		// With an empty list, toArray returns the given length-1 array holding a single null; with
		// two codes it returns a new array of length 2.
		location = (String[])locationCodeList.toArray( new String[1] );

		// The hash of refcode and parts is kept as a decimal string; the File constructor reads
		// this field from element 3 of the file name instead.
		fruHash = Integer.toString( ProblemDataBase.hashFrulist( problem.getRefcode(), problem.getParts() ) );

		uuid         = problem.getUniqueKey();
		sequenceNumber = Integer.toString( problem.getSequenceNumber() );
		problemState = Integer.toString( problem.getProblemState() );
		problemNumber = Integer.toString( problem.getProblemNumber() );
	}

	/** build the file contents */
	public static String buildFileContents( CommonProblem problem )
	{

		// Any exception while building is traced under the failure mask and the method returns
		// null, so callers never get a partial record.
		try
		{

			StringBuffer dataBuffer = new StringBuffer(50);

			// Field 1 is the format version; the File constructor rejects a record whose field 1
			// is anything but "1".
			dataBuffer.append( version );
			dataBuffer.append( ";" );
			dataBuffer.append( Long.toString( problem.getFirstReportedTimestamp() ) );
			dataBuffer.append( ";" );
			dataBuffer.append( Long.toString( problem.getLastReportedTimestamp() ) );
			dataBuffer.append( ";" );

			PASystem primarySystem      = problem.getReportingRemoteMachineSystem();
			// Appended through PASystem.toString, the same text the problem constructor stores in
			// primaryReportingMTMS.
			dataBuffer.append( primarySystem );
			dataBuffer.append( ";" );
			dataBuffer.append( primarySystem.getMOSystemName() );
			dataBuffer.append( ";" );
			PASystem secondarySystem = problem.getSecondaryReportingSystem();
			if ( secondarySystem != null )
			{
				dataBuffer.append( secondarySystem );
			}
			else
			{
				// Placeholders such as "none" keep every field present, so the reader's fixed
				// positions 6 to 11 still line up.
				dataBuffer.append( "none" );
			}
			dataBuffer.append( ";" );
			String refcode = problem.getRefcode();
			if ( refcode == null )
			{
				// A missing refcode is written as this fixed value, so field 7 is never left
				// empty.
				refcode = "00000000";
			}
			dataBuffer.append( refcode );
			dataBuffer.append( ";" );
			String pmh = problem.getPMH();
			if ( pmh == null )
			{
				pmh = "nopmh";
			}
			dataBuffer.append( pmh );
			dataBuffer.append( ";" );
			String serviceableEventText  = problem.getServiceableEventText().toString();
			if ( serviceableEventText != null )
			{
				dataBuffer.append( serviceableEventText );
			}
			else
			{
				dataBuffer.append( "none" );
			}
			dataBuffer.append( ";" );


			LocalizableText fixwarefix = (LocalizableText)problem.getProblemData().get( "pdc_FIRMWARE_FIX" );
			if ( fixwarefix != null )
			{
				dataBuffer.append( fixwarefix.getBundleName() );
				dataBuffer.append( ";" );
				dataBuffer.append( fixwarefix.getKey() );
			}
			else
			{
				// Two placeholders are needed because bundle and key occupy fields 10 and 11
				// separately.
				dataBuffer.append( "none" );
				dataBuffer.append( ";" );
				dataBuffer.append( "none" );
			}
			dataBuffer.append( ";" );

			// Field 12 is the part count; the reader uses it as its loop bound, so it must match
			// the number of part blocks appended below.
			dataBuffer.append( Integer.toString( problem.getPartCount() ) );
			dataBuffer.append( ";" );

			List fruList = problem.getParts();
			if ( fruList != null )
			{
				Iterator fruIt = fruList.iterator();
				while ( fruIt.hasNext() )
				{
					CommonPaFru theFru = (CommonPaFru)fruIt.next();
					String partNumber = theFru.getPartNumber();
					if ( (partNumber == null) || partNumber.equals( "" ) )
					{
						partNumber = "partnumber";
					}
					dataBuffer.append( partNumber );
					dataBuffer.append( ";" );

					List   locationCodeList = theFru.getLocationList();
					int locListSize = locationCodeList.size();

					// The count comes before the codes so the reader knows how many of the
					// following fields belong to this part.
					dataBuffer.append( locListSize );
					dataBuffer.append( ";" );

					Iterator locIt = locationCodeList.iterator();
					while ( locIt.hasNext() )
					{

						String location = (String)locIt.next();

						if ( (location == null) || location.equals( "" ) )
						{
							location = "location";
						}
						dataBuffer.append( location );
						dataBuffer.append( ";" );

					}
				}
			}

			// Example: one part with two locations gives
			// "1;t1;t2;SYS;name;none;RC;pmh;text;b;k;1;PN;2;L1;L2;", ending with a semicolon.
			return dataBuffer.toString();
		}
		catch ( Exception e )
		{
			Trace.trace( TRACE_MASKF, "got an exception" );
			Trace.trace( TRACE_MASKF, e );
		}
		return null;
	}

	/** constructor from a file */
	public ProblemSummary( File file ) throws Exception
	{
		Trace.trace( TRACE_MASKD, "--> ProblemSummary(" + file.getName() + ")" );

		String fileName = file.getName();

		// get the string elements from the read in name
		uuid           = ProblemDataBase.getSubStringElement( fileName, 1, "." );
		// The file name is split on dots: elements 1 to 5 are uuid, sequence number, FRU hash,
		// state and problem number.
		sequenceNumber = ProblemDataBase.getSubStringElement( fileName, 2, "." );
		fruHash        = ProblemDataBase.getSubStringElement( fileName, 3, "." );
		problemState   = ProblemDataBase.getSubStringElement( fileName, 4, "." );
		problemNumber  = ProblemDataBase.getSubStringElement( fileName, 5, "." );

		String   fileData   = "";

		// open up the file
		FileInputStream fis = new FileInputStream( file );

		long     filesize = file.length();
		// The buffer is sized to the file length, cast to int, and filled by a single read.
		byte[] data     = new byte[ (int)filesize ];
		try
		{
			fis.read( data );
		}
		finally
		{
			fis.close();
		}

		// The bytes are decoded with the platform default charset.
		String fileContents = new String( data );

		Trace.trace( TRACE_MASKD, "the file contents are" + fileContents );

		// The version is checked first; any value other than "1" throws HException before any
		// other field is read.
		version = ProblemDataBase.getSubStringElement( fileContents, 1,";" );
		if ( version.equals( "1" ) == true )
		{
			// good to go
			Trace.trace( TRACE_MASKD, "got a version 1 format file" );
		}
		else
		{
			// bad format
			throw new HException( "Invalid file format" );
		}

		firstReportedTime     = ProblemDataBase.getSubStringElement( fileContents, 2, ";" );
		lastmodifiedtime      = ProblemDataBase.getSubStringElement( fileContents, 3, ";" );
		primaryReportingMTMS        = ProblemDataBase.getSubStringElement( fileContents, 4, ";" );
		reportingName         = ProblemDataBase.getSubStringElement( fileContents, 5, ";" );
		secondaryReportingMTMS      = ProblemDataBase.getSubStringElement( fileContents, 6, ";" );
		refcode               = ProblemDataBase.getSubStringElement( fileContents, 7, ";" );
		pmh                   = ProblemDataBase.getSubStringElement( fileContents, 8, ";" );
		serviceableEventText  = ProblemDataBase.getSubStringElement( fileContents, 9, ";" );
		bundle                = ProblemDataBase.getSubStringElement( fileContents, 10, ";" );
		key                   = ProblemDataBase.getSubStringElement( fileContents, 11, ";" );

		String numFrus = ProblemDataBase.getSubStringElement( fileContents, 12, ";" );
		Trace.trace( TRACE_MASKD, "numFrus is " + numFrus );
		int fruCount = 0;
		try
		{
			// An unparsable count falls back to 0, so no parts are read and partnumbers ends up
			// empty.
			fruCount   = Integer.valueOf( numFrus ).intValue();
		}
		catch ( Exception e )
		{
			Trace.trace( TRACE_MASKF, "took an exception formating the frucount. skip it" );
		}
		Trace.trace( TRACE_MASKD, "there are " + fruCount + " frus" );

		List locationCodes = new ArrayList();
		partnumbers = new String[ fruCount ];

		// each fru is: part number; location count; locations...
		int offset = 0;
		// Each part takes 2 + n fields. Example: part 0 with 2 locations uses field 13 for its
		// number, 14 for the count and 15 to 16 for the locations; offset then becomes 4, so part
		// 1 starts at field 17.
		for ( int i = 0; i < fruCount; i++ )
		{
			partnumbers[i] = ProblemDataBase.getSubStringElement( fileContents, 13 + offset, ";" );

			String numLocCodes = ProblemDataBase.getSubStringElement( fileContents, 14 + offset, ";" );
			// Unlike the part count, a location count that fails to parse is not caught and leaves
			// the constructor as an exception.
			int locationCodeCount = Integer.valueOf( numLocCodes ).intValue();

			for ( int k = 0; k < locationCodeCount; k++ )
			{
				locationCodes.add( ProblemDataBase.getSubStringElement( fileContents, 15 + offset + k, ";" ) );
			}

			offset = offset + 2 + locationCodeCount;
		}
		// When no codes are found, location stays null, whereas the problem constructor yields a
		// one-element array holding null.
		if ( locationCodes.size() != 0 )
		{
			location = (String[])locationCodes.toArray( new String[1] );
		}
		Trace.trace( TRACE_MASKD, "<-- ProblemSummary()" );
	}

	/**
	 * Leaves every string field at "" and both arrays null.
	 */
	public ProblemSummary()
	{

	}

	/**
	 * The location and partnumbers arrays are left out of this text.
	 */
	public String toString()
	{
		return
		" uuid = " + uuid +
		" fruHash = " + fruHash +
		" problemNumber = " + problemNumber  +
		" primaryReportingMTMS = " + primaryReportingMTMS  +
		" reportingName = " + reportingName  +
		" secondaryReportingMTMS = " + secondaryReportingMTMS  +
		" failingMTMS = " + failingMTMS  +
		" refcode = " + refcode  +
		" problemState = " + problemState  +
		" lastmodifiedtime = " + lastmodifiedtime  +
		" firstReportedTime = " + firstReportedTime  +
		" sequenceNumber = " + sequenceNumber  +
		" serviceableEventText =" + serviceableEventText +
		" pmh = " + pmh  +
		" bundle = " + bundle  +
		" key = " + key  +
		" version =" + version;
	}
}
