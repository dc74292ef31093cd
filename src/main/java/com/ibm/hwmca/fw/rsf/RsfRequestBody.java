package com.ibm.hwmca.fw.rsf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The content of a remote support request: named attributes, and whether the console itself
 * (rather than a managed system) makes the request. Subclasses say when they are not valid.
 */
public class RsfRequestBody implements Serializable {

    private Map attributes = new HashMap();
    private boolean consoleRequest = false;

    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public boolean isValid() {
        return true;
    }

    /** @return why the body is not valid, or null */
    public String getInvalidMessage() {
        return null;
    }

    public boolean isConsoleRequest() {
        return consoleRequest;
    }

    public void setConsoleRequest(boolean consoleRequest) {
        this.consoleRequest = consoleRequest;
    }
}
