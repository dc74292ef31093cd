/*
 * A serializable holder for a credential request's outcome that callers fill in through its
 * setters, so it can travel inside a request's result details.
 */
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;

import java.io.Serializable;

/**
 * The outcome of a request for credentials: its status and, on success, the credentials.
 */
public class CredentialResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as INTERNAL_CODE_ERROR, so a result whose status is never set reports that error
     * rather than success.
     */
    private CredentialCompletionStatus status = CredentialCompletionStatus.INTERNAL_CODE_ERROR;
    private SysInfo credentials;

    public CredentialCompletionStatus getStatus() {
        return status;
    }

    public void setStatus(CredentialCompletionStatus status) {
        this.status = status;
    }

    public SysInfo getCredentials() {
        return credentials;
    }

    public void setCredentials(SysInfo credentials) {
        this.credentials = credentials;
    }

    public String toString() {
        return "[CredentialResult: " + status + ", " + credentials + "]";
    }
}
