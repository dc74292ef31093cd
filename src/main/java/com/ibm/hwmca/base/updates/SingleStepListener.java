package com.ibm.hwmca.base.updates;

/**
 * Told the steps of a single step change (UpdateUtilities.singleStep) as they start and its end;
 * asked whether the user canceled it.
 */
public interface SingleStepListener
{
    /** A step starts (status 1), with the time still needed and whether it may be canceled. */
    public void operationProgressing(SingleStepEvent event);

    /** The operation ended: status 1 done, 2 failed (with details), 3 canceled. */
    public void operationCompleted(SingleStepEvent event);

    public boolean isCanceled();
}
