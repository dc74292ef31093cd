package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.ProblemReportRequestBody;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The end of a problem report of the service director types (3 and 4): the RETAIN PAP answers the
 * report with one message, which carries the outcome as attributes (a return code, and the
 * problem's status). The attributes go to the result; a return code other than zero fails the
 * request.
 */
class SdPapHandler
{
    private static final String TRACE_MASKF = "XSSISDF";

    private BaseRsfResultDetails details;
    private ProblemReportRequestBody body;
    private int result = 99;

    SdPapHandler(ZPapHandler papHandler, BaseRsfResultDetails details, ProblemReportRequestBody body)
    {
        this.details = details;
        this.body = body;
    }

    void processCommand(byte[] data)
    {
        try
        {
            HashMap attributes = new ZPapCommandParser(new String(data, RetainUtils.ENCODING)).getAttributes();
            for (Iterator i = attributes.keySet().iterator(); i.hasNext();)
            {
                String key = (String) i.next();
                details.getRsfResultDetails().putAttribute(key, attributes.get(key));
            }
            String rc = (String) attributes.get("return code");
            if (rc == null || rc.equals("00000000"))
            {
                details.setReasonCode(0);
                result = 0;
            }
            else
            {
                details.setReasonCode(3);
                details.setErrLogMsg("RETAIN return code " + rc + " for the problem report " + body.getAttribute("Problem Type"));
                result = 999;
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "SdPapHandler.processCommand: " + e);
            details.setReasonCode(7);
            result = 999;
        }
    }

    int getResult()
    {
        return result;
    }
}
