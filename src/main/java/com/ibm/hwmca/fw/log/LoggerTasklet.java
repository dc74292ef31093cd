/*
 * Accepts tasklet requests and relays log operations to the native jnilog library: writing an
 * entry, several kinds of retrieval, updating a modify block, reading trace buffers, managing
 * native log block handles and reading a log header. A static initializer tries once to load the
 * library and records the outcome in dllLoaded. service reads the "Action" string from the
 * request, pulls that action's named data values, and calls a private wrapper. Each wrapper checks
 * dllLoaded before calling its native method, and results are stored back on the response under
 * fixed keys. purge is static and uses the same library check without needing a tasklet instance.
 */
package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;

/** 
 * A tasklet to interface with the native logger.
 */
public class LoggerTasklet extends Tasklet
                           implements LogErrorIds
{

   /**
    * Holds the two trace masks below apart from the entry/exit mask.
    */
   private static final boolean MYDEBUG = false;

   /**
    * Written only by the static initializer, so it is fixed once the class is initialized; every
    * wrapper below tests it before touching a native method.
    */
   private static boolean dllLoaded = false;

   /**
    * Source of the log class, type and event name for entries written by logException.
    */
   private static final FrameworkClassLogInfo classLogInfo =
      new FrameworkClassLogInfo ((byte) 85,
                                 "LoggerTasklet");

   /* Trace definitions *****************************************************/
   private static final String TRACE_MASKT = "XFRMLGTT";
   /**
    * TRACE_MASKF tags failure traces such as load errors, HExceptions and unknown actions, while
    * TRACE_MASKT tags entry and exit of service.
    */
   private static final String TRACE_MASKF = "XFRMLGTF";
   private static final String TRACE_MASKD = "XFRMLGTD";

    /* Native log interfaces ****************************************************/
    static
    {
       // Runs once when the class is initialized, before any instance can call a native method.
       try
       {
          // On Linux the JVM maps "jnilog" to libjnilog.so on the library path; an
          // UnsatisfiedLinkError is an Error, not an Exception, which is why the catch below takes
          // Throwable.
          System.loadLibrary ("jnilog");
          // Reached only if loadLibrary returned without throwing.
          dllLoaded = true;
       }
       catch (Throwable t)
       {
          /* The failure is only traced; the native calls then report
             an error or return empty results. */
          Trace.trace (TRACE_MASKF, "Error loading library jnilog");
          // The class still loads after this, so the tasklet remains usable with every
          // native-backed action failing or returning fallback values.
          Trace.trace (TRACE_MASKF, t);
       }
    }

   /**
    * Called to initialize the JAVA tasklet.  
    *
    * @param o
    *        The object passed by the init callback when the class is 
    *        first loaded.
    */
   public void init (Object o) 
      throws TaskletException 
   {
   }   

   /**
    * The service routine, which is used to process tasklet requests
    *
    * @param  request
    *         The tasklet request
    * @param  response
    *         The tasklet response that is provided
    *         for the request
    */
   public void service (TaskletRequest request, 
                        TaskletResponse response) 
      throws TaskletException 
   {
      // Control ends in one of three ways: the response gets data from an action branch, the
      // response is marked with an error and a TaskletException is thrown, or noAction is set at
      // the end.
      Trace.trace (TRACE_MASKT, "-> service()");
      // Requests that are not normal skip every action and fall through to the noAction step
      // below.
      if (request.isNormal())
      {
         try
         {
            // An initial request carries no action, so it does nothing here and also ends with
            // noAction.
            if ((request == null) || (request.isInitialRequest()))
            {
            }
            else
            {
               // Every branch below compares this value with a fixed action name, and each branch
               // reads its own set of named data values from the request.
               String action = 
                  (String)request.getData ("Action");
               // This branch catches its own HException, so a failed write only marks the response
               // as an error and service returns normally, unlike every other branch, whose
               // HException reaches the outer catch and is rethrown.
               if (action.equals ("log"))
               {
                  try
                  {
                     Log log = (Log)
                        request.getData ("Log");
                     LogAttributes logAttributes = (LogAttributes)
                        request.getData ("LogAttributes");
                    // The returned entry id is handed back under "LogEntryId" so the caller can
                    // refer to the entry later, for example in updateModifyBlock.
                    LogEntryId logEntryId = log (log, logAttributes);
                    response.setData("LogEntryId", logEntryId);
                  }
                  catch (HException e)
                  {  
                     Trace.trace (TRACE_MASKF, "Error creating log entry"); 
                     Trace.trace (TRACE_MASKF, e);
                     // Setting an error here counts as a response, so the noAction step at the end
                     // is skipped.
                     response.error (new LocalizableText(""), "");
                  }
               }
               else if (action.equals ("retrieve"))
               {
                  // Any of these nine values may be absent and arrive as null; they are passed to
                  // the native side unchanged as boxed or array objects.
                  Byte logClass = (Byte)
                     request.getData ("LogClass");
                  Byte logType = (Byte)
                     request.getData ("LogType");
                  Short user = (Short)
                     request.getData ("User");
                  Date startTime = (Date)
                     request.getData ("StartTime");
                  Date endTime = (Date)
                     request.getData ("EndTime");
                  LogBlockFilter[] logBlockFilters = (LogBlockFilter[])
                     request.getData ("LogBlockFilters");
                  byte[] logBlockIds = (byte[])request.getData (
                     "LogBlockIds");
                  String logId = (String)
                     request.getData ("LogId");
                  Integer eventCount = (Integer)
                     request.getData ("EventCount");

                  // The argument order differs from the request key order: eventCount is passed
                  // before logId to match the nine-parameter retrieve overload.
                  Log[] logs = retrieve (logClass, logType, user,
                                         startTime, endTime, 
                                         logBlockFilters, logBlockIds, 
                                         eventCount, logId);
                  response.setData ("Logs", logs);
               }   
               else if (action.equals ("multiRetrieve"))
               {
                  // Takes an array of log classes instead of one class, and has no user, block
                  // filter, block id or event count arguments; the Byte[] argument selects the
                  // five-parameter retrieve overload.
                  Byte[] logClasses = (Byte[])request.getData(
                    "LogClasses");
                  Byte logType = (Byte)
                     request.getData ("LogType");
                  Date startTime = (Date)
                     request.getData ("StartTime");
                  Date endTime = (Date)
                     request.getData ("EndTime");
                  String logId = (String)
                     request.getData ("LogId");

                  Log[] logs = retrieve (logClasses, logType,
                                         startTime, endTime, 
                                         logId);
                  response.setData ("Logs", logs);
               }   
               else if (action.equals ("retrieveSpan"))
               {
                  Byte logClass = (Byte)
                     request.getData ("LogClass");
                  Byte logType = (Byte)
                     request.getData ("LogType");
                  Short user = (Short)
                     request.getData ("User");
                  Date startTime = (Date)
                     request.getData ("StartTime");
                  Date endTime = (Date)
                     request.getData ("EndTime");
                  LogBlockFilter[] logBlockFilters = (LogBlockFilter[])
                     request.getData ("LogBlockFilters");
                  byte[] logBlockIds = (byte[])request.getData (
                     "LogBlockIds");
                  String logId = (String)
                     request.getData ("LogId");
                  // Offset, Count and Options are unboxed into primitive longs, so all three must
                  // be present in the request as Long values.
                  long offset = (Long)
                     request.getData ("Offset");
                  long count = (Long)
                     request.getData ("Count");
                  long options = (Long)
                     request.getData ("Options");

                  Log[] logs = retrieveSpan (logClass, logType, user, 
                                             startTime, endTime,
                                             logBlockFilters, logBlockIds,  
                                             logId, offset, count, options);
                  response.setData ("Logs", logs);
               }   
               else if (action.equals ("multiRetrieveSummary"))
               {
                  // This branch is the only one that traces its own entry, on the same mask as
                  // service itself.
                  Trace.trace (TRACE_MASKT, "-> multiRetrieveSummary");
                  Byte[] logClasses = (Byte[])
                     request.getData ("LogClasses");
                  Byte logType = (Byte)
                     request.getData ("LogType");
                  Date startTime = (Date)
                     request.getData ("StartTime");
                  Date endTime = (Date)
                     request.getData ("EndTime");
                  String logId = (String)
                     request.getData ("LogId");
                  // ForceGet stays a boxed Integer and reaches the native call unchanged, so it
                  // may be null.
                  Integer forceGet = (Integer)
                     request.getData ("ForceGet");

                  Log[] logs = retrieveSummary (logClasses, logType, 
                                                startTime, endTime, 
                                                logId, forceGet);
                  response.setData ("Logs", logs);
               }   
               else if (action.equals ("updateModifyBlock"))
               {
                  // Nothing is set on the response in this branch, so a successful update ends
                  // with noAction.
                  LogEntryId logEntryId = (LogEntryId)
                     request.getData ("LogEntryId");
                  byte[] newValue = (byte[])
                     request.getData ("NewValue");

                  updateModifyBlock (logEntryId, newValue);
               }   
               else if (action.equals ("getTrace"))
               {
                  // The Integer is unboxed when passed to getTrace(int), so BufferId must be
                  // present.
                  Integer bufferId = (Integer)
                     request.getData ("BufferId");

                  // When the library is not loaded this yields an empty string rather than an
                  // exception.
                  String buffer = getTrace (bufferId);
                  response.setData ("Buffer", buffer);
               }   
               else if (action.equals ("getTraces"))
               {
                  // The result array is handed back under "Buffers", one string per requested
                  // buffer id.
                  int[] bufferIds = (int[])
                     request.getData ("BufferIds");

                  String[] buffers = getTraces (bufferIds);
                  response.setData ("Buffers", buffers);
               }   
               else if (action.equals ("getLogBlocks"))
               {
                  // The same JniDataBlocks integer is the only input to getLogBlocks,
                  // incrementRefCount and free, and each passes it straight to its native method;
                  // it is unboxed, so it must be present.
                  Integer jniDataBlocks = (Integer) 
                     request.getData ("JniDataBlocks");

                  // Without the library this stores null under "LogBlocks" rather than raising an
                  // error.
                  LogBlock[] logBlocks = getLogBlocks (jniDataBlocks);
                  response.setData ("LogBlocks", logBlocks);
               }   
               else if (action.equals ("incrementRefCount"))
               {
                  Integer jniDataBlocks = (Integer)
                     request.getData ("JniDataBlocks");

                  // Like free, this sets no response data and does nothing when the library is not
                  // loaded.
                  incrementRefCount (jniDataBlocks);
               }   
               else if (action.equals ("free"))
               {
                  Integer jniDataBlocks = (Integer)
                     request.getData ("JniDataBlocks");

                  free (jniDataBlocks);
               }   
               else if (action.equals ("getLogHeader"))
               {
                  // LogId is the only input; the header comes back as raw bytes under "LogHeader".
                  String logId = (String)
                     request.getData ("LogId");

                  byte[] logHeader = getLogHeader (logId);
                  response.setData ("LogHeader", logHeader);
               }
               else
                  Trace.trace (TRACE_MASKF, "Unknown action=" + action);
            }
         }
         catch (HException e)
         {
            // The error is set before the rethrow so the response carries an error mark even
            // though the caller also receives the wrapped TaskletException.
            response.error (new LocalizableText(""), "");
            Trace.trace (TRACE_MASKF, e);
            // Because this throws, the noAction step below is not reached on this path.
            throw new TaskletException (e);
         }
      }
      // Catches the paths that set nothing: non-normal and initial requests, updateModifyBlock,
      // incrementRefCount, free, and unknown actions.
      if (!response.isResponseSet())
        response.noAction ();

      Trace.trace (TRACE_MASKT, "<- service()");
   } 

  /**
   * Logs a framework throwable with a framework class assigned ID.
   */
  public void logException (Throwable throwable)
  {
     // Wraps the throwable in a FrameworkLog with this class's log info and error id 18 and writes
     // it at once.
     new FrameworkLog (classLogInfo,
                       (short) 18,
                       throwable).log ();
  }

  /**
   * Purges the specified log.
   */
  public static void purge (String logId)
    throws HException
  {
     // Static so callers can purge without an instance; it relies on the same dllLoaded flag set
     // by the static initializer.
     if (dllLoaded)
        jniPurge (logId);
     else
     {
        HException e = new HException ("Error loading libjnilog.so");
        // The logged flag is set on the exception before it is thrown, as in most wrappers below.
        e.setLogged (true);
        throw e;
     }
  }

   /**
    * Log an event
    */
   private LogEntryId log (Log log, 
                           LogAttributes attribs)
      throws HException
   {
      // Unlike the other throwing wrappers, the HException raised here when the library is missing
      // is thrown without setLogged.
      LogEntryId result = null;
      if (dllLoaded) 
        result = jniLog (log, attribs);
      else
        throw new HException ("Error loading libjnilog.so");
      return result;
   }

   /** 
    * Retrieve a span of log entries
    */
   private Log[] retrieveSpan (Byte logClass, 
                               Byte logType, 
                               Short user, 
                               Date startTime, 
                               Date endTime,
                               LogBlockFilter[] logBlockFilters, 
                               byte[] logBlockIds, 
                               String logId, 
                               long offset,
                               long count, 
                               long options)
      throws HException
   {
      // Passes every argument through in order, so null filters or ids reach the native side
      // unchanged.
      Log[] result = null;
      if (dllLoaded) 
        result = jniRetrieveSpan (logClass, logType, user,
                              startTime, endTime, logBlockFilters, logBlockIds,
                              logId, offset, count, options);
      else
      {
        HException e = new HException ("Error loading libjnilog.so");
        e.setLogged (true);
        throw e;
      }
      return result;
   }

   /** 
    * Retrieve log entries
    */
   private Log[] retrieve (Byte logClass, 
                           Byte logType, 
                           Short user, 
                           Date startTime, 
                           Date endTime,
                           LogBlockFilter[] logBlockFilters, 
                           byte[] logBlockIds, 
                           Integer eventCount, 
                           String logId)
      throws HException
   {
      // Nine-argument overload used by the "retrieve" action; the five-argument overload below
      // serves "multiRetrieve".
      Log[] result = null;
      if (dllLoaded) 
        result = jniRetrieve (logClass, logType, user,
                              startTime, endTime, logBlockFilters, logBlockIds,
                              eventCount, logId);
      else
      {
        HException e = new HException ("Error loading libjnilog.so");
        e.setLogged (true);
        throw e;
      }
      return result;
   }

   /** 
    * Retrieve log entries
    */
   private Log[] retrieve (Byte[] logClasses, 
                           Byte logType, 
                           Date startTime, 
                           Date endTime, 
                           String logId)
      throws HException
   {
      // Chosen over the other retrieve overload because the first argument is a Byte[] rather than
      // a Byte.
      Log[] result = null;
      if (dllLoaded) 
        result = jniMultiRetrieve (logClasses, logType,
                                   startTime, endTime,
                                   logId);
      else
      {
        HException e = new HException ("Error loading libjnilog.so");
        e.setLogged (true);
        throw e;
      }
      return result;
   }

   /** 
    * Retrieve log entry summaries
    */
   private Log[] retrieveSummary (Byte[] logClasses, 
                                  Byte logType, 
                                  Date startTime, 
                                  Date endTime, 
                                  String logId,
                                  Integer forceGet)
      throws HException
   {
      // Same guard pattern as the retrieve wrappers, forwarding forceGet as well.
      Log[] result = null;
      if (dllLoaded) 
        result = jniMultiRetrieveSummary (logClasses, logType,
                                          startTime, endTime,
                                          logId, forceGet);
      else
      {
        HException e = new HException ("Error loading libjnilog.so");
        e.setLogged (true);
        throw e;
      }
      return result;
   }

  /**
   * Update the modify block of a log entry 
   */
   private void updateModifyBlock (LogEntryId logEntryId, byte[] newValue)
      throws HException
   {
      // Returns nothing on success; when the library is missing it throws like the retrieve
      // wrappers instead of doing nothing silently.
      if (dllLoaded) 
        jniUpdateModifyBlock (logEntryId, newValue);
      else
      {
        HException e = new HException ("Error loading libjnilog.so");
        e.setLogged (true);
        throw e;
      }
   }

  /**
   * Get a trace
   */
   private String getTrace (int bufferId)
   {
      // Reuses the multi-buffer native call with a one-element id array; the {""} default is what
      // is returned when the library is not loaded.
      String[] result = new String[]{""};
      int[] bufferIds = new int[]{bufferId};
      if (dllLoaded) 
        result = jniGetTraces (bufferIds);
      // Takes the first element of the native result, so it depends on jniGetTraces returning at
      // least one string for one id.
      return result[0];
   }

  /**
   * Get traces
   */
   private String[] getTraces (int[] bufferIds)
   {
      String[] result = null;
      if (dllLoaded) 
        result = jniGetTraces (bufferIds);
      else
      {
         // The fallback keeps the result the same length as the input, one empty string per id, so
         // callers can index results by request position.
         result = new String[bufferIds.length];
         for (int ix=0; ix<bufferIds.length; ix++)
            result[ix] = "";
      }
      return result;
   }

  /**
   * Get log blocks 
   */
   private LogBlock[] getLogBlocks (int jniDataBlocks)
   {
      // Returns null, not an exception, when the library is missing.
      LogBlock[] result = null;
      if (dllLoaded) 
        result = jniGetLogBlocks (jniDataBlocks);
      return result;
   }

  /**
   * Increment the log block reference count
   */
   private void incrementRefCount (int jniDataBlocks)
   {
      // Silently does nothing when the library is missing.
      if (dllLoaded) 
        jniIncrementRefCount (jniDataBlocks);
   }

  /**
   * Free the blocks
   */
   private void free (int jniDataBlocks)
   {
      // Silently does nothing when the library is missing, like incrementRefCount.
      if (dllLoaded) 
        jniFree (jniDataBlocks);
   }

   /** 
    * Get the log header
    */
   private byte[] getLogHeader (String logId)
      throws HException
   {
      // Throws the same logged HException as the retrieve wrappers when the library is missing.
      byte[] result = null;
      if (dllLoaded) 
        result = jniGetLogHeader (logId);
      else
      {
        HException e = new HException 
           ("Error loading libjnilog.so");
        e.setLogged (true);
        throw e;
      }
      return result;
   }

   /**
    * These methods are bound by JNI naming to functions in the loaded jnilog library; the
    * dllLoaded checks above keep them from being called when loading failed, which would raise
    * UnsatisfiedLinkError.
    */
   private native byte[] jniGetLogHeader (String logId)
      throws HException;

   private native LogEntryId jniLog (Log log, LogAttributes attribs)
      throws HException;

   private native Log[] jniRetrieve (Byte logClass, 
                                     Byte logType, 
                                     Short user, 
                                     Date startTime, 
                                     Date endTime, 
                                     LogBlockFilter[] logBlockFilters, 
                                     byte[] logBlockIds, 
                                     Integer eventCount, 
                                     String logId)
      throws HException;

   private native Log[] jniMultiRetrieve (Byte[] logClasses, 
                                          Byte logType, 
                                          Date startTime, 
                                          Date endTime, 
                                          String logId)
      throws HException;

   private native Log[] jniMultiRetrieveSummary (Byte[] logClasses, 
                                                 Byte logType, 
                                                 Date startTime, 
                                                 Date endTime, 
                                                 String logId,
                                                 Integer forceGet)
      throws HException;

   private native Log[] jniRetrieveSpan (Byte logClass, 
                                         Byte logType, 
                                         Short user, 
                                         Date startTime, 
                                         Date endTime, 
                                         LogBlockFilter[] logBlockFilters, 
                                         byte[] logBlockIds, 
                                         String logId, 
                                         long offset,
                                         long count, 
                                         long options)
      throws HException;
   /**
    * This and the declarations after it declare no checked exception, so their wrappers have no
    * HException path on a native failure.
    */
   private native void jniUpdateModifyBlock (LogEntryId logEntryId, 
                                             byte[] newValue);
   /**
    * Declared static so the static purge method can call it without an instance.
    */
   private native static void jniPurge (String logId);
   private native String[] jniGetTraces (int[] bufferIds);
   private native LogBlock[] jniGetLogBlocks (int jniDataBlocks);
   private native void jniFree (int jniDataBlocks);
   private native void jniIncrementRefCount (int jniDataBlocks);
}
