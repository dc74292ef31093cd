package com.ibm.hwmca.base.updates;

/**
 * Implemented by a managed object whose updates owner can turn off concurrent updating of it; a
 * disruptive-only result of UpdateUtilities.getConcurrencyInfo then reads as status 5.
 */
public interface ConcurrentUpdatingCheckInterface
{
    public boolean isConcurrentUpdatingDisabled();
}
