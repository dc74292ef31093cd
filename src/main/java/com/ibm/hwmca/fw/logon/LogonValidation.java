package com.ibm.hwmca.fw.logon;

import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.DisabledUseridException;
import com.ibm.hwmca.fw.connmgr.InvalidPasswordException;
import com.ibm.hwmca.fw.log.E4EventLog;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.util.Bag;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** User logon validation helper class. Looks up a user's password.
 *  Provides methods which invoke other facilities when a logon attempt is
 *  successful or fails.
 */

public class LogonValidation implements ConnectionConstants 
{
    /**
     * The only instance. The failure counts and dates are held here, so all logon attempts share
     * them, keyed by user name.
     */
    public final static LogonValidation GATE_KEEPER = new LogonValidation();
    
    /**
     * Delay per failure is count * 5 s, capped at 15 s. The first failure waits 5 s, the second 10
     * s, and the third and later 15 s.
     */
    public final static int    SLEEP_TIME = 5*1000;     // in milliseconds
    public final static int    MAX_SLEEP_TIME = 15*1000;
    public final static long ONE_HOUR = 60 * 60 * 1000;
    
    private Bag _failedLogons = new Bag();
    private Map _failedLogonDate = new HashMap();

    // Trace masks
    private static final String TRACE_MASKT = "XFRMUSRT";
    private static final String TRACE_MASKF = "XFRMUSRF";
    private static final String TRACE_MASKD = "XFRMUSRD";

    private LogonValidation() { }

    /**
     * Looks up the user and returns its password. If the user cannot
     * be found or the user is disabled, an exception is thrown. 
     * @return The password.
     */
    public byte[] lookupPassword(String userName) 
        throws InvalidPasswordException, DisabledUseridException 
    {
        Trace.trace(TRACE_MASKF, "lookupPassword " + userName);

        User myUser = User.getUser(userName);
        if (myUser == null) {                           // null user ID
                // an attempt to break in with an invalid user ID
            recordFailedLogonAttempt(userName);
            throw new InvalidPasswordException(userName);
        } else if (myUser.isDisabled()) {               // disabled user
            recordFailedLogonAttempt(userName);
            throw new DisabledUseridException(myUser);
        }

        return myUser.getPassword();
    }

    /** 
     *  When we receive a bad logon to look for:
     *               1, Log CPC_BADLOGON message
     *               2, count the number of bad logons
     *               3, Sleep up to 15 seconds, based on the
     *                  number of failed attempts by this user
     *               4, if the count is >= 3, then
     *                   log LOGON_SECURITY
     */

    public void recordFailedLogonAttempt(String userName) {
            int sleepSec = 0;
            Trace.trace(TRACE_MASKF, "recordFailedLogonAttempt:  " + userName);
            User myUser = User.getUser(userName);
            if (myUser != null) {
                logLogonWarning(userName);
                synchronized (this) {
                    Date lastFailureDate = (Date) _failedLogonDate.get(userName);
                    Date now = new Date();
                    // The stored date is always the latest failure, so the one-hour window restarts
                    // from each failure. Failures at 0:00, 0:50 and 1:40 all count, giving 3.
                    _failedLogonDate.put(userName, now);
                    // The count resets only when more than an hour has passed since the previous
                    // failure. No previous date means no reset.
                    if (lastFailureDate != null &&
                        elapsedTime(lastFailureDate, now) > ONE_HOUR) 
                    {
                        _failedLogons.removeAll(userName);
                    }
                    _failedLogons.add(userName);
                }
            }
            try {
                synchronized (this) {
                    sleepSec = _failedLogons.countOf(userName) * SLEEP_TIME;
                }
                // Blocks the calling thread for the delay. An interrupt ends the wait early and is
                // otherwise ignored.
                Thread.sleep(Math.min(MAX_SLEEP_TIME, sleepSec));
            } catch(InterruptedException ie) { }
            // From the third counted failure on, every further failure logs LOGON_SECURITY with
            // the current count.
            int count;
            synchronized (this) {
                count = _failedLogons.countOf(userName);
            }
            if (count >= 3) {
                logLogonFailure(count, userName);
            }
    }

