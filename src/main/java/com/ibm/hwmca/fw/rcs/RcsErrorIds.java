/*
 * Error id constants shared by this package, typed as short.
 */
package com.ibm.hwmca.fw.rcs;

/**
 * Contains error ids used in this package. 
 */
public interface RcsErrorIds {

    public static final short CONFIG_ERROR = 1936;
    public static final short CONSTRUCT_ERROR = 1937;
    public static final short PERSISTENCE_ERROR = 1938;
    public static final short TASK_ERROR = 1939;
    public static final short TASKLET_ERROR = 1940;
    public static final short BEAN_ERROR = 1941;
    public static final short UNCAUGHT_ERROR = 1942;
    public static final short CALLHOME_ERROR = 2304;

}
