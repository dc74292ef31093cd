/*
 * Keeps a file of fixed-length records, plus comma-separated id list files for root objects,
 * objects whose status is not acceptable, group children and the tasks allowed per target, in step
 * with the objects the ManagedObjectManager (MOM) holds. Init.run builds the singleton, and init
 * registers it for MOM events. propertyChange only queues each event to the Worker, whose
 * performWork sends inventory changes to objectsAdded or objectsRemoved and single property
 * changes to objectChanged. Each handler patches the record at the offset kept in recordOffsets
 * and refreshes the in-memory status, attention task, UI action and target maps. It then notifies
 * registered listeners, filtered by their user context, and the UIPropertyChangeSupport. One
 * ShortObjectIdManager names objects, statuses, target classes and tasks throughout.
 */
package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.Group;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectGroup;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.NoSuchObjectIdException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.managed.UIObjectsFilter;
import com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup;
import com.ibm.hwmca.fw.managed.UserDefinedTaskGroup;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;
import com.ibm.hwmca.fw.util.WorkThread;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class writes ManagedObject and Task information to file and is used
 * in combination with the UIObjectsReader to display objects and tasks to the user.
 *
 * The objects file is comprised of 770 byte records with the following layout:
 * offset  length  description
 *   0       8     ShortObjectId
 *   8       1     flag: marked for deletion, T for true, F for false
 *   9       1     type of object, see UIObjectProperties
 *  10       1     flag: object is busy, T for true, F for false
 *  11       1     flag: is root object, T for true, F for false
 *  12       1     flag: StatusAcceptable, T for true, F for false
 *  13       1     flag: Locked, T for true, F for false
 *  14       1     flag: AttentionsExist, T for true, F for false
 *  15       1     flag: Target required, T for true, F for false (tasks only)
 *  16       8     short id for the status
 *  24       8     short id for the attention task object id
 *  32       8     short id for the target class
 *  40      80     image name
 * 120      80     name resource bundle
 * 200      80     name key
 * 280      80     status name resource bundle
 * 360      80     status name key
 * 440      80     name key property of the task or task group ObjectId
 * 520      80     merged task key
 * 600      80     caption resource bundle
 * 680      80     caption key
 * 760       8     short id for the open task object id
 * 768       1     flag: Disruptive, T for true, F for false
 * 769       1     newline
 */
public class UIObjectsWriter extends UIObjectProperties implements PropertyChangeListener, UILog {

   /**
    * This Boolean is used to turn on and off duplicate checking, where it is checked
    * if duplicate children are added to the group files.
    */
   private static final boolean CHECK_FOR_DUPS = true;
   
   /**
    * This is the Managed Object Manager.
    */
   private ManagedObjectManager mom;
   
   /**
    * This is the ShortObjectIdManager for the framework.
    */
   private ShortObjectIdManager shortIdManager;
   
   /**
    * This is the file names class for the framework.
    */
   private FileNames fileNames;
   
   /**
    * This is used to keep track of the file offsets for the shortObjectIds.
    */
   private UIObjectsOffsets recordOffsets;
   
   /**
    * This is a map where the keys are the Status objects and the associated
    * values are the ShortObjectIds for the same Status.
    */
   private HashMap statusToShortId;
   
   /**
    * This is a map where the keys are the ShortObjectIds for the status and the
    * associated values are the Status objects.
    */
   private HashMap shortIdToStatus;
   
   /**
    * This is a map where the keys are ObjectIds for the attention tasks and the values 
    * are the respective ShortObjectIds. 
    */
   private HashMap attentionTaskShortIds;
   
   /**
    * This is a map where the TargetIds are the keys and the values are shortIds for 
    * the target classes.  Each key equals a target for which a target-specific set of 
    * task objects exists.
    */
   private HashMap targetIds;
   
   /**
    * Created in init from the shared short id manager and this writer. The Worker adds each newly
    * added object to it and removes each removed object from it.
    */
   private PermittedTargets permittedTargets;
   
   /**
    * Keys are the registered listeners and values are their ListenerData. The map is created on
    * the first registration and guarded by listenersLock, so registering a listener twice keeps
    * only the data from the later call.
    */
   private HashMap listeners;
   
   /**
    * Guards the listeners map. The Worker copies the values under this lock and calls the
    * listeners outside it, so a listener can register or unregister from inside a callback.
    */
   private Object listenersLock = new Object();
   
   /**
    * Guards attentionTaskShortIds, so the containsKey check and the put in addAttentionTaskShortId
    * happen as one step.
    */
   private Object attnLock = new Object();
   
   /**
    * Guards changes to statusToShortId and shortIdToStatus. Getters copy them under this lock.
    */
   private Object statusLock = new Object();
   
   /**
    * Guards uiActions. The getters return copies or subsets built under this lock, never the live
    * map.
    */
   private Object actionsLock = new Object();
   
   /**
    * Owns the work thread. Every MOM event queued by propertyChange is handled by its methods, and
    * after init they do the writes to the records and list files.
    */
   private Worker worker;
   
   private File objectsFile;
   
   /**
    * Opened in "rws" mode, so each write to the file content or metadata is pushed synchronously
    * to storage. Every Worker method shares its single file pointer, so each read or write is
    * preceded by a seek.
    */
   private RandomAccessFile objectsWriter;
   
   /**
    * This is a file that lists all ManagedObjects whose status is not acceptable.
    */
   private File unacceptableFile;
   
   /**
    * This is a file that lists all ManagedObjects that are root objects.
    */
   private File rootFile;
   
   /**
    * Consulted on each status that is written. Its statusChanged result can force status map
    * events, and it formats statuses for the 1820 log.
    */
   private ProductSpecificSupport productSpecificSupport;
   
   /**
    * Stays null until getUIPropertyChangeSupport is first called. The Worker checks for null, so
    * no root, inventory or property notifications reach it before then.
    */
   private UIPropertyChangeSupport propertyChangeSupport;
   
   /**
    * Assigned in init just before the MOM registration. It stays null if init fails earlier, and
    * getUIObjectsWriter then throws.
    */
   private static UIObjectsWriter instance;
   
   /**
    * Keys are managed object or managed object group shortIds, and values are the non-empty
    * UIAction collections from their UIInfo. An entry is removed when the object is removed or its
    * UIInfo changes to have no actions.
    */
   private HashMap uiActions;
   
   /**
    * Used to fetch the whole task inventory from the MOM the first time an allowed tasks file is
    * built for a target.
    */
   private static final ClassId TASK_CLASSID;
   
   /**
    * Properties read from the MOM and listened to for each ManagedObject or HMC. getProperty finds
    * a value by its position in this array, so names and values must stay index-aligned.
    */
   private static String[] MANAGED_OBJECT_PROPERTIES = 
      {"AttentionTaskObjectId", "AttentionsExist", "Busy", 
       "Locked", "ObjectId", "Root", "Status", 
       "StatusAcceptable", "SupportedStatus", "UIInfo", 
       "OpenTaskObjectId", "Children", "TargetId"};
   
   /**
    * Property list for managed object groups. Names missing here, such as Status or Busy, read as
    * null from getProperty.
    */
   private static String[] MANAGED_OBJECT_GROUP_PROPERTIES =
      {"Children", "Root", "StatusAcceptable", "UIInfo",
       "AttentionsExist"};
   
   /**
    * Property list for tasks, which is read into the record's name key, merged key, target
    * required and disruptive fields.
    */
   private static String[] TASK_PROPERTIES =
      {"UIInfo", "MergedKey", "TargetRequired", "Disruptive"};
   
   /**
    * Property list for task groups. Root and Children drive the root file and the group's children
    * file.
    */
   private static String[] TASK_GROUP_PROPERTIES =
      {"Children", "Root", "UIInfo"};

   /**
    * Length of the Worker's reused propertyValues array. The static block raises it to the longest
    * of the four lists, which is 13 here, so one array holds the values of any object kind.
    */
   private static int MAX_NUMBER_PROPERTIES = MANAGED_OBJECT_PROPERTIES.length;

   /**
    * Trace mask used at the entry and exit of propertyChange, performWork, Init.run and
    * workCompleted.
    */
   private static final String TRACE_MASKT = "HUIOBJWT";
   
   /**
    * Trace mask used by most flow and error traces, including the start and end of each Worker
    * method.
    */
   private static final String TRACE_MASKF = "HUIOBJWF";
   
   /**
    * Trace mask used for single property values and for the bytes written by imageNameChanged and
    * localizableTextChanged.
    */
   private static final String TRACE_MASKD = "HUIOBJWD";

   static {
    
      ClassId classId = null;
      classId = new ClassId(Task.class);
      TASK_CLASSID = classId;
      // All four arrays are declared above this block, so they are already initialized when their
      // lengths are compared here.
      MAX_NUMBER_PROPERTIES = Math.max(MAX_NUMBER_PROPERTIES, TASK_PROPERTIES.length);
      MAX_NUMBER_PROPERTIES = Math.max(MAX_NUMBER_PROPERTIES, TASK_GROUP_PROPERTIES.length);
      MAX_NUMBER_PROPERTIES = Math.max(MAX_NUMBER_PROPERTIES, MANAGED_OBJECT_GROUP_PROPERTIES.length);
      
   }
   
   /**
    * Pairs a listener with the user context captured when it registered. A null context means the
    * listener gets every object's events and every inventory id, unfiltered.
    */
   class ListenerData {
      
      UserContext userContext;
      
      PropertyChangeListener listener;
      
      ListenerData(PropertyChangeListener listener, UserContext userContext) {
         this.listener = listener;
         this.userContext = userContext;
      }
      
   }
   
   /**
    * Private constructor as this is a singleton.  Use the static "getUIObjectsWriter"
    * method to obtain a reference to the only instance.
    */
   private UIObjectsWriter() {
   }
   
   /**
    * Returns the only instance, which is created by the Init runnable.
    *
    * @throws IllegalStateException if the instance has not been initialized
    */
   public static UIObjectsWriter getUIObjectsWriter() {
      if (instance == null) throw new IllegalStateException("Error, the UIObjectsWriter singleton is null.");
      return instance;
   }
   
   /**
    * Builds all state before setting instance and registering with the MOM, so no event can arrive
    * before the maps, files and worker exist. Any exception is logged with code 1804 rather than
    * thrown, which leaves the writer partly built and, if it happened before the assignment,
    * instance null.
    */
   private void init() {
      Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.init()");
      try {
         
         statusToShortId = new HashMap();
         shortIdToStatus = new HashMap();
         attentionTaskShortIds = new HashMap();
         uiActions = new HashMap();
         
         mom = ManagedObjectManager.getManagedObjectManager();
         
         shortIdManager = new ShortObjectIdManager();
         
         fileNames = FileNames.getFileNames();
         
         // Empties the temp directory left from an earlier run. Failed deletes are ignored, and
         // listFiles returns null when the directory is missing.
         File path = new File(fileNames.getTempPathName());
         File[] tempFiles = path.listFiles();  // remove any stray temporary files
         if (tempFiles != null) {
            for (int i=0; i<tempFiles.length; i++) tempFiles[i].delete();
         }
         
         objectsFile = new File(fileNames.getObjectsFileName());
         objectsWriter = new RandomAccessFile(objectsFile, "rws");
         // The offsets object is built over the open file and maps each shortId to the byte offset
         // of its record.
         recordOffsets = new UIObjectsOffsets(objectsWriter);
         
         unacceptableFile = new File(fileNames.getUnacceptableFileName());
         rootFile = new File(fileNames.getRootFileName());
         
         worker = new Worker(this);
         
         // These three classes are passed to the MOM registration below as the object kinds whose
         // events this writer receives.
         ClassId[] types = 
            {new ClassId(ManagedObject.class),
             new ClassId(Task.class), 
             new ClassId(Group.class)};
         
         productSpecificSupport = new ProductSpecificSupport();
         permittedTargets = new PermittedTargets(shortIdManager, this);
         targetIds = new HashMap();
         
         // Set before the registration below, so getUIObjectsWriter already succeeds while the
         // first events are processed.
         instance = this;
         
         // From here on the MOM calls propertyChange, which hands each event to the worker's
         // queue.
         mom.addPropertyChangeListener(this, true, types);
         
      } catch (Exception exc) {
         Trace.trace(TRACE_MASKF, exc);
         HException hexc = null;
         if (exc instanceof HException) {
            hexc = (HException)exc;
         } else {
            hexc = new HException(exc);
         }
         new FrameworkLog(logInfo, (short)1804, hexc).log();   
      }
      Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.init()");
   }
   
