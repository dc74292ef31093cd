/*
 * Answers non-initial tasklet requests that name an operation: either whether a given user's
 * password counts as expired, or which UI style object that user has. service reads the operation
 * key and routes to one of two private handlers. Each handler looks up the user by the userid key
 * and puts a single value into the response under its own key. A missing or unrecognised
 * operation, a missing userid, or an unknown user all end in a TaskletException.
 */
package com.ibm.hwmca.fw.servlet.connect;

import com.ibm.hwmca.fw.logon.LogonValidation;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.ui.UIStyle;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This class answers login related queries in servlet flows:
 * whether a user's password has expired and which UI style the user prefers.
 */
public class ConnectServer
        extends com.ibm.hwmca.fw.tasklet.Tasklet {

    private static final String TRACE_MASKT = "XUCNUIST";


    /**
     * Request and response keys shared with the caller: operation picks the handler, userid names
     * the user, and pwexpired carries the boolean answer.
     */
    static final String SERVICE_OPERATION = "operation";
    static final String OPERATION_IS_PASSWORD_EXPIRED = "isPasswordExpired";
    static final String REQUEST_USERID_KEY = "userid";
    static final String RESPONSE_PASSWORD_EXPIRED = "pwexpired";

    // Query for the UI style the user prefers
    static final String OPERATION_GET_USERS_UI = "getUsersUI";
    static final String RESPONSE_UISTYLE_KEY = "uistyle";

    public void init(Object data) throws com.ibm.hwmca.fw.tasklet.TaskletException {}

    public void logException(Throwable exc) {}

    public void service(com.ibm.hwmca.fw.tasklet.TaskletRequest req, com.ibm.hwmca.fw.tasklet.TaskletResponse rsp)
            throws com.ibm.hwmca.fw.tasklet.TaskletException {

        // noAction is set before any branch, so the early return and the exception paths also
        // leave it set.
        rsp.noAction();

        if (req.isInitialRequest()) {
            // Nothing to do for the initial request
            return;
        }

        String operation = (String) req.getData(SERVICE_OPERATION);

        if (operation == null)
            throw new com.ibm.hwmca.fw.tasklet.TaskletException("Missing operation");


        if (operation.equals(OPERATION_IS_PASSWORD_EXPIRED)) {

            isPasswordExpired(req, rsp);

        } else if (operation.equals(OPERATION_GET_USERS_UI)) {

            getUsersUIStyle(req, rsp);

        } else
            throw new com.ibm.hwmca.fw.tasklet.TaskletException("Unknown operation \"" + operation + '"');
    }

    private void isPasswordExpired(com.ibm.hwmca.fw.tasklet.TaskletRequest req, com.ibm.hwmca.fw.tasklet.TaskletResponse rsp)
            throws com.ibm.hwmca.fw.tasklet.TaskletException {

        String userid = (String) req.getData(REQUEST_USERID_KEY);

        if (userid == null)
            throw new com.ibm.hwmca.fw.tasklet.TaskletException("Missing userid");

        User user = User.getUser(userid);

        if (user == null)
            throw new com.ibm.hwmca.fw.tasklet.TaskletException("Unknown user \"" + userid + '"');

        // The password counts as expired only when rules are enforced for this user; otherwise &&
        // short-circuits, the gatekeeper is never asked, and false is stored.
        boolean expired = user.isPasswordRulesEnforced() && LogonValidation.GATE_KEEPER.isPasswordExpired(user);

        rsp.setData(RESPONSE_PASSWORD_EXPIRED, expired);
    }

    private void getUsersUIStyle(com.ibm.hwmca.fw.tasklet.TaskletRequest req, com.ibm.hwmca.fw.tasklet.TaskletResponse rsp)
            throws com.ibm.hwmca.fw.tasklet.TaskletException {

        String userid = (String) req.getData(REQUEST_USERID_KEY);

        if (userid == null)
            throw new com.ibm.hwmca.fw.tasklet.TaskletException("Missing userid");

        User user = User.getUser(userid);

        if (user == null)
            throw new com.ibm.hwmca.fw.tasklet.TaskletException("Unknown user \"" + userid + '"');

        UIStyle uiStyle = user.getUIStyle();

        Trace.trace(TRACE_MASKT, "User \"" + userid +
                        "\" prefers UI \"" + uiStyle.getIdentifier() + '"');

        // The UIStyle object itself, not its identifier, goes under the uistyle key.
        rsp.setData(RESPONSE_UISTYLE_KEY, uiStyle);
    }
}
