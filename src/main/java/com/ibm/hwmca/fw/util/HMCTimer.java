package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.base.time.TimeManager;
import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleEvent;
import com.ibm.hwmca.base.time.event.TimeChangedOnConsoleListener;

import java.security.SecureRandom;
import java.util.Date;

public final class  HMCTimer  {
	private static final boolean debug = false; 
	private static final  String TRACE_MASKT = "XH-TIMET";
	private static final  String TRACE_MASKF = "XH-TIMEF";
	private static final	String TRACE_MASKD = "XH-TIMED";
	
	// sample usage
	public static void main(String arg[]) {
		new HMCTaskQueue().driveTestCase();
	}

	private static HMCTimer theSingleTimer = null;
	/**
	 * Synchronized so only one timer is ever built. The first call starts its service and guard
	 * threads.
	 */
	public static synchronized HMCTimer getHMCTimer()  {
		if( theSingleTimer == null ) {
			theSingleTimer = new HMCTimer("Common HMC-Timer");
		}
		return theSingleTimer;
	}

	/**
	 * The number of threads that can run tasks scheduled using this timer.  If
	 * this number of threads are currently running tasks they will still be
	 * scheduled to run, but will not actually be given control of a thread
	 * to run until a thread is available.
	 */
	private static final int TIMER_THREAD_LIMIT = 25;
	
	
	/**
	 * Wraps one user task with its schedule. The same object is both the heap entry and the handle
	 * returned by schedule.
	 */
	static class  ProxiedTimerTask
	implements  TimerTaskExecutionControl {
		HMCTimerTask	task;						// actual task to be run
		boolean active;							// true == task is currently running
		long 				nextExecutionTime;	// if there is a next time it's currently here
		long					scheduledExecutionTime;	// the last time the task was scheduled to run
		long				period = 0;				// if not zero, how long between activations
		boolean				canceled = false;		// if canceled
		boolean				fixedDelay = true;	// if true, if task runs late schedule from the actual execution time otherwise shedule from the originally scheduled start time
		Object				runParm = null;		// user's run parameter
		Object				notifyLock = null;	// the queue that this task is in
		String				name = "";					// the name of that queue
		
		ProxiedTimerTask(Object notifyLock, String name, TimerParms parms)  {
			this.notifyLock = notifyLock;
			this.name = name;
			this.task = parms.task;
			this.period = parms.period;
			this.fixedDelay = parms.fixedDelay;
			this.nextExecutionTime = parms.start;
			this.runParm = parms.runParm;
		}
		/**
		 * Only the test driver uses this. task and notifyLock stay null, so run and cancel cannot
		 * be used on it.
		 */
		ProxiedTimerTask(long  nextExecutionTime)  {
			this.nextExecutionTime = nextExecutionTime;
		}
		// The time at which the most recent execution of this task was scheduled 
		// to occur
		public long scheduledExecutionTime() {
			return scheduledExecutionTime;
		}
		// If the task has not run to completion or been cancelled this call will cause the
		// task to not be scheduled to run
		public void  cancel()  {
			// A run already in progress is not stopped. notifyAll wakes threads waiting on the
			// queue so they recheck the head.
			this.canceled = true;
			synchronized( notifyLock ) {
				notifyLock.notifyAll();
			}
		}
		
		void  run()  {
			try {
				task.run( this, runParm);
			} catch(Throwable  e) {
				// ThreadDeath is passed on; anything else is traced so the timer thread keeps running
				if( e instanceof ThreadDeath ) {
					throw (ThreadDeath)e;
				} 
				Trace.trace( TRACE_MASKF, "Throwable (" + e + ") from task (" + this.task + ") consumed by " + this.name + ".");
				Trace.trace(TRACE_MASKF, e);
			}
		}
		public  String  toString() {
			return "TimerProxy[" + this.nextExecutionTime + "," + this.period + "," + this.fixedDelay + "," + this.task + "]";
		}
		/**
		 * Example with period 1000, planned time 5000 and now 5300: fixed delay gives 6300,
		 * otherwise 6000.
		 */
		long reschedule(long currentTime) {
			if( this.fixedDelay ) {
				return currentTime + this.period;
			}
			return this.nextExecutionTime + this.period;
		}
		/**
		 * Called for each queued task when the console time changes, before the task is re-added.
		 * It does nothing here, so heap order is unchanged.
		 */
		void timeChanged(TimeChangedOnConsoleEvent event) {
		}
	}
	
