package com.ibm.hwmca.fw.servlet.login;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.TimerTaskControl;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A request for automatic login of an HMC session using a runtime-generated recognition token
 * as an alternate password.
 */
public class AutoLogonRequest {

	private static final String TRACE_MASKT = "XLGNAURT";
	
	// input
	String userid;
	/**
	 * In milliseconds; 0 means no timeout.
	 */
	long timeout;
	
	// set by AutoLogonManager.addAutoLogonRequest
	String recognitionToken;
	
	// set by AutoLogonManager: timer for removing this request on timeout
	TimerTaskControl timerTaskControl;
	
	// the listeners for this login request
	List listeners;	// List, may be null
	
	/**
	 * Creates a request that never times out.
	 */
	public AutoLogonRequest(String userid) {
		this(userid, 0L);
	}
	
	public AutoLogonRequest(String userid, long timeout) {
		this.userid = userid;
		this.timeout = timeout;
	}
	
	/**
	 * Returns the userid
	 * @return String userid
	 */
	public String getUserid() {
		return userid;
	}
	
	/**
	 * Gets the timeout value.
	 * @return long 0L if no timeout or the timeout in milliseconds (non-zero).
	 */
	public long getTimeout() {
		return timeout;
	}
	
	/**
	 * Sets the recognitionToken
	 * @param recognitionToken
	 */
	void setRecognitionToken(String recognitionToken) {
		// Set by the manager before the request is listed, so the token is present for equals and
		// hashCode.
		this.recognitionToken = recognitionToken;
	}
	
	/**
	 * Returns the recognition token to be used as an alternate password for authentication
	 * @return String recognitionToken
	 */
	public String getRecognitionToken() {
		return recognitionToken;
	}
	
	/**
	 * Null means no timeout is pending.
	 */
	void setTimerTaskControl(TimerTaskControl timerTaskControl) {
		this.timerTaskControl = timerTaskControl;
	}
	
	TimerTaskControl getTimerTaskControl() {
		return timerTaskControl;
	}

	/**
	 * Add a listener
	 * @param listener
	 */
	public synchronized void addAutoLogonListener(AutoLogonListener listener) {
		// Created lazily with room for 2, so a request with no listeners keeps a null list.
		if (listeners == null) {
			listeners = new ArrayList(2);
		}
		listeners.add(listener);
	}
	
	/**
	 * Remove a listener
	 * @param listener
	 */
	public synchronized void removeAutoLogonListener(AutoLogonListener listener) {
		if (listeners == null)
			return;
		listeners.remove(listener);
	}	
	
	/**
	 * Notify listeners that the recognition token was used to authenticate an HMC session.
	 */
	synchronized void fireAssociatingWithHMCSession(HMCSession hmcSession) {
		if (listeners == null)
			return;
		Trace.trace(TRACE_MASKT, "fireAssociatingWithHMCSession() for " + this);
		// Listeners are called from a copy, so one listener can add or remove listeners during the
		// callback without disturbing the loop.
		List listenersCopy = new ArrayList(listeners);
		for (Iterator iterator = listenersCopy.iterator(); iterator.hasNext(); ) {
			AutoLogonListener listener = (AutoLogonListener)iterator.next();
			try {
				listener.associatingWithHMCSession(this, hmcSession);
			} catch (Throwable e) {
				if (e instanceof ThreadDeath) {
					throw (ThreadDeath)e;
				}
				Trace.trace(TRACE_MASKT, "Ignoring exception from associatingWithHMCSession() event handler:");
				Trace.trace(TRACE_MASKT, e);
			}
		}
	}
	
	/**
	 * Notify listeners that an HMC session which was authenticated using the recognition token is being disassociated from this request.
	 */
	synchronized void fireDisassociatingFromHMCSession(HMCSession hmcSession) {
		if (listeners == null)
			return;
		Trace.trace(TRACE_MASKT, "fireDisassociatingFromHMCSession() for " + this);
		List listenersCopy = new ArrayList(listeners);
		for (Iterator iterator = listenersCopy.iterator(); iterator.hasNext(); ) {
			AutoLogonListener listener = (AutoLogonListener) iterator.next();
			try {
				listener.disassociatingFromHMCSession(this, hmcSession);
			} catch (Throwable e) {
				if (e instanceof ThreadDeath) {
					throw (ThreadDeath)e;
				}
				Trace.trace(TRACE_MASKT, "Ignoring exception from disassociatingFromHMCSession() event handler:");
				Trace.trace(TRACE_MASKT, e);
			}
		}
	}
	
	/**
	 * Notify listeners that the HMCSession that was authenticated using the recognition token has logged off or disconnected.
	 */
	synchronized void fireLoggedOffOrDisconnected(HMCSession hmcSession) {
		if (listeners == null)
			return;
		Trace.trace(TRACE_MASKT, "fireLoggedOffOrDisconnected() for " + this);
		List listenersCopy = new ArrayList(listeners);
		for (Iterator iterator = listenersCopy.iterator(); iterator.hasNext(); ) {
			AutoLogonListener listener = (AutoLogonListener)iterator.next();
			try {
				listener.loggedOffOrDisconnected(this, hmcSession);
			} catch (Throwable e) {
				if (e instanceof ThreadDeath) {
					throw (ThreadDeath)e;
				}
				Trace.trace(TRACE_MASKT, "Ignoring exception from loggedOffOrDisconnected() event handler:");
				Trace.trace(TRACE_MASKT, e);
			}
		}
	}
	
	/**
	 * Notify listeners that the request has timed out.
	 */
	synchronized void fireTimedOut() {
		if (listeners == null)
			return;		
		Trace.trace(TRACE_MASKT, "fireTimedOut() for " + this);
		List listenersCopy = new ArrayList(listeners);
		for (Iterator iterator = listenersCopy.iterator(); iterator.hasNext(); ) {
			AutoLogonListener listener = (AutoLogonListener)iterator.next();
			try {
				listener.requestTimedOut(this);
			} catch (Throwable e) {
				if (e instanceof ThreadDeath) {
					throw (ThreadDeath)e;
				}
				Trace.trace(TRACE_MASKT, "Ignoring exception from requestTimedOut() event handler:");
				Trace.trace(TRACE_MASKT, e);
			}
		}
	}
	
	/**
	 * Implementation based on recognition token.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Equality and hash follow only the token, so two requests for the same user are distinct.
		// The token must be set before the request is hashed or compared.
		return recognitionToken.hashCode();
	}
	
	/**
	 * Implementation based on recognition token.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AutoLogonRequest))
			return false;
		return recognitionToken.equals(((AutoLogonRequest)obj).recognitionToken);
	}
	
	/**
	 * @return String description
	 */
	public String toString() {
		return(new StringBuffer()).append("AutoLogonRequest[").append("userid==").append(userid)
				.append(", timeout==").append(timeout).append(", token==").append(recognitionToken).append(']').toString();
	}
}
