/*
 * Keeps an in-memory inventory of serviceable events and mirrors each add, remove and change to a
 * persistence implementation chosen by the event's class, then tells property-change listeners.
 * Persistence implementations are registered from configuration through addPersistenceConfigData,
 * which maps a subclass to an implementation and shares one instance among subclasses that name
 * the same implementation class. Registration has to happen before loadServiceableEvents, which
 * rebuilds the inventory from each distinct implementation, and before any add, remove or changed
 * call, since those look up an implementation for the event's class and throw when none is found.
 * The list operations are synchronized on the manager.
 */
package com.ibm.hwmca.fw.service.serviceableevent;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.service.config.ClassUtils;
import com.ibm.hwmca.fw.service.config.SubclassToImplConfigData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public abstract class ServiceableEventManager
{
    /**
     * TRACE_MASKT tags entry, exit and error traces, TRACE_MASKD detail traces and TRACE_MASKF the
     * trace for a failed load.
     */
    private static final String TRACE_MASKT = "XPASVEMT";
    private static final String TRACE_MASKF = "XPASVEMF";
    private static final String TRACE_MASKD = "XPASVEMD";
    
    public static final String PROPERTY_EVENT_INVENTORY = "ServiceableEventInventoryProperty";
    public static final String PROPERTY_EVENT_CHANGED = "ServiceableEventChangedProperty";
    
    /**
     * In-memory inventory that the lookup, filter, add and remove methods work on;
     * loadServiceableEvents clears and refills it.
     */
    protected List serviceableEvents = new ArrayList();
    protected PropertyChangeSupport propertyChangeSupport = null;
    protected VetoableChangeSupport vetoChangeSupport = null;
    
    /**
     * Maps a registered event Class to its ServiceableEventPersistence; several keys may share one
     * implementation object.
     */
    protected Map persistence = new HashMap();
    
    //Persistence implementations already created, keyed by implementation
    //class name, so the same implementation is instantiated only once.
    protected Map perImpl = new HashMap();
    
    
    /**
     * Both support objects name this manager as the event source, so listeners receive the manager
     * in each event.
     */
    public ServiceableEventManager() 
    {
        propertyChangeSupport = new PropertyChangeSupport(this);
        vetoChangeSupport = new VetoableChangeSupport(this);
    }
    
    /**
     * Walks from the given class up through its superclasses and returns the first registered
     * implementation, so an unregistered subclass inherits its parent's persistence. For example,
     * if only A is registered and B extends A, a lookup for B misses B and then finds A.
     * Interfaces are not searched, and reaching past Object ends in the exception.
     */
    protected ServiceableEventPersistence getServiceableEventPersistence(Class theClass)
        throws ServiceableEventPersistenceNotInitializedException
    {    	
        Trace.trace(TRACE_MASKT,"-> ServiceableEventManager.getServiceableEventPersistence for class["+theClass+"]");
        for (Class candidate = theClass; candidate != null; candidate = candidate.getSuperclass())
        {
            if (persistence.containsKey(candidate))
            {
                Trace.trace(TRACE_MASKT,"<- ServiceableEventManager.getServiceableEventPersistence found registered persistence impl["+persistence.get(candidate)+"]");
                return (ServiceableEventPersistence) persistence.get(candidate);
            }
        }
        Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.getServiceableEventPersistence Unable to find registered persistence impl for specified class.");
        throw new ServiceableEventPersistenceNotInitializedException("ServiceableEventManager.getServiceableEventPersistence Unable to find registered persistence impl for specified class.");
    }
    
    /**
     * Registers one subclass-to-implementation entry; a subclass name already present is rejected
     * with an exception instead of being replaced. Each reflective failure is rethrown as a
     * ServiceableEventPersistenceNotInitializedException carrying only the failure type and class
     * name, and the original exception appears only in the trace.
     */
    protected synchronized void addPersistenceConfigData(SubclassToImplConfigData configData)
    throws ServiceableEventPersistenceNotInitializedException
    {
        Trace.trace(TRACE_MASKT,"--> ServiceableEventManager.addPersistenceConfigData for "+configData.getSubclassName());
        String subclassName = configData.getSubclassName();
        if (!isSubclassRegistered(subclassName))
        {
            ServiceableEventPersistence theImpl = null;
            //we are going to check to see if we have an instance for the 
            //particular class data, if so just put it in map 
            String className = configData.getClassData().getClassName();
            
            try
            {
            	// Reusing the cached instance means subclasses that name the same implementation
            	// class share one object, which loadServiceableEvents relies on to load that store
            	// once.
            	if (!perImpl.containsKey(className))
            	{
            		Trace.trace(TRACE_MASKD,"ServiceableEventManager.addPersistenceConfigData didn't find the key for [" + className + "]");
            		theImpl =  (ServiceableEventPersistence) ClassUtils.instantiate(configData.getClassData());
            	} else
            	{

            		Trace.trace(
    					TRACE_MASKD,
    					"ServiceableEventManager.addPersistenceConfigData the impl for ["
    							+ className + "] was already registered");
            		theImpl = (ServiceableEventPersistence) perImpl.get(className);
            	}
               
            }
            catch (InvocationTargetException e)
            {
                Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.addPersistenceConfigData exception caught["+e+"]");
                throw new ServiceableEventPersistenceNotInitializedException("InvocationTargetException: '" + className + "'");
            }
            catch (ClassNotFoundException e)
            {
                Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.addPersistenceConfigData exception caught["+e+"]");
                throw new ServiceableEventPersistenceNotInitializedException("ClassNotFoundException: '" + className + "'");
            }
            catch (InstantiationException e)
            {
                Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.addPersistenceConfigData exception caught["+e+"]");
                throw new ServiceableEventPersistenceNotInitializedException("InstantiationException: '" + className + "'");
            }
            catch (IllegalAccessException e)
            {
                Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.addPersistenceConfigData exception caught["+e+"]");
                throw new ServiceableEventPersistenceNotInitializedException("IllegalAccessException: '" + className + "'");
            }
            catch (HException e)
            {
                Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.addPersistenceConfigData exception caught["+e+"]");
                throw new ServiceableEventPersistenceNotInitializedException("HException: '" + className + "'");
            }
            try
            {
            		Trace.trace(TRACE_MASKD,"ServiceableEventManager.addPersistenceConfigData adding to persistence map, key[" + subclassName + "], impl[" + theImpl + "]");
                    // Class.forName is evaluated before either put, so if the subclass cannot be
                    // loaded neither map changes and a newly instantiated implementation is
                    // dropped rather than cached.
                    persistence.put(Class.forName(subclassName), theImpl);
                    perImpl.put(className, theImpl);
            }
            catch (ClassNotFoundException e)
            {
                Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.addPersistenceConfigData exception caught["+e+"]");
                throw new ServiceableEventPersistenceNotInitializedException("ClassNotFoundException: '" + subclassName + "'");
            }
            Trace.trace(TRACE_MASKD,"<-- ServiceableEventManager.addPersistenceConfigData");
        }
        else
        {
            Trace.trace(TRACE_MASKT,"<-! ServiceableEventManager.addPersistenceConfigData Key '" + subclassName + "' already exists!");
            throw new ServiceableEventPersistenceNotInitializedException("Key '" + subclassName + "' already exists!");
        }
    }
    
    /**
     * Compares by class name because configuration supplies names, so a duplicate is detected
     * without loading the class first.
     */
    private boolean isSubclassRegistered(String subclassName)
    {
        for (Iterator i = persistence.keySet().iterator(); i.hasNext(); )
        {
            if (((Class) i.next()).getName().equals(subclassName))
                return true;
        }
        return false;
    }
    
    /**
     * Clears the inventory and refills it from each distinct implementation, so anything added in
     * memory but not stored is lost. Loaded events are not announced to property-change listeners.
     */
    protected void loadServiceableEvents() 
    throws ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
    	boolean errorsOccured = false;
        List list = null;
        if ( persistence == null )
    		throw new ServiceableEventPersistenceNotInitializedException( "No persistence what so ever?" );
        //we may have multiple instances of the same persistence 
        // implementation, so we need to only call load once per impl.
        HashSet perSet = new HashSet(persistence.values());
        Trace.trace(TRACE_MASKD,"ServiceableEventManager.loadServiceableEvents: perSet has " + perSet.size() + " elements 02/14/2005");
        serviceableEvents.clear();
        for (Iterator i = perSet.iterator(); i.hasNext(); )
        {
        	try {
                // A failing implementation contributes nothing, but events from the others are
                // still kept.
                list = ((ServiceableEventPersistence)i.next()).load();
                serviceableEvents.addAll(list);
        	} catch (ServiceableEventPersistenceException pe) {
        		//Remember the failure, keep going
        		errorsOccured = true;
        		Trace.trace(TRACE_MASKF,"ServiceableEventManager.loadServiceableEvents: experienced and exception, but continue on with persisted events");
        	}
        }
        //send log if we have errors
        if (errorsOccured)
        {
        	// One log entry is written after the loop no matter how many implementations failed.
        	Log theLog = new Log((byte) -86, (byte) 70, (short) 0,
        			"PA INIT PERSISTENCE PROB",
        			null,null,null,
        			"no problem rebuilt");
        	String dataString = "could not rebuild problems from persistence but continue with init";
        	theLog.add((byte) 3,dataString);
        	theLog.log();
        }
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener)
    {
        vetoChangeSupport.addVetoableChangeListener(propertyName, listener);
    }
    
    public void addVetoableChangeListener(VetoableChangeListener listener)
    {
        vetoChangeSupport.addVetoableChangeListener(listener);
        
    }
    
    public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener)
    {
        vetoChangeSupport.removeVetoableChangeListener(propertyName, listener);
    }
    
    public void removeVetoableChangeListener(VetoableChangeListener listener)
    {
        vetoChangeSupport.removeVetoableChangeListener(listener);
    }
    
    /**
     * Linear scan by unique key that returns the first match, or null when none matches. It is not
     * synchronized, unlike the methods that change the list.
     */
    public ServiceableEvent getServiceableEvent(String key)
    {
        ServiceableEvent serviceableEvent = null;
        for (Iterator iterator = serviceableEvents.iterator(); iterator.hasNext(); )
        {
            serviceableEvent = (ServiceableEvent)iterator.next();
            if (serviceableEvent.getUniqueKey().equals(key))
                return serviceableEvent;
        }
        return null;
    }
    
    public List getAllServiceableEvents()
    {
        // The view cannot be modified by callers but is backed by the live list, so it shows later
        // adds and removes.
        return Collections.unmodifiableList(serviceableEvents);
    }
    
    /**
     * The filter copies what it selects from a read-only view of the inventory into a new list,
     * which the caller then owns.
     */
    public synchronized List filter(ServiceableEventFilter filter)
    {
        List theReturnList = new ArrayList();
        filter.filter(theReturnList,Collections.unmodifiableList(serviceableEvents));
        return theReturnList;
    }
    
    /**
     * Returns Collections.EMPTY_LIST, which cannot be modified, when filterList is empty or the
     * inventory is empty; an empty filter list therefore yields no events rather than all of them.
     * Once a filter leaves nothing the loop stops: with three filters where the first keeps 0
     * events, the second and third never run and an empty ArrayList comes back.
     */
    public synchronized List filter(List filterList)
    {
        ListIterator filterIt = filterList.listIterator();
        List startList = Collections.unmodifiableList(serviceableEvents);
        List returnList = Collections.EMPTY_LIST;
        // each filter narrows the result of the previous one
        while (filterIt.hasNext() && !startList.isEmpty())
        {
            returnList = new ArrayList();
            ServiceableEventFilter sef = (ServiceableEventFilter)filterIt.next();
            sef.filter(returnList,startList);
            startList = returnList;
        }
        return returnList;
    }

    /**
     * Duplicate detection depends on the type: a CommonProblem counts as a duplicate when any
     * entry has an equal unique key, while other events use the list's equals-based contains.
     */
    public synchronized void add(ServiceableEvent serviceableEvent) 
    throws ServiceableEventAlreadyRegisteredException, ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
       
        if (!(serviceableEvent instanceof CommonProblem))
        {
            if (serviceableEvents.contains(serviceableEvent))
                throw new ServiceableEventAlreadyRegisteredException("The specified serviceableEvent appears to be registered already.");
        }
        else 
        {
            // problems are compared by their unique key
            Iterator seI = serviceableEvents.iterator();
            while (seI.hasNext())
            {
                // Every registered entry is read as a ServiceableEvent, so the inventory may
                // hold events other than problems.
                ServiceableEvent cp = (ServiceableEvent)seI.next();
                
                if (cp.getUniqueKey().equals(serviceableEvent.getUniqueKey()))
                    throw new ServiceableEventAlreadyRegisteredException("The specified serviceableEvent appears to be registered already.");
            }
        }
        
        // The event joins the in-memory list before it is stored, so if the persistence lookup or
        // store throws, it stays in the list and no notification is fired.
        serviceableEvents.add(serviceableEvent);
        getServiceableEventPersistence(serviceableEvent.getClass()).store(serviceableEvent);
        // A null old value with the new event as the new value signals an addition;
        // PropertyChangeSupport only suppresses events whose old and new values are both non-null
        // and equal, so this always fires.
        propertyChangeSupport.firePropertyChange(PROPERTY_EVENT_INVENTORY, null, serviceableEvent);
    }

    /**
     * Presence is checked with equals, and List.remove drops only the first equal entry.
     */
    public synchronized void remove(ServiceableEvent serviceableEvent) 
    throws ServiceableEventNotRegisteredException, ServiceableEventPersistenceException, ServiceableEventPersistenceNotInitializedException
    {
        if (!serviceableEvents.contains(serviceableEvent))
        {
            throw new ServiceableEventNotRegisteredException("The specified serviceableEvent does not exist.");
        }
        serviceableEvents.remove(serviceableEvent);
        getServiceableEventPersistence(serviceableEvent.getClass()).remove(serviceableEvent);
        // The removed event goes in the old value and null in the new, the reverse of the pattern
        // add uses.
        propertyChangeSupport.firePropertyChange(PROPERTY_EVENT_INVENTORY, serviceableEvent, null);
    }
    
    /**
     * The event is not checked for membership, so an event that is not in the inventory is still
     * stored and announced. The change notification passes the event as the old value and null as
     * the new one, so listeners must read the old value.
     */
    public synchronized void changed(ServiceableEvent serviceableEvent) 
    throws ServiceableEventPersistenceNotInitializedException, ServiceableEventPersistenceException
    {
        getServiceableEventPersistence(serviceableEvent.getClass()).store(serviceableEvent);
        propertyChangeSupport.firePropertyChange(ServiceableEventManager.PROPERTY_EVENT_CHANGED, serviceableEvent, null); 
    }
    
}
