package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.base.vpdmgr.VpdConfigurationData;
import com.ibm.hwmca.base.vpdmgr.VpdData;
import com.ibm.hwmca.base.vpdmgr.VpdManager;
import com.ibm.hwmca.base.vpdmgr.VpdManagerException;
import com.ibm.hwmca.base.vpdmgr.VpdRequestValue;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.attn.AttentionID;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.SchedulableConfigManager;
import com.ibm.hwmca.fw.schedops.Scheduler;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedEvent;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedEventListener;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedManager;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.updates.LiccEnabled;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.NotSerializableException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of a HMC Managed Object.
 */
public class HMC extends com.ibm.hwmca.fw.managed.ManagedObject
                 implements OperationTarget, PropertyChangeListener, NetworkSettingsChangedEventListener
{
  private static final String CLASS_NAME = "[HMC] ";
  private static final String TRACE_MASKT = "XHMCxxxT";
  private static final String TRACE_MASKF = "XHMCxxxF";
  private static final String TRACE_MASKD = "XHMCxxxD";


   // singleton construct
   private static HMC INSTANCE;
   private static final int VPD_MACHINE_TYPE = 1;
   private static final int VPD_MACHINE_MODEL = 2;
   private static final int VPD_MACHINE_SERIAL = 3;
   private static final int VPD_CACHE_MTMS = 0;
   private String machineType = null;
   private String machineModel = null;
   private String machineSerial = null;
   private boolean bCacheMtms = false;
   private static Object initializeLock = new Object();
   private static Collection schedulables = null;
   private PersistenceManager pm = PersistenceManager.getPersistenceManager();
   private String persistenceNameSpace;

   static Class liccEnabledClass;

  /**
   * Creates the singleton instance. Use {@link #getHMC()} to obtain it.
   */
   private HMC()
   {
     super();
     Trace.trace(TRACE_MASKT, CLASS_NAME + "<> HMC() : "+ this.getObjectId());
   }


  /**
   * Gets a reference to the HMC object instance.
   * <P>
   * This method should ALWAYS be used to obtain a reference to the HMC
   * object since it maintains the integrity of the singular factory.
   * @return com.ibm.hwmca.fw.managed.HMC
   */
   public static HMC getHMC()
   {
     synchronized(initializeLock){
       if (INSTANCE == null)
       {
         Trace.trace(TRACE_MASKT,CLASS_NAME + ">> getHMC()");
         // INSTANCE is assigned before the rest of the setup. Because the lock is reentrant, a
         // call back into getHMC from this same thread during setup returns the partly built
         // object instead of creating a second one.
         INSTANCE = new HMC();
         INSTANCE.root = true;
         INSTANCE.locked = false;
         String name = null;

         NetworkSettings networkSettings = NetworkSettings.getNetworkSettings();
         networkSettings.getNetworkInterfaceInfo();

         ObjectId id = INSTANCE.getObjectId();
         INSTANCE.setObjectId(id);
         // The namespace must be set before readAllPersistedAttentions runs, because that method
         // lists and reads the stored attentions under this name.
         INSTANCE.persistenceNameSpace = INSTANCE.getClass().getName();

         INSTANCE.addPropertyChangeListener("AttentionsExist",INSTANCE);
         INSTANCE.readAllPersistedAttentions();

         String className = INSTANCE.getClass().getName();
         // The descriptors are loaded once, at singleton creation, and kept in a static field
         // shared by getSchedulables.
         schedulables = SchedulableConfigManager.getSchedulableDescriptors(className);

          INSTANCE.supportedStatus = new HashSet();
          INSTANCE.supportedStatus.add(com.ibm.hwmca.fw.managed.Status.OPERATING);
          INSTANCE.supportedStatus.add(com.ibm.hwmca.fw.managed.Status.NOT_OPERATING);

          INSTANCE.acceptableStatus = new HashSet();
          INSTANCE.acceptableStatus.add(com.ibm.hwmca.fw.managed.Status.OPERATING);

          INSTANCE.status = com.ibm.hwmca.fw.managed.Status.OPERATING;
          // The UIInfo must exist before this object is registered as a network settings listener,
          // because networkSettingsChanged starts from the current UIInfo and clones it.
          INSTANCE.uiInfo = buildUIInfo();

          // add us as a listener for network settings change events and get updates
          NetworkSettingsChangedManager nsMgr =
               NetworkSettingsChangedManager.getNetworkSettingsChangedManager();
          nsMgr.addNetworkSettingsChangedEventListener(INSTANCE);

          ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
          // Skip permission is registered before the object is added to the manager's inventory.
          mom.addSkipPermission(INSTANCE.getObjectId());
          mom.add(INSTANCE);

          // cache MTMS data to avoid lengthy delays when asked for later
          try
          {
            byte[] xcpxStatus = SimServer.getSimServer().readSim(5);
            // The MTMS values are cached only when the first byte read from SIM key 5 is 0x04. Any
            // exception here is traced and setup goes on without the cache.
            if (xcpxStatus[0] == (byte) 0x04)
            {
              // This fills the three MTMS fields and sets bCacheMtms, which nothing in this class
              // ever resets. If this step is skipped or fails, each getMachineType,
              // getMachineModel or getMachineSerial call queries VPD again.
              INSTANCE.getVpdInfo(VPD_CACHE_MTMS);
            }
          }
          catch (Exception e)
          {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "Exception " + e + " trying to cache VPD MTMS information");
          }

          Trace.trace(TRACE_MASKT,CLASS_NAME + "<< getHMC()");
       }
     }
   return INSTANCE;
   }


  /**
   * Adds an attention to the HMC. It will check for validity then store
   * the attention in the internal list of attentions.
   * @param Attention attn
   */
  public void addAttention(Attention attn)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> addAttention()");

    super.addAttention(attn);
    // The attention is added in memory first. A persist failure is only traced, so the attention
    // stays in memory even if it was not stored.
    addPersistedAttention(attn);

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< addAttention()");
  }


