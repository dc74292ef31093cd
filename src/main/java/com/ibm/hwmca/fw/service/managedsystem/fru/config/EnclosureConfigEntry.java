package com.ibm.hwmca.fw.service.managedsystem.fru.config;

import com.ibm.hwmca.fw.service.config.ClassData;

import java.util.HashMap;
import java.util.Map;

/**
 * An enclosure of a FRU table: the class and description of the enclosure itself, and for each
 * location code suffix (such as P1-C2) the FruTableEntry objects of the FRUs that may be found there.
 */
public class EnclosureConfigEntry {

    private ClassData classData;
    private String desc;
    private final Map locations = new HashMap();

    public ClassData getClassData() {
        return classData;
    }

    public void setClassData(ClassData classData) {
        this.classData = classData;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** Location code suffix to an Object[] of FruTableEntry. */
    public Map getLocations() {
        return locations;
    }
}
