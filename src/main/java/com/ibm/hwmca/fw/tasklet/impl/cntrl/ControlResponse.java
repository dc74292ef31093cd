package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.tasklet.impl.RawResponse;

/**
 * The answer of a client to a control request; it completes the request the tasklet waits on.
 */
public class ControlResponse extends RawResponse
{
}
