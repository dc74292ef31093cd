package com.ibm.hwmca.p.rsf;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

/**
 * Tells the service provider that the problem of a managed system was repaired (its attributes
 * "PMH NUMBER" and "Close pmh").
 */
public class PIRepairVerifyRequestBody extends XFrameRsfRequestBody
{
    private static final long serialVersionUID = 1L;

    public PIRepairVerifyRequestBody()
    {
    }

    /** The body as it was offered to the console that handles it. */
    public PIRepairVerifyRequestBody(PersistentData data)
    {
        super(data);
    }
}
