package com.ibm.hwmca.base.rsf.sas;

/**
 * The settings of the periodic change of the console's password with the system authentication
 * server, read from credentialInfo.props at the facility's start.
 */
public class ChangePasswordSchedulable {

    /** Whether a failed change is tried again (after CredentialUtils.changePasswordRetry days). */
    public static boolean retryError = true;

    /** Whether a failed change is shown to the user. */
    public static boolean canDisplay = false;
}
