package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.HException;

/**
 * This is an interface that allows one method call to generate an action from
 * the user to resolve a CDU Max state. We set up an implementation - probably
 * from the UI - that can gather user input for this case, then we make a call
 * out to that implementation in the Management Console UpdateService. This will
 * block on the call since the user has to respond before we can proceed. It
 * will return the users choice to the caller. A second call is used to report
 * back what choice was made by the user that we have implemented the answer
 * for.
 */
public interface OverrideCduMax {

    /**
     * The CDU Max condition still exists. Let the user see that the CDU is too
     * high and let the user choose whether to get rid of the condition or not.
     * This will block until the user responds.
     * 
     * @return true - user chose to get rid of the CDU Max condition
     * @return false - user chose not to get rid of CDU Max condition
     * @throws HException
     */
    public boolean allowChoice() throws HException;

    /**
     * Report back to the UI layer on the choice that was made so that any
     * messaging remaining can be removed.
     * 
     * @param choice - true if user said to fix the CDU Max condition. False if
     *            the choice was not to fix
     */
    public void reportChoice(boolean choice);

}
