package com.ibm.hwmca.fw.service.config;

import com.ibm.hwmca.fw.HException;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Makes the classes that configuration files name.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /** Makes an instance of the named class with its no-argument constructor. */
    public static Object instantiate(String className)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        return Class.forName(className).newInstance();
    }

    /** Makes an instance of the named class with the configuration data, as for a ClassData. */
    public static Object instantiate(String className, Map configData) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, InvocationTargetException, HException {
        ClassData classData = new ClassData();
        classData.setClassName(className);
        classData.setConfigData(configData);
        return instantiate(classData);
    }

    /**
     * Makes an instance of the class with its constructor that takes the configuration data
     * (a Map), or with its no-argument constructor when it has no data.
     */
    public static Object instantiate(ClassData classData) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, InvocationTargetException, HException {
        Class c = Class.forName(classData.getClassName());
        if (classData.getConfigData() == null) {
            return c.newInstance();
        }
        try {
            return c.getConstructor(new Class[] {Map.class}).newInstance(new Object[] {classData.getConfigData()});
        } catch (NoSuchMethodException e) {
            throw new HException(classData.getClassName() + " takes no configuration data");
        }
    }
}
