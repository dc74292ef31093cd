package com.ibm.hwmca.fw.pa.util;

/**
 * Whether problem analysis publishes its messages to the other consoles. It does unless the
 * system property pa.publication is set to false.
 */
public final class PAPublication {

    private PAPublication() {
    }

    public static boolean isPublicationEnabled() {
        return !"false".equals(System.getProperty("pa.publication"));
    }
}