   /**
    * Synchronized so that concurrent first callers get the same instance. Creating it is what
    * enables the notifications the Worker sends to it.
    */
   public synchronized UIPropertyChangeSupport getUIPropertyChangeSupport() {
      Trace.trace(TRACE_MASKF, "<> UIObjectsWriter.getUIPropertyChangeSupport()");
      if (propertyChangeSupport == null) {
         propertyChangeSupport = new UIPropertyChangeSupport();
      }
      return propertyChangeSupport;
   }
   
   /**
    * Delegates to UIObjectsFilter with the shared short id manager.
    */
   public Set getAllowedShortIds() { 
      return UIObjectsFilter.getAllowedShortIds(shortIdManager); 
   }
   
   /**
    * This method returns the map of status to their statusShortIds.
    */
   public Map getStatusToShortId() {
      // Returns a shallow copy taken under statusLock, so callers can iterate it while the Worker
      // adds statuses.
      synchronized (statusLock) {
         return (Map)statusToShortId.clone();
      }
   }
   
   /**
    * This method returns the map of statusShortIds to their status.
    */
   public Map getShortIdToStatus() {
      synchronized (statusLock) {
         return (Map)shortIdToStatus.clone();
      }
   }
   
   /**
    * This method returns the map where managed object or group shortIds are 
    * the keys and the values are the associated UIActions.
    */
   public Map getUIActions() { 
      Map map;
      synchronized (actionsLock) {
         // This is a shallow copy: the action collections inside are the same objects the Worker
         // stores and updates.
         map = (Map)uiActions.clone();
      }
      return map; 
   }
   
   /**
    * This method returns the map where managed object or group shortIds are 
    * the keys and the values are the associated UIActions.
    *
    * @param shortIds are the shortIds of the managed objects/groups to include in the map
    */
   public Map getUIActions(String[] shortIds) {
      // Only ids mapped to a non-empty collection appear, so unknown ids are left out and an empty
      // result means none of the ids had actions.
      Map result = new HashMap();
      synchronized (actionsLock) {
         for (int i=0; i<shortIds.length; i++) {
            Collection actions = (Collection)uiActions.get(shortIds[i]);
            if (actions!=null && actions.size()>0) {
               result.put(shortIds[i], actions);
            }
         }
      }
      return result;
   }
   
   /**
    * This method is called to add a new attention task objectId to the cache.
    */
   public void addAttentionTaskShortId(ObjectId taskObjectId) {
      Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.addAttentionTaskShortId(), taskObjectId is "+taskObjectId);
      // The check and the add run under attnLock, so this method registers each attention task
      // ObjectId with the short id manager once, however many managed objects report it.
      synchronized (attnLock) {
         if (!attentionTaskShortIds.containsKey(taskObjectId)) {
            String shortId = shortIdManager.add(taskObjectId);
            Trace.trace(TRACE_MASKF, "   adding shortId is "+shortId);
            attentionTaskShortIds.put(taskObjectId, shortId);
         }
      }
      Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.addAttentionTaskShortId()");
   }
   
   /**
    * This method returns the map where the attention task ObjectIds are 
    * the keys and the values are the associated shortIds.
    */
   public Map getAttentionTaskShortIds() { 
      Map map;
      synchronized (attnLock) {
         map = (Map)attentionTaskShortIds.clone();
      }
      return map; 
   }
   
   /**
    * This method returns the ShortObjectIdManager being used by this class.
    */
   public ShortObjectIdManager getShortObjectIdManager() { return shortIdManager; }
   
   PermittedTargets getPermittedTargets() { return permittedTargets; }
   
   /**
    * This method adds the specified listener to the list of listeners receiving
    * inventory change events and property change events.
    *
    * @param listener to add to the list of listeners receiving events
    */
   public void addPropertyChangeListener(PropertyChangeListener listener) {
      // Defaults to filtering events by the caller's user context.
      addPropertyChangeListener(listener, false);
   }
   
   /**
    * This method adds the specified listener to the list of listeners receiving
    * inventory change events and property change events for Managed Objects.
    *
    * @param listener to add to the list of listeners receiving events
    * @param allObjects determines if all objects are included in notifications or not.
    *        A true value means that no filtering is being performed
    */
   public void addPropertyChangeListener(PropertyChangeListener listener, boolean allObjects) {
      Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.addPropertyChangeListener()");
      
      synchronized (listenersLock) {

         if (listeners==null) listeners = new HashMap();
         
         ListenerData listenerData = null;
         
         // The context is taken from the registering thread, so later filtering reflects the user
         // who registered, not the thread that delivers the events.
         if (!allObjects) {
            UserContext userContext = UserContext.getCurrentUserContext();
            listenerData = new ListenerData(listener, userContext);
         } else {
            listenerData = new ListenerData(listener, null);
         }
         
         // Keyed by listener: registering the same listener again replaces its context and its
         // filter choice.
         listeners.put(listener, listenerData);
         
      }
      
      Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.addPropertyChangeListener()");
   }
   
   /**
    * This method removes a listener from the list of listeners receiving
    * inventory change events and property change events.
    *
    * @param listener to remove from the list of listeners receiving events
    */
   public void removePropertyChangeListener(PropertyChangeListener listener) {
      synchronized (listenersLock) {
         // Removing an unknown listener, or removing before any registration, does nothing.
         if (listeners!=null) listeners.remove(listener);
      }
   }
   
   /**
    * This method is called by the ManagedObjectManager when property change notifications occur.
    */
   public synchronized void propertyChange(PropertyChangeEvent evt) {
      Trace.trace(TRACE_MASKT, "-> UIObjectsWriter.propertyChange()");
      // Only queues the event, so the MOM's calling thread returns at once. Worker.performWork
      // handles the event later. Because the method is synchronized, concurrent MOM callers
      // enqueue one at a time.
      worker.requestWork(evt);
      Trace.trace(TRACE_MASKT, "<- UIObjectsWriter.propertyChange()");
   }
   
   /**
    * This method is the recommended calling method for scenarios where the TargetId
    * for the ObjectId is not already known.
    */
   String getShortIdForTarget(ObjectId objectId) { 
      String targetId = null;
      // A managed object is grouped by its TargetId property, read from the MOM. Any other object
      // uses its full class name as the target.
      if (objectId.isInstanceOf(ManagedObject.class)) {
         targetId = (String)mom.getProperty(objectId, "TargetId");
      } else {
         targetId = objectId.getFullClassName();
      }
      return getShortIdForTarget(objectId, targetId);
   }
   
   /**
    * This method returns the shortId for the ClassId object that identifies the type of the
    * specified ObjectId and target.
    *
    * @param objectId is the objectId or pseudo objectId for which the target shortId is needed
    * @param targetId is the targetId for the target/class
    * @return the short id for the target
    */
   String getShortIdForTarget(ObjectId objectId, String targetId) {
      
      // get the shortId for the targetId.
      
      ObjectId classObjectId = new ObjectId(ClassId.class);
      // A pseudo ObjectId of the ClassId class, keyed by the target string, lets the same manager
      // that names real objects give each target a short id. Objects with the same target build
      // ids with the same key.
      classObjectId.setKeyProperty("ClassTypeShortId", targetId);
      
      String classShortId = shortIdManager.add(classObjectId);
      
      return classShortId;
      
   }
   
   /**
    * This method updates the Status maps using the status objects specified
    * in the supplied array.
    *
    * @param supportedStatus is an array of status objects
    *
    * @return TRUE if the status maps were updated, FALSE otherwise
    */
   boolean updateSupportedStatus(Status[] supportedStatus) {
      boolean changed = false;
      // A null array returns false. Statuses already keyed in statusToShortId are skipped, so an
      // array holding only known statuses also returns false.
      if (supportedStatus != null) {
         for (int i=0; i<supportedStatus.length; i++) {
            if (statusToShortId.containsKey(supportedStatus[i]) == false) {
                    
               // get the shortId for the status.
               
               ObjectId statusObjectId = new ObjectId(Status.class);
               // The Name key joins the class name, toString and hashCode. For example, class S
               // with text Operating and hash 17 gives S:Operating:17. Statuses that are not equal
               // but agree in all three parts build the same key.
               String name = supportedStatus[i].getClass().getName() + ":" + supportedStatus[i].toString() + ":" + supportedStatus[i].hashCode();
               statusObjectId.setKeyProperty("Name", name);
               
               String statusShortId = shortIdManager.add(statusObjectId);
               
               // The sizes are captured before the puts, so a put that only replaced an existing
               // entry can be detected after it.
               int prevStatusToShortIdSize = statusToShortId.size();
               int prevShortIdToStatusSize = shortIdToStatus.size();
               
               // Both puts happen inside one statusLock block, so neither getter copies a map in
               // the middle of this pair of puts.
               synchronized (statusLock) {
                  statusToShortId.put(supportedStatus[i], statusShortId);
                  shortIdToStatus.put(statusShortId, supportedStatus[i]);
               }
               
               
               Trace.trace(TRACE_MASKF, "   new Status found, status shortId "+statusShortId+" is mapped to status "+supportedStatus[i]+" and class "+supportedStatus[i].getClass().getName());
               Trace.trace(TRACE_MASKF, "   key used in ObjectId is "+name);
               
               // A map that did not grow means a put replaced an entry, for instance when the
               // manager returned a short id already mapped to another status built from the same
               // key. Both maps are logged, and the loop goes on without setting changed.
               if ((prevStatusToShortIdSize == statusToShortId.size()) || (prevShortIdToStatusSize == shortIdToStatus.size())) {
                  
                  FrameworkLog log;
               
                  log = new FrameworkLog(logInfo, (short)1820);
                  log.add("The size of the two status maps are no longer equal.  This can happen if two Status objects have the same hashcode but return 'false' in the equals method().");
                  log.add(getStatusMapsAsString());
                  log.add("Status just added is "+supportedStatus[i].getClass().getName()+"...\n\n"+
                          productSpecificSupport.getStatusAsString(supportedStatus[i]));
                  Status firstStatus = null, secondStatus = null;
                  int hashcode = supportedStatus[i].hashCode();
                  Iterator iterator;
                  // Finds the first two map keys that share the new status's hashCode, to show
                  // them in the log. If fewer than two match, no pair is logged.
                  iterator = statusToShortId.keySet().iterator();
                  while (iterator.hasNext()) {
                     Status status = (Status)iterator.next();
                     if (status.hashCode() != hashcode) continue;
                     if (firstStatus == null) {
                        firstStatus = status;
                     } else {
                        secondStatus = status;
                        break;
                     }
                  }
                  if (secondStatus != null) {
                     log.add("The two Status objects with the same hashcode are:\n"+
                             productSpecificSupport.getStatusAsString(firstStatus)+"\n"+
                             secondStatus.getClass().getName()+
                             productSpecificSupport.getStatusAsString(secondStatus));
                  }
                  log.log();
                  
                  continue;
               }
               
               changed = true;
            }
         }
         Trace.trace(TRACE_MASKF, "   statusToShortId.size() is "+statusToShortId.size());
         Trace.trace(TRACE_MASKF, "   shortIdToStatus.size() is "+shortIdToStatus.size());
         
      }
      return changed;
   }
   
