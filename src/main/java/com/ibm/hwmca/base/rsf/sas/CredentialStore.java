package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;

/**
 * Keeps the credentials of systems for the remote support requests signed with them, by target
 * (a system's "type-model*serial"; null for this console).
 */
public interface CredentialStore {

    /**
     * The credentials of the target, or null when none are kept (or they are too old and may be
     * renewed, unless noUpdate).
     */
    public SysInfo getCredential(String target, boolean noUpdate) throws Exception;

    public void storeCredential(String target, SysInfo credentials) throws Exception;
}