	static class  HMCTaskQueue  implements  TimeChangedOnConsoleListener{
		/**
		 * Binary min-heap on nextExecutionTime, stored from index 1 with slot 0 left empty. The
		 * children of i sit at 2i and 2i+1, so the earliest task is always at index 1.
		 */
		ProxiedTimerTask  internalQueue[] = new ProxiedTimerTask[128];
		int  size = 0;

		void  add(ProxiedTimerTask  item)  {
			// If the queue is full, we double it's size (the +1 is because we save a
			// slot in the array to speed access - we hope)
			if (++size == internalQueue.length) {
				// The array grows as soon as size reaches its length, because index size must fit.
				// Adding the 128th task to 128 slots moves the heap to 256 slots.
				ProxiedTimerTask newQueue[] = new ProxiedTimerTask[2*(internalQueue.length)];
				System.arraycopy(internalQueue, 0, newQueue, 0, internalQueue.length);
				internalQueue = newQueue;
			}
			// Here the new item will be put into the section of the array that maintains order
			int i = size;
			// Order is tested by the sign of the difference rather than with <. This stays correct
			// across long overflow as long as two times are less than 2^63 apart.
			for (; i>1 && item.nextExecutionTime - internalQueue[i/2].nextExecutionTime < 0 ; i /= 2)
				internalQueue[i] = internalQueue[i/2];
			internalQueue[i] = item;			
		}
		ProxiedTimerTask next(){
			// Returns the earliest task, or null when empty. Callers check isEmpty first under the
			// queue lock.
			return internalQueue[1];
		}
		void  remove() {
			if( size > 0 ) {
				// With one element this copies the root onto itself, nulls it and leaves size 0.
				// On an empty queue nothing happens.
				internalQueue[1] = internalQueue[size];
				internalQueue[size--] = null;
				moveDown(1);
			}
		}
		void  reschedule(long  newTime)  {
			internalQueue[1].nextExecutionTime = newTime;
			// Only the root's time changed, and the root has no parent, so sifting down alone
			// restores heap order whatever newTime is. The queue must not be empty.
			moveDown(1);
		}
		boolean isEmpty() { return size == 0; }
		void clear() {
			for( int i=1; i<=size; i++ ) {
				internalQueue[i] = null;
			}
			size = 0;
		}
		
		/**
		 * Runs under the queue's own lock, the same lock the timer threads use. Each task is given
		 * the event, then the heap is rebuilt by re-adding it.
		 */
		public synchronized void timeChangedOnConsole(TimeChangedOnConsoleEvent event) {
			ProxiedTimerTask oldQueue[] = internalQueue;
			int oldSize = size;
			internalQueue = new ProxiedTimerTask[internalQueue.length];
			size = 0;
			for( int i=1; i<=oldSize; i++ ) {
				oldQueue[i].timeChanged(event);
				this.add(oldQueue[i]);
			}
		}
		