   String getStatusMapsAsString() {
      // Builds a dump of both status maps, with the ObjectId registered for each short id, for the
      // 1819 and 1820 logs. It reads the maps without statusLock.
      StringBuffer buffer = new StringBuffer("Dumping status to shortId map, size is "+statusToShortId.size());
      Iterator iterator;
      iterator = statusToShortId.keySet().iterator();
      while (iterator.hasNext()) {
         Status nextStatus = (Status)iterator.next();
         String nextShortId = (String)statusToShortId.get(nextStatus);
         buffer.append("\n  statusShortId is "+nextShortId+", status is "+nextStatus+", class is "+nextStatus.getClass().getName());
         buffer.append(", status hashCode is "+nextStatus.hashCode());
         buffer.append(", ObjectId is "+shortIdManager.getObjectId(nextShortId));
      }
      
      buffer.append("\n\nDumping shortId to status map, size is "+shortIdToStatus.size());
      iterator = shortIdToStatus.keySet().iterator();
      while (iterator.hasNext()) {
         String nextShortId = (String)iterator.next();
         Status nextStatus = (Status)shortIdToStatus.get(nextShortId);
         buffer.append("\n  statusShortId is "+nextShortId+", status is "+nextStatus+", class is "+nextStatus.getClass().getName());
         buffer.append(", status hashCode is "+nextStatus.hashCode());
         buffer.append(", ObjectId is "+shortIdManager.getObjectId(nextShortId));
      }
      return buffer.toString();
   }
   
   public static final class Init implements Runnable {
      public void run() {
         Trace.trace(TRACE_MASKT, "-> UIObjectsWriter#Init.run()");      
         // The allowed tasks of each managed object are written when the object is, from the
         // tasks that the towers define.
         Manager.getManager().waitForTowers();
         // init runs on this thread, so the record file, maps and worker exist when run returns
         // unless init logged a failure.
         UIObjectsWriter writer = new UIObjectsWriter();
         writer.init();
         Trace.trace(TRACE_MASKT, "<- UIObjectsWriter#Init.run()");      
      }
   }
   
   /**
    * Turns queued MOM events into record writes, list file updates and listener events. Its
    * propertyValues array is scratch space that objectsAdded reuses for every object.
    */
   private class Worker implements WorkPerformer, WorkListener {
      
      private WorkThread workThread;
      
      /**
       * Shadows the outer static instance. This is the writer registered with the MOM as the
       * listener for each object's properties.
       */
      private UIObjectsWriter instance;
      
      /**
       * Sized by MAX_NUMBER_PROPERTIES so that any of the four property lists fits. Slots beyond
       * the current list stay null.
       */
      Object[] propertyValues = new Object[MAX_NUMBER_PROPERTIES];
      
      /**
       * Event kinds for sendInventoryEvent. Only ADD is tested there, so any other value is sent
       * as a removal.
       */
      private static final int ADD = 1, REMOVE = 2, CHANGE = 3;
      
      /**
       * Public constructor.
       */
      public Worker(UIObjectsWriter instance) {
         this.instance = instance;
         workThread = new WorkThread("UIObjectsWriter.Worker");
         // The thread starts here, so events queued by requestWork can be processed as soon as the
         // Worker exists.
         workThread.startWorker();
      }
      
      /**
       * This method queues the event to be processed on the work thread.
       *
       * @param evt is a property change event received from the ManagedObjectManager.
       */
      public void requestWork(PropertyChangeEvent evt) {
         // The Worker is both the performer and the completion listener, so performWork handles
         // the event and workCompleted logs any exception the thread reports for it.
         workThread.requestWork(this,      // performer
                                this,      // listener
                                "ProperyChangeEvent",
                                evt);
      }

      /**
       * This method processes a queued property change event.
       *
       * @param data is the PropertyChangeEvent received from the ManagedObjectManager
       */
      public Object performWork(Object data) {
         Trace.trace(TRACE_MASKT, "-> UIObjectsWriter.Worker.performWork()");
         PropertyChangeEvent evt = null;
         try {
            
            evt = (PropertyChangeEvent)data;
            
            ObjectId source = (ObjectId)evt.getSource();
               
            String propertyName = evt.getPropertyName();
            
            Trace.trace(TRACE_MASKF, "   source is "+source);
            Trace.trace(TRACE_MASKF, "   propertyName is "+propertyName);
            
            // Events whose source is the MOM's own ObjectId are inventory changes. A null old
            // value means the new value lists the added ids; otherwise the old value lists the
            // removed ids.
            if (source.equals(mom.getObjectId())) {
               
               // The only chance to receive this event is for the inventory property.
               
               int eventType = 0;
               List changes = null;
               ObjectId[] ids = (ObjectId[])evt.getOldValue();
               if (ids == null) {
                  ids = (ObjectId[])evt.getNewValue();
                  changes = objectsAdded(ids);
               } else {
                  changes = objectsRemoved(ids);
               }
               
            } else {
               // Any other event is a property change of one object. The object must have a short
               // id and a known record offset before its record can be patched; otherwise the
               // event is logged at info level and dropped.
               String shortId = shortIdManager.getShortId(source);
               if (shortId == null) {
                  String s = "Got a property change event from an unknown source.\n"+
                             "  source is "+source;
                  Trace.trace(TRACE_MASKF, s);
                  HException hexc = new HException(s);
                  FrameworkLog log = new FrameworkLog(logInfo, (short)1805, hexc);
                  log.add(s);
                  log.add(evt);
                  log.log(MicrocodeLogAttributes.INFO_LOG);
              } else if (recordOffsets.isOffsetKnown(shortId) == false) {
                  String s = "The shortId is not in the objects file.\n"+
                             "  shortId is ["+shortId+"]\n"+
                             "  source is ["+source+"]";
                  Trace.trace(TRACE_MASKF, s);
                  HException hexc = new HException(s);
                  FrameworkLog log = new FrameworkLog(logInfo, (short)1815, hexc);
                  log.add(s);
                  log.add(evt);
                  log.log(MicrocodeLogAttributes.INFO_LOG);
               } else {
                  // True for managed object groups and for managed objects. It selects the group
                  // file type for Children and is passed to updateAttentionTask.
                  boolean isManagedObjectGroup = source.isInstanceOf(ManagedObjectGroup.class) ||
                                                 source.isInstanceOf(ManagedObject.class);
                  objectChanged(shortId, evt, isManagedObjectGroup);
               }   
            }
            
         } catch (Throwable thr) {
            // ThreadDeath is rethrown so the thread can stop. Any other failure is logged with the
            // event, and the method returns normally.
            if (thr instanceof ThreadDeath) throw (ThreadDeath)thr; 
            Trace.trace(TRACE_MASKT, thr);
            HException hexc = new HException(thr);
            FrameworkLog log = new FrameworkLog(logInfo, (short)1806, hexc);
            log.add(evt);
            log.log();
         }
         Trace.trace(TRACE_MASKT, "<- UIObjectsWriter.Worker.performWork()");
         return null;
      }
      
