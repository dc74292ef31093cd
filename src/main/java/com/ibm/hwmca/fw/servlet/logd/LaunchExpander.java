package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogBlock;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Launches the expander on the request page.
 */
public class LaunchExpander
{
  // Strings for trace (two character descriptor + function id)
  private static final String TRACE_MASKT = "XLDSLAUT";
  private static final String TRACE_MASKD = "XLDSLAUD";
  private static final String TRACE_MASKF = "XLDSLAUF";

  // Log this class' error
  private static final FrameworkClassLogInfo _logInfo =
    new FrameworkClassLogInfo ((byte)'U', "LogdServ");

  // Contains the subtasklet info from the properties file
  protected static Properties _classProperties;
  /**
   * Class map read once when the class loads; a missing mapping falls back to
   * DEFAULT_DISPLAY_CLASS.
   */
  private static final String CLASS_MAP_FILE = "LogServletClassMap.properties";
  /**
   * Used when no class is mapped, when the mapped class cannot be loaded, or when its constructor
   * fails.
   */
  private static final String DEFAULT_DISPLAY_CLASS =
    "com.ibm.hwmca.fw.servlet.logd.HexExpander";

  protected static boolean _continueProcessing;

  /**
   * Any Throwable is caught so the class still loads without the map. _classProperties then stays
   * null.
   */
  static
  {
    try
    {
      // Set to null first so a failed getMapping leaves it null rather than keeping a former
      // value.
      _classProperties = null;
      _classProperties =
        GetDisplayerName.getMapping(CLASS_MAP_FILE,"JavaServExp: ");
      Trace.trace(TRACE_MASKF,"In static:  log class map properties ready for use");
    }
    catch (Throwable exc)
    {
      Trace.trace(TRACE_MASKF,"In static: Error accessing log class map properties file="+CLASS_MAP_FILE);
      Trace.trace(TRACE_MASKF,exc);
    }

  }

  /**
   * Launch an expander for this log block.
   *
   * @param logData Log that contains this log block.
   * @param logBlock Contains information about the log block
   * such as length, timestamp and pointer to the block on
   * the disk.
   * @param logBlockData Data on the log block itself.
   * For example, the log class, type, user.
   * @param request Request sent by user to display his requested log block.
   * @param response Response sent to user which results in his
   * requested log block being displayed.
   * @exception HException
   */
  protected static void launchExpander(Log logData
                                     , LogBlock logBlock
                                     , LogBlockData logBlockData
                                     , HttpServletRequest request
                                     , HttpServletResponse response)
    throws IOException, HException
  {
    // Class, type and block id are joined with no separator; a null part prints as "null".
    Trace.trace(TRACE_MASKF,"-> LaunchExpander.launchExpander()"
      +" classTypeBlockid="
      +logBlockData.getLogClass()+ logBlockData.getLogType()
      +logBlockData.getBlockid());

    Trace.trace(TRACE_MASKF, "Before getDisplayerName()");

    // Check whether the classProperties is valid or not.
    boolean classOk = false;
    // classOk is true only when the class map loaded.
    if (_classProperties != null)
      classOk = true;
    
    // Grab the expander that displays this log data
    String displayClass =
      GetDisplayerName.getDisplayerName(_classProperties
                                      , logBlockData.getLogClass()
                                      , logBlockData.getLogType()
                                      , logBlockData.getBlockid()
                                      , "JavaServletExp: "
                                      , classOk);

    // Now run the converter subtasklet
    launchExpander(logData
                 , logBlock
                 , logBlockData
                 , request
                 , response
                 , displayClass);

    Trace.trace(TRACE_MASKF,"<- LaunchExpander.launchExpander()"
      +" classTypeBlockid="
      +logBlockData.getLogClass()+ logBlockData.getLogType()
      +logBlockData.getBlockid());
  } // launchExpander

