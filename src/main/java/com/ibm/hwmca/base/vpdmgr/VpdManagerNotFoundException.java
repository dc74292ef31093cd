package com.ibm.hwmca.base.vpdmgr;

/**
 * The VPD named by a request (a file, a location, a part number, a CCIN or a machine type) was not
 * found.
 */
public class VpdManagerNotFoundException extends VpdManagerException
{
    public VpdManagerNotFoundException( String text )
    {
        super( text );
    }
}
