package com.ibm.hwmca.fw.domsec;

/**
 * Implemented (through a tower's or managed object's interface implementations) by whatever must
 * follow a change of the console's domain name and password.
 */
public interface DomainSecurity
{
    /** Prepares the change to the given domain name and password. */
    void getReady(byte[] newDomainName, byte[] newPassword) throws DomainSecurityException;

    /** Carries out the prepared change. */
    void alter() throws DomainSecurityException;

    /** Drops a prepared change after a failure. */
    void abort();

    /** Tells that the console's domain name and password have changed. */
    void nameHasChanged();
}
