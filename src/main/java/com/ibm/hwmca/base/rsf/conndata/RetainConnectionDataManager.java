package com.ibm.hwmca.base.rsf.conndata;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *  This class provides access to the connection data files kept in Retain
 *  that are used by the RSF component.
 *
 *  <P>The data kept here is the TCP connection info, the phone info
 *  and the dial account info.
 */
public class RetainConnectionDataManager
{
	private static final String TRACE_MASKT = "XCDIRPDT";
	private static final String TRACE_MASKF = "XCDIRPDF";
	private static final String TRACE_MASKD = "XCDIRPDD";

	/**
	 * Days added after each refresh. A refresh at noon on day 1 falls due again after noon on day
	 * 8, in the user's time zone.
	 */
	private static final int REFRESH_INTERVAL = 7; //Days

	private static final String RETAIN_TCPINFO_NAME   = "ACTZCRY.DAT";
	private static final String RETAIN_PHONE_NAME     = "ACTZPHO.DAT";
	private static final String RETAIN_ACCOUNT_NAME   = "ACTZPGRP.DAT";

	private static final String TCPINFO_DATA_NAME     = "actzcry.trm";
	private static final String PHONE_DATA_NAME       = "actzpho.trm";
	private static final String ACCOUNT_DATA_NAME     = "actzpgrp.trm";

	private static final String TCPINFO_STAGING_NAME  = "actzcry.dat";
	private static final String PHONE_STAGING_NAME    = "actzpho.dat";
	private static final String ACCOUNT_STAGING_NAME  = "actzpgrp.dat";

	/**
	 * Record lengths for each file. The parsers read up to index 76 of a TCP record and index 29
	 * of an account record, so both fit within 120 and 72.
	 */
	private static final int RETAIN_TCPINFO_LRECL     = 120;
	private static final int RETAIN_PHONE_LRECL       = 72;
	private static final int RETAIN_ACCOUNT_LRECL     = 72;

	//Data files
	private static ShadowedFile tcpInfoFile;
	private static ShadowedFile phoneInfoFile;
	private static ShadowedFile accountInfoFile;

	//Refresh data members
	private static GregorianCalendar refreshNeeded;
	/**
	 * Holds REFRESH_DONE or REFRESH_IN_PROGRESS and is compared with equals.
	 */
	private static Integer refreshState;

	private static final Integer REFRESH_DONE = new Integer(1);
	private static final Integer REFRESH_IN_PROGRESS = new Integer(2);

	//Refresh gate object
	private static Object fileUpdateGate = new Object();

//////////////////////////////////////////////////////////////////////////////////
//  INITIALIZATION
//////////////////////////////////////////////////////////////////////////////////

	 static 
	 {

		Trace.trace(TRACE_MASKT,"-> RetainConnectionDataManagerClass()");

		// Must start as done. Otherwise the first refresh would return at once and refreshNeeded
		// would stay null.
		refreshState = REFRESH_DONE;

		tcpInfoFile     = new ShadowedFile(TCPINFO_DATA_NAME,
			TCPINFO_STAGING_NAME,RETAIN_TCPINFO_NAME,
			RETAIN_TCPINFO_LRECL);

		phoneInfoFile   = new ShadowedFile(PHONE_DATA_NAME,
			PHONE_STAGING_NAME,RETAIN_PHONE_NAME,
			RETAIN_PHONE_LRECL);

		accountInfoFile = new ShadowedFile(ACCOUNT_DATA_NAME,
			ACCOUNT_STAGING_NAME,RETAIN_ACCOUNT_NAME,
			RETAIN_ACCOUNT_LRECL);

		Trace.trace(TRACE_MASKT,"<- RetainConnectionDataManagerClass()");

	}

	/**
	 * All members are static, so no instances are made.
	 */
	private RetainConnectionDataManager()
	{
		Trace.trace(TRACE_MASKT,"<> RetainConnectionDataManager()");
	}

	/**
	 *  Called to update data held in this class.  If it is time to do the
	 *  periodic update, then the update is done.
	 */
	public static void update()
	{
		Trace.trace(TRACE_MASKT,"-> RetainConnectionDataManager.update()");

		//Get the current time of day
		UserContext userContext = UserContext.getCurrentUserContext();
		// refreshNeeded is null until the first refresh, so the first call always refreshes. Later
		// calls refresh only once the stored time has passed.
		GregorianCalendar now   =
			new GregorianCalendar(userContext.getTimeZone(),
				userContext.getLocale());

		Trace.trace(TRACE_MASKD,"   RetainConnectionDataManager.update() Now: "
			+now.getTime());

		//If the refresh date is null or now is after a refresh date
		if (refreshNeeded == null || now.after(refreshNeeded))
		{
			//Do the refresh
			refresh();
		}

		Trace.trace(TRACE_MASKT,
			"<- RetainConnectionDataManager.update() - Next Refresh: "
			+(refreshNeeded == null ? null : refreshNeeded.getTime()));
	}

