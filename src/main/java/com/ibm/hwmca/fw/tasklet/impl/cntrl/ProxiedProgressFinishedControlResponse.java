package com.ibm.hwmca.fw.tasklet.impl.cntrl;

/**
 * Progress is over and no listener asked for its end; the tasklet forgets its progress listeners.
 */
public class ProxiedProgressFinishedControlResponse extends ControlResponse
{
}