		/**
		 * moveDown - Used to ensure the task queue maintains it's self properly.  We've
		 * changed the top of the queue and want it put back into it's correct place.
		 * (essential the insert logic works from the outside in, this is the insider)
		 * 
		 * @param i	- the starting position of the move
		 */
		private void  moveDown(int i)  {
			ProxiedTimerTask tmp = internalQueue[i];
			int  child;
			// The moved item is held aside while the smaller child shifts up, until the item's
			// place is found.
			for( ; ( 2*i ) <= size; i = child) {
				child = i*2;
				// child != size means a right child exists at child+1.
				if( ( child != size )
						&& ( internalQueue[child+1].nextExecutionTime - internalQueue[child].nextExecutionTime) < 0) {
					child++;
				}
				if( (internalQueue[child].nextExecutionTime - tmp.nextExecutionTime) < 0 ) {
					internalQueue[i] = internalQueue[ child ];
				} else {
					break;
				}
			}
			internalQueue[i] = tmp;
		}
		private void assertStatus() {
			for( int i=2; i <= this.size; i++ ) {
				if( this.internalQueue[1].nextExecutionTime > this.internalQueue[i].nextExecutionTime ) {
					assertFails("ASSERT FAILS!  " + this.internalQueue[1].nextExecutionTime + " is not less than " + this.internalQueue[i].nextExecutionTime + " (index=" + i + ")");
				}
			}
		}
		private void debugMessages(String msg){
			System.out.println(msg);
		}
			
		private void assertFails(String msg){
			System.out.println(msg);
			System.out.println("\tinternalQueue.length=" + this.internalQueue.length + "\tsize=" + this.size);
			for (int ji = 0; ji <= this.size; ji++)
				System.out.println("\t" + ((this.internalQueue[ji] == null) ? "null" : Long.toString(this.internalQueue[ji].nextExecutionTime)));
			System.exit(-1);
		}

		/**
		 * Exercises the heap with random times from 0 to 99999. The head is popped for times over
		 * 80000, and up to 3999 items are removed whenever more than 5000 are queued.
		 */
		void  driveTestCase()  {
			SecureRandom rand = new SecureRandom();
			long aRand;
			int toRemove;
			for( int i=0; i < 1000000; i++ ) {
				for( int j=0; j < 10000; j++ ) {	// add ten thousand HMCTimerTasks
					aRand = Math.abs(rand.nextLong() % 100000);
					add( new ProxiedTimerTask( aRand ) );
					if( aRand > 80000) { remove(); }
					// this is here to throw away unwanted items
					if( size > 5000 ) {
						toRemove = Math.abs(rand.nextInt() % 4000);
						for( int k=0; k<toRemove; k++ ) {
							remove();
						}
					}
				}
		   System.out.println("Pass " + i + " (" + (10000+i*10000) + " adds)");
			}
		}
	}
	
	// Guard thread.  Watches to make sure the HMCTimerThread stays alive and active.
	static class  HMCTimerGuardThread  extends Thread  {
		private final HMCTimer timer;		// the timer thata want's guarding
		HMCTimerGuardThread(HMCTimer timer, String  name) {
			super(name);
			this.timer = timer;
		}
		/**
		 * A service thread is added only when the current one is busy and the head task is already
		 * due, so one long task does not hold up the rest. New threads start only while the count
		 * is below TIMER_THREAD_LIMIT.
		 */
		public void  run() {
			Trace.trace(TRACE_MASKF, "HMC-Timer thread ('" + Thread.currentThread().getName() + "') begins running.");
			while( ! timer.terminate ) {
				synchronized(timer.queue) {
					// wait while too many timer threads are active, the queue is empty,
					// or the current timerThread is not busy running a task
					while( ( ( timer.currentActiveTimerThreads >= TIMER_THREAD_LIMIT ) || timer.queue.isEmpty() || ( timer.timerThread.runningTask == null ) )
						  && ! timer.terminate ) {
						if( timer.currentActiveTimerThreads >= TIMER_THREAD_LIMIT ) {
							Trace.trace(TRACE_MASKF, "Warning: HMC-Timer ('" + Thread.currentThread().getName() + "') is at the maximum allowable thread count " +
									 "(" + TIMER_THREAD_LIMIT + ").");
						}
						try {
							timer.queue.wait();
						} catch( InterruptedException e ) {
						}
					}
					// Watch execution times of tasks and see if any are past the time to be executed
					// or past the timeout period for the thread.
					if( ! timer.terminate ) {
						ProxiedTimerTask pTask = timer.queue.next();
						long currentTime = System.currentTimeMillis();
						if( pTask.nextExecutionTime <= currentTime ) {
							// A head task still running on another thread is not started again.
							// Its next time is moved one period ahead so the guard stops seeing it
							// as due.
							if( pTask.active ) {
								timer.queue.reschedule(pTask.reschedule(currentTime));
							} else {
								// The busy service thread is told to retire. It finishes its
								// current task, then leaves its loop, and its finally block
								// decrements currentActiveTimerThreads. The new thread becomes the
								// one that picks up due tasks.
								timer.timerThread.setTimerThread(false);
								timer.timerThread = new HMCTimerThread(timer, timer.name + "-service:" + timer.threadCnt++);
								timer.timerThread.setDaemon(true);
								timer.currentActiveTimerThreads++;
								timer.timerThread.start();								
							}
						} else {
							try {
								// Woken earlier by schedule, cancel, task completion or a thread
								// exit.
								timer.queue.wait( pTask.nextExecutionTime - currentTime);
							} catch( InterruptedException  e ) {
								// this is here on purpose, interrupts here aren't processed and there is no value
								// in printing the stack trace
							}
						}					
					}
			   }				
			}
			Trace.trace(TRACE_MASKF, "HMC-Timer thread ('" + Thread.currentThread().getName() + "') ends.");
		}
	}

