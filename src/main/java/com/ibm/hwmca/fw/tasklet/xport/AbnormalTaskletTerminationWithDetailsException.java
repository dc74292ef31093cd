/*
 * Abnormal tasklet termination exception that also carries an optional detail string, read through
 * getDetails.
 */
package com.ibm.hwmca.fw.tasklet.xport;

/**
 * Exception indicating that a tasklet was ended abnormally, carrying
 * an optional detailed message.
 */
public class AbnormalTaskletTerminationWithDetailsException extends AbnormalTaskletTerminationException
{
	/**
	 * Package-private, so other classes in this package can also read or set it directly.
	 */
	String details;
    /**
     * Constructor.
     */
    public AbnormalTaskletTerminationWithDetailsException(String msg, String details, Throwable cause)
    {
        super(msg, cause);
        this.details = details;
    }

    /**
     * Constructor.
     */
    public AbnormalTaskletTerminationWithDetailsException(String msg, String details)
    {
        super(msg);
        this.details = details;
    }

    /**
     * Constructor.
     */
    public AbnormalTaskletTerminationWithDetailsException(Throwable cause)
    {
        // Leaves details null, so a TerminateControlRequest built from this exception stores no
        // detailed message.
        super(cause);
    }
    
    public String getDetails()
    {
    	return details;
    }
}
