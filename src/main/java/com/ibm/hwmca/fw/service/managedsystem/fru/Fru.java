/*
 * Abstract base for FRUs that keeps a FRU's properties in a map along with the service action's
 * user data, and gives every step of ServiceableElement an empty body for subclasses to override.
 * resolve turns a general FRU into a more specific one. It builds the named class and hands over
 * the same properties map and user data, so both objects share one map. toString labels a FRU by
 * its class name and its LOCATION property.
 */
package com.ibm.hwmca.fw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;

import java.util.HashMap;
import java.util.Map;

/**
 * A field replaceable unit: a serviceable element known by its properties (LOCATION, DESC,
 * PART_NUM, ...). A step that a kind of FRU has nothing to do for does nothing.
 */
public abstract class Fru implements ServiceableElement {

    /**
     * Starts as an empty HashMap, but setProperties stores the given map itself, not a copy, so
     * later putProperty calls write into the caller's map. getProperty returns null for a name
     * that is not present.
     */
    protected Map properties = new HashMap();
    /**
     * Stays null until setUserData is called. The step methods receive their own userData argument
     * and do not read this field.
     */
    protected Map userData = null;

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void putProperty(String name, Object value) {
        properties.put(name, value);
    }

    public void setUserData(Map userData) {
        this.userData = userData;
    }

    public Map getUserData() {
        return userData;
    }

    /**
     * The FRU of the named class (a more specific kind of this one) with this FRU's properties
     * and user data.
     */
    public Fru resolve(String className) throws ServiceableElementException {
        try {
            // The named class needs a public no-argument constructor. Any failure, including a
            // ClassCastException when the class is not a Fru, is caught below and wrapped.
            Fru fru = (Fru) Class.forName(className).newInstance();
            fru.setUserData(userData);
            // Passes the map reference, so a property put through either FRU is seen by both.
            fru.setProperties(properties);
            return fru;
        } catch (Exception e) {
            throw new ServiceableElementException(e);
        }
    }

    /**
     * Each step here does nothing and ignores its userData, so a subclass overrides only the steps
     * it supports.
     */
    public void prepare(Map userData) throws ServiceableElementException {
    }

    public void finish(Map userData) throws ServiceableElementException {
    }

    public void displayServiceEffect(Map userData) throws ServiceableElementException {
    }

    public void identify(Map userData) throws ServiceableElementException {
    }

    public void resetIdentify(Map userData) throws ServiceableElementException {
    }

    public void setServiceLock(Map userData) throws LockingException {
    }

    public void resetServiceLock(Map userData) throws LockingException {
    }

    public void elementLevelDeactivate(Map userData) throws DeactivateException {
    }

    public void systemLevelDeactivate(Map userData) throws DeactivateException {
    }

    public void applicationLevelDeactivate(Map userData) throws DeactivateException {
    }

    public void elementLevelActivate(Map userData) throws ActivateException {
    }

    public void systemLevelActivate(Map userData) throws ActivateException {
    }

    public void applicationLevelActivate(Map userData) throws ActivateException {
    }

    public void elementLevelVerify(Map userData) throws VerifyException {
    }

    public void systemLevelVerify(Map userData) throws VerifyException {
    }

    public void applicationLevelVerify(Map userData) throws VerifyException {
    }

    public String toString() {
        // A FRU without a LOCATION property prints as, for example, "com.x.MyFru[null]".
        return getClass().getName() + "[" + properties.get("LOCATION") + "]";
    }
}
