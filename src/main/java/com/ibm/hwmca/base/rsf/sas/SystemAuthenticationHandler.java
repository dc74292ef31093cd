/*
 * Sends one system-authentication request over a given TCP connection and reports the outcome in a
 * details object the handler owns. transmit picks the operation from the runtime type of the
 * request body. Enrollment goes out with no local credential, while update-system and
 * change-password first fetch the local credential and send it along. A CredentialResult is stored
 * in the details before anything is sent, so the status transmit sets on it is visible through
 * getResult. Transient server return codes are retried after a pause; other failures are logged
 * and become a return code or an IOException.
 */
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.base.rsf.handlers.BaseRsfDataTransfer;
import com.ibm.hwmca.base.rsf.handlers.BaseRsfHandlersErrorIds;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.rcs.sas.SasTransactionException;
import com.ibm.hwmca.fw.rcs.sas.SasXmlException;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rcs.sas.SystemAuthentication;
import com.ibm.hwmca.fw.rcs.sas.SystemAuthenticationException;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

public class SystemAuthenticationHandler implements BaseRsfDataTransfer, BaseRsfHandlersErrorIds {

    /**
     * The T mask marks entry, exit and success points, the F mask carries failure and retry
     * messages, and the D mask dumps the request content.
     */
    private static final String TRACE_MASKT = "XRSFSAST";
    private static final String TRACE_MASKF = "XRSFSASF";
    private static final String TRACE_MASKD = "XRSFSASD";

    /** Log info attributes for this class */
    private static FrameworkClassLogInfo logInfo = 
        new FrameworkClassLogInfo((byte) 0xD4, "SysAuth-DataXfer");

    /** Log attributes that will result in an entry in info log only */
    private static FrameworkLogAttributes infoLog = 
        FrameworkLogAttributes.INFO_LOG;

    /** Log attributes used for error entries */
    private static FrameworkLogAttributes infoLogDisplayError = 
        new FrameworkLogAttributes(false, false, true, true, true, true, false, FrameworkLogAttributes.NO_RESTART);

    /** details object for this class */
    private BaseRsfResultDetails details;

    /** the return code value to be returned to the caller of this class */
    private int rc;

    /**
     * Caps retries, not attempts: retryCount is bumped before each try, and a retry is granted
     * while it is still at most 3. A code such as 2000 therefore gets 4 tries with 3 waits before
     * it is reported as a server failure.
     */
    private final static int MAX_AUTH_RETRIES = 3;
    private final static int retryWait = 1 * 1000;                  // 1 second
    /**
     * Used for return code 3000, so three such waits add up to 180 seconds inside one transmit
     * call.
     */
    private final static int longerRetryWait = 60 * 1000;           // 60 seconds

    /** constructor */
    public SystemAuthenticationHandler () {
        // transmit writes reason codes and the credential result into this object, and getResult
        // hands out this same instance.
        details = new BaseRsfResultDetails();
        // Stays 99 until transmit resets it to 0.
        rc = 99;
        Trace.trace(TRACE_MASKT, "<> SystemAuthenticationHandler constructor");
    }

