package com.ibm.hwmca.fw.service.managedsystem.procedure;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;

import java.util.Map;

/**
 * A procedure of a service action (an isolation procedure, or a step that starts work when its
 * panel has been shown), started with the action's user data.
 */
public interface Procedure {

    public void start(Map userData) throws ServiceableElementException;
}
