package com.ibm.hwmca.base.rsf.conndata;

import com.ibm.hwmca.base.rsf.BaseRsfErrorIds;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 *  This class retrieves the TCP connection info for a given
 *  country/region.
 *
 *  <P>The data is kept in the Retain TCP info file
 *  (RETAIN_TCPINFO_NAME of RetainConnectionDataManager).
 *
 *  <P>Each record holds up to two TCP/IP address and port pairs
 *  for its country/region.
 */
public class RetainTcpConnectionInfo
	 implements BaseRsfErrorIds
{
	private static final String TRACE_MASKT = "XCDIRCIT";
	private static final String TRACE_MASKF = "XCDIRCIF";
	private static final String TRACE_MASKD = "XCDIRCID";

	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
		(byte)0xd4,
		 "RetTcpConInf");

	//Format of data:
	//
	//ISO country
	//Separator
	//ISO region
	//Separator
	//A box number or unit number
	//The name of the box
	//The TCP/IP address of the box
	//The TCP/IP port number of the server
	//The 2nd TCP/IP address of the box
	//The 2nd TCP/IP port number of the server
	//The local dial account

	//Field positions (END positions are exclusive substring indexes)
	static final int ISO_COUNTRY_START = 0;
	/**
	 * Region is 3-4, unit 6-8 and name 10-29. The addresses are 16 characters (31-46, 54-69) and
	 * the ports 5 (48-52, 71-75). The account is 77-84. Each field is followed by one separator.
	 * Only country, region and the two pairs are read, so records need at least 76 characters.
	 */
	static final int ISO_COUNTRY_END   = 2;

	static final int ISO_REGION_START  = 3;
	static final int ISO_REGION_END    = 5;

	static final int UNIT_START        = 6;
	static final int UNIT_END          = 9;

	static final int NAME_START        = 10;
	static final int NAME_END          = 30;

	static final int IP_1_START        = 31;
	static final int IP_1_END          = 47;

	static final int PORT_1_START      = 48;
	static final int PORT_1_END        = 53;

	static final int IP_2_START        = 54;
	static final int IP_2_END          = 70;

	static final int PORT_2_START      = 71;
	static final int PORT_2_END        = 76;

	static final int ACCOUNT_START     = 77;
	static final int ACCOUNT_END       = 85;

    /** Cache of the tcp connection info from the last lookup
	 */
	private static String             cacheLocale = "";
	/**
	 * Holds one country/region key at a time. The empty key never matches, because real keys
	 * always contain a comma.
	 */
	private static TcpConnectionInfo  cacheValue[]  = null;
	private static final Object       cacheLock     = new Object();

