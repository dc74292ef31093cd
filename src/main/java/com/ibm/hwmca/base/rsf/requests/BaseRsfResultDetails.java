package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * What a remote support handler tells of how it handled a request: the reason code of a failure,
 * the text it logged, and the named values for the requester (RsfResultDetails). It travels back
 * to the submitting console in the handler's response.
 */
public class BaseRsfResultDetails implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int reasonCode = 0;
    private String errLogMsg;
    private LocalizableText reasonCodeMessage;
    private RsfResultDetails rsfResultDetails = new RsfResultDetails();

    public int getReasonCode()
    {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode)
    {
        this.reasonCode = reasonCode;
    }

    /** The text of the reason code, when the handler gives one of its own. */
    public LocalizableText getReasonCodeMessage()
    {
        return reasonCodeMessage;
    }

    public void setReasonCodeMessage(LocalizableText message)
    {
        reasonCodeMessage = message;
    }

    public void setErrLogMsg(String errLogMsg)
    {
        this.errLogMsg = errLogMsg;
    }

    public RsfResultDetails getRsfResultDetails()
    {
        return rsfResultDetails;
    }

    public String toString()
    {
        return "[BaseRsfResultDetails: reason=" + reasonCode + (errLogMsg == null ? "" : ", " + errLogMsg) + "]";
    }
}
