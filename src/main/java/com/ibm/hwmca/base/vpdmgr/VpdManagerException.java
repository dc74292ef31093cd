package com.ibm.hwmca.base.vpdmgr;

import com.ibm.hwmca.fw.HException;

/**
 * A VPD request could not be carried out.
 */
public class VpdManagerException extends HException
{
    public VpdManagerException( String text )
    {
        super( text );
    }

    public VpdManagerException( Throwable throwable )
    {
        super( throwable );
    }
}
