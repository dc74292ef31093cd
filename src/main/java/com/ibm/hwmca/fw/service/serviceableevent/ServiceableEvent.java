package com.ibm.hwmca.fw.service.serviceableevent;

import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;

/**
 * Something that needs service, kept by a ServiceableEventManager under its unique key, with the
 * service action started on it (null before one is started).
 */
public abstract class ServiceableEvent {

    private transient ServiceAction serviceAction;

    public abstract String getUniqueKey();

    public ServiceAction getServiceAction() {
        return serviceAction;
    }

    public void setServiceAction(ServiceAction serviceAction) {
        this.serviceAction = serviceAction;
    }
}
