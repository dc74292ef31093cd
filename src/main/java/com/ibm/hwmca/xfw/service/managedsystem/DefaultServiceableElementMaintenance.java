/*
 * Abstract base for ServiceableElementMaintenance implementations that keeps the element, user
 * data map and direct access flag in protected fields. Each setter only assigns its argument, with
 * no copy or check.
 */
package com.ibm.hwmca.xfw.service.managedsystem;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;

import java.util.Map;

/**
 * Base ServiceableElementMaintenance holding the serviceable element,
 * the user data map and the direct access setting.
 *
**/
public abstract class DefaultServiceableElementMaintenance 
    implements ServiceableElementMaintenance{

    protected ServiceableElement serviceableElement = null;
    protected Map userData = null;
    /**
     * Stays false until setDirectAccess(true) is called, and null passed to the other setters
     * simply overwrites.
     */
    protected boolean directAccessSetting = false;

    public void setUserData(Map data) {
        userData = data;
    }

    public void setServiceableElement(ServiceableElement serviceable) {
        serviceableElement = serviceable;
    }

    public void setDirectAccess(boolean b) {
        directAccessSetting = b;
    }

}