/**
 * Adds a <code>Collection</code> of Attention objects to the HMC. Validity checks will be made
 * before the attention is added. The attention will be added to the list of HMC attentions
 * as well as stored persistently in the namespace.
 * @param Collection attns
 */
  public void addAttentions(Collection attns)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> addAttentions()");

    super.addAttentions(attns);
    addPersistedAttentions(attns);

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< addAttentions()");
  }


/**
 * Removes an attention to the HMC. The attention will then be removed from the
 * internal list of attentions as well as removed persistently from the namespace.
 * @param Attention attn
 */
  public boolean removeAttention(Attention attn)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> removeAttention()");

    boolean result = super.removeAttention(attn);
    // The persisted copy is removed even when the superclass reports that the attention was not in
    // the list.
    removePersistedAttention(attn);

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< removeAttention()");

    return result;
  }


/**
 * Removes a <code>Collection</code> of Attention objects to the HMC. The attentions will
 * then be removed from the internal list of attentions as well as removed persistently
 * from the namespace.
 * @param Collection attns
 */
  public boolean removeAttentions(Collection attns)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> removeAttentions()");

    boolean result = super.removeAttentions(attns);
    removePersistedAttentions(attns);

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< removeAttentions()");

    return result;
  }


/**
 * Removes all Attention objects associated with the HMC from the internal list of attentions
 * and the persistent store
 */
  public void removeAllAttentions()
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> removeAllAttentions()");

    super.removeAllAttentions();
    removeAllPersistedAttentions();

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< removeAllAttentions()");
  }


/**
 * Gets an HMC Attention for the specified <code>AttentionID</code>
 * @return com.ibm.hwmca.fw.attn.Attention
  @param attnID
 */
  public Attention getAttention(AttentionID attnId)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + "<> getAttention()");
    return super.getAttention(attnId);
  }


/**
 * Gets all Attention objects associated with the HMC
 * @return List
 */
  public List getAttentions()
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + "<> getAttentions()");
    return super.getAttentions();
  }


