package com.ibm.hwmca.fw.rsf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named values that the remote support server returned with a result.
 */
public class RsfResultDetails implements Serializable {

    private Map attributes = new HashMap();

    public void putAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
