package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.base.domsec.DomainSecSaveRestore;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsEventListener;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.task.AsyncTask;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * The DataRepApp runs on each HMC and participates in the Data Replication Process.
 * It starts a thread that will periodically attempt to register with its
 * configured data sources. This thread will spawn separate threads to handle each
 * individual DataRepRegister. When status change events are detected, the singleton
 * also notifies each registered slave by starting a DataRepNotify for each slave.
 */
public class DataRepApp
    implements Persistable, FcsService, FcsEventListener,
               PropertyChangeListener {

    /**
     * RAS Trace ID
     */
    private static final String TRACE_MASKT = "XSRDDRAT"; // Trace
    private static final String TRACE_MASKF = "XSRDDRAF"; // Flow
    private static final String TRACE_MASKD = "XSRDDRAD"; // Data

    private static DataRepApp theDataRepApp = null;
    private PersistenceManager persMgr =
        PersistenceManager.getPersistenceManager();
    private Object propertyChangeMonitor = new Object();

    /**
     * Data Replication Settings
     */
    private static final String DATA_REP_KEY =
        "com.ibm.hwmca.base.saverest.DataRepApp";
    private static final String INTERFACE_NAME =
        "com.ibm.hwmca.base.saverest.SaveRestoreData";
    private static String towersId = (DataRepApp.towerClassCache == null
                                      ? (DataRepApp.towerClassCache =
                                         loadClass(
                                         "com.ibm.hwmca.fw.managed.Tower"))
                                      : DataRepApp.towerClassCache).getName();
    private boolean dataRepEnabled = false;
    private TreeMap hmcSources = new TreeMap();
    private TreeMap customData = new TreeMap();
    private TreeMap regSlaves = new TreeMap();
    private TreeMap deniedSlaves = new TreeMap();
    private TreeMap deniedMasters = new TreeMap();

    private boolean updateStatus = false;

    /** Data Replication FCSService Id **/
    private static FcsServiceId id =
        new FcsServiceId(
            "Data Replication Application", 1.0);
    /** Re-register counter **/
    private static int registerCnt = 5;
    private static int registerCntConstant = 5;

    // String identifying the category of objects.
    private String objInstanceKey =
        (saveRestoreClassCache == null
         ? (saveRestoreClassCache =
            loadClass(
                "com.ibm.hwmca.fw.managed.ManagedObject$SaveRestore")
            ) 
         : saveRestoreClassCache).getName();
    private ManagedObjectManager mom;

    /**
     * Title 
     */
    private static BaseMessageTitle title =
        new BaseMessageTitle("DATAREP6.TITLE.WARN");

    /**
     * The class-specific logging information for this class.
     */
    private static final FrameworkClassLogInfo logInfo =
             new FrameworkClassLogInfo((byte) 37,
                                       "DataRepApp");

    /**
     * Class caches for performance improvement vs. calling Class.forName()
     * each time.
     */
    static Class towerClassCache;
    static Class saveRestoreClassCache;
    static Class managedObjectClassCache;

    /**
     * Constructor
     * Reads Saved Settings
     */
    public DataRepApp() {
       Trace.trace(TRACE_MASKT, "-> DataRepApp.DataRepApp()");
       synchronized (getClass()) {
          // Enforce Singleton Nature
          if (theDataRepApp != null) {
              throw new IllegalStateException(
                  "Singleton Data Rep App already instantiated.");
          }

          theDataRepApp = this;

          // Obtain the persistent data
          try {
              DataRepApp dataRepApp = (DataRepApp)
                  persMgr.read(DATA_REP_KEY);
              if (dataRepApp != null) {
                  dataRepEnabled = dataRepApp.dataRepEnabled;
                  hmcSources = dataRepApp.hmcSources;
                  customData = dataRepApp.customData;
              }
          } catch (Exception e) {
              Trace.trace(TRACE_MASKD,
              "Exception caught in DataRepApp constructor = " + e);
              e.printStackTrace();
              new HException(e);
          }
        }
        Trace.trace(TRACE_MASKT, "<- DataRepApp.DataRepApp()");
    }

    /**
     * Constructor that uses the persistent data.
     * Basically built the data structures in persistent data.
     * @param data - persistent data
     */
    public DataRepApp(PersistentData data) {

        dataRepEnabled = 
          ((DataRepAppPersistentData) data).persDataRepEnabled;

        for (int i=0;i<((DataRepAppPersistentData) data).persHmcSources.length; i++) {
             String[] tempString = 
               ((DataRepAppPersistentData) data).persHmcSources[i].split(",",3);
             int IPaddrCnt = Integer.parseInt(tempString[1]);
             String[] tempString2 = 
               tempString[2].split(",",IPaddrCnt+2);
             String[] IPaddr = new String[IPaddrCnt];
             for (int j=0; j<IPaddrCnt; j++) {
                  IPaddr[j] = tempString2[j];
             }
             int dataCnt = Integer.parseInt(tempString2[IPaddrCnt]);
             String[] dataSources = new String[0];
             if (dataCnt != 0) {
                 dataSources = 
                     tempString2[IPaddrCnt+1].split(",",dataCnt);
             }
             Object[] objArray = {IPaddr,dataSources, 
                          new Integer(registerCntConstant)};
             hmcSources.put(tempString[0],objArray);
        }

        for (int i=0;i<((DataRepAppPersistentData) data).persCustomData.length; i++) {
             String[] customDataValue = 
              ((DataRepAppPersistentData) data).persCustomData[i].split(",",3);
             Object[] objArray = {new Long(customDataValue[1]),
                        customDataValue[2].equalsIgnoreCase("true") ?
                        Boolean.TRUE : 
                        Boolean.FALSE,
                        null,
                        null,
                        null,
                        null};
             customData.put(customDataValue[0],objArray);
        }
    }

    /**
     * Gets the singleton DataRepApp object, or creates one if one does not exist.
     * @return The DataRepApp singleton.
     */

    public static synchronized DataRepApp getDataRepApp() {
        if (theDataRepApp == null) {
            new DataRepApp();
        }
        return theDataRepApp;
    }

    /**
     * Queries Data Replication Enabled flag
     * @return Yes or No
     */
    public boolean isDataRepEnabled() {
       return dataRepEnabled;
    }

    /**
     * Set Data Replication Enabled flag
     * @param boolean value
     */
    public void setDataRepEnabled(boolean value) {
       Trace.trace(TRACE_MASKF,
           "-> DataRepApp.setDataRepEnabled(" + value + ")");
       synchronized (getPropertyChangeMonitor()) {
          dataRepEnabled = value;
          if (value) {
              refreshCustomDataTree();
          } else {
              mom.removePropertyChangeListener(theDataRepApp);
              String propertyName = "AcceptableStatus";
              Set mySet = mom.getInventory( 
                  new ClassId(
                  managedObjectClassCache == null
                  ? (managedObjectClassCache =
                      loadClass(
                      "com.ibm.hwmca.fw.managed.ManagedObject"))
                  : managedObjectClassCache) );
              for (Iterator i = mySet.iterator(); i.hasNext(); ) {
                  ManagedObject mangObj = (ManagedObject) i.next();
                  ObjectId objId = mangObj.getObjectId();
                  mom.removePropertyChangeListener(objId, 
                      propertyName, theDataRepApp);
              }
          }
       }
       autoPersist();
       Trace.trace(TRACE_MASKF, "<- DataRepApp.setDataRepEnabled()");
    }

    /**
     * Is an Update in Progress
     * @return True or False
     */
    public boolean isUpdateInProgress() {
       return updateStatus;
    }

    /**
     * Retrieve Configured Sources of Replicated Data
     * @return a copy of the TreeMap collection
     */
    public TreeMap getHmcSources() {
       // Copy the map so callers cannot change the underlying map
       TreeMap cloneHmcSources = new TreeMap();
       synchronized (getPropertyChangeMonitor()) {
          Set keys = hmcSources.keySet();
          for (Iterator it = keys.iterator(); it.hasNext(); ) {
             String dataKey = (String) it.next();
             Object[] objArray = (Object[]) hmcSources.get(dataKey);
             cloneHmcSources.put(dataKey,objArray);
          }
       }
       return cloneHmcSources;
    }

    /**
     * Add configured sources of replicated data
     * @param String hostname of the source
     * @param String[] IPaddress
     * @param String[] dataSources selected
     */
    public void addHmcSource(String hostName, String[] IPaddr, 
            String[] dataSources) {
       Trace.trace(TRACE_MASKF, "-> DataRepApp.addHmcSource(" + hostName + ")");
       Object[] objArray = new Object[3]; 
       objArray[0] = IPaddr;
       objArray[1] = dataSources;
       objArray[2] = new Integer(registerCntConstant);
       synchronized (getPropertyChangeMonitor()) {
          hmcSources.put(hostName,objArray);
       }
       autoPersist();
       Trace.trace(TRACE_MASKF, "<- DataRepApp.addHmcSources()");
    }

    /**
     * Delete configured sources of replicated data
     * @param String[] hostnames of the sources
     */
    public void delHmcSource(String[] hostNames) {
       Trace.trace(TRACE_MASKF, "-> DataRepApp.delHmcSource()");
       synchronized (getPropertyChangeMonitor()) {
          for (int i = 0; i < hostNames.length; i++) {
              Object[] objArray = (Object[]) hmcSources.get(hostNames[i]);
              String[] ipAddr = (String[]) objArray[0];
              DataRepUnRegister drur = 
                  new DataRepUnRegister(hostNames[i], ipAddr, id);
              hmcSources.remove(hostNames[i]);
              drur.start();
              Trace.trace(TRACE_MASKF,
                  "   DataRepApp deleted source: " + hostNames[i]);
          } 
       }
       autoPersist();
       Trace.trace(TRACE_MASKF, "<- DataRepApp.delHmcSources()");
    }

    /**
     * Update Registration Counter for Sources of Replicated Data
     * @param String hostname of the source
     * @param Integer restart counter
     */
    public void updateRegistrationCnt(String hostname, Integer counter) {
       Trace.trace(TRACE_MASKF, "-> DataRepApp.updateRegistrationCnt(" +
           hostname + ", " + counter.toString() + ")");
       synchronized (getPropertyChangeMonitor()) {
           Object[] objArray = (Object[]) hmcSources.get(hostname);
           if (objArray != null) {
               objArray[2] = counter;
               hmcSources.put(hostname,objArray);
               Trace.trace(TRACE_MASKF,
                   "   DataRepApp Register Host: " + hostname + 
                   " Cnt: " + counter.toString());
           } 
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.updateRegistrationCnt()");
    }


    /**
     * Get Enabled flag for custom data
     * @param String customSrcDataKey 
     * @return boolean - whether replication is enabled for the data
     */
    public boolean isCustomDataEnabled(String customDataKey) {
       Trace.trace(TRACE_MASKF, 
           "<> DataRepApp.isCustomDataEnabled: " + customDataKey);
       boolean ans = false;
       Object[] objArray = (Object[]) customData.get(customDataKey);
       if (objArray != null) {
           ans = (Boolean) objArray[1];
       }
       return ans;
    }

    /**
     * Set Data Replication Enabled flag for custom data
     * @param String customSrcDataKey 
     * @param boolean enabledFlag
     */
    public void setCustomDataEnabled(String[] customDataKey, boolean[] value) {
       synchronized (getPropertyChangeMonitor()) {
           for (int i = 0; i < customDataKey.length; i++) {
               Trace.trace(TRACE_MASKF, 
                  "-> DataRepApp.setCustomDataEnabled(" + customDataKey[i] +
                       "," + value[i] + ")");
               Object[] objArray = (Object[]) customData.get(customDataKey[i]);
               if (objArray != null) {
                   objArray[1] = value[i]
                       ? Boolean.TRUE
                       : Boolean.FALSE;
                   customData.put(customDataKey[i],objArray);
               }
           }
        }
       autoPersist();
       Trace.trace(TRACE_MASKF, "<- DataRepApp.setCustomDataEnabled()");
    }

    /**
     * Get Data Replication Level for custom data
     * @param String customSrcDataKey 
     * @return long dataRepLevel - the latest data replica
     */
    public long getCustomDataLevel(String customDataKey) {
       Trace.trace(TRACE_MASKF, 
           "<> DataRepApp.getCustomDataLevel(" + customDataKey + ")");
       long ans = 0;
       Object[] objArray = (Object[]) customData.get(customDataKey);
       if (objArray != null) {
           ans = (Long) objArray[0];
       }
       return ans;
    }

    /**
     * Get Custom Data Name for custom data
     * @param String customSrcDataKey 
     * @return String CustomDataName - the customData Title
     */
    public String getCustomDataName(String customDataKey) {
       String ans = "";
       Object[] objArray = (Object[]) customData.get(customDataKey);
       if (objArray != null) {
           ans = (String) objArray[4];
       }
       return ans;
    }

    /**
     * Set Data Replication Level for custom data
     * @Param String customSrcDataKey 
     * @param long dataRepLevel the replica level of the data
     */
    public void setCustomDataLevel(String customDataKey, long value) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.setCustomDataLevel(" + customDataKey + "," + value + ")");
       synchronized (getPropertyChangeMonitor()) {
           Object[] objArray = (Object[]) customData.get(customDataKey);
           if (objArray != null) {
               objArray[0] = new Long(value);
               customData.put(customDataKey,objArray);
               if (value == -1) {
                   registerCnt = -1;
               }
           };
       }
       autoPersist();
       Trace.trace(TRACE_MASKF, "<- DataRepApp.setCustomDataLevel()");
    }


    /**
     * Increment replication level, refresh the cached item and notify slaves
     * @param String customSrcDataKey 
     */
    public void updateCustomDataLevel(String customDataKey) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.updateCustomDataLevel(" + customDataKey +")");
       synchronized (getPropertyChangeMonitor()) {
           Object[] objArray = (Object[]) customData.get(customDataKey);
           if (objArray != null) {
               long level = (Long) objArray[0];
               level = level + 1;
               objArray[0] = new Long(level);
               SaveRestoreData srd =
                   (SaveRestoreData) objArray[2];
               objArray[3] = srd.getItem(customDataKey);
               customData.put(customDataKey,objArray);
           };
       }
       autoPersist();
       notifyRegisteredSlaves();
       Trace.trace(TRACE_MASKF, "<- DataRepApp.updateCustomDataLevel()");
    }


    /**
     * Update Custom Data for a given customizable data tree key
     * @Param String customSrcDataKey 
     * @param Serializable serializedObj the new data
     * @param Long dataRepLevel the replica level of the data
     */
    public void updateCustomData(String customDataKey, 
               Serializable serializedObj, Long level) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.updateCustomData(" + customDataKey + "," + level +")");
       synchronized (getPropertyChangeMonitor()) {
           Object[] objArray = (Object[]) customData.get(customDataKey);
           if ((objArray != null) && (level > (Long) objArray[0])) {
               updateStatus = true;
               SaveRestoreData srd =
                   (SaveRestoreData) objArray[2];
               srd.setItem(customDataKey, serializedObj);
               objArray[3] = serializedObj;
               objArray[0] = level;
               customData.put(customDataKey,objArray);
               notifyRegisteredSlaves();
               updateStatus = false;
           }
       }
       autoPersist();
       Trace.trace(TRACE_MASKF, "<- DataRepApp.updateCustomData()");
    }

    /**
     * This routine examines all Towers SaveRestore classes and preloads
     * the customData tree from the implemented interface.
     * 
     */
    public void refreshCustomDataTree() {
       Trace.trace(TRACE_MASKF, "-> DataRepApp.refreshCustomDataTree()");
       ClassId towerClass = new ClassId(towersId);
       Set towers = mom.getInventory(towerClass);
       for (Iterator i = towers.iterator(); i.hasNext();) {
           Tower thisTower = (Tower) i.next();
           // Search all registered towers for
           // one that registered this interface.
           try {
             Object impl = thisTower.getInterfaceImpl(
                Class.forName(INTERFACE_NAME));
             if (impl != null) {
                 SaveRestoreData srd = (SaveRestoreData) impl;
                 srd.prepare();
                 CustomizableData[] cd = srd.getSaveableItems();
                 for (int ii = 0; ii < cd.length; ii++) {
                     String customDataKey = cd[ii].getCustomDataKey();
                     // Skip the domain security data
                     if (!customDataKey.equals(
                         (new DomainSecSaveRestore()).getCustomDataKey())) {
                         Object[] objArray = (Object[]) customData.get(customDataKey);
                         if (objArray == null) {
                             Object[] newObjArray = new Object[6];
                             newObjArray[0] = new Long(0);
                             newObjArray[1] = Boolean.FALSE;
                             newObjArray[2] = srd;
                             newObjArray[3] = srd.getItem(customDataKey);
                             newObjArray[4] = cd[ii].getUIInfo().getTitle();
                             newObjArray[5] = Boolean.FALSE;
                             customData.put(customDataKey,newObjArray);
                             autoPersist();
                         } else {
                             objArray[2] = srd;
                             objArray[3] = srd.getItem(customDataKey);
                             objArray[4] = cd[ii].getUIInfo().getTitle();
                             objArray[5] = Boolean.FALSE;
                             customData.put(customDataKey,objArray);
                         }
                     }
                 }
             };
           } catch (Exception e) {
               Trace.trace(TRACE_MASKD, 
                   "Exception caught in DataRepApp.refreshCustomDataTree() = " + e);
           }
       }
       setCustomDataConfigured();
       if (isDataRepEnabled()) {
           mom.addPropertyChangeListener(theDataRepApp, false, 
               new ClassId(
                   managedObjectClassCache == null
                   ? (managedObjectClassCache =
                      loadClass(
                      "com.ibm.hwmca.fw.managed.ManagedObject"))
                   : managedObjectClassCache) );
           String propertyName = "AcceptableStatus";
           Set mySet = mom.getInventory(
               new ClassId(
                   managedObjectClassCache == null
                   ? (managedObjectClassCache =
                      loadClass(
                      "com.ibm.hwmca.fw.managed.ManagedObject"))
                   : managedObjectClassCache) );
           for (Iterator i = mySet.iterator(); i.hasNext(); ) {
               ManagedObject mangObj = (ManagedObject) i.next();
               ObjectId objId = mangObj.getObjectId();
               mom.addPropertyChangeListener(objId,
                   propertyName, theDataRepApp, false);
           }
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.refreshCustomDataTree()");
    }

    /**
     * Retrieve Customizable Data Tree for Available Sources of Replicated Data
     * @return the TreeMap collection itself (not a copy)
     */
    public TreeMap getTreeData() {
       Trace.trace(TRACE_MASKF, "<> DataRepApp.getTreeData()");
       return customData;
    }

    /**
     * Is Custom Data Configured
     * @param customDataKey for controller
     * @return boolean of configured status
     */
    public boolean isCustomDataConfigured(String customDataKey) {
       boolean ans = false;
       Object[] objArray = (Object[]) customData.get(customDataKey);
       if (objArray != null) {
           ans = (Boolean) objArray[5];
       };
       return ans;
    }


    /**
     * Remove Custom Data Configured
     * @param customDataKey for controller
     */
    public void removeCustomDataConfigured(String customDataKey) {
       synchronized (getPropertyChangeMonitor()) {
           Set setSources = hmcSources.keySet();
           for (Iterator it = setSources.iterator(); it.hasNext(); ) {
               ArrayList newList = new ArrayList();
               String machineId = (String) it.next();
               Object[] obj = (Object[]) hmcSources.get(machineId);
               String[] selSources = (String[]) obj[1];
               for (int j = 0; j < selSources.length; j++) {
                   if (!selSources[j].equals(customDataKey)) {
                       newList.add(selSources[j]);
                   }
               }
               String[] newSources = new String[newList.size()];
               newList.toArray(newSources);
               obj[1] = newSources;
               hmcSources.put(machineId,obj);
           }
       };
       autoPersist();
    }

    /**
     * Set Custom Data Configured Status
     * Data replication is enabled for a controller if it
     *    is selected by one or more slave machines
     */
    public void setCustomDataConfigured() {
       TreeMap initSrcCnt = new TreeMap();
       Set keys = customData.keySet();
       for (Iterator it = keys.iterator(); it.hasNext(); ) {
           initSrcCnt.put((String) it.next(),
               Integer.valueOf("0"));
       }

       TreeMap sources = getHmcSources();
       Set setSources = sources.keySet();
       for (Iterator it1 = setSources.iterator(); it1.hasNext(); ) {
           String machineId = (String) it1.next();
           Object[] obj = (Object[]) sources.get(machineId);
           String[] selSources = (String[]) obj[1];
           for (int j = 0; j < selSources.length; j++) {
               Integer srcCnt = (Integer) initSrcCnt.get(selSources[j]);
               srcCnt = new Integer(srcCnt.intValue() + 1);
               initSrcCnt.put(selSources[j],srcCnt);
           }
       }

       synchronized (getPropertyChangeMonitor()) {
           keys = initSrcCnt.keySet();
           for (Iterator it2 = keys.iterator(); it2.hasNext(); ) {
               String sourceKey = (String) it2.next();
               Integer sourceCnt = (Integer) initSrcCnt.get(sourceKey);
               Object[] objArray = (Object[]) customData.get(sourceKey);
               if (sourceCnt.intValue() > 0) {
                   objArray[5] = Boolean.TRUE;
               } else {
                   objArray[5] = Boolean.FALSE;
               }
               customData.put(sourceKey,objArray);
               Trace.trace(TRACE_MASKF, 
                   "-> DataRepApp.setCustomDataConfigured() " + sourceKey + " set to " +
                       objArray[5]);
           }
       }

    }

    /**
     * Displays a custom data warning when replication is enabled and
     * configured for the given data.
     */
    public void displayCustDataWarning(String sourceDataKey, Tasklet tasklet) {
       if (isDataRepEnabled()  && 
           isCustomDataEnabled(sourceDataKey) &&
           isCustomDataConfigured(sourceDataKey) ) {
           try {
              AsyncTask.startAsyncTask(tasklet, 
                  "com.ibm.hwmca.base.saverest.CustDataRepWarningTasklet", 
                  title, sourceDataKey);
           } catch (Exception e) {
              Trace.trace(TRACE_MASKF, "Caught the following exception" + e);
              Trace.trace(TRACE_MASKF, e);
           }
       }
    }

    /**
     * Add Registered Slave
     * @param hmcName, ipAddress
     */
    public void addRegisteredSlave(String hmcName,
        String[] ipAddress) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.addRegisteredSlave(" + hmcName +
           "," + ipAddress[0] + ")");
       synchronized (getPropertyChangeMonitor()) {
           regSlaves.put(hmcName,ipAddress);
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.addRegisteredSlave()");
    }

    /**
     * Remove Registered Slave
     * @param hmcName
     */
    public void removeRegisteredSlave(String hmcName) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.removeRegisteredSlave(" + hmcName + ")");
       synchronized (getPropertyChangeMonitor()) {
           regSlaves.remove(hmcName);
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.removeRegisteredSlave()");
    }

    /**
     * Notify Registered Slaves when a track event occurs (as the Master)
     */
    public void notifyRegisteredSlaves() {
       Trace.trace(TRACE_MASKF, "-> DataRepApp.notifyRegisteredSlave()");
       synchronized (getPropertyChangeMonitor()) {
           for (Iterator it = regSlaves.keySet().iterator(); it.hasNext();) {
               String hmcName = (String) it.next();
               String[] ipAddr = (String[]) regSlaves.get(hmcName);
               DataRepNotify drn = new DataRepNotify(hmcName,ipAddr,id,customData);
               drn.start();
           }
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.notifyRegisteredSlave()");
    }

    /**
     * Add Slave to Denied Slave List
     * @param String name
     */
    public void addDeniedSlave(String hmcName) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.addDeniedSlave(" + hmcName + ")");
       synchronized (getPropertyChangeMonitor()) {
           deniedSlaves.put(hmcName,null);
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.addDeniedSlave()");
    }

    /**
     * Remove Slave from Denied Slave List
     * @param String name
     */
    public void removeDeniedSlave(String hmcName) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.removeDeniedSlave(" + hmcName + ")");
       synchronized (getPropertyChangeMonitor()) {
           deniedSlaves.remove(hmcName);
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.removeDeniedSlave()");
    }

    /**
     * Is Slave on Deny List
     * @param String name
     */
    public boolean isSlaveDenied(String hmcName) {
       Trace.trace(TRACE_MASKF, 
           "<-> DataRepApp.isSlaveDenied(" + hmcName + ")");
       return deniedSlaves.containsKey(hmcName);
    }

    /**
     * Add Master to Denied Master List
     * @param String name
     */
    public void addDeniedMaster(String hmcName) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.addDeniedMaster(" + hmcName + ")");
       synchronized (getPropertyChangeMonitor()) {
           deniedMasters.put(hmcName,null);
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.addDeniedMaster()");
    }

    /**
     * Remove Master from Denied Master List
     * @param String name
     */
    public void removeDeniedMaster(String hmcName) {
       Trace.trace(TRACE_MASKF, 
           "-> DataRepApp.removeDeniedMaster(" + hmcName + ")");
       synchronized (getPropertyChangeMonitor()) {
           deniedMasters.remove(hmcName);
       }
       Trace.trace(TRACE_MASKF, "<- DataRepApp.removeDeniedMaster()");
    }

    /**
     * Is Master on Deny List
     * @param String name
     */
    public boolean isMasterDenied(String hmcName) {
       Trace.trace(TRACE_MASKF, 
           "<-> DataRepApp.isMasterDenied(" + hmcName + ")");
       return deniedMasters.containsKey(hmcName);
    }

    /**
     * Connects to the given address and returns the remote machine id,
     * or null if the connection fails.
     */
    public MachineId isAddressConnectable(String IPaddr) {
       Socket s = null;
       try {
       MachineId mach = new MachineId("Dummy", "", 1.0, 1, 1,
                 new InetAddress[] {InetAddress.getByName(IPaddr)},
                 new boolean[] {false});
       FcsConnection connection = 
           FcsConnection.connect(mach, id);

       s = connection.getSocket();
       ObjectInputStream in =
           RbfChatlet.newObjectInputStream(new BufferedInputStream(s.getInputStream()));
       ObjectOutputStream out =
           new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()));
       Object[] myObjIn = (Object[]) in.readObject();
       String inString = (String) myObjIn[0];
       Trace.trace(TRACE_MASKT, "DataRepApp.isAddressConnectable received:" +
                              inString);
       MachineId theirMachine = (MachineId) myObjIn[1];
       Trace.trace(TRACE_MASKT, 
           "DataRepApp.isAddressConnectable received Machine:" + theirMachine);
       out.writeObject("Exit");
       out.flush();
       s.close();
       return theirMachine;
       } catch (Exception e) {
          Trace.trace(TRACE_MASKT, "DataRepApp.exception " + e);
          Trace.trace(TRACE_MASKT, e);
          if (s != null) {
              try {
                  s.close();
              } catch (Exception ce) {
                  Trace.trace(TRACE_MASKT, "DataRepApp.exception " + ce);
              }
          }
          return null;
       }
    }

    /**
     * Always reports this data as upgrade data.
     */
    public boolean isUpgradeData() {
        return true;
    }

    /**
     * Gets the data from the DataRepApp for persistence.
     * @return Persistent Object
     */
    public PersistentData getPersistentData() {
        DataRepAppPersistentData persData =
            new DataRepAppPersistentData();
 
        persData.persDataRepEnabled = dataRepEnabled;
        persData.persHmcSources = new String[hmcSources.size()];
 
        // Fill the Controller Array with Data
        if (hmcSources.size() != 0) {
            persData.persHmcSources = new String[hmcSources.size()];
            int i = 0;
            Set keys = hmcSources.keySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
               String dataKey = (String) it.next();
               Object[] objArray = (Object[]) hmcSources.get(dataKey);
               String[] IPaddr = (String[]) objArray[0];
               String[] dataSources = (String[]) objArray[1];
               StringBuffer dataValBuffer = new StringBuffer(128);
               dataValBuffer.append(dataKey);
               dataValBuffer.append(",");
               dataValBuffer.append(Integer.toString(IPaddr.length));
               dataValBuffer.append(",");
               for (int k = 0; k < IPaddr.length; k++) {
                   dataValBuffer.append(IPaddr[k]);
                   dataValBuffer.append(",");
               }
               dataValBuffer.append(Integer.toString(dataSources.length));
               for (int k = 0; k < dataSources.length; k++) {
                   dataValBuffer.append(",");
                   dataValBuffer.append(dataSources[k]);
               }
               persData.persHmcSources[i] = dataValBuffer.toString();
               i++;
            }
        }
        // Fill the Custom Data Array with Data
        persData.persCustomData = new String[customData.size()];
        if (customData.size() != 0) {
            int i = 0;
            Set keys = customData.keySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
               String dataKey = (String) it.next();
               Object[] objArray = (Object[]) customData.get(dataKey);
               Long longVal = (Long) objArray[0];
               Boolean boolVal = (Boolean) objArray[1];
               persData.persCustomData[i] =
                   dataKey + "," + longVal.toString() + 
                   "," + boolVal.toString();
               i++;
            }
        }
        return persData;
    }

    /**
     * This method returns a name that can be used as a key for
     * persistent data of this classification.
     * @return String
     */
    public String getPersistKey() {
        return DATA_REP_KEY;
    }

    /**
     * Writes the current data to the persistence manager
     */
    protected void autoPersist() {
        synchronized (getPropertyChangeMonitor()) {
            Trace.trace(TRACE_MASKT, "-> autoPersist()");
            try {
                PersistenceManager manager =
                    PersistenceManager.getPersistenceManager();
                String key = getPersistKey();
                manager.write(key, this);
            } catch (PersistenceException exc) {
                // Persistence failures are ignored.
            }
            Trace.trace(TRACE_MASKT, "<- autoPersist()");
        }
    }

    /**
     * Returns the monitor that guards the data of this object.
     * @return The monitor.
     */
    protected Object getPropertyChangeMonitor() {
        return propertyChangeMonitor;
    }

    /**
     * Determines the name of the namespace in which the
     * data for this object instance are saved.	This method
     * returns the name of the object class.
     *
     * @return String
     */
    public String getPersistenceNamespace() {
        return getClass().getName();
    }

    /**
     * Called when a watched property changes. New inventory objects get
     * a status listener; a status change bumps the replication level.
     *
     * @param   event - The event being sent to us.
     */
    public void propertyChange(PropertyChangeEvent event) {
       Trace.trace(TRACE_MASKT, 
           "DataRepApp.propertyChange Event: " +
                              event.getPropertyName());
       String propertyName = "AcceptableStatus";
       if (!updateStatus) {
           if (event.getPropertyName().equals("InventoryProperty")) {
              if (event.getNewValue() != null) {
                  ObjectId[] oid = (ObjectId[]) event.getNewValue();
                  for (int i = 0; i < oid.length; i++) {
                      mom.addPropertyChangeListener(oid[i],
                          propertyName, theDataRepApp, false);
                  }
              }
           } else if (event.getPropertyName().equals(propertyName)) {
              // Bump the level of the object instance data and notify slaves
              updateCustomDataLevel(objInstanceKey);
           }
       } else {
           Trace.trace(TRACE_MASKT, 
             "DataRepApp.propertyChangeEvent: Update in Progress!");
       }
    }

    /**
     * Called when an FcsEvent occurs.
     * @param event
     */
    public void fcsStateChanged(FcsEvent event) {
        Trace.trace(TRACE_MASKT, 
            "DataRepApp.FcsEvent: " + event);
    }

    /**
     * The server calls this method when an FCS client connection has been
     * accepted. The connection is handled by a DataRepProcess on the
     * calling thread.
     *
     * @param connection Connection to use to transfer data in this service.
     */
    public void processConnection(FcsConnection connection) {
        Trace.trace(TRACE_MASKT, 
            "->DataRepApp.processConnection()" + connection);
        DataRepProcess drp = new DataRepProcess(connection,customData);
        drp.run();
        Trace.trace(TRACE_MASKT, 
            "<-DataRepApp.processConnection()" + connection);
    }

    /**
     * Initialization tasklet in order to make this a started singleton.
     *
     */
    public static final class Init implements Runnable
    {
        public void run() {
            Trace.trace(TRACE_MASKT, "-> DataRepApp.Init.run()");
            DataRepApp runDataRepApp = DataRepApp.getDataRepApp();
           // Wait for the HWMCA framework to start so it is safe to
           // then try to get at the tower objects.
           Manager.getManager().waitForTowers();
 
           runDataRepApp.mom =
                       ManagedObjectManager.getManagedObjectManager();
           runDataRepApp.refreshCustomDataTree();

           FcsServer server = FcsServer.getFcsServer();
           server.addLocalService(id, runDataRepApp);
           // the cloning service, when the cloning settings allow it
           try {
               PersistenceManager pm = PersistenceManager.getPersistenceManager();
               if (pm.contains("com.ibm.hwmca.base.saverest.SaveRestoreKey")
                   && ((SaveRestoreDataObject) pm.read("com.ibm.hwmca.base.saverest.SaveRestoreKey")).isEnableHmcCloning()) {
                   server.addLocalService(new FcsServiceId("com.ibm.hwmca.base.saverest.cloning.CloningToken", 1.0),
                                          "com.ibm.hwmca.base.saverest.cloning.CloningService");
               }
           } catch (Exception e) {
               Trace.trace(TRACE_MASKT, "DataRepApp.Init: no cloning settings " + e);
           }
    
           // Loop indefinitely
           for (;;) {
               synchronized (this) {
                   try {
                       Thread.currentThread().sleep(60000);
                       if (runDataRepApp.isDataRepEnabled()) {
                           TreeMap sources = 
                               runDataRepApp.getHmcSources();
                           Set setSources = sources.keySet();
                           for (Iterator it = setSources.iterator(); 
                                it.hasNext(); ) {
                               String machineId = (String) it.next();
                               Object[] obj = (Object[])
                                      sources.get(machineId);
                               int currentCnt = ((Integer) obj[2]).intValue();
                               if (currentCnt >= registerCnt) {
                                   String[] ipAddr =
                                       (String[]) obj[0];
                                   String[] dataSources =
                                       (String[]) obj[1];
                                   DataRepRegister drr = 
                                       new DataRepRegister(machineId,
                                               ipAddr, id, dataSources);
                                   runDataRepApp.updateRegistrationCnt(machineId,
                                            new Integer(0));
                                   drr.start();
                               } else {
                                   currentCnt++;
                                   runDataRepApp.updateRegistrationCnt(machineId,
                                            new Integer(currentCnt));
                               };
                           };
                           registerCnt = registerCntConstant;
                       };
                   } catch (Exception e) {
                       Trace.trace(TRACE_MASKT, 
                           "DataRepApp.exception " + e);
                   }
               }
           }
        };
    }

    /**
     * Loads a class, converting the checked ClassNotFoundExceptions into
     * unchecked NoClassDefFoundError exceptions.
     * @param className The class name for Class.forName.
     * @return The requested class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Private persistent data
     */
    private static class DataRepAppPersistentData implements PersistentData 
    {
        private static final long serialVersionUID = 1L;
 
        /**
         * The following are persisted as they need to survive power off
         * Yet can be totally managed by the Data Rep App.
         */
        private boolean persDataRepEnabled; // true = Enabled : false = Disabled
        private String[] persHmcSources;
        private String[] persCustomData;
    }
}
