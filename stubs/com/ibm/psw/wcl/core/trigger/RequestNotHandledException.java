// Stand-in for the web component library's RequestNotHandledException: the request names no known component.
package com.ibm.psw.wcl.core.trigger;

public class RequestNotHandledException extends Exception {
    public RequestNotHandledException(String message) {
        super(message);
    }
}
