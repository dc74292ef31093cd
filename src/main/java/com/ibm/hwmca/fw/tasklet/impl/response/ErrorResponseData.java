/*
 * Carries a failed request's outcome in three fields set once by the constructor and read back
 * through getters. The two-argument constructor delegates with a null exception, so callers of
 * getException() must allow for null.
 */
package com.ibm.hwmca.fw.tasklet.impl.response;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * The request failed: a message for the user, technical details, and the exception if any.
 */
public class ErrorResponseData extends ResponseData
{
    private final LocalizableText errorMsg;
    private final String errorDetail;
    private final Throwable exception;

    public ErrorResponseData(LocalizableText errorMsg, String errorDetail)
    {
        this(errorMsg, errorDetail, null);
    }

    public ErrorResponseData(LocalizableText errorMsg, String errorDetail, Throwable exception)
    {
        this.errorMsg = errorMsg;
        this.errorDetail = errorDetail;
        this.exception = exception;
    }

    public LocalizableText getErrorMsg()
    {
        return errorMsg;
    }

    public String getErrorDetail()
    {
        return errorDetail;
    }

    public Throwable getException()
    {
        return exception;
    }

    public String toString()
    {
        // Only the user message is shown, so the detail text and the exception stay out of any
        // trace built from this string.
        return "ErrorResponseData[" + errorMsg + "]";
    }
}
