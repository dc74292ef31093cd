package com.ibm.hwmca.fw.domain;

import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the domains of the console by their identifiers.
 */
public class DomainManager
{
    private static final String TRACE_MASKT = "XDOMMGRT";

    private static final DomainManager domainManager = new DomainManager();

    private final Map domains = new HashMap();

    private DomainManager()
    {
    }

    public static DomainManager getDomainManager()
    {
        return domainManager;
    }

    /** The domain with the identifier, or null. */
    public Domain get(DomainIdentifier domainId)
    {
        synchronized (domains)
        {
            return (Domain) domains.get(domainId);
        }
    }

    /**
     * Adds the domain under its identifier, replacing any domain with the same identifier, and
     * initializes it.
     */
    public void add(Domain domain)
    {
        Trace.trace(TRACE_MASKT, "<> DomainManager.add(" + domain.getDomainId() + ")");
        synchronized (domains)
        {
            domains.put(domain.getDomainId(), domain);
        }
        domain.initialize();
    }

    /** Takes the domain out, if it is the one kept under its identifier. */
    public void remove(Domain domain)
    {
        Trace.trace(TRACE_MASKT, "<> DomainManager.remove(" + domain.getDomainId() + ")");
        synchronized (domains)
        {
            if (domains.get(domain.getDomainId()) == domain)
            {
                domains.remove(domain.getDomainId());
            }
        }
    }
}
