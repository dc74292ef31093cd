package com.ibm.hwmca.fw.service.managedsystem;

import java.util.Map;

/**
 * The hardware interface through which a serviceable element reaches its managed system.
 */
public interface ServiceableElementMaintenance {

    public void setUserData(Map data);

    public void setServiceableElement(ServiceableElement serviceable);

    public void setDirectAccess(boolean b);

    /**
     * What servicing the element at the location does to the rest of the system (a redundancy
     * status such as REDUNDANT or NOT_REDUNDANT).
     */
    public String getServiceEffect(String location) throws ServiceableElementException;
}