    /**
     * Milliseconds from first to next. The result is negative if next is earlier.
     */
    private static long elapsedTime(Date first, Date next) {
        return next.getTime() - first.getTime();
    }
    
    /** 
     *  When we receive a good logon:
     *        Log an EUSRMODE event log entry
     *        If the user is PEDEBUG, additionally log PCLGNDBG
     *        Notify the LogonManager of the logon
     */
    
    public void recordSuccessfulLogonAttempt(String userName) {
        Trace.trace(TRACE_MASKF, 
                    "recordSuccessfulLogonAttempt:  " + userName);
        // Clears both the count and the date, so the next failure starts again at a count of 1.
        synchronized (this) {
            _failedLogons.removeAll(userName);
            _failedLogonDate.remove(userName);
        }
        logLogonSuccess(userName);
        LogonManager.getLogonManager();
        // Notifies logon listeners registered for the current user context or for all contexts.
        LogonManager.logOn();
    }

    /** logLogonFailure called when 
     *   -there has been three or more failed attempts to log on 
     *   -this will log a "system eventlog"
     * @param count number of times a failed logon attempt was detected.
     * @param id user ID, which is stored in Position 2 of FrameworkEventText.
     */
    private void logLogonFailure(int count, String id) {
        String[] txt = new String[2];
        txt[0] = String.valueOf(count);
        txt[1] = id;
        FrameworkEventText fet = new FrameworkEventText(
                (short) 859, txt);
        SystemEventLog logEvent = new SystemEventLog(fet, 
                "LOGON_SECURITY");
        logEvent.log();

        E4EventLog e4EventLog = new E4EventLog(fet, "LOGON_SECURITY");
        e4EventLog.log();
    }
    
    /** logLogonSuccess is called,
     *    - logs Event Log entries for EUSRMODE and, for PEDEBUG, PCLGNDBG
     * @param id user ID, which is stored in the FrameworkEventText.
     */
    private void logLogonSuccess(String id) {
        String[] txt = new String[2];
        txt[0] = id; 
        txt[1] = id; 
        FrameworkEventText fet = new FrameworkEventText(
                (short) 216, txt);
         SystemEventLog logEvent = new SystemEventLog(fet, 
                 "EUSRMODE");
         logEvent.log();
         E4EventLog e4EventLog = new E4EventLog(fet, "EUSRMODE");
         e4EventLog.log();
         // Only the all-lowercase and all-uppercase spellings match. Mixed case does not.
         if (id.equals("pedebug") || id.equals("PEDEBUG")) {
             fet = new FrameworkEventText(
                     (short) 38,
                     txt);
             logEvent = new SystemEventLog(fet, 
                     "PCLGNDBG");
             logEvent.log();

             e4EventLog = new E4EventLog(fet, "PCLGNDBG");
             e4EventLog.log();
         }
    }
    
    /** logLogonWarning called when 
     *    - a failed logon of an existing user is detected
     *    - logs Event Log entry CPC_BADLOGON
     */
    private void logLogonWarning(String userName) {
        String[] txt = new String[1];
        txt[0] = userName;
        FrameworkEventText fet = new FrameworkEventText(
                (short) 522, txt);
        SystemEventLog logEvent = new SystemEventLog(fet, 
                "CPC_BADLOGON");
        logEvent.log();
        E4EventLog e4EventLog = new E4EventLog(fet, "CPC_BADLOGON");
        e4EventLog.log();
    }

    /**
     * Determine if a user's password has expired
     * @param user The User object to test
     * @return true if expired, else false
     */
    public boolean isPasswordExpired(User user) {
        long start = user.getExpirationStartDate();
        // A start date of zero means expiration is not tracked, so the password never expires.
        if (start == 0) {
            return false;
        }
        long now = new Date().getTime();
        // The days are converted to milliseconds in long arithmetic. For example, 90 days is
        // 7,776,000,000 ms, which is beyond the int range. The password counts as expired only
        // strictly after that instant.
        long expires = start + user.getPasswordExpiration() * 24L * 60L * 60L * 1000L;
        return now > expires;
    }
}
