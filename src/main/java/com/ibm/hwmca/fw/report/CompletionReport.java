/*
 * Extends Report with a completion code, which is SUCCESS unless set otherwise, and with an
 * arbitrary data object that callers set and read.
 */
package com.ibm.hwmca.fw.report;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * How an operation on an object ended: the code, a text and any data of the result.
 */
public class CompletionReport extends Report
{
    private CompletionReportCode completionCode = CompletionReportCode.SUCCESS;
    private Object data;

    /**
     * No object and no text; the code stays SUCCESS.
     */
    public CompletionReport()
    {
        this(null);
    }

    public CompletionReport(ObjectId objectId)
    {
        super(objectId, null);
    }

    /**
     * Sets no text, so getText() returns null.
     */
    public CompletionReport(ObjectId objectId, CompletionReportCode completionCode)
    {
        super(objectId, null);
        this.completionCode = completionCode;
    }

    /**
     * Wraps the plain string in a LocalizableText.
     */
    public CompletionReport(ObjectId objectId, CompletionReportCode completionCode, String text)
    {
        super(objectId, new LocalizableText(text));
        this.completionCode = completionCode;
    }

    public CompletionReportCode getCompletionCode()
    {
        return completionCode;
    }

    public void setCompletionCode(CompletionReportCode completionCode)
    {
        this.completionCode = completionCode;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public String toString()
    {
        // Uses the runtime class name, so a subclass prints under its own name.
        return getClass().getName() + "[" + getObjectId() + "," + completionCode + "," + getText() + "]";
    }
}
