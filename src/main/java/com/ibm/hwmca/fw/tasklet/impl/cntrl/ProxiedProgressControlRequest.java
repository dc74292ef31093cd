package com.ibm.hwmca.fw.tasklet.impl.cntrl;

/**
 * Fetches the next progress notice (cancel, ended, finished) the client queued for the tasklet;
 * the notice comes back as the response.
 */
public class ProxiedProgressControlRequest extends ControlRequest
{
}
