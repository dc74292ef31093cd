package com.ibm.hwmca.fw.servlet.login;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.TimerTaskControl;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.hwmca.fw.util.Trace;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Used by an outside entity to subscribe to HMC sessions
 * that are automatically logged on.  The caller uses an AutoLogonListener to receive
 * callbacks when automatically established HMC sessions are started and ended.
 */
public class AutoLogonManager {
	private static final String TRACE_MASKT = "XLGNAUMT";
	
	// singletons
	private static AutoLogonManager autoLogonManager;
	
	private AutoLogonInterface autoLogonInterface;
	
	// this represents requested and outstanding auto-logon connections
	private List autoLogonRequests;

	/**
	 * The counter starts again at 1 in each JVM. The random suffix makes tokens differ between
	 * runs.
	 */
	private int autoLogonSequence;	// used in building the recognition token, within one JVM (per reboot)

	/**
	 * SecureRandom supplies the random part because the token serves as an alternate password.
	 */
	private Random tokenGenerator = new SecureRandom();
	
	/**
	 * Get the singleton instance of the AutoLogonManager
	 * @return AutoLogonManager manager
	 */
	public static synchronized AutoLogonManager getAutoLogonManager() {
		// Created lazily under the class lock, so only one instance is ever built.
		if (autoLogonManager == null) {
			autoLogonManager = new AutoLogonManager();
		}
		return autoLogonManager;
	}
	
	/**
	 * Constructor
	 */
	private AutoLogonManager() {
		autoLogonInterface = new AutoLogonInterface();
	}

	/**
	 * Adds an auto logon request.  When a user subsequently authenticates using the
	 * recognition token for the added request, the request's AutoLogonListeners will
	 * be notified of the login event.  When the user logs off or the session disconnects,
	 * the listeners will be called again.
	 * 
	 * If timeout != 0L, the request will be timed out if it remains unused for the timeout period.
	 * @param request
	 */
	public synchronized void addAutoLogonRequest(AutoLogonRequest request) {
		// Created lazily with room for 5. Every access to the list goes through methods
		// synchronized on this instance.
		if (autoLogonRequests == null)
			autoLogonRequests = new ArrayList(5);
		// create the recognition token to be passed in
		request.setRecognitionToken(createRecognitionToken());			
		// The token is set before the request is added, because equals and hashCode depend on it
		// and removal and lookup rely on them.
		autoLogonRequests.add(request);
		Trace.trace(TRACE_MASKT, new StringBuffer().append("Adding ").append(request).toString());
		// A timeout of 0 means the request is never timed out. Otherwise timeoutRequest runs after
		// that many milliseconds.
		if (request.getTimeout() != 0L) {
			HMCTimer timerManager = HMCTimer.getHMCTimer();
			TimerTaskControl timerTaskControl =
				timerManager.schedule(new HMCTimerTask() {
					public void run(TimerTaskExecutionControl timerTaskExecutionControl, Object runParms) {
						// This runs on the timer thread and takes the manager lock through
						// removeAutoLogonRequest.
						timeoutRequest(request);
					}
				}, request.getTimeout());
			request.setTimerTaskControl(timerTaskControl);
		}
	}
	
	/**
	 * Generates a unique recognition token that can be passed to and from the HMC in the login operation
	 */
	private synchronized String createRecognitionToken() {
		StringBuffer token = new StringBuffer();
		// The two parts are joined without a separator. For example, sequence 3 followed by random
		// 42 gives "342".
		token.append(++autoLogonSequence);	// runs until JVM exit.
		token.append(Math.abs(tokenGenerator.nextLong()));	// generates random number
		return token.toString();
	}
	
	/**
	 * Removes the given auto logon request.
	 * @param request
	 */
	public synchronized void removeAutoLogonRequest(AutoLogonRequest request) {
		if (autoLogonRequests == null)
			return;
		// Removal matches by token. The timer is cancelled only when the request was actually in
		// the list.
		if (autoLogonRequests.remove(request)) {
			Trace.trace(TRACE_MASKT, new StringBuffer().append("Removing ").append(request).toString());			
			TimerTaskControl timerTaskControl = request.getTimerTaskControl();
			if (timerTaskControl != null)
				timerTaskControl.cancel();
		}
	}

