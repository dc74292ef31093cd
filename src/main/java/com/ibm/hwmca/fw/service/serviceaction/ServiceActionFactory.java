package com.ibm.hwmca.fw.service.serviceaction;

import java.util.Map;

/**
 * Makes the service action of a managed system for a kind of service action.
 */
public interface ServiceActionFactory {

    public ServiceAction create(ServiceActionType serviceType, Map userData) throws ServiceActionException;
}