/*
 * Checks to see if there are any attentions for this HMC
 * @return boolean true if there are attentions, else false
 */
  public boolean isAttentionsExist()
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + "<> isAttentionsExist()");
    return super.isAttentionsExist();
  }


  public String getName()
  {
      // The name is the "Name" key property of the object id, not the display name from UIInfo.
      return (String) getObjectId().getKeyProperty("Name");
  }


 public LocalizableText getDisplayableName()
 {
  return getUIInfo().getUnlocalizedName();
 }


  public Scheduler getScheduler()
  {
    return HMCScheduler.getHMCScheduler();
  }


  public Collection getSchedulables()
  {
    return schedulables;
  }


  /**
   * Gets the licc enabled state of the HMC.  The returned value
   * will be true if the HMC should accept Licc actions.  The
   * return value will be false, if the HMC is to reject Licc
   * actions.
   * @return boolean
   * @throws com.ibm.hwmca.fw.HException
   */

  public boolean getLiccEnabled() throws HException
  {
    Trace.trace(TRACE_MASKT,"[HMC] >> getLiccEnabled()");

    byte simData[] = SimServer.getSimServer().readSim(0x15);  // 0x15 is the key

    boolean value = true;

    // When no SIM data is returned, the state is reported as disabled rather than taking the
    // default of true.
    if (null == simData)
    {
      value = false;
      Trace.trace(TRACE_MASKF,"[HMC]    getLiccEnabled() - simData was null!!!!");
    }
    else
    {
      value = (0 != simData[0]);
    }

    Trace.trace(TRACE_MASKT,"[HMC] << getLiccEnabled() - result is " + value);

    return value;

  }

  /**
   * Sets the licc enabled state of the HMC.  If the value of the HMC indicates
   * that the state has changed, then a call will be made to any Tower in the
   * HMC so that it's response can be dictated by the state change.
   * @param newValue boolean value of the desired state
   * @throws com.ibm.hwmca.fw.HException
   */

  public synchronized void setLiccEnabled(boolean newValue) throws HException
  {
    Trace.trace(TRACE_MASKT,"[HMC] >> setLiccEnabled()");

    boolean oldValue = getLiccEnabled();

    Trace.trace(TRACE_MASKF,"[HMC]    setLiccEnabled() - previous value was " + oldValue);

    if (newValue == oldValue)
    {
      Trace.trace(TRACE_MASKF,"[HMC]    setLiccEnabled() - liccEnabled state did not change");
    }
    else
    {
      Trace.trace(TRACE_MASKF,"[HMC]    setLiccEnabled() - liccEnabled state changed to " + newValue);

      byte simData[] = new byte[1];

      if (newValue)
      {
        // The state is stored as a single byte, 0x01 or 0x00. getLiccEnabled reads any nonzero
        // first byte as enabled.
        simData[0] = 0x01;
      }
      else
      {
        simData[0] = 0x00;
      }

      SimServer.getSimServer().writeSim(0x15,simData);

      ManagedObjectManager mgr = ManagedObjectManager.getManagedObjectManager();
      ClassId towerId = new ClassId("com.ibm.hwmca.fw.managed","Tower");
      Set towers = mgr.getInventory(towerId);

      Iterator iterator = towers.iterator();
      while (iterator.hasNext())
      {
        Tower theTower = (Tower) iterator.next();
        try
        {

          // The LiccEnabled Class is looked up once and kept in liccEnabledClass. Towers whose
          // getInterfaceImpl returns null are skipped.
          LiccEnabled theInterface =
              (LiccEnabled)theTower.getInterfaceImpl((liccEnabledClass == null) ?
                 (liccEnabledClass = classForName("com.ibm.hwmca.fw.updates.LiccEnabled")) :
                  liccEnabledClass);

          if (null != theInterface)
          {
            Trace.trace(TRACE_MASKF,"[HMC]    setLiccEnabled() - found liccEnabled Tower: " + theTower.getUIInfo().getName());
            theInterface.liccEnabledChanged(newValue);
          }
        }
        catch(Exception e)
        {
          Trace.trace(TRACE_MASKF, e);
        }
      }
    }

    Trace.trace(TRACE_MASKT,"[HMC] << setLiccEnabled() - ");
  }

  /**
   * Lock requests are ignored, so the HMC stays unlocked as getHMC left it.
   */
  public void setLocked (boolean locked)
  {

  }


  /**
   * Traces changes of the "AttentionsExist" property; the HMC status is not changed.
   * @param PropertyChangeEvent
   */
  public void propertyChange(PropertyChangeEvent event)
  {
     Trace.trace(TRACE_MASKT,CLASS_NAME + ">> propertyChange() : "
	       + "Old=" + event.getOldValue() + "  New=" + event.getNewValue());
       Trace.trace(TRACE_MASKT,CLASS_NAME + "<< propertyChange()");


  }


