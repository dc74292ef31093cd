package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsObject;
import com.ibm.hwmca.fw.rcs.link.LinkNotActiveException;
import com.ibm.hwmca.fw.rcs.link.RcsLink;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.NamedTimer;
import com.ibm.hwmca.fw.util.UUID;
import com.ibm.hwmca.fw.util.UUIDFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base for a path obtained through the path manager. The normal lifecycle is READY, then
 * QUEUED in waitForAvailability(), WAITING on a READY event, OPENING in open(), and ACTIVE on an
 * OPENED event. close() moves it to CLOSING or CANCELLED and then back to READY. The blocking
 * methods wait on lock, and sendEvent() wakes them with notifyAll().
 */
public abstract class RcsPath extends RcsObject {
	
	/**
     * The UUID that represents this path in the system
     */
    protected UUID uuid;
    
  
	/**
     * The current state of this path. 
     */
    protected PathState state;
    
    /**
     * The platform whose code this type of path is specific to. 
     */
    protected PathPlatform platform;
    
    /**
     * The priority of this path in relation to other paths. 
     */
    protected PathPriority priority;
    
    /**
     * The reason why this path was cancelled.
     */
    protected PathCancelReason cancelReason;
    
    /**
     * The timeout for paths closing themselves when no link is available.
     */
    private static final long TIMEOUT = 1000 * 60 * 60 * 4;
    
    /**
     * The unique identifier for this path.
     */
    protected PathIdentifier pathId;
    
    /**
     * The description of this path.
     */
    protected LocalizableText text;
    
    /**
     * The date and time the path was originated.
     */
    protected Date origDate;
    
    /**
     * The system the path was originated.
     */
    protected String origSystem;
    
    /**
     * The listener to this path that can notify us if it must be cancelled.
     */
    protected PathCancelledListener cancelListener;
    
    /**
     * The list of link types this path supports
     */
    private List supportedLinks;
    
    /**
     * The lock object used for blocking and notifying when necessary
     */
    protected Object lock = new Object();
    
    /**
     * The timeout amount for cancelling paths
     */
    private static final int CANCEL_TIMEOUT = 1000 * 60 * 5;
    
    /**
     * The Timer for cancelling paths
     */
    private static Timer cancelTimer = new NamedTimer(true, "RcsPath Cancel Timer");
    
    /**
     * The TimerTask used to cancel paths that have waited too long to be opened
     */
    private TimerTask cancelTask;
    
    /**
     * The data map that is sent to any selected link
     */
    private Map linkData = new HashMap();
    
    /**
     * The link this path has chosen to use
     */
    private RcsLink cLink = null;
    
    private static final int SOCKET_RETAIN = 0;
    private static final int SOCKET_SERVICE_AGENT = 1;
    private static final int SOCKET_REMOTE_SUPPORT = 2;
    private static final int SOCKET_SYSTEM_AUTHENTICATION = 3;
    
    /**
     * Constructs an <code>RcsPath</code> with 
     * {@link PathPlatform#GENERIC} as the platform, 
     * {@link PathPriority#LOW} as the priority, and 
     * <code>new LocalizableText("Rcs Path")</code> as the description.
     */
    public RcsPath() {
    	this(PathPlatform.GENERIC, PathPriority.LOW, new LocalizableText("Rcs Path"));
    }
    
    /**
     * Constructs an <code>RcsPath</code> with 
     * {@link PathPlatform#GENERIC} as the platform, 
     * the given priority, and the given description.
     * 
     * @param priority The priority of this path.
     * @param text The description of this path.
     */
    public RcsPath(PathPriority priority, LocalizableText text) {
    	this(PathPlatform.GENERIC, priority, text);
    }

