package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A utility class for launching tasks from the layered UIs. There is one instance
 * per session, each making use of its own Client instance.
 *
 */
public class LauncherUtils 
implements HMCSessionListener, UILog 
{
  /**
   * These values are sent to the tasklet as "LaunchType". BRING_TO_FOREGROUND is also substituted
   * locally when a console task is already running.
   */
  public static final int ID_LAUNCH_TYPE_UNKNOWN = 0;
  public static final int ID_LAUNCH_TYPE_CONSOLE_TASK = 1;
  public static final int ID_LAUNCH_TYPE_TARGETED_TASK = 2;
  public static final int ID_LAUNCH_TYPE_DEFAULT_TASK = 3;
  public static final int ID_LAUNCH_TYPE_BRING_TO_FOREGROUND = 4;
  
  /**
   * Maps each HMCSession to its instance. This map and numSessions are read and changed only while
   * holding lock.
   */
  private static HashMap sessionInstances = new HashMap();
  private static Object lock = new Object();
  /**
   * Counts live instances. It goes up only when an instance is created and down in
   * sessionDestroyed.
   */
  private static int numSessions = 0;

  private MyClient client;
  private HMCSession session;

  private static final String TRACE_MASKT = "HUILU  T";
  private static final String TRACE_MASKF = "HUILU  F";
  private static final String TRACE_MASKD = "HUILU  D";

  /**
   * The private constructor. Creates and initializes the client used to
   * query the UI tasklet.
   */
  private LauncherUtils() {
    Trace.trace(TRACE_MASKT, "-> LauncherUtils.LauncherUtils()");

    // On TaskletException the error is logged and construction still completes. client stays null
    // if the MyClient constructor threw, and is assigned but uninitialized if init threw.
    try {
      // Set up the client to communicate with a local tasklet
      if (client == null) {
        Trace.trace(TRACE_MASKT, "   construct a new Client");
        client = new MyClient();
        
        // Initiate the client communication.
        client.init();
      }
    }
    catch (TaskletException exc) {
      Trace.trace(TRACE_MASKF, exc);
      new FrameworkLog(logInfo, (short) 1794, exc).log();
    }

    Trace.trace(TRACE_MASKT, "<- LauncherUtils.LauncherUtils()");
  }

  /**
   * Get the LauncherUtils object relevant to the passed HMCSession. Previously created
   * relevant object will be returned, if one exists, otherwise a new one is
   * created.
   *
   * @param session the session the LauncherUtils object belongs to.
   * @return the relevant LauncherUtils object
   */
  public static LauncherUtils getLauncherUtils(HMCSession session) 
  {
    LauncherUtils instance = null;
    boolean instanceAdded = false;

    // Lookup, creation and insertion happen under one lock, so concurrent calls for the same
    // session get the same instance.
    synchronized (lock) 
    {
      instance = (LauncherUtils) sessionInstances.get(session);

      if (instance == null) 
      {
        numSessions++;
        instance = new LauncherUtils();
        instance.session = session;
        
        sessionInstances.put(session, instance);
        instanceAdded = true;
      }
    }

    // Only the thread that created the instance registers it, so each instance is added as a
    // listener once.
    if (instanceAdded) 
    {
      // Register the listener outside of the synchronized block.
      session.addHMCSessionListener(instance);
    }

    return instance;
  }
  
  /**
   * Launch the given task.
   * 
   * @param taskShortId String task short id of the task to launch.
   * @param targetGroupShortId String of whitespace separated short ids of the
   *                 targets. May be null in which case no targets are passed.
   * @param contextEntityShortId String a short id that identifies the context to be used
   *                  when launching the task. May be null in which case the context is not
   *                  constrained by the short id. It is not passed for console tasks.
   * @param launchType int type of launch to perform: one of the ID_LAUNCH_TYPE_ values
   * @return boolean true if the task was launched or false if not
   */
  public boolean launchTask(String taskShortId,
                            String targetGroupShortId,
                            String contextEntityShortId,
                            int launchType) throws HException
  {
    // If this is not a default task launch, then we must have a task short id
    if ((launchType != ID_LAUNCH_TYPE_DEFAULT_TASK) && (taskShortId == null))
    {
      throw new IllegalArgumentException("taskShortId is null");
    }

    // Assume failure
    boolean success = false;

    // If this is a console task then look for a running instance of that task
    // and bring it to the foreground if one is found.
    if ( (launchType == ID_LAUNCH_TYPE_CONSOLE_TASK)
         && (Utils.checkForActiveTask(taskShortId, session) == true) )
    {
            launchType = ID_LAUNCH_TYPE_BRING_TO_FOREGROUND;
    }
    
    // If this is a request to bring the task to the foreground
    // then do NOT ask the server any questions... Just bring the
    // task to the foreground.
    if (launchType == ID_LAUNCH_TYPE_BRING_TO_FOREGROUND)
    {
      // The result is not used; this path always returns false, even when a task was focused.
      bringTaskToForeground(taskShortId);
    }
    
    // Otherwise launch the task
    else        
    {
      // Convert the string of target short IDs into a set
      HashSet targetShortIds = null;
      // A null string sends no TargetShortIds. An empty or all-blank string sends an empty set.
      // Example: "a b  b" gives {a, b}, because duplicates collapse.
      if (targetGroupShortId != null)
      {
        targetShortIds = new HashSet();
        StringTokenizer tokens = new StringTokenizer(targetGroupShortId);
        while (tokens.hasMoreTokens())
        {
          targetShortIds.add(tokens.nextToken());
        }
      }

      Map launchMap = client.getLaunchData(taskShortId, targetShortIds, contextEntityShortId, launchType);

      if (launchMap != null) 
      {
        UIInfo taskUIInfo = (UIInfo) launchMap.get("TaskUIInfo");
        String mergedTarget = (String) launchMap.get("MergedKey");

        // With no MergedKey, the response map itself holds TaskClassName, TargetTree and
        // TaskObjectId for a single launch. Otherwise each LaunchSet element is such a map, and
        // all of them share the outer TaskUIInfo.
        if (mergedTarget == null) 
        {
          launchTask(launchMap, taskUIInfo, taskShortId);
        }
        else 
        {
          // There must be a targeted task with multiple parameter sets
          Set launchSet = (Set) launchMap.get("LaunchSet");
          for (Iterator iter = launchSet.iterator(); iter.hasNext();) 
          {
            launchTask((Map)iter.next(), taskUIInfo, taskShortId);
          }
        }

        // True once the tasklet returned data; a null map means nothing was launched.
        success = true;
      }
    }

    return success;
  }

  /**
   * Bring the task associated with the specified shortId to the foreground
   */
  public boolean bringTaskToForeground(String taskShortId)
  {
    // Focuses only the first running task whose UI short id matches. Tasks lacking a
    // PresentationTask, parms or short id are skipped. A null taskShortId never matches.
    Trace.trace(TRACE_MASKT, "-> LauncherUtils.bringTaskToForeground()"
                + ", task shortId is " + taskShortId);
    
    boolean result = false;

    // Get the list of PanelModelTaskPortals associated
    // with the current session's running tasks
    Collection taskPortals = session.getRunningTasks();
    Trace.trace(TRACE_MASKT, "   number of running tasks is " + taskPortals.size());
    
    // Iterate over the PanelModelTaskPortals looking for the task with the given short id.
    Iterator iterator = taskPortals.iterator();
    while (result == false && iterator.hasNext()) 
    {
      PanelModelTaskPortal nextTaskPortal = (PanelModelTaskPortal)iterator.next();
      PresentationTask presTask = nextTaskPortal.getPresentationTask();
      if (presTask != null)
      {
        PresentationTaskParms parms = presTask.getParms();
        if (parms != null)
        {
          String shortId = parms.getUIShortId();
          if (shortId != null)
          {
            // If this task has the specified short id then bring it to the foreground
            // and stop checking the remaining tasks
            if (shortId.equals(taskShortId))
            {
              nextTaskPortal.requestFocus();
              result = true;
            }
          }
        }
        else
        {
          Trace.trace(TRACE_MASKT, "   there is no PresentationTaskParms for PanelModelTaskPortal " 
                      + nextTaskPortal);
        }
      }
      else
      {
        Trace.trace(TRACE_MASKT, "   there is no PresentationTask for PanelModelTaskPortal " 
                    + nextTaskPortal);     
      }
    }
    
    Trace.trace(TRACE_MASKF, "   result is " + result);
    Trace.trace(TRACE_MASKT, "<- LauncherUtils.bringTaskToForegroud()");
    return result;
  }  
    
  private void launchTask(Map launchInfo, UIInfo taskUIInfo, String taskShortId) throws HException 
  {
    String taskClassName = (String) launchInfo.get("TaskClassName");
    // TargetTree must be present because dump() is called on it below.
    SelectionTreeNode currentTargetNode = (SelectionTreeNode) launchInfo.get("TargetTree");
    ObjectId taskObjectId = (ObjectId) launchInfo.get("TaskObjectId");

    PresentationTaskParms parms = new PresentationTaskParms(currentTargetNode, taskObjectId);
    parms.setUIInfo(taskUIInfo);
    // Storing the short id lets bringTaskToForeground find this task later.
    parms.setUIShortId(taskShortId);

    Trace.trace(TRACE_MASKF, "========== launch info ==========");
    Trace.trace(TRACE_MASKF, "task class name: " + taskClassName);
    Trace.trace(TRACE_MASKF, "task ObjectId: " + taskObjectId);
    Trace.trace(TRACE_MASKF, "task shortId: " + taskShortId);
    Trace.trace(TRACE_MASKF, "dump of target tree follows...");
    currentTargetNode.dump();
    Trace.trace(TRACE_MASKF, "========== end launch info ==========");
    
    TaskLauncher.startTask(parms, taskClassName, session, false);

  }

  /*
   * Events detected from our HMCSession.
   */
  public void sessionDisconnected(HMCSession session) {
  }

  public void sessionConnected(HMCSession session) {
  }

  /**
   * Removes this session's instance and terminates this instance's client.
   */
  public void sessionDestroyed(HMCSession session) {
    Trace.trace(TRACE_MASKF, "-> UILauncherUtils.sessionDestroyed()");

    synchronized (lock) {
      sessionInstances.remove(session);
      numSessions--;
      if (client != null) {
          client.terminate();
      }
    }

    Trace.trace(TRACE_MASKF, "<- UILauncherUtils.sessionDestroyed()");
  }

  public void clientConnectivityLost(HMCSession session) {
  }

  public void clientConnectivityGained(HMCSession session) {
  }

  public void taskStarted(HMCSession session, PanelModelTaskPortal taskPortal) {
  }

  public void taskEnded(HMCSession session, PanelModelTaskPortal taskPortal) {
  }

  public void taskRealized(HMCSession session, PanelModelTaskPortal taskPortal) {
  }

  /**
   * Queries UIQueryTasklet. request is synchronized, so concurrent requests on one client run one
   * at a time.
   */
  class MyClient extends Client {
    MyClient() throws TaskletException {
      super("com.ibm.hwmca.fw.ui.UIQueryTasklet", null);
    }

    public synchronized TaskletResponse request(TaskletRequest req) throws TaskletException {
      return super.request(req);
    }

    ObjectId getObjectId(String iconShortId) throws TaskletException {
      Trace.trace(TRACE_MASKF, "-> UILauncherUtils.MyClient.getObjectId()");

      TaskletRequest req = new TaskletRequest();
      req.setData("request", "GetObjectId");

      TaskletResponse rsp = request(req);
      ObjectId targetId = (ObjectId) rsp.getData("ObjectId");

      Trace.trace(TRACE_MASKF, "<- UILauncherUtils.MyClient.getObjectId()");

      return targetId;
    }
    
    Map getLaunchData(String launchItemShortId,
                      Set targetGroupShortIds,
                      String contextEntityShortId,
                      int launchType) throws TaskletException 
    {
      Trace.trace(TRACE_MASKF, "-> UILauncherUtils.MyClient.getLaunchInformation()");

      TaskletRequest req = new TaskletRequest();
      req.setData("request", "GetLaunchData");
      req.setData("LaunchType", new Integer(launchType));
      
      // Omitted when null, as default launches allow.
      if (launchItemShortId != null)
      {
        req.setData("TaskShortId", launchItemShortId);
      }
      // ParentShortId is never sent for console tasks, even when given.
      if ( (launchType != ID_LAUNCH_TYPE_CONSOLE_TASK) 
           && (contextEntityShortId != null) )
      {
        req.setData("ParentShortId", contextEntityShortId);
      }
      if (targetGroupShortIds != null)
      {
        req.setData("TargetShortIds", targetGroupShortIds);
      }

      TaskletResponse rsp = request(req);
      Map info = rsp.getDataMap();

      Trace.trace(TRACE_MASKF, "<- UILauncherUtils.MyClient.getLaunchInformation()");

      return info;
    }
  }

}