      /**
       * Patches only the bytes of the changed field in the source's record, then collects the UI
       * events that describe the change. The events go to listeners filtered by the source, and
       * one of them is forwarded to the UIPropertyChangeSupport.
       */
      private void objectChanged(String shortId, PropertyChangeEvent evt, boolean isManagedObjectGroup) throws IOException {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.objectChanged()");

         int offset = recordOffsets.getOffset(shortId);
         Object oldValue = evt.getOldValue();
         Object newValue = evt.getNewValue();
         String propertyName = evt.getPropertyName();
         List eventsToSend = new ArrayList();
         UIPropertyChangeEvent uiEvent = null;

         try {
         
            if (propertyName.equals("Status")) {
               // Write a new status name caption and short id.
               Status status = (Status)newValue;
               
               // The product hook can ask for status map events. A status not yet mapped is added
               // here so that its short id exists when it is written below.
               boolean createStatusMapEvent = productSpecificSupport.statusChanged(status, instance);
               
               if (!statusToShortId.containsKey(status)) {
                  Status[] newStatus = { status };
                  if (updateSupportedStatus(newStatus)) {
                     createStatusMapEvent = true;
                  }
               }
               
               // The copies of both maps are queued before the Status event, so listeners can
               // resolve the new status short id when they receive that event.
               if (createStatusMapEvent) {
                  eventsToSend.add(new UIPropertyChangeEvent("UIObjectsWriter", "StatusToShortId", null, getStatusToShortId()));
                  eventsToSend.add(new UIPropertyChangeEvent("UIObjectsWriter", "ShortIdToStatus", null, getShortIdToStatus()));
               }
               
               UIInfo statusUIInfo = status.getUIInfo();
               // Without a UIInfo, both status name fields are blanked, because imageNameChanged
               // with null writes spaces across the whole field.
               if (statusUIInfo != null) {
                  LocalizableText name = statusUIInfo.getUnlocalizedName();
                  localizableTextChanged(name, offset, OFFSET_STATUS_RES, LENGTH_STATUS_RES, OFFSET_STATUS_KEY, LENGTH_STATUS_KEY);
               } else {
                  imageNameChanged(null, offset, OFFSET_STATUS_RES, LENGTH_STATUS_RES);
                  imageNameChanged(null, offset, OFFSET_STATUS_KEY, LENGTH_STATUS_KEY);
               }
               
               String statusShortId = getStatusShortId(status);
               
               // Overwrites the status short id field. If getStatusShortId returned null,
               // copyString writes blanks.
               byte[] buffer = new byte[LENGTH_STATUS_SHORT_ID];
               copyString(buffer, statusShortId, 0, buffer.length);
               objectsWriter.seek(offset + OFFSET_STATUS_SHORT_ID);
               objectsWriter.write(buffer);
               
               eventsToSend.add(new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue));
            
            } else if (propertyName.equals("Locked")) {
               // Each flag is one T or F byte at its fixed offset. A null value writes F.
               objectsWriter.seek(offset + OFFSET_LOCKED);
               objectsWriter.writeByte(getByteFromBoolean((Boolean)newValue, (byte)'F'));
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue);
               eventsToSend.add(uiEvent);
            } else if (propertyName.equals("Busy")) {
               objectsWriter.seek(offset + OFFSET_BUSY);
               objectsWriter.writeByte(getByteFromBoolean((Boolean)newValue, (byte)'F'));
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue);
               eventsToSend.add(uiEvent);
            } else if (propertyName.equals("StatusAcceptable")) {
               objectsWriter.seek(offset + OFFSET_ACCEPTABLE);
               objectsWriter.writeByte(getByteFromBoolean((Boolean)newValue, (byte)'F'));
               String[] ids = new String[1];
               ids[0] = shortId;
               // The unacceptable list file follows the flag: true removes the short id from it,
               // and false adds it.
               if ((Boolean)newValue == true) {
                  removeFromFile(ids, unacceptableFile);
               } else {
                  addToFile(ids, unacceptableFile);
               }
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue);
               eventsToSend.add(uiEvent);
            } else if (propertyName.equals("AttentionsExist")) {
               
               // The object's own flag is written before updateAttentionTask runs, because that
               // method scans the file to decide whether another managed object still has an
               // attention for the task.
               objectsWriter.seek(offset + OFFSET_ATTNS_EXIST);
               Boolean b = (Boolean)newValue;
               objectsWriter.writeByte(getByteFromBoolean(b, (byte)'F'));
               
               eventsToSend.add(new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue));
               
               uiEvent = updateAttentionTask(shortId, b, isManagedObjectGroup);
               if (uiEvent != null) eventsToSend.add(uiEvent);
               
            } else if (propertyName.equals("AttentionTaskObjectId")) {
               
               // Write the short id for the new attention task objectId.
               
               ObjectId attnTaskObjectId = (ObjectId)newValue;
               
               Trace.trace(TRACE_MASKF, "   new ATTENTION_TASK_OBJECTID_PROPERTY is "+attnTaskObjectId);
               
               // The attention task id is registered before its shortId is looked up and written
               // at 24-31. When the attentions are gone the id is null: blanks are written.
               if (attnTaskObjectId != null) addAttentionTaskShortId(attnTaskObjectId);
               
               String attnTaskShortId = shortIdManager.getShortId(attnTaskObjectId); 
               
               byte[] buffer = new byte[LENGTH_ATTN_TASK_SHORT_ID];
               copyString(buffer, attnTaskShortId, 0, buffer.length);
               objectsWriter.seek(offset + OFFSET_ATTN_TASK_SHORT_ID);
               objectsWriter.write(buffer);
               
               // The event carries short ids, not ObjectIds, for both the old and the new
               // attention task.
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, shortIdManager.getShortId((ObjectId)evt.getOldValue()), shortIdManager.getShortId((ObjectId)evt.getNewValue()));
               eventsToSend.add(uiEvent);
            
            } else if (propertyName.equals("Locked")) {
               objectsWriter.seek(offset + OFFSET_LOCKED);
               objectsWriter.writeByte(getByteFromBoolean((Boolean)newValue, (byte)'F'));
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue);
               eventsToSend.add(uiEvent);
            } else if (propertyName.equals("Children")) {
               // Children changes go to the parent's comma-separated group file, and a null new
               // value means the old value lists the removed children. The two type values match
               // those objectsAdded gives a plain task group and a plain managed object group, and
               // here they only select the file name.
               ObjectId source = (ObjectId)evt.getSource();
               String parentShortId = shortIdManager.getShortId(source);
               if (parentShortId != null) {
                  byte type = 52;
                  if (isManagedObjectGroup) type = 50;
                  if (newValue == null) {    // removing children
                     removeFromGroupFile(parentShortId, type, (ObjectId[])evt.getOldValue());
                  } else {
                     addToGroupFile(parentShortId, type, (ObjectId[])newValue);
                  }
               }
               // getShortIds registers any child that has no short id yet, so the event can name
               // children that have no record.
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, getShortIds((ObjectId[])evt.getOldValue()), getShortIds((ObjectId[])evt.getNewValue()));
               eventsToSend.add(uiEvent);
            } else if (propertyName.equals("UIInfo")) {
               // Rewrites the name, caption and image fields from the new UIInfo. Each text is
               // padded or cut to its field length.
               UIInfo newUIInfo = (UIInfo)newValue;
               LocalizableText name = newUIInfo.getUnlocalizedName();
               localizableTextChanged(name, offset, OFFSET_NAME_RES, LENGTH_NAME_RES, OFFSET_NAME_KEY, LENGTH_NAME_KEY);
               LocalizableText caption = newUIInfo.getUnlocalizedCaption();
               localizableTextChanged(caption, offset, OFFSET_CAPTION_RES, LENGTH_CAPTION_RES, OFFSET_CAPTION_KEY, LENGTH_CAPTION_KEY);
               imageNameChanged(newUIInfo.getImageName(), offset, OFFSET_IMAGE_NAME, LENGTH_IMAGE_NAME);
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue);
               eventsToSend.add(uiEvent);
               
               // Each DisplayChildrenUIAction is given the short id of the group it shows,
               // registering that group if needed, before the collection is published in
               // uiActions.
               Collection actions = newUIInfo.getUIActions();
               if (actions!=null && actions.size()>0) {
                  Iterator iterator = actions.iterator();
                  while (iterator.hasNext()) {
                     AbstractUIAction next = (AbstractUIAction)iterator.next();
                     if (next instanceof DisplayChildrenUIAction) {
                        DisplayChildrenUIAction action = (DisplayChildrenUIAction)next;
                        String groupShortId = shortIdManager.add(action.getGroupObjectId());
                        action.setGroupShortId(groupShortId);
                     }
                  }
               }
               
               synchronized (actionsLock) {
                  if (actions!=null && actions.size()>0) {
                     uiActions.put(shortId, actions);
                  } else {
                     uiActions.remove(shortId);
                  }
               }
               
            } else if (propertyName.equals("Root")) {
               // The root list file follows the flag: true adds the short id, and false removes
               // it.
               objectsWriter.seek(offset + OFFSET_ROOT);
               objectsWriter.writeByte(getByteFromBoolean((Boolean)newValue, (byte)'F'));  
               String[] ids = new String[1];            
               ids[0] = shortId;
               if ((Boolean)newValue == true) {
                  addToFile(ids, rootFile);
               } else {
                  removeFromFile(ids, rootFile);
               }
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName, oldValue, newValue);
               eventsToSend.add(uiEvent);
            } else if (propertyName.equals("SupportedStatus")) {
               // Only the maps are refreshed here, because no record field holds the supported
               // statuses.
               if (updateSupportedStatus((Status[])evt.getNewValue())) {
                  eventsToSend.add(new UIPropertyChangeEvent("UIObjectsWriter", "StatusToShortId", null, getStatusToShortId()));
                  eventsToSend.add(new UIPropertyChangeEvent("UIObjectsWriter", "ShortIdToStatus", null, getShortIdToStatus()));
               }
            } else if (propertyName.equals("OpenTaskObjectId")) {
               ObjectId openTaskObjectId = (ObjectId)newValue;
               Trace.trace(TRACE_MASKF, "   new OPEN_TASK_OBJECTID_PROPERTY is "+openTaskObjectId);
               // add registers the new open task id so there is a short id to write. The event
               // reports the old and new ids as short ids.
               String openTaskShortId = shortIdManager.add(openTaskObjectId);
               Trace.trace(TRACE_MASKF, "   openTaskShortId is "+openTaskShortId);
               byte[] buffer = new byte[LENGTH_OPEN_TASK_SHORT_ID];
               copyString(buffer, openTaskShortId, 0, buffer.length);
               objectsWriter.seek(offset + OFFSET_OPEN_TASK_SHORT_ID);
               objectsWriter.write(buffer);
               uiEvent = new UIPropertyChangeEvent(shortId, propertyName,
                                                   shortIdManager.getShortId((ObjectId)evt.getOldValue()),
                                                   openTaskShortId);
               eventsToSend.add(uiEvent);
            } else {
               
               // Unknown property, it is only traced.
               
               Trace.trace(TRACE_MASKF, "Error in UIObjectsWriter.Worker.objectChanged(), unknown property received, property name is "+propertyName);
            }
            
            // Nothing is sent when no branch queued an event, as with an unknown property or a
            // SupportedStatus that changed no maps. Only uiEvent goes to the support: the Status
            // branch leaves it null, and for AttentionsExist it is the task's attention event, if
            // there is one.
            if (eventsToSend.size() > 0) {
               
               sendChangeEvent((ObjectId)evt.getSource(), eventsToSend);
               
               if (uiEvent != null && propertyChangeSupport != null) {
                  if (propertyName.equals("Root")) {
                     propertyChangeSupport.notifyRootPropertyChangeListener(uiEvent);
                  } else {
                     propertyChangeSupport.notifyPropertyChangeListener(uiEvent);
                  }
               }
               
            }

         } catch (NoSuchObjectIdException exc) {   
         
            // This can occur whenever a property change event is received for an
            // ObjectId that is no longer in the MOM.
            
            Trace.trace(TRACE_MASKF, "   objectId no longer exists in MOM, id is "+shortId);
            
         }

         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.objectChanged()");
      }
      
      /**
       * For each added id, chooses a type byte and property list by class, subscribes to those
       * properties, reads them, registers a short id and writes a full record. It also gathers
       * root, unacceptable, task and event lists. The list files, task files and events are
       * written once after the loop. The result holds the short ids that got records.
       */
      private List objectsAdded(ObjectId[] ids) throws IOException {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.objectsAdded()");
         ArrayList newAttnTaskShortIds = null;
         ArrayList addedShortIds = new ArrayList();     
         ArrayList unacceptableShortIds = null;
         ArrayList rootShortIds = null;
         Set allTasks = null;
         List addedTasks = null;
         String[] propertyNames = null;
         // One 770-byte buffer is reused for every record. initObjectsFileBuffer
         // refills it completely each time.
         byte[] buffer = new byte[RECORD_LENGTH];
         byte type = 48;
         List eventsToSend = null;
         for (int i=0; i<ids.length; i++) {
            
            try {

            boolean isRoot = false;
            // Order matters: HMC is tested before ManagedObject, and each user-defined class
            // before its general one, so an id that matches several branches gets the type of the
            // first.
            if (ids[i].isInstanceOf(HMC.class)) {
               type = 55;
               propertyNames = MANAGED_OBJECT_PROPERTIES;
            } else if (ids[i].isInstanceOf(ManagedObject.class)) {
               type = 49;
               propertyNames = MANAGED_OBJECT_PROPERTIES;
            } else if (ids[i].isInstanceOf(ManagedObjectGroup.class)) {
               if (ids[i].isInstanceOf(UserDefinedManagedObjectGroup.class)) {
                  type = 56;   
               } else {
                  type = 50;
               }
               propertyNames = MANAGED_OBJECT_GROUP_PROPERTIES;
            } else if (ids[i].isInstanceOf(Group.class)) {
               if (ids[i].isInstanceOf(UserDefinedTaskGroup.class)) {
                  // A task group is split again by whether its Name key marks console tasks,
                  // giving four task group types.
                  if (isConsoleTasksGroup(ids[i])) {
                     type = 57;   
                  } else {
                     type = 54;   
                  }
               } else if (isConsoleTasksGroup(ids[i])) {
                  type = 53;
               } else {
                  type = 52;
               }
               propertyNames = TASK_GROUP_PROPERTIES;
            } else if (ids[i].isInstanceOf(Task.class)) {
               type = 51;
               propertyNames = TASK_PROPERTIES;
            } else {
               propertyNames = null;
            }
            // An object of any other class gets no record and no listeners; it is logged at info
            // level and skipped.
            if (propertyNames==null) {
               String s = "MOM sent an invalid object type.\n"+
                          "ObjectId is "+ids[i];
               Trace.trace(TRACE_MASKF, s);
               FrameworkLog log = new FrameworkLog(logInfo, (short)1805);
               log.add(s);
               log.log(MicrocodeLogAttributes.INFO_LOG);
            } else {
               for (int j=0; j<propertyNames.length; j++) {
                  // The per-property listeners are added before the values are read, so a change
                  // made after the read still produces an event.
                  mom.addPropertyChangeListener(ids[i], propertyNames[j], instance, false);
               }
               
               // get the property values
               
               for (int j=0; j<propertyValues.length; j++) propertyValues[j] = null;
               mom.getProperties(ids[i], propertyNames, propertyValues);
               
               String shortId = shortIdManager.add(ids[i]);
               
               Trace.trace(TRACE_MASKF, "   add shortId "+shortId+" for ObjectId "+ids[i]);
               
               // determine the file offset
               
               int offset = -1;
               if (recordOffsets.isOffsetKnown(shortId)) {
                  // happens when objects are removed and then added back
                  offset = recordOffsets.getOffset(shortId);
               } else {
                  // A new record is appended at the end of the file. With 3 records the file is
                  // 2310 bytes, so the new record starts at 2310. The offset is stored before any
                  // byte is written.
                  offset = (int)objectsWriter.length();
                  recordOffsets.add(shortId, offset);
               }
               
               boolean sendStatusMapEvent = initObjectsFileBuffer(shortId, ids[i], propertyNames, propertyValues, type, buffer);
               
               if (UIObjectProperties.isManagedObject(type)) {
                  
                  // Only managed objects carry SupportedStatus, which the MOM returns here as a
                  // Set.
                  Set supportedStatus = (Set)getProperty(propertyNames, propertyValues, "SupportedStatus");
                  Status[] supportedStatusArray = (Status[])supportedStatus.toArray(new Status[supportedStatus.size()]);
                  if (updateSupportedStatus(supportedStatusArray)) {
                     sendStatusMapEvent = true;
                  }
                
               }
               
               // For each object whose status maps changed, one pair of map events is queued, each
               // holding a fresh copy.
               if (sendStatusMapEvent) {
                  if (eventsToSend == null) eventsToSend = new ArrayList();
                  eventsToSend.add(new UIPropertyChangeEvent("UIObjectsWriter", "StatusToShortId", null, getStatusToShortId()));                  
                  eventsToSend.add(new UIPropertyChangeEvent("UIObjectsWriter", "ShortIdToStatus", null, getShortIdToStatus()));                  
               }
               
               objectsWriter.seek(offset);
               // The record is written before the group file, root, attention and task steps
               // below, several of which read it back from the file.
               objectsWriter.write(buffer);
               
               // The group's children file is written after its record, which the check for
               // duplicate children reads.
               if (UIObjectProperties.isGroup(type)) {
                  List children = (List)getProperty(propertyNames, propertyValues, "Children");
                  if (children != null) {
                     addToGroupFile(shortId, type, children);
                  }
               }

               addedShortIds.add(shortId);
               
               if (UIObjectProperties.isManagedObject(type) || UIObjectProperties.isGroup(type)) {
                  Boolean b = (Boolean)getProperty(propertyNames, propertyValues, "Root");
                  if (b == null) {
                     Trace.trace(TRACE_MASKD, "   root property is null");
                  } else {
                     Trace.trace(TRACE_MASKD, "   root property is "+b.booleanValue());
                  }
                  // isRoot is reset for each object. Root ids are collected and written to the
                  // root file in one step after the loop, while the support hears about each root
                  // at once, below.
                  isRoot = false;
                  if ((b != null) && (b.booleanValue() == true)) {
                     isRoot = b.booleanValue();
                     if (rootShortIds == null) rootShortIds = new ArrayList();
                     rootShortIds.add(shortId);
                  }
               }
               
               if (UIObjectProperties.isManagedObject(type) || UIObjectProperties.isManagedObjectGroup(type)) {
                  
                  UIInfo uiInfo = (UIInfo)getProperty(propertyNames, propertyValues, "UIInfo");
                  if (uiInfo != null) {
                     Collection actions = uiInfo.getUIActions();
                     UIPropertyChangeEvent actionEvent = null;
                     if (actions!=null && actions.size()>0) {
                        Iterator iterator = actions.iterator();
                        while (iterator.hasNext()) {
                           AbstractUIAction next = (AbstractUIAction)iterator.next();
                           if (next instanceof DisplayChildrenUIAction) {
                              DisplayChildrenUIAction action = (DisplayChildrenUIAction)next;
                              String groupShortId = shortIdManager.add(action.getGroupObjectId());
                              action.setGroupShortId(groupShortId);
                           }
                        }
                        
                        synchronized (actionsLock) {
                           // A UIActions event holding a copy of the whole map is queued only when
                           // the map grew, that is when this short id had no actions before.
                           int numUIActions = uiActions.size();
                           uiActions.put(shortId, actions);
                           if (numUIActions != uiActions.size()) {
                              if (eventsToSend == null) eventsToSend = new ArrayList();
                              eventsToSend.add(new UIPropertyChangeEvent("UIObjectsWriter",
                                                                         "UIActions",
                                                                         null,
                                                                         uiActions.clone()));
                           }
                        }
                     }
                  }
                  
                  Boolean b = (Boolean)getProperty(propertyNames, propertyValues, "AttentionsExist");
                  if (b == null) {
                     Trace.trace(TRACE_MASKF, "   attentions exist property is null");
                  } else {
                     Trace.trace(TRACE_MASKF, "   attentions exist property is "+b.booleanValue());
                  }
                  if ((b != null) && (b.booleanValue() == true)) {    // has attentions
                     ObjectId id = (ObjectId)getProperty(propertyNames, propertyValues, "AttentionTaskObjectId");
                     if (id == null) {
                        Trace.trace(TRACE_MASKD, "   could not find attention task ObjectId");                  
                     } else {
                        // updateAttentionTask reads this object's record, which is already on
                        // disk, and sets the task's flag if it is not set yet, returning an event
                        // in that case.
                        UIPropertyChangeEvent attnEvent = updateAttentionTask(shortId, true, UIObjectProperties.isManagedObjectGroup(type));
                        Trace.trace(TRACE_MASKF, "   attnEvent is "+attnEvent);
                        if (attnEvent!=null) {
                           if (eventsToSend==null) eventsToSend = new ArrayList();
                           eventsToSend.add(attnEvent);
                        }
                     }
                  }
                  
               }
               
               if (UIObjectProperties.isManagedObject(type)) {
               
                  Boolean b = (Boolean)getProperty(propertyNames, propertyValues, "StatusAcceptable");
                  if (b == null) {
                     Trace.trace(TRACE_MASKD, "   status acceptable property is null");
                  } else {
                     Trace.trace(TRACE_MASKD, "   status acceptable property is "+b.booleanValue());
                  }
                  // Only an explicit false adds the id to the unacceptable list. A null value
                  // leaves it out.
                  if ((b != null) && (b.booleanValue() == false)) {
                     if (unacceptableShortIds == null) unacceptableShortIds = new ArrayList();
                     unacceptableShortIds.add(shortId);
                  }
                  
                  // check if needs to be added to any allowed tasks file(s)
                  String targetId = (String)getProperty(propertyNames, propertyValues, "TargetId");
                  // An allowed tasks file is built the first time a target is seen. The task
                  // inventory is fetched from the MOM at most once per call and shared by all
                  // objects in the batch.
                  if (targetIds.containsKey(targetId) == false) {
                     if (allTasks == null) {
                        allTasks = mom.getInventory(TASK_CLASSID);

                     }
                     createAllowedTasksFile(ids[i], targetId, allTasks);
                  }
                  
               }
               
               // A group offers the tasks permitted on its own class, whether or not it has members.
               if (UIObjectProperties.isManagedObjectGroup(type) && targetIds.containsKey(ids[i].getFullClassName()) == false) {
                  if (allTasks == null) allTasks = mom.getInventory(TASK_CLASSID);
                  createAllowedTasksFile(ids[i], ids[i].getFullClassName(), allTasks);
               }
               
               if (UIObjectProperties.isTask(type)) {
                  // New tasks are collected so that the allowed tasks files of known targets can
                  // be extended after the loop.
                  if (addedTasks == null) addedTasks = new ArrayList();
                  addedTasks.add(ids[i]);
               }

               permittedTargets.add(ids[i]);
               
               if (isRoot == true && propertyChangeSupport != null) {
                  propertyChangeSupport.notifyRootPropertyChangeListener(new UIPropertyChangeEvent(shortId, 
                                                                                                   "Root", 
                                                                                                   Boolean.FALSE, 
                                                                                                   Boolean.TRUE));
               }
               
            }

            } catch (NoSuchObjectIdException exc) {   
               
               // The object may have been removed from the MOM after it was added.
               
               Trace.trace(TRACE_MASKF, "   objectId no longer exists in MOM, id is "+ids[i]);
               
            } catch (Exception exc) {
               // Any other failure skips only the rest of this id. The remaining ids are still
               // processed.
               Trace.trace(TRACE_MASKF, exc);
               exc.printStackTrace();
               FrameworkLog log = new FrameworkLog(logInfo, (short)1813, exc);
               log.add("Caught exception adding ObjectId "+ids[i]);
               log.log();
            }

         }
         
         // The list files are updated once for the whole batch. Change events are sent before the
         // inventory event, so listeners already have the status maps, actions and attention
         // changes when they see the new ids.
         if (unacceptableShortIds != null) addToFile(unacceptableShortIds, unacceptableFile);
         if (rootShortIds != null) addToFile(rootShortIds, rootFile);
         
         if (addedTasks != null) updateAllowedTasksFile(addedTasks);
         
         if (eventsToSend != null) {
            sendChangeEvent(null, eventsToSend);
         }
         
         if (addedShortIds.size() > 0) sendInventoryEvent(ADD, addedShortIds);

         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.objectsAdded()");
         return addedShortIds;
      }
      
      private Object getProperty(String[] names, Object[] values, String name) {
         // A linear search by name returns the value at the same index. It returns null when the
         // name is not in this object's list, as with Busy for a group.
         for (int i=0; i<names.length; i++) {
            if (names[i].equals(name)) return values[i];
         }
         return null;
      }
      
      /**
       * A removed object keeps its record and offset, marked deleted, so an id added again reuses
       * its slot. The record is read before it is marked, so its type, root and attention flags
       * can drive the clean-up.
       */
      private List objectsRemoved(ObjectId[] ids) throws IOException {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.objectsRemoved()");
         
         // Byte 8 of the record is the deletion flag.  It has a 'T' if it has been deleted, 'F' otherwise.
         
         String[] shortIdArray = new String[1];
         ArrayList removedShortIds = new ArrayList();
         for (int i=0; i<ids.length; i++) {
            String shortId = shortIdManager.getShortId(ids[i]); 
            // Ids that were never registered are traced and skipped.
            if (shortId == null) {
               Trace.trace(TRACE_MASKF, "   could not find the shortId for ObjectId "+ids[i]);
            } else {

               try {

               byte[] buffer = getBuffer(shortId);
               byte type = getType(buffer);
               boolean root = isRoot(buffer);
               
               int offset = recordOffsets.getOffset(shortId);
               objectsWriter.seek(offset + OFFSET_DELETED);   
               objectsWriter.writeByte('T');
               
               removedShortIds.add(shortId);
               
               Trace.trace(TRACE_MASKF, "   shortId "+shortId+" marked as deleted");
               
               permittedTargets.remove(ids[i]);
               
               // A removed group's children file is deleted outright. A failed delete is ignored.
               if (isGroup(type)) {
                  String fileName = null;
                  if (isTaskGroup(type)) {
                     fileName = fileNames.getTaskGroupFileName(shortId);
                  } else {
                     fileName = fileNames.getManagedObjectGroupFileName(shortId);
                  }
                  File file = new File(fileName);
                  Trace.trace(TRACE_MASKF, "   deleting file "+fileName);
                  file.delete();
               }
               
               if (root) {
                  shortIdArray[0] = shortId;
                  removeFromFile(shortIdArray, rootFile);
               }
               
               if (isManagedObject(type) || isManagedObjectGroup(type)) {
               
                  // if this is an attention source, clear the attention of its task
                  //    unless another managed object still has one
                  
                  if (attentionsExist(buffer)) {
                     UIPropertyChangeEvent attnEvent = updateAttentionTask(shortId, false, isManagedObjectGroup(type));
                     if (attnEvent!=null) {
                        // The task's attention event is sent at once, filtered by the removed
                        // object's id.
                        sendChangeEvent(ids[i], attnEvent);
                     }
                  }
                  
                  synchronized (actionsLock) {
                     uiActions.remove(shortId);
                  }
                  
               }
               
               if (root && propertyChangeSupport != null) {
                  propertyChangeSupport.notifyRootPropertyChangeListener(new UIPropertyChangeEvent(shortId, 
                                                                                                   "Root", 
                                                                                                   Boolean.TRUE, 
                                                                                                   Boolean.FALSE));
               }
               
               } catch (InvalidIdException exc) {   
                  // An id whose record cannot be fully read is left unmarked and is not reported
                  // as removed.
                  Trace.trace(TRACE_MASKF, exc.toString());
               }
               
            }

            
         }
         
         if (removedShortIds.size() > 0) sendInventoryEvent(REMOVE, removedShortIds);

         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.objectsRemoved()");
         return removedShortIds;
      }
      
      private void imageNameChanged(String imageName, int offset, int offsetImg, int lengthImg) throws IOException { 
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.imageNameChanged()");
         // The 770-byte scratch buffer, the same size as a record, is longer than any single
         // field. copyString pads or cuts the text to lengthImg, so a null name blanks the field.
         byte[] buffer = new byte[128+640+2];
         copyString(buffer, imageName, 0, lengthImg);
         Trace.trace(TRACE_MASKD, "   write ["+new String(buffer, 0, lengthImg)+"] at offset "+(offset+offsetImg));
         objectsWriter.seek(offset+offsetImg);
         objectsWriter.write(buffer, 0, lengthImg);
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.imageNameChanged()");
      }
      
      private void localizableTextChanged(LocalizableText text, int offset, int offsetRes, int lengthRes, int offsetKey, int lengthKey) throws IOException { 
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.localizableTextChanged()");
         // One buffer serves both fields, because each copyString fills exactly the bytes that are
         // then written.
         byte[] buffer = new byte[128+640+2];
         copyString(buffer, text.getResourceBundleName(), 0, lengthRes);
         Trace.trace(TRACE_MASKD, "   write ["+new String(buffer, 0, lengthRes)+"] at offset "+(offset+offsetRes));
         objectsWriter.seek(offset+offsetRes);
         objectsWriter.write(buffer, 0, lengthRes);
         copyString(buffer, text.getKey(), 0, lengthKey);
         Trace.trace(TRACE_MASKD, "   write ["+new String(buffer, 0, lengthKey)+"] at offset "+(offset+offsetKey));
         objectsWriter.seek(offset+offsetKey);
         objectsWriter.write(buffer, 0, lengthKey);
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.localizableTextChanged()");
      }
      
      /**
       * This method fills the record buffer for an object being added, using the
       * record layout described for this class.
       *
       * @param shortId is the shortId of the object
       * @param objectId is the objectId for the ManagedObject, Task, or Group
       * @param propertyNames are the names of the properties read from the MOM
       * @param propertyValues are the values of the properties read from the MOM
       * @param type is the type of the object, see UIObjectProperties
       * @param buffer is the record buffer to fill
       * @return TRUE if the status maps were changed, FALSE otherwise
       */
      private boolean initObjectsFileBuffer(String shortId, ObjectId objectId, String[] propertyNames, Object[] propertyValues, byte type, byte[] buffer) {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.initObjectsFileBuffer()");
         boolean result = false;
         UIInfo uiInfo;
         LocalizableText text;

         // Every byte starts as a space, so fields not set for this kind of object stay blank
         // instead of holding the previous object's data.
         for (int i=0; i<buffer.length; i++) buffer[i] = ' ';
         
         // Bytes 0 - 7 are the shortId
         copyString(buffer, shortId, OFFSET_SHORT_ID, LENGTH_SHORT_ID);
         
         // A null values array yields a record marked deleted that holds only the short id, blanks
         // and the trailing newline.
         if (propertyValues == null) {
            buffer[OFFSET_DELETED] = 'T';
         } else {

         
         // Byte 9 is the type
         buffer[OFFSET_TYPE] = type;
         
         // Byte 8 is the delete flag, the default value is not deleted
         buffer[OFFSET_DELETED] = 'F';
         
         uiInfo = (UIInfo)getProperty(propertyNames, propertyValues, "UIInfo"); 
         // Without a UIInfo, a fixed name key and a default image are written, and the bundle
         // fields stay blank.
         if (uiInfo==null) {
            Trace.trace(TRACE_MASKF, "   UIInfo is null for objectId "+objectId);
            copyString(buffer, "NO NAME", OFFSET_NAME_KEY, LENGTH_NAME_KEY);
            copyString(buffer, "com/ibm/hwmca/fw/images/default.gif", OFFSET_IMAGE_NAME, LENGTH_IMAGE_NAME);
         } else {
            text = uiInfo.getUnlocalizedName();
            copyString(buffer, text.getResourceBundleName(), OFFSET_NAME_RES, LENGTH_NAME_RES);
            copyString(buffer, text.getKey(), OFFSET_NAME_KEY, LENGTH_NAME_KEY);
            text = uiInfo.getUnlocalizedCaption();
            copyString(buffer, text.getResourceBundleName(), OFFSET_CAPTION_RES, LENGTH_CAPTION_RES);
            copyString(buffer, text.getKey(), OFFSET_CAPTION_KEY, LENGTH_CAPTION_KEY);
            copyString(buffer, uiInfo.getImageName(), OFFSET_IMAGE_NAME, LENGTH_IMAGE_NAME);
         }
         
         Trace.trace(TRACE_MASKF, "write classObjectId");   
         
         // Every live record gets a target short id: the TargetId for managed objects and the
         // class name for everything else.
         String classShortId = getShortIdForTarget(objectId);
         copyString(buffer, classShortId, OFFSET_CLASS_TYPE_SHORT_ID, LENGTH_CLASS_TYPE_SHORT_ID);

         Status status  = null;
         
         // Byte 10 is busy flag, byte 11 is the root flag, byte 12 is status acceptable flag, byte 13 is the locked flag
         //   byte 14 is the attention flag
         String key = null;
         // Groups and managed objects share the acceptable, root, attention and status fields, and
         // a null Boolean writes F. Groups have no Status in their property list, so their status
         // fields stay blank.
         if (isManagedObjectGroup(type) || isManagedObject(type)) {
            
            buffer[OFFSET_ACCEPTABLE] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "StatusAcceptable"), (byte)'F');
            buffer[OFFSET_ROOT] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "Root"), (byte)'F');
            buffer[OFFSET_ATTNS_EXIST] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "AttentionsExist"), (byte)'F');
            
            Trace.trace(TRACE_MASKF, "   AttentionsExist property is "+getProperty(propertyNames, propertyValues, "AttentionsExist"));
            
            status = (Status)getProperty(propertyNames, propertyValues, "Status");
            if (status==null) {
               Trace.trace(TRACE_MASKF, "   Status property is null");
            } else {
               
               // statusChanged may ask for map events. An unmapped status is added first so that
               // getStatusShortId below finds it.
               result = productSpecificSupport.statusChanged(status, instance);
               
               // Make sure the status is in our status map.
               if (!statusToShortId.containsKey(status)) {
                  Status[] newStatus = { status };
                  if (updateSupportedStatus(newStatus)) {
                     result = true; 
                  }
               }
               
               uiInfo = status.getUIInfo();
               if (uiInfo!=null) {
              
                  // Bytes 280 - 439 are used for the status name.
                  text = uiInfo.getUnlocalizedName();
                  copyString(buffer, text.getResourceBundleName(), OFFSET_STATUS_RES, LENGTH_STATUS_RES);
                  copyString(buffer, text.getKey(), OFFSET_STATUS_KEY, LENGTH_STATUS_KEY);
               
               }

               String statusShortId = getStatusShortId(status);
               if (statusShortId==null) {
                  Trace.trace(TRACE_MASKF, "   Could not find shortId for Status "+status);
               } else {
                  Trace.trace(TRACE_MASKF, "   status shortId is "+statusShortId);
                  copyString(buffer, statusShortId, OFFSET_STATUS_SHORT_ID, LENGTH_STATUS_SHORT_ID);
               }
            
            }
            
         } 
         
         if (isManagedObject(type)) {    // bytes 24 - 31 are the attention task objectId
            buffer[OFFSET_BUSY] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "Busy"), (byte)'F');
            buffer[OFFSET_LOCKED] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "Locked"), (byte)'F');
            ObjectId attnTaskObjectId = (ObjectId)getProperty(propertyNames, propertyValues, "AttentionTaskObjectId");
            if (attnTaskObjectId == null) {
               Trace.trace(TRACE_MASKF, "   ATTENTION_TASK_OBJECTID_PROPERTY is null");
            } else {

               // we need to add the objectId to the map so that it can be tracked
               
               addAttentionTaskShortId(attnTaskObjectId);               
               
               String attnTaskShortId = shortIdManager.getShortId(attnTaskObjectId); 
            
               if (attnTaskShortId == null) {
                  attnTaskShortId = shortIdManager.add(attnTaskObjectId); 
               }
               
               Trace.trace(TRACE_MASKF, "   attnTaskShortId is "+attnTaskShortId);
            
               copyString(buffer, attnTaskShortId, OFFSET_ATTN_TASK_SHORT_ID, LENGTH_ATTN_TASK_SHORT_ID);
            
            }
            
            ObjectId openTaskObjectId = (ObjectId)getProperty(propertyNames, propertyValues, "OpenTaskObjectId");
            if (openTaskObjectId == null) {
               Trace.trace(TRACE_MASKF, "   OPEN_TASK_OBJECTID_PROPERTY is null");
            } else {
               String openTaskShortId = shortIdManager.add(openTaskObjectId);
               Trace.trace(TRACE_MASKF, "   openTaskShortId is "+openTaskShortId);
               copyString(buffer, openTaskShortId, OFFSET_OPEN_TASK_SHORT_ID, LENGTH_OPEN_TASK_SHORT_ID);
            }

            
         } else if (isManagedObjectGroup(type)) {   // nothing else to do
            
         } else if (isTaskGroup(type)) {            // byte 11 is root flag
            // Task groups store their root flag and their ObjectId Name key. Managed object groups
            // need nothing beyond the shared fields.
            buffer[OFFSET_ROOT] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "Root"), (byte)'F');
            key = (String)objectId.getKeyProperty("Name");   
            if (key != null) copyString(buffer, key, OFFSET_OBJECT_ID_NAME_KEY, LENGTH_OBJECT_ID_NAME_KEY);
         } else if (isTask(type)) {             // byte 15 is targetRequired flag, byte 768 is the disruptive flag
            // TargetRequired defaults to T when the property is null, unlike the other flags.
            buffer[OFFSET_TARGET_REQUIRED] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "TargetRequired"), (byte)'T');   
            key = (String)objectId.getKeyProperty("Name");   
            if (key != null) copyString(buffer, key, OFFSET_OBJECT_ID_NAME_KEY, LENGTH_OBJECT_ID_NAME_KEY);
            key = (String)getProperty(propertyNames, propertyValues, "MergedKey");
            if (key != null) copyString(buffer, key, OFFSET_MERGED_KEY, LENGTH_MERGED_KEY);
            // Set the attention flag if a managed object has an attention for this task.
            Set set = getTaskShortIdsWithAttentions(); 
            if (set.contains(shortId)) {
               buffer[OFFSET_ATTNS_EXIST] = 'T';                                      // byte 14 is the attention flag
               Trace.trace(TRACE_MASKF, "attention exist set to true");
            }
            // Offset 768 is the disruptive flag, and the last byte, 769, is the
            // newline.
            buffer[OFFSET_DISRUPTIVE] = getByteFromBoolean((Boolean)getProperty(propertyNames, propertyValues, "Disruptive"), (byte)'F');
         } else {
            Trace.trace(TRACE_MASKF, "   Error, type is unknown, type is "+type);
         }
         } // else for deleted flag
         
         // The last byte is set to a newline for deleted records as well as live ones.
         buffer[buffer.length-1] = '\n';
         
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.initObjectsFileBuffer()");
         return result;
      }
      
      /**
       * Returns the short id for the status, or null after logging the status maps
       * if the status is not mapped.
       */
      private String getStatusShortId(Status status) {
         Trace.trace(TRACE_MASKD, "-> UIObjectsWriter.Worker.getStatusShortId()");
         // A missing status is logged together with both maps, and null is returned. The callers
         // then leave the status short id field blank.
         String statusShortId = (String)statusToShortId.get(status);
         if (statusShortId == null) {
            FrameworkLog log = new FrameworkLog(logInfo, (short)1819);
            log.add("Error, could not find the shortId for status "+status+" and class "+status.getClass().getName());
            log.add(getStatusMapsAsString());
            log.log();
         }         
         Trace.trace(TRACE_MASKD, "<- UIObjectsWriter.Worker.getStatusShortId(), returning is "+statusShortId);
         return statusShortId;
      }
      
      /**
       * Copies the ListenerData values under the lock, so listener callbacks run outside it.
       * Returns null when no listener is registered.
       */
      private List getListeners() {
         List listenersClone = null;
         synchronized (listenersLock) {
            if (listeners != null && listeners.size() > 0) {
               listenersClone = new ArrayList();
               Iterator iterator = listeners.values().iterator();
               while (iterator.hasNext()) {
                  listenersClone.add(iterator.next());
               }
            }
         }
         return listenersClone;
      }
      
      /**
       * With a source id, a listener that has a user context gets the events only if
       * UIObjectsFilter allows that object for the user. A null id, used for batch status map and
       * actions events, sends to every listener. Each listener gets the events in list order.
       */
      private void sendChangeEvent(ObjectId objectId, List events) {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.sendChangeEvent()");
         List listeners = getListeners();
         if (listeners != null) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
               ListenerData listenerData = (ListenerData)iterator.next();
               if (objectId != null && listenerData.userContext!=null) {
                  if (!UIObjectsFilter.isObjectAllowed(objectId, listenerData.userContext)) {
                     continue;
                  }
               }
               Iterator eventIterator = events.iterator();
               while (eventIterator.hasNext()) {
                  listenerData.listener.propertyChange((UIPropertyChangeEvent)eventIterator.next());
               }
            }
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.sendChangeEvent()");
      }
      
      private void sendChangeEvent(ObjectId objectId, UIPropertyChangeEvent uiPropertyChangeEvent) {
         ArrayList events = new ArrayList();
         events.add(uiPropertyChangeEvent);
         sendChangeEvent(objectId, events);
      }
      
      /**
       * Unfiltered listeners get every changed id. The others get the subset allowed for their
       * user, and nothing if that subset is empty. Additions send AllowedShortIds and then
       * InventoryProperty with the ids as the new value; removals send InventoryProperty with the
       * ids as the old value. The support, once created, gets the full list.
       */
      private void sendInventoryEvent(int eventType, List changes) throws IOException {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.sendInventoryEvent()");
         List listeners = getListeners();
         if (listeners != null) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
               ListenerData listenerData = (ListenerData)iterator.next();
               Set allowedShortIds = null;
               if (listenerData.userContext == null) {
                  allowedShortIds = new HashSet();
                  allowedShortIds.addAll(changes);
               } else {
                  allowedShortIds = UIObjectsFilter.getAllowedShortIds(changes, listenerData.userContext, shortIdManager);
               }
               if (allowedShortIds.size() > 0) {
                  String[] shortIds = (String[])allowedShortIds.toArray(new String[allowedShortIds.size()]);
                  if (eventType == ADD) {
                     UIPropertyChangeEvent event = new UIPropertyChangeEvent("UIObjectsWriter", "AllowedShortIds", null, shortIds); 
                     listenerData.listener.propertyChange(event);
                     event = new UIPropertyChangeEvent("UIObjectsWriter", "InventoryProperty", null, shortIds); 
                     listenerData.listener.propertyChange(event);
                  } else {
                     UIPropertyChangeEvent event = new UIPropertyChangeEvent("UIObjectsWriter", 
                                                                             "InventoryProperty", 
                                                                             shortIds, 
                                                                             null); 
                     listenerData.listener.propertyChange(event);
                  }
               }
            }
         }
         if (propertyChangeSupport!= null) {
            String[] shortIds = (String[])changes.toArray(new String[changes.size()]);
            UIPropertyChangeEvent event = null;
            if (eventType == ADD) {
               event = new UIPropertyChangeEvent("UIObjectsWriter", "InventoryProperty", null, shortIds);
            } else {
               event = new UIPropertyChangeEvent("UIObjectsWriter", "InventoryProperty", shortIds, null);
            }
            propertyChangeSupport.notifyInventoryListeners(event);
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.sendInventoryEvent()");
      }
      
      /**
       * Brings a task record's attention flag in line with one managed object or group and returns
       * the event, or null if nothing changed. Example: objects A and B both point at task T and
       * have attentions. When A's clear, the scan still finds B, so T keeps its flag. When B's
       * clear too, T's byte becomes F.
       */
      private UIPropertyChangeEvent updateAttentionTask(String moShortId, boolean moAttnsExist, boolean isManagedObjectGroup) throws IOException {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.updateAttentionTask()");
         
         UIPropertyChangeEvent result = null;
         try {
            // The callers write the object's own flag or deleted mark before this scan, so a task
            // still in the set is the attention task of another live managed object.
            Set attnTaskShortIds = getTaskShortIdsWithAttentions();
            byte[] buffer = getBuffer(moShortId);
            String taskShortId = getAttentionTaskShortId(buffer);     
            
            // A group record may have no attention task id. The first leaf that has one supplies
            // it, and it is stored in the group's record for later calls.
            if (taskShortId == null && isManagedObjectGroup) {
               taskShortId = getAttentionTaskShortIdForGroup(moShortId);
               if (taskShortId != null) {
                  byte[] taskShortIdBuffer = new byte[LENGTH_ATTN_TASK_SHORT_ID];
                  copyString(taskShortIdBuffer, taskShortId, 0, taskShortIdBuffer.length);
                  int offset = recordOffsets.getOffset(moShortId);
                  objectsWriter.seek(offset + OFFSET_ATTN_TASK_SHORT_ID);
                  objectsWriter.write(taskShortIdBuffer);
               }
            }
               
            if (taskShortId==null) {
               // no task to set attention flag on
            } else {
               buffer = getBuffer(taskShortId);
               boolean taskAttnsExist = attentionsExist(buffer);
               Trace.trace(TRACE_MASKF, "task attn exist is "+taskAttnsExist+", managed object attn exist is "+moAttnsExist);
               // A write happens only when the task flag and the object's state disagree.
               if (taskAttnsExist && !moAttnsExist) {
                  if (!attnTaskShortIds.contains(taskShortId)) {    // only update if there is not another managed object with an attention for the task
                     int taskOffset = recordOffsets.getOffset(taskShortId);
                     objectsWriter.seek(taskOffset + OFFSET_ATTNS_EXIST);
                     objectsWriter.writeByte('F');
                     result = new UIPropertyChangeEvent(taskShortId, "AttentionsExist", Boolean.TRUE, Boolean.FALSE);
                     Trace.trace(TRACE_MASKF, "attention exist set to false for task shortId "+taskShortId);
                  }
               } else if (!taskAttnsExist && moAttnsExist) {
                  int taskOffset = recordOffsets.getOffset(taskShortId);
                  objectsWriter.seek(taskOffset + OFFSET_ATTNS_EXIST);
                  objectsWriter.writeByte('T');
                  result = new UIPropertyChangeEvent(taskShortId, "AttentionsExist", Boolean.FALSE, Boolean.TRUE);
                  Trace.trace(TRACE_MASKF, "attention exist set to true for task shortId "+taskShortId);
               }
            }
         } catch (InvalidIdException exc) {   
            Trace.trace(TRACE_MASKF, exc.toString());
         }
         
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.updateAttentionTask()");
         return result;
      }
      
      private String getAttentionTaskShortIdForGroup(String groupShortId) {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.getAttentionTaskShortIdForGroup()");
         String result = null;
         UIObjectsReader reader = null;
         // A separate UIObjectsReader walks the group's leaves. Any failure is traced and yields
         // null, and the reader is closed whenever it was opened.
         try {
            reader = new UIObjectsReader();
            List leaves = reader.getLeavesForGroup(groupShortId);
            byte[] buffer;
            Iterator iterator = leaves.iterator();
            while (iterator.hasNext() && result == null) {
               String childShortId = (String)iterator.next();
               buffer = reader.getBuffer(childShortId);
               result = UIObjectsReader.getAttentionTaskShortId(buffer);
            }
         } catch (Exception exc) {
            Trace.trace(TRACE_MASKF, exc);
         } finally {
            try {
               if (reader != null) reader.close();
            } catch (Exception exc) {
               ;
            }
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.getAttentionTaskShortIdForGroup(), result is "+result);
         return result;
      }
      
      private Set getTaskShortIdsWithAttentions() {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.getTaskShortIdsWithAttentions()");
         Set result = new HashSet();
         try {
            // Scans every whole record: a 7700-byte file holds 10. An IOException stops the scan
            // and, after logging, returns the task ids found so far.
            int numRecords = (int)(objectsWriter.length() / RECORD_LENGTH);
            byte[] buffer = new byte[RECORD_LENGTH];
            for (int i=0; i<numRecords; i++) {   
               objectsWriter.seek(i*RECORD_LENGTH);
               int numRead = objectsWriter.read(buffer, 0, buffer.length);
               if (numRead != buffer.length) {
                  throw new InvalidIdException("Could not read at offset "+(i*RECORD_LENGTH)+", should have read "+buffer.length+" bytes but only "+numRead+" bytes read."); 
               }
               if (!isDeleted(buffer) && isManagedObject(buffer) && UIObjectProperties.attentionsExist(buffer)) {
                  String taskShortId = UIObjectProperties.getAttentionTaskShortId(buffer);
                  if (taskShortId!=null && !result.contains(taskShortId)) {
                     Trace.trace(TRACE_MASKF, "   adding taskShortId "+taskShortId);
                     result.add(taskShortId);
                  }
               }
            } 
         } catch (IOException ioexc) {
            Trace.trace(TRACE_MASKF, ioexc);
            new FrameworkLog(logInfo, (short)1803, ioexc).log();
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.getTaskShortIdsWithAttentions(), number returned is "+result.size());
         return result;
      }
      
      private byte[] getBuffer(String shortId) throws IOException {
         byte[] buffer = new byte[RECORD_LENGTH];
         // Reads the full record at the short id's offset. A short read, such as one past the end
         // of the file, raises InvalidIdException.
         int offset = recordOffsets.getOffset(shortId);
         objectsWriter.seek(offset + 0);   
         int numRead = objectsWriter.read(buffer, 0, buffer.length);
         if (numRead != buffer.length) {
            throw new InvalidIdException("Could not read shortId "+shortId+", should have read "+buffer.length+" bytes but only "+numRead+" bytes read."); 
         }
         return buffer;
      }
      
      private byte getByteFromBoolean(Boolean b, byte defaultValue) {
         // Maps null to the caller's default, true to T and false to F.
         if (b==null) {
            return defaultValue;
         } else if (b == true) {
            return (byte)'T';
         }
         return (byte)'F';
      }
      
      private byte[] getByteArray(int length, byte initValue) {
         byte[] bytes = new byte[length];
         for (int i=0; i<bytes.length; i++) {
            bytes[i] = initValue;
         }
         return bytes;
      }
      
      private void copyString(byte[] buffer, String s, int offset, int maxLength) {
         // Fills exactly maxLength bytes at offset: the string's first bytes, then spaces. For
         // example, abc in an 8-byte field writes abc and 5 spaces, and null or empty writes 8
         // spaces. A longer string is cut to maxLength and logged at info level.
         int length = 0;
         byte[] source = null;
         if (s!=null && s.length()>0) {
            if (s.length() <= maxLength) {
               length = s.length();
            } else {
               length = maxLength;
               String logMessage = "Need to increase 'objects' record length.  Wrote the first "+maxLength+" bytes of String ["+s+"]";
               Trace.trace(TRACE_MASKF, logMessage);
               FrameworkLog log = new FrameworkLog(logInfo, (short)1807);
               log.add(logMessage);
               log.log(MicrocodeLogAttributes.INFO_LOG);
            }
            source = s.getBytes();
         }
         for (int i=0; i<maxLength; i++) {
            if (i < length) {
               buffer[i+offset] = source[i];
            } else {
               buffer[i+offset] = ' ';
            }
         }
      }
      
      private boolean isConsoleTasksGroup(ObjectId id) {
         // A console task group is recognized only by one of two prefixes of its Name key
         // property.
         String name = (String)id.getKeyProperty("Name");
         Trace.trace(TRACE_MASKF, "ObjectId NAME_PROPERTY is "+name);
         if (name.startsWith("base.taskgroup.consact") || 
             name.startsWith("taskgroup.consact.name")) {
            return true;
         }
         return false;
      }
      
      private void addToGroupFile(String parentShortId, byte type, List children) throws IOException {
         addToGroupFile(parentShortId, type, (ObjectId[])children.toArray(new ObjectId[children.size()]));
      }
      
      private void addToGroupFile(String parentShortId, byte type, ObjectId[] children) throws IOException {
         // Appends each child as its short id plus a comma, registering any child that has no
         // short id yet. The file is opened in append mode, so existing entries remain.
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.addToGroupFile()");
         FileWriter writer = null;
         
         try {
            
            // The check reads the current children through UIObjectsReader and logs only the first
            // match. The children are appended either way.
            if (CHECK_FOR_DUPS) {
               String dupId = null;
               UIObjectsReader reader = null;
               try {
                  reader = new UIObjectsReader();
                  List currentChildren = reader.getChildrenShortIds(parentShortId);  
                  Iterator iterator = currentChildren.iterator();
                  while (iterator.hasNext()) {
                     String next = (String)iterator.next();
                     for (int i=0; i<children.length && dupId==null; i++) {
                        if (next.equals(shortIdManager.getShortId(children[i]))) dupId = next;
                     }
                  }
               } catch (Exception ioexc) {
                  // Group may not exist, so don't do anything
               } finally {
                  try {
                     if (reader != null) reader.close();
                  } catch (Exception exc) {
                     ;
                  }
               }
               
               if (dupId != null) {
                  FrameworkLog log = new FrameworkLog(logInfo, (short)1824);
                  log.add("Found duplicate identifiers!  First duplicate id is "+dupId);
                  log.log(MicrocodeLogAttributes.INFO_LOG);
               }
            }
         
            StringBuffer childrenBuffer = new StringBuffer();
            for (int i=0; i<children.length; i++) {
               childrenBuffer.append(shortIdManager.add(children[i]) + ",");
            }
            
            String fileName = null;
            if (UIObjectProperties.isTaskGroup(type)) {
               fileName = fileNames.getTaskGroupFileName(parentShortId);
            } else {
               fileName = fileNames.getManagedObjectGroupFileName(parentShortId);
            }
            
            writer = new FileWriter(new File(fileName), true);
            writer.write(childrenBuffer.toString());
            
         } catch (IOException ioexc) {
            Trace.trace(TRACE_MASKF, ioexc);
            throw ioexc;
         } finally {
            try {
               if (writer != null) writer.close();
            } catch (IOException ioexc) {
               ;
            }
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.addToGroupFile()");
      }
      
      private void removeFromGroupFiles(String parentShortId, byte type, List children) throws IOException {
         removeFromGroupFile(parentShortId, type, (ObjectId[])children.toArray(new ObjectId[children.size()]));
      }
      
      /**
       *
       * @param parentShortId is the shortId of the Group
       * @param type is the type of the Group
       * @param children is an array of ObjectIds being removed as children of the Group
       */
      private void removeFromGroupFile(String parentShortId, byte type, ObjectId[] children) throws IOException {
         // Uses the same file names as addToGroupFile. removeFromFile leaves a missing or empty
         // file alone.
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.removeFromGroupFile()");
            
         String fileName = null;
         if (UIObjectProperties.isTaskGroup(type)) {
            fileName = fileNames.getTaskGroupFileName(parentShortId);
         } else {
            fileName = fileNames.getManagedObjectGroupFileName(parentShortId);
         }              
        
         removeFromFile(children, new File(fileName));
         
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.removeFromGroupFile()");
         
      }
      
      /**
       * This method is called to delete file entries.
       * 
       * @param ids is an array of shortIds or ObjectIds for the entries to be deleted
       * @param file is the File that contains the list of ids from which the specified entries
       *        will be removed from
       */
      private void removeFromFile(Object[] ids, File file) throws IOException {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.removeFromFile()");
         
         FileReader reader = null;
         FileWriter writer = null;
         
         try {
            if (file.exists() && file.length() > 0) {
               reader = new FileReader(file);
               char[] buffer = new char[(int)file.length()];
               int numRead = reader.read(buffer);
               reader.close();
               reader = null;
               // The file changes only if one read returned the whole file. For each id, the first
               // id-plus-comma occurrence is removed: A1,B2,C3, minus B2 gives A1,C3,. When
               // nothing is left, the file is deleted instead of written empty.
               if (numRead == file.length()) {
                  StringBuffer sb = new StringBuffer();
                  sb.append(buffer);
                  String next = null;
                  for (int i=0; i<ids.length; i++) {
                     next = null;
                     // An ObjectId is turned into its short id. An unregistered ObjectId is
                     // ignored.
                     if (ids[i] instanceof ObjectId) {
                        next = shortIdManager.getShortId((ObjectId)ids[i]);
                     } else {
                        next = (String)ids[i];
                     }
                     if (next != null) {
                        next = next + ",";
                        int index = sb.indexOf(next);
                        if (index != -1) {
                           sb.delete(index, index + next.length());
                        }
                     }
                  }
                  if (sb.length() == 0) {
                     file.delete();
                  } else {
                     writer = new FileWriter(file);
                     writer.write(sb.toString());
                  }
               }
            }
         } catch (IOException ioexc) {
            Trace.trace(TRACE_MASKF, ioexc);
            throw ioexc;
         } finally {
            try {
               if (reader != null) reader.close();
               if (writer != null) writer.close();
            } catch (IOException ioexc) {
               ;
            }
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.removeFromFile()");
      }
      
      private void addToFile(List shortIds, File file) throws IOException {
         String[] array = (String[])shortIds.toArray(new String[shortIds.size()]);
         addToFile(array, file); 
      }
      
      private void addToFile(String[] shortIds, File file) throws IOException {
         // Reads the whole list, appends each id not already found in the text, and rewrites the
         // file only when its length changed. For example, A1,B2, plus B2 and C3 becomes
         // A1,B2,C3,, while adding only B2 leaves the file untouched.
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.addToFile()");

         char[] buffer = null;
         StringBuffer newBuffer = new StringBuffer();
         FileReader reader = null;
         FileWriter writer = null;

         try {
            // A missing file has length 0, so it is created by the writer below once there is text
            // to write.
            if (file.length() > 0) {
               buffer = new char[(int)file.length()];
               reader = new FileReader(file);
               reader.read(buffer);  
               reader.close();
               reader = null;
               Trace.trace(TRACE_MASKF, "    buffer.length is "+buffer.length);
            }

            if (buffer!=null) newBuffer.append(buffer);

            for (int i=0; i<shortIds.length; i++) {
               Trace.trace(TRACE_MASKF, "    next is ["+shortIds[i]+"] newBuffer is ["+newBuffer+"]");
               if (newBuffer.indexOf(shortIds[i]) == -1) {
                  newBuffer.append(shortIds[i]);
                  newBuffer.append(",");
               }
            }

            Trace.trace(TRACE_MASKF, "    newBuffer.length() is "+newBuffer.length());

            if (newBuffer.length() > 0) {
               // only write the returned array if something has changed
               if (buffer==null || (buffer.length!=newBuffer.length())) {
                  Trace.trace(TRACE_MASKF, "    write file "+file.getName());
                  writer = new FileWriter(file);
                  writer.write(newBuffer.toString());
               }
            }
         } catch (IOException ioexc) {
            Trace.trace(TRACE_MASKF, ioexc);
            throw ioexc;
         } finally {
            try {
               if (reader != null) reader.close();
               if (writer != null) writer.close();
            } catch (IOException ioexc) {
               ;
            }
         }
         
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.addToFile()");
      }
      
      /**
       * This method returns TRUE if a new file is created, FALSE otherwise.
       */
      private boolean createAllowedTasksFile(ObjectId objectId, String targetId, Set tasks) throws IOException {
         // Builds the allowed tasks file for one target from the tasks that permit it, and leaves
         // an existing file as it is. The target is recorded in targetIds only when the file gets
         // at least one task, so a target without permitted tasks is tried again when its next
         // object is added.
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.createAllowedTasksFile()");
         Trace.trace(TRACE_MASKF, "targetId is "+targetId);
         boolean result = false;
         
         String targetShortId = getShortIdForTarget(objectId, targetId);
         
         String fileName = fileNames.getAllowedTasksFileName(targetShortId);
         File file = new File(fileName);
         if (!file.exists()) {
            List allowedTaskShortIds = new ArrayList();
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
               Task task = (Task)iterator.next();
               if (task.isObjectPermitted(targetId)) {
                  allowedTaskShortIds.add(shortIdManager.add(task.getObjectId()));
               }
            }
            if (allowedTaskShortIds.size() > 0) {
               addToFile(allowedTaskShortIds, file);
               targetIds.put(targetId, targetShortId);
               result = true;
            }
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.createAllowedTasksFile()");
         return result;
      }
      
      /**
       * This method updates all of the target-specific task files by adding newly
       * added tasks to the files if they are permitted for that target and the file 
       * already exists.
       * 
       * @param tasks is a collection of the task ObjectIds which have just been added
       */
      private void updateAllowedTasksFile(List tasks) throws IOException {
         Trace.trace(TRACE_MASKF, "-> UIObjectsWriter.Worker.updateAllowedTasksFile()");
         ArrayList allowedTaskShortIds = new ArrayList();
         Iterator iterator = targetIds.keySet().iterator();
         while (iterator.hasNext()) {
            String nextTargetId = (String)iterator.next();
            Iterator iterator2 = tasks.iterator();
            while (iterator2.hasNext()) {
               ObjectId taskObjectId = (ObjectId)iterator2.next();
               // A null result from the MOM is skipped.
               Task task = (Task)mom.get(taskObjectId);
               if (task != null) {
                  if (task.isObjectPermitted(nextTargetId)) {
                     allowedTaskShortIds.add(shortIdManager.add(task.getObjectId()));
                  }
               }
            }
            if (allowedTaskShortIds.size() > 0) {
               String fileName = fileNames.getAllowedTasksFileName((String)targetIds.get(nextTargetId));
               File file = new File(fileName);
               if (file.exists()) {
                  addToFile(allowedTaskShortIds, file);
               }
               // The list is cleared after each target, so each file receives only the tasks
               // permitted for its own target.
               allowedTaskShortIds.clear();
            }
         }
         Trace.trace(TRACE_MASKF, "<- UIObjectsWriter.Worker.updateAllowedTasksFile()");
      }
      
      String[] getShortIds(ObjectId[] objectIds) {
         // Registers each id as needed. A null array gives null, which the Children event uses for
         // the absent side.
         String[] result = null;
         if (objectIds != null) {
            result = new String[objectIds.length];
            for (int i=0; i<objectIds.length; i++) {
               result[i] = shortIdManager.add(objectIds[i]);
            }
         }
         return result;
      }
      
      public void workCompleted(WorkEvent event) {
         Trace.trace(TRACE_MASKT, " <> UIObjectsWriter.Worker.workCompleted()");
         // Logs any exception the work thread reports for a finished event with code 1814.
         // performWork catches its own failures except ThreadDeath.
         if (event.hasException()) {
            new FrameworkLog(logInfo, (short)1814, event.getException()).log();
         }
      }
      
   }
   
}
