package com.ibm.hwmca.fw.service.serviceaction;

import java.util.Map;

/**
 * A service action (repair a problem, exchange a FRU, power a location off, ...), run with the
 * user data map that the repair and verify tasklet prepared.
 */
public abstract class ServiceAction {

    public abstract void start(Map userData) throws ServiceActionException;
}
