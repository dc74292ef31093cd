/*
 * Exception raised when a link cannot be brought up. It is built from a default text, a caller's
 * message or a cause, and can carry an integer return code.
 */
package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.HException;

public class LinkFailedException extends HException
{
    /**********************************************************************/
    /*                       Constructor(s) and Accessor(s)               */
    /**********************************************************************/

    //==========================================================
    //
    //  LinkFailedException
    //
    //==========================================================

    public LinkFailedException()
    {
        // Default message used when no message or cause is given.
        super("Link Failed");
    }

    //==========================================================
    //
    //  LinkFailedException
    //
    //==========================================================

    public LinkFailedException(String msg)
    {
        super(msg);
    }

    //==========================================================
    //
    //  LinkFailedException
    //
    //==========================================================

    public LinkFailedException(Throwable t)
    {
        super(t);
    }

    //==========================================================
    //
    //  getReturnCode
    //
    //==========================================================

    public int getReturnCode()
    {
        // None of the constructors set the code, so this returns 0 until setReturnCode is called.
        return (returnCode);
    }

    //==========================================================
    //
    //  setReturnCode
    //
    //==========================================================

    public void setReturnCode(int newReturnCode)
    {
        returnCode = newReturnCode;
    }

    /**
     * Package-private, so classes in this package can also read or write it directly.
     */
    int returnCode;

}