/**
 * Gets the namespace name for persisting attentions for the HMC
 * @return String persistence namespace
 */
  public String getPersistenceNameSpace()
  {
     return persistenceNameSpace;
  }


  /**
   * Initially reads all persisted attention data to store back in the memory cache
   */
  private synchronized void readAllPersistedAttentions()
  {
     Trace.trace(TRACE_MASKT,CLASS_NAME + ">> readAllPersistedAttentions()");

     PersistenceManager manager = PersistenceManager.getPersistenceManager();
     // create empty collection if no data returned
     List names = new ArrayList();

     try
     {
       // If listing fails, names stays the empty list and nothing is restored. An entry that fails
       // to read is traced and skipped, and the rest are still loaded.
       names = manager.readChildrenNames(getPersistenceNameSpace());
     }
     catch (Exception exception)
     {
       Trace.trace(TRACE_MASKF,exception);
     }

     if (names.size() > 0)
     {
        List attns = new ArrayList();
        Iterator iterator = names.iterator();
        String key = null;
        while (iterator.hasNext())
        {
          key = (String) iterator.next();
          try
          {
            attns.add((Attention)manager.read(key));
          }
          catch (Exception exception)
          {
             Trace.trace(TRACE_MASKF,exception);
          }
        }
        if (attns.size() > 0)
        {
           // The restored attentions go to the superclass directly, not through this class's
           // addAttentions, so reading them back does not persist them a second time.
           super.addAttentions(attns);
        }
      }
      Trace.trace(TRACE_MASKT,CLASS_NAME + "<< readAllPersistedAttentions()");
  }


/**
 * Persists the specified Attention to the HMC attention store
 * @param Attention attn
 */
  private synchronized void addPersistedAttention(Attention attn)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> addPersistedAttention()");

    try
    {
      attn.persist();
    }
    catch (Exception exception)
    {
      Trace.trace(TRACE_MASKF,exception);
    }

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< addPersistedAttention()");
  }


  /**
   * Persists all of the Attention objects in the specified collection to the HMC attention store
   * @param Collection attns
   */
  private synchronized void addPersistedAttentions(Collection attns)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> addPersistedAttentions()");

    Iterator iterator = attns.iterator();

    while (iterator.hasNext())
    {
      addPersistedAttention((Attention)iterator.next());
    }

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< addPersistedAttentions()");
  }


/**
 * Removes the persisted version of this attention.
 * @param Attention attn The Attention to remove
 */
  private synchronized void removePersistedAttention(Attention attn)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> removePersistedAttention()");

    try
    {
      attn.unpersist();
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF,e);
    }
    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< removePersistedAttention()");
  }


/**
 * Removes all Attention objects in the specified <code>Collection</code> from the HMC attention store
 * @param Collection attns
 */
  public synchronized void removePersistedAttentions(Collection attns)
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> removePersistedAttentions()");

    Iterator iterator = attns.iterator();

    while (iterator.hasNext())
    {
      removePersistedAttention((Attention) iterator.next());
    }

    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< removePersistedAttentions()");
  }


/**
 * Removes all the children persisted objects (attentions) below this one in the heirachy.
 */
  private synchronized void removeAllPersistedAttentions()
  {
    Trace.trace(TRACE_MASKT,CLASS_NAME + ">> removeAllPersistedAttentions()");
    // This deletes everything under the namespace, including entries that could not be read back
    // at startup.
    pm.deleteChildrenRecursive(getPersistenceNameSpace());
    Trace.trace(TRACE_MASKT,CLASS_NAME + "<< removeAllPersistedAttentions()");
  }




  /**
   * This is used by this object (and it's children) when serialization is to occur.  At this
   * time the implementation of this class is a Singleton.
   * @param Object - The instance that is being serialized.
   * @throws java.io.IOException - Thrown when a problem occurs with serialization.
   */
  public final Object writeObject(Object object)
    throws IOException
  {
    // The HMC exists once per process and is never written out.
    throw new NotSerializableException("writeObject() : The HMC is not serializable");
  }


  /**
   * This is used when an instance of this class (and it's children) is to be deserialized.  We
   * will replace the instance that serialization creates with the pre-existing reference to the
   * singleton.
   * @return Object - Returns the singleton of this class (and it's children.)
   */
  private Object readResolve()
  {
    // Any deserialized copy is replaced by the process singleton, and the singleton is created if
    // it does not exist yet.
    return getHMC();
  }


  /**
   * Called on a network settings change event; the HMC name may have changed.
   * If the event carries a non-empty computer name, the <code>UIInfo<code> is
   * modified to reflect the change.
   * @param NetworkSettingsChangedEvent event
   */
  public void networkSettingsChanged(NetworkSettingsChangedEvent event)
  {
    // get the network info object associated with the event
    NetworkInfo newNetworkInfo = event.getNetworkInfo();

    // Check if this is the event that contains the informaion
    // on the computer name is is using ...

    if (newNetworkInfo != null)
    {
      String computerName = newNetworkInfo.getComputerName();

      // A null or empty computer name is ignored, so a change event never blanks the displayed
      // name.
      if (computerName != null && computerName.length()>0)
      {
        // This works on the object returned by clone() and hands it to setUIInfo, instead of
        // renaming the current UIInfo directly.
        UIInfo newUIInfo = (UIInfo)getUIInfo().clone();
        newUIInfo.setName(new LocalizableText(computerName));
        setUIInfo(newUIInfo);
      }
    }
    return;
  }


