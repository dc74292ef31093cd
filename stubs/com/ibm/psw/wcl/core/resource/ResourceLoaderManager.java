// Stand-in for the web component library's ResourceLoaderManager: serves library resources under a path.
package com.ibm.psw.wcl.core.resource;

import java.io.Serializable;

public class ResourceLoaderManager implements IResourceLoaderManager, Serializable {
    private final String path;

    public ResourceLoaderManager(String path) {
        this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    public String getPath() {
        return path;
    }
}
