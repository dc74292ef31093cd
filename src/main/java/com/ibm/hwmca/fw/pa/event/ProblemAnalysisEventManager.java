/*
 * Routes analysis events to analysis routines by their configured event name. The constructor
 * builds two maps from one EventManagerData. The first maps an event class name to its event name.
 * The second maps an event name to its routines, where a lazy routine stays as its
 * AnalysisRoutineData until fireEvent first needs it. The constructor then builds each configured
 * analysis domain, passing itself, and adds the domain instances to the DomainManager. Routines
 * and domains are made by reflection through no-argument constructors.
 */
package com.ibm.hwmca.fw.pa.event;

import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.config.AnalysisDomainData;
import com.ibm.hwmca.fw.pa.config.AnalysisEventData;
import com.ibm.hwmca.fw.pa.config.AnalysisRoutineData;
import com.ibm.hwmca.fw.pa.config.EventManagerData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.domain.AnalysisDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hands each analysis event to the analysis routines that listen for it by the event's name
 * (the name its class has in the configuration), and builds the analysis domains of its
 * configuration. A lazy routine is made when its first event comes.
 */
public class ProblemAnalysisEventManager {

    private static final String TRACE_MASKF = "XPAEVMGF";

    private EventManagerData data;
    /** event class name to event name */
    private Map eventNames = new HashMap();
    /** event name to the list of its routines (a listener, or the AnalysisRoutineData of a lazy one) */
    private Map routines = new HashMap();

    public ProblemAnalysisEventManager(EventManagerData data) {
        this.data = data;
        // If two events name the same class, the later one in map order wins, since put
        // overwrites.
        for (Iterator i = data.getEventsData().getAnalysisEventDataMap().values().iterator(); i.hasNext();) {
            AnalysisEventData event = (AnalysisEventData) i.next();
            eventNames.put(event.getClassName(), event.getName());
        }
        for (Iterator i = data.getAnalysisRoutinesData().getAnalysisRoutineDataMap().values().iterator(); i.hasNext();) {
            AnalysisRoutineData routine = (AnalysisRoutineData) i.next();
            // An eager routine is made now and is null if it can't be made. One object is then
            // shared by all its event names.
            Object listener = routine.isLazy() ? (Object) routine : make(routine);
            for (Iterator e = routine.getEventNames().iterator(); e.hasNext();) {
                String name = (String) e.next();
                List list = (List) routines.get(name);
                // The list is created even when the listener is null. An event whose only routine
                // failed then finds an empty list and reaches no routine, without the trace.
                if (list == null) {
                    routines.put(name, list = new ArrayList());
                }
                if (listener != null) {
                    list.add(listener);
                }
            }
        }
        for (Iterator i = data.getAnalysisDomainMap().values().iterator(); i.hasNext();) {
            AnalysisDomainData adData = (AnalysisDomainData) i.next();
            try {
                // Instances added before a failure stay registered. Any failure skips only the
                // rest of that domain.
                AnalysisDomain domain = (AnalysisDomain) Class.forName(adData.getClassName()).newInstance();
                for (Iterator d = domain.buildDomainInstances(adData, this).iterator(); d.hasNext();) {
                    DomainManager.getDomainManager().add((Domain) d.next());
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "Unable to build the analysis domain " + adData.getName(), e);
            }
        }
    }

    public String getName() {
        return data.getName();
    }

    private ProblemAnalysisEventListener make(AnalysisRoutineData routine) {
        try {
            ProblemAnalysisEventListener listener = (ProblemAnalysisEventListener) Class.forName(routine.getClassName())
                    .newInstance();
            // Such a routine gets a reference back to this manager.
            if (listener instanceof CommonServiceAnalysisRoutine) {
                ((CommonServiceAnalysisRoutine) listener).setEventManager(this);
            }
            return listener;
        } catch (Exception e) {
            // Any failure returns null, including a class that is not a
            // ProblemAnalysisEventListener.
            Trace.trace(TRACE_MASKF, "Unable to make the analysis routine " + routine.getName(), e);
            return null;
        }
    }

    /** @return the configured name of the event's class (or of its nearest superclass that has one) */
    private String nameOf(ProblemAnalysisEvent event) {
        // Example: if only base class B is configured and the event is of B's subclass S, S has no
        // entry, so B's name is used.
        for (Class c = event.getClass(); c != null; c = c.getSuperclass()) {
            String name = (String) eventNames.get(c.getName());
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /** Hands the event to the routines that listen for it, on the caller's thread. */
    public void fireEvent(ProblemAnalysisEvent event) {
        String name = nameOf(event);
        List listeners;
        // The lock makes each lazy entry get made only once, even when several threads fire
        // events.
        synchronized (routines) {
            List list = (List) routines.get(name);
            if (list == null) {
                Trace.trace(TRACE_MASKF, "No routine listens for " + event.getClass().getName());
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                // A lazy routine filed under two event names is made separately for each list on
                // first use.
                if (list.get(i) instanceof AnalysisRoutineData) {
                    Object listener = make((AnalysisRoutineData) list.get(i));
                    if (listener == null) {
                        // Stepping i back keeps the entry that shifted into slot i from being
                        // skipped. For example, with [A(data), B], if A fails then i becomes -1,
                        // then 0, and B is checked.
                        list.remove(i--);
                    } else {
                        // Replacing the data means later events reuse the made routine. A failed
                        // one is never retried.
                        list.set(i, listener);
                    }
                }
            }
            // The copy lets routines run outside the lock, so a slow routine doesn't block other
            // threads.
            listeners = new ArrayList(list);
        }
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            // Only RuntimeException is caught, so one failing routine doesn't stop the rest, while
            // Errors reach the caller.
            try {
                ((ProblemAnalysisEventListener) i.next()).analyze(event);
            } catch (RuntimeException e) {
                Trace.trace(TRACE_MASKF, "An analysis routine failed on " + name, e);
            }
        }
    }
}
