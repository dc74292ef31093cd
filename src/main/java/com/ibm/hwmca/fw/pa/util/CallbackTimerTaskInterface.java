package com.ibm.hwmca.fw.pa.util;

/**
 * Called back by a CallbackTimerTask when it pops or is canceled.
 */
public interface CallbackTimerTaskInterface {

    public void timerPopped();

    public void timerCancelled();
}
