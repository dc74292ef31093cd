/*
 * Runs an SDR request body over a TCP connection the caller already holds. transmit checks the
 * body type and stores the request and connection, then doProcessing gets the owning and local
 * credentials and sends each SdrHttpRequest through SdrUtils.sendSdrRequest, collecting the
 * responses in order. Results, reason codes and error text build up in one BaseRsfResultDetails
 * that the caller reads with getResult. Another thread can call requestCancelling; the flag is
 * checked between sends, not during one, and failures go to the framework log under the ids in
 * BaseRsfHandlersErrorIds.
 */
package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrHttpResponse;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * An RsfHandler for SDR processing.
 */
public class SdrHandler implements BaseRsfHandlersErrorIds, BaseRsfDataTransfer
{

    /**
     * Set by transmit and read by doProcessing, which only runs after transmit has assigned them.
     */
    private BaseRsfRequestImpl request = null;
    /**
     * Read and written only through the synchronized accessors, so a cancel set on another thread
     * is seen by the processing thread.
     */
    private boolean canceled = false;
    private SdrRequestBody rsfRequestBody = null;
    private static String TRACE_MASKF = "XRSFSDRF";
    private static String TRACE_MASKT = "XRSFSDRT";
    private static String TRACE_MASKD = "XRSFSDRD";
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo(
        (byte) -44, "SdrHandler");
    private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;
    /**
     * The log attributes used for every entry that logErrorAndContinue writes.
     */
    private static MicrocodeLogAttributes infoLogDisplayError = new MicrocodeLogAttributes(
        false,
        false,
        true,
        true,
        true,
        true,
        false,
        MicrocodeLogAttributes.NO_RESTART
            );

    private int response = 99;
    TcpConnection connection;
    /**
     * Created once per handler and never replaced, so getResult returns the same object before and
     * after transmit, and sendSdrRequest writes into it as well.
     */
    private BaseRsfResultDetails resultDetails = new BaseRsfResultDetails();

    /**
     * Requests cancellation of the current processing.
     */
    public void requestCancelling() {
        // Only sets the flag; the sending loop stops at its next check, and a send already in
        // progress finishes first.
        setCanceled(true);

    }

    /**
     * Returns the result of the function.
     *
     * @return RsfResultDetails
     */
    public BaseRsfResultDetails getResult() {
        return resultDetails;
    }

    /**
     * Returns 0 when every request was sent, 99 on cancel, 90 for a null or wrongly typed list
     * entry, and 999 for a wrong body type, missing credentials or reason code 15 or 16; an
     * IOException from sending reaches the caller after reason code 1 is set.
     */
    public int transmit(
                        TcpConnection tcpPath,
                        RsfRequestBody requestBody,
                        BaseRsfRequestImpl request)
        throws IOException {
        // Test path: sleeps testWait milliseconds before any work, and a cancel arriving during
        // that wait returns 99 before the body is even cast.
        if (BaseRemoteSupportFacility.testRQ) {
            Trace.trace(TRACE_MASKF, "SdrHandler.transmit(): about to execute test wait");
            try {
                Thread.sleep(BaseRemoteSupportFacility.testWait);
            }
            catch (InterruptedException e) {}
            Trace.trace(TRACE_MASKF, "SdrHandler.transmit(): finished executing test wait");
            if (isCanceled()) {
                Trace.trace(TRACE_MASKF, "<- SdrHandler.transmit(): Canceled during test wait");
                return 99;
            }
        }

        Trace.trace(TRACE_MASKT, "-> SdrHandler::transmit()");

        // On a failed cast the request and connection fields stay unset and 999 is returned after
        // logging.
        try {
            this.rsfRequestBody = (SdrRequestBody) requestBody;
        } catch (ClassCastException e) {
            logInternalErrorAndContinue(
                                        "SdrHandler.transmit(): wrong class type for request. Found " +
                                        requestBody.getClass().getName() + ".", e);
            resultDetails.setErrLogMsg(
                                       "Invalid request class type.  Found " +
                                       requestBody.getClass().getName());
            Trace.trace(TRACE_MASKT, "<- SdrHandler::transmit()");
            return 999;
        }
        // Both must be stored before doProcessing, which reads these fields instead of taking
        // parameters.
        this.request = request;
        this.connection = tcpPath;
        int rc = doProcessing();
        Trace.trace(TRACE_MASKT, "<- SdrHandler::transmit");
        return rc;
    }