//////////////////////////////////////////////////////////////////////////////////
//  INITIALIZATION
//////////////////////////////////////////////////////////////////////////////////

	private RetainTcpConnectionInfo() 
	{
		Trace.trace(TRACE_MASKT,"<> RetainTcpConnectionInfo()");
	}

	/**
	 *  Parses the connection information retrieved from the
	 *  Retain TCP info file for this country/region.
	 *
	 *  @param countryAbbreviation The country for which the connection data is needed.
	 *  @param regionAbbreviation The region for which the connection data is needed.
	 *  @return An array of TcpConnectionInfo objects
	 *         (up to two for each matching record)
	 */
	public static TcpConnectionInfo[] getConnectionInfo(String countryAbbreviation,String regionAbbreviation)
		throws IllegalArgumentException,HException
	{
		Trace.trace(TRACE_MASKT,"-> RetainTcpConnectionInfo.getConnectionInfo() - "
			+countryAbbreviation+","+regionAbbreviation);

		//Check the country abbreviation
		if (countryAbbreviation == null)
		{
			String msg =
				"Country parameter can not be null";
			throw new IllegalArgumentException(msg);
		}

		//Normalize the country abbreviation
		String cCodeIn = countryAbbreviation.trim().toUpperCase();
		if (cCodeIn.length() != 2)
		{
			String msg =
			"Parameter >" + countryAbbreviation +
			"< is not a valid country abbreviation";
			throw new IllegalArgumentException(msg);
		}

		//A region of two blanks is kept as is
		String rCodeIn = null;
		// The region must not be null, since equals is called on it. Two blanks mean no region and
		// are kept untrimmed. Trimming would give "", which fails the length check and would not
		// match a record's blank region field.
		if( regionAbbreviation.equals("  ") )
		{
			rCodeIn = regionAbbreviation;
		}
		else
		{
			rCodeIn = regionAbbreviation.trim().toUpperCase();
		}
		// After trimming, " ny " becomes "NY". A single blank or an empty string is rejected.
		if ((!rCodeIn.equals("  "))&&(rCodeIn.length() != 2))
		{
			String msg =
			"Parameter >" + regionAbbreviation +
			"< is not a valid region abbreviation";
			throw new IllegalArgumentException(msg);
		}

		// The key has the same form built from each record, such as "US,NY" or "US,  ".
		String localeIn = cCodeIn+","+rCodeIn;

		//If the cache holds this country/region, return a copy of it
		synchronized(cacheLock)
		{
			// Each element is cloned, so callers cannot change the cached entries.
			if (cacheLocale.equals(localeIn))
			{
				//Clone cache info object and return new object
				TcpConnectionInfo newInfo[] =
					new TcpConnectionInfo[cacheValue.length];

				for (int i=0;i<cacheValue.length;i++)
				{
					newInfo[i] = (TcpConnectionInfo)cacheValue[i].clone();
				}

				Trace.trace(TRACE_MASKT,
					"<- RetainTcpConnectionInfo.getConnectionInfo() - used cached value");
				return newInfo;
			}
		}

		//Get the data file contents
		String lines[] = RetainConnectionDataManager.getTcpData();

		//Scan for matching ISO country and region abbreviations
		boolean     found = false;
		ArrayList<TcpConnectionInfo> data = new ArrayList<>();

		// Every matching record is collected, not just the first, and each adds up to two entries.
		for (int i=0;i<lines.length;i++)
		{
			//Extract country abbrev from this record
			String
				cCode =
					(lines[i].substring(
						ISO_COUNTRY_START,
						ISO_COUNTRY_END));

			//Extract region abbrev from this record
			String
				rCode =
					(lines[i].substring(
						ISO_REGION_START,
						ISO_REGION_END));

			//If country and region abbrevs for this record match the arguments
			if (localeIn.equals(cCode+","+rCode))
			{
				//Append the first ip-port set info to data
				try
				{
					String ip =
						lines[i].substring(
							IP_1_START,
							IP_1_END).trim();

					String port =
						lines[i].substring(
							PORT_1_START,
							PORT_1_END).trim();

					data.add(
						new TcpConnectionInfo(ip,port));
				}
				catch(UnknownHostException uhe)
				{
					// A pair whose TcpConnectionInfo constructor throws UnknownHostException is
					// traced, logged and left out. The other pair is still tried.
					Trace.trace(TRACE_MASKF,
					"<- RetainTcpConnectionInfo.getConnectionInfo() - Line = "
					+lines[i]);

					new FrameworkLog(
						_logInfo,
						(short)57,
						uhe).log();
				}

				//Append the 2nd ip-port set info to data
				try
				{
					String ip =
						lines[i].substring(
							IP_2_START,
							IP_2_END).trim();

					String port =
						lines[i].substring(
							PORT_2_START,
							PORT_2_END).trim();

					data.add(
						new TcpConnectionInfo(ip,port));
				}
				catch(UnknownHostException uhe)
				{
					Trace.trace(TRACE_MASKF,
					"<- RetainTcpConnectionInfo.getConnectionInfo() - Line = "
					+lines[i]);

					new FrameworkLog(
						_logInfo,
						(short)57,
						uhe).log();
				}

				//Set found flag to true
				found = true;
			}
		}
		// found is set even when every pair fails. In that case the result is an empty array
		// rather than an exception.
		if (!found)
		{
			//Throw an exception if no match found
			String msg =
				"Country and region >" + localeIn + "< not found in database";
			throw new IllegalArgumentException(msg);
		}

		//Convert the data array list to an array
		TcpConnectionInfo newInfo[] =
			data.toArray(
				new TcpConnectionInfo[0]);

		//Update cache
		synchronized(cacheLock)
		{
			cacheLocale = localeIn;
			// Clones are stored, so the returned array and the cache share no elements.
			cacheValue  = new TcpConnectionInfo[newInfo.length];
			for (int i=0;i<newInfo.length;i++)
			{
				cacheValue[i] = (TcpConnectionInfo)newInfo[i].clone();
			}
		}

		Trace.trace(TRACE_MASKT,"<- RetainTcpConnectionInfo.getConnectionInfo()");

		return newInfo;
	}

	/**
	 *  Simply dump the cache when the refreshed information is received
	 *  from Retain
	 */
	static void dumpCache()
	{
		Trace.trace(TRACE_MASKT,"-> RetainTcpConnectionInfo.dumpCache()");

		// Emptying the key forces the next lookup to reread the file.
		synchronized(cacheLock)
		{
			cacheLocale  = "";
			cacheValue   = null;
		}

		Trace.trace(TRACE_MASKT,"<- RetainTcpConnectionInfo.dumpCache()");
	}
}
