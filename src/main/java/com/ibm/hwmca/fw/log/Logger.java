package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.ObjectDumper;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;
import java.util.Iterator;

/**
 * Primary class for the FW log support. This class sends requests to a
 * LoggerTasklet, either directly when running locally or through a tasklet
 * Client otherwise.
 */
public class Logger {

  public static final int FULL_TRACE = 1;

  public static final int PROCESS_TRACE = 2;

  public static final int THREAD_TRACE = 3;

  public static final int ALT_TRACE = 4;

  /**
   * The single instance is built when the class loads. CommonSystem must already answer the
   * location queries by then, and the local/remote choice is fixed for the life of the process.
   */
  private static Logger logger = new Logger();

  private static final ObjectDumper objectDumper = new ObjectDumper();

  /**
   * One static lock is shared by every remote call, so only one request is in flight to the
   * tasklet client at a time. Local calls do not take it.
   */
  private static Object monitor = new Object();

  /**
   * TRACE_MASKT traces entry and exit of log and retrieve calls, TRACE_MASKF traces constructor
   * failures, and TRACE_MASKD traces the trace-buffer and data-block calls.
   */
  private static final String TRACE_MASKT = "XFRMLGRT";

  private static final String TRACE_MASKF = "XFRMLGRF";

  private static final String TRACE_MASKD = "XFRMLGRD";

  private Client taskletClient = null;

  private LoggerTasklet tasklet = null;

  private boolean local;

  /**
   * Private constructor. Initializes the Tasklet Client object.
   * <p> 
   * We need to check to see if the system is unified, if it is then we need to 
   * call directly. If the system is a server, we need to do the same thing.
   * Otherwise we do the normal remote logger task.
   */
  private Logger() {
    // Unified and server locations call the tasklet in-process. Every other location goes through
    // a tasklet Client.
    local = CommonSystem.getCommonSystem().isLocationUnified() ||
        CommonSystem.getCommonSystem().isLocationServer();

    if (local) {
      tasklet = new LoggerTasklet();
    }

    // A TaskletException here is traced. If the Client cannot be constructed or initialized,
    // taskletClient is null. Later calls then reach their no-client branch: log, retrieveSummary,
    // updateModifyBlock, getTrace, getTraces, incrementRefCount and free quietly return null,
    // empty or nothing, while retrieve, getLogBlocks and getLogHeader throw HException.
    try {
      if (!local) {
        taskletClient =
            new com.ibm.hwmca.fw.tasklet.Client(
              "com.ibm.hwmca.fw.log.LoggerTasklet",
              null);
        taskletClient.init();
      }
    }
    catch (TaskletException exc) {
      Trace.trace(
        TRACE_MASKF,
        "Exception caught trying to create the logger tasklet client");
      Trace.trace(TRACE_MASKF, exc);
      taskletClient = null;
    }
  }

  /**
   * Return the log manager
   */
  public static Logger getLogger() {

    return logger;
  }

  /**
   * Finalize method override. Performs termination processing for the 
   * instance.
   */
  public void finalize() {

    // Local mode never creates a client, so there is nothing to terminate there.
    if (taskletClient != null) {
      taskletClient.terminate();
    }
  }

  /**
   * Add a log entry.
   * <p>
   * @param log the log entry to write
   * <br>@param attribs LogAttributes object describing the attributes of this log
   * <p> 
   * @return the id of the added log entry, or null if no tasklet client is
   * available.
   * <p>
   * @throws HException If during processing of the logging call an exception occurs
   * which prevents the log from being written, then an HException is thrown.
   */
  public LogEntryId log(Log log, LogAttributes attribs) throws HException {

    Trace.trace(TRACE_MASKT, "-> log()");

    LogEntryId result = null;

    /*
     * Before we log the data, we must convert any objects that have not been
     * converted to byte arrays.
     */

    Log logClone = (Log)log.clone();

    // Conversion runs over the clone's blocks, and the clone is what is sent in the request.
    Iterator logBlocks = logClone.dataBlocks.iterator();
    while (logBlocks.hasNext()) {
      LogBlock logBlock = (LogBlock)logBlocks.next();

      logBlock.getBlockId();
      Object data = logBlock.getData();

      // byte[] and String data pass through unchanged. Any other value, including null, goes to
      // the object dumper with the block's dump attributes.
      if (!((data instanceof byte[]) || (data instanceof String))) {
        ObjectDumperAttributes attributes = logBlock.getDumpAttributes();
        logBlock.setData(objectDumper.dumpObject(data, attributes));
      }
    }

    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    // These key strings are the contract with LoggerTasklet, and the response keys read below must
    // match what it sets.
    request.setData("Action", "log");
    request.setData("Log", logClone);
    request.setData("LogAttributes", attribs);

    // The local path runs service on the caller's thread without the shared lock.
    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      // Stays null if the tasklet did not set LogEntryId, so callers must accept a null id.
      result = (LogEntryId)response.getData("LogEntryId");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (LogEntryId)response.getData("LogEntryId");
    }