    /**
     * Constructs an <code>RcsPath</code> with 
     * the given platform, priority, and description.
     * 
     * @param platform The platform for which this path's option data is specific.
     * @param priority The priority of this path.
     * @param text The description of this path.
     */
    public RcsPath(PathPlatform platform, PathPriority priority, LocalizableText text) {
    	this.platform = platform;
    	this.priority = priority;
    	this.text = text;
    	this.uuid = UUIDFactory.generate();
    	this.state = PathState.READY;
    	this.origDate = new Date();
    	this.origSystem = "localhost";
    	this.pathId = new PathIdentifier(this);
    	ttrace("<-> RcsPath( " + platform + ", " + priority + ", " + text + " )");
    }
    
    /**
     * Blocks until the path may be actively opened by the BCHM,
     * @throws InvalidStateException if the path state was not <code>READY</code> when first called
     * @throws PathCancelledException If this path was cancelled (by a call to {@link #close()}
     */
    public void waitForAvailability() throws InvalidStateException, PathCancelledException {
    	ttrace("--> waitForAvailability()");
    	// State is checked and set and addPath() is called under lock. sendEvent() needs the same
    	// lock, so a READY event cannot slip in between setting QUEUED and the first wait().
    	// wait() releases the lock so that event can then run.
    	synchronized (lock) {
    		try {
    			if (state != PathState.READY) {
    				throw new InvalidStateException(state, PathState.READY);
    			}
    			
    			state = PathState.QUEUED;
    			PathManager.getPathManager().addPath(this);
    			ftrace("  ] sleeping after addPath() until notified");
    			// This is a loop, not a single wait. A spurious wakeup, or a notifyAll() that
    			// leaves the state QUEUED, puts the thread back to sleep. It exits in WAITING or
    			// CANCELLED.
    			while (state == PathState.QUEUED) {
    				lock.wait();
    			}
    			ftrace("  ] waking after addPath()");
    			if (state != PathState.WAITING) {
    				throw new PathCancelledException();
    			}
    		} catch (PathCancelledException e) {
    			throw e;
    		} catch (InvalidStateException e) {
    			throw e;
    		} catch (InterruptedException e) {
    			Thread.currentThread().interrupt();
    			throw new PathCancelledException();
    		} catch (Exception e) {
    			logInfoError("Exception occurred in RcsPath.waitForAvailability()\n" +
    					"RCS State: " + state + "\n" +
    					"RCS Platform: " + platform + "\n" +
    					"RCS Priority: " + priority + "\n" +
    					"RCS cancel: " + cancelReason + "\n" +
    					"RCS pathId: " + pathId + "\n" +
    					"RCS text: " + text + "\n" +
    					"RCS date: " + origDate + "\n" +
    					"RCS sys: " + origSystem + "\n",
    					e);
    		}
    	}
    	ttrace("<-- waitForAvailability()");
    }
    