    /**
     * Returns 0 on success; 99 for internal errors and for server codes that are not retryable or
     * whose retries are used up; 999 for server code 5000. SAS XML, system-authentication and I/O
     * failures are thrown as IOException instead.
     */
    public int transmit (TcpConnection connection, RsfRequestBody content, BaseRsfRequestImpl request)
    throws IOException {
        Trace.trace(TRACE_MASKD, "SystemAuthenticationHandler.transmit: request = " + content);
        rc = 0;

        // Registered under "Credential Result" before any call goes out, so callers see a status
        // even when transmit throws.
        CredentialResult credResult = new CredentialResult();
        details.getRsfResultDetails().putAttribute("Credential Result", credResult);

        SysInfo credentials = null;
        int retryCount = 0;
        String lastRc = null;
        // Labels log and exception messages with the operation being attempted.
        String reqType = "";
        while (retryCount <= MAX_AUTH_RETRIES) {
            try {
                // We allow retrying in case we get some transient Sas server errors.
                retryCount++;
                // Enrollment is the only path that needs no local credential; the credentials
                // returned by the server are stored in the result.
                if (content instanceof EnrollmentRequestBody) {
                    reqType = "Enrollment";
                    EnrollmentRequestBody data = (EnrollmentRequestBody)content;
                    // Try to do this enrollment.
                    credResult.setCredentials(SystemAuthentication.enrollSystem(
                        connection,
                        data.getSystemIdentifier(),
                        data.getClientLocation(),
                        data.getCompanyIdentifier(),
                        data.getLicenseAcceptance(),
                        data.getRegisterUsers(),
                        data.getXSeriesEnrollment(),
                        data.getZSeriesEnrollment(),
                        data.getPSeriesEnrollment()
                    ));
                    credResult.setStatus(CredentialCompletionStatus.SUCCESS);
                    Trace.trace(TRACE_MASKT, "<- SystemAuthenticationHandler.transmit, enroll success");
                    return 0;
                } else {
                    // All other requests need a local credential.
                    SysInfo sendingCredentials = null;
                    // Failing to read the local credential is not retried: it is logged as an
                    // internal error and transmit returns 99 at once.
                    try {
                        sendingCredentials = CredentialUtils.getLocalCredentials();
                    } catch (Exception e) {
                        HException exc = new HException(e);
                        logInternalErrorAndContinue("SystemAuthenticationHandler: Exception getting local HMC credentials", exc);
                        credResult.setStatus(CredentialCompletionStatus.INTERNAL_CODE_ERROR);
                        return 99;
                    }
                    if (sendingCredentials == null) {
                        HException exc = new HException("SystemAuthenticationHandler found null local credentials");
                        logInternalErrorAndContinue("SystemAuthenticationHandler: No local HMC credentials", exc);
                        credResult.setStatus(CredentialCompletionStatus.INTERNAL_CODE_ERROR);
                        return 99;
                    }

                    if (content instanceof UpdateSystemRequestBody) {
                        reqType = "Update system";
                        UpdateSystemRequestBody data = (UpdateSystemRequestBody)content;
                        // No credentials are stored on this path; only the status is set.
                        SystemAuthentication.updateSystem(
                            connection,
                            sendingCredentials,
                            data.getCredentials(),
                            data.getSystemIdentifier(),
                            data.getClientLocation(),
                            data.getCompanyIdentifier(),
                            data.getLicenseAcceptance(),
                            data.getRegisterUsers(),
                            data.getXSeriesEnrollment(),
                            data.getZSeriesEnrollment(),
                            data.getPSeriesEnrollment()
                        );
                        credResult.setStatus(CredentialCompletionStatus.SUCCESS);
                        Trace.trace(TRACE_MASKT, "<- SystemAuthenticationHandler.transmit, update success");
                        return 0;
                    } else if (content instanceof ChangePasswordRequestBody) {
                        reqType = "Change password";
                        ChangePasswordRequestBody data = (ChangePasswordRequestBody)content;
                        // The credentials returned by the password change are handed back to the
                        // caller through the credential result.
                        credResult.setCredentials(SystemAuthentication.updatePassword(
                            connection,
                            sendingCredentials,
                            data.getCredentials()
                        ));
                        credResult.setStatus(CredentialCompletionStatus.SUCCESS);
                        Trace.trace(TRACE_MASKT, "<- SystemAuthenticationHandler.transmit, change password");
                        return 0;
                    } else {
                        // A body of any other type is an internal error; null is passed because
                        // there is no exception to attach.
                        logInternalErrorAndContinue("SystemAuthenticationHandler: invalid request body type: " + content.getClass(), null);
                        credResult.setStatus(CredentialCompletionStatus.INTERNAL_CODE_ERROR);
                        return 99;
                    }
                }

            } catch (SasTransactionException e) {
                // The exception message is taken as the server's return code and compared as text,
                // for example "2100".
                lastRc = e.getMessage();
                String message = "SystemAuthenticationHandler: rc from " + reqType + " request=" + lastRc;
                // Codes 2000 and 2100 are retried after one second while retryCount is at most 3.
                // Once it reaches 4, the code falls through to the server-failure handling below.
                if (lastRc.equals("2000") || lastRc.equals("2100")) {
                    // Retry after a short wait
                    if (retryCount <= MAX_AUTH_RETRIES) {
                        retryWait(retryCount, message);
                        continue;
                    }
                } else if (lastRc.equals("3000")) {
                    // Retry after a longer wait
                    if (retryCount <= MAX_AUTH_RETRIES) {
                        retryLongWait(retryCount, message);
                        continue;
                    }
                } else if (lastRc.equals("5000")){
                    // Code 5000 is not retried; it gets its own message, REQUEST_FAILURE status
                    // and return code 999.
                    String msg = message + "(request format failure).\nOne possible cause of this is no configured customer information";
                    logErrorAndContinue(msg, null, (short) 28481);
                    details.setErrLogMsg(msg);
                    credResult.setStatus(CredentialCompletionStatus.REQUEST_FAILURE);
                    details.setReasonCode(20);
                    return 999;
                }
                // Reached by any other code and by retryable codes whose retries are used up; sets
                // reason code 20 and returns 99.
                logErrorAndContinue(message, e, (short) 28481);
                credResult.setStatus(CredentialCompletionStatus.SERVER_FAILURE);
                details.setReasonCode(20);
                return 99;
            
            } catch (SasXmlException e) {
                String msg = "SystemAuthenticationHandler: SasXmlException processing " + reqType + " request";
                logErrorAndContinue(msg, e, (short) 28481);
                details.setReasonCode(20);
                credResult.setStatus(CredentialCompletionStatus.SERVER_FAILURE);
                // This IOException leaves the try statement, and the IOException catch below does
                // not see it, so the status stays SERVER_FAILURE.
                throw new IOException("SAS Server error for " + reqType + ": xml error");

            } catch (SystemAuthenticationException e) {
                String msg = "SystemAuthenticationHandler: SystemAuthenticationException processing " + reqType + " request";
                logErrorAndContinue(msg, e, (short) 28481);
                details.setReasonCode(20);
                credResult.setStatus(CredentialCompletionStatus.SERVER_FAILURE);
                throw new IOException("SAS Server error for " + reqType + ": System authentication exception");

            } catch (IOException e) {
                String msg = "SystemAuthenticationHandler: I/O Exception processing " + reqType + "request";
                logErrorAndContinue(msg, e, (short) 28481);
                credResult.setStatus(CredentialCompletionStatus.COMMUNICATION_FAILURE);
                // The original IOException is rethrown after marking COMMUNICATION_FAILURE; it is
                // not retried.
                throw e;

            } catch (Exception e) {
                // Any other exception, runtime ones included, ends as an internal error with
                // return 99.
                logInternalErrorAndContinue("SystemAuthenticationHandler: transmit exception:", e);
                credResult.setStatus(CredentialCompletionStatus.INTERNAL_CODE_ERROR);
                return 99;
            }
        }
        Trace.trace(TRACE_MASKT, "<- SystemAuthenticationHandler.transmit, rc = " + rc);
        return rc;
    }

