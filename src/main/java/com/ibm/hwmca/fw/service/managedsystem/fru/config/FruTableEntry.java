package com.ibm.hwmca.fw.service.managedsystem.fru.config;

import com.ibm.hwmca.fw.service.config.ClassData;

import java.util.Map;

/**
 * An entry of a FRU table: the class (with its configuration data) of the FRU found at a
 * location, the FRU id it stands for (null for any), its description and properties, and whether
 * it is a power boundary.
 */
public class FruTableEntry {

    private ClassData classData;
    private String id;
    private String desc;
    private Map properties;
    private boolean powerBoundary = false;

    public ClassData getClassData() {
        return classData;
    }

    public void setClassData(ClassData classData) {
        this.classData = classData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public boolean isPowerBoundary() {
        return powerBoundary;
    }

    public void setPowerBoundary(boolean powerBoundary) {
        this.powerBoundary = powerBoundary;
    }

    public String toString() {
        return "FruTableEntry[" + id + "," + desc + "," + (classData == null ? null : classData.getClassName()) + "]";
    }
}
