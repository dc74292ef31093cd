package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps three independent listener registries: per-object property listeners, root listeners and
 * inventory listeners. Each collection is created on first add and guarded only by its own lock
 * object, so work on one registry never blocks the others.
 */
public class UIPropertyChangeSupport {
  private HashMap propertyChangeListeners;
  private ArrayList inventoryListeners;
  private ArrayList rootPropertyChangeListeners;
  private Object propertyChangeListenersLock = new Object();
  private Object inventoryListenersLock = new Object();
  private Object rootPropertyChangeListenersLock = new Object();

  private static final String TRACE_MASKT = "HUIPCE T";
  private static final String TRACE_MASKF = "HUIPCE F";
  @SuppressWarnings("unused")
  private static final String TRACE_MASKD = "HUIPCE D";
  
  /**
   * Package-private, so instances can only be created from within this package.
   */
  UIPropertyChangeSupport() {}
  
  /**
   * Registers a listener for changes to a property of the object with the
   * given short id.
   * 
   * @param propertyName The name of the property to listen to
   * @param shortId The short id of the object to listen to
   * @param pcListener The object to call back when the property changes
   */
  public void addPropertyChangeListener(String propertyName,
	        String shortId, 
	        PropertyChangeListener pcListener) {
	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.addPropertyChangeListener()");

    synchronized (propertyChangeListenersLock) {
      if (propertyChangeListeners == null) {
        propertyChangeListeners = new HashMap();
      }
      // Listeners are keys of a HashMap, so two listeners that are equal by equals/hashCode share
      // one registration.
      HashMap pClisteners = (HashMap) propertyChangeListeners.get(pcListener);
      if (pClisteners == null) {
    	pClisteners = new HashMap();
        propertyChangeListeners.put(pcListener, pClisteners);	
      }	// end if
      
      HashMap pcls = (HashMap) pClisteners.get(shortId);
      if (pcls == null) {
    	pcls = new HashMap();
        pClisteners.put(shortId, pcls); 
      }	// end if
      
      // The inner map is keyed by the same shortId as the map that holds it. Every lookup must use
      // shortId at both levels, as the remove and notify methods do.
      List pcl = (List) pcls.get(shortId);
      if (pcl == null) {
        pcl = new ArrayList();
        pcls.put(shortId, pcl);
      }	// end if
      
      // Names are kept in a list, not a set, so registering the same property twice stores it
      // twice. One remove call then takes away only one of the copies.
      pcl.add(propertyName);
      Trace.trace(TRACE_MASKF, "   added listener " + pcListener + " for property " + propertyName + " in shortId " +  shortId);
      
    }    // end synchronized
    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.addPropertyChangeListener()");
  }
  
