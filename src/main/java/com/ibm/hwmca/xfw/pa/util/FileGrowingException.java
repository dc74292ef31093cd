package com.ibm.hwmca.xfw.pa.util;

/**
 * The files waited on were still growing (or never started) when the wait ended.
 */
public class FileGrowingException extends Exception {

    public FileGrowingException(String text) {
        super(text);
    }
}
