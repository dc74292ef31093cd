// Stand-in for the web component library's IResourceLoaderManager: where library resources are served.
package com.ibm.psw.wcl.core.resource;

public interface IResourceLoaderManager {
    /** Context-relative path under which resources are served, such as "/wclres". */
    String getPath();
}