    /**
     * Actually attempts to open the path.
     * @throws InvalidStateException if the path state was not <code>WAITING</code> when first called
     * @throws PathCancelledException If this path was cancelled (by a call to {@link #close()}
     * @throws PathFailedException If an exception occurred while attempting to open the link.
     */
    public void open() throws InvalidStateException, PathCancelledException, PathFailedException  {
    	ttrace("--> open()");
    	synchronized (lock) {
    		try {
    			// The cancel timer started by the READY event is stopped before the state check.
    			// Even a call that throws here keeps the timer from closing this path later.
    			if (cancelTask != null) {
        			cancelTask.cancel();
        		}
    			
    			if (state != PathState.WAITING) {
    				throw new InvalidStateException(state, PathState.WAITING);
    			}
    			state = PathState.OPENING;
    			PathManager.getPathManager().openPath(pathId);
    			ftrace("  ] sleeping after openPath() until notified");
    			// Waiting is bounded by TIMEOUT, 1000 * 60 * 60 * 4 = 14,400,000 ms, or four
    			// hours. After each wakeup the elapsed time since the timestamp is compared with
    			// TIMEOUT.
    			long timestamp = System.currentTimeMillis();
    			long remaining;
    			while (state == PathState.OPENING &&
    					(remaining = TIMEOUT - (System.currentTimeMillis() - timestamp)) > 0) {
    				lock.wait(remaining);
    			}
    			ftrace("  ] waking after openPath()");
    			if (state == PathState.OPENING) {
    				// We probably timed out when lock.wait() had returned.
    				throw new InvalidStateException();
    			} else if (state == PathState.CANCELLED) {
    				// A cancellation with reason LINK is reported as a failure carrying the path
    				// manager's return code. Every other reason is reported as a plain
    				// cancellation.
    				if (cancelReason == PathCancelReason.LINK) {
    					PathFailedException e = new PathFailedException();
    					e.setReturnCode(PathManager.getPathManager().getReturnCode());
    					throw e;
    				} else {
    					throw new PathCancelledException();
    				}
    			} else if (state != PathState.ACTIVE) {
    				throw new PathCancelledException();
    			}
    		} catch (PathCancelledException e) {
    			throw e;
    		} catch (PathFailedException e) {
    			throw e;
    		} catch (InvalidStateException e) {
    			throw e;
    		} catch (InterruptedException e) {
    			Thread.currentThread().interrupt();
    			throw new PathCancelledException();
    		} catch (Exception e) {
    			logInfoError("Exception occurred in RcsPath.open()\n" +
    					"RCS State: " + state + "\n" +
    					"RCS Platform: " + platform + "\n" +
    					"RCS Priority: " + priority + "\n" +
    					"RCS cancel: " + cancelReason + "\n" +
    					"RCS pathId: " + pathId + "\n" +
    					"RCS text: " + text + "\n" +
    					"RCS date: " + origDate + "\n" +
    					"RCS sys: " + origSystem + "\n",
    					e);
    		}
    	}
    	ttrace("<-- open()");
    }
    
   /**
    * Closes this path.  If the path is already open, then this path is closed.  
    * If the path is not open, then the path is removed from the waiting queue.
    */
    public void close() {
    	ttrace("--> close()");

    	synchronized (lock) {
    		try {
    			// An ACTIVE path only moves to CLOSING, since no thread waits in that state. Any
    			// other state becomes CANCELLED with reason APPLICATION. notifyAll() then wakes a
    			// thread in waitForAvailability() or open(), which throws PathCancelledException.
    			if (state == PathState.ACTIVE) {
    				state = PathState.CLOSING;
    			} else {
    				state = PathState.CANCELLED;
    				cancelReason = PathCancelReason.APPLICATION;
    				lock.notifyAll();
    			}
    		} catch (Exception e) {
    			// This is thrown by notify() and notifyAll().
    			// Should never occur since synchronized is used on lock.
    			ftrace("notify exception: " + e);
    		}
    	}
    	
    	// The state goes back to READY only if closePath() returns normally. The path can then be
    	// queued again with waitForAvailability().
    	try {
    		PathManager.getPathManager().closePath(pathId);
    		state = PathState.READY;
    	} catch (Exception e) {
    		ftrace("Exception from PathManager.closePath(): " + e);
    	}
    	ttrace("<-- close()");
    }
    
    /**
     * Attempts to fail the link the path is using.
     * @return whether or not the path was able to fail the link.
     */
    public boolean fail() {
    	// The link is failed first. close() runs whatever the result.
    	boolean fail = PathManager.getPathManager().failLink();
    	close();
    	ttrace("<-> fail() [" + fail + "]");
    	return fail;
    }

    /**
     * Sets the listener that will be notified if this path should be cancelled for any reason.
     * 
     * @param listener
     */
    public void setCancelListener(PathCancelledListener listener) throws NullPointerException {
    	ttrace("--> setCancelListener( " + listener + " )");
    	if (listener == null) {
    		throw new NullPointerException("The specified listener was null");
    	}
    	
    	cancelListener = listener;
    	ttrace("<-- setCancelListener()");
    }

