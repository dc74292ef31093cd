// Stand-in for the web component library's PageException: a page could not be kept.
package com.ibm.psw.wcl.core.page;

public class PageException extends Exception {
    public PageException(String message, Throwable cause) {
        super(message, cause);
    }
}