/**
 * Builds the <code>UIInfo</code> object for the HMC to be displayed in the inventory panel.
 * @return UIInfo containing the user interface information for the HMC
 */
  private static UIInfo buildUIInfo()
  {
    Trace.trace("XHMCxxxF", "[HMC] -> buildUInfo");

    LocalizableText hmcText = new LocalizableText("com/ibm/hwmca/fw/res/common","text.hwmca.name");
    String hmcName = null;

    try
    {
      NetworkSettings networkSettings = NetworkSettings.getNetworkSettings();
     hmcName = networkSettings.getNetworkInfo().getComputerName();
     Trace.trace("XHMCxxxF", "[HMC] computer name is: " + hmcName);
    }
    catch(Exception e)
    {
      Trace.trace("XHMCxxxF", "[HMC] Exception getting computer name: " + e);
      Trace.trace("XHMCxxxF", e);
    }

    try
    {
      if (hmcName == null || hmcName.length() <= 0)
      {
        // This is the second source for the name. The SIM bytes are used up to the first zero
        // byte, or all of them if there is none. For 8 bytes with the first zero at index 5, len
        // is 5 and bytes 0 to 4 form the name, decoded with the platform default charset.
        byte[] nauByte = SimServer.getSimServer().readSim(0x07);
        if (nauByte != null && nauByte.length > 0)
        {
          int len = 0;

          while (len < nauByte.length && nauByte[len] != 0x00)
          {
            len++;
          }

          hmcName = new String(nauByte, 0, len);
          Trace.trace("XHMCxxxF", "[HMC] name from SIM is: " + hmcName);
        }
      }
    }
    catch(Exception e)
    {
      Trace.trace("XHMCxxxF", "[HMC] Exception getting name from SIM: " + e);
      Trace.trace("XHMCxxxF", e);
    }

    // This is the last fallback, used when both the computer name and the SIM name are missing or
    // empty.
    if (hmcName == null || hmcName.length() <= 0)
    {
     hmcName = "HMC";
    }

    Trace.trace("XHMCxxxF", "[HMC] using HMC name of: " + hmcName);
    UIInfo uiInfo = new UIInfo(new LocalizableText(hmcName),
                               hmcText,
			       "com/ibm/hwmca/fw/images/consact.gif",
			       "com/ibm/hwmca/fw/images/consact.gif",
			        hmcText);


    // set the image to be used when in the inventory panel
    uiInfo.setImageURL("/fw/consact.gif");
    Trace.trace("XHMCxxxF", "[HMC] <- buildUInfo");

    return uiInfo;
  }





/**
 * Retrieves the VPD Machine Type for this system
 * @return String
 */
  public String getMachineType()
  {
    return getVpdInfo(VPD_MACHINE_TYPE);
  }


/**
 * Retrieves the VPD Machine Model for this system
 * @return String
 */
  public String getMachineModel()
  {
    return getVpdInfo(VPD_MACHINE_MODEL);
  }