	/**
	 * Order matters here. Clearing the timer control first keeps removal from cancelling the task
	 * that is running now. Listeners are told only after removal, so a lookup by the token already
	 * returns null.
	 */
	private void timeoutRequest(AutoLogonRequest request) {
		Trace.trace(TRACE_MASKT, new StringBuffer().append("Timed out waiting to satisfy ").append(request).toString());
		synchronized (this) {
			// a session that has already claimed the request cleared its timer task control
			if (request.getTimerTaskControl() == null)
				return;
			// clear the timer task control so removal does not cancel it
			request.setTimerTaskControl(null);
			// take the request out from under us
			removeAutoLogonRequest(request);
		}
		// tell anybody interested that the request timed out
		request.fireTimedOut();
	}
	
	/**
	 * @return an interface through which auto-logon events can be reported to this manager.
	 */
	public AutoLogonInterface getAutoLogonInterface() {
		return autoLogonInterface;
	}
	
	/**
	 * Returns the AutoLogonRequest object matching the given token
	 * @param recognitionToken
	 * @return AutoLogonRequest
	 */
	public synchronized AutoLogonRequest getRequestForToken(String recognitionToken) {
		if (autoLogonRequests == null)
			return null;
		for (Iterator iterator = autoLogonRequests.iterator(); iterator.hasNext(); ) {
			AutoLogonRequest autoLogonRequest = (AutoLogonRequest)iterator.next();
			if (autoLogonRequest.getRecognitionToken().equals(recognitionToken))
				return autoLogonRequest;
		}
		return null;
	}
	
	/**
	 * Notifies listeners that the specified recognition token has been associated with a session.
	 * Called through AutoLogonInterface.
	 * @param recognitionToken
	 */
	private void associatingWithHMCSession(String recognitionToken, HMCSession hmcSession) {
		// Unknown or already removed tokens are silently ignored.
		AutoLogonRequest autoLogonRequest;
		TimerTaskControl timerTaskControl;
		synchronized (this) {
			autoLogonRequest = getRequestForToken(recognitionToken);
			if (autoLogonRequest == null)
				return;
			// cancel any pending timeout
			timerTaskControl = autoLogonRequest.getTimerTaskControl();
			// Once a session claims the request, its timeout is cancelled and cleared. The request
			// itself stays in the list.
			if (timerTaskControl != null)
				autoLogonRequest.setTimerTaskControl(null);
		}
		if (timerTaskControl != null)
			timerTaskControl.cancel();
		// notify
		autoLogonRequest.fireAssociatingWithHMCSession(hmcSession);
	}
	
	/**
	 * Notifies listeners that the specified recognition token and session are being disassociated.
	 * Called through AutoLogonInterface.
	 * @param recognitionToken
	 */
	private void disassociatingFromHMCSession(String recognitionToken, HMCSession hmcSession) {
		// The request stays registered after this event and after logoff. Only
		// removeAutoLogonRequest or a timeout takes it out.
		AutoLogonRequest autoLogonRequest = getRequestForToken(recognitionToken);
		if (autoLogonRequest == null)
			return;
		autoLogonRequest.fireDisassociatingFromHMCSession(hmcSession);		
	}
	
	/**
	 * Notifies listeners that the specified recognition token and HMC session have been logged off or disconnected.
	 * Called through AutoLogonInterface.
	 * @param recognitionToken
	 */
	private void loggedOffOrDisconnected(String recognitionToken, HMCSession hmcSession) {
		AutoLogonRequest autoLogonRequest = getRequestForToken(recognitionToken);
		if (autoLogonRequest == null)
			return;
		autoLogonRequest.fireLoggedOffOrDisconnected(hmcSession);
	}

	/**
	 * Lets callers report the three session events without making those methods public on the
	 * manager.
	 */
	public class AutoLogonInterface {
		public void associatingWithHMCSession(String recognitionToken, HMCSession hmcSession) {
			AutoLogonManager.this.associatingWithHMCSession(recognitionToken, hmcSession);
		}
				
		public void disassociatingFromHMCSession(String recognitionToken, HMCSession hmcSession) {
			AutoLogonManager.this.disassociatingFromHMCSession(recognitionToken, hmcSession);
		}
		
		public void loggedOffOrDisconnected(String recognitionToken, HMCSession hmcSession) {
			AutoLogonManager.this.loggedOffOrDisconnected(recognitionToken, hmcSession);
		}		
	}
}
