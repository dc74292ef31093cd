// Stand-in for the web component library's ClassLoaderUtil: finds a resource on the class path.
package com.ibm.psw.wcl.core;

import java.net.URL;

public class ClassLoaderUtil {
    public static URL getResource(String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = loader == null ? null : loader.getResource(name);
        return url != null ? url : ClassLoaderUtil.class.getClassLoader().getResource(name);
    }
}
