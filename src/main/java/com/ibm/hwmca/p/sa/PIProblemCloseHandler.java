/*
 * Handles the closing of a problem. Its events are closed first. Then either the OEM provider is
 * told, or, with RSF enabled for the reporting machine and a PMH number present, a repair-verify
 * request that asks to close that PMH is submitted through the console RSF. The request carries an
 * ESApapRequest attachment holding the problem's unique key, which rsfRequestCompleted reads back
 * when the result arrives in order to find the problem again. Both the request and its result are
 * written to the log, and failures found by the checks end in a trace rather than an exception.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemCloseHandler;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.rsf.PIRepairVerifyRequestBody;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

/**
 * Called when a problem is Closed
 **/
public class PIProblemCloseHandler implements ProblemCloseHandler, RsfResultProcessor, ServiceAgentAttr
{
    // Tracing constants
    private static final String TRACE_MASKT = "ESA    T";
    /**
     * TRACE_MASKF marks the general messages; TRACE_MASKD marks status and lookup details in
     * rsfRequestCompleted.
     */
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    private static final String CLASS_NAME = "[PIProblemCloseHandler] ";


    /**
     * Used to Close a pmh problem
     **/
    public void closeProblem(Problem problem) throws HException
    {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "closeProblem");

        // If this is a PIProblem close its events
        if( problem instanceof PIProblem )
        {
            // Events are closed for every PIProblem, whether or not OEM mode or RSF applies.
            ServiceAgentUtils.closeProblemEvents((PIProblem)problem);
        }

