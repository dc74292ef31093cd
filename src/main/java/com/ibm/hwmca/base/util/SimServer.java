/*
 * Routes reads and writes of numbered sim fields either to Java or to a native library loaded when
 * the class initializes. Ids from FIRST_JAVA_SIM_FIELD up to, but not including,
 * LAST_JAVA_SIM_FIELD stay in Java. For those, a handler registered under the id takes the
 * request; otherwise the built-in getSimData or setSimData switch maps the field onto BaseTower
 * state. Every other id goes to the native methods. One shared instance from getSimServer holds
 * the handler map, and readSim and writeSim wrap failures other than IllegalArgumentException in
 * HException.
 */
package com.ibm.hwmca.base.util;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;

/**
 *  The SimServer interface.  If the request was not intended for java,
 *  send it on to the native code so it can be handled.
 */
public class SimServer
{
  private static final String TRACE_MASKT = "XSIMSERT";
  private static final String TRACE_MASKF = "XSIMSERF";
  private static final String TRACE_MASKD = "XSIMSERD";

    public static final int XCPX_STATUS = 0x05;
    public static final int XMRC_BASE_NETNAME = 0x06;
    public static final int XMRC_BASE_PU_NAME = 0x07;
    public static final int XMRC_SHUTDOWN_INPROCESS = 0x10;
    public static final int XMRC_LULU = 0x11;
    public static final int XMRC_DOMAIN_NAME = 0x12;
    public static final int XMRC_FORCE_TO = 0x13;
    public static final int XMRC_CHGMGT_ENABLED = 0x15;
    public static final int XMCF_BACKUP_STATUS = 0x5a;
    public static final int XP11_PA_ENABLED = 0x5b;
    public static final int XMRC_RSF_ENABLED = 0x67;
    public static final int XMCF_TEMP_AUTO_LOCK = 0x03f5;
    public static final int XMCF_PERM_ACT_AUTO_LOCK = 0x03f6;
    public static final int XMCF_START_UP_STATUS = 0x03fa;
    public static final int XMRC_PHONE_SERVER = 0x400;
    public static final int XMRC_RSF_PHONE_NUMBERS = 0x0406;
    public static final int XMRC_RSF_FILE_DATES = 0x0407;

    /**
     * The Java range is 1000 through 1999 inclusive, because both range checks test id <
     * LAST_JAVA_SIM_FIELD. For example, 0x03f5 is 1013 and stays in Java, while 0x10 is 16 and
     * goes to native code.
     */
    public static final int FIRST_JAVA_SIM_FIELD = 1000;
    public static final int LAST_JAVA_SIM_FIELD = 2000;

    public static final byte XSSE_SE    = (byte)0x01;
    public static final byte XSSE_MC    = (byte)0x02;
    public static final byte XSSE_ALTSE = (byte)0x03;
    public static final byte XSSE_PHMC  = (byte)0x04;
    public static final byte XSSE_TKE   = (byte)0x05;

  private static final SimServer singleton = new SimServer();

  /**
   * Keys are the decimal string of the field id, so id 1013 is stored under "1013". Registration,
   * removal and lookup all build keys this way.
   */
  private HashMap handlerMap = new HashMap();

  static{
    // A load failure is only traced, so the class still initializes. Java-handled fields keep
    // working, but a call that reaches a native method then fails with UnsatisfiedLinkError.
    try{
        System.loadLibrary("jniSimDebug");
        Trace.trace(TRACE_MASKT, "jniSimDebug loaded ok. ");
    }
    catch(Throwable e){
        Trace.trace(TRACE_MASKT, "Unable to load jniSimDebug library. ");
        Trace.trace(TRACE_MASKT, e);
    }
  }

  private native byte[] nativeGetSimField(int simfieldID) throws Exception;
  public static SimServer getSimServer(){
    return singleton;
  }

