/*
 * Callbacks an auto-logon request delivers to its listeners as a session takes it up, lets it go,
 * ends, or as the request times out.
 */
package com.ibm.hwmca.fw.servlet.login;

import com.ibm.hwmca.fw.servlet.util.HMCSession;

import java.util.EventListener;

/**
 * Listener for automatic logon events
 */
public interface AutoLogonListener extends EventListener {
	/**
	 * method stubs for Auto-Logon events
	 */
	void associatingWithHMCSession(AutoLogonRequest autoLogonRequest, HMCSession hmcSession);

	void disassociatingFromHMCSession(AutoLogonRequest autoLogonRequest, HMCSession hmcSession);

	void loggedOffOrDisconnected(AutoLogonRequest autoLogonRequest, HMCSession hmcSession);
	
	/**
	 * No session is passed, since no session claimed the request.
	 */
	void requestTimedOut(AutoLogonRequest autoLogonRequest);
}