        if( ServiceAgentUtils.isOEM() )
        {
            // In OEM mode the provider gets the close notice and no RSF request is made.
            ServiceAgentUtils.notifyOEM("ProblemClose", problem);
        }
        else if( problem instanceof PIProblem )
        {
        PIProblem theProblem = (PIProblem) problem;
            // Get the reporting machine information
            ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo(theProblem);

            // Check if RSF is enabled for the reporting machine
            boolean RSFSetting = ServiceAgentUtils.ESACheckRSF(rep.machType, rep.machModel, rep.machSerial);

            // Without RSF for the reporting machine, only the events are closed.
            if( RSFSetting == true )
            {
                // Get the pmh number
                String pmh = theProblem.getPMH();

                // Make sure there is a pmh for this problem
                if( (pmh != null) && (pmh.length() > 0) )
                {
                    // With a missing or empty PMH there is nothing to close remotely, so no
                    // request is built.
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "close pmh: " + pmh);

                    // Create a Log Record
                    byte block = 3;
                    // The request log record "SaPAPCloReq" is written only if a request is
                    // actually created and submitted.
                    Log theLog = new Log((byte) -86,
                                         (byte) -45,
                                         (short)0x0000,            // CompCode
                                         "SaPAPCloReq",
                                         null,
                                         null,
                                         null,
                                         null);

                    // Create a new verify request
                    PIRepairVerifyRequestBody rvBody = new PIRepairVerifyRequestBody();

                    if( rvBody != null )
                    {
                        // Set PMH information
                        rvBody.putAttribute("PMH NUMBER",pmh);  // Number
                        rvBody.putAttribute("Close pmh","Y");

                        // Setup the User Attachment fields
                        ESApapRequest papRequest = new ESApapRequest();
                        // requestType marks this as a close request, and problemUUID is the key
                        // rsfRequestCompleted uses to look the problem up again.
                        papRequest.requestType = "Problem_Close";
                        papRequest.problemUUID = theProblem.getUniqueKey();

                        // Set the user attachment into the request; it is read back in rsfRequestCompleted
                        rvBody.setUserAttachement(papRequest);

                        // Define the reporting machine
                        RsfMachineInfo rm = new RsfMachineInfo(rep.machType, rep.machModel, rep.machSerial);
                        rvBody.setReportingMachineInfo(rm);

                        // Get the console RSF
                        RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();

                        // If no console RSF is available, nothing is submitted or logged.
                        if( rsf != null )
                        {
                            // Submit new verify request
                            RsfRequest req = rsf.newRequestInstance(rvBody, this.getClass().getName(), new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cat.problem"));

                            if( req != null )
                            {
                                Trace.trace(TRACE_MASKF, CLASS_NAME + "req.submit()");

                                // Do the RSF request
                                req.submit();

                                // Log the request
                                theLog.add((byte)3, req.getId());
                                // block starts at 3, so the request id is block 3 and ++block
                                // makes the body block 4.
                                theLog.add(++block, rvBody);

                                // write the actual log out
                                theLog.log();
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKF, CLASS_NAME + "req was null");
                            }
                        }
                        else
                        {
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "rsf was null");
                        }
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "rvBody was nul");
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "pmh not set");
                }
            }
            else
            {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "RSF not enabled: " + RSFSetting);
            }
        }
        else
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "not a PIProblem");
        }
    }


    /**
     * Processes the results of a problem close RSF Request
     **/
    public void rsfRequestCompleted(RsfRequest request, RsfResult result)
    {
        PIProblem theProblem = null;
        ProblemManager pm = null;

        // Process the Error Returns
        if( result != null )
        {
            int status = result.getStatusCode();

            // The status is only traced; neither a failure nor an unknown code stops the handling
            // of the request below.
            if( status == 1 )         // RESULT_OK
            {
                Trace.trace(TRACE_MASKD, CLASS_NAME + "StatusCode = rsfResult.RESULT_OK");
            }
            else if( status == 2 )    // RESULT_FAILED
            {
                Trace.trace(TRACE_MASKD, CLASS_NAME + "StatusCode = rsfResult.RESULT_FAILED");
                Trace.trace(TRACE_MASKF, CLASS_NAME + "getReasonCode: " + result.getReasonCode());
                Trace.trace(TRACE_MASKF, CLASS_NAME + "getReasonMessage: " + result.getReasonMessage());
            }
            else
            {
                Trace.trace(TRACE_MASKD, CLASS_NAME + "unknown StatusCode = " + status);
                Trace.trace(TRACE_MASKF, CLASS_NAME + "getReasonCode: " + result.getReasonCode());
                Trace.trace(TRACE_MASKF, CLASS_NAME + "getReasonMessage: " + result.getReasonMessage());
            }
        }
        else
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "result was null");
        }

        // Process the request
        if( request != null )
        {
            // The body is expected to be the PIRepairVerifyRequestBody built in closeProblem,
            // since the cast is not checked.
            PIRepairVerifyRequestBody rvBody = (PIRepairVerifyRequestBody) request.getBody();

            if( rvBody != null )
            {
                // Create a Log Record
                byte block = 3;
                // The response record "SaPAPCloRes" matches the request record through the request
                // id in block 3. The result goes in block 4 and is logged even when it is null.
                Log theLog = new Log((byte) -86,
                                     (byte) -45,
                                     (short)0x0000,            // CompCode
                                     "SaPAPCloRes",
                                     null,
                                     null,
                                     null,
                                     null);
                theLog.add((byte)3, request.getId());
                theLog.add(++block, result);

                // write the actual log out
                theLog.log();

                // Get the user attachement from the Verify Response
                ESApapRequest papRequest = (ESApapRequest) rvBody.getUserAttachment();
                // This attachment was set in closeProblem, and its problemUUID must be non-empty
                // for the lookup.
                if( (papRequest.problemUUID != null) && (papRequest.problemUUID.length() > 0) )
                {
                    // Get this problem
                    try
                    {
                        pm = ProblemManager.getProblemManager();
                        // A lookup failure, including a missing problem manager, is traced and
                        // leaves theProblem null.
                        theProblem = (PIProblem) pm.getProblem(papRequest.problemUUID);
                    }
                    catch( Exception e )
                    {
                        Trace.trace(TRACE_MASKD, CLASS_NAME + "pm exception");
                        Trace.trace(TRACE_MASKD, CLASS_NAME + e);
                    }

                    // If we have the problem
                    if( theProblem != null )
                    {
                        // The problem that is found is only traced; this method does not change
                        // it.
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "ProblemNumber: " + theProblem.getProblemNumber());
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "PMH: " + theProblem.getPMH());
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "theProblem was null");
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "problemUUID not set");
                }
            }
            else
            {
                Trace.trace(TRACE_MASKD, CLASS_NAME + "rvBody was null");
            }
        }
        else
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "request was null");
        }
    }
}
