/*
 * Loads, stores and removes problems through the PersistenceManager singleton, each under
 * namespace + "." + its unique key, so every problem is a child of one parent key. load lists the
 * children of the namespace and reads each one. A child that cannot be read is traced and skipped,
 * so one bad entry does not stop the rest. Other failures are wrapped in
 * ServiceableEventPersistenceException.
 */
package com.ibm.hwmca.fw.pa.persist;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEvent;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventPersistence;
import com.ibm.hwmca.fw.service.serviceableevent.ServiceableEventPersistenceException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps problems in the console's persistence, each under its unique key below the name space
 * "Problems" (or the "namespace" of the configuration data).
 */
public class DefaultProblemPersistence implements ServiceableEventPersistence {

    private static final String TRACE_MASKF = "XPADPPEF";

    private String namespace = "Problems";

    public DefaultProblemPersistence() {
    }

    /**
     * A "namespace" entry that is absent or null keeps the default.
     */
    public DefaultProblemPersistence(Map configData) {
        if (configData.get("namespace") != null) {
            namespace = (String) configData.get("namespace");
        }
    }

    /**
     * Example: unique key abc in the default namespace gives Problems.abc, which
     * PersistenceManager keeps in the file Problems/abc below its folder.
     */
    private String keyOf(ServiceableEvent event) {
        return namespace + "." + event.getUniqueKey();
    }

    public List load() throws ServiceableEventPersistenceException {
        List problems = new ArrayList();
        try {
            PersistenceManager pm = PersistenceManager.getPersistenceManager();
            // The names come back sorted and are already full keys, so they go to read unchanged.
            for (Iterator i = pm.readChildrenNames(namespace).iterator(); i.hasNext();) {
                String key = (String) i.next();
                try {
                    // An entry that holds something other than a Problem, or whose class cannot be
                    // rebuilt, is caught below and only traced.
                    problems.add((Problem) pm.read(key));
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF, "Unable to read the problem kept under " + key, e);
                }
            }
        } catch (Exception e) {
            throw new ServiceableEventPersistenceException(e);
        }
        return problems;
    }

    public void store(ServiceableEvent event) throws ServiceableEventPersistenceException {
        try {
            PersistenceManager.getPersistenceManager().write(keyOf(event), (Persistable) event);
        } catch (Exception e) {
            throw new ServiceableEventPersistenceException(e);
        }
    }

    public void remove(ServiceableEvent event) throws ServiceableEventPersistenceException {
        try {
            PersistenceManager.getPersistenceManager().delete(keyOf(event));
        } catch (Exception e) {
            throw new ServiceableEventPersistenceException(e);
        }
    }
}