/**
 * Retrieves the VPD Serial Number for this machine
 * @return String
 */
  public String getMachineSerial()
  {
    return getVpdInfo(VPD_MACHINE_SERIAL);
  }




  /**
   * The HMC object itself is never stored. Only its attentions are, under the persistence
   * namespace.
   */
  public boolean isPersistent()
  {
      return false;
  }

  public PersistentData getPersistentData()
  {
    throw new UnsupportedOperationException("getPersistentData() : The HMC is not persistable");
  }


  /**
   * Returns one MTMS value, or with VPD_CACHE_MTMS reads all three once and keeps them for later
   * calls.
   */
  private String getVpdInfo(int field)
  {
    Trace.trace("XHMCxxxF","[HMC] -> getVpdInfo(" + field + ")");
    String value = "";

    // validate the field specified
    if (field != VPD_MACHINE_TYPE &&
        field != VPD_MACHINE_MODEL &&
        field != VPD_CACHE_MTMS &&
        field != VPD_MACHINE_SERIAL)
    {
      throw new IllegalArgumentException("Invalid VPD field specified.");
    }
    // a blank value (for a valid field) will be returned if VPD is unavailable;
    // once cached, the MTMS values are returned without asking VPD again
    try
    {
      VpdConfigurationData machData  = null;

      if (!bCacheMtms)
      {
        VpdManager vpdManager = VpdManager.getVpdManager();
        VpdData vpdConfigData = new VpdData(VpdRequestValue.CONFIG_REQUEST);
        vpdConfigData = vpdManager.callVpdManager(vpdConfigData);
        machData = vpdConfigData.getVpdConfigurationExistData();
        Trace.trace("XHMCxxxF","machine model is: " + machData.getMachineModel());
        Trace.trace("XHMCxxxF","machine type is: " + machData.getMachineType());
        Trace.trace("XHMCxxxF","machine serial is: " + machData.getMachineSerial());
      }
      else
      {
        Trace.trace("XHMCxxxF","machine model is: " + machineModel);
        Trace.trace("XHMCxxxF","machine type is: " + machineType);
        Trace.trace("XHMCxxxF","machine serial is: " + machineSerial);
      }

      // VPD_CACHE_MTMS only fills the cache and always returns an empty string. The other fields
      // return the cached value once bCacheMtms is set, and otherwise the value just read from
      // VPD.
      switch (field)
      {
        case VPD_CACHE_MTMS:
          machineType = machData.getMachineType();
          machineModel = machData.getMachineModel();
          machineSerial = machData.getMachineSerial();
          Trace.trace("XHMCxxxF","[HMC] VPD MTMS information is now cached.");
          bCacheMtms = true;
        break;

        case VPD_MACHINE_TYPE:
          if (bCacheMtms)
          {
            value = machineType;
          }
          else
          {
            value = machData.getMachineType();
          }
	  break;

        case VPD_MACHINE_MODEL:
          if (bCacheMtms)
          {
            value = machineModel;
          }
          else
          {
            value = machData.getMachineModel();
          }
	  break;

        case VPD_MACHINE_SERIAL:
          if (bCacheMtms)
          {
            value = machineSerial;
          }
          else
          {
            value = machData.getMachineSerial();
          }
          break;

        default:
        break;
      }
    }
    catch (VpdManagerException e)
    {
      Trace.trace("XHMCxxxF","Exception caught making VPD calls.");
      Trace.trace("XHMCxxxF",e);
    }

    Trace.trace("XHMCxxxF","[HMC] <- getVpdInfo(" + value + ")");
    return value;
  }

  public static String getTitle()
  {
    Trace.trace("XHMCxxxF", "[HMC] -> getTitle");
    String title = "";
    try
    {
      CommonSystem sys = CommonSystem.getCommonSystem();
      // On a server or unified location the local singleton supplies the title, and it is created
      // here if needed. Elsewhere the title comes from SupportAuthTasklet. Any exception, or a
      // null title, gives an empty string.
      if (sys.isLocationServer() || sys.isLocationUnified())
      {
        Trace.trace("XHMCxxxF", "[HMC] location is server or unified so using HMC object");
        title = HMC.getHMC().getUIInfo().getTitle();
      }
      else
      {
        Trace.trace("XHMCxxxF", "[HMC] location is NOT server or unified so using non panel tasklet");
        Client authClient = new Client("com.ibm.hwmca.fw.servlet.support.SupportAuthTasklet",null);
        TaskletResponse resp = authClient.init();
        String tmpTitle = (String)resp.getData("title");
        if (tmpTitle != null)
        {
          title = tmpTitle;
        }
      }
    }
    catch(Exception e)
    {
      Trace.trace("XHMCxxxF", e);
    }
    Trace.trace("XHMCxxxF", "[HMC] <- getTitle");
    return title;
  }


   /**
    * A missing class becomes NoClassDefFoundError. That is an Error, so the catch (Exception)
    * blocks in this class do not catch it.
    */
   static Class classForName(String name)
   {
     try
     {
       return Class.forName(name);
     }
     catch(ClassNotFoundException e)
     {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }


   /**
    * Creates the singleton on the thread that runs this Runnable.
    */
   public final static class Init implements Runnable
   {
     public void run()
     {
       Trace.trace("XHMCxxxT","-> HMC#Init.run()");
       try
       {
         getHMC();
       }
       catch(Exception e)
       {

       }
       Trace.trace("XHMCxxxT","<- HMC#Init.run()");
     }
   }


}
