/*
 * Keeps an in-memory inventory that maps each ScheduledOperation to the SchedulerTask that will
 * next fire it, with every task on one shared Timer and every inventory access guarded by
 * inventoryLock. Adding an operation works out its first fire date from the schedule and its last
 * execution record. When a task fires, it starts a new thread that calls
 * processScheduledOperation, which retries the operation inside its window of opportunity,
 * persists the outcome, logs it, and then either reschedules or expires the operation. Removing an
 * operation cancels its task, and a console time change rebuilds every task from the new current
 * time.
 */
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.base.time.TimeManager;
import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleEvent;
import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleListener;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.util.NamedTimer;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractScheduler implements Scheduler, TimeChangedOnConsoleListener {
	
	static private final String CLASS_NAME = "[AbstractScheduler] ";
	/**
	 * Mask T is used for method entry and exit traces, mask F for flow details and caught
	 * exceptions.
	 */
	static private final String TRACE_MASKT = "XTIMxxxT";
	static private final String TRACE_MASKF = "XTIMxxxF";
	static private final String TRACE_MASKD = "XTIMxxxD";

	static private final String MESSAGES = "com.ibm.hwmca.fw.schedops.res.message";

	static private final String SCHEDOP_TIMER = "SchedOpsTimer";
	static private final String THREAD_NAME = "SchedulerTask";

	/**
	 * A date long past, so Timer.schedule runs a task given this date as soon as the timer thread
	 * is free.
	 */
	private static final Date EPOCH = new Date(0);


	/**
	 * Maps ScheduledOperation to its pending SchedulerTask. Whether a key is present decides
	 * whether a finished run is persisted and rescheduled.
	 */
	protected HashMap inventory;
	protected Object inventoryLock;
	protected Timer timer;
	/**
	 * Chooses the source format in the log methods: name only when true, netID.name when false.
	 */
	private boolean isPHMC = false;

	protected AbstractScheduler(){
		
		inventory = new HashMap();
		inventoryLock = new Object();
		timer = new NamedTimer( true, SCHEDOP_TIMER );


		// Reading this sim value only succeeds on a PHMC
		try {
			SimServer.getSimServer().readSim(5);
			// Reached only when readSim returns normally. Any exception leaves the flag false and
			// is only traced.
			isPHMC = true;
		} catch(Exception e)
		{
			Trace.trace(TRACE_MASKF,e);
		}
		// Registered last so that a time-change callback finds the inventory and timer already
		// built.
		TimeManager.getTimeManager().addTimeChangedOnConsoleListener(this);

		
	}
	


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hwmca.fw.schedops.Scheduler#addScheduledOperation(com.ibm.hwmca.fw.schedops.ScheduledOperation)
	 */
	public void addScheduledOperation(	ScheduledOperation schedop)
										throws SchedulerException
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> addScheduledOperation() : " + schedop );

		if (schedop == null)
			throw new IllegalArgumentException( "Illegal null value" );

		Schedule schedule = schedop.getSchedule();

		Date currDate = new Date();
		// Next date from now. A null here means the schedule has no future date, and the add is
		// rejected below.
		Date schedDate = schedule.getNextScheduledDate( currDate );

		Date lastExecuted = schedop.getLastExecutionDate();
		if (lastExecuted != null) {
			Date lastStartWOO = schedule.getNextScheduledDate( lastExecuted );
			// The window opens at the schedule's next date from the last execution and stays open
			// for getWindowOfOpportunity milliseconds.
			Date lastEndWOO = new Date( (lastStartWOO.getTime() + schedule.getWindowOfOpportunity()) );

			// When now falls inside that window (both ends inclusive), the last run's outcome
			// decides the date. Example: window 10:00–10:30, now 10:10. If that run succeeded, the
			// search starts from 10:30:01 so the window is not reused. If it failed, the operation
			// fires at lastExecuted, which Timer runs at once if that time has passed.
			if (lastStartWOO.getTime() <= currDate.getTime()
				&& currDate.getTime() <= lastEndWOO.getTime())
			{

				if (schedop.getLastExecutionStatus()) {
					schedDate = schedule.getNextScheduledDate( new Date( lastEndWOO.getTime() + Schedule.ONE_SECOND ) );
				} else {
					schedDate = lastExecuted;
				}

			}
		}

		// A null date throws SchedulerException before anything is stored, scheduled or logged.
		if (schedDate != null) {
			SchedulerTask task = new SchedulerTask( this, schedop, null );
			
			// The entry is stored before the task is scheduled. A task that fires immediately
			// therefore finds its key, and its result is persisted and rescheduled.
			synchronized(inventoryLock){
				inventory.put( schedop, task );
			}

			Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "Scheduling operation at " + new Date() + " ... " );
			Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "... to fire at " + schedDate );

			timer.schedule( task, schedDate );

	
			logAdd( schedop );
			
			Trace.trace(TRACE_MASKT, CLASS_NAME + "<< addScheduledOperation()" );
		} else {
			Trace.trace(TRACE_MASKT, CLASS_NAME + "   " + "Operation has expired ..." );
			throw new SchedulerException("Scheduled Operation has expired");
		}
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hwmca.fw.schedops.Scheduler#removeScheduledOperation(com.ibm.hwmca.fw.schedops.ScheduledOperation)
	 */
	public void removeScheduledOperation(	ScheduledOperation schedop )
											throws SchedulerException
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> removeScheduledOperation() : " + schedop );

		if (schedop == null) 
			throw new IllegalArgumentException( "Illegal null value" );
		
		boolean found = false;
		synchronized( inventoryLock ) {

			// cancel only stops a pending run. A run already going on its worker thread continues,
			// but its final persist and rescheduling are skipped because the key is gone.
			SchedulerTask task = (SchedulerTask)inventory.get(schedop);
			if (task != null) {
				found = true;
				task.cancel();
				inventory.remove( schedop );
			}
		}

		if (found) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "Scheduled Operation removed ..." );

			// Logged only when an entry was actually removed. An unknown operation is traced and
			// ignored without an exception.
			logRemove( schedop );

		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "Scheduled Operation not found ..." );
		}
		
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< removeScheduledOperation()" );
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hwmca.fw.schedops.Scheduler#getScheduledOperations(com.ibm.hwmca.fw.schedops.OperationTarget)
	 */
	public List getScheduledOperations( OperationTarget target )
										throws SchedulerException
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> getScheduledOperations( target ) " + target );

		if (target == null) 
			throw new IllegalArgumentException( "Illegal null value" );

		// Builds a new list under the lock, so callers can iterate it while the inventory changes.
		ArrayList result = new ArrayList();
		synchronized(inventoryLock){

			Iterator iterator = inventory.keySet().iterator();

			while( iterator.hasNext() ) {

				ScheduledOperation schedop = (ScheduledOperation)iterator.next();
				if (target.equals( schedop.getOperationTarget() )) {
					result.add( schedop );
				}
			}
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< getScheduledOperations( target ) : " + result.size() );

		return result;
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hwmca.fw.schedops.Scheduler#getScheduledOperations(com.ibm.hwmca.fw.schedops.OperationTarget,
	 *      com.ibm.hwmca.fw.schedops.Schedulable)
	 */
	public List getScheduledOperations(	OperationTarget target,
										Schedulable schedulable )
										throws SchedulerException {
		
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> getScheduledOperations() : " + target + " : " + schedulable );

		if ((target == null) || (schedulable == null)) 
			throw new IllegalArgumentException( "Illegal null value" );

		// Reuses the target filter, then keeps only operations whose schedulable has exactly the
		// same runtime class. Subclasses and superclasses do not match.
		List schedops = getScheduledOperations( target );

		ArrayList result = new ArrayList();

		Iterator iterator = schedops.iterator();
		while (iterator.hasNext()) {

			ScheduledOperation schedop = (ScheduledOperation)iterator.next();
			if (schedop.getSchedulable().getClass().equals( 
						schedulable.getClass() )) {
				result.add( schedop );
			}
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< getScheduledOperations() : " + result.size() );
		
		return result;
	}



	/**
	 * Runs on the worker thread started by SchedulerTask.run, so several operations can execute at
	 * the same time.
	 */
	protected void processScheduledOperation( 
						ScheduledOperation schedop, 
						Date firstAttempt )
	{

		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> processScheduledOperations()" );
		
		// -- Determine Schedule start and end time --
		Schedule schedule = schedop.getSchedule();
		
		boolean success = false;
		long startTime = System.currentTimeMillis();
		// The window start is the schedule's no-argument next date. The window lasts
		// getWindowOfOpportunity milliseconds.
		long startWOO = schedule.getNextScheduledDate().getTime();
		long endWOO = startWOO + schedule.getWindowOfOpportunity();
		// Retry pause is one tenth of the window. Example: a 30-minute window gives a 3-minute
		// pause, so an operation that fails immediately each time is tried about eleven times.
		long retryFrequency = ((endWOO - startWOO)/10);

		// -- Save the last execution time and status --
		schedop.setLastExecutionDate( new Date(startWOO) );
		schedop.setLastExecutionStatus( false );

		try {
			schedop.persist();
		} catch (Exception e) /* Catch all */
		{
			Trace.trace(TRACE_MASKF,e);
		}
			
		logStart( schedop );
		
		// -- Start task execution
		while ((startTime >= startWOO) && (startTime <= endWOO) && !success) {

			boolean retry = false;
			try	{
					
				Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "Execution starts at " + new Date() );
									
				// Any exception from the schedulable counts as a failed attempt and leads to a
				// retry after the pause.
				schedop.getSchedulable().performScheduledOperation( schedop );

				Trace.trace(TRACE_MASKF, CLASS_NAME + "   " +  "Execution ends at " + new Date() );

			} catch (Exception e) {

				Trace.trace(TRACE_MASKF, CLASS_NAME + "   " +  "Execution failed at " + new Date() + " ... retry ..." );
				retry = true;
			}

			if (!retry) { 
				
				success = true;
				
			} else {

				// An interrupted sleep is ignored. The loop then re-reads the clock and checks the
				// window again.
				try {Thread.sleep( retryFrequency );} catch (Exception e) {}
				startTime = System.currentTimeMillis();
			}

		}

		// -- Save the last execution time and status --
		schedop.setLastExecutionStatus( success );

		try {
			// An operation removed while it was running is not written back.
			synchronized(inventoryLock) {
				if (inventory.containsKey( schedop ))
					schedop.persist();
			}
		} catch (Exception e) /* Catch all */
		{
			Trace.trace(TRACE_MASKF,e);
		}

		if (success)  {

			Trace.trace(TRACE_MASKF, CLASS_NAME + "   " +  "Operation execution successful..." );
			
			logSuccess( schedop );
			
		} else {

			Trace.trace(TRACE_MASKF, CLASS_NAME + "   " +  "Operation execution failed..." );
			
			logFailure( schedop );
			
		}

		// -- Ask the schedule for the next possible scheduled time --
		long nextLong = System.currentTimeMillis();
		// After finishing inside the window, the search restarts one second past its end so the
		// same window is not used again. Example: window 10:00–10:30, done 10:05, search from
		// 10:30:01.
		if (startWOO <= nextLong && nextLong <= endWOO) {
			nextLong = endWOO + Schedule.ONE_SECOND;
		}

		Date nextDate = schedule.getNextScheduledDate( new Date(nextLong) );

		if (nextDate == null) {

			Trace.trace(TRACE_MASKF, CLASS_NAME + "   " +  "Task has expired ..." );
				
			// No further date, so the operation is dropped from the inventory and its task
			// cancelled.
			expireScheduledOperation( schedop );
			
		} else {

			// A fresh task is made each time because a TimerTask can be scheduled only once.
			SchedulerTask task = new SchedulerTask( this, schedop, null );
			
			synchronized(inventoryLock) {
				// An operation removed while it was running stays removed.
				if (inventory.containsKey( schedop )) {
					inventory.put( schedop, task );

					Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "Re-Scheduling operation at " + new Date() + " ... " );
					Trace.trace(TRACE_MASKF, CLASS_NAME + "          " + "... to fire at " + nextDate );

					timer.schedule( task, nextDate );
				}
			}
		}
		
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< processScheduledOperations()" );
	}



	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.hwmca.base.time.event.TimeChangedOnConsoleListener#timeChangedOnConsole(com.ibm.hwmca.base.time.event.TimeChangedOnConsoleEvent)
	 */
	public void timeChangedOnConsole(TimeChangedOnConsoleEvent event) {
	
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> timeChangedOnConsole()" );

		reactToTimeChange();
		
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< timeChangedOnConsole()" );
	
	}



	/* 
	 * TimeChange ...
	 */
	protected void reactToTimeChange() {

		// The rebuild is queued on the timer thread with a past date, so it runs as soon as that
		// thread is free. Each operation gets a new date computed from now only, ignoring
		// last-execution history. Expired entries are removed without logging. Replacing a value
		// for an existing key is not a structural change, so the iterator stays valid; removal
		// goes through iterator.remove for the same reason.
		timer.schedule( new TimerTask() 
		{
			public void run() 
			{
				synchronized(inventoryLock) 
				{
					Iterator iterator = inventory.keySet().iterator();
					while(iterator.hasNext())
					{
						ScheduledOperation schedop = (ScheduledOperation)iterator.next();
						SchedulerTask task = (SchedulerTask)inventory.get(schedop);

						task.cancel();

						long now = System.currentTimeMillis();
						Date nextDate = schedop.getSchedule().getNextScheduledDate( new Date(now) );

						if (nextDate != null) 
						{						
							task = new SchedulerTask( AbstractScheduler.this, schedop, null );
							inventory.put( schedop, task );

							Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "Re-Scheduling operation at " + new Date() + " ... " );
							Trace.trace(TRACE_MASKF, CLASS_NAME + "           " + "... to fire at " + nextDate );

							timer.schedule( task, nextDate );
						} 
						else 
						{
							Trace.trace(TRACE_MASKF, CLASS_NAME + "   " + "Task has expired ..." );
							iterator.remove();
						}
					}
				}
			}
		}, EPOCH );
	}



	/*
	 * Logging ...
	 */
	protected void logAdd( ScheduledOperation schedop )
	{
		// Three fields: schedulable description, creating user id, and creation source, whose
		// format depends on isPHMC.
		String [] substData = new String[3];
		substData[0] = schedop.getSchedulable().getDescriptor().getDescription().toString();
		substData[1] = schedop.getCreationUserid().toString();

		if (!isPHMC)
			substData[2] = schedop.getCreationSourceNetID().toString() + "." + schedop.getCreationSourceName().toString();
		else
			substData[2] = schedop.getCreationSourceName().toString();
		
		FrameworkEventText fet = new FrameworkEventText((short) 497, substData);
		new SystemEventLog(fet, "SO_SCHED_US").log();
	}



	protected void logRemove( ScheduledOperation schedop )
	{
		// Same fields as logAdd, plus the creation date as a fourth.
		String [] substData = new String[4];
		substData[0] = schedop.getSchedulable().getDescriptor().getDescription().toString();
		substData[1] = schedop.getCreationUserid().toString();

		if (!isPHMC)
			substData[2] = schedop.getCreationSourceNetID().toString() + "." + schedop.getCreationSourceName().toString();
		else
			substData[2] = schedop.getCreationSourceName().toString();

		substData[3] = schedop.getCreationDate().toString();
		
		FrameworkEventText fet = new FrameworkEventText((short) 483, substData);
		new SystemEventLog(fet, "SO_CAN_USD").log();
	}



	protected void logStart( ScheduledOperation schedop )
	{
		String [] substData = new String[4];
		substData[0] = schedop.getSchedulable().getDescriptor().getDescription().toString();
		substData[1] = schedop.getCreationUserid().toString();

		if (!isPHMC)
			substData[2] = schedop.getCreationSourceNetID().toString() + "." + schedop.getCreationSourceName().toString();
		else
			substData[2] = schedop.getCreationSourceName().toString();

		substData[3] = schedop.getCreationDate().toString();
		
		// The start, success and failure events use the same four-field layout as removal and
		// differ only in message number and log identifier.
		FrameworkEventText fet = new FrameworkEventText((short) 498, substData);
		new SystemEventLog(fet, "SO_START_USD").log();
	}



	protected void logSuccess( ScheduledOperation schedop )
	{
		String [] substData = new String[4];
		substData[0] = schedop.getSchedulable().getDescriptor().getDescription().toString();
		substData[1] = schedop.getCreationUserid().toString();

		if (!isPHMC)
			substData[2] = schedop.getCreationSourceNetID().toString() + "." + schedop.getCreationSourceName().toString();
		else
			substData[2] = schedop.getCreationSourceName().toString();

		substData[3] = schedop.getCreationDate().toString();
		
		FrameworkEventText fet = new FrameworkEventText((short) 781, substData);
		new SystemEventLog(fet, "SO_COMPLETE_USD").log();
	} 



	protected void logFailure( ScheduledOperation schedop )
	{
		String [] substData = new String[4];
		substData[0] = schedop.getSchedulable().getDescriptor().getDescription().toString();
		substData[1] = schedop.getCreationUserid().toString();

		if (!isPHMC)
			substData[2] = schedop.getCreationSourceNetID().toString() + "." + schedop.getCreationSourceName().toString();
		else
			substData[2] = schedop.getCreationSourceName().toString();

		substData[3] = schedop.getCreationDate().toString();
		
		FrameworkEventText fet = new FrameworkEventText((short) 501, substData);
		new SystemEventLog(fet, "SO_FAIL_USD").log();
	}




	/*
	 * Ancillary Operations ...
	 */
	protected void expireScheduledOperation( ScheduledOperation schedop ) 
	{
		
		// Works like removal but writes no log entry. It does nothing when the operation is no
		// longer in the inventory.
		Trace.trace(TRACE_MASKT, CLASS_NAME + ">> expireScheduledOperation()" );
		
		synchronized( inventoryLock ) {
			
			SchedulerTask task = (SchedulerTask)inventory.get(schedop);
			if (task != null) {
				task.cancel();
				inventory.remove( schedop );
			}
		}
		
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<< expireScheduledOperation()" );
	}


	/*
	 * Inner Class SchedulerTask ...
	 */
	protected static class SchedulerTask extends TimerTask
	{
		
		/**
		 * Fixed owner whose processScheduledOperation this task calls when it fires.
		 */
		final AbstractScheduler scheduler;
		
		protected ScheduledOperation schedop;
		protected Date firstAttempt;

		public SchedulerTask( 
					AbstractScheduler scheduler,
					ScheduledOperation schedop,
					Date firstAttempt)
		{
			this.scheduler = scheduler;
			// Fields start as null and are set only for a non-null operation. A null operation
			// throws IllegalArgumentException.
			this.schedop = null;
			this.firstAttempt = null;
			if (schedop != null) 
			{
				this.schedop = schedop;
				this.firstAttempt = firstAttempt;
		
			} 
			else
					throw new IllegalArgumentException("Illegal null argument");
		}



		public void run()
		{
			// Run the operation on its own thread so the timer thread is not blocked
			Thread thread = new Thread(
				new Runnable()
				{
					public void run()
					{
						scheduler.processScheduledOperation(schedop, firstAttempt);
					}
				}
			);

			// The name gets a millisecond timestamp, so two tasks firing in the same millisecond
			// share a thread name.
			thread.setName(THREAD_NAME + new Date().getTime());
			thread.start();
		}
	}
}