    /**
     * Gets the reason why this path was cancelled. If no reason has been set,
     * {@link PathCancelReason#ERROR} is stored and returned.
     * 
     * @return whichever possible reason that may have cancelled the path.
     */
    public PathCancelReason getCancelReason() {
    	if (cancelReason == null) {
    		cancelReason = PathCancelReason.ERROR;
    	}
    	ttrace("<-> getCancelReason() [" + cancelReason + "]");
    	return cancelReason;
    }
    public void setDate(Date date) {
    	ttrace("<-> setDate( " + this.origDate + " )");
    	// Dates are copied in both directions, so a caller changing its Date object does not
    	// change the path. A null date throws NullPointerException.
    	this.origDate = (Date)date.clone();
    }
    public Date getDate() {
    	ttrace("<-> getDate() [" + this.origDate + "]");
    	return (Date)origDate.clone();
    }
    public void setSystem(String system) {
    	ttrace("<-> setSystem( " + system + " )");
    	this.origSystem = system;
    }
    public String getSystem() {
    	ttrace("<-> getSystem() [" + this.origSystem + "]");
    	return this.origSystem;
    }
    
   /**
    * Gets the IP address that the BCHM has for this path.
    * @return the IP address this path uses.
    * @throws PathNotOpenException if the path is not open yet.
    */
    public InetAddress getLinkAddress() throws PathNotOpenException {
    	// A LinkNotActiveException becomes PathNotOpenException. Any other exception is only
    	// traced, and null is returned.
    	if (state != PathState.ACTIVE) {
    		throw new PathNotOpenException();
    	}
    	InetAddress ip = null;
    	try {
    		ip = PathManager.getPathManager().getLinkAddress();
    	} catch (LinkNotActiveException e) {
    		throw new PathNotOpenException(e);
    	} catch (Exception e) {
    		ftrace("Exception: " + e);
    	}
    	ttrace("<-> getLinkAddress() [" + ip + "]");
    	return ip;
    }
    
    /**
     * Sets a list of link types that are supported by this path. 
     * All the classes must indicate that they are subclasses (either 
     * directly or indirectly) of {@link RcsLink}
     * <br>
     * <b>Note:</b> setting this value to <code>null</code>, or not setting 
     * it at all, indicates that this path supports all link types. 
     * @param links a list of types (IE classes) of links that this path 
     * supports, or null if all link types are supported.
     * @throws IllegalArgumentException if any class in the list is not a 
     * subclass of <code>RcsLink</code>.
     * @see RcsLink
     */
    public void setSupportedLinkTypes(List links) 
    	throws IllegalArgumentException {
    	ttrace("--> setSupportedLinkTypes( " + links + " )");
    	// Null removes the restriction and returns at once.
    	if (links == null) {
    		supportedLinks = null;
    		return;
    	}
    	// Every element is checked before the field is assigned, so a rejected list leaves the
    	// previous value in place. A non-Class element throws ClassCastException. The list itself
    	// is stored, so later changes by the caller are seen and are not checked.
    	for (Iterator i = links.iterator(); i.hasNext(); ) {
    		Class c = (Class)i.next();
    		if (!RcsLink.class.isAssignableFrom(c)) {
    			throw new IllegalArgumentException(c + " is not a sublcass of " + RcsLink.class);
    		}
    	}
    	this.supportedLinks = links;
    	ttrace("<-- setSupportedLinkTypes()");
    }

