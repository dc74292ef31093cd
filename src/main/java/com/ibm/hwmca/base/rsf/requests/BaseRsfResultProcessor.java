package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.fw.rbf.RbfHandleResponse;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfResultProcessor;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The RBF result processor of every remote support request (BaseRsfRequest names it): when the
 * handler's response comes back to the submitting console it makes the request's result, hands
 * it to the requester's result processor, and takes the request off the facility's queues.
 */
public class BaseRsfResultProcessor implements RbfResultProcessor
{
    private static final String TRACE_MASKT = "XRSFBRPT";
    private static final String TRACE_MASKF = "XRSFBRPF";

    private static final String RES_MSGS = "com.ibm.hwmca.base.rsf.requests.res.RsfResultMsgs";

    /** The request was handled with success. */
    public static final int STATUS_SUCCESS = 1;
    /** The request could not be handled, or the service provider refused it. */
    public static final int STATUS_FAILED = 2;
    /** The service provider found the request not valid. */
    public static final int STATUS_INVALID = 4;

    public void processResult(RbfRequest rbfRequest, RbfHandleResponse response)
    {
        Trace.trace(TRACE_MASKT, "-> processResult(" + rbfRequest.getIdentifier() + ", " + response + ")");
        BaseRsfRequestImpl impl = (BaseRsfRequestImpl) rbfRequest;
        BaseRsfRequest request = impl.getRsfRequest();
        if (request == null)
        {
            request = new BaseRsfRequest(impl);
            impl.setRsfRequest(request);
        }
        request.setReporting(true);

        int status = response.isSuccess() ? STATUS_SUCCESS
                   : response.isValidRequest() ? STATUS_FAILED : STATUS_INVALID;
        Object details = response.getDetails();
        Result result = new Result(status, details instanceof BaseRsfResultDetails ? (BaseRsfResultDetails) details : null);

        String processor = impl.getRsfResultProcessor();
        try
        {
            if (processor != null)
                ((RsfResultProcessor) Class.forName(processor).newInstance()).rsfRequestCompleted(request, result);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "Result processor " + processor + " failed: " + e);
        }
        finally
        {
            BaseRemoteSupportFacility rsf = BaseRemoteSupportFacility.getBaseRsf();
            rsf.requestChanged(BaseRemoteSupportFacility.REQUEST_DONE, request);
            rsf.removeRequest(impl.getIdentifier().toString());
        }
        Trace.trace(TRACE_MASKT, "<- processResult() status=" + status);
    }

    /**
     * The result of a request: its status, and the reason code and details its handler gave.
     */
    private static class Result implements RsfResult
    {
        private int status;
        private BaseRsfResultDetails details;

        Result(int status, BaseRsfResultDetails details)
        {
            this.status = status;
            this.details = details;
        }

        public int getStatusCode()
        {
            return status;
        }

        public LocalizableText getStatusMessage()
        {
            return new LocalizableText(RES_MSGS, "STATUS_" + status);
        }

        public int getReasonCode()
        {
            return details == null ? 0 : details.getReasonCode();
        }

        public LocalizableText getReasonMessage()
        {
            if (details != null && details.getReasonCodeMessage() != null)
                return details.getReasonCodeMessage();
            return new LocalizableText(RES_MSGS, "REASON_" + getReasonCode());
        }

        public RsfResultDetails getDetails()
        {
            return details == null ? new RsfResultDetails() : details.getRsfResultDetails();
        }

        public String toString()
        {
            return "[RsfResult: status=" + status + ", " + details + "]";
        }
    }
}
