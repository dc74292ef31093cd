package com.ibm.hwmca.fw.domsec;

import com.ibm.hwmca.fw.HException;

/**
 * A domain security change failed; the message starts with the message id reported to the user.
 */
public class DomainSecurityException extends HException
{
    public DomainSecurityException(String message)
    {
        super(message);
    }
}