	static class  HMCTimerThread  extends Thread  {
		boolean timerThread;				// if false this timer should go away
		ProxiedTimerTask runningTask;		// if non null then the current task we are running or waiting to run
		private final HMCTimer timer;		// the timer this thread serves

		HMCTimerThread(HMCTimer timer, String  name) {
			super(name);
			this.timer = timer;
			this.timerThread = true;
			this.runningTask = null;
		}
		
		/**
		 * Set under the queue lock with notifyAll so a thread waiting on the queue sees the change
		 * at once.
		 */
		void setTimerThread(boolean value) {
			synchronized( timer.queue ) {
				this.timerThread = value;
				timer.queue.notifyAll();
			}
		}
		
		public void  run() {
			Trace.trace(TRACE_MASKF, "HMC-Timer thread ('" + Thread.currentThread().getName() + "') begins running.");
			try {
				while( ! timer.terminate && this.timerThread ) {
					ProxiedTimerTask pTask = null;
					try {
						synchronized(timer.queue) {
							while( timer.queue.isEmpty() && ! timer.terminate && this.timerThread ) {
								timer.queue.wait();
							}
							if( ! timer.terminate && this.timerThread ) {
								pTask = timer.queue.next();
								// A canceled task is dropped only when it reaches the head. cancel
								// itself leaves it in the heap.
								if( pTask.canceled ) {
									timer.queue.remove();
								} else {
									long  currentTime = System.currentTimeMillis();
									if( pTask.nextExecutionTime <= currentTime ) {
										// Copy the due time before rescheduling, because
										// reschedule below overwrites nextExecutionTime on this
										// same object, which is the heap's root.
										pTask.scheduledExecutionTime = pTask.nextExecutionTime;
										// A one-shot task leaves the heap before it runs; the
										// proxy remains the caller's handle.
										if( pTask.period == 0 )	{
											timer.queue.remove();
										} else {
											// A periodic task gets its next time before it runs,
											// measured from this check, so the length of the run
											// does not push the next start later.
											timer.queue.reschedule( pTask.reschedule(currentTime));
										}
										// if active then the task is still running elsewhere, so just go around the loop
										if( ! pTask.active ) {
											// Marked active under the lock so the guard sees this
											// thread as busy and never starts a second copy.
											// notifyAll wakes the guard.
											this.runningTask = pTask;
											pTask.active = true;
											timer.queue.notifyAll();
										}
									} else {
										timer.queue.wait( pTask.nextExecutionTime - currentTime );
									}
								}
							}
						}
					} catch( InterruptedException e ) {
						// interrupts are here on purpose, silently ignore them
					}
					if( this.runningTask != null ) {
						try {
							// Runs outside the lock so schedule and cancel are not blocked by the
							// task. The finally clears active even when ThreadDeath escapes.
							this.runningTask.run();
						} finally {
							synchronized( timer.queue ) {
								this.runningTask.active = false;
								this.runningTask = null;
								timer.queue.notifyAll();
							}
						}
					}
				}
			} finally {
				synchronized(timer.queue) {
					// Decremented in a finally so the count checked against TIMER_THREAD_LIMIT
					// drops even if the thread dies.
					timer.currentActiveTimerThreads--;
					timer.queue.notifyAll();	
				}
				Trace.trace(TRACE_MASKF, "HMC-Timer thread ('" + Thread.currentThread().getName() + "') ends.");
			}
		}
	}