  /**
   * Serves only the four built-in fields 1013, 1014, 1018 and 1024 from BaseTower. Counts come
   * back as the bytes BinaryNumber makes from a short, and flags as one byte holding 1 or 0. Any
   * other id in the Java range without a handler throws IllegalArgumentException, which readSim
   * passes on unwrapped.
   */
  private static byte[] getSimData(int simfieldID)
  {
    byte[] simdata;
    switch(simfieldID)
    {
      case XMCF_TEMP_AUTO_LOCK:
      {
        simdata = new byte[2];
        short count = BaseTower.getBaseTower().getTemporaryFixesActivated();
        simdata = BinaryNumber.fromShort(count);
        break;
      }
      case XMCF_PERM_ACT_AUTO_LOCK:
      {
        simdata = new byte[2];
        short count = BaseTower.getBaseTower().getPermanentFixesActivated();
        simdata = BinaryNumber.fromShort(count);
        break;
      }
      case XMCF_START_UP_STATUS:
      {
        simdata = new byte[1];
        if(BaseTower.getBaseTower().isUpdatingDisabled())
          simdata[0] = (byte)1;
        else
          simdata[0] = (byte)0;
        break;
      }
      case XMRC_PHONE_SERVER:
      {
        simdata = new byte[1];
        if(BaseTower.getBaseTower().isPhoneServer())
          simdata[0] = (byte)1;
        else
          simdata[0] = (byte)0;
        break;
      }
      default:
          simdata = new byte[0];
          throw new IllegalArgumentException("Sim field not implemented.");
    }
    return simdata;
  }

  /**
   * Writes the same four fields that getSimData reads. Any other id throws
   * IllegalArgumentException.
   */
  private static void setSimData(int simfieldID, byte[] simdata)
  {
    switch(simfieldID)
    {
      case XMCF_TEMP_AUTO_LOCK:
      {
        short count = BinaryNumber.toShort(simdata);
        BaseTower.getBaseTower().setTemporaryFixesActivated(count);
        break;
      }
      case XMCF_PERM_ACT_AUTO_LOCK:
      {
        short count = BinaryNumber.toShort(simdata);
        BaseTower.getBaseTower().setPermanentFixesActivated(count);
        break;
      }
      case XMCF_START_UP_STATUS:
      {
        boolean value;
        // Only the lowest bit counts here, so 0x03 disables updating and 0x02 enables it. An empty
        // array throws ArrayIndexOutOfBoundsException, which writeSim wraps in HException.
        if((byte)1 == (simdata[0] & (byte)1))
          value = true;
        else
          value = false;
        BaseTower.getBaseTower().setUpdatingDisabled(value);
        break;
      }
      case XMRC_PHONE_SERVER:
      {
        boolean value;
        // Any nonzero byte turns the phone server on, so 0x02 is true here even though the
        // start-up flag reads it as false.
        if(simdata[0] == (byte)0)
          value = false;
        else
          value = true;
        BaseTower.getBaseTower().setPhoneServer(value);
        break;
      }
      default:
          throw new IllegalArgumentException("Sim field not implemented.");
    }
  }

  public byte[] readSim(int simfieldID) throws HException
  {
    Trace.trace(TRACE_MASKT, "-> SimServer.readSim");
    byte[] byteData = null;

    try
    {
        Trace.trace(TRACE_MASKF, "SimField id = " + simfieldID);
        if((simfieldID >= FIRST_JAVA_SIM_FIELD) && (simfieldID < LAST_JAVA_SIM_FIELD))
        {
          //If the simfield have a registered handler then try to use it.
          SimFieldHandler handler = (SimFieldHandler)handlerMap.get(Integer.toString(simfieldID));
          if(handler != null)
              byteData = handler.readSim(simfieldID);
          //No handler registered, just use the default.
          else
              byteData = getSimData(simfieldID);
        }
        //Send request to the native code.
        else
        {
          // The native result may be null; it is traced and returned as is.
          byteData = nativeGetSimField(simfieldID);
        }
        Trace.trace(TRACE_MASKF, "Back from reading SimField()");
        if(byteData == null)
        {
          Trace.trace(TRACE_MASKF, "byteData is null");
        }
        else
        {
          Trace.trace(TRACE_MASKF, "byteData = " + HexString.toHex(byteData));
        }
    }
    catch (IllegalArgumentException exc)
    {
        // IllegalArgumentException is unchecked and rethrown unchanged, so a caller asking for an
        // unsupported Java field sees it rather than HException.
        Trace.trace(TRACE_MASKF, "Catch and throw IllegalArgumentException.");
        throw exc;
    }
    catch (Exception exc)
    {
        // Only Exception is caught here, so an Error such as UnsatisfiedLinkError from the native
        // call leaves unwrapped. writeSim catches Throwable and wraps even those.
        Trace.trace(TRACE_MASKF, "Caught Exception in SimServer.readSim()");
        Trace.trace(TRACE_MASKF, exc);
        throw new HException(exc);
    }
    Trace.trace(TRACE_MASKT, "<- SimServer.readSim");
    return byteData;
  }

