package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WeakValueHashMap;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;
import com.ibm.hwmca.fw.util.WorkThread;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * The ManagedObjectManager is the central class to manage HwmcaObject objects in the inventory.  
 * The ManagedObjectManager does the following:
 *  <ul>
 *   <li> Maintain the in-memory inventory of all managed objects being used by the manager.
 *   <li> Add/get/remove objects from the inventory.
 *   <li> Register HwmcaObjectProvider objects that provide objects not in the inventory.
 *   <li> Registers listeners to receive notification when an object has been removed or added from the inventory.
 *  </ul>
 *
 *  <br> A user context is required to get objects from the inventory.
 * Object filtering based on an authenticated user's permissions will be automatically done if the 
 * user context is authenticated.  
 *  
 *
 */
public class ManagedObjectManager implements ProviderMethods
{
  
  // Constant used to construct PropertyChangeEvent object
  public static final String INVENTORY_PROPERTY = "InventoryProperty";
  
  // Map of the in-memory objects
  private Map _inventory = Collections.synchronizedMap(new HashMap());
  
  // Map of the listeners/ListenerInfo objects
  private Map _listeners = Collections.synchronizedMap(new HashMap());
  
  //  Map of full access method names - method grants user full access rights to ManagedObjects
  private Map _fullaccess = Collections.synchronizedMap(new HashMap());
  
  //  Map of ids that can skip permission checking
  private Map _skipPermission = Collections.synchronizedMap(new HashMap());
  
  // Map of the HwmcaObjectProvider
  private Map _providers = Collections.synchronizedMap(new HashMap());
  
  // Referenced object inventory
  private WeakValueHashMap _weakRefInventory = new WeakValueHashMap();
  
  private static final String TRACE_MASKT = "XMOM   T";
  private static final String TRACE_MASKF = "XMOM   F";
  private static final String TRACE_MASKD = "XMOM   D";
  
  private static final String ADD = "ADD";
  private static final String REMOVE = "REMOVE";
  private static final String INITIAL = "INITIAL";
  
  private ObjectId _objectId = null;
  
  private Worker _worker;
  
