package com.ibm.hwmca.fw.servlet.pmod.task;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.util.BlockingValve;
import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.tasks.ContentManager;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.TaskWindowPositionManager;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.util.NamedTimer;
import com.ibm.hwmca.fw.util.Trace;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Provides framework services to a single task: it maintains the task's
 * stack of <code>PanelModel</code> objects, drives refreshes of the task
 * window and coordinates trigger manager invocations.
 */

public class PanelModelTaskPortal {

    /** our tracing uses the static final trace mask */
    private static final String TRACE_MASKT = "XPMTPORT";
    private static final String TRACE_MASKF = "XPMTPORF";
    private static final String TRACE_MASKD = "XPMTPORD";

    /** local interface used to send portal events to the listeners */
    private interface EventHandler {
	public void handle(PmTaskPortalLifeCycleListener tpl,
			   PmTaskPortalLifeCycleEvent e);
    }

    /** we maintain a handler for each of our events */
    private static final EventHandler terminateEventHandler = 
	new EventHandler() {
	public void handle(PmTaskPortalLifeCycleListener l,
			   PmTaskPortalLifeCycleEvent e) {
	    l.taskTermination(e);
	}
	public String toString() {
	    return "'terminate' handler";
	}
    };

    private static final EventHandler modelEnqueueEventHandler = 
	new EventHandler() {
	public void handle(PmTaskPortalLifeCycleListener l,
			   PmTaskPortalLifeCycleEvent e) {
	    // Needs a PmTaskPortalPanelStackEvent; any other event type throws ClassCastException.
	    l.modelEnQueued((PmTaskPortalPanelStackEvent) e);
	}
	public String toString() {
	    return "'enqueue model' handler";
	}
    };

    private static final EventHandler modelDequeueEventHandler = 
	new EventHandler() {
	public void handle(PmTaskPortalLifeCycleListener l,
			   PmTaskPortalLifeCycleEvent e) {
	    l.modelDeQueued((PmTaskPortalPanelStackEvent) e);
	}
	public String toString() {
	    return "'dequeue model' handler";
	}
    };

    /**
     * This <code>ThreadGroup</code> belongs to all threads we create
     * for the express purpose of calling into the trigger manager method
     * (a Java object proxy) in the panel model object.
     */
    public static final ThreadGroup portalThreadGroup =
	new ThreadGroup("PanelModelTaskPortal Thread Group");
    static {
	// A non-daemon ThreadGroup is not destroyed when its last thread ends, so this shared group
	// stays usable for later event threads.
	portalThreadGroup.setDaemon(false);
    }

    /**
     * How long, in milliseconds, getCurrentPanelModel() waits for a
     * model to show up when the model stack is empty.
     */
    private final static int EMPTY_STACK_DELAY = 2000;
    /**
     * Minimum spacing, in milliseconds, between refreshes sent to the queue, unless focus is
     * requested or refreshes were acknowledged.
     */
    private final static int REFRESH_WINDOW      = 6000;
    /**
     * Value of lastRefresh while no refresh has been sent since the last acknowledgement.
     */
    private final static int NEVER              = -1;
    private static final Dimension DEFAULT_WINDOW_DIMENSION  = new Dimension(500, 500);

    /**
     * A one-shot timer task that calls refresh(initiator) once the delay has passed.
     */
    static class RefreshTask extends TimerTask {

        private PanelModel initiator;
        private final PanelModelTaskPortal portal;

        RefreshTask(PanelModelTaskPortal portal) {
            this.portal = portal;
            this.initiator = null;
        }

        public void run() {
            Trace.trace(TRACE_MASKF, portal.traceId  + " RefreshTask pops, calling refresh().");
            // Cleared under the portal monitor before refresh() runs. A delayed refresh requested
            // meanwhile then schedules a new task, and driveRefresh() finds no task left to
            // cancel.
            synchronized (portal) {
                // we must set refreshTask to null so refresh() can schedule a new refresh task
                portal.refreshTask = null;
            }
            portal.refresh(initiator);
        }

        public boolean cancel() {
            Trace.trace(TRACE_MASKF, portal.traceId  + " RefreshTask canceled.");
            return super.cancel();
        }

        public void schedule(PanelModel initiator, int delay) {
            Trace.trace(TRACE_MASKF, portal.traceId  + " RefreshTask scheduling timer pop "  + delay + "ms in future.");
            this.initiator = initiator;
            // Timer.schedule throws IllegalStateException for a task already scheduled or
            // cancelled, so each RefreshTask is scheduled exactly once. All portals share this
            // timer's single thread, so a slow refresh delays the others.
            timer.schedule(this, delay);
        }

    }

    /** used to counter allocate id's as they're needed */
    private static int instanceCount = 0;
    /**
     * Ids start at "0" and grow by one for each portal created.
     */
    private static synchronized String getNextTraceId() {
	return Integer.toString(instanceCount++);
    }

    /** 
     * define a single timer that will be used by all PanelModelTasks.
     * This is a one timer that will be used for the refresh tasks.
     */
    private static Timer timer = new NamedTimer(true, "PM-TaskPortal Timer");

    /**
     * This thread calls into the trigger manager through the WCL event
     * proxy of the active model while the trigger manager thread waits
     * in postTriggerManager().  When done, it passes the optional blocking
     * valve and releases the trigger manager thread if no newer
     * invocation has come in.
     */
    private static class PortalEventThread extends Thread {
	private PanelModel activeModel = null;
	private boolean threadRunning = true;
	private int count = 0;
        private Exception pendingException = null; 
      private final PanelModelTaskPortal portal; 

        public void throwAnyExceptions() throws RuntimeException {
            if (pendingException != null) {
                throw new RuntimeException("Exception caught by event thread.",pendingException);
            }
        }
        
