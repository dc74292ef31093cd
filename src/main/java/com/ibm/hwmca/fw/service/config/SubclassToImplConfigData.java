package com.ibm.hwmca.fw.service.config;

/**
 * Names the implementation class (with its data) that serves a subclass, such as the
 * persistence of a kind of problem.
 */
public class SubclassToImplConfigData {

    private String subclassName;
    private ClassData classData;

    public String getSubclassName() {
        return subclassName;
    }

    public void setSubclassName(String subclassName) {
        this.subclassName = subclassName;
    }

    public ClassData getClassData() {
        return classData;
    }

    public void setClassData(ClassData classData) {
        this.classData = classData;
    }
}