  /**
   * Launch an expander for this log block.
   *
   * @param logData Log that contains this log block.
   * @param logBlock Contains information about the log block
   * such as length, timestamp and pointer to the block on
   * the disk.
   * @param logBlockData Data on the log block itself.
   * For example, the log class, type, user.
   * @param request Request sent by user to display his requested log block.
   * @param response Response sent to user which results in his
   * requested log block being displayed.
   * @param displayClass The log class mapped in the log class map file.
   * @exception HException
   */
  private static void launchExpander(Log logData
                                   , LogBlock logBlock
                                   , LogBlockData logBlockData
                                   , HttpServletRequest request
                                   , HttpServletResponse response
                                   , String displayClass)
    throws IOException, HException
  {
    Trace.trace(TRACE_MASKF,"-> LaunchExpander.launchExpander - has display class");
    Exception exc = null;

    // If the displayClass is empty then use the default one
    if (displayClass == null || displayClass.length() == 0)
    {
      Trace.trace(TRACE_MASKF,"display class null or 0 len");
      Trace.trace(TRACE_MASKF,"Will use the default subtasklet="+DEFAULT_DISPLAY_CLASS);
      displayClass = DEFAULT_DISPLAY_CLASS;
    }

    // Loading the class before building expanderData turns an unknown name into the default here.
    // The second try below then runs the default directly.
    try
    {
      ////////////////////////////////////////////////
      // If the displayClass cannot be loaded then  //
      // throw a java.lang.ClassNotFoundException   //
      ////////////////////////////////////////////////
      Class.forName(displayClass);
      
    }
    catch (java.lang.ClassNotFoundException cnfe)
    {
      Trace.trace(TRACE_MASKF,"Unable to find  subtasklet="+displayClass);
      Trace.trace(TRACE_MASKF,"Will use the default subtasklet="+DEFAULT_DISPLAY_CLASS);
      displayClass = DEFAULT_DISPLAY_CLASS;
    }

    // bundle these objects together in a map object
    Map expanderData = new HashMap();
    // The expander gets all inputs through one Map keyed by the LogDisplayer constants. This path
    // always marks it IS_FORMATTED.
    expanderData.put(LogDisplayer.KEY_LOG,logData);
    expanderData.put(LogDisplayer.KEY_LOG_BLOCK,logBlock);
    expanderData.put(LogDisplayer.KEY_LOG_BLOCK_DATA,logBlockData);
    expanderData.put(LogDisplayer.KEY_REQUEST,request);
    expanderData.put(LogDisplayer.KEY_RESPONSE,response);
    expanderData.put(LogDisplayer.KEY_EXPANDER_TYPE, LogDisplayer.IS_FORMATTED);


    try
    {
      Class logBlockDisplay = Class.forName(displayClass);
      // Use a class array to catch the constructor
      Class [] c1 ={Map.class};
      // An expander must have a public constructor taking a single Map. Without one,
      // getConstructor throws and the fallback below applies.
      Constructor constructor = logBlockDisplay.getConstructor(c1);

      // Now launch the expander
      // Create array of arguments to pass to constructor
      Object [] arg =new Object[1];
      arg[0] = expanderData;
      Trace.trace(TRACE_MASKF,"Before instantiating "+displayClass);
      // The constructor does all the display work, and the new instance is not kept.
      constructor.newInstance(arg);
      Trace.trace(TRACE_MASKF,"After return from "+displayClass);
    }
    catch (InvocationTargetException ite)
    {
      ite.getTargetException();
      Trace.trace(TRACE_MASKF, "InvocationTargetException: Cannot launch the subtasklet for class="+ displayClass);
      exc = ite;
    }
    catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, "Exception: Cannot launch the subtasklet for class="+ displayClass);
      exc = e;
    }


    // If the default expander failed, log and throw an error;
    // otherwise fall back to the default expander.
    if (exc != null)
    {
      // Only a failure of the default class is logged and thrown. Any other class falls back once
      // to HexExpander.
      if (displayClass.equals(DEFAULT_DISPLAY_CLASS))
      {
        Trace.trace(TRACE_MASKF,"Cannot launch the default displayer");
        HException he = new HException(exc);
        FrameworkLog log = null;
        log =
          new FrameworkLog(_logInfo
                          ,(short) 2177
                          , he);
                            
        if (displayClass != null && displayClass.length() != 0)
          log.add("displayClass="+displayClass);
        log.log();
        // The HException wraps the original failure and is thrown after the log entry is written.
        throw he;
      }
      else
      {
        Trace.trace(TRACE_MASKF,exc);
        Trace.trace(TRACE_MASKF,"Use the default class, problems launching expander.");
        // use the default class for display
        new HexExpander(expanderData);
      }
    }
    Trace.trace(TRACE_MASKF,"<- LaunchExpander.launchExpander - has display class");
  } // launchExpander

} // class LaunchExpander