  private native void nativeSetSimField(int simfieldID, byte[] data) throws Exception;

  public void writeSim(int simfieldID, byte[] data) throws HException
  {
    Trace.trace(TRACE_MASKT, "-> SimServer.writeSim");

    try
    {
        Trace.trace(TRACE_MASKF, "SimField id = " + simfieldID);
        if((simfieldID >= FIRST_JAVA_SIM_FIELD) && (simfieldID < LAST_JAVA_SIM_FIELD))
        {
          //Look for handler for simfield
          SimFieldHandler handler = (SimFieldHandler)handlerMap.get(Integer.toString(simfieldID));
          if(handler != null)
              handler.writeSim(simfieldID,data);
          //No handler use the default.
          else
              setSimData(simfieldID,data);
        }
        //Send request to the native code.
        else
        {
            nativeSetSimField(simfieldID, data);
        }
        Trace.trace(TRACE_MASKF, "Back from setting SimField()");
    }
    catch (IllegalArgumentException e)
    {
      Trace.trace(TRACE_MASKF, "Catch and throw IllegalArgumentException.");
      throw e;
    }
    catch (Throwable e)
    {
      Trace.trace(TRACE_MASKF, "Caught exception in SimServer.writeSim()");
      Trace.trace(TRACE_MASKF, e);
      throw new HException(e);
    }
    Trace.trace(TRACE_MASKT, "<- SimServer.writeSim");
  }

  /**
   * Replaces any handler already registered for id and returns it, or null if there was none. A
   * handler for an id outside 1000 to 1999 is stored but never consulted, since lookups happen
   * only inside that range.
   */
  public SimFieldHandler addFieldHandler(int id, SimFieldHandler handler)
  {
    Trace.trace(TRACE_MASKT, "-> SimServer.addFieldHandler(" + id + ")");

    if(handler == null)
        throw new NullPointerException("Null handler specified.");

    String key = Integer.toString(id);
    SimFieldHandler prevHandler = (SimFieldHandler)handlerMap.put(key, handler);

    Trace.trace(TRACE_MASKT, "<- SimServer.addFieldHandler");
    return prevHandler;
  }

  /**
   * Removes whatever handler is registered for id and returns it, or null if there is none; the
   * handler argument is not compared.
   */
  public SimFieldHandler removeFieldHandler(int id, SimFieldHandler handler)
  {
    Trace.trace(TRACE_MASKT, "-> SimServer.removeFieldHandler(" + id + ")");

    String key = Integer.toString(id);
    SimFieldHandler prevHandler = (SimFieldHandler)handlerMap.remove(key);

    Trace.trace(TRACE_MASKT, "<- SimServer.removeFieldHandler");
    return prevHandler;
  }

  /**
   * Clears the shutdown-in-process field by writing one zero byte. Its id, 0x10, is below the Java
   * range, so the write always goes to native code.
   */
  public static final class Init implements Runnable
  {
      public void run()
      {
          //Clear the shutdown-in-process sim field.  A failure is only
          //reported on Linux.
          try
          {
              SimServer.getSimServer().writeSim(XMRC_SHUTDOWN_INPROCESS, new byte[]{0});
          }
          catch (Exception e)
          {
              if(CommonSystem.getCommonSystem().isLinux())
                  throw new UndeclaredThrowableException(e);
          }
      }
  }

}