    Trace.trace(TRACE_MASKT, "<- log()");
    return (result);
  }

  /**
   * Retrieve from the log sub-system all logs that match the specified log
   * class, log type, user id and start and end times.
   * <p>
   * @param logClass log class value for the logs to retrieve
   * <br>@param logType log type value for the logs to retrieve
   * <br>@param user the user id for the logs to retrieve
   * <br>@param startTime start time of the date range to query for logs
   * <br>@param endTime end time of the date range to query for logs
   * <br>@param logBlockFilters an array of LogBlockFilter objects to include for the logs
   * <br>@param logBlockIds an array of byte log block IDs to include for the logs
   * <br>@param eventCount number of events to retrieve
   * <br>@param logId the ID of the log you wish to retrieve the data for
   * <p> 
   * @returns an array of Log objects matching the request parameters
   * <p>
   * @throws HException If the tasklet client could not be created or the
   * retrieval fails.
   */
  public Log[] retrieve(
    Byte logClass,
    Byte logType,
    Short user,
    Date startTime,
    Date endTime,
    LogBlockFilter[] logBlockFilters,
    byte[] logBlockIds,
    Integer eventCount,
    String logId)
    throws HException {

    Trace.trace(TRACE_MASKT, "-> retrieve()");

    Log[] result = null;
    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    // This overload sends the "retrieve" action. The other overloads send "multiRetrieve" and
    // "retrieveSpan" and are told apart only by their parameter lists.
    request.setData("Action", "retrieve");
    request.setData("LogClass", logClass);
    request.setData("LogType", logType);
    request.setData("User", user);
    request.setData("StartTime", startTime);
    request.setData("EndTime", endTime);
    request.setData("LogBlockFilters", logBlockFilters);
    request.setData("LogBlockIds", logBlockIds);
    request.setData("EventCount", eventCount);
    request.setData("LogId", logId);

    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (Log[])response.getData("Logs");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (Log[])response.getData("Logs");
    }else {
      // Unlike log, a retrieve with no client fails instead of returning null.
      throw new HException("Error creating logger tasklet client");
    }

    Trace.trace(TRACE_MASKT, "<- retrieve()");
    return (result);
  }

  /**
   * Retrieve from the log sub-system all logs that match the specified log
   * classes and log type within the given Start/End time frame.
   * <p>
   * @param logClasses Byte array log classes
   * <br>@param logType log type value for the logs to retrieve
   * <br>@param startTime start time of the date range to query for logs
   * <br>@param endTime end time of the date range to query for logs
   * <br>@param logId the ID of the log you wish to retrieve the data for
   * <p> 
   * @returns an array of Log objects matching the request parameters
   * <p>
   * @throws HException If the tasklet client could not be created or the
   * retrieval fails.
   */
  public Log[] retrieve(
    Byte[] logClasses,
    Byte logType,
    Date startTime,
    Date endTime,
    String logId)
    throws HException {

    Trace.trace(TRACE_MASKT, "-> retrieve()");

    Log[] result = null;
    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "multiRetrieve");
    request.setData("LogClasses", logClasses);
    request.setData("LogType", logType);
    request.setData("StartTime", startTime);
    request.setData("EndTime", endTime);
    request.setData("LogId", logId);

    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (Log[])response.getData("Logs");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (Log[])response.getData("Logs");
    }else {
      throw new HException("Error creating logger tasklet client");
    }

    Trace.trace(TRACE_MASKT, "<- retrieve()");
    return (result);
  }

  /**
   * Retrieve from the log sub-system a span of the logs that match the
   * specified log classes, log type, user id and start and end times.
   * <p>
   * @param logClasses Byte array of log class members
   * <br>@param logType log type value for the logs to retrieve
   * <br>@param user the user id for the logs to retrieve
   * <br>@param startTime start time of the date range to query for logs
   * <br>@param endTime end time of the date range to query for logs
   * <br>@param logId the ID of the log you wish to retrieve the data for
   * <br>@param offset the offset from which to retrieve entries
   * <br>@param count the number of log entries to return
   * <br>@param options extra filtering options
   * <p> 
   * @returns an array of Log objects matching the request parameters
   * <p>
   * @throws HException If the tasklet client could not be created or the
   * retrieval fails.
   */
  public Log[] retrieve(
    Byte[] logClasses,
    Byte logType,
    Short user,
    Date startTime,
    Date endTime,
    String logId,
    Long offset,
    Long count,
    Long options)
    throws HException {

    Trace.trace(TRACE_MASKT, "-> retrieveSpan()");

    Log[] result = null;
    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "retrieveSpan");
    request.setData("LogClasses", logClasses);
    request.setData("LogType", logType);
    request.setData("User", user);
    request.setData("StartTime", startTime);
    request.setData("EndTime", endTime);
    request.setData("LogId", logId);
    request.setData("Offset", offset);
    request.setData("Count", count);
    request.setData("Options", options);

    // options must not be null, because this trace unboxes it before any request is sent. For
    // example, options 255 is traced as "0xff".
    Trace.trace(
      TRACE_MASKT,
      "retrieveSpan() count = " +
        count +
        ", options = 0x" +
        Long.toHexString(options.longValue()));

    // The tasklet is expected to apply offset and count to the matching entries. Nothing here
    // checks them for range or sign.
    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (Log[])response.getData("Logs");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (Log[])response.getData("Logs");
    }else {
      throw new HException("Error creating logger tasklet client");
    }

    Trace.trace(TRACE_MASKT, "<- retrieveSpan()");
    return (result);
  }

  /**
   * Retrieve from the log sub-system summary level logs that match the
   * specified log classes and log type within the given Start/End time frame.
   * <p>
   * @param logClasses Byte array log classes
   * <br>@param logType log type value for the logs to retrieve
   * <br>@param startTime start time of the date range to query for logs
   * <br>@param endTime end time of the date range to query for logs
   * <br>@param logId the ID of the log you wish to retrieve the data for
   * <br>@param forceGet force flag passed to the tasklet
   * <p> 
   * @returns an array of Log objects matching the request parameters, or null
   * if no tasklet client is available
   * <p>
   * @throws HException If the retrieval fails.
   */
  public Log[] retrieveSummary(
    Byte[] logClasses,
    Byte logType,
    Date startTime,
    Date endTime,
    String logId,
    Integer forceGet)
    throws HException {

    Trace.trace(TRACE_MASKT, "-> retrieveSummary()");

    Log[] result = null;
    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "multiRetrieveSummary");
    request.setData("LogClasses", logClasses);
    request.setData("LogType", logType);
    request.setData("StartTime", startTime);
    request.setData("EndTime", endTime);
    request.setData("LogId", logId);
    request.setData("ForceGet", forceGet);

    // With no client this returns null rather than throwing, unlike the other retrieve methods.
    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (Log[])response.getData("Logs");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (Log[])response.getData("Logs");
    }

    Trace.trace(TRACE_MASKT, "<- retrieveSummary()");
    return (result);
  }

  /**
   * Update the user modify block for the specified log with the specified
   * user data.
   * <p>
   * @param logEntryId id for the log to update with the specified block
   * <br>@param newValue the new value of the log user modify block
   * <p> 
   * @throws HException If the update fails.
   */
  public void updateModifyBlock(LogEntryId logEntryId, byte[] newValue)
    throws HException {
    Trace.trace(TRACE_MASKT, "-> updateModifyBlock()");

    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "updateModifyBlock");

    request.setData("LogEntryId", logEntryId);

    request.setData("NewValue", newValue);

    // The response is created only because service needs one. No result is read back, and with no
    // client the update is skipped without error.
    if (local) {
      TaskletResponse response = new TaskletResponse(); // Unused in this case.
      tasklet.service(request, response);
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.

      synchronized (monitor) {
        taskletClient.request(request);
      }
    }

    Trace.trace(TRACE_MASKT, "<- updateModifyBlock()");
  }

  /**
   * Return a string representation of a given trace buffer.
   * <p>
   * @param bufferId trace buffer id indicating the buffer to retrieve.
   * <p>
   * @return String representation of the trace buffer, or an empty string if
   * none was returned
   * <p>
   * @throws HException If the retrieval of the trace data fails.
   */
  public String getTrace(int bufferId) throws HException {

    Trace.trace(TRACE_MASKD, "-> getTrace()");

    String result = null;
    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "getTrace");
    // The id is boxed because request data holds objects.
    request.setData("BufferId", new Integer(bufferId));

    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (String)response.getData("Buffer");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (String)response.getData("Buffer");
    }

    // A missing buffer becomes an empty string, so callers never get null.
    if (result == null) {
      result = "";
    }

    Trace.trace(TRACE_MASKD, "<- getTrace()");
    return (result);
  }

  /**
   * Return an array of string representations of the specified trace buffers.
   * <p>
   * @param bufferIds trace buffer ids indicating the set of buffers to
   * retrieve.
   * <p>
   * @returns String array containing the string trace buffers specified by the
   * bufferIds parameter, or an empty array if none were returned.
   * <p>
   * @throws HException If the retrieval of the trace data fails.
   */
  public String[] getTraces(int[] bufferIds) throws HException {

    Trace.trace(TRACE_MASKD, "-> getTraces()");

    String[] result = null;
    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "getTraces");
    request.setData("BufferIds", bufferIds);

    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (String[])response.getData("Buffers");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (String[])response.getData("Buffers");
    }

    // A missing result becomes a zero-length array, so callers can iterate without a null check.
    if (result == null) {
      result = new String[0];
    }

    Trace.trace(TRACE_MASKD, "<- getTraces()");
    return (result);
  }

  /**
   * Return the log blocks found in the specified JniDataBlocks.
   * <p>
   * @param jniDataBlocks JNI data block id indicating the data blocks to operate on.
   * <p>
   * @return the array of log blocks found in the data blocks specified by the
   * jniDataBlocks parameter.
   * <p>
   * @throws HException If the tasklet client could not be created or the
   * retrieval fails.
   */
  public LogBlock[] getLogBlocks(int jniDataBlocks) throws HException {

    Trace.trace(TRACE_MASKD, "-> getLogBlocks()");

    LogBlock[] result = null;
    TaskletResponse response = null;
    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "getLogBlocks");
    request.setData("JniDataBlocks", new Integer(jniDataBlocks));

    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (LogBlock[])response.getData("LogBlocks");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (LogBlock[])response.getData("LogBlocks");
    }else {
      // Block lookup requires a client and throws when there is none.
      throw new HException("Error creating logger tasklet client");
    }

    Trace.trace(TRACE_MASKD, "<- getLogBlocks()");
    return (result);
  }

  /**
   * Return the byte header data for the specified log.
   * <p>
   * @param logId the ID of the log to get the header for.
   * <p>
   * @return byte array with the header data for the specified log.
   * <p>
   * @throws HException If the tasklet client could not be created or the
   * retrieval fails.
   */
  public byte[] getLogHeader(String logId) throws HException {

    Trace.trace(TRACE_MASKD, "-> getLogHeader()");

    byte[] result = null;

    TaskletRequest request = new TaskletRequest();
    TaskletResponse response = null;

    request.setData("Action", "getLogHeader");
    request.setData("LogId", logId);

    if (local) {
      response = new TaskletResponse();
      tasklet.service(request, response);
      result = (byte[])response.getData("LogHeader");
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        response = taskletClient.request(request);
      }
      result = (byte[])response.getData("LogHeader");
    }else {
      // The header is returned as the raw bytes the tasklet supplied. It may be null if the
      // tasklet set no LogHeader.
      throw new HException("Error creating logger tasklet client");
    }

    Trace.trace(TRACE_MASKD, "<- getLogHeader()");
    return (result);
  }

  /**
   * Increment the reference count of the data blocks of a log.
   * <p>
   * @param jniDataBlocks id to increment reference count of data blocks.
   * <p>
   * @throws HException If the request fails.
   */
  protected void incrementRefCount(int jniDataBlocks) throws HException {

    Trace.trace(TRACE_MASKD, "-> incrementRefCount()");

    TaskletRequest request = new TaskletRequest();

    // Uses the same JniDataBlocks key as free and getLogBlocks, so the three calls refer to the
    // same data blocks by this id.
    request.setData("Action", "incrementRefCount");
    request.setData("JniDataBlocks", new Integer(jniDataBlocks));

    // With no client the increment is skipped silently.
    if (local) {
      TaskletResponse response = new TaskletResponse();
      tasklet.service(request, response);
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        taskletClient.request(request);
      }
    }

    Trace.trace(TRACE_MASKD, "<- incrementRefCount()");
  }

  /**
   * Free a data blocks reference.
   * <p>
   * @param jniDataBlocks reference to release.
   *
   * @exception HException thrown if the request fails.
   */
  protected void free(int jniDataBlocks) throws HException {

    Trace.trace(TRACE_MASKD, "-> free()");

    TaskletRequest request = new TaskletRequest();

    request.setData("Action", "free");
    request.setData("JniDataBlocks", new Integer(jniDataBlocks));

    // With no client the release is skipped silently, so the reference is not freed.
    if (local) {
      TaskletResponse response = new TaskletResponse();
      tasklet.service(request, response);
    }else if (taskletClient != null) {
      // Requests to the LoggerTasklet are serialized.
      synchronized (monitor) {
        taskletClient.request(request);
      }
    }

    Trace.trace(TRACE_MASKD, "<- free()");
  }
}
