package com.ibm.hwmca.fw.tasklet.xport;

/**
 * Exception indicating that a tasklet was ended abnormally.
 */
public class AbnormalTaskletTerminationException extends RuntimeException
{
    /**
     * Constructor.
     */
    public AbnormalTaskletTerminationException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * Constructor.
     */
    public AbnormalTaskletTerminationException(String msg)
    {
        super(msg);
    }

    /**
     * Constructor.
     */
    public AbnormalTaskletTerminationException(Throwable cause)
    {
        // Throwable sets the message to cause.toString(), so the message is null only when cause
        // is null.
        super(cause);
    }
}