  /**
   * Created in the static initializer, so the single instance and its notification thread exist
   * from class load. Every getManagedObjectManager call returns this same object.
   */
  private static ManagedObjectManager _mom = new ManagedObjectManager();
  private FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 85, "MOM");
  
  /**
   * Constructor is private. Use getManagedObjectManager to get the instance
   */
  private ManagedObjectManager() 
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.ManagedObjectManager()");
    _objectId = new ObjectId(this);
    _worker = new Worker();
    
  }
  
  /**
   * Get the ManagedObjectManager
   * @return the MOM
   */
  public static ManagedObjectManager getManagedObjectManager()
  { 
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.getManagedObjectManager()");
    return _mom; 
  }
  
  /**
   * Get the ObjectId for the ManagedObjectManager.
   * This ObjectId is used for the PropertyChangeEvents as well as for the ManagedObjectTrees.
   * @return the ObjectId for the MOM
   */
  public ObjectId getObjectId() { return _objectId; }
  
  /**
   * Adds a PropertyChangeListener that will be noticed when HwmcaObjects are added or removed 
   *  from the inventory.  The listener will be called for any HwmcaObject in the inventory.
   * @param     listener - the PropertyChangeListener
   * @throws NullPointerException - if listener is null
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
  {
    addPropertyChangeListener(listener, false);
  }
  
  /**
   * Adds a PropertyChangeListener that will be noticed when HwmcaObjects are added or removed 
   *  from the inventory.  If initialEvent is set to true, the listener will be given all the 
   * current objects in the inventory.  The listener will be called for any HwmcaObject in the inventory.
   * @param     listener - the PropertyChangeListener
   * @param   initialEvent - if true, an initial event will be given for objects already in the inventory
   * @throws NullPointerException - if listener is null
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener, boolean initialEvent)
  {
    ClassId classId = new ClassId("com.ibm.hwmca.fw.managed", "HwmcaObject");
    ClassId[] classIds = { classId };
    
    addPropertyChangeListener(listener, initialEvent, classIds);
  }
  
  /**
   * Adds a PropertyChangeListener that will be noticed when HwmcaObjects are added or removed 
   *  from the inventory.  If initialEvent is set to true, the listener will be given all the 
   * current objects in the inventory that are of the specified ClassId.
   * @param      listener - the PropertyChangeListener
   * @param    initialEvent - if true, an initial event will be given for objects already in the inventory
   * @param     classId - the ClassId of the instance that we want to be notified of
   * @throws NullPointerException - if listener is null
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener, boolean initialEvent, ClassId classId)
  {
    ClassId[] classIds = { classId };
    
    addPropertyChangeListener(listener, initialEvent, classIds);
  }
  
  /**
   * Adds a PropertyChangeListener that will be noticed when HwmcaObjects are added or removed 
   *  from the inventory.  If initialEvent is set to true, the listener will be given all the 
   * current objects in the inventory that are of the specified ClassIds.
   * @param    listener - the PropertyChangeListener
   * @param    initialEvent - if true, an initial event will be given for objects already in the inventory
   * @param     classIds - the classIds of the instances that we want to be notified of
   * @throws NullPointerException - if listener is null
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener, boolean initialEvent, ClassId[] classIds)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.addPropertyChangeListener(listener=" + listener + " initialEvent=" + initialEvent + " classIds=" + classIds + ")");
    
    if (listener == null) 
      throw new NullPointerException("null listener specified");
    
    // Add listener to map along with object for user context
    ListenerInfo info = new ListenerInfo(listener, UserContext.getCurrentUserContext(), classIds);
    // The map is keyed by the listener, so registering the same listener again replaces its
    // earlier ClassIds and UserContext instead of adding a second entry. The UserContext current
    // now filters every later event for this listener.
    _listeners.put(listener, info);
    
    // if initial event is requested, fire objects in the inventory of the class
    // to the listener as if they were added 
    if (initialEvent) 
    {
      // The initial ids include provider objects and are filtered with the registering thread's
      // permissions. This method, add, remove and the fireInventory methods all synchronize on
      // this, so no ADD or REMOVE can be processed between the registration above and this
      // snapshot.
      Set ids = getInventoryObjectIds(classIds);
      if (!ids.isEmpty())
      {
        Object[] parms = new Object[3];
        parms[0] = ids;
        parms[1] = INITIAL;
        parms[2] = listener;
        // The initial event goes through the same work thread as ADD and REMOVE events, and its
        // ids are delivered in newValue like an ADD.
        _worker.requestWork(INITIAL, parms);
      } 
    }
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.addPropertyChangeListener()");
  }
  
  /**
   * Adds a PropertyChangeListener that will be noticed when an inventory object is modified 
   * @param    id - the object id
   * @param   propertyName - the name of the property to listen to
   * @param     listener - the PropertyChangeListener
   * @param    registerObjects - not used
   * @throws  NullPointerException - if listener is null
   */
  public synchronized void addPropertyChangeListener(ObjectId id, String propertyName, PropertyChangeListener listener, boolean registerObjects)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.addPropertyChangeListener(listener=" + listener + " objectId=" + id + " propertyName=" + propertyName + " registerObjects=" + registerObjects + ")");
    if (listener == null) 
      throw new NullPointerException("null listener specified");
    
    // No permission check is done here. If the object is neither in the inventory nor covered by a
    // provider, the call does nothing.
    HwmcaObject obj = null;
    
    // Is the object in the in-memory inventory
    obj = (HwmcaObject)_inventory.get(id);
    
    if (obj != null)
    {
      // The object is in the in-memory inventory so
      // add the listener on the object
      obj.addPropertyChangeListener(propertyName, listener);
    } 
    else
    {
    	Trace.trace(TRACE_MASKF, " object not found in the inventory...see if it has a provider"); 
    	
    	// get the object provider
    	HwmcaObjectProvider provider = getProvider(id.getClassId());
    	
    	// if a provider of the object exists then look for
    	// the object in the weak reference inventory
    	if (provider != null)
    	{                                          
    		obj = getReferencedObject(id); 
    		
    		if (obj != null)
    		{
    			// The object is referenced in the weak reference inventory so
				// add listener on the object
                obj.addPropertyChangeListener(propertyName, listener);
    		}
    		else
    		{
    			// let provider set the PropertyChangeListener 
                provider.addPropertyChangeListener(id, propertyName, listener);
    		}
    	}
    }
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.addPropertyChangeListener()");  
  }
  
  /**
   * Removes a PropertyChangeListener 
   * @param     listener - the PropertyChangeListener
   * @throws  NullPointerException - if listener is null
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.removePropertyChangeListener(listener=" + listener +")");
    if (listener == null) 
      throw new NullPointerException("null listener specified");
    
    ListenerInfo info = (ListenerInfo)_listeners.remove(listener);
    
    if (info  == null)
    {
      Trace.trace(TRACE_MASKF, "could not find listener " + listener + " in the list");
    }
  }
  
  /**
   * Removes a property change listener for the object corresponding to the object id. 
   * @param    id - the object id
   * @param    propertyName - the name of the property the listener is registered for
   * @param     listener - the PropertyChangeListener 
   * @throws NullPointerException - if listener is null
   */
  public synchronized void removePropertyChangeListener(ObjectId id, String propertyName, PropertyChangeListener listener)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.removePropertyChangeListener(listener=" + listener + " objectId=" + id + ")");
    if (listener == null) 
      throw new NullPointerException("null listener specified");
    
    // As with adding, there is no permission check, and the call does nothing when neither the
    // inventory nor a provider has the object.
    HwmcaObject obj = null;
    
    // Is the object in the in-memory inventory
    obj = (HwmcaObject)_inventory.get(id);
    
    if (obj != null)
    {
      // The object is in the in-memory inventory so
      // remove the listener from the object
      obj.removePropertyChangeListener(propertyName, listener);
    } 
    else
    {
      Trace.trace(TRACE_MASKF, " object not found in the inventory...see if it has a provider");
      
      // get the object provider
      HwmcaObjectProvider provider = getProvider(id.getClassId());
      
      // if a provider of the object exists then look for
      // the object in the weak reference inventory
      if (provider != null)
      { 
        obj = getReferencedObject(id);
        
        if (obj != null)
        {
          // The object is referenced in the weak reference inventory so
          // remove listener from the object
          obj.removePropertyChangeListener(propertyName, listener);
        }
        else
        {
          // let provider remove the PropertyChangeListener
          provider.removePropertyChangeListener(id, propertyName, listener);
        }
      }
    }
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.removePropertyChangeListener()");  
  }
  
  /**
   * Adds the specified provider that represents objects that are NOT in
   * the in-memory inventory.  It is not necessary to register a provider
   * if the objects are in the in-memory inventory.
   * @param   provider - the HwmcaObjectProvider
   * @param   classId - the class of objects that the provider provides
   */
  public void addProvider(HwmcaObjectProvider provider, ClassId classId)
  {
    ArrayList classIds = new ArrayList();
    classIds.add(classId);
    addProvider(provider, classIds);
  }
  
  /**
   * Adds the specified provider that represents objects that are NOT in
   * the in-memory inventory.  It is not necessary to register a provider
   * if the objects are in the in-memory inventory.
   * @param   provider - the HwmcaObjectProvider
   * @param   classIds - a Collection of the classes of objects that the provider provides
   */
  public void addProvider(HwmcaObjectProvider provider, Collection classIds)
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.addProvider(provider=" + provider + " classIds=" + classIds + ")");
    
    if (provider == null) 
      throw new NullPointerException("null provider specified");
    
    Iterator i = classIds.iterator();
    
    ClassId classId = null;
    
    while (i.hasNext())
    {
      classId = (ClassId)i.next();
      
      // Is this ClassId already in the table ?
      if (_providers.containsKey(classId)) 
        throw new IllegalStateException("Provider already added for classId=" + classId);
      
      // Register the provider on this classId 
      _providers.put(classId, provider);
    }
  }
  
  /**
   * Removes the HwmcaObjectProvider
   * @param    provider - the HwmcaObjectProvider
   */
  public void removeProvider(HwmcaObjectProvider provider)
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.removeProvider(provider=" + provider +")");
    if (provider == null) 
      throw new NullPointerException("null provider specified");
    
    boolean found;
    
    // The providers are keyed by ClassId, so remove every entry for this provider
    synchronized (_providers)
    {
      // Every ClassId entry mapped to this provider is removed; for example, a provider registered
      // for three ClassIds loses all three. The result is true when at least one entry was
      // removed.
      found = _providers.values().removeAll(Collections.singleton(provider));
    }
    
    if (!found)
    {
      Trace.trace(TRACE_MASKF, "could not find provider " + provider + " in the list");
    }
  }
  
  /**
   * Tell the MOM to skip permission checking on the specified ClassId
   * @param    id - the id
   * @throws NullPointerException - if id is null
   * @throws IllegalStateException - if SYSTEM User Context type is not detected
   */
  public void addSkipPermission(ClassId id) throws NullPointerException, IllegalStateException
  {
    if (id == null)
      throw new NullPointerException("null id specified");
    
    UserContext userContext = UserContext.getCurrentUserContext();
    
    // Throws unless a current context exists and is SYSTEM. A null context gets a different
    // message from a wrong type.
    if (userContext != null)
    {
      // only the SYSTEM user context type (3) may change this
      if (userContext.getType() == 3)
      {
        Trace.trace(TRACE_MASKF, "skipping permission checking for " + id);
        // Values are always null; the map serves only as a key set, read with containsKey in
        // isPermitted.
        _skipPermission.put(id, null);
      } 
      else
      {  
        throw new IllegalStateException("Non-SYSTEM UserContext type found");
      }
    } 
    else
    {
      throw new IllegalStateException("null UserContext found");
    }
  }
  
  /**
   * Tell the MOM not to skip permission checking on the specified ClassId
   * @param    id - the id
   * @throws NullPointerException - if id is null
   * @throws IllegalStateException - if SYSTEM User Context type is not detected
   */
  public void removeSkipPermission(ClassId id) throws NullPointerException, IllegalStateException
  {
    if (id == null)
      throw new NullPointerException("null id specified");
    
    UserContext userContext = UserContext.getCurrentUserContext();
    
    if (userContext != null)
    {
      // only the SYSTEM user context type (3) may change this
      if (userContext.getType() == 3)
      {
        Trace.trace(TRACE_MASKF, "now checking permissions for " + id);
        _skipPermission.remove(id);
      } 
      else
      {  
        throw new IllegalStateException("Non-SYSTEM UserContext type found");
      }
    } 
    else
    {
      throw new IllegalStateException("null UserContext found");
    }
  }
  
  /**
   * Add a method that will be granted full access rights to the ManagedObjects, 
   * regardless of the user's permissions 
   * @param    classname - the class name
   * @param    methodname - the method name
   * @throws NullPointerException - if methodname or classname is null
   * @throws IllegalStateException - if SYSTEM User Context type is not detected
   */
  public void addFullAccessMethod(String classname, String methodname) throws NullPointerException, IllegalStateException
  {
    if (methodname == null) 
    	throw new NullPointerException("null method name specified");
    
    if (classname == null)
    	throw new NullPointerException("null class name specified");
    
    UserContext userContext = UserContext.getCurrentUserContext();
    
    if (userContext != null)
    {
      // only the SYSTEM user context type (3) may change this
      if (userContext.getType() == 3)
      {
        Trace.trace(TRACE_MASKF, "adding full access for " + classname + "#" + methodname + ".");
        // The key must be "<fully qualified class>#<method>" to match the lookup isPermitted
        // builds from the stack trace.
        _fullaccess.put(classname + "#" + methodname, null);
      } 
      else
      {  
        throw new IllegalStateException("Non-SYSTEM UserContext type found");
      }
    } 
    else
    {
      throw new IllegalStateException("null UserContext found");
    }
  }
  
  /** 
   * Remove full access rights for the method - any access rights 
   * to the ManagedObjects are now based on the user's permissions 
   * @param    classname - the class name
   * @param    methodname - the method name
   * @throws NullPointerException - if methodname or classname is null
   * @throws IllegalStateException - if SYSTEM User Context type is not detected
   */
  public void removeFullAccessMethod(String classname, String methodname) throws NullPointerException, IllegalStateException
  {
    if (methodname == null) 
      throw new NullPointerException("null method name specified");
    
    if (classname == null)
    	throw new NullPointerException("null class name specified");
    
    UserContext userContext = UserContext.getCurrentUserContext();
    
    if (userContext != null)
    {
      // only the SYSTEM user context type (3) may change this
      if (userContext.getType() == 3)
      {
        Trace.trace(TRACE_MASKF, "removing full access for " + classname + "#" + methodname + ".");
        // Removal uses the same "<class>#<method>" key; removing a key that was never added
        // changes nothing.
        _fullaccess.remove(classname + "#" + methodname);
      } 
      else
      {  
        throw new IllegalStateException("Non-SYSTEM UserContext type found");
      }
    } 
    else
    {
      throw new IllegalStateException("null UserContext found");
    }
  }
  
  /*
   * Is the ObjectId permitted to the user
   */
  private boolean isPermitted(User user, ObjectId objectId)
  {
	// Checks run in this order: skip list by ObjectId, skip list by the object's ClassId, the
	// user's own permissions, then the full-access method table. Each later check runs only when
	// all earlier ones refused.
	boolean bPermit = false;
	
	bPermit = _skipPermission.containsKey(objectId);
    
    if (bPermit)
    {
      Trace.trace(TRACE_MASKD, "permission checking not required for " + objectId);
    }
    else
    {
	  bPermit = _skipPermission.containsKey(objectId.getClassId());
	
      if (bPermit)
      {
        Trace.trace(TRACE_MASKD, "permission checking not required for " + objectId.getClassId());
      }
      else
      {
        // Does this user have permission for this object ?
    	if (user.isObjectPermitted(objectId))
    	{
    		Trace.trace(TRACE_MASKD, "user has permission for the object"); 
    		bPermit = true;
    	}
        else
        {
          Trace.trace(TRACE_MASKD, "user does not have permission for the object"); 
          // Frame 0 is isPermitted itself and frame 1 is the method that called it; the method
          // looked up in _fullaccess is the first caller from outside this class, from frame 2 on.
          StackTraceElement[] elements = new Throwable().getStackTrace();
          int caller = 2;
          while (caller < elements.length && elements[caller].getClassName().equals(ManagedObjectManager.class.getName()))
            caller++;
          
          if (elements.length > caller)
          {
            // Is the method in the _fullaccess table?
            bPermit = _fullaccess.containsKey(elements[caller].getClassName() + "#" + elements[caller].getMethodName());
            
            if (bPermit)
            {  
              Trace.trace(TRACE_MASKD, "calling method (" + elements[caller].getClassName() + "#" + elements[caller].getMethodName() + ") has full access permission");
            }
          }
        }
      }
    }
    
    return(bPermit);
  }
  
  // get the object
  private HwmcaObject myGetObject(ObjectId id)
  {
    // Lookup order is the in-memory inventory, then the weak reference inventory, then the
    // provider. A provider result is cached in the weak inventory so later lookups and property
    // calls reuse the same object. Returns null when no source has the object.
    Trace.trace(TRACE_MASKD, " -> ManagedObjectManager.myGetObject(objectId=" + id +")");
    HwmcaObject obj = null;
    
    // Is the object in the in-memory inventory
    obj = (HwmcaObject)_inventory.get(id);
    
    if (obj == null)
    {
      Trace.trace(TRACE_MASKF, " object not found in the inventory");
      
      if (_providers.containsKey(id.getClassId()))
      {
        obj = getReferencedObject(id);
        
        // Is the object already in the weak inventory table
        if (obj == null)
        {
          Trace.trace(TRACE_MASKF, " provided object not found in the weak reference inventory");
          
          // get the object provider
          HwmcaObjectProvider provider = (HwmcaObjectProvider)_providers.get(id.getClassId());
          
          if (provider != null)
          {                             
            // attempt to get the object
          	obj = provider.get(id);
            
            // put the object in the weak reference table
            synchronized(_weakRefInventory)
            {
              _weakRefInventory.put(id, obj);
            }
          }
        }
      }
    } 
    Trace.trace(TRACE_MASKD, " <- ManagedObjectManager.myGetObject()");
    return(obj);
  }
  
  // get the objects of the specified ClassId
  private Set myGetInventoryObjs(ClassId classId)
  {
    Trace.trace(TRACE_MASKD, " -> ManagedObjectManager.myGetInventoryObjs(classId=" + classId + ")");
    
    HashSet objs = new HashSet();
    
    try
    {
      // The ClassId must name a loadable class; otherwise the error is logged and an empty set is
      // returned.
      Class theClass = Class.forName(classId.getFullClassName());
      
      synchronized (_inventory)
      {
        // Iterating a view of a synchronizedMap requires holding the map's own lock, which is what
        // synchronized (_inventory) takes. Without it, a concurrent put or remove can throw
        // ConcurrentModificationException.
        Iterator i = _inventory.values().iterator();
        
        while (i.hasNext())
        {
          HwmcaObject obj = (HwmcaObject)i.next();
          
          if (obj.getObjectId().isInstanceOf(theClass))
          {
            objs.add(obj);
          }
        }
      }
    }
    catch (ClassNotFoundException exc)
    {
      HException hexc = new HException(exc);
      new FrameworkLog(_logInfo, (short) 2457, hexc).log();
    }
    Trace.trace(TRACE_MASKD, " <- ManagedObjectManager.myGetInventoryObjs()");
    
    return(objs);
  }
  
  // get the object ids of the specified ClassId
  private Set myGetInventoryObjIds(ClassId classId)
  {
    Trace.trace(TRACE_MASKD, " -> ManagedObjectManager.myGetInventoryObjIds(classId=" + classId + ")");
    
    HashSet ids = new HashSet();
    
    try
    {
      Class theClass = Class.forName(classId.getFullClassName());
      
      synchronized (_inventory)
      {
        Iterator i = _inventory.keySet().iterator();
        
        while (i.hasNext())
        {
          ObjectId id = (ObjectId)i.next();
          
          if (id.isInstanceOf(theClass))
          {
            ids.add(id);
          }
        }
      }
    }
    catch (ClassNotFoundException exc)
    {
      HException hexc = new HException(exc);
      new FrameworkLog(_logInfo, (short) 2458, hexc).log();
    }
    Trace.trace(TRACE_MASKD, " <- ManagedObjectManager.myGetInventoryObjIds()");
    
    return(ids);
  }
  
  // is the object id of one of the specified ClassIds
  private boolean isObjectInstanceOf(ObjectId id, ClassId[] classIds)
  {
    boolean bMatch = false;
    
    try
    {
      // A ClassId whose class cannot be loaded is logged and ends the search. Later ClassIds in
      // the array are not tried, and false is returned.
      for (int x = 0; x < classIds.length; x++)
      { 
        if (id.isInstanceOf(Class.forName(classIds[x].getFullClassName())))
          bMatch = true;
        
        if (bMatch) break;
      }
    }
    catch (ClassNotFoundException exc)
    {
      HException hexc = new HException(exc);
      new FrameworkLog(_logInfo, (short) 2459, hexc).log();
    }
    
    return (bMatch);
  }
  
  // Is this object allowed ?
  boolean isObjectAllowed(ObjectId id)
  {
    return(isObjectAllowed(id, UserContext.getCurrentUserContext()));
  }
  
  // Is this object allowed for the specified user context ?
  boolean isObjectAllowed(ObjectId id, UserContext userContext)
  {
    // An unauthenticated context sees every object. An authenticated context whose userid has no
    // User sees none. A null context throws instead of defaulting either way.
    boolean bAllow = false;
    
    if (userContext == null)
      throw new IllegalStateException("null UserContext found");
    
    // User is authenticated ?
    if (userContext.isAuthenticated())
    {
      // Get the user
      User user = User.getUser(userContext.getUserid());
      
      if (user != null)
      {
    	// Does this user have permission for this object ?
        if (isPermitted(user, id))
        {
          bAllow = true;
        }
      }
    }
    else
    {
      bAllow = true;
    }
    
    return(bAllow);
  }
  
  // get only the allowed objects from the set, based on the user's permissions
  private Set getAllowedObjects(Collection objs, boolean usingIds)
  {
    return(getAllowedObjects(objs, usingIds, UserContext.getCurrentUserContext()));
  }
  
  // get only the allowed objects from the set, based on the user context permissions
  private Set getAllowedObjects(Collection objs, boolean usingIds, UserContext userContext)
  {
    // usingIds must match the element type of objs: ObjectIds when true, HwmcaObjects when false,
    // or the cast throws ClassCastException. The result is always a new HashSet, even when nothing
    // is filtered, so duplicates in objs collapse.
    Trace.trace(TRACE_MASKD, " -> ManagedObjectManager.getAllowedObjects()");
    
    HashSet allowedObjs = new HashSet();
    
    if (userContext == null)
      throw new IllegalStateException("null UserContext found");
    
    // User is authenticated ?
    if (userContext.isAuthenticated())
    {
      // Get the user
      User user = User.getUser(userContext.getUserid());
      
      if (user != null)
      {
        Iterator i = objs.iterator();
        
        while (i.hasNext())
        {
          if (usingIds)
          {
            ObjectId id = (ObjectId)i.next();
            
            // This user has permission for this object ?
            if (isPermitted(user, id))
            {
              allowedObjs.add(id);
            }
          }
          else
          {
            HwmcaObject obj = (HwmcaObject)i.next();
            
            // This user has permission for this object ?
            if (isPermitted(user, obj.getObjectId()))
            {
              allowedObjs.add(obj);
            }
          }
        }
      }
    }
    else
    {
      // no authentication so all objects allowed
      Trace.trace(TRACE_MASKD, " userContext is not authenticated...all objects are allowed.");
      allowedObjs.addAll(objs);
    }
    Trace.trace(TRACE_MASKD, " <- ManagedObjectManager.getAllowedObjects()");
    return(allowedObjs);
  }
  
  
  // get the HwmcaObjectProvider for the specified class 
  private HwmcaObjectProvider getProvider(ClassId classId)
  {
    Trace.trace(TRACE_MASKD, " -> ManagedObjectManager.getProvider(classId=" + classId + ")");
    HwmcaObjectProvider provider = null;

    // containsKey and get run under one lock, so a concurrent removeProvider cannot slip between
    // them.
    synchronized (_providers)
    {   
      // Is there a provider that can return objects for this class ?
      if (_providers.containsKey(classId))
      { 
        provider = (HwmcaObjectProvider)_providers.get(classId);
      }
      else
      {
        Trace.trace(TRACE_MASKF, " no provider found for classId, return null");
      }
    }
    
    Trace.trace(TRACE_MASKD, " <- ManagedObjectManager.getProvider()");
    
    return(provider);
  }
  
  
  // Add the objects to the weak reference inventory
  private void addToWeakRefInventory(Set objs)
  {
    Trace.trace(TRACE_MASKD, " -> ManagedObjectManager.addToWeakRefInventory()");
    
    synchronized (_weakRefInventory)
    {   
      Iterator i = objs.iterator();
      HwmcaObject obj = null;
      ObjectId id = null;
      
      while (i.hasNext())
      {
        obj = (HwmcaObject)i.next();
        
        if (obj != null)
        {                   
          id = obj.getObjectId();
          
          // put the object in the weak reference table if not already there
          if (!_weakRefInventory.containsKey(id))
          { 
            _weakRefInventory.put(id, obj);
          }
        }
        else
        {
          throw new NullPointerException("object is null");
        }
      }
    }
    
    Trace.trace(TRACE_MASKD, " <- ManagedObjectManager.addToWeakRefInventory()");
  }
  
  /////////////////////////////////////////////////////////
  // BEGIN PUBLIC METHODS
  ////////////////////////////////////////////////////////
  
  /**
   * Get the HwmcaObject associated with the specified ObjectId.  If the user is authenticated
   * and does not have permission for the object then null will be returned.
   * @return HwmcaObject the object
   */
  public HwmcaObject get(ObjectId id)
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.get(objectId=" + id + ")");
    
    HwmcaObject obj = null;
    
    // is the object allowed ?
    if (isObjectAllowed(id))
    {
      obj = myGetObject(id);
    }
    return(obj);
  }
  
  /**
   * Get objects from the inventory that are of the HwmcaObject class
   * @return  a Set of HwmcaObjects 
   */
  public Set getInventory()
  {
    ClassId classId = new ClassId("com.ibm.hwmca.fw.managed", "HwmcaObject"); 
    ClassId[] classIds = { classId };
    
    return(getInventory(classIds));
  }
  
  /**
   * Get objects from the inventory that are of the specified classId only
   * @param   classId 
   * @return   a Set of HwmcaObjects 
   */
  public Set getInventory(ClassId classId)
  {
    ClassId[] classIds = { classId };
    
    return(getInventory(classIds));
  }
  
  /**
   * Get objects from the inventory that are of the specified ClassIds only
   * @param     classIds
   * @return   a Set of HwmcaObjects 
   */
  public Set getInventory(ClassId[] classIds)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getInventory(ClassIds=" + classIds + ")");
    
    HashSet inv = new HashSet();
    
    HashSet providers = null;
    
    // Providers are copied under the lock and then called without it, so a slow provider does not
    // block registration. The HashSet also means a provider registered for several ClassIds is
    // asked only once.
    synchronized (_providers)
    {
      providers = new HashSet(_providers.values());
    }
    
    Iterator i = providers.iterator();
    
    // get objects from the HwmcaObjectProviders
    while (i.hasNext()) 
    {
      HwmcaObjectProvider provider = (HwmcaObjectProvider)i.next();
      
      // Every provider is asked with the full classIds array, not only the ClassIds it is
      // registered for.
      Set objs = provider.getInventory(classIds);
      
      if (!objs.isEmpty())
      {
        inv.addAll(objs);
        
        // Provider objects are cached in the weak inventory so later get and property calls find
        // the same instances.
        addToWeakRefInventory(objs);
      }
    }
    
    // get objects of the specified classes from the in-memory inventory
    for (int x = 0; x < classIds.length; x++)
    {
      inv.addAll(myGetInventoryObjs(classIds[x]));
    }
    
    // Filtering comes last, so provider objects and in-memory objects pass the same permission
    // check for the current context.
    Set allowedObjs = getAllowedObjects(inv, false);
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getInventory()");
    
    return(allowedObjs);
  }
  
  /**
   * Get the object ids of objects in the inventory that are of the HwmcaObject class
   * @return   a Set of ObjectIds 
   */
  public Set getInventoryObjectIds()
  {
    ClassId classId = new ClassId("com.ibm.hwmca.fw.managed", "HwmcaObject");  
    ClassId[] classIds = { classId };
    
    return(getInventoryObjectIds(classIds));
  }
  
  /**
   * Get the object ids of objects in the inventory that are of the specified classId only
   * @param   classId 
   * @return   a Set of ObjectIds 
   */
  public Set getInventoryObjectIds(ClassId classId)
  {
    ClassId[] classIds = { classId };
    
    return(getInventoryObjectIds(classIds));
  }
  
  /**
   * Get the object ids of objects in the inventory that are of the specified ClassIds only
   * @param   classIds
   * @return   a Set of ObjectIds 
   */
  public Set getInventoryObjectIds(ClassId[] classIds)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getInventoryObjectIds(ClassIds=" + classIds + ")");
    
    HashSet ids = new HashSet();
    
    HashSet providers = null;
    
    synchronized (_providers)
    {
      providers = new HashSet(_providers.values());
    }
    
    Iterator i = providers.iterator();
    
    // get the object ids from the providers
    while (i.hasNext()) 
    {
      HwmcaObjectProvider provider = (HwmcaObjectProvider)i.next();
      
      // Only ids come back from providers here, so nothing is added to the weak reference
      // inventory.
      ids.addAll(provider.getInventoryObjectIds(classIds));
    }
    
    // get the object ids from the in-memory inventory
    for (int x = 0; x < classIds.length; x++)
    {
      ids.addAll(myGetInventoryObjIds(classIds[x]));
    }
    
    // Only want allowed objects
    Set allowedObjs = getAllowedObjects(ids, true);
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getInventoryObjectIds()");
    
    return(allowedObjs);
  }
  
  /**
   * Gets a ManagedObjectTree containing object ids of the inventory.  The tree
   * contains only the object ids of the specified ClassIds.
   * @param    classIds
   * @return  a ManagedObjectTree that contains ObjectIds of the specified classes
   */
  public ManagedObjectTree getManagedObjectTree(ClassId[] classIds)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getManagedObjectTree(ClassIds=" + classIds + ")");
    
    ManagedObjectTree tree = null;
    
    // Null or empty classIds gives the whole HwmcaObject inventory. Either way, the ids are
    // permission-filtered for the current context.
    synchronized (_inventory)
    {
      // if no classes specified, return tree with entire inventory
      if ((classIds == null) || (classIds.length == 0))
      {
        tree = new ManagedObjectTree(_objectId, getInventoryObjectIds());
      }
      else
      {
        tree = new ManagedObjectTree(_objectId, getInventoryObjectIds(classIds));
      }
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getManagedObjectTree()");
    return(tree);
  }
  
  /**
   * Registers a ManagedObjectTreeListener for the specified class list. The listener will be
   * noticed when objects are added or removed from the inventory. <br><br>
   * If initialEvent is set to true, an initial event will be given for objects of the specified
   * class list that are already in the inventory.
   * The listener will be called for only the specified classes.
   * @param     classIds - a array of ClassIds for the instances that we are interested in
   * @param   listener - the ManagedObjectTreeListener
   * @param   initialEvent - if true, an initial event will be given for objects already in the inventory
   */
  public void addManagedObjectTreeListener(ClassId[] classIds, ManagedObjectTreeListener listener, boolean initialEvent)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.addManagedObjectTreeListener(ClassIds=" + classIds + ")");
    
    // Wrap the listener in a ManagedObjectTree
    ManagedObjectTree tree = new ManagedObjectTree(_objectId, listener);
    
    // This method is not synchronized on this, so it takes the lock on this here. add, remove and
    // the fireInventory methods hold the same lock, so no ADD or REMOVE can be queued between the
    // registration and the initial snapshot.
    synchronized (this)
    {
      // Add listener to map along with object for user context 
      _listeners.put(tree, new ListenerInfo(tree, UserContext.getCurrentUserContext(), classIds));
      
      // if initial event is requested, fire objects in the inventory of the class
      // to the listener as if they were added 
      if (initialEvent) 
      {
        Set ids = getInventoryObjectIds(classIds);
        
        if (!ids.isEmpty())
        {
          Object[] parms = new Object[3];
          parms[0] = ids;
          parms[1] = INITIAL;
          parms[2] = tree;
          _worker.requestWork(INITIAL, parms);
        } 
      }
    }
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.addManagedObjectTreeListener()");
  }
  
  /**
   * Get all objects from the in-memory inventory and from the providers,
   * without permission filtering
   * @return  a Set of HwmcaObjects 
   */
  Set getInventoryObjects()
  {
    // There is no permission filtering here. The whole in-memory inventory is included regardless
    // of class, and each provider is asked with every ClassId that any provider is registered for.
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getInventoryObjects()");
    
    HashSet inv = new HashSet();
    
    synchronized (_inventory)
    {
      inv.addAll(_inventory.values());
    }
    
    Set classIdsSet;
    
    synchronized (_providers)
    {
      classIdsSet = new HashSet(_providers.keySet());
    }
    
    // convert the set to a classIds array    
    ClassId[] classIds = new ClassId[classIdsSet.size()];
    
    short x = 0;
    Iterator i = classIdsSet.iterator();
    
    while (i.hasNext())
    {
      classIds[x] = (ClassId)i.next();
      x++;
    }
    
    HashSet providers = null;
    
    synchronized (_providers)
    {
      providers = new HashSet(_providers.values());
    }
    
    Iterator providerIterator = providers.iterator();
    
    // get objects from the HwmcaObjectProviders
    while (providerIterator.hasNext()) 
    {
      HwmcaObjectProvider provider = (HwmcaObjectProvider)providerIterator.next();
      
      Set objs = provider.getInventory(classIds);
      
      if (!objs.isEmpty())
      {
        inv.addAll(objs);
        
        addToWeakRefInventory(objs);
      }
    }
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getInventoryObjects()");
    
    return(inv);
  }
  
  /**
   * Get objects from the inventory that are of the specified classId only
   * @param   classId 
   * @return   a Set of HwmcaObjects 
   */
  Set getInventoryObjects(ClassId classId)
  {
    ClassId[] classIds = { classId };
    
    return(getInventoryObjects(classIds));
  }
  
  /**
   * Get objects from the inventory that are of the specified ClassIds only
   * @param  classIds 
   * @return  a Set of HwmcaObjects 
   */
  Set getInventoryObjects(ClassId[] classIds)
  {
    // Uses the same sources as getInventory(ClassId[]), but the result is not permission-filtered.
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getInventoryObjects(ClassIds = " + classIds + ")");
    
    HashSet inv = new HashSet();
    
    // get objects of the specified classes from the in-memory inventory
    for (int x = 0; x < classIds.length; x++)
    {
      inv.addAll(myGetInventoryObjs(classIds[x]));
    }
    
    HashSet providers = null;
    
    synchronized (_providers)
    {
      providers = new HashSet(_providers.values());
    }
    
    Iterator i = providers.iterator();
    
    // get objects from the HwmcaObjectProviders
    while (i.hasNext()) 
    {
      HwmcaObjectProvider provider = (HwmcaObjectProvider)i.next();
      
      Set objs = provider.getInventory(classIds);
      
      if (!objs.isEmpty())
      {
        inv.addAll(objs);
        addToWeakRefInventory(objs);
      }
    }
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getInventoryObjects()");
    
    return(inv);
  }
  
  /**
   * Get an HwmcaObject with the specified ObjectId, without permission checking
   * @param  id 
   * @return    the object
   */
  HwmcaObject getObject(ObjectId id)
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.getObject(objectId" + id + ")");
    
    // Skips isObjectAllowed. Being package-private, it is reachable only from this package.
    return(myGetObject(id));
  }
  
  /**
   * Gets the specified property for the specified object id. The current UserContext explicitly allows
   * or disallows permission for the object.
   * @param    id  
   * @param    propertyName  
   * @return  the value of the property, null when the UserContext has no permission 
   * for the object
   */
  public Object getProperty(ObjectId id, String propertyName)
  {
    // A null result does not tell apart no permission, no source for the object, an error logged
    // in getProperties, and a property missing from the map.
    Object result = null;
    
    // Make array out of the individual element
    String[] properties = { propertyName };
    
    // Get the property map
    Map propertyMap = getProperties(id, properties);
    
    // Get the property name from the map
    if (propertyMap != null) 
    {
      result = propertyMap.get(propertyName); 
    }
    return(result);
  }
  
  /**
   * Gets the specified properties for the specified object id. A map will be returned with a key of the property name and then
    * value will be the property value. The current UserContext explicitly allows or disallows permission for the object.
   * @param    id  
   * @param    propertyNames  
   * @return  a Map of the property names/values, the map will be null when
   * the UserContext has no permission for the object
   */
  public Map getProperties(ObjectId id, String[] propertyNames)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getProperties(ObjectId=" + id + "propertyNames=" + propertyNames + ")");
    
    HwmcaObject obj = null;
    Map properties = null;
    Exception exception = null;
    
    try
    {
      // is the object allowed ?
      if (isObjectAllowed(id))
      {
        // Is the object in the in-memory inventory
        obj = (HwmcaObject)_inventory.get(id);
      
        if (obj != null)
        {
          // object is in the in-memory inventory so
          // get the properties from the object
          properties = obj.getProperties(propertyNames);
        } 
        else
        {
          Trace.trace(TRACE_MASKF, " object not found in the inventory...see if it has a provider");
          
          // get the object provider
          HwmcaObjectProvider provider = getProvider(id.getClassId());
          
          // if a provider of the object exists then look for
          // the object in the weak reference inventory
          if (provider != null)
          { 
            obj = getReferencedObject(id);
            
            if (obj != null)
            {
              // The object is referenced in the reference inventory so
              // return the properties
              properties = obj.getProperties(propertyNames);
            }
            else
            {
              // let provider return the properties
            	properties = provider.getProperties(id, propertyNames);
            }
          }
        }
      }
    }
    // Just consolidate 2 exceptions into one since they are handled the same way
    catch (NoSuchMethodException exc)
    {
      exception = exc;
    }
    catch (InvocationTargetException exc)
    {
      exception = exc;
    }
    if (exception != null)
    {
      HException hexc = new HException(exception);
      new FrameworkLog(_logInfo, (short) 2460, hexc).log();
    }
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getProperties()");
    return(properties);
  }
  
  /**
   * Gets the specified properties for the specified object id. The values for the properties will be
   * read into the given "propertyValues" array.  The current UserContext explicitly allows or disallows
   * permission for the object.
   * @param    id
   * @param    propertyNames
   * @param    propertyValues
   * @return  propertyValues filled in with property values
   */
  public Object[] getProperties(ObjectId id, String[] propertyNames, Object[] propertyValues)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getProperties(ObjectId=" + id + ",propertyNames=" + propertyNames + ", Object[])");
    
    HwmcaObject obj = null;
    Map properties = null;
    Exception exception = null;
    
    try
    {
      // is the object allowed ?
      if (isObjectAllowed(id))
      {
        // Is the object in the in-memory inventory
        obj = (HwmcaObject)_inventory.get(id);
      
        if (obj != null)
        {
          // object is in the in-memory inventory so
          // get the properties from the object
          properties = obj.getProperties(propertyNames);
        } 
        else
        {
          Trace.trace(TRACE_MASKF, " object not found in the inventory...see if it has a provider");
          
          // get the object provider
          HwmcaObjectProvider provider = getProvider(id.getClassId());
          
          // if a provider of the object exists then look for
          // the object in the weak reference inventory
          if (provider != null)
          { 
            obj = getReferencedObject(id);
            
            if (obj != null)
            {
              // The object is referenced in the reference inventory so
              // return the properties
              properties = obj.getProperties(propertyNames);
            }
            else
            {
              // let provider return the property
            	propertyValues = provider.getProperties(id, propertyNames, propertyValues);
            }
          }
        }
      }
    }
    // Just consolidate 2 exceptions into one since they are handled the same way
    catch (NoSuchMethodException exc)
    {
      exception = exc;
    }
    catch (InvocationTargetException exc)
    {
      exception = exc;
    }
    if (exception != null)
    {
      HException hexc = new HException(exception);
      new FrameworkLog(_logInfo, (short) 2460, hexc).log();
    }
    
    // Values are copied by position, so propertyValues must be at least as long as propertyNames.
    // For example, names {"a","b"} put map.get("a") in slot 0 and map.get("b") in slot 1. When the
    // object is not allowed or not found, the array comes back unchanged.
    if (properties != null)
    {
      // Copy the property values from the property map to the property array
      for (int i = 0; i < propertyNames.length; i++)
        propertyValues[i] = properties.get(propertyNames[i]);
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getProperties()");
    
    return(propertyValues);
  }
  
  /**
   * Sets the specified property for the specified object id. The current UserContext explicitly allows
   * or disallows permission for the object.
   * @param    id  
   * @param     propertyName 
   * @param   newValue - the new value of the property
   */
  public void setProperty(ObjectId id, String propertyName, Object newValue)
  {
    // A single-entry map, so the same permission check and lookup order as setProperties apply.
    HashMap properties = new HashMap();
    
    properties.put(propertyName, newValue);
    
    setProperties(id, properties);
  }
  
  /**
   * Sets the specified properties for the specified object id. The current UserContext explicitly allows
   * or disallows permission for the object.
   * @param    id
   * @param    properties
   */
  public void setProperties(ObjectId id, Map properties)
  {
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.setProperties(ObjectId=" + id + "properties=" + properties + ")");
    
    HwmcaObject obj = null;    
    Exception exception = null;
    
    try
    {
      // is the object allowed ?
      if (isObjectAllowed(id))
      {
        // Is the object in the in-memory inventory
        obj = (HwmcaObject)_inventory.get(id);

        if (obj != null)
        {
          // object is in the in-memory inventory so
          // set the specified properties in the object
          obj.setProperties(properties);
        } 
        else
        {
          Trace.trace(TRACE_MASKF, " object not found in the inventory...see if it has a provider");
          
          // get the object provider
          HwmcaObjectProvider provider = getProvider(id.getClassId());
          
          // if a provider of the object exists then look for
          // the object in the weak reference inventory
          if (provider != null)
          { 
            obj = getReferencedObject(id);
            
            if (obj != null)
            {
              // The object is referenced in the reference inventory so
              // set the  properties
              obj.setProperties(properties);
            }
            else
            {
              // let provider set the property
            	provider.setProperties(id, properties);
            }
          }
        }
      }
    }
    // Just consolidate 2 exceptions into one since they are handled the same way
    catch (NoSuchMethodException exc)
    {
      exception = exc;
    }
    catch (InvocationTargetException exc)
    {
      exception = exc;
    }
    if (exception != null)
    {
      HException hexc = new HException(exception);
      new FrameworkLog(_logInfo, (short) 2461, hexc).log();
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.setProperties()");
  }
  
  
  
  /**
   * Get the ListenerInfo classes
   */
  private ArrayList getListeners()
  {
    ArrayList collection;
    
    // The copy is taken under the map's own lock, so events can be queued without holding
    // _listeners. Listeners added or removed meanwhile do not affect this pass.
    synchronized (_listeners)
    {
      collection = new ArrayList(_listeners.values());
    }
    
    Trace.trace(TRACE_MASKD, " number of listeners = " + collection.size());
    
    return(collection);
  }
  
  // Go through the list of listeners and queue an event for each listener with matching allowed objects
  private void processListeners(Collection objectIds, String action)
  {
    // This runs on the caller's thread and only queues work; listeners are called later on the
    // Worker thread. The permission filter uses the UserContext each listener had at registration,
    // not the context of the thread that changed the inventory.
    ArrayList listeners = getListeners();
    
    // Create a Map for collection of allowed objects by user context
    HashMap allowedObjsByUserContext = new HashMap();
    
    int listenersSize = listeners.size();
    for (int i = 0; i < listenersSize; i++)
    {
      // The ListenerInfo object contains the listener and its user context
      ListenerInfo info = (ListenerInfo)listeners.get(i);
      
      PropertyChangeListener listener = info.getListener();
      
      // Filter out objects based on listener's user context
      UserContext uc = info.getUserContext();
      
      ClassId[] classIds = info.getClassIds();
      
      // Get allowed objects
      Set allowedObjs = (Set)allowedObjsByUserContext.get(uc);
      
      // Determine if we have the eligible objects for this user context
      if (allowedObjs == null)
      {
        // Create object Ids
        allowedObjs = getAllowedObjects(objectIds, true, uc);
        
        // Put in map for later use
        allowedObjsByUserContext.put(uc, allowedObjs);
      }
      
      Iterator j = allowedObjs.iterator();
      ObjectId id = null;
      ArrayList ids = new ArrayList();
      
      // Only keep the ids of the classes the listener is registered for
      while (j.hasNext())
      {
        id = (ObjectId)j.next();
        
        // A listener with no ids of its registered classes gets no event at all, not an empty one.
        if (isObjectInstanceOf(id, classIds))
        {
          ids.add(id);
        }
      }
      
      // if object ids are not empty then queue the event for the listener
      if (!ids.isEmpty())
      {
        Object[] parms = new Object[3];
        parms[0] = ids;
        parms[1] = action;
        parms[2] = listener;
        // Each listener gets its own work item with its own id list.
        _worker.requestWork(action, parms);
      }
    }
  }
  
  /**
   * Add an HwmcaObject to the in-memory MOM inventory
   * @param    obj - the HwmcaObject to add
   */
  public synchronized void add(HwmcaObject obj)
  {
    ArrayList objs = new ArrayList();
    objs.add(obj);
    add(objs);
  }
  
  /**
   * Add HwmcaObjects to the in-memory MOM inventory
   * @param    objs - a Collection of HwmcaObjects to add
   */
  public synchronized void add(Collection objs)
  {
    // A null element or an id already in the inventory throws, including an id repeated within
    // objs. Objects put before the failing element stay in the inventory, and no ADD event is
    // fired for them because the exception leaves before processListeners.
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.add(objs=" + objs + ")");
    
    ArrayList ids = new ArrayList();
    
    Iterator i = objs.iterator();
    HwmcaObject obj = null;
    ObjectId id = null;
    
    while (i.hasNext())
    {
      obj = (HwmcaObject)i.next();
      
      if (obj != null)
      {                   
        id = obj.getObjectId();
        
        // Add the object to list of object ids that will be fired to listeners
        // after all objects have been put into the inventory
        if (_inventory.containsKey(id))
          throw new UnsupportedOperationException("object is already in the inventory for ObjectId=" + id);
        
        // Events are queued only after the whole collection is stored, so a listener sees one
        // event listing every added id rather than one event per object.
        _inventory.put(id, obj);
        ids.add(id);
      }
      else
      {
        throw new NullPointerException("object is null");
      }
    }
    
    // Fire an add event to all listeners for the objects that were added
    if (!ids.isEmpty())
    {
      processListeners(ids, ADD);
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.add()");
  }
  
  /**
   * Remove an HwmcaObject from the in-memory MOM inventory
   * @param    id - the objectId  to remove
   */
  public synchronized void remove(ObjectId id)
  {
    ArrayList ids = new ArrayList();
    ids.add(id);
    remove(ids);
  }
  
  /**
   * Remove objects from the in-memory MOM inventory
   * @param    objectIds - a Collection of objectIds  to remove
   */
  public synchronized void remove(Collection objectIds)
  {          
    // Ids not in the in-memory inventory are traced and skipped, so an empty or entirely unknown
    // collection fires nothing. The weak reference inventory is not touched here;
    // removeReferencedObject covers that.
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.remove(objectIds=" + objectIds + ")");
    
    ArrayList ids = new ArrayList();
    
    Iterator i = objectIds.iterator();
    HwmcaObject obj = null;
    ObjectId id = null;
    
    while (i.hasNext())
    {
      id = (ObjectId)i.next();
      
      // Remove from the HwmcaObject from the in-memory inventory  
      obj = (HwmcaObject)_inventory.get(id);
      
      if (obj != null)
      { 
        // Add the object id to list of object ids that will be fired to listeners
        // after all objects have been removed from the inventory
        ids.add(id);
        _inventory.remove(id);
      }
      else
      {
        Trace.trace(TRACE_MASKF, " object not found in the inventory for ObjectId=" + id);
      }
    }
    
    // Fire a remove event to all listeners for the objects that were removed
    if (!ids.isEmpty())
    {           
      processListeners(ids, REMOVE);
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.remove()");
  }
  
  // Get the object from the weak reference inventory
  public HwmcaObject getReferencedObject(ObjectId id)
  {  
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.getReferencedObject(ObjectId=" + id + ")");
    
    HwmcaObject obj = null;
    
    synchronized (_weakRefInventory)
    {   
      // Returns null when nothing is held for id in the weak reference inventory.
      obj = (HwmcaObject)_weakRefInventory.get(id);
      
      if (obj == null)
      { 
        Trace.trace(TRACE_MASKF, " object not found for ObjectId=" + id + ")");
      }  
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.getReferencedObject()");  
    return(obj);
  }
  
  // Remove the object from the weak reference inventory
  public void removeReferencedObject(ObjectId id)
  {  
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.removeReferencedObject(ObjectId=" + id + ")");
    
    HwmcaObject obj = null;
    
    synchronized (_weakRefInventory)
    {   
      // After removal, the next myGetObject for this id asks the provider again.
      obj = (HwmcaObject)_weakRefInventory.remove(id);
      
      if (obj == null)
      { 
        Trace.trace(TRACE_MASKF, " object not found for ObjectId=" + id + ")");
      }  
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.removeReferencedObject()");  
  }
  
  // Remove the objects from the weak reference inventory
  public void removeReferencedObject(Collection objectIds)
  {  
    Trace.trace(TRACE_MASKT, " -> ManagedObjectManager.removeReferencedObject(objectIds=" + objectIds + ")");
    
    HwmcaObject obj = null;
    
    synchronized (_weakRefInventory)
    {   
      Iterator i = objectIds.iterator();
      ObjectId id = null;
      
      while (i.hasNext())
      {
        id = (ObjectId)i.next();
        
        obj = (HwmcaObject)_weakRefInventory.remove(id);
        
        if (obj == null)
        { 
          Trace.trace(TRACE_MASKF, " object not found for ObjectId=" + id + ")");
        }
      }
    }
    
    Trace.trace(TRACE_MASKT, " <- ManagedObjectManager.removeReferencedObject()");  
  }
  
  // Fire an add event to the listeners for the object
  public synchronized void fireInventoryAdd(ObjectId id)
  {
    // Fires ADD to listeners without changing _inventory, so the id need not be in the in-memory
    // inventory.
    fireInventoryAdd(Collections.singletonList(id));
  }
  
  // Fire an add event to the listeners for the objects
  public synchronized void fireInventoryAdd(Collection ids)
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.fireInventoryAdd(ids=" + ids + ")");
    if (!ids.isEmpty())
    {  
      processListeners(ids, ADD);
    }
  }

  // Fire a remove event to the listeners for the object
  public synchronized void fireInventoryRemove(ObjectId id)
  {
    // Fires REMOVE without changing _inventory, so the id need not have been added with add.
    fireInventoryRemove(Collections.singletonList(id));
  }
  
  // Fire a remove event to the listeners for the objects
  public synchronized void fireInventoryRemove(Collection ids)
  {
    Trace.trace(TRACE_MASKT, " <> ManagedObjectManager.fireInventoryRemove(ids=" + ids + ")");
    if (!ids.isEmpty())
    {  
      processListeners(ids, REMOVE);
    }
  }
  
  // dump the inventory and the providers
  public void dumpInventory()
  {
    Trace.trace(TRACE_MASKF, "Dump the inventory...");
    
    String s = null;
    
    synchronized (_inventory)
    {   
      Set set = _inventory.keySet();
      
      Iterator i = set.iterator();
      
      while (i.hasNext())
      {
        s = ((ObjectId)i.next()).toString();
        Trace.trace(TRACE_MASKF, "  " + s);
      }
    }
    
    Trace.trace(TRACE_MASKF, "Dump the providers...");
    
    HashSet providers = null;
    
    synchronized (_providers)
    {
      providers = new HashSet(_providers.values());
    }
    
    Iterator i = providers.iterator();
    
    while (i.hasNext())
    {
      s = ((HwmcaObjectProvider)i.next()).toString();
      Trace.trace(TRACE_MASKF, "  " + s);
    }
    
    Trace.trace(TRACE_MASKF, "End of inventory dump");
  }
  
  // Notifies the registered listeners on a work thread
  private class Worker implements WorkPerformer, WorkListener
  {
    private WorkThread _workThread;
    
    /**
     * A single thread delivers all notifications. It is started from the MOM constructor, so it is
     * running as soon as the class is loaded.
     */
    public Worker()
    {  
      _workThread = new WorkThread("MOM event notification thread");
      _workThread.startWorker();
    }
    
    public void requestWork(String action, Object[] inParms) 
    { 
      _workThread.requestWork(this, this, action, inParms);
    }
    
    /**
     * parms is the three-element array built by the requester: [0] a Collection of ObjectIds, [1]
     * the action, [2] the PropertyChangeListener.
     */
    public Object performWork(Object inParms) throws Throwable 
    { 
      Trace.trace(TRACE_MASKT, " -> Worker.performWork()");
      
      Object[] parms = (Object[])inParms;
      
      // The ids collection is always built fresh by the requester, either in processListeners or
      // from getInventoryObjectIds, so no other thread changes it while this runs.
      Object[] ids = ((Collection)parms[0]).toArray();
      
      String action = (String)parms[1];
      
      PropertyChangeListener listener = (PropertyChangeListener)parms[2];
      
      ObjectId[] evtIds = new ObjectId[ids.length];
      
      int j = 0;
      for (int i = 0; i < ids.length; i++)
      { 
        evtIds[j++] = (ObjectId)ids[i];
      }
      
      Trace.trace(TRACE_MASKF, "About to fire " + action + " event to PropertyChangeListener " + listener);
      // added objects go in the new value, removed objects in the old value
      if (action.equals(INITIAL) || action.equals(ADD))
      {                                                
        listener.propertyChange(new PropertyChangeEvent(ManagedObjectManager.this.getObjectId(), INVENTORY_PROPERTY, null, evtIds));
      }
      else
      {        
        // REMOVE is the only other action ever queued, so anything that is not INITIAL or ADD is
        // reported as a removal.
        listener.propertyChange(new PropertyChangeEvent(ManagedObjectManager.this.getObjectId(), INVENTORY_PROPERTY, evtIds, null));
      }
      
      Trace.trace(TRACE_MASKT, " <- Worker.performWork()");
      
      return(null);
    }
    
    public void workCompleted(WorkEvent event) 
    {
      Trace.trace(TRACE_MASKT, " <> Worker.workCompleted()");
      
      if (event.hasException())
      {
        // An exception thrown by a listener's propertyChange surfaces here and is only logged; the
        // code that changed the inventory never sees it.
        HException hexc = new HException(event.getException());
        
        new FrameworkLog(_logInfo, (short) 2448, hexc).log();
      }
    }
  }
  
  // Listener info
  private static class ListenerInfo
  {  
    /**
     * The UserContext is captured at registration and never updated, so later logins or logouts on
     * the registering thread do not change what this listener receives.
     */
    private PropertyChangeListener _listener;
    private UserContext _userContext;
    private ClassId[] _classIds;
    
    public ListenerInfo(PropertyChangeListener listener, UserContext userContext, ClassId[] classIds)
    {
      _listener = listener;
      _userContext = userContext;
      _classIds = classIds;
    }
    public PropertyChangeListener getListener()
    { return _listener; }
    
    public UserContext getUserContext()
    {  return _userContext; } 
    
    public ClassId[] getClassIds()
    { return _classIds; }
    
  }
}
