package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.base.rsf.conndata.DunDialInfo;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stores information necessary to configure a dial-up connection.<P>
 *
 *  @see com.ibm.hwmca.base.rsf.conndata.DunDialInfo
 */
public class DialConfigData
  implements Persistable
{

  /*---------------------------------------------------------------------------
   *  Constants
   *-------------------------------------------------------------------------*/

  // Trace
  private static final String TRACE_MASKT = "XRCSDCDT"; // Trace - border
  private static final String TRACE_MASKF = "XRCSDCDF"; // Trace - flow
  private static final String TRACE_MASKD = "XRCSDCDD"; // Trace - data

  // the classLogInfo
  private static final FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte) 0x55, "RCS-DialData");

  // The maximum number of phone numbers to store
  public static final int MAX_PHONE_NUMBERS = 5;
  

  /*****************************************************************************
   *  Variables
   ****************************************************************************/

  // persistent data parms at framework's persistence directory location
  private static final String PERSISTENCE_NAME =
    "com.ibm.hwmca.fw.rcs.outconn.DialConfigData";

  // The persistence object
  private static DialConfigData dialConfigData = null;

  /**
   *  If the user indicates they want dial-up if necessary, this will be set
   *  to true
   */
  private boolean allowDial = false;
  
  /**
   *  The list of phone numbers in priority order.  Each element of the list is
   *  an instance of <I> DunDialInfo </I>.  This field may be null if no phone
   *  list has been stored.
   */
  private List phoneInfo;

  /*****************************************************************************
   *  Methods
   ****************************************************************************/

  /** Creates a new instance of the dial-up configuration data, using defaults
   *  for all the fields.<P>
   */
  private DialConfigData()
  {
    Trace.trace(TRACE_MASKT, "<> DialConfigData()");
  }
  
  /*------------------------------- Persistence Methods ---------------------*/

  /** The persistent format of this object
   */
  private static class Persistent
    implements PersistentData
  {
    private static final long serialVersionUID = -8797285636559185683L;
    int version;
    boolean allowDial;
    List phoneInfo;
  }

  /** The protected constructor, which restores the object from the persistent
   *  store
   */
  protected DialConfigData(PersistentData data)
    throws PersistenceException
  {
    // The cast requires data produced by getPersistentData of this class; any other PersistentData
    // type throws ClassCastException.
    Persistent persistent = (Persistent) data;
    int version = persistent.version;
    this.allowDial = persistent.allowDial;
    this.phoneInfo = persistent.phoneInfo;
  }


  /** Gets the version of this persistent data item that should be stored.
   */
  public PersistentData getPersistentData()
  {
    Persistent persistent = new Persistent();
    // Every snapshot is tagged as format version 1; the restoring constructor reads the tag into a
    // local but applies fields the same way regardless of its value.
    persistent.version = 1;
    persistent.allowDial = this.allowDial;
    // The snapshot shares this instance's list reference. setPhoneInfo always replaces the field
    // with a new list rather than changing it in place, so a snapshot keeps the list it was taken
    // with.
    persistent.phoneInfo = this.phoneInfo;
    return persistent;
  }


  /** Does this handle data for an upgrade?  In other words, if the data cannot
   *  be retrieved from the DB, should the default constructor be invoked?
   */
  public boolean isUpgradeData()
  {
    return true;
  }

  /*------------------------------- Implementation Methods ----------------------------*/

  /** Stores this instance in the persistence database.
   */
  void persist()
  {
    Trace.trace(TRACE_MASKT, "-> persist()");

    // Same monitor as getPhoneInfo and setPhoneInfo, so a write never overlaps a replacement of
    // the phone list.
    synchronized (this)
    {
      try
      {
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        pm.write(PERSISTENCE_NAME, this);
      }
      catch (PersistenceException pe)
      {
        // A failed write is only traced. The caller is not told, and the in-memory values stay as
        // set.
        Trace.trace(TRACE_MASKF, "Unable to persist: " + pe.getMessage());
      }
    }

    Trace.trace(TRACE_MASKT, "<- persist()");
  }


  /*---------------------------------------------------------------------------
   *  Access and Mutation Methods
   *-------------------------------------------------------------------------*/

  /** Restores the dial configuration data from the persistent store.
   *
   *  @return The single instance of the dial configuration data.  If this does
   *          not yet exist, it is initialized with default values.
   */
  public static synchronized DialConfigData getDialConfigData()
  {
    Trace.trace(TRACE_MASKT, "-> getDialConfigData()");

    // Created once per process. Because the method is static synchronized, concurrent first
    // callers all receive the same instance.
    if (dialConfigData == null)
    {
      PersistenceManager persMgr =
         PersistenceManager.getPersistenceManager();

      // retrieve our persistent data, if persisted
      if (persMgr.contains(PERSISTENCE_NAME))
      {
        try
        {
          dialConfigData =
            (DialConfigData) persMgr.read(PERSISTENCE_NAME);
        }
        catch(PersistenceException pe)
        {
          String desc = "Exception restoring persistent data:\n" +
                        getStackTrace(pe);
          Trace.trace(TRACE_MASKF, desc);
          // After a failed read, defaults are used for the rest of the process. The field is now
          // non-null, so the read is not retried.
          dialConfigData = new DialConfigData();
        }
      }
      else
      {
        String desc = "Persistent data " + PERSISTENCE_NAME + " unavailable";
        Trace.trace(TRACE_MASKF, desc);
        // Defaults are allowDial false and a null phone list. Nothing is written until persist is
        // called.
        dialConfigData = new DialConfigData();
      }
    }

    Trace.trace(TRACE_MASKT, "<- getDialConfigData()");
    return dialConfigData;
  }


  /** Returns true if the user wants dial-up to be used if necessary
   */
  public boolean isAllowDial() { return allowDial; }
  void setAllowDial(boolean value) { allowDial = value; }

  
  /** Get the list of phones, in priority order
   */
  public List getPhoneInfo()
  {
    synchronized (this)
    {
      // With no stored list yet, callers get a new empty list sized for MAX_PHONE_NUMBERS and
      // never null.
      if (phoneInfo == null)
        return new ArrayList(MAX_PHONE_NUMBERS);
      else
      {
        // Callers receive clones, so reordering or editing entries does not change the stored
        // list. Changes take effect only through setPhoneInfo.
        List copy = new ArrayList();
        Iterator iterator = phoneInfo.iterator();
        while (iterator.hasNext())
          copy.add(((DunDialInfo) iterator.next()).clone());
        return copy;
      }
    }
  }

  
  /** Sets the list of phones.
   */
  void setPhoneInfo(List phoneInfo)
  {
    synchronized (this)
    {
      // A null list throws NullPointerException, and an element that is not a DunDialInfo throws
      // ClassCastException. The list size is not checked against MAX_PHONE_NUMBERS. Stored entries
      // are clones, so later changes to the caller's list or entries have no effect here.
      List copy = new ArrayList(phoneInfo.size());
      Iterator iterator = phoneInfo.iterator();
      while (iterator.hasNext())
        copy.add(((DunDialInfo) iterator.next()).clone());
      this.phoneInfo = copy;
    }
  }
  
  /*------------------------------- Private Methods ------------------------*/

  /** Return the stack trace represented by a particular throwable object
   */
  private static String getStackTrace(Throwable throwable)
  {
    // get the stack trace
    ByteArrayOutputStream baos =
      new ByteArrayOutputStream(1024);
    // The trace is written into the in-memory buffer, and toString decodes it with the platform
    // default charset.
    throwable.printStackTrace(new PrintStream(baos));
    return baos.toString();
  }


}
