package com.ibm.hwmca.fw.service.managedsystem.persist;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementFilter;

import java.util.List;

/**
 * Makes the serviceable elements of a managed system of a machine type and model.
 */
public interface ServiceableElementPersistence {

    public void init(String machineType, String machineModel) throws ServiceableElementPersistenceException;

    /** The serviceable elements the filter chooses, or null. */
    public List load(ServiceableElementFilter filter) throws ServiceableElementPersistenceException;
}