  /**
   * Remove the property change listener for the specified property and object
   * 
   * @param propertyName The name of the property currently being listened to
   * @param shortId The short id of the object currently being listened to
   * @param pcListener The property change listener to remove
   */
  public void removePropertyChangeListener(String propertyName, String shortId, 
		  				 PropertyChangeListener pcListener) {
  	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.removePropertyChangeListener()");
	
    synchronized (propertyChangeListenersLock) {
      if (propertyChangeListeners != null) {
        HashMap shortIds = (HashMap) propertyChangeListeners.get(pcListener);
        if (shortIds != null) {
          HashMap shortIdMap = (HashMap) shortIds.get(shortId);
          if (shortIdMap != null) {
            List properties = (List) shortIdMap.get(shortId);
            if (properties != null) {
              // List.remove drops only the first matching name. Empty lists and maps stay in
              // place, so the listener stays registered for this shortId until
              // removeAllPropertyChangeListener is called.
              if (! properties.remove(propertyName)) {
            	Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added for shortId " + 
          			  shortId + " and property name " +  propertyName);
              }
            }
            else {
              Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added for shortId " + 
          			  shortId);
            }
          }
          else {
            Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added for shortId " + 
          			  shortId);
          }
        }
        else {
          Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added");
        }
      }
      else {
    	Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added");
      }
	}
    
    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.removePropertyChangeListener()");
  }
  
  /**
   * Remove the property change listener for all properties of the given object
   * 
   * @param shortId The short id of the object currently being listened to
   * @param pcListener The property change listener to remove
   */
  public void removeAllPropertyChangeListener(String shortId, PropertyChangeListener pcListener) {
  	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.removeAllPropertyChangeListener()");
	
	synchronized(propertyChangeListenersLock) {
      if (propertyChangeListeners != null) {
        HashMap shortIds = (HashMap) propertyChangeListeners.get(pcListener);
        if (shortIds != null) {
          Object o = shortIds.remove(shortId);
          if (o == null) {
          	Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added for shortId " + 
        		  shortId);
          }
          else {
        	Trace.trace(TRACE_MASKF, "   this listener is now listening for property changes to " + shortIds.size() + " shortIds");
        	// if the listener is no longer listening for shortId changes, just remove
        	// the listener as well
        	if (shortIds.size() == 0) {
        		o = propertyChangeListeners.remove(pcListener);
            	Trace.trace(TRACE_MASKF, "   this listener was totally removed");
        	}
          }
        }
        else {
        	Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added");
        }
      }
      else {
    	Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added");
      }    
	}

    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.removeAllPropertyChangeListener()");
  }
  
  /**
   * Remove the property change listener for all objects and properties
   * 
   * @param pcListener The property change listener to remove
   */
  public void removeAllPropertyChangeListener(PropertyChangeListener pcListener) {
  	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.removeAllPropertyChangeListener()");
	
	synchronized(propertyChangeListenersLock) {
      // Removes every shortId and property registered for this listener in one step.
      Object o = propertyChangeListeners == null ? null : propertyChangeListeners.remove(pcListener);
      if (o == null) {
      	Trace.trace(TRACE_MASKF, "   Error, listener not removed because the listener was not added");
      }
      else {
    	Trace.trace(TRACE_MASKF, "   this listener was totally removed");
      }
	}

    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.removeAllPropertyChangeListener()");
  }
  
  public void addRootPropertyChangeListener(PropertyChangeListener listener) {
	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.addRootPropertyChangeListener()");
	synchronized(rootPropertyChangeListenersLock) {
      if (rootPropertyChangeListeners == null) {
    	rootPropertyChangeListeners = new ArrayList();
	  }
      // Duplicates are allowed. A listener added twice is notified twice per event and needs two
      // removes.
      rootPropertyChangeListeners.add(listener);
	}
    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.addRootPropertyChangeListener()");
  }
  
  public void removeRootPropertyChangeListener(PropertyChangeListener listener) {
	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.removeRootPropertyChangeListener()");
	synchronized(rootPropertyChangeListenersLock) {
	  if (rootPropertyChangeListeners != null) {
	    rootPropertyChangeListeners.remove(listener);
      }
    }
	Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.removeRootPropertyChangeListener()");
  }
  
  public void addInventoryListener(PropertyChangeListener listener) {
	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.addInventoryListener()");
	synchronized(inventoryListenersLock) {
      if (inventoryListeners == null) {
    	inventoryListeners = new ArrayList();
	  }
      // Duplicates are allowed here as well, with the same effect as for root listeners.
      inventoryListeners.add(listener);
	}
    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.addInventoryListener()");
  }
  public void removeInventoryListener(PropertyChangeListener listener) {
	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.removeInventoryListener()");
	synchronized(inventoryListenersLock) {
	  if (inventoryListeners != null) {
	    inventoryListeners.remove(listener);
      }
    }
	Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.removeInventoryListener()");
  }  
  
  /**
   * Notifies the listeners registered for the changed property of the
   * changed object.
   * 
   * @param evt PropertyChangeEvent whose source is the short id of the object
   * and which contains the name of the property that has changed plus the
   * old and new values.
   */
  void notifyPropertyChangeListener(PropertyChangeEvent evt) {
  	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.notifyPropertyChangeListener()");
  	
	List listeners = null;
    // Matching listeners are only collected while the lock is held. This lets a callback add or
    // remove registrations without a ConcurrentModificationException on these maps or a deadlock
    // on this lock.
    synchronized (propertyChangeListenersLock) {
      if (propertyChangeListeners != null) {
        // The event source must be a String shortId. Any other source type throws
        // ClassCastException here, while the lock is held.
        String shortId = (String) evt.getSource();
        String propertyName = evt.getPropertyName();
        Trace.trace(TRACE_MASKF, "   source is " + shortId + ", property name is " + propertyName);
        Trace.trace(TRACE_MASKF, "   number of listeners is " + propertyChangeListeners.size());
        Iterator listenerKeys = propertyChangeListeners.keySet().iterator();
        while (listenerKeys.hasNext()) {
          PropertyChangeListener thisListener = (PropertyChangeListener) listenerKeys.next();
          HashMap thisListenerMap = (HashMap) propertyChangeListeners.get(thisListener);
          if (thisListenerMap != null) {
            Trace.trace(TRACE_MASKF, "   number of shortIds for this listener is " + thisListenerMap.size());
            HashMap shortIds = (HashMap) thisListenerMap.get(shortId);
            if (shortIds != null) {
              Trace.trace(TRACE_MASKF, "   number of properties for this shortId and listener is " + shortIds.size());
              List propertyNames = (List) shortIds.get(shortId);
              if (propertyNames != null) {
                // Each listener is a single map key, so it is added at most once per event even if
                // the property was registered several times.
                if (propertyNames.contains(propertyName)) {
                  if (listeners == null) {
        	        listeners = new ArrayList();
                  }
                  listeners.add(thisListener);
                }
                else {
                  Trace.trace(TRACE_MASKF, "   propertyNames does not contain " + propertyName);
          	    }
          	  }
          	  else {
          	    Trace.trace(TRACE_MASKF, "   propertyNames is null");
          	  }
            }	// end if
            else {
              Trace.trace(TRACE_MASKF, "   shortIdMap is null");
            }
          }	// end if
          else {
            Trace.trace(TRACE_MASKF, "   listenerMap is null");
          }
        } // end while
      }
      else {
    	Trace.trace(TRACE_MASKF, "   there are no PropertyChangeListeners");
      }
    }	  // end synchronized
    // listeners are called outside the lock
    if (listeners != null) {
      Iterator i = listeners.iterator();
      while (i.hasNext()) {
        PropertyChangeListener pcL = (PropertyChangeListener) i.next();
		// An exception thrown by one listener stops delivery to the remaining listeners.
		pcL.propertyChange(evt);      
      }
    }
    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.notifyPropertyChangeListener()");
  }

  /**
   * Notify all listeners registered for the root object.
   * 
   * @param evt the event passed to each listener
   */
  void notifyRootPropertyChangeListener(PropertyChangeEvent evt) {
  	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.notifyRootPropertyChangeListener()");
    
    List listeners = null;
    synchronized (rootPropertyChangeListenersLock) {
      if (rootPropertyChangeListeners != null) {
        // Delivery works on a snapshot of the list. Listeners added or removed during the
        // callbacks take effect from the next event.
        listeners = (List) rootPropertyChangeListeners.clone();
      }
	}
    if (listeners != null) {
      Iterator i = listeners.iterator();
      while (i.hasNext()) {
        // Only InvalidIdException is caught and logged, so later root listeners still get the
        // event. Any other exception ends delivery.
        try {
          ((PropertyChangeListener) i.next()).propertyChange(evt);
        }
        catch(InvalidIdException iex) {
          Trace.trace(TRACE_MASKF, "   caught " + iex);
    	  iex.printStackTrace();
        }
      }	// end while
    }	// end if

    Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.notifyRootPropertyChangeListener()");  
  }

  void notifyInventoryListeners(PropertyChangeEvent evt) {
	Trace.trace(TRACE_MASKF, "-> UIPropertyChangeSupport.notifyInventoryListeners()");  

	List listeners = null;
	synchronized (inventoryListenersLock) {
	  if (inventoryListeners != null) {
		// Delivery works on a snapshot, taken for the same reason as for root listeners.
		listeners = (List) inventoryListeners.clone();
	  }
	}
	if (listeners != null) {
	  Iterator i = listeners.iterator();
	  // No exception is caught here, so a listener that throws prevents the rest from being
	  // notified.
	  while (i.hasNext()) {
	    ((PropertyChangeListener) i.next()).propertyChange(evt);
	  }
	}
	
	Trace.trace(TRACE_MASKF, "<- UIPropertyChangeSupport.notifyInventoryListener()");  
  }

}
