package com.ibm.hwmca.fw.service.managedsystem;

import java.util.Map;

/**
 * A part of a managed system that a service action works on (a FRU, an enclosure, an isolation
 * procedure), described by its properties (LOCATION, DESC, ...). Each step of the service action
 * is given the action's user data map.
 */
public interface ServiceableElement {

    public Map getProperties();

    public void setProperties(Map properties);

    public Object getProperty(String name);

    public void putProperty(String name, Object value);

    public void setUserData(Map userData);

    public void prepare(Map userData) throws ServiceableElementException;

    public void finish(Map userData) throws ServiceableElementException;

    public void displayServiceEffect(Map userData) throws ServiceableElementException;

    public void identify(Map userData) throws ServiceableElementException;

    public void resetIdentify(Map userData) throws ServiceableElementException;

    public void setServiceLock(Map userData) throws AlreadyLockedException, LockingException;

    public void resetServiceLock(Map userData) throws LockingException;

    public void elementLevelDeactivate(Map userData) throws DeactivateException;

    public void systemLevelDeactivate(Map userData) throws DeactivateException;

    public void applicationLevelDeactivate(Map userData) throws DeactivateException;

    public void elementLevelActivate(Map userData) throws ActivateException;

    public void systemLevelActivate(Map userData) throws ActivateException;

    public void applicationLevelActivate(Map userData) throws ActivateException;

    public void elementLevelVerify(Map userData) throws VerifyException;

    public void systemLevelVerify(Map userData) throws VerifyException;

    public void applicationLevelVerify(Map userData) throws VerifyException;
}
