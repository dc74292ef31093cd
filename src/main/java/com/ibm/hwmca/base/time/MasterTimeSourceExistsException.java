package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.HException;

/**
 * The console takes its time from a master time source, so it cannot be set by hand.
 */
public class MasterTimeSourceExistsException extends HException
{
    public MasterTimeSourceExistsException(String message)
    {
        super(message);
    }
}