	/**
	 *  Called to update data held in this class.
	 *  The data will be refreshed
	 */
	public static void forceUpdate()
	{
		Trace.trace(TRACE_MASKT,"-> RetainConnectionDataManager.forceUpdate()");

		//Get the current time of day
		UserContext userContext = UserContext.getCurrentUserContext();
		GregorianCalendar now   =
			new GregorianCalendar(userContext.getTimeZone(),
				userContext.getLocale());

		Trace.trace(TRACE_MASKD,"   RetainConnectionDataManager.forceUpdate() Now: "
			+now.getTime());

		//Do the refresh
		refresh();

		Trace.trace(TRACE_MASKT,
			"<- RetainConnectionDataManager.forceUpdate() - Next Refresh: "
			+refreshNeeded.getTime());
	}

	/**
	 *  Performs the refresh and sets the next refresh time.
	 *  Returns at once if a refresh is already in progress.
	 */
	private static void refresh()
	{
		Trace.trace(TRACE_MASKT,"-> RetainConnectionDataManager.refresh()");

		// The check and the set happen under one lock. A second caller that finds a refresh in
		// progress returns without changing refreshNeeded.
		synchronized(fileUpdateGate)
		{
			if (refreshState.equals(REFRESH_IN_PROGRESS))
			{
				return;
			}
			else
			{
				refreshState = REFRESH_IN_PROGRESS;
			}
		}

		//Update the files
		Trace.trace(TRACE_MASKD,"   RetainConnectionDataManager.refresh() - Starting refresh");
		ShadowedFile rditFiles[] =
		{
			phoneInfoFile,
			accountInfoFile,
			tcpInfoFile
		};

		//Set the next refresh time
		Trace.trace(TRACE_MASKD,"   RetainConnectionDataManager.refresh() - Completing refresh");
		UserContext userContext = UserContext.getCurrentUserContext();
		// The next due time is measured from when the refresh completes, not from when update()
		// was called.
		refreshNeeded   =
			new GregorianCalendar(userContext.getTimeZone(),
				userContext.getLocale());
		try
		{
			// If the add fails, refreshNeeded stays at the current time, so the next update()
			// refreshes again.
			refreshNeeded.add(Calendar.DATE,REFRESH_INTERVAL);
		}
		catch(IllegalArgumentException eIAE)
		{
			Trace.trace(TRACE_MASKF,"   RetainConnectionDataManager.refresh() - refreshNeeded.add() error");
		}
		
		synchronized(fileUpdateGate)
		{
			// Set back to done only after the next due time is stored.
			refreshState = REFRESH_DONE;
		}

		Trace.trace(TRACE_MASKT,
			"<- RetainConnectionDataManager.refresh() Refresh: "
			+refreshNeeded.getTime());
	}

	/**
	 * Matching is by identity, so only these three instances trigger an action. Changed phone data
	 * is revalidated. TCP and account caches are emptied so the next lookup rereads the file.
	 */
	static void fileChanged(ShadowedFile sf)
	{
		Trace.trace(TRACE_MASKT,"-> RetainConnectionDataManager.refreshed()");

		Trace.trace(TRACE_MASKD,
			"   RetainConnectionDataManager.refreshed() - File: "
			+sf.getRetainFileName());

		//Validate newly retrieved valid telephone numbers when phone number
		//file refreshed
		if (sf == phoneInfoFile)
		{
			DialConfigInfo.validatePhoneNumbers();
		}

		//Clear the TCP info cache when TCP info is refreshed
		if (sf == tcpInfoFile)
		{
			RetainTcpConnectionInfo.dumpCache();
		}

		//Clear the dial account info cache when account info is refreshed
		if (sf == accountInfoFile)
		{
			RetainIspAccountInfo.dumpCache();
		}

		Trace.trace(TRACE_MASKT,"<- RetainConnectionDataManager.refreshed()");
	}

	/**
	 * The three getters pass on any HException from the file.
	 */
	static String[] getTcpData() throws HException
	{
		Trace.trace(TRACE_MASKT,"<> RetainConnectionDataManager.getTcpData()");

        return tcpInfoFile.getData();
	}

	static String[] getPhoneData() throws HException
	{
		Trace.trace(TRACE_MASKT,"<> RetainConnectionDataManager.getPhoneData()");

        return phoneInfoFile.getData();
	}

	static String[] getAccountData() throws HException
	{
		Trace.trace(TRACE_MASKT,"<> RetainConnectionDataManager.getAccountData()");

        return accountInfoFile.getData();
	}                                  
}