    /**
     * The main part of the handler: sends each SDR request of the request body
     * over the connection and stores the collected responses in the result details.
     */
    private int doProcessing() throws IOException {
        
        int rc = 0;
        Trace.trace(TRACE_MASKT, "-> SdrHandler::doProcessing");
        
        /*
         * The SysInfo object representing the owning credentials.
         */
        SysInfo owningCredentials = request.getOwningCredentials();
        
        // Missing owning credentials end the request with 999 before anything is sent.
        if (owningCredentials == null) {
            logInternalErrorAndContinue("No owning credentials", null);
            resultDetails.setErrLogMsg("Error: no owning credentials()");
            return 999;
        }
        
        // get the local (sending) credentials
        SysInfo sendingCredentials = null;
        // Any exception from the lookup is wrapped in an HException so that it can be logged under
        // INTERNAL_ERROR.
        try {
            sendingCredentials = CredentialUtils.getLocalCredentials();
        }
        catch (Exception e)
        {
            HException exc = new HException (e);
            logErrorAndContinue(
                                "RetainUtils: getRetainToken: Exception getting local HMC credentials",
                                exc, INTERNAL_ERROR);
            return 999;
        }

        // A null lookup result is handled the same way as a failure.
        if (sendingCredentials == null) {
            HException exc = new HException ("RetainUtils getRetainToken found null local credentials");
            logErrorAndContinue(
                                "RetainUtils: getRetainToken: No local HMC credentials",
                                exc, INTERNAL_ERROR);
            return 999;
        }
        
        /*
         *  get the requestList from the request body
         */
        ArrayList requestList = rsfRequestBody.getRequestList();
        // add(i, ...) always inserts at the current size, so response i lines up with request i.
        ArrayList responseList = new ArrayList();

        RcsPath path = request.getPath();
        try {
            for (int i = 0; i < requestList.size(); i++) {
                // Returning here leaves out the responses gathered so far, because they are only
                // stored after the loop.
                if (isCanceled()) {
                    Trace.trace(TRACE_MASKT, "<- SdrHandler::doTransfer already canceled");
                    return 99;
                }
                // A wrong element type throws here and is caught below, returning 90.
                SdrHttpRequest httpRequest = (SdrHttpRequest) requestList.get(i);
                // check for nulls in the list
                if (httpRequest == null) {
                    logErrorAndContinue(
                                        "SdrHandler: SdrRequestBody list contains null SdrHttpRequest object",
                                        null, REQUEST_ERROR);
                    resultDetails.getRsfResultDetails().putAttribute("error message",
                                            "Null SdrHttpRequest found");
                    return 90;
                }
                // send the request
                SdrHttpResponse httpResponse = null;
                // The shared resultDetails is passed in so that the send can set the reason code
                // that is read next.
                httpResponse = SdrUtils.sendSdrRequest (path, connection, httpRequest, owningCredentials, sendingCredentials, resultDetails, this.request);
                responseList.add(i, httpResponse);
                // Only 15 or 16 stop the loop; for example, with three requests where the second
                // sets 15, the third is never sent and 999 is returned without storing any
                // responses.
                int reason = resultDetails.getReasonCode();
                if (reason == 15 || 
                		reason == 16)
                	return 999;
            }
        } catch (ClassCastException e) {
            logErrorAndContinue(
                                "SdrHandler: SdrRequestBody list contains non-SdrHttpRequest object",
                                e, REQUEST_ERROR);
            // The full stack trace becomes the stored error message rather than just the exception
            // text.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            String exceptionTrace = stringWriter.toString();
            resultDetails.getRsfResultDetails().putAttribute("error message",
                                    exceptionTrace);
            return 90;
        } catch (IOException e) {
            // Reason code 1 is recorded before rethrowing, so getResult still reflects the
            // failure.
            Trace.trace(TRACE_MASKF, "SdrHandler: I/O Exception from sendSdrRequest");
            resultDetails.setReasonCode(1);
            throw e;
        }
        // Reached only when every entry was sent; an empty request list stores an empty list and
        // returns 0.
        resultDetails.getRsfResultDetails().putAttribute("Sdr Responses",responseList);
        return rc;
    }

    synchronized void setCanceled(boolean cancel) {
        canceled = cancel;
    }

    synchronized boolean isCanceled() {
        return (canceled);
    }

    /**
    *    Logs an internal error
    */
    private void logInternalErrorAndContinue(String errorMsg, Throwable t) {
        // Shorthand for errors that come from this handler's own state rather than from the
        // request.
        logErrorAndContinue(errorMsg, t, INTERNAL_ERROR);
    }

    /**
     *    Logs an error message and continues
     */
    private void logErrorAndContinue(String errorMsg, Throwable t, short errorId) {
        FrameworkLog errLog;
        Trace.trace(TRACE_MASKF, errorMsg);
        // When a throwable is given it is traced and attached to the log entry; the message is
        // added and logged in both cases.
        if (t != null) {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        } else {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);
    }

}
