package com.ibm.hwmca.fw.rcs.path;

/**
 * The platform whose account data a path uses when it calls home.
 */
public final class PathPlatform {

    public static final PathPlatform GENERIC = new PathPlatform("GENERIC");
    public static final PathPlatform PISERIES = new PathPlatform("PISERIES");
    public static final PathPlatform STORAGE = new PathPlatform("STORAGE");
    public static final PathPlatform ZSERIES = new PathPlatform("ZSERIES");

    private final String name;

    private PathPlatform(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