    /**
     * Get the list of link types that this path supports. If 
     * <code>null</code> is returned, this is taken to mean that 
     * all link types are supported.
     * @return list of link classes supported.
     */
    public List getSupportedLinkTypes() {
    	ttrace("<-> getSupportedLinkTypes() [" + supportedLinks + "]");
    	return this.supportedLinks;
    }
    /**
     * Changes the state of the path based on the given event and optional additional information.
     * @param event the event being received.
     * @param info the extra information for the event.
     */
    public void sendEvent(PathEvent event, Object info) {
    	ttrace("--> sendEvent( " + event + ", " + info + " )");
    	synchronized (lock) {
        	// Only a QUEUED path moves to WAITING. Any older cancel task is stopped first, so at
        	// most one is pending. The new task closes the path if it is still WAITING after
        	// CANCEL_TIMEOUT, 1000 * 60 * 5 = 300,000 ms, or five minutes. In any other state the
        	// path is cancelled and closed. close() takes lock again, which is allowed because
        	// this thread already holds it.
        	if (event == PathEvent.READY) {
        		if (state == PathState.QUEUED) {
        			state = PathState.WAITING;
        			if (cancelTask != null) {
        				cancelTask.cancel();
        			}
        			ftrace("Creating a new TimerTask, and scheduling for " + CANCEL_TIMEOUT + " seconds");
        			cancelTask = new CancelTimerTask(this, this);
        			cancelTimer.schedule(cancelTask, CANCEL_TIMEOUT);
        		} else {
        			state = PathState.CANCELLED;
        			close();
        		}
        		lock.notifyAll();  // wake the thread up from the addPath() method
        	} else if (event == PathEvent.OPENED) {
        		// An OPENED event that arrives when no open() is waiting counts as a cancellation.
        		if (state == PathState.OPENING) {
        			state = PathState.ACTIVE;
        		} else {
        			state = PathState.CANCELLED;
        		}
        		lock.notifyAll();  // wake the thread up from openPath()
        	} else if (event == PathEvent.CANCELLED) {
        		// info must be a PathCancelReason or null, or a ClassCastException is thrown.
        		// During OPENING the thread in open() reads the reason. Otherwise no thread is
        		// waiting, so the listener is told instead, while lock is still held.
        		cancelReason = (PathCancelReason)info;
        		if (state == PathState.OPENING) {
        			state = PathState.CANCELLED;
        		} else {
        			state = PathState.CANCELLED;
        			if (cancelListener != null) {
        				cancelListener.pathCancelled(cancelReason);
        			}
        		}
        		lock.notifyAll();  // wake the thread up from openPath()
        	}
    	}
    	ttrace("<-- sendEvent()");
    }
    
    /**
     * Changes the state of the path based on the given event and optional additional information.
     * @param event the event being received.
     */
    public void sendEvent(PathEvent event) {
    	ttrace("<-> sendEvent( " + event + " )");
    	sendEvent(event, null);
    }
    
    /**
     * Convenience method for canceling the path.
     * @param reason The reason this path is being canceled.
     */
    public void cancel(PathCancelReason reason) {
    	ttrace("<-> cancel( " + reason + " )");
    	sendEvent(PathEvent.CANCELLED, reason);
    }

    /**
     * Sets the description of this path.
     * @param text The describtion of this path.
     */
    public void setDescription(LocalizableText text) {
    	ttrace("<-> setDescription( " + text + " )");
    	this.text = text;
    }
    
    /**
     * Gets the description of this path.
     * @return the description.
     */
    public LocalizableText getDescription() {
    	return text;
    }

    /**
     * Gets the current state of this path.
     * @return the state.
     */
    public PathState getState() {
    	return state;
    }
    
    /**
     * Gets the platform for which this path's option data is specific.
     * @return the platform.
     */
    public PathPlatform getPlatform() {
    	return platform;
    }
    
    /**
     * Sets the platform for this path.
     * @param platform The platform whose option data is specific to this path.
     */
    public void setPlatform(PathPlatform platform) {
    	ttrace("<-> setPlatform() [" + platform + "]");
    	this.platform = platform;
    }

    /**
     * Gets the priority of this path.
     * @return the priority.
     */
    public PathPriority getPriority() {
    	return priority;
    }

    /**
     * Sets the priority of this path.
     * @param priority The priority of this path.
     */
    public void setPriority(PathPriority priority) {
    	ttrace("<-> setPriority() [" + priority + "]");
    	this.priority = priority;
    }

    /**
     * Gets the {@link PathIdentifier} object with which this path is being referred to in the agents.
     * @return the identifier.
     */
    public PathIdentifier getPathIdentifier() {
    	if (pathId == null) {
    		// If the identifier is null, a new one is built from this path.
    		pathId = new PathIdentifier(this);
    	}
    	ttrace("<-> getPathIdentifier() [" + pathId + "]");
    	return pathId;
    }
    
