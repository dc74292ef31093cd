package com.ibm.hwmca.fw.service.serviceableevent;

/**
 * Something that needs service, kept by a ServiceableEventManager under its unique key.
 */
public abstract class ServiceableEvent {

    public abstract String getUniqueKey();
}
