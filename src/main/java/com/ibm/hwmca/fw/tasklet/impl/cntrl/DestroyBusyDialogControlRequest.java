package com.ibm.hwmca.fw.tasklet.impl.cntrl;

/**
 * Asks the client to take the busy dialog down.
 */
public class DestroyBusyDialogControlRequest extends ControlRequest
{
}
