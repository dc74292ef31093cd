package com.ibm.hwmca.fw.domain;

import java.io.Serializable;

/**
 * Names a domain by its domain id (DID). Two identifiers with the same DID are equal.
 */
public class DomainIdentifier implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String did;

    public DomainIdentifier(String did)
    {
        this.did = did;
    }

    public String getDID()
    {
        return did;
    }

    public boolean equals(Object o)
    {
        return o instanceof DomainIdentifier && did.equals(((DomainIdentifier) o).did);
    }

    public int hashCode()
    {
        return did.hashCode();
    }

    public String toString()
    {
        return did;
    }
}
