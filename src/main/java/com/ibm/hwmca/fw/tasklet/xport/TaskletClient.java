/*
 * Picks a transport implementation by reflection, wraps it, and drives a tasklet conversation over
 * it. A caller builds the client, calls init() with the initial data map, then issues request()
 * calls. The first init() starts a daemon ControlProcessor thread that loops on getControlRequest,
 * handing back the previous control response and sending each inbound request through
 * handleControlRequest. The terminate flag is shared with that thread: terminate() sets it once
 * under the instance lock, posts a terminate control request and tears down the transport, and the
 * thread's loop stops at its next check. The context returned by one response is carried into the
 * next request and then cleared.
 */
package com.ibm.hwmca.fw.tasklet.xport;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.impl.TaskletData;
import com.ibm.hwmca.fw.tasklet.impl.TaskletInitialRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ExitControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ExitControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.NullControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.TerminateControlRequest;
import com.ibm.hwmca.fw.util.StringUtils;
import com.ibm.hwmca.fw.util.Trace;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Client side of a tasklet conversation.<br />
 * Creates the transport (the stream transport, or the unified transport when the location is
 * unified), sends the initial request and later requests to the peer, and runs a control thread
 * that answers control requests (exit, terminate) coming from the peer.
 */
public class TaskletClient
{
  /**
   * Fully qualified transport class names, loaded by Class.forName in the constructor; the unified
   * one is chosen only when CommonSystem reports a unified location.
   */
  private static final String UNIFIED_TRANSPORT = "com.ibm.hwmca.fw.tasklet.xport.monad.MonadClient";
  private static final String DEFAULT_TRANSPORT = "com.ibm.hwmca.fw.tasklet.xport.stream.StreamClient";
  /**
   * Manager class name placed in the initial request; a subclass can supply another by overriding
   * getManagerName().
   */
  private static final String TASKLET_MANAGER_CLASS_NAME = "com.ibm.hwmca.fw.tasklet.xport.TaskletManager";
  private static final String TRACE_MASKT = "XTSKCXCT";
  private static final String TRACE_MASKF = "XTSKCXCF";
  private static final String TRACE_MASKD  = "XTSKCXCD";
  
  /**
   * Set by a constructor and cleared to null by the first terminate(); every transport call in
   * this class goes through it.
   */
  protected TaskletCommunicationClient taskletCommunicationClient = null;
  
  /**
   * Context from the last response that set one; request() attaches it to the next outgoing
   * request and clears it, so each context travels once.
   */
  protected Map context = null;

  // -1 until init() completes, then the tasklet id.
  protected int traceId = -1;
  
  /**
   * init() writes the assigned tasklet id back into this object.
   */
  protected TaskletData taskletData = null;  
  /**
   * Read by the control thread without locking, so volatile makes the write in terminate() visible
   * to its loop test; it only ever goes from false to true, under the instance lock.
   */
  protected volatile boolean terminate = false;
  /**
   * Created and started by the first init(); later init() calls reuse the running thread.
   */
  protected ControlProcessor controlProcessor = null;
  /**
   * Set by init() and refreshed by every request() from the response's tasklet id.
   */
  protected int taskletId = -1;
  
