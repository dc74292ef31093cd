package com.ibm.hwmca.fw.rcs.sas;

/**
 * The answer of the system authentication server is not the XML expected.
 */
public class SasXmlException extends SystemAuthenticationException {

    public SasXmlException(String text) {
        super(text);
    }
}
