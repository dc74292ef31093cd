// Stand-in for the web console components' WccContext: a map of values.
package com.ibm.psw.wcc.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WccContext implements IWccContext, Serializable {
    private final Map values = new HashMap();

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
