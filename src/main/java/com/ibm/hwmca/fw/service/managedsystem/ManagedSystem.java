package com.ibm.hwmca.fw.service.managedsystem;

import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistence;
import com.ibm.hwmca.fw.service.managedsystem.persist.ServiceableElementPersistenceException;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfacesException;

import java.util.List;

/**
 * A managed system as service actions see it: its machine type, model and serial, its
 * serviceable elements (made by its ServiceableElementPersistence) and the factories of its
 * service interfaces (ServiceActionFactory, ProblemMonitorFactory, ...), as ServiceInterfaces
 * configures them for the class of the managed system.
 */
public class ManagedSystem {

    private final String type;
    private final String model;
    private final String serial;
    private ServiceableElementPersistence persistence;

    public ManagedSystem(String type, String model, String serial) {
        this.type = type;
        this.model = model;
        this.serial = serial;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * The serviceable elements of the system that the filter chooses, or null.
     */
    public synchronized List filter(ServiceableElementFilter filter)
            throws ServiceInterfacesException, ServiceableElementPersistenceException {
        if (persistence == null) {
            ServiceableElementPersistence p = (ServiceableElementPersistence) getFactory("ServiceableElementPersistence");
            p.init(type, model);
            persistence = p;
        }
        return persistence.load(filter);
    }

    public Object getFactory(String interfaceName) throws ServiceInterfacesException {
        return ServiceInterfaces.getFactory(this, interfaceName);
    }

    public String toString() {
        return type + "-" + model + "/" + serial;
    }
}
