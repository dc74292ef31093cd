/*
 * A closed set of five status constants in the type-safe enum style. The constructor is private,
 * so only these constants are ever built here. readResolve maps a deserialized copy back onto the
 * constant with the same name, so comparing statuses with == still works after one has crossed a
 * serialized response.
 */
package com.ibm.hwmca.base.rsf.sas;

import java.io.Serializable;

/**
 * How a request for credentials to the system authentication server ended.
 */
public final class CredentialCompletionStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final CredentialCompletionStatus SUCCESS = new CredentialCompletionStatus("SUCCESS");
    public static final CredentialCompletionStatus REQUEST_FAILURE = new CredentialCompletionStatus("REQUEST_FAILURE");
    public static final CredentialCompletionStatus SERVER_FAILURE = new CredentialCompletionStatus("SERVER_FAILURE");
    public static final CredentialCompletionStatus COMMUNICATION_FAILURE = new CredentialCompletionStatus("COMMUNICATION_FAILURE");
    public static final CredentialCompletionStatus INTERNAL_CODE_ERROR = new CredentialCompletionStatus("INTERNAL_CODE_ERROR");

    private final String name;

    private CredentialCompletionStatus(String name) {
        this.name = name;
    }

    /** A status read back from a response is the same constant as the one sent. */
    private Object readResolve() {
        CredentialCompletionStatus[] all = {SUCCESS, REQUEST_FAILURE, SERVER_FAILURE, COMMUNICATION_FAILURE, INTERNAL_CODE_ERROR};
        for (int i = 0; i < all.length; i++) {
            if (all[i].name.equals(name)) {
                return all[i];
            }
        }
        // A name that matches none of the five falls through to here, and the copy itself is
        // returned, so == against every constant is false for it.
        return this;
    }

    public String toString() {
        return name;
    }
}