    /**
     * Logs the retry to the info log with the try count, then sleeps one second. An interrupt ends
     * the sleep early and the next try starts at once; the interrupted status, which sleep clears,
     * stays cleared.
     */
    private void retryWait(int retryCount, String message) {
        logInfo(message + ". Tries=" + retryCount + ". Will wait " + retryWait + " milliseconds.", null, (short) 28481);
        try {
            Thread.sleep(retryWait);
        } catch (InterruptedException ie) {
            // Ignored.
        }
    }

    /**
     * Same as retryWait but sleeps 60 seconds; used for code 3000.
     */
    private void retryLongWait(int retryCount, String message) {
        logInfo(message + ". Tries=" + retryCount + ". Will wait " + longerRetryWait + " milliseconds.", null, (short) 28481);
        try {
            Thread.sleep(longerRetryWait);
        } catch (InterruptedException ie) {
            // Ignored.
        }
    }

    /**
     * Does nothing; a transmit in progress, including a retry wait, is not stopped by this call.
     */
    public void requestCancelling() {
    }

    /**
     * Returns the details object for this handler.
     */
    public BaseRsfResultDetails getResult() {
        return details;
    }


    /**
     * Logs like logErrorAndContinue, and also stores the given reason code and sets rc to 999.
     */
    private void logErrorAndExit(String errorMsg, Throwable t, short errorId, int resultError) {
        details.setReasonCode(resultError);
        rc = 999;
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        } else {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);
    }

    /**
     * Internal errors use log id 28671 and reason code 7.
     */
    private void logInternalError(String errorMsg, Throwable t) {
        logErrorAndExit(errorMsg, t, (short) 28671, 7);
    }

    /**
     * Logs an internal error under id 28671 but leaves rc and the reason code unchanged.
     */
    private void logInternalErrorAndContinue(String errorMsg, Throwable t) {
        logErrorAndContinue(errorMsg, t, (short) 28671);
    }


    /**
     * Traces the message and any throwable under the failure mask, then writes a log entry with
     * the display-error attributes; rc and the details are not touched.
     */
    private void logErrorAndContinue(String errorMsg, Throwable t, short errorId) {
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        } else {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);
    }

    /**
     * Same as logErrorAndContinue but written with the info-log-only attributes; used for retry
     * notices, which are not failures.
     */
    private void logInfo(String errorMsg, Throwable t, short errorId) {
        Trace.trace(TRACE_MASKF, errorMsg);

        FrameworkLog errLog;
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        } else {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLog);
    }

}
