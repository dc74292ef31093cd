package com.ibm.hwmca.fw.rcs.sas;

/**
 * The system authentication server refused a transaction; the message is its return code.
 */
public class SasTransactionException extends SystemAuthenticationException {

    public SasTransactionException(String text) {
        super(text);
    }
}
