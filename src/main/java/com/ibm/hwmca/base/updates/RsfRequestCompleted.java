package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;

/**
 * Told the result of a remote support request it registered for with RsfResultsHandler.
 */
public interface RsfRequestCompleted
{
    public void setRsfResult(RsfRequest request, RsfResult result);
}
