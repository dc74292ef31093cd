package com.ibm.hwmca.fw.service.system.util;

import com.ibm.hwmca.fw.util.Trace;

import java.io.InputStream;
import java.util.Properties;

/**
 * Gives the implementation of a service interface (a problem factory, a filter, a close
 * handler, ...) that serves an object of a given kind: ServiceInterfaces.properties beside this
 * class maps "class name.interface name" to the implementation class; the object's class and
 * then its superclasses are looked up in turn. Each call makes a new instance.
 */
public final class ServiceInterfaces {

    private static final String TRACE_MASKF = "XSVSINTF";

    private static Properties implementations;

    private ServiceInterfaces() {
    }

    private static synchronized Properties getImplementations() {
        if (implementations == null) {
            implementations = new Properties();
            try {
                InputStream in = ServiceInterfaces.class.getResourceAsStream("ServiceInterfaces.properties");
                try {
                    implementations.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "ServiceInterfaces: unable to read the implementations", e);
            }
        }
        return implementations;
    }

    public static Object getFactory(Object context, String interfaceName) throws ServiceInterfacesException {
        if (context == null) {
            throw new ServiceInterfacesException("No object to find the " + interfaceName + " for");
        }
        for (Class c = context.getClass(); c != null; c = c.getSuperclass()) {
            if (getImplementations().containsKey(c.getName() + "." + interfaceName)) {
                return getFactory(c.getName(), interfaceName);
            }
        }
        throw new ServiceInterfacesException("No " + interfaceName + " for " + context.getClass().getName());
    }

    public static Object getFactory(String className, String interfaceName) throws ServiceInterfacesException {
        String impl = getImplementations().getProperty(className + "." + interfaceName);
        if (impl == null) {
            throw new ServiceInterfacesException("No " + interfaceName + " for " + className);
        }
        try {
            return Class.forName(impl).newInstance();
        } catch (Exception e) {
            throw new ServiceInterfacesException("Unable to make " + impl + ": " + e);
        }
    }
}
