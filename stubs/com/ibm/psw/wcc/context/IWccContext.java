// Stand-in for the web console components' IWccContext: values a console component carries.
package com.ibm.psw.wcc.context;

public interface IWccContext {
    Object get(String key);

    void put(String key, Object value);
}