  /**
   * Construct a Tasklet client.  
   * @param taskletData the TaskletData describing the tasklet.
   * @param clientUserContext the user context passed to the transport constructor, or null to
   * use the transport's no-arg constructor.
   */
  public TaskletClient(TaskletData taskletData, ClientUserContext clientUserContext)
    throws TaskletException  
  {
    // traceId is still -1 here, so construction traces read [TaskletClient:-1].
    Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] <xtsk:tclient.ctor> taskletData=")
                                                                     .append(taskletData).append(", clientUserContext=").append(clientUserContext).toString());
    TaskletCommunicationClient newclient = null;
    String transportClassName = DEFAULT_TRANSPORT;
    
    if (CommonSystem.getCommonSystem().isLocationUnified()) {
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                               .append("] notes unified location, using unified transport.").toString());
      transportClassName = UNIFIED_TRANSPORT;
    }
    
    try {
      Class theClass = Class.forName(transportClassName);
      if (clientUserContext != null) {
        // The parameter type is loaded once and cached in the static field, then reused by later
        // constructions.
        Class[] constArgs = new Class[] { 
          clientUserContextClass == null ? 
          (clientUserContextClass = loadClass("com.ibm.hwmca.fw.system.ClientUserContext")) :
          clientUserContextClass
        };
        Constructor constructor = theClass.getConstructor(constArgs);
        if (constructor != null) {
          Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] Using transport constructor that accepts clientUserContext").toString());
          // The user context is passed straight to the transport's one-argument constructor.
          newclient = (TaskletCommunicationClient) constructor.newInstance(clientUserContext);
        }
        else {
          Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] Couldn't find a constructor that accepted clientUserContext, using no-arg constructor").toString());
          newclient = (TaskletCommunicationClient) theClass.newInstance();
        }
      }
      else {
        Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] Using transport no-arg constructor").toString());
        newclient = (TaskletCommunicationClient) theClass.newInstance();
      }
    }
    catch (Exception e) {  
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] Failure to create default communication client ").append(taskletData).toString());
      throw new TaskletException(e);  
    }    
    
    taskletCommunicationClient = newclient;
    this.taskletData = taskletData;
    // The transport traces with -1 until init() hands it the tasklet id.
    taskletCommunicationClient.setTraceId(traceId);
  } 

  public TaskletClient(TaskletData taskletData)
    throws TaskletException  
  {
    // A null user context selects the transport's no-arg constructor.
    this(taskletData, null);
  }

  public TaskletClient(TaskletCommunicationClient taskletCommunicationClient, TaskletData taskletData)
    throws TaskletException  
  {
    // Uses the caller's transport as given, without reflection; a null transport fails with
    // NullPointerException at setTraceId.
    this.taskletCommunicationClient = taskletCommunicationClient;
    this.taskletData = taskletData;
    taskletCommunicationClient.setTraceId(traceId);
    Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] <xtsk:tclient.ctor> taskletData=")
                                                                     .append(taskletData).toString());
  } 

  protected void finalize()
  {
    // Runs terminate() when the object is garbage collected; it does nothing if terminate()
    // already ran.
    terminate();
  }

  public boolean isAuthenticated()
  {
    return taskletCommunicationClient.isAuthenticated();
  }

  /**
   * Get the TaskletData.
   */
  public final TaskletData getTaskletData()
  {
    return taskletData;
  }
  
  /**
   * Gets the id assigned to the tasklet, or -1 if not yet initialized.
   */
  public final int getTaskletId()
  {
    return taskletId;
  }

  /**
   * Sends the initial request to the peer, starting the control thread first if needed.
   * The tasklet id from the response becomes the tasklet id and trace id of this client.
   * @param initialData the data map carried by the initial request.
   */
  public TaskletResponse init(Map initialData)
    throws TaskletException
  {
    Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] init(")
                                                                     .append(initialData).append(")").toString());
    // The initial request carries the tasklet data and the manager name from getManagerName(),
    // which subclasses may change.
    TaskletInitialRequest initialRequest = new TaskletInitialRequest(taskletData, getManagerName());
    initialRequest.setDataMap(initialData);
    
    // The control thread starts before the initial request is sent, so it is already running while
    // init waits on the transport; it gets its real name only once the tasklet id is known.
    if (controlProcessor == null) {
      controlProcessor = new ControlProcessor(this);
      controlProcessor.start();
    }
    
    StringBuffer sb = StringUtils.getThreadLocalStringBuffer();
    sb.append("[TaskletClient:").append(traceId).append("] <xtsk:tclient.init> (initial request) -f-l-o-w-s->>> ").append(initialRequest).append("\n");
    sb.append("[TaskletClient:").append(traceId).append("] Request detail follows:").append("\n");
    initialRequest.captureDebugInformation(sb);
    Trace.trace(TRACE_MASKF, sb);

    // The response's tasklet id becomes both the tasklet id and the trace id; for example an id of
    // 7 makes later trace lines read [TaskletClient:7].
    TaskletResponse initialResponse = taskletCommunicationClient.init(initialRequest);
    taskletId = initialResponse.getTaskletId();
    traceId = taskletId;
    taskletCommunicationClient.setTraceId(traceId);
    // When the response sets no context, any context already held is kept.
    if (initialResponse.isContextSet()) { context = initialResponse.getContext(); }
    taskletData.setTaskletId(initialResponse.getTaskletId());

    // Thread name becomes, for example, "Tasklet:7:control (X)" for id 7 and server tasklet class
    // X.
    controlProcessor.setName(new StringBuffer("Tasklet:")
                                     .append(taskletData.getTaskletId())
                                     .append(":control (")
                                     .append(taskletData.getServerTaskletClass())
                                     .append(")")
                                     .toString());
                                     
    sb = StringUtils.getThreadLocalStringBuffer();
    sb.append("[TaskletClient:").append(traceId).append("] <xtsk:tclient.init> (initial response) <<<-o-b-t-a-i-n-s- ").append(initialResponse).append("\n");
    sb.append("[TaskletClient:").append(traceId).append("] Response detail follows:").append("\n");
    initialResponse.captureDebugInformation(sb);
    Trace.trace(TRACE_MASKF, sb);                                 
    
    return initialResponse;
  }

  protected String getManagerName()
  {
    // Overridable so a subclass can address a different manager class.
    return TASKLET_MANAGER_CLASS_NAME;
  }
  
  protected final String getDefaultTransport()
  {
    return DEFAULT_TRANSPORT;
  }

  // control thread entry.
  protected ControlResponse handleControlRequest(ControlRequest request)
    throws TaskletException
  {
    // Called by the control thread for each request it reads; the returned response is sent back
    // with the next read.
    Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                                                                     .append("] <xtsk:tclient.handleControlRequest> request=")
                                                                     .append(request).toString());
    // Only an exit request yields a response; null, terminate and unknown requests return null,
    // which the control thread replaces with a NullControlResponse on its next read.
    ControlResponse response = null;
    if (request == null) {
      // A null request is only traced and otherwise ignored.
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletPanelClient:").append(traceId)
                                                                       .append(":CP] ignorning null response, maybe due to redirect processing'.").toString());
    } else if (request instanceof ExitControlRequest) {
      response = processControlRequest((ExitControlRequest)request);
    } else if (request instanceof TerminateControlRequest) {
      ((TerminateControlRequest)request).trace();
      // getControlRequest has usually already called terminate() for this request, in which case
      // this call does nothing.
      terminate();
    } else {
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletPanelClient:").append(traceId)
                                                                       .append(":CP] UNKNOWN request received! '")
                                                                       .append(request).append("'.").toString());
      // Unknown requests are reported as abnormal only while the client is live, so after
      // terminate() they are merely traced.
      if (!terminate) {
        abnormalTermination(new AbnormalTaskletTerminationException(new StringBuffer("Unknown control request was received: ").append(request).toString()));
      }
    }
    return (response);
  }
      
  /**
   * Process a control request for Exiting.  
   * Runs the exit and returns its answer wrapped in an ExitControlResponse.
   */      
  public ControlResponse processControlRequest(ExitControlRequest request)
    throws TaskletException
  {
    Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                             .append(":CP]").append(" <xtsk:tclient.processControlRequest> (Exit) entry").toString());    
    Object answer = null;
    // The exit's return value, possibly null, is wrapped in the response; an exception from
    // runExit becomes a TaskletException, which in the control thread leads to abnormalTermination
    // and terminate().
    try {
      answer = request.runExit();
    } catch (Exception e) {
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                               .append(":CP]").append(" processControlRequest() (Exit) Exception driving exit ")
                               .append(e).toString());
      throw new TaskletException(e);
    }
    return new ExitControlResponse(answer);
  }
      
  /**
   * Does nothing here; a subclass can override it to react to an unknown control request or a
   * control-thread failure.
   */
  protected void abnormalTermination(AbnormalTaskletTerminationException exception)
  {
  }
    

  /**
   * This is the TaskletClient termination utility.  
   * Posts a terminate request to the peer and terminates the transport; later calls do nothing.
   */
  public void terminate()
  {
    Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                                                                     .append("] terminate()").toString());    
    // The check-and-set runs under the instance lock so that among concurrent callers (the control
    // thread, finalize, user code) exactly one goes on; posting and teardown then run outside the
    // lock.
    boolean doTerminate = false;
    synchronized (this) {
      if (!terminate) {
        terminate = true;
        doTerminate = true;
      }
    }
    if (doTerminate) {
      try {
        Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                                                                         .append("] attempting post of TCR to peer.").toString());
        // A failure to post is ignored so that the finally block still terminates the transport.
        postControlRequest(new TerminateControlRequest());
      } catch (Exception e) {
      } finally {
        try {
          taskletCommunicationClient.terminate();
        } catch (Exception te) {
        }
        // Cleared even if the transport's own terminate failed.
        taskletCommunicationClient = null;
      }
    }
  }

  protected void postControlRequest(ControlRequest request)
    throws TaskletException
  {
    // Delegates to the transport; there is no null check, so a call after terminate() throws
    // NullPointerException.
    taskletCommunicationClient.postControlRequest(request);
  }

  protected ControlRequest getControlRequest(ControlResponse response)
    throws TaskletException
  {
    // Sends the previous control response back and obtains the next control request; a terminate
    // request from the peer triggers local terminate() before it is returned.
    ControlRequest request = taskletCommunicationClient.getControlRequest(response);
    if (request instanceof TerminateControlRequest) {
      terminate();
    }
    return(request);
  }
  
  /**
   * Service request/response<br />
   * This method is used to execute standard request/response communication.<br />
   * The current context is passed along with the request, and the response's context, if set,
   * is kept for the next request.
   * @param request An object that represents a request to the peer
   * @return The response object
   */
  protected TaskletResponse request(TaskletRequest request)
    throws TaskletException
  {
    Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId).append("] request()").toString());    
    // A null request is rejected with a TaskletException before anything is sent.
    if (request != null) {
      // The context is moved, not kept: if the response sets none, the next request goes out
      // without a context.
      request.setContext(context);
      context = null;
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                                                                    .append("] <xtsk:tclient.flowsRequest> request = ")
                                                                    .append(request).toString());    
      
      TaskletResponse response = taskletCommunicationClient.request(request);
      // Only the tasklet id is refreshed here; the trace id stays as init() set it.
      taskletId = response.getTaskletId();
      if (response.isContextSet()) { context = response.getContext(); }
      
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                                                                    .append("] <xtsk:tclient.obtainsResponse> response = ")
                                                                    .append(response).toString());
      return response;
    } else {
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:").append(traceId)
                                                                  .append("] Protocol: A request must be non-null.").toString());
                                                
      throw new TaskletException("Protocol: A request must be non-null.");
    }
  }
  
  /**
   * Obtain a Connection to a named component through the transport.
   *
   * @param name the name of the component to connect to.
   *
   * @param initData data passed to the transport along with the connect.
   *
   * @return the Connection returned by the transport.
   */
  public Connection connect(String name, ConversationComponent initData)
    throws TaskletException
  {
    // Delegates to the transport with the name and init data unchanged.
    return taskletCommunicationClient.connect(name, initData);
  }

  /**
   * @return The id used in trace output; the tasklet id once init() has completed, otherwise -1.
   */
  public final int getTraceId()
  {
    return traceId;
  }

  /**
   * Cache for the ClientUserContext class, filled on first use by the constructor; it is not
   * synchronized, so concurrent first constructions may each load the class.
   */
  static Class clientUserContextClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an Error that the constructor's catch of
   * Exception does not intercept.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Daemon thread that reads inbound control requests, handles them and sends each answer back
   * with its next read.
   */
  static class ControlProcessor extends Thread
  {
    /**
     * Gives the thread access to the client's terminate flag, trace id and control methods.
     */
    private final TaskletClient taskletClient;

    public ControlProcessor(TaskletClient taskletClient)
    {
      this.taskletClient = taskletClient;
      // It answers the tasklet only while the client lives: a program that ends (such as a
      // command-line tool whose logger reaches the console) does not wait for it.
      setDaemon(true);
    }

    public void run()
    {
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:CP:").append(taskletClient.traceId).append("] <xtsk:tclient.cp-thread.begins>").toString());
      // Placeholder name, replaced by init() once the tasklet id is known.
      setName("Embryonic (not init()'ed yet) Tasklet Control Thread");

      ControlResponse response = null;
      // The flag is tested once per pass, so the loop ends only after the current read and
      // handling return.
      while (!taskletClient.terminate) {
        try {
          Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:CP:").append(taskletClient.traceId)
                                                                     .append("] <xtsk:tclient.cp-thread.reads>")
                                                                     .append(" Blocks waiting for any inbound cntrl requests (sends response=")
                                                                     .append(response).append(")").toString());
          // The first read, and every read after a handler returned null, sends a
          // NullControlResponse; otherwise the previous exit response goes out with the next read.
          if (response == null) {
            response = new NullControlResponse();
          }
          ControlRequest request = taskletClient.getControlRequest(response);
          Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:CP:").append(taskletClient.traceId)
                                                                     .append("] <xtsk:tclient.cp-thread.receives> obtains cntrl request '")
                                                                     .append(request).append("'").toString());
          
          response = taskletClient.handleControlRequest(request);
          Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:CP:").append(taskletClient.traceId).append("] back from control request handler.").toString());          
        } catch (Exception e) {
          // A failure while the client is live is reported once through abnormalTermination; after
          // terminate() has run, failures such as the cleared transport are silent.
          if (!taskletClient.terminate) {
            Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:CP:").append(taskletClient.traceId).append("] Caught Exception! posting AbnormalTerminationException").toString());          
            Trace.trace(TRACE_MASKF, "Caused by exception:");
            Trace.trace(TRACE_MASKF, e);
            
            taskletClient.abnormalTermination(new AbnormalTaskletTerminationException(e)); 
          }
          // Ends the conversation after any failure; the flag it sets ends the loop.
          taskletClient.terminate();
        }
      }
      Trace.trace(TRACE_MASKF, new StringBuffer("[TaskletClient:CP:").append(taskletClient.traceId).append("] <xtsk:tclient.cp-thread.ends>").toString());
    }
  }
}
