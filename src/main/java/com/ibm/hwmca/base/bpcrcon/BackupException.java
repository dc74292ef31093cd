package com.ibm.hwmca.base.bpcrcon;

/**
 * The backup of critical console data failed; the message says why.
 */
public class BackupException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BackupException(String message)
    {
        super(message);
    }
}
