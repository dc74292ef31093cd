package com.ibm.hwmca.base.time;

import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleEvent;
import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleListener;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.report.StepReport;
import com.ibm.hwmca.fw.shutdown.ShutdownInProcessException;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;
import com.ibm.hwmca.fw.util.WorkThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

/**
 * Singleton that owns every change of the console's system time and time zone. It queues master
 * time source syncs and runs them on a worker thread as the WorkPerformer and WorkListener. It
 * also serializes those syncs with manual changes through consoleTimeChangeLock.
 */
public class TimeManager
	implements WorkPerformer,
							   WorkListener,
							   ErrorIds
{
	/**
	 * This time difference is the maximum that is accepted for the system
	 * time to change without a reboot required.
	 */
	private static final long MAXIMUM_NON_REBOOT_TIME_DELTA = Long.MAX_VALUE;  // milliseconds

	/**
	 *  Create an instance of TimeManager
	 */
	private static final TimeManager timeManager = new TimeManager();

	/**
	 *  Lock object to coordinate requests to sync the console's time, prevent
	 *  two system time changes from occurring at the same time, and to
	 *  prevent a manually-set system time change from conflicting with a
	 *  system time change initiated by other code.  Upon attempt to manually
	 *  set the system time, a check is made to verify that a system time
	 *  change is not in progress, which indicates that another thread is in
	 *  the process of setting the system time and the caller cannot do it now.
	 *  Likewise, upon attempt to set the system time from another thread,
	 *  a check is made to see if there is a system time change in progress,
	 *  and if so, it waits until the change is complete.  This same lock is
	 *  also to coordinate a console time change request made on a thread
	 *  different from the console time setting thread -- consoleTimeSyncPending
	 *  and consoleTimeSyncRequestors are included here as part of the
	 *  coordination mechanism.
	 */
	protected Object consoleTimeChangeLock = new Object();
	
	/*
	 *  Set object to contain the objects requesting time syncronization
	 *  with the console.
	 */
	private Set consoleTimeSyncRequestors = new HashSet();

	/**
	 *  Flag indicating that a request to sync the console's time has been
	 *  requested but is not yet done.
	 */
	private boolean consoleTimeSyncPending = false;

	/**
	 * When this is true, there is a system time change in progress initiated
	 * by this code doing it.  It can be manually set by manual changing
	 * program via the setTimeChangeInProgress method or by the syncConsoleTime
	 * method.  The main purpose of this is to allow other code to make sure
	 * that it should not be setting the system time at the same time we're
	 * doing it.
	 */
	protected boolean consoleTimeChangeInProgress = false;

	/**
	 *  Set of TimeChangedOnConsoleListeners to notify when the time on the
	 *  console has been changed.
	 */
	private Set timeChangedOnConsoleListeners =
		Collections.synchronizedSet(new HashSet());

	/**
	 *  String representation of the interface class used with interfaceImpl
	 *  and cache in interfaceClass by the TimeManager constructor.
	 */
	private static final String
		MASTER_TIME_SOURCE_INTERFACE = "com.ibm.hwmca.base.time.MasterTimeSource";

	/**
	 *  The interface class cached by the TimeManager constructor using
	 *  the class name stored in MASTER_TIME_SOURCE_INTERFACE.
	 */
	private static Class interfaceClass;

	/**
	 *  The amount of time, in millisceonds, between a request being added
	 *  and the start of a console time sync.
	 */
	private static final long CONSOLE_TIME_SYNC_DELAY = 10000;  //ms.

	/**
	 *  The amount of time, in millisceonds, used both when checking to see
	 *  if two times are the same or not.  This considers two times
	 *  represent the same time as long as they're within 1 second of each
	 *  other.
	 */
	private static final long CONSOLE_TIME_SYNC_TOLERANCE = 1000;  // ms

	/**
	 *  The amount of time, in millisceonds, between successive changes
	 *  of the time when it needs to be changed in incremental steps.
	 */
	private static final long CONSOLE_TIME_SET_INTERVAL = 500;  // ms

	/**
	 *  The largest time delta allowed for an incremental time change
	 *  step.
	 */
	private static final long MAXIMUM_TIME_STEP = 4611686018427387903L; // milliseconds
	
	/**
	 *  Indicates whether or not a time/date change via the Progress panel
	 *  is allowed.
	 */
	private static final boolean ALLOW_PROGRESS = false;
	
	/**
	 *  The program run as root that sets the system date/time.  A single
	 *  space followed by the date/time in the form MMddHHmmyyyy.ss is
	 *  appended to it, where:
	 *    MM = month (01-12)
	 *    dd = day of the month
	 *    HH = hour in 24 hour format
	 *    mm = minute
	 *    yyyy = year
	 *    ss = seconds
	 */
	private static final String CUSTOMIZE_DATE_TIME_COMMAND = "customizeDateTime";
	
	/**
	 *  The string used to call a program that will change the operating
	 *  system timezone.
	 */
	private static final String CUSTOMIZE_TIME_ZONE_COMMAND = "customizeTimeZone";
	
	/**
	 *  The timezone of the console was not initialized. The input clock file will 
	 *  contain the string "NotInit"
	 */
	private static final String CUSTOMIZE_TIME_ZONE_PARM_NOT_INIT = "NotInit";
	
	/**
	 * The GMT time zone.  This is a special time zone for Java but not necessarily
	 * for Linux.
	 */
	private static final String CUSTOMIZE_TIME_ZONE_PARM_GMT = "GMT";
	
	/**
	 *  The name of a temporary time zone file.
	 */
	private static final String TEMPORARY_TIME_ZONE_FILE_NAME = "temptimezone";

	/**
	 *  The clock file of the system, below the console's system root.
	 */
	private static final String CLOCK_FILE = "etc/sysconfig/clock";

	/**
	 *  The array of managed objects and towers sent to the
	 *  getInventory() method in order to get all MA objects
	 *  and towers.
	 */
	private static ClassId[] masterClassIds =
	{
		new ClassId("com.ibm.hwmca.fw.managed.ManagedObject"),
		new ClassId("com.ibm.hwmca.fw.managed.Tower")
	};

	/**
	 *  Trace mask for method entry and exit.
	 */
	private static final String
		TRACE_MASKT = "XTODMGRT";

	/**
	 *  Trace mask for fine-grained flow.
	 */
	private static final String
		TRACE_MASKF = "XTODMGRF";

	/**
	 *  Trace mask used for showing key data used that may lead to a defective
	 *  operation of this TimeManager class.
	 */
	private static final String
		TRACE_MASKD = "XTODMGRD";

	/**
	 *  Protected constructor of TimeManager that is invoked only by
	 *  the class itself in order to implement a singleton pattern.
	 */
	protected TimeManager()
	{
		//  Here, we perform the required creation of the interfaceClass
		//  described in the javadocs near where interfaceClass is
		//  defined.
		try
		{
			// interfaceClass is static but is assigned here, during the static initialization of
			// timeManager, which is declared above it. This works only because interfaceClass has
			// no initializer of its own. Adding "= null" to its declaration would run after this
			// constructor and wipe the value. If the class cannot be loaded, the failure is only
			// logged and interfaceClass stays null.
			interfaceClass = Class.forName(MASTER_TIME_SOURCE_INTERFACE);
		}
		catch (ClassNotFoundException cnfe)
		{
			HException he = new HException(cnfe);
			FrameworkLog fl = new FrameworkLog(LOGINFO, MASTER_TIME_SOURCE_INTERFACE_NOT_FOUND, cnfe);
			fl.log();
		}
	}

	/**
	 *  Get the singleton instance of the TimeManager.
	 *
	 *  @return  The TimeManager.
	 */
	public static TimeManager getTimeManager()
	{
		return timeManager;
	}

	/**
	 *  Request that the system time of the console be synced with the
	 *  master time source.  The request is queued and performed
	 *  asynchronously on a worker thread, CONSOLE_TIME_SYNC_DELAY
	 *  milliseconds after the first pending request was made.
	 *
	 *  @param  o  The object to sync the console's time with.  Must
	 *               be of the type com.ibm.hwmca.fw.managed.ManagedObject
	 *               or com.ibm.hwmca.fw.managed.Tower and must implement
	 *               the com.ibm.hwmca.base.time.MasterTimeSource
	 *               interface in some manner.
	 *
	 *  @throws IllegalArgumentException  Thrown if the input object is
	 *                                        not an instance of ManagedObject
	 *                                        or Tower or does not implement
	 *                                        the MasterTimeSource interface.
	 */
	public void requestConsoleTimeSync(HwmcaObject o)
		throws IllegalArgumentException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.requestConsoleTimeSync(" +
					o + ")");
		// Validation happens on the caller's thread, so a bad object fails at once instead of on
		// the worker.
		MasterTimeSource mts = null;

		//  If the passed object can be cast to a ManagedObject, use
		//  it's interfaceImpl method to get the implementation of the
		//  MasterTimeSource interface.  If this is not null, then the
		//  object can return time data.  Otherwise, we throw an
		//  IllegalArgumentException.
		if (o instanceof ManagedObject)
		{
			ManagedObject tmpObj = (ManagedObject) o;
			mts =
				(MasterTimeSource) tmpObj.getInterfaceImpl(interfaceClass);
		}
		else if (o instanceof Tower)
		{
			Tower tmpObj = (Tower) o;
			mts =
				(MasterTimeSource) tmpObj.getInterfaceImpl(interfaceClass);
		}
		else
		{
			throw new IllegalArgumentException(
				"Object is not of the proper class for setting the console's " +
						"time; must be a ManagedObject or a Tower: " + o);
		}

		if (mts == null)
		{
			throw new IllegalArgumentException(
				"Object does not implement " + MASTER_TIME_SOURCE_INTERFACE +
						" either directly or through the interfaceImpl facility: " + o);
		}

		//  Add the object requesting a console time sync to the
		//  set of requestors and start the sync thread unless one
		//  is already pending.
		Trace.trace(TRACE_MASKF, "About to enter synchronized block");
		synchronized (consoleTimeChangeLock)
		{
			// Requestors live in a HashSet, so an object requested several times before the worker
			// runs is handled once.
			this.consoleTimeSyncRequestors.add(o);
			if (!this.consoleTimeSyncPending)
			{
				Trace.trace(TRACE_MASKF, "Making a console time sync request pending");
				this.consoleTimeSyncPending = true;
				// At most one worker is queued at a time; later requests only join the set.
				WorkThread.invokeAsync(this, this, null, "Console time sync thread");
			}
			else
			{
				Trace.trace(TRACE_MASKF,
					"Already a console time sync in progress; queueing this " +
					"one up");
			}
		}  // end of "synchronized (this.consoleTimeChangeLock)" block
		Trace.trace(TRACE_MASKT, "<- TimeManager.requestConsoleTimeSync()");
	}  // end of requestConsoleTimeSync

	/**
	 *  Request that the system console time be set based on the
	 *  input Calendar object.  This uses the operating system date/time
	 *  set facility -- this is not a request to a master time
	 *  source to sync the console's time.
	 *
	 *  @param  newTime  The new time to set, according to the Calendar
	 *
	 *  @return  True if a progress panel was used, false if not.  If
	 *           this is false, a non-progress panel-based change was
	 *           done or no change was done at all.
	 */
	protected boolean requestConsoleTimeSet(
		Calendar newTime,
		PanelTaskletProgressListener progressListener,
		ProgressStartEvent progressStartEvent,
		ReportListener reportListener)
		throws ConsoleTimeChangeInProgressException,
						 ChangeTimeZoneOnlyException, MasterTimeSourceExistsException,
						 RebootRequiredException, ConsoleTimeSetException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.requestConsoleTimeSet()");

		//  First check that it's all right to use this facility to change the
		//  console's time.  If there is a console time change already
		//  in process, we throw a ConsoleTimeChangeInProgressException,
		//  because only one console time change is allowed at any
		//  one time.  If there is already a master time source, we throw
		//  a ChangeTimeZoneOnlyException when the time zone differs and a
		//  MasterTimeSourceExistsException otherwise.  If the change
		//  requires a reboot, a RebootRequiredException is thrown.
		synchronized (this.consoleTimeChangeLock)
		{
			// The checks and the claim of the flag share one locked block, so two callers cannot
			// both pass. The order matters: an in-progress change is reported before any master
			// source or reboot condition.
			if (consoleTimeChangeInProgress)
			{
				throw new ConsoleTimeChangeInProgressException(
					"There is a console time change already in progress");
			}
			if (this.masterTimeSourceExists())
			{
				// When a master time source exists the time itself is never set here; only a zone
				// difference is reported separately.
				if (isTimeZoneChanged(newTime))
				{
					throw new ChangeTimeZoneOnlyException("Only the time zone can be changed and this requires a reboot.");
				}
				throw new MasterTimeSourceExistsException(
					"A master time source exists; cannot set the time manually");
			}
			else if (isRebootRequired(newTime))
			{
				throw new RebootRequiredException("A system reboot is required for this time change");				
			}
			else  // no reboot needed
			{
				// The flag is claimed only when no exception was thrown, so the finally block
				// below releases only a claim made by this call.
				this.consoleTimeChangeInProgress = true;
			}
		}  // end of "synchronized (this.consoleTimeChangeLock)" block

		boolean progressPanelUsed = false;
		//  Now that we know we're ok to proceed, we change the
		//  console's time.
		try
		{
			// A null requestor makes the system event log record the generic console time change.
			progressPanelUsed = setConsoleTime(newTime, null, progressListener, progressStartEvent, reportListener);
		}
		finally
		{
			//  Make sure we unset the consoleTimeChangeInProgress, as well
			//  as making sure we notify any threads waiting for that
			//  to change to false.
			synchronized (this.consoleTimeChangeLock)
			{
				// notifyAll wakes a performWork thread waiting for this flag to clear.
				this.consoleTimeChangeInProgress = false;
				this.consoleTimeChangeLock.notifyAll();
			}  // end of "synchronized (this.consoleTimeChangeLock)" block
		}

		Trace.trace(TRACE_MASKT,
			"<- TimeManager.requestConsoleTimeSet() returning " + progressPanelUsed);
		return progressPanelUsed;
	}  // end of requestConsoleTimeSet

	/**
	 *  Atomically sets and returns the state of the consoleTimeChangeInProgress
	 *  flag.  This only indicates that a time change is in progress, it does
	 *  not actually change the time itself.
	 *
	 *  When the consoleTimeChangeInProgress gets set to false, any threads
	 *  that are waiting for it to change get notified that this has happened.
	 *
	 *  Before changing the system time, a call to this method must ask to
	 *  change the flag to true.  Immediately after changing the system time,
	 *  a call to this method must happen to set the value back to false.
	 *  If the return value from this call is false when asking the flag
	 *  to be set to true, the time should not be changed.
	 *
	 *  @param  newValue  True if the flag is to be set to true, false if
	 *                             set to false.
	 *
	 *  @return  False if the flag was asked to be set to true but was
	 *              already true; true otherwise.
	 */
	boolean setTimeChangeInProgress(boolean newValue)
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.setTimeChangeInProgress()");

		boolean result = false;
		synchronized (this.consoleTimeChangeLock)
		{
			// A false result means someone else holds the flag. That caller must not change the
			// time and must not call this method with false, which would clear the other holder's
			// claim.
			if (newValue)
			{
				if (this.consoleTimeChangeInProgress)
				{
					result = false;  // same value
				}
				else
				{
					this.consoleTimeChangeInProgress = true;
					result = true;   // was false, now true
				}
			}
			else  // newValue is false
			{
				this.consoleTimeChangeInProgress = false;
				this.consoleTimeChangeLock.notifyAll();
				result = true;   // was true or false, now false
			}
		}	// end of "synchronized (this.consoleTimeChangeLock)" block

		Trace.trace(TRACE_MASKT,
			"<- TimeManager.setTimeChangeInProgress() returning " + result);
		return result;
	}  // end of setTimeChangeInProgress

	/**
	 *  Determines whether or not there is a master time source managed object
	 *  that can be used to obtain the current time.
	 *
	 *  This accesses the inventory exactly as getMasterTimeSource() does.
	 *
	 *  @return  True if there is an object that can supply the current time,
	 *           false if not.
	 */
	public boolean masterTimeSourceExists()
	{
		return this.getMasterTimeSource() != null;
	}  // end of masterTimeSourceExists

	/**
	 *  Determine what the master time source is, if one exists.
	 *
	 *  This only looks at ManagedObjects and Towers in the inventory and
	 *  uses getMasterTimeSourceImpl to determine if an object is the
	 *  master time source.
	 *
	 *  @return  The HwmcaObject that is the master time source,
	 *               null if there isn't one.
	 */
	public HwmcaObject getMasterTimeSource()
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.getMasterTimeSource()");
		MasterTimeSource mts = null;
		//  Query the managed object manager for a list of MOs and towers
		//  Then, go through the list one by one to see if it implements
		//  the interface or not.  If one does, we're done.
		Set moSet = ManagedObjectManager.getManagedObjectManager().getInventory(masterClassIds);
		Iterator moSetIter = moSet.iterator();
		HwmcaObject mo = null;
		// The first object the inventory iterator yields wins. Objects that throw are skipped, so
		// a transient error can change which one is chosen.
		while (mts == null && moSetIter.hasNext())
		{
			mo = (HwmcaObject) moSetIter.next();

			//  look for an implementation using default interface type
			try
			{
				mts = this.getMasterTimeSourceImpl(mo);
			}
			catch (HException e)
			{
				Trace.trace(TRACE_MASKF,
					"Unable to determine if object with id " +
					mo.getObjectId() + " is currently a master time source, due " +
					"to an exception.  Ignoring the object and the exception");
			}
		}  // end of "while (mts == null && moSetIter.hasNext())" block
		// mo still holds the last object examined, so it is reset to keep a non-master from being
		// returned.
		if (mts == null)
		{
			mo = null;
		}
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.getMasterTimeSource() returning " + mo);
		return mo;
	}  // end of getMasterTimeSource

	/**
	 *  Get the MasterTimeSource implementation of the input object if
	 *  that object currently is the master time source.
	 *
	 *  @param  hmcaObj  HwmcaObject which is used to find the MasterTimeSource impl.
	 *
	 *  @return The MasterTimeSource impl of the master time source,
	 *          null if this is not one.
	 */
	MasterTimeSource getMasterTimeSourceImpl(HwmcaObject hmcaObj) throws HException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.getMasterTimeSourceImpl()");
		MasterTimeSource moMasterSrc = null;    
		MasterTimeSource newMS = null;   
		//  Get the interface MasterTimeSource 
		if (hmcaObj instanceof ManagedObject)
		{
			ManagedObject mo = (ManagedObject) hmcaObj;
			newMS = (MasterTimeSource) mo.getInterfaceImpl(interfaceClass);
		}
		else if (hmcaObj instanceof Tower)
		{
			Tower twr = (Tower) hmcaObj;
			newMS = (MasterTimeSource) twr.getInterfaceImpl(interfaceClass);
		}

		// Both an implementation and a positive isMasterTimeSource answer are required. An object
		// that is neither a ManagedObject nor a Tower gives null.
		if ((newMS != null) && (newMS.isMasterTimeSource(hmcaObj)))
		{
			moMasterSrc = newMS;
			Trace.trace(TRACE_MASKF,
				"getMasterTimeSourceImpl() found a master time source impl for " +
				hmcaObj.getUIInfo().getUnlocalizedName());
		}

		Trace.trace(TRACE_MASKT,
			"<- TimeManager.getMasterTimeSourceImpl() returning " + moMasterSrc);
		return moMasterSrc;
	}  // end of getMasterTimeSourceImpl(HwmcaObject o) 

	/**
	 *  Alternate version of setConsoleTime that does not take a progress
	 *  listener.
	 *
	 *  @param  newTime  The new time to set, according to the Calendar
	 *  @param  requestor  The name of the requestor (if any)
	 *
	 *  @return  True if a progress panel was used, false if not.
	 *
	 *  @throws HException  Thrown if the call to set the time fails.
	 */
	protected boolean setConsoleTime(Calendar newTime, String requestor)
		throws HException
	{
		return this.setConsoleTime(newTime, requestor, null, null, null);
	}

	/**
	 *  Sets console's time to the input time value.  This physically
	 *  changes the time on the console by running the customizeDateTime
	 *  program, in steps of at most MAXIMUM_TIME_STEP with
	 *  CONSOLE_TIME_SET_INTERVAL between steps.  Nothing is changed if the
	 *  difference is within CONSOLE_TIME_SYNC_TOLERANCE.
	 *
	 *  @param  cal  The Calendar containing the time to set, in the
	 *        timezone of the console (not of the object whose time the
	 *        console is being set to).
	 *  @param  requestor  The name of the requestor that wants the time
	 *        changed.  If a message is written to the system event log,
	 *        it will have this name in it as the requestor of the event.
	 *        If this is null, the default generic console time change IEL
	 *        will be generated.
	 *
	 *  @return  True if a progress panel was used, false if not.  If
	 *           this is false, a non-progress panel-based change was
	 *           done or no change was done at all.
	 *
	 *  @throws ConsoleTimeSetException  Thrown if the call to set the time fails.
	 */
	boolean setConsoleTime(
		Calendar cal,
		String requestor,
		PanelTaskletProgressListener progressListener,
		ProgressStartEvent progressStartEvent,
		ReportListener reportListener
	)
		//  currentTime, newTime, delta are all in milliseconds.
		//  cal is the input Calendar object.
		throws ConsoleTimeSetException
	{

		Trace.trace(TRACE_MASKT,
			"-> TimeManager.setConsoleTime(" + cal.getTime() + "," + requestor + ")");
		Trace.trace(TRACE_MASKF,
		 "progressListener=" + ((progressListener == null) ? "null" : "not null"));
		Trace.trace(TRACE_MASKF,
			"progressStartEvent=" + ((progressStartEvent == null) ? "null" : "not null"));
		Trace.trace(TRACE_MASKF,
			"reportListener=" + ((reportListener == null) ? "null" : "not null"));
			
		Date currentTime = new Date();
		Date newTime = cal.getTime();
		// The clone keeps the caller's Calendar from being moved by the setTime calls below. It
		// keeps cal's time zone, which setSystemTime uses to format the fields.
		Calendar newCal = (Calendar) cal.clone();
		// Positive when the target is ahead of the clock. The sign picks the direction of every
		// step; only the magnitude is counted down.
		long delta  = newTime.getTime() - currentTime.getTime();
		Trace.trace(TRACE_MASKD,"currentTime=" + currentTime);
		Trace.trace(TRACE_MASKD,"newTime=" + newTime);
		Trace.trace(TRACE_MASKD,"total delta=" + delta);
		Trace.trace(TRACE_MASKD, "newCal offset=" + (newCal.get(Calendar.ZONE_OFFSET)));

		long absoluteDelta = Math.abs(delta);
		int cnt = 0;
		// Ceiling division gives the number of steps needed to cover absoluteDelta.
		// MAXIMUM_TIME_STEP is over 4.6e18 ms, so any real delta gives 1; e.g. 90 000 ms gives (90
		// 000 + 4611686018427387902) / 4611686018427387903 = 1. The value only feeds the step
		// report text.
		long totalIterations = (absoluteDelta + MAXIMUM_TIME_STEP - 1) / MAXIMUM_TIME_STEP;
	
		boolean useProgressPanel = false;
		boolean progressPanelStarted = false;
		boolean first = true;
		
		// A difference of up to CONSOLE_TIME_SYNC_TOLERANCE (1 000 ms) counts as no change: no
		// command runs, there is no sleep, and false is returned. Example: 800 ms skips the loop,
		// while 1 500 ms takes one step.
		while (absoluteDelta > CONSOLE_TIME_SYNC_TOLERANCE)
		{
			try
			{	
				if (first)
				{
					if (useProgressPanel)
					{
						/*
						 *  Set the duration of the first step task based on
						 *  how long we think it will take.
						 */
						ProgressData[] progressData = progressStartEvent.getProgressData();
						if (progressData != null && progressData.length > 0)
						{
							// getEstimatedDuration returns seconds, computed from the same delta
							// and interval rules as the loop below.
							progressData[0].setDurationTime(getEstimatedDuration(cal));
						}
						progressListener.startProgress(progressStartEvent);  // fire the event
						progressPanelStarted = true;
					}
				}
				else
				{
					//  If there is a progress panel in use, tell it that
					//  the current step has completed and the next step
					//  is starting.
					if (progressPanelStarted && reportListener != null)
					{
						// Step reports go out only when a panel was started and a report listener
						// was given. cnt holds the number of steps finished so far, and
						// totalIterations the expected total.
						reportListener.intermediateReport(
							new StepReport(null,
								new BaseMessageText(
									"TIMEPROGRESSSTEPREPORT.TEXT",
									new String[] {Integer.toString(cnt),
                    				Long.toString(totalIterations)})));
						Trace.trace(TRACE_MASKF,
							"Just sent intermediate (step) report");
					}
					
					//  Pause for the console time set interval if this is
					//  not the initial loop.
					try
					{
						Trace.trace(TRACE_MASKF,
							"About to sleep for " + CONSOLE_TIME_SET_INTERVAL + " milliseconds " +
							"before changing the time again");
						// Successive changes are spaced by CONSOLE_TIME_SET_INTERVAL (500 ms). An
						// interrupt only shortens the pause.
						Thread.sleep(CONSOLE_TIME_SET_INTERVAL);
					}
					catch (InterruptedException ie)
					{}
					Trace.trace(TRACE_MASKF,
						"Done sleeping");
				}

				
				// Each pass moves the clock by at most MAXIMUM_TIME_STEP and subtracts that amount
				// from the remaining distance. The loop stops once what remains is within
				// CONSOLE_TIME_SYNC_TOLERANCE.
				long adjustment = Math.min(MAXIMUM_TIME_STEP, absoluteDelta);
				// Each step is measured from a fresh current time, not from the previous target,
				// so time spent sleeping between steps does not pile up as error. Example: for a
				// delta of -3 000 ms the one step sets the clock to now minus 3 000 ms.
				Date nextTime = new Date();
				if (delta < 0)
					nextTime.setTime(nextTime.getTime() - adjustment);
				else
					nextTime.setTime(nextTime.getTime() + adjustment);
									
				Trace.trace(TRACE_MASKD, "nextTime=" + nextTime);
				newCal.setTime(nextTime);
				currentTime = new Date();
				setSystemTime(newCal, requestor);
				
				absoluteDelta -= adjustment;
				Trace.trace(TRACE_MASKD,
					"Remaining delta=" + absoluteDelta);

				first = false;
				cnt++;
			}
			catch (HException he)
			{
				Trace.trace(TRACE_MASKF,
					"Caught HException " + he + "; will rethrow new ConsoleTimeSetException soon");
				// Every failure leaves the loop as a ConsoleTimeSetException that records whether
				// a progress panel was involved. Steps applied before the failure stay applied.
				ConsoleTimeSetException ctse = new ConsoleTimeSetException(he);

				if (progressPanelStarted && reportListener != null)
				{
					//  Tell the progress panel that the current activity failed.
					//  The calling method is responsible for logging an IEL
					//  for having caught this exception.
					CompletionReport cr = new CompletionReport();
					cr.setCompletionCode(CompletionReportCode.FAIL);
					cr.setText(new BaseMessageText("TIMEPROGRESSSETERROR.TEXT"));
					reportListener.completeReport(cr);
					Trace.trace(TRACE_MASKF,
						"Just sent failure completion report");
					ctse.setProgressPanelUsed(true);
				}
				else
				{
					ctse.setProgressPanelUsed(false);
				}
				throw ctse;
			}
		}  // end of while (absoluteDelta > CONSOLE_TIME_SYNC_TOLERANCE)

		if (progressPanelStarted && reportListener != null)
		{
			reportListener.intermediateReport(
				new StepReport(null,
					new BaseMessageText("TIMEPROGRESSFINALSTEPREPORT.TEXT")));
			Trace.trace(TRACE_MASKF,
				"Just sent the last intermediate (step) report");
		}
		
		//  Pause for the console time set interval, as long as we have done
		//  at least one time change iteration.
		if (cnt != 0)
		{
			// The pause happens only after at least one time change, so a request within tolerance
			// returns without delay.
			try
			{
				Trace.trace(TRACE_MASKF,
					"About to sleep for " + CONSOLE_TIME_SET_INTERVAL + " milliseconds " +
					"after the final time change");
				Thread.sleep(CONSOLE_TIME_SET_INTERVAL);
			}
			catch (InterruptedException ie)
			{}
			Trace.trace(TRACE_MASKF,
				"Done sleeping");
		}

		if (progressPanelStarted && reportListener != null)
		{
			CompletionReport cr = new CompletionReport();
			cr.setText(new BaseMessageText("TIMEPROGRESSSUCCESS.TEXT"));
			reportListener.completeReport(cr);
			Trace.trace(TRACE_MASKF,
				"Just sent success completion report");
		}

		Trace.trace(TRACE_MASKT,
			"<- TimeManager.setConsoleTime returning " + progressPanelStarted);
		return progressPanelStarted;
	}  // end of setConsoleTime

	/**
	 *  Actually sets the system time to the requested time in the
	 *  input Calendar object by running a system (as in OS) program
	 *  called customizeDateTime.
	 *
	 *  @param  cal Calendar object to use to set the console's system
	 *          time.
	 *  @param  requestor  The name of the requestor of the change, or null.
	 *          Will be used for Information Event Logging.
	 *
	 *  @exception HException  If the program fails for program execution
	 *                 reason (e.g. not found), it is thrown with an IOException
	 *                 inside.  If the program exits with a non-0 exit status,
	 *                 it is an HException with a String indicating the exit
	 *                 status of the program inside.
	 */
	protected void setSystemTime(Calendar cal, String requestor)
		throws HException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManger.setSystemTime(" + cal.getTime() + ")");
	
		//  Make sure that the number fields have a minimum # digits
		//  of zero-pad of 2 digits and build the integer portion
		//  of the date/time.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(2);
		// Grouping must be off so the four-digit year is not written with a separator, e.g. 1234
		// as "1,234". The two-digit minimum pads single digits, e.g. 7 as "07".
		nf.setGroupingUsed(false);  // getInstance leaves this set to true!
		String  month  = nf.format(cal.get(Calendar.MONTH) + 1);  // Calendar
		String  day    = nf.format(cal.get(Calendar.DAY_OF_MONTH));    // months
		String  hour   = nf.format(cal.get(Calendar.HOUR_OF_DAY));     // are
		String  minute = nf.format(cal.get(Calendar.MINUTE));          // 0-11,
		String  year   = nf.format(cal.get(Calendar.YEAR));            // not
		String  second = nf.format(cal.get(Calendar.SECOND));          // 1-12.
		// Example: MONTH 2, DAY_OF_MONTH 5, HOUR_OF_DAY 14, MINUTE 7, SECOND 9 and year yyyy give
		// "customizeDateTime 03051407yyyy.09". The fields are read in cal's own time zone, not the
		// JVM default.
		String  cmd = CUSTOMIZE_DATE_TIME_COMMAND + " " +
										month  + day + hour + minute + year + // MMddHHmmyyyy
										"." + second;                     // .ss
		
		Trace.trace(TRACE_MASKF,
			"Command to set system time=\"" + cmd +"\"");

		int rc = 0;
		
		/*
		 *  Log an informational event before executing the command that
		 *  changes the system time.
		 */
		Date beforeTime = new Date();
		// beforeTime is taken and the old-time event is logged before the command runs, so both
		// exist even if the command then fails.
		new SystemEventLog(new FrameworkEventText((short) 24), "BOCOLD").log();
		
		try
		{
			// Only exit status 0 counts as success. A program that cannot be started surfaces as
			// an IOException and is rethrown wrapped in an HException.
			rc = RootProcess.executeProgram(cmd);
		}
		//  For when the supplied cmd can't be run.  We will throw an
		//  HException to make the program go down the proper error path.
		//  The HException will have an IOException instance as its sole
		//  non-String parameter.
		catch (java.io.IOException ioe)
		{
			Trace.trace(TRACE_MASKF,
				"IOException while attempting to run command: \"" +
				CUSTOMIZE_DATE_TIME_COMMAND + "\"");
			HException he = new HException(ioe);
			FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_RUNNING_SET_TIME_PROGRAM, he);
			fl.log();
			throw he;
		}

		Trace.trace(TRACE_MASKF,
			"Exit status from command to set system time = " + rc);
		
		//  If the program exits with a non-0 return value, then the
		//  time was not set for whatever reason.  In this case, we
		//  have no idea what the problem is, so we just pass the error
		//  along.
		if (rc != 0)
		{
			HException he = new HException("The program to set the system time failed with " +
				"exit status = " + rc);
			FrameworkLog fl = new FrameworkLog(LOGINFO, SET_TIME_PROGRAM_FAILED, he);
			fl.log();
			throw he;
		}
		else
		{
			// A null requestor selects the generic new-time event. Otherwise the requestor's name
			// is embedded in the event.
			if (requestor == null)
			{
				new SystemEventLog(new FrameworkEventText((short) 25), "BOCNEW").log();
			}
			else
			{
				new SystemEventLog(new FrameworkEventText((short) 701, new String[] {requestor}), "BOCNEW1").log();
			}
			// Listeners get the time read before the command and the requested time, not a fresh
			// reading of the clock. They run on this thread, so a slow listener delays the caller
			// of the time change.
			notifyTimeChangedOnConsoleListeners(beforeTime, cal.getTime());
		}
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.setSystemTime()");
	}  // end of setSystemTime

	/**
	 *  Sets the system time zone to the input time zone.
	 *  
	 *
	 *  @param  zone  String repesenting the system time zone
	 *          
	 *
	 *  @exception HException  If the program fails for program execution
	 *                 reason (e.g. not found), it is thrown with an IOException
	 *                 inside.  If the program exits with a non-0 exit status,
	 *                 it is an HException with a String indicating the exit
	 *                 status of the program inside.
	 */
	protected void setSystemTimeZone(String zone)
		throws HException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManger.setSystemTimeZone(" + zone + ")");




	/*
	 *  Create the temporary copy of the clock file and write out the
	 *  HWCLOCK and TIMEZONE lines to the file
	 *
	 */
	 		// Create temporary file.
	 		File tmpdir = new File("/tmp/");  
			File tmpfile = null;
			FileWriter fw = null;
			BufferedWriter bw = null;
			BufferedReader in = null;
			
			String tmpFileName = null;
			boolean bExceptionCaught = false;
			ResourceBundle utzBundle = ResourceBundle.getBundle("com.ibm.hwmca.base.time.res.TimezoneList", new Locale("", "", ""));
			String notInitTZ = (String)utzBundle.getObject("TZ0");

			 try {
			 	
			 	// The temporary copy of the clock file is created in /tmp. Only its base name, not
			 	// its path, is passed to the command below.
			 	tmpfile = File.createTempFile("clockFile", "", tmpdir);
			    	fw = new FileWriter(tmpfile);
	    	 	bw = new BufferedWriter(fw);	    	 
	    	 	
				Trace.trace(TRACE_MASKF, "   Temp File Name = " + tmpfile.getName());
				tmpFileName = tmpfile.getName();
				
				//  Open the clock file for reading.
				in = new BufferedReader(new FileReader(BaseFileControl.getFilePath("sysroot") + CLOCK_FILE));

				// copy all lines from clock to the temp file copying all lines.
				// Change the lines colntaining HWCLOCK= and TIMEZONE=
				String line;
				
				while ((line = in.readLine()) != null) {
					// "HWCLOCK=" is 8 characters and "TIMEZONE=" is 9, so each substring keeps
					// just the key and the value is replaced. All other lines are copied
					// unchanged. If a key is absent from the file, no line for it is added.
					if (line.startsWith("HWCLOCK="))
					{
						// For the not-initialized zone, HWCLOCK gets "-u" and TIMEZONE is left
						// empty. getSystemTimeZone reads that empty value back as the same
						// not-initialized name.
						if(notInitTZ.equals(zone)) {
	                    	 	line =  (line.substring(0,8)).trim() + "\"-u\"";
	                  	}
	                  	else if (zone.equals("GMT")) {
	                  	     line =  (line.substring(0,8)).trim() + "\"--localtime\"";
	                  	}
	                  	else {
	                  		line =  (line.substring(0,8)).trim() + "\"-u\"";
	                  	}
	                  	
	                  }
	                  else if (line.startsWith("TIMEZONE="))
	                  {
	                  	  if(notInitTZ.equals(zone)) {
	                  	  	line = (line.substring(0,9)).trim();
	                  	  }
	                  	  else if (zone.equals("GMT")) {
	                  		line = (line.substring(0,9)).trim() + "\"GMT\"";
	                  	  } 
	                  	  else {
	                  		line = (line.substring(0,9)).trim() + "\"" + zone + "\"";
	                  	  }
	                  			                  	
	                  }

	                bw.write(line, 0, line.length());
					bw.newLine();	                
	             }
	          	
	          	
	          // The writer is flushed and closed here so the whole file is on disk before the
	          // command reads it. The second close in the finally block has no effect.
	          bw.flush();
	          bw.close();
	        }
		    catch(Exception e)
		    {
		    	 Trace.trace(TRACE_MASKF, "Exception caught while creating a temporary /etc/sysconfig/clock file: " + e);
				 //  If we catch this, just throw an exception indicating
				 //  that something happened.
				 bExceptionCaught = true;
				 if (tmpfile != null) tmpfile.delete();
				 HException he = new HException(e);
				 FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_CREATING_TEMP_FILE, he);
				 fl.log();
				 throw he;	
		    }
		    finally {
		    	  // Release the file resources
		    	  try {
		    	  	try {
		    	  		if(in != null) in.close();		    	
		    	  	}
		    	  	catch(IOException ioe) {
		    	  		Trace.trace(TRACE_MASKF,
			    		"Exception caught closing file in: " + ioe);
		    	  		// The flag keeps a close failure from replacing an exception already on
		    	  		// its way out. A close error is thrown only when everything before it
		    	  		// succeeded.
		    	  		if (!bExceptionCaught) {
		    	  			bExceptionCaught = true;
		    	  			HException he = new HException(ioe);
		    	  			FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_CLOSING_CLOCK_FILE, he);
		    	  			fl.log();
		    	  			throw he;
		    	  		}
		    	  	}
		    	  }
		    	  finally {
		    	  	// The nested finally makes sure bw is closed even when closing in throws.
		    	  	try {
		    	    	if(bw != null) bw.close();
		    	  	}
		    	  	catch(IOException ioe) {
		    		  Trace.trace(TRACE_MASKF,"Exception caught closing file bw: " + ioe);
		    		  if (!bExceptionCaught) {
		    	   	    bExceptionCaught = true;
				        HException he = new HException(ioe);
				        FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_CLOSING_TEMP_FILE, he); 
					    fl.log();
					    throw he;
		    	    }
				  }
		    	  }
		    }
		
		String  cmd;
		
		// The command gets the temporary file's name plus a zone argument: the not-initialized
		// marker, the GMT marker, or the zone ID itself.
		if(notInitTZ.equals(zone)) {
			cmd = CUSTOMIZE_TIME_ZONE_COMMAND + " " +
								tmpFileName + " " + 
								CUSTOMIZE_TIME_ZONE_PARM_NOT_INIT;
				
		}
		else if (zone.equals("GMT")) {
			cmd = CUSTOMIZE_TIME_ZONE_COMMAND + " " +
								tmpFileName + " " +
								CUSTOMIZE_TIME_ZONE_PARM_GMT;
				
		} else { 
			cmd = CUSTOMIZE_TIME_ZONE_COMMAND + " " +
								tmpFileName + " " +
								zone;
				
		}

		Trace.trace(TRACE_MASKF,
			"   Command to set system timezone =\"" + cmd +"\"");

		int rc = 0;

		try
		{
			rc = RootProcess.executeProgram(cmd);
		}
		//  For when the supplied cmd can't be run.  We will throw an
		//  HException to make the program go down the proper error path.
		//  The HException will have an IOException instance as its sole
		//  non-String parameter.
		catch (java.io.IOException ioe)
		{
			Trace.trace(TRACE_MASKF,
				"   IOException while attempting to run command: \"" +
				cmd + "\"");
			tmpfile.delete();
			HException he = new HException(ioe);
			FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_RUNNING_SET_TZ_PROGRAM, he);
			fl.log();
			throw he;
		}

		Trace.trace(TRACE_MASKF,
			"   Exit status from command to set TimeZone = " + rc + ".  Command: " +
			"\"" + cmd + "\"");
		
		//  If the program exits with a non-0 return value, then the
		//  time zone was not set for whatever reason.  In this case, we
		//  have no idea what the problem is, so we just pass the error
		//  along.
		if (rc != 0)
		{
			tmpfile.delete();
			HException he = new HException("The program to set the system time zone failed with " +
				"exit status = " + rc);
			FrameworkLog fl = new FrameworkLog(LOGINFO, SET_TZ_PROGRAM_FAILED, he);
			fl.log();
			throw he;
		}


		/*
		 *  Remove the temporary clock file.
		 */
		 try {
		 	// The temporary file is removed only after the command reported success.
		 	tmpfile.delete();
		 }
		 catch(SecurityException se) {
		 	Trace.trace(TRACE_MASKF,"SecurityException caught while creating a temporary /etc/sysconfig/clock file: " + se);
			 	
			//  If we catch this, just throw an exception indicating
			//  that something happened.
			HException he = new HException(se);
			FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_DELETING_TEMP_FILE, he);
			fl.log();
			throw he;
		}
			 
			 
		Trace.trace(TRACE_MASKT,
			"<- TimeManger.setSystemTimeZone()");
	}



	/**
	 *  Reads the system time zone from the clock file below the console's system root.
	 *
	 *  @return systemTimeZone - String representation of the system time zone.
	 *                           This method will return null if no TIMEZONE
	 *                           entry exists.
	 *
	 *  @exception HException  If the clock file cannot be read.
	 */
	public String getSystemTimeZone()
		throws HException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManger.getSystemTimeZone()");

		BufferedReader in = null;
		String zone = null;
		

		/*
		 *  Open the clock file for reading.
		 */
		boolean bExceptionCaught = false;
		try
		{
			in = new BufferedReader(new FileReader(BaseFileControl.getFilePath("sysroot") + CLOCK_FILE));

			String line;
				//  Loop until there is no more data to read
				//  ====================================
				while ((line = in.readLine()) != null) {
					
					// If the file holds several TIMEZONE lines, the last one wins. With none, null
					// is returned.
					if (line.startsWith("TIMEZONE="))
					{
						// Surrounding quotes are stripped when the value starts with one, e.g.
						// "UTC" in quotes becomes UTC. This assumes a matching closing quote.
						zone = line.substring(9);
						if(zone == null || zone.equals(""))
						{
							// The root locale selects the base TimezoneList bundle; its TZ0 entry
							// names the not-initialized zone.
							ResourceBundle utzBundle = ResourceBundle.getBundle("com.ibm.hwmca.base.time.res.TimezoneList", new Locale("", "", ""));
                    	 	zone = (String)utzBundle.getObject("TZ0");
                    	}
                    	else {
                    		//  remove the double quotes at the beginning and the
							//  end. 
                    		if(((zone.substring(0, 1)).equals("\"")))
                    			zone = zone.substring((1), (zone.length() - 1));	

                    	}
					}	
				}
			}
		    catch(Exception e)
		    {
				 Trace.trace(TRACE_MASKF,
					"Exception caught while reading system clock file. " + e);
				 bExceptionCaught = true;
				 HException he = new HException(e);
				 FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_HANDLING_CLOCK_TZ_FILE, he);
				 fl.log();
				 throw he;	
		    }
		    finally
		    {	
		    	  // Release all resources.
		    	 try
		    	 {
			    	 if(in != null) in.close();    	  	
		    	 }	
		    	 catch(IOException ioe)
		    	 {
			    	  Trace.trace(TRACE_MASKF,
				    	"Exception caught closing file in: " + ioe);
			    	  if (!bExceptionCaught)
			    	  {
			    	   	 bExceptionCaught = true;
					     HException he = new HException(ioe);
					     FrameworkLog fl = new FrameworkLog(LOGINFO, ERROR_CLOSING_CLOCK_TZ_FILE, he); 
						 fl.log();
						 throw he;	   
			    	  }
		    	 } 		  
		    }

		
		Trace.trace(TRACE_MASKT,
			"<- TimeManger.getSystemTimeZone(" + zone + ")");
			
		return zone;	  		
	}

	/**
	 *  This is a "worker thread" that is used to perform console time
	 *  synchronization, which includes determining the appropriate
	 *  master time source and using it to actually set the console time.
	 *
	 *  After waiting CONSOLE_TIME_SYNC_DELAY ms and for any other console
	 *  time change to complete, the queued requestors are checked first for
	 *  a master time source; if none is found, the inventory of managed
	 *  objects and towers is searched.  The first master time source found
	 *  is used to sync the console's time.  If none can be used, an error
	 *  is logged.
	 *
	 *  @param o  Not used.
	 *
	 *  @return  null always
	 */
	public Object performWork(Object o)
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.performWork(" + o + ")");

		//  Wait CONSOLE_TIME_SYNC_DELAY ms for the time change request to
		//  be added, copy the set of HwmcaObjects so that it can be
		//  processed, and then clear the set.
		Trace.trace(TRACE_MASKF,
			"About to sleep for " + CONSOLE_TIME_SYNC_DELAY + " milliseconds");
		try
		{
			// The delay lets requests that arrive within CONSOLE_TIME_SYNC_DELAY (10 s) of the
			// first one join the same sync instead of each starting its own. An interrupt only
			// cuts the delay short.
			Thread.sleep(CONSOLE_TIME_SYNC_DELAY);
		}
		catch (InterruptedException ie)
		{}
		
		Set tmpObjSet = new HashSet();
		// wait() sits in a loop so that a wakeup, or an ignored interrupt, re-checks the flag
		// before going on. The wait releases the lock, which lets the holder of the flag clear it.
		synchronized (this.consoleTimeChangeLock)
		{
			/*
			 *  Wait until no other console time change is in progress.
			 */
			while (this.consoleTimeChangeInProgress)
			{
				try
				{
					Trace.trace(TRACE_MASKF,
						"About to issue consoleTimeChangeLock.wait()");
					this.consoleTimeChangeLock.wait();
					Trace.trace(TRACE_MASKF,
						"consoleTimeChangeLock.wait() completed");
				}
				catch (InterruptedException ie)
				{}
			}
			Iterator consoleTimeSyncIter =
				this.consoleTimeSyncRequestors.iterator();
			while (consoleTimeSyncIter.hasNext())
			{
				tmpObjSet.add(consoleTimeSyncIter.next());
			}
			this.consoleTimeSyncRequestors.clear();
			// The flag is claimed before the lock is released, so requestConsoleTimeSet rejects
			// manual changes while this sync runs. The finally block below always gives it back
			// and wakes any waiters.
			this.consoleTimeChangeInProgress = true;
			// The pending flag is cleared in the same locked block that empties the requestor set,
			// so no request is lost. A request added before this point is already in tmpObjSet.
			// One added after it finds the flag false and starts a new worker.
			this.consoleTimeSyncPending = false;
		}


		//  Now that we have the set of objects requesting console time
		//  synchronization, go through and find the master time source,
		//  if any exists, and sync the console's time with it.
		MasterTimeSource mts = null;
		try
		{
			Trace.trace(TRACE_MASKF,
				"About to look for a master time source to sync the console to");
			Iterator moIter = tmpObjSet.iterator();
			// The queued requestors are tried before the full inventory.
			while (mts == null && moIter.hasNext())
			{	
				HwmcaObject mo = (HwmcaObject) moIter.next();
				//  look to see if this is the master time source impl.
				try
				{
					mts = this.getMasterTimeSourceImpl(mo);
					if (mts != null)
					{
						// mts stays non-null after syncConsoleTime even when that call only added
						// an attention, so the search stops here.
						syncConsoleTime(mo, mts);
					}
				}
				catch (HException e)
				{
					Trace.trace(TRACE_MASKF,
						"An exception occurred while working with master time source " +
						mo.getUIInfo().getUnlocalizedName() + " and its impl " + mts +
						".  Ignoring the MasterTimeSource and the exception: " + e );
					// mts is reset so the next candidate is tried after a failure.
					mts = null;
				}
			}  // end of "while (mts == null && moIter.hasNext())" block
			// The inventory search can visit requestors again; it runs only when none of them
			// synced.
			if (mts == null)
			{
				//  Query the managed object manager for a list of 
				//  Managed Object including towers and then, go through  
				//  the list one by one to see if it implements the 
				//  interface or not. If one does, we're done.

				Set allMO = ManagedObjectManager.getManagedObjectManager().getInventory(masterClassIds);
				moIter = allMO.iterator();
				while (mts == null && moIter.hasNext()) 
				{
					HwmcaObject mo = (HwmcaObject) moIter.next();						
					try
					{
						mts = this.getMasterTimeSourceImpl(mo);
						if (mts != null)
						{
							syncConsoleTime(mo, mts);
						}
					}
					catch (HException e)
					{
						Trace.trace(TRACE_MASKF,
							"An exception occurred while working with master time source " +
							mo.getUIInfo().getUnlocalizedName() + " and its impl " + mts +
							".  Ignoring the MasterTimeSource and the exception: " + e );
						mts = null;
					}	
				} // end of while (mts == null && moIter.hasNext())
			}
			if (mts == null)
			{
				Trace.trace(TRACE_MASKF,
					"Unable to set console date/time from any available " +
												 "master time source");
				FrameworkLog fl = new FrameworkLog(LOGINFO, MASTER_TIME_SOURCE_NOT_FOUND);
				fl.log(new MicrocodeLogAttributes(false));
			}
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF,
				"Caught exception: " + e);
			// Any other failure is logged and the worker still returns null. The finally block
			// releases the flag in every case.
			FrameworkLog fl = new FrameworkLog(LOGINFO, UNEXPECTED_EXCEPTION_DURING_SYNC, e);
			fl.log();
		}
		finally
		{
			//  Make sure we unset the consoleTimeChangeInProgress, as well
			//  as making sure we notify any threads waiting for that
			//  to change to false.
			synchronized (this.consoleTimeChangeLock)
			{
				this.consoleTimeChangeInProgress = false;
				this.consoleTimeChangeLock.notifyAll();
			}  // end of "synchronized (this.consoleTimeChangeLock)" block
		}

		Trace.trace(TRACE_MASKT,
			"<- TimeManager.performWork()");
		return null;
	}  // end of performWork

	/**
	 *  Gets called when the console time sync work started by
	 *  requestConsoleTimeSync completes.
	 *
	 *  @param  we  The WorkEvent describing the work completed.
	 */
	public void workCompleted(WorkEvent we)
	{
		//  Perform no action.
		Trace.trace(TRACE_MASKT,
			"<-> TimeManager.workCompleted()");
	}

	/**
	 *  This is where the physical syncing of the console's time actually
	 *  occurs.  The input MasterTimeSource impl is used to get the time
	 *  from the code that it represents, and then the console's time is
	 *  set using the setConsoleTime method.  If a reboot would be required,
	 *  a console time sync attention is added instead.
	 *
	 *  @param  o   The HwmcaObject whose MasterTimeSource implementation
	 *                will be used with getTime() to get the current time
	 *                that we need the console's time synced to.
	 *  @param  mts  The MasterTimeSource object that is used to get
	 *               the current time to sync the console's time to.
	 *
	 *  @exception  HException  If the time cannot be obtained or the
	 *                 console's time cannot be set.
	 */
	protected void syncConsoleTime(HwmcaObject o, MasterTimeSource mts)
		throws HException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.syncConsoleTime()");

		// The object's unlocalized name becomes the requestor shown in the system event log.
		String requestor = o.getUIInfo().getUnlocalizedName().toString();
		Calendar c = mts.getTime(o);
		//  Default to using the HMC's time zone instead of the time zone
		//  of where the source of the time returns it to us in.
		c = useHmcTimeZone(c);
		// When a reboot would be required, nothing is changed; the HMC only gets an attention
		// about it.
		if (isRebootRequired(c))
		{
			addConsoleTimeSyncAttention(requestor, o);
		}
		else
		{
			this.setConsoleTime(c, requestor);
		}
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.syncConsoleTime()");
	}  // end of syncConsoleTime

	/**
	 *  Sync the console's time with a master time source.  If a reboot
	 *  is required for the change and rebootOK is true, the system time
	 *  is set and a console restart is requested; if rebootOK is false,
	 *  a console time sync attention is added instead.  Otherwise the
	 *  time is set with setConsoleTime using the supplied progress
	 *  listeners and event.
	 *
	 *  @param  o   The HwmcaObject that will be used to sync the system time from.
	 *  @param  mts  The MasterTimeSource object that is used to get
	 *               the current time to sync the console's time to.
	 *  @param  progressListener  The progress listener to notify of
	 *             Progress panel events.
	 *  @param  progressStartEvent  The event used to start a Progress panel.
	 *  @param  reportListener  The listener that is informed of the steps
	 *             and the completion of the time change.
	 *  @param  rebootOK  Set to true if it is ok to restart the console.
	 *
	 *  @return  True if a Progress panel was used, false if not.
	 *
	 *  @exception  HException  If the time source cannot be queried for the
	 *                 time or the time cannot be set.
	 */
	boolean syncConsoleTime(
			HwmcaObject o,
			MasterTimeSource mts,
			PanelTaskletProgressListener progressListener,
			ProgressStartEvent progressStartEvent,
			ReportListener reportListener,
			boolean rebootOK
			)
		throws ConsoleTimeSetException, HException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager->syncConsoleTime()");
	
		Trace.trace(TRACE_MASKF,
		 "progressListener=" + ((progressListener == null) ? "null" : "not null"));
		Trace.trace(TRACE_MASKF,
			"progressStartEvent=" + ((progressStartEvent == null) ? "null" : "not null"));
		Trace.trace(TRACE_MASKF,
			"reportListener=" + ((reportListener == null) ? "null" : "not null"));
		Trace.trace(TRACE_MASKF,
			"rebootOK=" + rebootOK);
		

		boolean useProgressPanel = false;
		
		String requestor = o.getUIInfo().getUnlocalizedName().toString();
		Calendar c = mts.getTime(o);
		//  Default to using the HMC's time zone instead of the time zone
		//  of where the source of the time returns it to us in.
		c = useHmcTimeZone(c);
		if (isRebootRequired(c))
		{
			// The caller must already hold consoleTimeChangeInProgress, following the protocol
			// described at setTimeChangeInProgress; this method does not claim it.
			if(rebootOK)   
			{
				setSystemTimeAndReboot(c, requestor);
			}
			else
			{
				addConsoleTimeSyncAttention(requestor, o);
			}
		}
		else
		{
			// Only the no-reboot path can use a progress panel, so the reboot paths return false.
			useProgressPanel = setConsoleTime(c, requestor, progressListener, progressStartEvent, reportListener);
		}
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.syncConsoleTime() returning " + useProgressPanel);
		return useProgressPanel;
	}  // end of syncConsoleTime

	/**
	 *  Sets the time zone of the input calendar to the console's system
	 *  time zone.  The instant in time represented by the calendar is
	 *  not changed.
	 *
	 *  @param  c  Calendar object with the time in some timezone other
	 *             than the HMC's timezone.
	 *
	 *  @exception HException  Thrown if the system time zone cannot be read.
	 *
	 *  @return  The input Calendar object whose timezone is the HMC's timezone.
	 */
	public Calendar useHmcTimeZone(Calendar c)
		throws HException
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.useHmcTimeZone()");
		Trace.trace(TRACE_MASKF,
			"   Before: TimeZone is " + c.getTimeZone());
		Trace.trace(TRACE_MASKF,
			"   Before: Time is " + c);
		Trace.trace(TRACE_MASKF,
			"   Before: Time is " + c.getTime());
		// setTimeZone keeps the instant and recomputes the field values. The caller's Calendar is
		// changed in place and the same object is returned. An ID Java does not recognize gives
		// GMT.
		String systemZone = getSystemTimeZone();
		if (systemZone != null)
		{
			c.setTimeZone(TimeZone.getTimeZone(systemZone));
		}
		Trace.trace(TRACE_MASKF,
			"   After: TimeZone is " + c.getTimeZone());
		Trace.trace(TRACE_MASKF,
			"   After: Time is " + c);
		Trace.trace(TRACE_MASKF,
			"   After: Time is " + c.getTime());
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.useHmcTimeZone()");

		return c;
	}  // end of useHmcTimeZone

	//  For testing purposes only.  This is needed to call the package
	//  private method 'getMasterTimeSourceImpl'.
	public MasterTimeSource getMasterTimeSourceImpl_TESTONLY(HwmcaObject hwmcaObj) throws HException
	{
		return getMasterTimeSourceImpl(hwmcaObj);
	}

	/**
	 *  Helper method called from syncConsoleTime to add a
	 *  ConsoleTimeSyncAttention to the HMC.  This is done only if an
	 *  identical attention (masterId) is not already in the HMC.
	 *
	 *  @param  requestor  The name of the requestor of the time sync.
	 *  @param  o  The master time source object that the attention
	 *             refers to.
	 */
	void addConsoleTimeSyncAttention(String requestor, HwmcaObject o)
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.addConsoleTimeSyncAttention(" + requestor + ")");
		ObjectId masterId = o.getObjectId();
		HMC hmc = HMC.getHMC();
		List attns = hmc.getAttentions();
		Iterator it = attns.iterator();
		Attention a = null;
		boolean found = false;
		// Only one attention is kept per master time source object id, however many syncs ask for
		// it.
		while (it.hasNext())
		{
			if ((a = (Attention) it.next()) instanceof ConsoleTimeSyncAttention &&
			     ((ConsoleTimeSyncAttention) a).getMasterTimeSourceObjectId().equals(masterId))
			{
				Trace.trace(TRACE_MASKF,
					"There is already a ConsoleTimeSyncAttention for " + requestor);
				found = true;
				break;
			}
		}

		if (!found)
		{
			// The attention belongs to the HMC object and names the master source by its id.
			a =
				new ConsoleTimeSyncAttention(hmc.getObjectId(),
					new BaseMessageTitle("TIMEATTN.TITLE",
					new String[] {requestor}), masterId);
			hmc.addAttention(a);
		}

		Trace.trace(TRACE_MASKT,
			"<- TimeManager.addConsoleTimeSyncAttention()");
	}

	/**
	 *  Determine if the time zone of the console currently is different
	 *  from the time zone of the input Calendar or not.
	 *
	 *  @param  newTime  The Calendar containing the time that is about
	 *              to be set on the console.
	 *
	 *  @return  True if the time zone is changed or cannot be determined,
	 *              false if not.
	 */
	protected boolean isTimeZoneChanged(Calendar newTime)
	{
		boolean answer = true;
		
		try 
		{
			// This is a plain comparison of ID strings. An unreadable or null system zone counts
			// as changed, which also makes isRebootRequired return true.
			answer = !(newTime.getTimeZone().getID()).equals(getSystemTimeZone());
		}
		catch(HException he)
		{
			answer = true;
		}
		
		Trace.trace(TRACE_MASKT,
			"<-> TimeManager.isTimeZoneChanged() returning " + answer);
		return answer;
	}  // end of isTimeZoneChanged
	
	/**
	 *  Determine if a reboot is required to change the time on the console to
	 *  the input Calendar's time amount.
	 *
	 *  @param  newTime  The Calendar containing the time that is about
	 *              to be set on the console.
	 *
	 *  @return  True if a reboot is required, false if not.
	 */
	protected boolean isRebootRequired(Calendar newTime)
	{
		// Math.abs of a long difference never exceeds Long.MAX_VALUE. With
		// MAXIMUM_NON_REBOOT_TIME_DELTA at that value this comparison is never true, so the answer
		// comes from the time zone check alone.
		boolean answer = (Math.abs(new Date().getTime() - newTime.getTime().getTime()) > MAXIMUM_NON_REBOOT_TIME_DELTA);
		if (!answer)
		{
			answer = isTimeZoneChanged(newTime);
		}
		Trace.trace(TRACE_MASKT,
			"<-> TimeManager.isRebootRequired() returning " + answer);
		return answer;
	}  // end of isRebootRequired

	/**
	 *  Sets the system time zone to the time zone of the input calendar if
	 *  it differs from the currently-set system time zone, sets the system
	 *  time if there is no master time source, and then requests a console
	 *  restart.
	 *
	 *  @param  newTime  The Calendar with the new time and time zone.
	 *  @param  requestor  The name of the requestor of the time setting.
	 *
	 *  @throws HException  Thrown if the time zone or time could not be set.
	 */
	protected void setSystemTimeAndReboot(Calendar newTime, String  requestor)
		throws HException
	{
		//  Take note of the timezone of the input calendar and change
		//  the system's timezone only if it's different.
	 
		String newTimeZone = newTime.getTimeZone().getID();

		// The zone is written first, so the system zone matches the zone whose fields
		// setSystemTime then formats.
		if (!( newTimeZone.equals(getSystemTimeZone()) ))
		{
			setSystemTimeZone(newTimeZone);			
		}
		
		
		// The time is set only when no master time source exists. The reboot request below is
		// reached whenever nothing above has thrown.
		if (!masterTimeSourceExists())
		{
			//  Set the new system time.
			setSystemTime(newTime, requestor);
		}
	
		//  Perform the reboot request.
		requestReboot();
	}

	/**
	 *  Requests that the console be restarted.  A restart that is already
	 *  pending is left as it is.
	 */
	protected void requestReboot()
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.requestReboot()");
		try
		{
			Trace.trace(TRACE_MASKF, "Requesting a console restart now!");
			ShutdownManager.restartConsole(
				new BaseMessageTitle("TIMERESTART.TITLE"),
				new BaseMessageText("TIMERESTART.TEXT"),
				null);
		}
		catch (ShutdownInProcessException sipe)
		{
			// A restart that is already in process counts as success.
			Trace.trace(TRACE_MASKF, "There is a pending restart request.");
		}
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.requestReboot()");
	}  // end of requestReboot

	/**
	 *  Based on how long it will take to change the console's date/time
	 *  based on the input time and 500ms intervals in between, returns
	 *  an estimate of how long the time change would take.
	 *
	 *  @param  newTime  The Calendar containing the time that is about
	 *              to be set on the console.
	 *
	 *  @return  The estimated duration in seconds.
	 */
	protected long getEstimatedDuration(Calendar newTime)
	{
		// Integer division truncates, so any delta below MAXIMUM_TIME_STEP gives 0 steps and 0
		// seconds. Two full steps would give 2 × 500 / 1000 = 1 second.
		long answer = 0;
		//  Get the difference, and then divide by the maximum time
		//  step and multiply by 500 ms, divide by 1000.
		answer =
			((Math.abs(new Date().getTime() - newTime.getTime().getTime()) / MAXIMUM_TIME_STEP) * CONSOLE_TIME_SET_INTERVAL) /
			1000 +
			0;
		Trace.trace(TRACE_MASKT,
			"<-> TimeManager.getEstimatedDuration() returning " + answer);
		return answer;
	}  // end of getEstimatedDuration

	/*--------  begin support for TimeChangedOnConsoleListeners ---------*/

	/**
	 *  Add a TimeChangedOnConsoleListener to the set of listeners that are
	 *  informed of the system time being changed on the console.
	 *  Multiple adds of the same listener do not result in that listener
	 *  being informed more than once.
	 *
	 *  @param  listener  The listener to add to the set.
	 *
	 *  @throws IllegalArgumentException  If the listener is null.
	 */
	public void addTimeChangedOnConsoleListener(TimeChangedOnConsoleListener listener)
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.addTimeChangedOnConsoleListener() adding " +
			listener);
		if (listener == null)
		{
			throw new IllegalArgumentException(
				"Input TimeChangedOnConsoleListener object is null");
		}
		// A synchronizedSet locks on itself, so this block and the iteration in
		// notifyTimeChangedOnConsoleListeners share one monitor. Adding the same listener twice
		// leaves one entry.
		synchronized (this.timeChangedOnConsoleListeners)
		{
			this.timeChangedOnConsoleListeners.add(listener);
		}
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.addTimeChangedOnConsoleListener()");					 
	}  // end of addTimeChangedOnConsoleListener
	
	/**
	 *  Remove a TimeChangedOnConsoleListener from the set of listeners that are
	 *  informed of the system time being changed on the console.
	 *  Removing a listener that is not in the set of listeners results
	 *  in a no-op being performed.  Specifically, it does nothing.
	 *
	 *  @param  listener  The listener to remove from the set.
	 *
	 *  @throws IllegalArgumentException  If the listener is null.
	 */
	public void removeTimeChangedOnConsoleListener(TimeChangedOnConsoleListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException(
				"Input TimeChangedOnConsoleListener object is null");
		}
		synchronized (this.timeChangedOnConsoleListeners)
		{
			this.timeChangedOnConsoleListeners.remove(listener);
		}
	}  // end of removeTimeChangedOnConsoleListener
	
	/**
	 *  Notify all of the TimeChangedOnConsoleListeners in the set
	 *  listening of the time changing on the console.
	 *
	 *  @param oldTime  The old time of the console before the change
	 *                happened.
	 *  @param newTime  The new time of the console after the change
	 *                happened.
	 */
	protected void notifyTimeChangedOnConsoleListeners(Date oldTime, Date newTime)
	{
		Trace.trace(TRACE_MASKT,
			"-> TimeManager.notifyTimeChangedOnConsoleListeners()");
		// Iterating a synchronizedSet requires holding its lock. A listener that adds or removes
		// listeners from inside its callback gets a ConcurrentModificationException on the next
		// step, because the lock is reentrant on this thread.
		synchronized (this.timeChangedOnConsoleListeners)
		{
			Iterator iter = this.timeChangedOnConsoleListeners.iterator();
			TimeChangedOnConsoleListener listener = null;
			TimeChangedOnConsoleEvent ev =
				new TimeChangedOnConsoleEvent(this, oldTime, newTime);
			while (iter.hasNext())
			{
				listener = (TimeChangedOnConsoleListener) iter.next();
				Trace.trace(TRACE_MASKF,
					"About to raise event to listener: " + listener);
				listener.timeChangedOnConsole(ev);
			}
		}
		Trace.trace(TRACE_MASKT,
			"<- TimeManager.notifyTimeChangedOnConsoleListeners()");					 
	}  // end of notifyTimeChangedOnConsoleListeners

	/*--------  end support for TimeChangedOnConsoleListeners ---------*/

}  // end of class TimeManager
