package com.ibm.hwmca.fw.service.serviceableevent;

import java.util.List;

/**
 * Keeps the serviceable events of a kind across restarts.
 */
public interface ServiceableEventPersistence {

    /** @return the kept events */
    public List load() throws ServiceableEventPersistenceException;

    public void store(ServiceableEvent event) throws ServiceableEventPersistenceException;

    public void remove(ServiceableEvent event) throws ServiceableEventPersistenceException;
}