		// Instance fields
	private String name=null;
	private boolean terminate=false;
	private HMCTaskQueue queue = new HMCTaskQueue();
	private HMCTimerThread timerThread=null;
	private int threadCnt = 0;							// threads are numbered in the order they started
	private int currentActiveTimerThreads = 0;	// the currently known number of service threads active
	
	// The only way to create one of these is through getHMCTimer()  
	private HMCTimer(String  name) {
		this.name = name;
		// Service threads are numbered from 0, as in "Common HMC-Timer-service:0". The number
		// keeps rising as the guard adds threads.
		timerThread = new HMCTimerThread(this, this.name + "-service:" + this.threadCnt++);
		timerThread.setDaemon(true);
		this.currentActiveTimerThreads++;
		timerThread.start();
		Thread watcherThread = new HMCTimerGuardThread(this, this.name + "-guard");
		watcherThread.setDaemon(true);
		watcherThread.start();
		// the HMCTaskQueue instance will be notified if the time on
		// the console is changed
		TimeManager.getTimeManager().addTimeChangedOnConsoleListener(queue);
	}
	protected void  finalize()  {
		this.terminate();
	}
	private TimerTaskControl scheduleTask(TimerParms parms)  {
		ProxiedTimerTask pTask = new ProxiedTimerTask(queue,this.name,parms);
		synchronized( queue ) {
			queue.add(pTask);
			// Wakes a service thread that may be waiting on a later head task.
			queue.notifyAll();
		}
		return pTask;
	}
	void terminate() {
		Trace.trace(TRACE_MASKF, "Timer: " + this.name + ", terminate()");
		synchronized(queue) {
			// Threads leave their loops at their next check. Queued tasks are not run, and a task
			// already running is allowed to finish.
			this.terminate = true;
			queue.notifyAll();
		}
	}
	
	//	Schedules the specified task for execution after the specified delay. 

	public TimerTaskControl  schedule(HMCTimerTask  task,  long  delay) {
		Trace.trace(TRACE_MASKF, "Timer: " + this.name + ", schedule(" + task + ", " + delay + ")");
		TimerParms tp = new TimerParms(delay);
		tp.setTask(task);
		return scheduleTask(tp);
	}
	
	// Schedules the specified task for execution at the specified time.
	
	public TimerTaskControl  schedule(HMCTimerTask  task,  Date  time)  {
		Trace.trace(TRACE_MASKF, "Timer: " + this.name + ", schedule(" + task + ", " + time + ")");
		TimerParms tp = new TimerParms(time);
		tp.setTask(task);
		return scheduleTask(tp);
	}

	/**
	 * Schedules a task for perhaps repeated execution as described by the parameters,
	 * while allowing for a run parameter object to be specified.
	 *
	 * @param task  the HMCTimerTask to execute 
	 * @param parms the parameters describing the scheduling of the task
	 * @return a TimerTaskControl instance controlling the timer task execution
	 */
	public TimerTaskControl  schedule(HMCTimerTask  task,  TimerParms  parms)  {
		Trace.trace(TRACE_MASKF, "Timer: " + this.name + ", schedule(" + task + ", " + parms + ")");
		// The proxy copies the fields it needs, so parms can be reused once this returns. setTask
		// still changes the caller's object.
		parms.setTask(task);
		return scheduleTask(parms);
	}

}