	public boolean isThreadRunning() {
	    Trace.trace(TRACE_MASKF,portal.traceId + " EventThread ('" 
            + this + "') isThreadRunning() (will return '" +
            threadRunning + "') ");
	    return threadRunning;
	}
	/**
	 * c is the invocation number this thread compares with the portal's count before releasing.
	 */
	public PortalEventThread(PanelModelTaskPortal portal, PanelModel activeModel, int c) {
	    super(portalThreadGroup, "PortalEventThread");
        this.portal = portal;
	    this.activeModel = activeModel;
	    count = c;
	}
	public void run() {
	    try {
		Trace.trace(TRACE_MASKF, portal.traceId 
                + " EventThread begins running (activeModel='" +
                activeModel + "').");
		try {
		    Trace.trace(TRACE_MASKF, portal.traceId 
                + " EventThread calling to wcl proxy object to handle events.");
		    activeModel.getImplAccess().getWclEventProxyManager().postTriggerManager();
		    Trace.trace(TRACE_MASKF, portal.traceId + " EventThread return from call to wcl proxy object, normally.");
		} catch (Exception e) {
		    Trace.trace(TRACE_MASKF, portal.traceId + " EventThread return from call to wcl proxy object, exception path.");
                    pendingException = e;
                }
                // The valve is read when the trigger manager returns and is used even if the
                // trigger manager threw.
                if (portal.triggerManagerThreadBlockingValve != null) {
                    try {
                        Trace.trace(TRACE_MASKF, portal.traceId + " EventThread calls blocking valve.");
                        portal.triggerManagerThreadBlockingValve.block();
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, portal.traceId + " an exception was thrown (and ignored) from blocking valve.");
                        Trace.trace(TRACE_MASKF,e);
                    } finally {
                        Trace.trace(TRACE_MASKF,portal.traceId + " EventThread proceeds, blocking valve returned.");
                    }
                }
		// Only the event thread of the latest postTriggerManager() call releases the waiting
		// thread. If calls 3 and 4 overlap, the thread holding count 3 ends without releasing and
		// the one holding 4 releases.
		if (count == portal.triggerThreadInvocationCount) {
		    Trace.trace(TRACE_MASKF, portal.traceId
                        + " EventThread calling releaseTriggerManagerThread().");
		    portal.releaseTriggerManagerThread();
		} else {
		    Trace.trace(TRACE_MASKF, portal.traceId 
            + " looks like another trigger manager came in (counts didn't match), not calling release.");
		}
		Trace.trace(TRACE_MASKF,portal.traceId + " EventThread dies of natural causes.");
	    } finally {
		// Runs even when the trigger manager or the valve throws, so threadRunning always ends
		// false and threads waiting in stabilizeStack() are woken to look at the stack again.
		synchronized(portal.stackLock) {
		    threadRunning = false;
		    portal.stackLock.notifyAll();
		}
	    }
	}
	public String toString() {
	    return "PortalEventThread instance: running='" 
            + threadRunning + "', activeModel='"
            + activeModel + "'";
	}
    }

    /** limited access array list, used to wrap the model stack */
    private static class LiteStack extends ArrayList {
      private final PanelModelTaskPortal portal;
	private LiteStack(PanelModelTaskPortal portal) {
	    super();
        this.portal = portal;
	}
	public Object peek() {
	    if (isEmpty())
		return null;
	    return get(size() - 1);
	}
	public void push(Object newGuy) {
	    ++portal.modificationLevel;
	    add(newGuy);
	}
	public Object pop() {
	    if (isEmpty()) 
		return null;
	    ++portal.modificationLevel;
	    return remove(size() - 1);
	}
    }

    /** Listeners for life cycle events of the portal APM */
    private ArrayList lcListeners = new ArrayList();

    /** 
     * The model stack associated with the task, guarded by stackLock.
     */
    private LiteStack modelStack = new LiteStack(this);
    private Object    stackLock  =  new Object();
    
    /** the presentation task this portal serves */
    private PresentationTask presentationTask = null;

    /** stash the session associated with this task */
    private HMCSession hmcSession = null;

    /** set once the task has been terminated */
    private boolean taskEnded = false;

    /** task attributes, created when the first one is set */
    private Map attributes = null;

    /** true while a trigger manager invocation is in progress */
    private boolean taskInterfaceActive = false;
    
    /** identifies this portal in trace output */
    private String traceId = "PanelModelTaskPortal(id=" 
        + getNextTraceId() + ")";
    
    /** whether refresh requests are honored */
    private boolean refreshEnabled = true;
    
    /** some tasks may embed themselves vs. using a popup.  we can tell this here */
    private boolean embeddedTask = false;
    
    /** some tasks may use redirect */
    private String redirectURL = null;
    
    /** name of the task's main window */
    private String windowName = null;
    
    /** set while the trigger manager thread waits for the event thread */
    private boolean blockTriggerThread = false;
    
    /** a private lock used to manage the trigger thread synchronization */
    private Object triggerLock = new Object();
    
    /** 
     * counts trigger manager invocations, so that only the event thread
     * of the latest invocation releases the trigger manager thread
     */
    private int triggerThreadInvocationCount = 0;
    
    /** indicates if the window of the task is open */
    private boolean windowOpen = false;
    
    /** the pending delayed refresh, if any */
    private RefreshTask refreshTask = null;
    
    /** 
     * time of the last refresh issued to the TaskControllerQueue,
     * NEVER if none was issued since the last acknowledgement
     */
    private long lastRefresh = -1;

    /** bumped whenever a model is pushed on or popped off our stack */
    private int modificationLevel = 0;
    
    /** perhaps the task needs to determine programatically if the window is open */
    public boolean isWindowOpen() {
        return windowOpen;
    }
  
    /** Sets the name of the task's main window. */
    public void setWindowName(String windowName) {
     Trace.trace(TRACE_MASKF, traceId + ".setWindowName(" + windowName + ")");
     this.windowName = windowName;
    }
    
    /** See <code>setWindowName()</code> above */
    public String getWindowName() {
     return windowName;
    }
  
    /** unique id of the task instance */
    private String taskId = null;
    
    /** 
     * Registers an additional window opened by the task, so that it can be
     * closed when the task ends, and fires a window opened event.
     *
     * @param windowName Name of the additional window created by the task.
     * @see #setWindowName(String)
     * @see #getWindowName()
     * @see #getAdditionalWindowNames() 
     * @see #removeAdditionalWindowName(String)
     * @see #closingAllAdditionalWindows()
     */
    public void addAdditionalWindowName(String windowName) {
	synchronized (this.additionalWindowNamesLock) {
	    Trace.trace(TRACE_MASKF, this.traceId + ".addAdditionalWindowName(" + windowName + ")");
	    if (this.additionalWindowNames == null) {
		this.additionalWindowNames = new TreeSet();
	    }
	    // TreeSet keeps names sorted and unique; a null name makes it throw NullPointerException.
	    // Adding a name already registered still fires an opened event.
	    this.additionalWindowNames.add(windowName);
	}
	this.hmcSession.fireWindowOpenedEvent(this, windowName);
    }

    /**
     * Removes a window name registered with <code>addAdditionalWindowName()</code>
     * and fires a window closed event.  Does nothing if no additional window
     * was ever registered.
     *
     * @param windowName Name of the additional window to be removed.
     * @see #addAdditionalWindowName(String)
     * @see #getAdditionalWindowNames()
     * @see #closingAllAdditionalWindows() 
     */
    public void removeAdditionalWindowName(String windowName) {
	synchronized (this.additionalWindowNamesLock) {
	    Trace.trace(TRACE_MASKF, this.traceId + ".removeAdditionalWindowName(" + windowName + ")");
	    if (this.additionalWindowNames == null)
		return;
	    this.additionalWindowNames.remove(windowName);
	}
	// Fires a closed event even for a name that was never added, as long as some name was added at
	// some time.
	this.hmcSession.fireWindowClosedEvent(this, windowName);
    }

    /**
     * Returns a copy of the registered additional window names.
     *
     * @see #addAdditionalWindowName(String)
     * @see #removeAdditionalWindowName(String) 
     * @see #closingAllAdditionalWindows() 
     */
    public Collection getAdditionalWindowNames() {
	synchronized (this.additionalWindowNamesLock) {
	    if (this.additionalWindowNames == null)
		return Collections.EMPTY_SET;
	    Trace.trace(TRACE_MASKF, this.traceId + ".getAdditionalWindowName()");
	    // Returns a copy, so callers cannot change the registered set.
	    return new TreeSet(this.additionalWindowNames);
	}
    }

    /**
     * Forgets all registered additional windows, which have already been
     * closed, and fires a window closed event for each of them.
     */
    public void closingAllAdditionalWindows() {
        List windowNames = null;
	synchronized (this.additionalWindowNamesLock) {
	    if (this.additionalWindowNames == null)
		return;
            // Copied and cleared under the lock; events fire afterwards, outside it, so listeners
            // may call back into the portal.
            windowNames = new ArrayList(this.additionalWindowNames);
            this.additionalWindowNames.clear();
	}
          Iterator iterator = windowNames.iterator();
          while (iterator.hasNext()) {
            String windowName = (String)iterator.next();
            this.hmcSession.fireWindowClosedEvent(this, windowName);
          }
    }

    /**
     * Sends a script that closes all registered additional windows
     * and fires a window closed event for each of them.
     */
    private void closeAdditionalWindows() {
        Trace.trace(TRACE_MASKT, this.traceId + ".closeAdditionalWindows()");
      TaskControllerQueue queue = TaskControllerQueue.getTaskControllerQueue(this.hmcSession);
      // Without a queue, the names stay registered and no closed events fire.
      if (queue == null) {
	  return;
      }
      StringBuffer script = new StringBuffer();
      List windowNames = null;
      synchronized (this.additionalWindowNamesLock) {
	  // Expects additionalWindowNames to be non-null; terminateTask() calls this only after seeing
	  // a non-empty set.
	  if (this.additionalWindowNames.isEmpty())
	      return;
	  windowNames = new ArrayList(this.additionalWindowNames);
	  for (Iterator iterator = this.additionalWindowNames.iterator(); iterator.hasNext();) {
	      String windowName = (String)iterator.next();
	      // Each window gets its own try/catch in the script, so one failing close does not stop
	      // the others.
	      script.append("try {additionalWin=window.open('', '");
	      // escaped so the name stays inside the quoted script literal
	      script.append(windowName.replace("\\", "\\\\").replace("'", "\\'"));
	      script.append("'); if (additionalWin!=null) additionalWin.close();} catch (e) {}");
	      script.append("\n");
	      iterator.remove();
	  }
      }
      // The script is sent and the events fired after the lock is released; names were already
      // removed while the script was built.
      queue.sendScript(script.toString());
          Iterator iterator = windowNames.iterator();
          while (iterator.hasNext()) {
            String windowName = (String)iterator.next();
            this.hmcSession.fireWindowClosedEvent(this, windowName);
          }
    }
    
    /** guards additionalWindowNames */
    private Object additionalWindowNamesLock = new Object();
    private Set additionalWindowNames;

    /**
     * used to get if a trigger manager invocation is in progress
     */
    public boolean isTaskInterfaceActive() {
        return this.taskInterfaceActive;
    }

    /**
     * used to get if a task is embedded or not
     */
    public boolean isEmbedded() {
        return this.embeddedTask;
    }
    
    /**
     * used to set if a task is embedded or not
     */
    public void setEmbedded(boolean embedded) {
     this.embeddedTask = embedded;
    }

    /**
     * used to get the redirection URL
     */
    public String getRedirectURL() {
        return this.redirectURL;
    }

    /**
     * used to set the redirection URL
     */
    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    /** set once the task has been realized */
    private boolean realized = false;

    /**
     * Called by the framework when the task has been realized; the
     * session is notified the first time only.
     */
    public void realized() {
        // The session is told only on the first call.
        if (!this.realized) {
            this.realized = true;
            this.hmcSession.taskIsRealized(this);
        }
    }
    
    /** 
     * optional valve the event thread blocks on after the trigger
     * manager has returned
     */
    private BlockingValve triggerManagerThreadBlockingValve = null;

    public PanelModelTaskPortal(PresentationTask pt, HMCSession session) {
        this.presentationTask = pt;
        this.hmcSession = session;
    	Trace.trace(TRACE_MASKF, traceId + " <ctor>.");

    }

    public PanelModelTaskPortal(PresentationTask pt, HMCSession session, boolean enableRefresh) {
        this(pt, session);
        setRefreshEnabled(enableRefresh);
    }

    public void setTriggerManagerThreadBlockingValve(BlockingValve triggerManagerThreadBlockingValve) {
        this.triggerManagerThreadBlockingValve = triggerManagerThreadBlockingValve;
    }

    public int getModificationLevel() {
        return modificationLevel;
    }

    /** associates this portal with the thread that starts the task */
    public void taskStarted() {
        associatePortalWithCurrentThread();
    }
      
    /** 
     * Asks the top model, on a separate thread, to come to the foreground.
     */
    public void requestFocus() {
    	Trace.trace(TRACE_MASKF, traceId + ".requestFocus()");
    	// The top is read without stackLock. The model is asked on its own thread so the caller
    	// does not wait for it.
    	PanelModel topModel = (PanelModel) modelStack.peek();
    	if (topModel != null) {
    	    Thread serviceThread;
    	    serviceThread = new Thread("Portal FocusRequest() service thread") {
        		public void run() {
        		    topModel.getImplAccess().requestFocus();
        		}
    	    };
    	    serviceThread.start();
    	} else {
    	    Trace.trace(TRACE_MASKF, "WARNING: No models on stack, ignored!");
    	}
    }
 
    /**
     * Records whether the task window is open and fires the matching
     * window event on the session when the state changes.
     */
    public void setWindowOpen(boolean windowOpen) {
        Trace.trace(TRACE_MASKF, traceId + ".setWindowOpen(" + windowOpen + ")");
        // Events fire only on a change of state, so repeated calls with the same value are silent.
        if (this.windowOpen == windowOpen) {
            return;
        }
        this.windowOpen = windowOpen;
        if (windowOpen) {
            this.hmcSession.fireWindowOpenedEvent(this, this.windowName);
        } else {
            this.hmcSession.fireWindowClosedEvent(this, this.windowName);
        }
    }
    
    /**
     * Enables or disables refreshes of the task window.
     */
    public void setRefreshEnabled(boolean enabled) {
        Trace.trace(TRACE_MASKF, traceId + ".refreshEnabled(" + enabled + ")");
        refreshEnabled = enabled;
    }
        
    /**
     * Called when the task window has been closed.  Marks the window
     * as closed and notifies the top model on a separate thread.
     */
    public void windowClosed() {
        Trace.trace(TRACE_MASKF, traceId + ".windowClosed()");
        setWindowOpen(false);

        // The top model is told on its own thread, so the caller does not wait for windowClosed().
        final PanelModel topModel = (PanelModel) modelStack.peek();
        if (topModel != null) {
            Thread serviceThread;
            serviceThread = new Thread("Portal WindowClosed() service thread") {
                public void run() {
                    topModel.getImplAccess().windowClosed();
                }
            };
            serviceThread.start();
        }
    }

    /**
     * Used to determine if refresh is enabled or disabled.
     */
    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }
            
    /**
     * Returns a task attribute stored by the PanelModelTaskPortal,
     * or null if it is not set.
     */
    public synchronized Object getAttribute(Object key) {
        Trace.trace(TRACE_MASKF, traceId + ".getAttribute(" + key + ")");
        return (attributes == null ? null : attributes.get(key));
    } 

    /**
     * Stores a task attribute in the PanelModelTaskPortal.
     */
    public synchronized void setAttribute(Object key, Object value) {
    	Trace.trace(TRACE_MASKF, traceId + ".setAttribute(" + key + "," + value + ")");
    	if (attributes == null)
    	    attributes = new HashMap();
    	attributes.put(key,value);
    }

    /**
     * removes a task attribute from the portal
     */
    public synchronized Object removeAttribute(Object key) {
        if (attributes == null)
        	return null;
        return attributes.remove(key);
    }

    /**
     * Sets the task id of this task.  If no window name is set yet,
     * one is derived from the session's window prefix and the task id.
     */
    public void setTaskId(String taskId) {
        Trace.trace(TRACE_MASKF, traceId + ".setTaskId(" + taskId + ")");
        this.taskId = taskId;

        if (this.windowName == null && taskId != null) {
            // Only when no window name was set: task id "7" gives the session's window prefix
            // followed by "task7".
            setWindowName(getHMCSession().getWindowPrefix() + "task".concat(taskId));
        }
    }

    /**
     * Returns the task id of this task.
     */
    public String getTaskId() {
        Trace.trace(TRACE_MASKF, traceId + ".getTaskId()");
        return taskId;
    }

    /**
     * Called before the trigger manager runs for the given model; forwards
     * to the model's WCL event proxy when the model is on top of the stack.
     */
    public void preTriggerManager(PanelModel theModel) throws TaskEndedException {
        Trace.trace(TRACE_MASKF, traceId + ".preTriggerManager('" + theModel + "')");
        // Set before any check. postTriggerManager() and failedTriggerManager() clear it in their
        // finally blocks.
        taskInterfaceActive = true;
        
        associatePortalWithCurrentThread();

        PanelModel model = null;

        synchronized (stackLock) {
            if (taskEnded) {
                Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
                throw new TaskEndedException("The task has ended.");
            }
            if (modelStack.isEmpty()) {
                Trace.trace(TRACE_MASKT, traceId + ": WARNING model stack is empty!, ignoring invocation.");
                return;
            }
            if (modelStack.peek() != theModel) {
                Trace.trace(TRACE_MASKT, traceId + ": WARNING top model not equal to provided model, ignoring invocation.");
                return;
            }
            model = (PanelModel) modelStack.peek();
        } // free stackLock  
        // The proxy is called after stackLock is released.
        model.getImplAccess().getWclEventProxyManager().preTriggerManager();           
    }                            
    
    public void failedTriggerManager(PanelModel theModel) {
        Trace.trace(TRACE_MASKF, traceId + ".failedTriggerManager('" + theModel + "')");
        try {
            /** Stack locking stuff */
        	PanelModel model = null;

        	synchronized (stackLock) {
        		if (taskEnded) {
        			Trace.trace(TRACE_MASKT, traceId + ": task has ended, ignored.");
        		} else {
        			if (modelStack.isEmpty()) {
        				Trace.trace(TRACE_MASKT, traceId + ": WARNING model stack is empty!, ignoring invocation.");
        				return;
        			}
        			if (modelStack.peek() != theModel) {
        				Trace.trace(TRACE_MASKT, traceId + ": WARNING top model not equal to provided model, ignoring invocation.");
        				return;
        			}
        			model = (PanelModel) modelStack.peek();
        		}
        	} // free stackLock

        	// model stays null only when the task has already ended.
        	if (model != null)
        		model.getImplAccess().getWclEventProxyManager().failedTriggerManager();
        	else
                Trace.trace(TRACE_MASKT, traceId + ": WARNING unable to obtain model, ignoring invocation.");
        } finally {
            taskInterfaceActive = false;
        }                            
    }
    
    /**
     * <p>
     * Runs the trigger manager of the given model on a PortalEventThread
     * and blocks until that thread releases the trigger manager thread.
     * Exceptions caught by the event thread are rethrown here.
     * </p>
     */
    public void postTriggerManager(PanelModel theModel) throws TaskEndedException {
	Trace.trace(TRACE_MASKF, 
            traceId + ".postTriggerManager('" + theModel + "')");
        traceStackState("postTriggerManager() method entry");
        
        PanelModel activeModel = theModel;
        try {

            /** Stack locking stuff */
            synchronized (stackLock) {
                if (taskEnded) {
	                Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
                    throw new TaskEndedException("The task has ended.");
                }
                
                if (modelStack.isEmpty()) {
                    Trace.trace(TRACE_MASKT, traceId + ": WARNING model stack is empty!, ignoring invocation.");
                    return;
                }
                
                if (modelStack.peek() != activeModel) {
                    Trace.trace(TRACE_MASKT, traceId + ": WARNING top model not equal to provided model, ignoring invocation.");
                    return;
                }
            } // free stackLock
            
            /** 
             * the event thread is recorded as the model's portal meta, so that
             * stabilizeStack() can wait while it is running
             */

	        PortalEventThread eventThread = new PortalEventThread(this, activeModel,++triggerThreadInvocationCount);
	        // Recorded before the thread starts, so stabilizeStack() already sees a running event
	        // thread for this model and waits for it.
	        activeModel.getImplAccess().setPortalMeta(eventThread);
	        // A daemon thread does not keep the JVM alive. The group itself is non-daemon; see the
	        // static block.
	        eventThread.setDaemon(true);
            // blockTriggerThread is raised before the event thread starts. If it were raised
            // afterwards, a fast event thread could release first, and this thread would then wait
            // forever.
            blockTriggerThread = true;
	        eventThread.start();

            /** wait on lock until valid release sent */
	        Trace.trace(TRACE_MASKF,traceId + " blocking trigger manager thread (waiting for event thread).");
            synchronized (triggerLock) {
                // Interrupts are swallowed; only releaseTriggerManagerThread() ends this wait.
                while (blockTriggerThread) {
                    try {
                        triggerLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
	        Trace.trace(TRACE_MASKF,traceId + " trigger manager thread released.");
            // Rethrows, wrapped in a RuntimeException, what the event thread caught from the
            // trigger manager. Exceptions from the valve are only traced.
            eventThread.throwAnyExceptions();
        } finally {
            taskInterfaceActive = false;
        }
	Trace.trace(TRACE_MASKF, 
            traceId + ".postTriggerManager('" + theModel + "') returning");
    }

    /** 
     * returns the HMCSession associated with the task,
     */
    public HMCSession getHMCSession() {
	Trace.trace(TRACE_MASKF, traceId + ".getHMCSession()");
	return hmcSession;
    }

    /**
     * Returns the content manager of the session associated with this task.
     */
    public ContentManager getContentManager() {
	Trace.trace(TRACE_MASKF, traceId + ".getContentManager()");
        return ContentManager.getContentManager(hmcSession);
    }

    /** This method will associate this APM instance with the current thread.  This should be done by all code that
     * runs under this APM.
     */
    public void associatePortalWithCurrentThread() {
	Trace.trace(TRACE_MASKF, traceId + ".associatePortalWithCurrentThread()");
        PanelModel.setThreadLocalPanelModelTaskPortal(this);
    }
    
    /** 
     * returns the panel model that represents the top-most panel model
     * object that this APM instance maintains.
     */
    private PanelModel getCurrentPanelModel(boolean stabilize) 
	throws TaskEndedException {
	
	Trace.trace(TRACE_MASKF, traceId + ".getCurrentPanelModel('" + stabilize + "')");

	// This emptiness check is made without stackLock. The loop below checks again with the lock
	// held.
	if (stabilize && modelStack.isEmpty()) {
	    // Waits against a fixed deadline and recomputes the remainder after each wake-up, so
	    // notifications that leave the stack empty do not stretch the total wait past 2000 ms. It
	    // returns early once a model is pushed or the task ends.
	    long stopTime = System.currentTimeMillis() + EMPTY_STACK_DELAY;
	    long toWait = EMPTY_STACK_DELAY;
	    synchronized(stackLock) {
		while (!taskEnded && modelStack.isEmpty() && toWait > 0) {
		    try {
			stackLock.wait(toWait);
		    } catch (InterruptedException e) {}
		    toWait = stopTime - System.currentTimeMillis();
		}
	    }
	}

	return stabilizeStack(stabilize);
    }
    
    public PanelModel getCurrentPanelModel()
	throws TaskEndedException {
	Trace.trace(TRACE_MASKF, traceId + ".getCurrentPanelModel()");
	return getCurrentPanelModel(true);
    }

    public PanelModel getCurrentPanelModelAndLock() throws TaskEndedException {
	Trace.trace(TRACE_MASKF, traceId + ".getCurrentPanelModelAndLock()");
	return getCurrentPanelModelAndLock(true);
    }

    /**
     * returns the current panel model with its transaction lock held,
     * skipping models that turn out to be disposed
     */
    private PanelModel getCurrentPanelModelAndLock(boolean stabilize) 
	throws TaskEndedException {
	
	Trace.trace(TRACE_MASKF, 
            traceId + ".getCurrentPanelModelAndLock('" + stabilize + "')");


	PanelModel p = getCurrentPanelModel(stabilize);
	while (p != null) {
	    // The disposed check is made with the transaction lock held. A disposed model has its lock
	    // released, and the stack is read again.
	    p.getImplAccess().obtainTransactionLock();
	    if (!p.getImplAccess().isDisposed()) {
		break;
	    } else {
		p.getImplAccess().releaseTransactionLock();
		PanelModel newGuy = getCurrentPanelModel(stabilize);
		// Getting the same disposed model back would loop forever, so this fails instead.
		if (p == newGuy) {
		    throw new RuntimeException("Some how refetched the "
                + "same 'disposed' PanelModel from the stack!");
		}
		p = newGuy;
	    }
	}
	return p;
    }
    

    public Dimension getWindowSize()
    {
         // Without a model, the default 500 by 500 size is returned.
         PanelModel model =  (PanelModel) modelStack.peek();
        if( model != null )
        {
        	return model.getImplAccess().getWindowSize();
        }
        else
        {
        	return DEFAULT_WINDOW_DIMENSION;
        }
    }
    
    public TaskWindowPositionManager.WindowPosition getWindowPosition()
    {
    	return TaskWindowPositionManager.getTaskWindowPositionManager(hmcSession).getWindowPosition(this);
    }
    
    /** 
     * Returns the top model of the stack.  When stabilizing, waits while
     * the event thread of the top model is still running.
     */
    private PanelModel stabilizeStack(boolean stabilize) 
	throws TaskEndedException {
	
	Trace.trace(TRACE_MASKF, traceId + ".stabilizeStack()");
	synchronized(stackLock) {
	    // Even with stabilize false, an ended task throws TaskEndedException instead of returning
	    // a model.
	    while (!taskEnded) {
		PanelModel model = (PanelModel) modelStack.peek();
		if (model == null) {
		    Trace.trace(TRACE_MASKF, traceId + ".stabilizeStack() "
			    + "model was null, returning.");
		    return null;
		}
		try {
		    PortalEventThread pet = (PortalEventThread)
			model.getImplAccess().getPortalMeta();
		    // Waits while the top model's event thread is running. After any notify the top is
		    // read again, because pushes, pops and removals also wake this wait.
		    if (stabilize && pet != null && pet.isThreadRunning()) {
			Trace.trace(TRACE_MASKF, traceId + ".stabilizeStack() "
				    + "blocks in a wait....");
			stackLock.wait();
			continue;
		    }
		    Trace.trace(TRACE_MASKF, traceId + ".stabilizeStack() "
				+ "returns model without blocking.");
		    return model;
		} catch (InterruptedException e) {}
	    }
	}
	Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
	throw new TaskEndedException("The task has ended.");
    }

    /**
     * Disposes all models on the stack and ends the task.
     */
    public void terminateTask() {
    Trace.trace(TRACE_MASKF, traceId + ".terminateTask()");
    
	// Checked without stackLock; a call after the task has ended only traces.
	if (!taskEnded) {
        boolean mustCloseAdditionalWindows = false;
        // Decided before models are disposed. Additional windows are closed here only if the stack
        // was already empty on entry and some names are registered.
        synchronized (this.stackLock) {
        	if (this.modelStack.isEmpty() && 
               		this.additionalWindowNames != null && !this.additionalWindowNames.isEmpty())
                    	mustCloseAdditionalWindows = true;
        }
	    // The top is peeked under stackLock but disposed outside it. The loop ends only once each
	    // dispose() has taken its model off the stack.
	    while (true) {
		PanelModel top;
		synchronized (stackLock) {
		    top = (PanelModel) modelStack.peek();
		}
		if (top == null)
		    break;
		top.dispose();
	    }
	    synchronized(stackLock) {
		// Wakes waitForPanel(), getCurrentPanelModel() and stabilizeStack(), which all stop
		// waiting once taskEnded is set.
		taskEnded = true;
		stackLock.notifyAll();
	    }
        if(mustCloseAdditionalWindows)
            closeAdditionalWindows();
		// Listeners hear of termination only after every model is disposed and taskEnded is set.
		fireEvent(terminateEventHandler, 
            new PmTaskPortalLifeCycleTerminationEvent(this));
	} else {
	    Trace.trace(TRACE_MASKT, traceId + ": task has ended, ignored.");
	}
    }

    
    /**
     * APM append...an new model to the current top of the internal stack
     * of models that this portal manages
     */
    public void pushModel(PanelModel newModel) 
	throws TaskEndedException {
	
	Trace.trace(TRACE_MASKF, traceId + ".pushModel(" + newModel + ")");
        traceStackState("pushModel() method entry");
        
        synchronized (stackLock) {
            try {
                if (taskEnded) {
                    Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
                    throw new TaskEndedException("The task has ended.");
                }

                // A model may be on the stack only once; pushing it again throws RuntimeException
                // and leaves the stack unchanged.
                if (isOnStack(newModel)) {
                    String msg = "Model stack already contains specified model.";
                    Trace.trace(TRACE_MASKT, traceId + ": " + msg);
                    throw new RuntimeException(msg);
                }
                
                Trace.trace(TRACE_MASKF, traceId + ": pushes model: " + newModel);
                modelStack.push(newModel);
                traceStackState("Model was pushed, stack now looks like");
            } finally {
                // Notifies in finally so waiters check again even when the push throws.
                stackLock.notifyAll();
            }
        } // free stackLock

	// The event and the refresh come after stackLock is released, so listeners may call back into
	// the portal.
	fireEvent(modelEnqueueEventHandler, 
            new PmTaskPortalPanelStackEvent(this,newModel));

        refresh();
    }


    /**
     * APM method to pop the topmost model of stack
     */
    public void popModel() throws TaskEndedException {
	Trace.trace(TRACE_MASKF, traceId + ".popModel()");
        traceStackState("popModel() method entry");
        PanelModel model = null;
        
        synchronized (stackLock) {
            try {
                if (taskEnded) {
                    Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
		            throw new TaskEndedException("The task has ended.");
                }
		
                // Popping an empty stack yields null. Then no dequeue event fires, but a refresh
                // is still requested.
                model = (PanelModel) modelStack.pop();
        
                Trace.trace(TRACE_MASKF, traceId + ": pops model: " + model);
            } finally {
                stackLock.notifyAll();
            }
        } // free stackLock

	if (model != null) {
	    fireEvent(modelDequeueEventHandler, 
		      new PmTaskPortalPanelStackEvent(this, model));
	}
	
	refresh();
    }



    /** 
     * removes a specific PanelModel from the task stack.
     */
    public void removeModel(PanelModel theModel) 
	throws TaskEndedException {
        
	Trace.trace(TRACE_MASKF, traceId + ".removeModel('" + theModel + "')");
        
        traceStackState("removeModel() method entry");
        
        boolean refreshNeeded = false;
        boolean removed = false;
        
        synchronized (stackLock) {
            try {
                if (taskEnded) {
                    Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
		            throw new TaskEndedException("The task has ended.");
                }
		// Only removing the top model changes what the window shows, so only that asks for a
		// refresh.
		refreshNeeded = modelStack.contains(theModel) 
		    && modelStack.peek() == theModel;

		// ArrayList.remove(Object) removes only the first equal entry and leaves modificationLevel
		// unchanged.
		removed = modelStack.remove(theModel);
        
                Trace.trace(TRACE_MASKF, traceId + ": removing model: " + theModel);
            } finally {
                stackLock.notifyAll();
            }
        } // free stackLock

	if (removed) {
	    fireEvent(modelDequeueEventHandler, 
		      new PmTaskPortalPanelStackEvent(this, theModel));
	}
	
	if (refreshNeeded) {
	    refresh();
	}
    }
    
    /**
     * to determine if we have any task models on our stack
     */
    public boolean isPanelStackEmpty() throws TaskEndedException {
	Trace.trace(TRACE_MASKF, traceId + ".isPanelStackEmtpy()");
        if (taskEnded) {
            Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
	    throw new TaskEndedException("The task has ended.");
        }
	return modelStack.isEmpty();
    }
    
    /**
     * returns TRUE if the provided model is on the task stack.
     */
    public boolean isOnStack(PanelModel model) throws TaskEndedException {
	Trace.trace(TRACE_MASKF, traceId + ".isOnStack(" + model + ")");
        if (taskEnded) {
            Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
	    throw new TaskEndedException("The task has ended.");
        }
	return modelStack.contains(model);
    }

    /**
     * returns TRUE if the provided model is on top of the task stack.
     */
    public boolean isOnStackTop(PanelModel model) throws TaskEndedException {
	Trace.trace(TRACE_MASKF, traceId + ".isOnStackTop(" + model + ")");
	synchronized(stackLock) {
	    if (taskEnded) {
		Trace.trace(TRACE_MASKT, traceId + ": task has ended.");
		throw new TaskEndedException("The task has ended.");
	    }
	    // Checked under stackLock so the empty test and the peek see the same stack.
	    return !modelStack.isEmpty() && modelStack.peek() == model;
	}
    }

    /** 
     * has the task ended?
     */
    public boolean isTaskEnded() {
        return taskEnded;
    }

    /** 
     * Blocks until a model is on the stack or the task has ended.
     */
    public void waitForPanel() {
        synchronized(stackLock) {
            // Also returns when the task ends, so callers must check isTaskEnded().
            while (!taskEnded && modelStack.isEmpty()) {
                try {
                    stackLock.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    /** now someone needs to wake up and get the task thread going again */
    public void releaseTriggerManagerThread() {
	// Any caller ends the wait. PortalEventThread calls this only when its count matches the
	// latest invocation.
	Trace.trace(TRACE_MASKF, traceId + ".releaseTriggerManagerThread().");
        synchronized (triggerLock) {
            blockTriggerThread = false;
            triggerLock.notifyAll();
        }
    }

    /**
     * refresh the user interface of the task
     */
    public void refresh(boolean giveFocus){
        refresh(null, giveFocus);
    }

    /**
     * refresh the user interface of the task
     */
    public void refresh() {
        refresh(null, false);
    }

    
    public void refresh(PanelModel initiator) {
        refresh( initiator, false);
    }

    /**
     * refresh the user interface of the task, unless the top model
     * is not the initiator, is not rendered yet or is busy
     */
    public void refresh(PanelModel initiator, boolean giveFocus) {
    	Trace.trace(TRACE_MASKF, traceId + ".refresh('" + initiator + "', " + giveFocus + ")");
    	// giveFocus overrides only the active-interface and serialization checks. A top model
    	// other than the initiator, or one not yet rendered, suppresses even a focus refresh.
    	if (this.refreshEnabled) {
    		try {
		    	// Passing false means no waiting for an empty stack or a running event thread.
		    	// Locks are taken in this order: the model's transaction lock, then stackLock,
		    	// then the portal monitor in driveRefresh().
		    	PanelModel topGuy = getCurrentPanelModelAndLock(false);
		    	if (topGuy != null) {
	                    try {
	                        synchronized (stackLock) {
		                        // if the top of stack is not the initiator, ignore refresh
		                        if (initiator != null && topGuy != initiator) {
		                        	Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("initiator not null or doesn't match topmost PM on stack."));
		                        }
		                        // if the top model has not been rendered yet, don't trigger a refresh
		                        else if (!topGuy.getImplAccess().isRendered()) {
		                        	Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("panel not yet 'rendered'."));
		                        } 
		                        // a trigger manager invocation is still in progress
		                        else if (this.taskInterfaceActive && !giveFocus) {
		                        	Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("TaskInterfaceServlet appears active."));
		                        }
		                        else if (topGuy.getImplAccess().isSerializationInProgress() && !giveFocus) {
		                        	Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("top most PM is undergoing serialization."));
		                        }
		                        else {
		                        	driveRefresh(giveFocus);
		                        }
		                    }
	                    } finally {
	                            // Releases the transaction lock taken by
	                            // getCurrentPanelModelAndLock() on every path, including a throw
	                            // from driveRefresh().
	                            topGuy.getImplAccess().releaseTransactionLock();
	                    }
		    	} else {
		    		// if there is no model at the top of the stack
		    		// and the TaskInterfaceServlet does not appear active
		    		if (!this.taskInterfaceActive) {
		    			// the window is still open, so it is refreshed even without a model
		    			if (this.windowOpen) {
		    				Trace.trace(TRACE_MASKF, traceId + ".refresh() model stack empty, but window is open.");
				    		driveRefresh(giveFocus);
		    			}
		    			else {
			    			Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("model stack is empty & window is closed."));
		    			}
		    		}
		    		else {
		    			Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("model stack is empty but task interface is active."));
		    		}
		    	} 
    		} catch(TaskEndedException ex) {
    			Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("task appears to have ended."));
    		}
    	}
        else {
            Trace.trace(TRACE_MASKF, traceId + ".refresh() suppressing refresh, ".concat("task portal is not currently refresh enabled."));
        }
    }

    private void driveRefresh(boolean giveFocus)
    {
        TaskControllerQueue queue = TaskControllerQueue.getTaskControllerQueue(hmcSession);
        if(queue == null)
        {
            Trace.trace(TRACE_MASKT, traceId + ".driveRefresh() suppressing refresh, ".concat("unable to locate TaskControllerQueue."));
            return;
        }
        synchronized(this)
        {
            Trace.trace(TRACE_MASKF, traceId + ".driveRefresh(" + giveFocus + ")");        
            // Refreshes sent to the queue are spaced at least REFRESH_WINDOW apart unless focus is
            // requested or the refreshes were acknowledged. With lastRefresh at 10000, a request
            // at 14000 (4000 ms later) is dropped and one at 16001 is sent. A dropped request is
            // not retried here.
            if (giveFocus || lastRefresh == NEVER
            		|| System.currentTimeMillis() - lastRefresh > REFRESH_WINDOW) 
            {
                try 
                {
                	Trace.trace(TRACE_MASKF, traceId + ".driveRefresh() issues refresh to TaskControllerQueue. Giving focus==" +  giveFocus);
                    queue.refresh(this,giveFocus);
                } 
                catch (Throwable e) 
                {
                    // Even when the queue throws, the attempt counts as issued and the pending
                    // delayed refresh is dropped before the error propagates.
                    lastRefresh = System.currentTimeMillis();
                    if (refreshTask != null) {
                        try {
                            refreshTask.cancel();
                        } catch (Exception ex) {
                        } finally {
                            refreshTask = null;
                        }
                    }
                    throw e;
                    
                }
                // The refresh just sent covers any pending delayed refresh, so that one is
                // cancelled.
                lastRefresh = System.currentTimeMillis();
                if (refreshTask != null) {
                    try {
                        refreshTask.cancel();
                    } catch (Exception ex) {
                    } finally {
                        refreshTask = null;
                    }
                }
            } 
            else 
            {
                Trace.trace(TRACE_MASKF, traceId + ".driveRefresh() suppressing refresh, ".concat("a refresh was issued " + 
                		(System.currentTimeMillis() - lastRefresh) + "ms ago (refresh window is " + REFRESH_WINDOW + "ms)."));
            }
		}
    }
    
    /**
     * request a delayed refresh.
     * If a refresh is already scheduled, it is moved in when the new
     * request is due sooner; otherwise the request is ignored.
     */
    synchronized public void refresh(PanelModel initiator, int delay) {
	Trace.trace(TRACE_MASKF, traceId + ".refresh('" + initiator + "', " + delay + ")");
        /** if the refresh task is not set act on the timeout */
        if (refreshTask == null) {
	    Trace.trace(TRACE_MASKF,traceId + " No refesh currently scheduled, so we'll schedule a refresh task.");
            refreshTask = new RefreshTask(this);
            refreshTask.schedule(initiator, delay);
        } else {
            // Compares due times: with a refresh due at now+3000, a delay of 1000 moves it in and
            // carries the new initiator, while a delay of 5000 keeps the old task and its
            // initiator.
            long whenRequested = System.currentTimeMillis() + delay;
            if (refreshTask.scheduledExecutionTime() > whenRequested) {
                /** the new request is due sooner, reschedule */
		Trace.trace(TRACE_MASKF,traceId + " Requested delay is closer than currently " +
                        "scheduled refresh task, we're moving it in.");
                refreshTask.cancel();
                // A TimerTask can be scheduled only once and never after cancel(), so moving a
                // refresh in always takes a new RefreshTask.
                refreshTask = new RefreshTask(this);
                refreshTask.schedule(initiator, delay);
            } else {
                // we will keep the existing task and ignore the request
		Trace.trace(TRACE_MASKF,traceId + " Requested delay is beyond a "
			    + "currently scheduled refresh task, we ignore.");
            }
        }
    }


    /**
     * Resets the refresh window and cancels any scheduled refresh.
     */
    synchronized public void acknowledgeRefreshes() {
	Trace.trace(TRACE_MASKF, traceId + ".acknowledgeRefreshes().  Resetting refresh window.");
        // With NEVER, the next driveRefresh() sends at once regardless of the refresh window.
        lastRefresh = NEVER;
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /** event sending logic */
    synchronized private void fireEvent(EventHandler handler, 
					PmTaskPortalLifeCycleEvent event) {
	Trace.trace(TRACE_MASKF, traceId + ".fireEvent(" 
            + handler + ", " + event + ")");

	// Listeners are called on a copy, so one that adds or removes listeners from the same thread
	// (the monitor is reentrant) does not disturb the iteration. Listeners run while the portal
	// monitor is held.
	List cloned = (List) lcListeners.clone();
	Iterator iterator = cloned.iterator();
	while (iterator.hasNext()) {
	    handler.handle((PmTaskPortalLifeCycleListener) iterator.next(),event);
	}
    }


    synchronized public void addLifeCycleListener(PmTaskPortalLifeCycleListener l) {
	Trace.trace(TRACE_MASKF, traceId + ".addLifeCycleListener(" + l + ")");
	// A listener is registered at most once, so it gets each event once.
	if (!lcListeners.contains(l)) {
	    lcListeners.add(l);
	}
    }

    synchronized public void removeLifeCycleListener(PmTaskPortalLifeCycleListener l) {
	Trace.trace(TRACE_MASKF, traceId + ".removeLifeCycleListener(" + l + ")");
	if (lcListeners.contains(l)) {
	    lcListeners.remove(l);
	}
    }

    /**
     * Returns the presentation task this portal serves.
     */
    public PresentationTask getPresentationTask() {
        return presentationTask;
    }

    /**
     * Traces the models currently on the stack, labelled with the
     * given text.
     */
    private void traceStackState(String label) {
        Trace.trace(TRACE_MASKF, traceId + ".traceStackState() '" + label + "'");
        synchronized(stackLock) {
            Iterator iterator = modelStack.iterator();
            while (iterator.hasNext()) {
                Trace.trace(TRACE_MASKF, "\t" + iterator.next());
            }
        }
        Trace.trace(TRACE_MASKF, traceId + ".traceStackState() completes");
    }
    
    public String toString() {
        return traceId;
    }
}