    /**
     * Gets the UUID that this path refers to within the system.
     * 
     * @return the UUID that this path uses.
     */
    public UUID getPathId() {
    	return uuid;
    }
    
    /**
     * Returns <code>true</code> if this path is open and its link is active.
     * @return whether or not the path and its link are open.
     */
    public boolean isOpen() {
    	return (state == PathState.ACTIVE);
    }
    
    /**
     * Returns <code>true</code> if the link its using supports high-performance data transfer.
     * @return Whether or not the link supports high-performance data transfer.
     */
    public boolean isHighPerformancePath() throws PathNotOpenException {
    	if (state != PathState.ACTIVE) {
    		throw new PathNotOpenException();
    	}
    	boolean hpl = false;
    	try {
    		hpl = PathManager.getPathManager().isHighPerformanceLink();
    	} catch (LinkNotActiveException e) {
    		throw new PathNotOpenException(e);
    	} catch (Exception e) {
    		ftrace("Exception: " + e);
    	}
    	ttrace("<-> isHighPerformancePath() [" + hpl + "]");
    	return hpl;
    }
    
    /**
     * Sets an object for the specified string key to be
     * sent to a selected {@link RcsLink}
     * @param key The String key for the object.
     * @param value The object for the key.
     */
    public void setLinkData(String key, Object value) {
    	// Keys and values go into a plain HashMap with no locking, and null keys and values are
    	// accepted.
    	linkData.put(key, value);
    }
    
    /**
     * Gets the Object for a previously set String key
     * @param key The String key whose corresponding Object value is being queried.
     * @return The Object for the given key, or <code>null</code> if the key has not
     * been set.
     */
    public Object getLinkData(String key) {
    	return linkData.get(key);
    }
    
    /**
     * Sets the link that this path will be using to enable communication.
     * @param pLink the link that the path is using.
     */
    public void setRcsLink(RcsLink pLink) {
    	this.cLink = pLink;
    }
    
    /**
     * Gets the link that this path will be using to enable communication.
     * @return the link that the path is using.
     */
    protected RcsLink getRcsLink() {
    	return this.cLink;
    }
    
    /**
     * Checks that the path is active before handing out a socket for the
     * specified server. No socket is created here, so <code>null</code> is returned.
     * 
     * @param pServer the server whose socket is requested.
     * @return the retrieved socket, here always <code>null</code>.
     * @throws InvalidStateException if the path is not in the {@link PathState#ACTIVE ACTIVE} state.
     * @throws IOException if some error occurs getting the socket.
     */
    public Socket getSocket(int pServer) 
    	throws InvalidStateException, IOException {
    	ttrace("--> getSocket( " + pServer + " )");
    	Socket mSocket = null;
    	synchronized (lock) {
	    	// Only the ACTIVE state is checked, under lock. No socket is created.
	    	if (state != PathState.ACTIVE) {
	    		throw new InvalidStateException(state, PathState.ACTIVE);
	    	}
    	}

    	ttrace("<-- getSocket() [" + mSocket + "]");
    	return mSocket;
    }
    /**
     * TimerTask that will cancel a WAITING path that has not opened
     * within the given <code>CANCEL_TIMEOUT</code>.
     * @see java.util.TimerTask
     *
     */
    private static class CancelTimerTask extends TimerTask {
    	RcsPath path;
    	private final RcsPath outer;
    	public CancelTimerTask(RcsPath outer, RcsPath path) {
    		this.outer = outer;
    		outer.ttrace("<-> CancelTimerTask()");
    		this.path = path;
    	}
		public void run() {
			outer.ttrace("--> CancelTimerTask.run()");
			try {
				// The path is closed only if it is still WAITING. If open() has already moved it
				// on, the task does nothing.
				if (path.getState() == PathState.WAITING) {
					path.close();
				}
			} catch (Exception e) {
				outer.ftrace("Exception during the CancelTimerTask");
				outer.logInfo(e);
			}
			outer.ttrace("<-- CancelTimerTask.run()");
		}
	}

}
