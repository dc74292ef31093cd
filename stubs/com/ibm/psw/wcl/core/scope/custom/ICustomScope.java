// Stand-in for the web component library's ICustomScope: a named scope of attributes kept by the application.
package com.ibm.psw.wcl.core.scope.custom;

/**
 * A custom scope is found by its name among the servlet context's attributes (or, failing that,
 * the session's), so whoever creates one keeps it there under getScopeName().
 */
public interface ICustomScope {
    String getScopeName();

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    void removeAttribute(String name);
}
