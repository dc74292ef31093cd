package com.ibm.hwmca.fw.domain;

import java.util.HashSet;
import java.util.Set;

/**
 * A domain of the console: a named area of work (such as problem analysis for one machine) that
 * the DomainManager keeps by its identifier. A domain may stand for several domain instances,
 * which buildDomainInstances returns for the caller to add to the DomainManager.
 */
public abstract class Domain
{
    private DomainIdentifier domainId;

    public Domain()
    {
    }

    public Domain(DomainIdentifier domainId)
    {
        this.domainId = domainId;
    }

    public DomainIdentifier getDomainId()
    {
        return domainId;
    }

    public void setDomainId(DomainIdentifier domainId)
    {
        this.domainId = domainId;
    }

    /**
     * Builds the domain instances this domain stands for; they are added to the DomainManager.
     */
    public Set buildDomainInstances()
    {
        return instantiateDomains();
    }

    /**
     * The domain instances; by default this domain alone.
     */
    protected Set instantiateDomains()
    {
        Set instances = new HashSet();
        instances.add(this);
        return instances;
    }

    /**
     * Sets the domain up for use; the DomainManager calls it when the domain is added.
     */
    protected void initialize()
    {
    }

    /**
     * Takes the domain out of the DomainManager.
     */
    public void remove()
    {
        DomainManager.getDomainManager().remove(this);
    }
}
