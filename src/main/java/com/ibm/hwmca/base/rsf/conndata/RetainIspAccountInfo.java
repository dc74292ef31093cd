package com.ibm.hwmca.base.rsf.conndata;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

/**
 *  This class retrieves/provides access to the special dial account info
 *  for a given country.
 *
 *  <P>The account data is kept in the Retain account file
 *  (RETAIN_ACCOUNT_NAME of RetainConnectionDataManager).
 *
 *  <P>The data in the file is a dial account, the user id and the
 *  password for that account.
 */
public class RetainIspAccountInfo
{
	private static final String TRACE_MASKT = "XCDIRAIT";
	private static final String TRACE_MASKF = "XCDIRAIF";
	private static final String TRACE_MASKD = "XCDIRAID";

	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
		(byte)0xa7,
		 "RetIspAccInf");

	//Format of data:
	//
	//ISO country
	//Separator
	//account
	//user id
	//password

	//Field positions (END positions are exclusive substring indexes)
	static final int ISO_COUNTRY_START = 0;
	/**
	 * Country is 0-1 with a separator at 2. Account, user id and password are 8 characters each
	 * (3-10, 12-19, 21-28), each followed by a separator. A record shorter than 29 characters
	 * makes substring throw.
	 */
	static final int ISO_COUNTRY_END   = 2;

	static final int ACCOUNT_START     = 3;
	static final int ACCOUNT_END       = 11;

	static final int USERID_START      = 12;
	static final int USERID_END        = 20;

	static final int PASSWORD_START    = 21;
	static final int PASSWORD_END      = 29;

    /** Cache of the account info from the last lookup
	 */
	private static String       cacheLocale = "";
	/**
	 * Holds only the last country looked up. An empty cacheLocale never equals a two-letter code,
	 * so it means no entry.
	 */
	private static DunAccountInfo cacheValue  = null;
	private static final Object cacheLock = new Object();

//////////////////////////////////////////////////////////////////////////////////
//  INITIALIZATION
//////////////////////////////////////////////////////////////////////////////////

	private RetainIspAccountInfo() 
	{
		Trace.trace(TRACE_MASKT,"<> RetainIspAccountInfo()");
	}

	/**
	 *  Parses the special dial account information retrieved from the
	 *  Retain file for this country.
	 *
	 *  @param countryAbbreviation The two letter abbreviation of the country
	 *  @return The DunAccountInfo object for the country
	 *  @exception HException
	 */
	public static DunAccountInfo getAccountInfo(String countryAbbreviation)
		throws IllegalArgumentException,HException
	{
		Trace.trace(TRACE_MASKT,"-> RetainIspAccountInfo.getAccountInfo() - "
			+countryAbbreviation);

		//Check the country abbreviation
		if (countryAbbreviation == null)
		{
			String msg =
				"Country parameter can not be null";
			throw new IllegalArgumentException(msg);
		}

		//Normalize the country abbreviation
		String cCodeIn = countryAbbreviation.trim().toUpperCase();
		// The input is trimmed and upper-cased first, so " us" is accepted as "US". Anything that
		// is not exactly two characters after that is rejected.
		if (cCodeIn.length() != 2)
		{
			String msg =
			"Parameter >" + countryAbbreviation +
			"< is not a valid country abbreviation";
			throw new IllegalArgumentException(msg);
		}

		String localeIn = cCodeIn;

		//If the cache holds this country, return a copy of it
		synchronized(cacheLock)
		{
			// Callers get a clone, so changes to a returned object do not reach the cache.
			if (cacheLocale.equals(localeIn))
			{
				//Clone cache info object and return new object
				DunAccountInfo newInfo = (DunAccountInfo)cacheValue.clone();

				Trace.trace(TRACE_MASKT,
					"<- RetainIspAccountInfo.getAccountInfo() - used cached value - "
					+newInfo);
				return newInfo;
			}
		}

		//Get the data file contents
		String lines[] = RetainConnectionDataManager.getAccountData();

		//Scan for matching ISO country abbreviation
		boolean found = false;
		DunAccountInfo newInfo = null;

		// The loop does not stop at a match. If several records share the country, the last one
		// wins.
		for (int i=0;i<lines.length;i++)
		{
			//Extract country abbrev from this record
			String cCode = lines[i].substring(
				ISO_COUNTRY_START,
				ISO_COUNTRY_END);

			//If country abbrev for this record matches cmd arg field
			if (localeIn.equals(cCode))
			{
				String account =
					lines[i].substring(
						ACCOUNT_START,
						ACCOUNT_END).trim();

				String userid =
					lines[i].substring(
						USERID_START,
						USERID_END).trim();

				String password =
					lines[i].substring(
						PASSWORD_START,
						PASSWORD_END).trim();

				newInfo = new DunAccountInfo(account,userid,password);
				found   = true;
			}
		}
		if (!found)
		{
			//Throw an exception if no match found
			String msg =
				"Country >" + localeIn + "< not found in database";
			throw new IllegalArgumentException(msg);
		}

		//Update cache
		synchronized(cacheLock)
		{
			cacheLocale = localeIn;
			// A clone is stored, so the object returned to the caller stays separate from the
			// cached one.
			cacheValue  = (DunAccountInfo)newInfo.clone();
		}

		Trace.trace(TRACE_MASKT,"<- RetainIspAccountInfo.getAccountInfo() - "
			+newInfo);

		return newInfo;
	}

	/**
	 *  Simply dump the cache when the refreshed information is received
	 *  from Retain
	 */
	static void dumpCache()
	{
		Trace.trace(TRACE_MASKT,"-> RetainIspAccountInfo.dumpCache()");

		// Emptying the key alone forces the next lookup to reread the file.
		synchronized(cacheLock)
		{
			cacheLocale  = "";
			cacheValue   = null;
		}

		Trace.trace(TRACE_MASKT,"<- RetainIspAccountInfo.dumpCache()");
	}
}
