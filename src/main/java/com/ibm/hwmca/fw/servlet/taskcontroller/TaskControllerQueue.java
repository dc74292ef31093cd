package com.ibm.hwmca.fw.servlet.taskcontroller;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.servlet.util.TaskWindowPositionManager;
import com.ibm.hwmca.fw.servlet.util.WindowOptions;
import com.ibm.hwmca.fw.servlet.util.WorkQueue;
import com.ibm.hwmca.fw.util.Trace;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * One queue per HMC session holding script text that a servlet thread pulls and sends to the
 * browser.
 */
public class TaskControllerQueue extends WorkQueue
{

  public static final String TRACE_MASKT = "HTSKCTLT";
  public static final String TRACE_MASKF = "HTSKCTLF";
  public static final String TRACE_MASKD = "HTSKCTLD";

  private static final String WORK_QUEUE_KEY = "taskController.queue";
  private static final String THIS_CLASS = "TaskControllerQueue";

  private static int REFRESH_COUNT = 0;
  public static final WindowOptions DEFAULT_WINDOW_OPTIONS = new WindowOptions();
  private static final String WINDOW_OPTIONS_FILE_NAME = "TaskWindow.properties";

  private static final String OPEN = "('";
  private static final String CLOSE = "');";
  private static final String COMMA = "', '";

  public static final String URL_PREFIX = "/content?taskId=";

  public final static String WINDOW_OPTIONS_KEY = "taskController.window_options";

  /**
   * Ids of tasks to refresh on resend; guarded by pendingUpdatesLock, not by this queue's monitor.
   */
  private Set _tasksWithPendingUpdates;

  static
  {
	Properties options = new Properties();
	String propsFileName = "";
	FileInputStream in = null;
	try
	{
	  propsFileName =
		  BaseFileControl.getFilePath(WINDOW_OPTIONS_FILE_NAME) + WINDOW_OPTIONS_FILE_NAME;
	  in = new FileInputStream(propsFileName);
	  options.load(in);
	  DEFAULT_WINDOW_OPTIONS.putProperties(options);
	}
	catch (IllegalArgumentException e)
	{
	  final String m = "Some of the options specified in " + propsFileName + " are invalid.";
	  Trace.trace(TRACE_MASKD, THIS_CLASS + "." + THIS_CLASS + ":  " + m);
	  Trace.trace(TRACE_MASKD, THIS_CLASS + "." + THIS_CLASS + ":  " + e.getMessage());
	}
	catch (Exception e)
	{
	  final String m =
		  "The windows options file, " + propsFileName + ", was not found.";
	  Trace.trace(TRACE_MASKD, THIS_CLASS + "." + THIS_CLASS + ":  " + m);
	  Trace.trace(
		  TRACE_MASKD, THIS_CLASS + "." + THIS_CLASS + ":  " + e.getMessage(), e);

	  // Fallbacks apply only when reading the file fails for another reason, such as a missing
	  // file.
	  DEFAULT_WINDOW_OPTIONS.setLocation(false);
	  DEFAULT_WINDOW_OPTIONS.setMenubar(false);
	  DEFAULT_WINDOW_OPTIONS.setScrollbars(true);
	  DEFAULT_WINDOW_OPTIONS.setToolbar(false);
	  DEFAULT_WINDOW_OPTIONS.setWidth(640);
	  DEFAULT_WINDOW_OPTIONS.setHeight(480);
	  DEFAULT_WINDOW_OPTIONS.setResizable(true);
	}
	finally
	{
	  if (in != null)
	  {
		try
		{
		  in.close();
		}
		catch (IOException e)
		{
		}
	  }
	}
  }

  /**
   * Synchronized on the class so two requests for one session cannot each create a queue; the
   * constructor stores the new queue in the session, so later lookups find it.
   */
  public static synchronized TaskControllerQueue getTaskControllerQueue(HMCSession session)
  {
	TaskControllerQueue queue = (TaskControllerQueue)session.getSessionAttribute(
		WORK_QUEUE_KEY);
	if (queue == null)
	{
	  Trace.trace(TRACE_MASKF,
		  THIS_CLASS
			  + ".getTaskControllerQueue:  creating new queue for HMC session with id "
			  + session.getSessionId());
	  queue = new TaskControllerQueue(session);
	}
	return queue;
  }

  public static String getUrl(PanelModelTaskPortal task)
  {
	// With context path "/hmc" and task id "42" this gives "/hmc/content?taskId=42".
	return ServletRuntime.getRuntime().getHMCContextPath()
		+ URL_PREFIX
		+ task.getTaskId();
  }

  private Object pendingUpdatesLock = new Object();

  private HMCSession _hmcSession;

  private Listener listener;
  protected List _taskControllerListeners;

  private TaskControllerQueue(HMCSession hmcSession)
  {
	_hmcSession = hmcSession;

	listener = new Listener();
	_hmcSession.addHMCSessionListener(listener);

	_hmcSession.setSessionAttribute(WORK_QUEUE_KEY, this);

	_tasksWithPendingUpdates = new HashSet();

	_taskControllerListeners = new ArrayList();
  }

  public synchronized void addTaskControllerListener(TaskControllerListener listener)
  {
	_taskControllerListeners.add(listener);
  }

  public synchronized void removeTaskControllerListener(TaskControllerListener listener)
  {
	_taskControllerListeners.remove(listener);
  }

  /**
   * -1 while no servlet thread is attached.
   */
  private int servletThreadInstance = -1;

  synchronized void connectToServlet(int servletThreadInstance)
  {
	if (!isValid())
	{
	  return;
	}
	int priorServletInstanceId = this.servletThreadInstance;
	this.servletThreadInstance = servletThreadInstance;
	Trace.trace(TRACE_MASKT,
		THIS_CLASS
			+ " "
			+ this
			+ " now connected to servlet thread instance id "
			+ servletThreadInstance);

	// An id of -1 means no servlet was attached, so listeners hear of a new connection; otherwise
	// a newer servlet has replaced an older one, and notifyAll wakes threads waiting on this queue
	// so an older pullScript loop sees a different id and returns null.
	if (priorServletInstanceId == -1)
	{
	  // send connection event
	  fireTaskControllerConnectedEvent();
	}
	else
	{
	  notifyAll();
	}
  }

  synchronized void disconnectFromServlet(int servletThreadInstance, Throwable e)
  {
	// A late disconnect from a servlet thread that was already replaced is ignored so it cannot
	// detach the newer connection.
	if (servletThreadInstance != this.servletThreadInstance)
	{
	  return;
	}
	this.servletThreadInstance = -1;
	Trace.trace(TRACE_MASKT,
		THIS_CLASS
			+ " "
			+ this
			+ " disconnecting from servlet thread instance id "
			+ servletThreadInstance);

	fireTaskControllerDisconnectedEvent(e);
  }

  synchronized int getConnectedServlet()
  {
	return this.servletThreadInstance;
  }

  private synchronized void fireTaskControllerConnectedEvent()
  {
	final String m = "--> " + THIS_CLASS + ".fireTaskControllerConnectedEvent:  ";
	Trace.trace(TRACE_MASKF, m);
	// iterate over a copy of the listeners, in case the list gets modified while notifying
	Iterator iterator = new ArrayList(_taskControllerListeners).iterator();
	while (iterator.hasNext())
	{
	  TaskControllerListener listener = (TaskControllerListener)iterator.next();
	  listener.taskControllerConnected(_hmcSession);
	}

	final String m2 = "<-- " + THIS_CLASS + ".fireTaskControllerConnectedEvent:  ";
	Trace.trace(TRACE_MASKF, m2);
  }

  private synchronized void fireTaskControllerDisconnectedEvent(Throwable e)
  {
	final String m = "--> " + THIS_CLASS + ".fireTaskControllerDisconnectedEvent:  " + e;
	Trace.trace(TRACE_MASKF, m);
	// iterate over a copy of the listeners, in case the list gets modified while notifying
	Iterator iterator = new ArrayList(_taskControllerListeners).iterator();
	while (iterator.hasNext())
	{
	  TaskControllerListener listener = (TaskControllerListener)iterator.next();
	  listener.taskControllerDisconnected(_hmcSession, e);
	}
	final String m2 = "<-- " + THIS_CLASS + ".fireTaskControllerDisconnectedEvent:  ";
	Trace.trace(TRACE_MASKF, m2);
  }

  /**
   * Refreshes every task with pending updates, provided the HMC session is
   * connected and this queue is attached to the given servlet thread instance.
   * Tasks that no longer exist are dropped from the pending updates.
   * @param servletThreadInstance the servlet thread instance requesting the resend
   * @return true if pending updates were resent
   */
  synchronized boolean resendUpdates(int servletThreadInstance)
  {
	if (_hmcSession.isDisconnected())
	{
	  return false;
	}

	if (servletThreadInstance != this.servletThreadInstance)
	{
	  return false;
	}

	// This is the only method holding both monitors, always this queue first and
	// pendingUpdatesLock second; keep that order if another path ever needs both.
	synchronized (pendingUpdatesLock)
	{
	  if (_tasksWithPendingUpdates.isEmpty())
	  {
		return false;
	  }

	  // Refreshing re-adds the same id to this set while it is being iterated; that is harmless
	  // only because the id is already present, and adding a new id here would throw
	  // ConcurrentModificationException. Ids stay in the set after a resend and leave it only when
	  // their task is gone, through removeFromHistory, or on session disconnect.
	  for (Iterator i = _tasksWithPendingUpdates.iterator(); i.hasNext();)
	  {
		String taskId = (String)i.next();
		PanelModelTaskPortal task = _hmcSession.getPanelModelTaskPortal(taskId);
		if (task != null)
		{
		  refresh(task);
		}
		else
		{
		  i.remove();
		}
	  }
	  // Returns true even if every pending task was just dropped and nothing was refreshed.
	  return true;
	}
  }

  /**
   * Removes the specified task from history, regardless of whether or
   * not the task is realized.
   * @param taskID ID of the task to remove
   */
  void removeFromHistory(String taskID)
  {
	synchronized (pendingUpdatesLock)
	{
	  _tasksWithPendingUpdates.remove(taskID);
	}
  }

  /**
   * Return the Jscript string to be sent to the browser via an HTTP
   * response.  Returns null if the queue is no longer valid or is no
   * longer connected to the given servlet thread instance.
   *
   * @param msecs the time to wait for javascript
   * @param servletThreadInstance the thread instance that created the servlet thread
   */
  public synchronized String pullScript(int msecs, int servletThreadInstance)
  {
	// The loop retries after an interrupt and ends with null as soon as another servlet thread
	// takes over this queue.
	while (this.servletThreadInstance == servletThreadInstance)
	{
	  if (!isValid())
	  {
		return null;
	  }

	  try
	  {
		return (String)pull(msecs);
	  }
	  catch (InterruptedException e)
	  {
	  }
	}
	return null;
  }

  public void invalidate()
  {
	Trace.trace(TRACE_MASKF, THIS_CLASS + ".invalidate:  ");
	super.invalidate();
  }

  /**
   * Sends javascript to the browser wrapped in a script block.
   * Ignored while the HMC session is disconnected.
   * @param script Javascript code to be executed
   */
  public void sendScript(String script)
  {
	Trace.trace(TRACE_MASKF, "--> " + THIS_CLASS + ".sendScript:  " + script);
	if (_hmcSession.isDisconnected())
	{
	  Trace.trace(TRACE_MASKF,
		  "Ignoring sendScript request since HMC session "
			  + _hmcSession.getSessionId()
			  + " is disconnected.");
	  return;
	}
	// The try/catch keeps a failing script from raising an error in the browser, and
	// connectedToServer is set before the script runs.
	push(
		"<SCRIPT language='JavaScript'> try {connectedToServer=true;"
			+ script
			+ "}"
			+ " catch (tcqe) {} </SCRIPT>");
	Trace.trace(TRACE_MASKF, "<-- " + THIS_CLASS + ".sendScript:  ");
  }

  /**
   * Sends javascript to the browser wrapped in a script block,
   * even while the HMC session is disconnected.
   * @param script Javascript code to be executed
   */
  public void sendDisconnectedScript(String script)
  {
	Trace.trace(TRACE_MASKF, "--> " + THIS_CLASS + ".sendDisconnectedScript:  " + script);
	// Unlike sendScript, this pushes even while disconnected and never records the task as having
	// pending updates.
	push(
		"<SCRIPT language='JavaScript'> try {connectedToServer=true;"
			+ script
			+ "}"
			+ " catch (tcqe) {} </SCRIPT>");
	Trace.trace(TRACE_MASKF, "<-- " + THIS_CLASS + ".sendScript:  ");
  }

  /**
   * Sends javascript to the browser wrapped in a script block and records
   * the task as having pending updates.
   * @param script Javascript code to be executed
   * @param panelModelTask Panel model task associated with the data being refreshed
   */
  public void sendScript(String script, PanelModelTaskPortal panelModelTask)
  {
	Trace.trace(TRACE_MASKF, "--> " + THIS_CLASS + ".sendScript:  " + script);
	if (_hmcSession.isDisconnected())
	{
	  Trace.trace(TRACE_MASKF,
		  "Ignoring sendScript request since HMC session "
			  + _hmcSession.getSessionId()
			  + " is disconnected.");
	  return;
	}
	push(
		"<SCRIPT language='JavaScript'> try {connectedToServer=true;"
			+ script
			+ "}"
			+ " catch (tcqe) {} </SCRIPT>");
	synchronized (pendingUpdatesLock)
	{
	  _tasksWithPendingUpdates.add(panelModelTask.getTaskId());
	}
	Trace.trace(TRACE_MASKF, "<-- " + THIS_CLASS + ".sendScript:  ");
  }

  public void sendRawScript(String script, PanelModelTaskPortal panelModelTask)
  {
	Trace.trace(TRACE_MASKF, "--> " + THIS_CLASS + ".sendRawScript:  " + script);
	if (_hmcSession.isDisconnected())
	{
	  Trace.trace(TRACE_MASKF,
		  "Ignoring sendScript request since HMC session "
			  + _hmcSession.getSessionId()
			  + " is disconnected.");
	  return;
	}
	// Pushed unwrapped, so the script must bring its own script block and does not set
	// connectedToServer.
	push(script);
	synchronized (pendingUpdatesLock)
	{
	  _tasksWithPendingUpdates.add(panelModelTask.getTaskId());
	}
	Trace.trace(TRACE_MASKF, "<-- " + THIS_CLASS + ".sendRawScript:  ");
  }

  /**
   * Sends a function call to the browser.  The function call is issued
   * on the task's window object.  <code>window.open( '', task window_name ).</code>
   * is prepended to your call.
   * @param functionCall Call to be executed
   * @param task Panel model task associated with the data being refreshed
   */
  public void callTaskWindowFunction(String functionCall, PanelModelTaskPortal task)
  {
	Trace.trace(TRACE_MASKF, "--> " + THIS_CLASS + ".sendScriptToTaskWindow");
	// In a browser, window.open with an empty URL and an existing window name returns that window
	// without reloading it.
	sendScript(
		"window.open( '', '" + task.getWindowName() + "')." + functionCall,
		task);

	Trace.trace(TRACE_MASKF, "<-- " + THIS_CLASS + ".sendScriptToTaskWindow");
  }

  /**
   * Open a new task window using the default window options.
   * @param panelModelTask Task to spawn
   */
  public void openWindow(PanelModelTaskPortal panelModelTask)
  {
	openWindow(panelModelTask, (WindowOptions)DEFAULT_WINDOW_OPTIONS.clone());
  }

  /**
   * Open a new task window.
   * @param panelModelTask Panel model task associated with the data being refreshed
   * @param windowOptions Window options
   */
  public void openWindow(PanelModelTaskPortal panelModelTask, WindowOptions windowOptions)
  {
	openWindow(
		getUrl(panelModelTask),
		panelModelTask.getWindowName(),
		windowOptions,
		panelModelTask);
	// Stored even when the session is disconnected and no script was sent.
	panelModelTask.setAttribute(WINDOW_OPTIONS_KEY, windowOptions);
  }

  /**
   * Open a new task window.
   * @param url URL to load in the window
   * @param windowName Name of the window
   * @param windowOptions Window options
   * @param panelModelTask Panel model task associated with the data being refreshed
   */
  public void openWindow(
	  String url,
	  String windowName,
	  WindowOptions windowOptions,
	  PanelModelTaskPortal panelModelTask)
  {
	if (_hmcSession.isDisconnected())
	{
	  Trace.trace(TRACE_MASKF,
		  "Ignoring openWindow request since HMC session "
			  + _hmcSession.getSessionId()
			  + " is disconnected.");
	  return;
	}
	panelModelTask.setWindowOpen(true);
	// With url "/hmc/content?taskId=42", name "w1" and no relative sizes this yields
	// openWindow('/hmc/content?taskId=42', 'w1', '<options text>', '0', '0');
	String openWindowFunction =
		"openWindow"
			+ OPEN
			+ url
			+ COMMA
			+ windowName
			+ COMMA
			+ windowOptions
			+ COMMA
			+ getRelativeWidth(windowOptions)
			+ COMMA
			+ getRelativeHeight(windowOptions)
			+ "'"
			+ ");";

	sendScript(openWindowFunction, panelModelTask);

  }

  public void refresh(PanelModelTaskPortal task)
  {
	refresh(
		task.getWindowName(),
		getUrl(task) + "&refresh=" + (REFRESH_COUNT++),
		getWindowOptionsForTask(task),
		task,
		false);

  }

  public void refresh(
	  String windowName,
	  String url,
	  WindowOptions options,
	  PanelModelTaskPortal panelModelTask)
  {
	refresh(windowName, url, options, panelModelTask, false);
  }

  /**
   * Reload a task window.
   * @param task Panel model task associated with the window being refreshed
   * @param focus whether the window should be focused
   */
  public void refresh(PanelModelTaskPortal task, boolean focus)
  {
	refresh(
		task.getWindowName(),
		getUrl(task) + "&refresh=" + (REFRESH_COUNT++),
		getWindowOptionsForTask(task),
		task,
		focus);
  }

  public void refresh(
	  String windowName,
	  String url,
	  WindowOptions options,
	  PanelModelTaskPortal panelModelTask,
	  boolean focus)
  {
	if (_hmcSession.isDisconnected())
	{
	  Trace.trace(TRACE_MASKF,
		  "Ignoring refresh request since HMC session "
			  + _hmcSession.getSessionId()
			  + " is disconnected.");
	  return;
	}
	// Marked open before the script is queued; the disconnected check above returns before this.
	panelModelTask.setWindowOpen(true);

	String refreshFunction =
		"refreshWindow"
			+ OPEN
			+ windowName
			+ "', '"
			+ url
			+ "', '"
			+ options
			+ "', '"
			+ getRelativeWidth(options)
			+ "', '"
			+ getRelativeHeight(options)
			+ "', '"
			+ (focus ? "true" : "false")
			+ "');";

	sendScript(refreshFunction, panelModelTask);
  }

  /**
   * Private method to return the relative width from the
   * specified window options.  This will always return
   * something, even if it's zero.
   *
   * @param windowOptions window options from which the
   * relative width will be fetched
   * @return the value used for relative width of the window
   */
  private Integer getRelativeWidth(WindowOptions windowOptions)
  {
	// A null relative width becomes 0 so the script receives '0' rather than 'null'.
	Integer relativeSize = windowOptions.getRelativeWidth();
	if (relativeSize == null)
	{
	  relativeSize = new Integer(0);
	}
	return relativeSize;
  }

  /**
   * Private method to return the relative height from the
   * specified window options.  This will always return
   * something, even if it's zero.
   *
   * @param windowOptions window options from which the
   * relative height will be fetched
   * @return the value used for relative height of the window
   */
  private Integer getRelativeHeight(WindowOptions windowOptions)
  {
	// A null relative height becomes 0 so the script receives '0' rather than 'null'.
	Integer relativeHeight = windowOptions.getRelativeHeight();
	if (relativeHeight == null)
	{
	  relativeHeight = new Integer(0);
	}
	return relativeHeight;
  }

  public static WindowOptions getWindowOptionsForTask(PanelModelTaskPortal task)
  {
	WindowOptions options = (WindowOptions)task.getAttribute(WINDOW_OPTIONS_KEY);
	if (options == null)
	{
	  // A clone, so per-task changes never alter the shared defaults; it is stored on the task and
	  // refreshed in place on every call with the task's current size and position.
	  options = (WindowOptions)DEFAULT_WINDOW_OPTIONS.clone();
	  task.setAttribute(WINDOW_OPTIONS_KEY, options);
	}
	Dimension windowSize = task.getWindowSize();
	options.setWidth(windowSize.width);
	options.setHeight(windowSize.height);

	TaskWindowPositionManager.WindowPosition winPos = task.getWindowPosition();
	options.setScreenX(winPos.getX());
	options.setScreenY(winPos.getY());
	return options;
  }

  // ---------------------------------------------------------------------------------------------------------------

  class Listener implements HMCSessionListener
  {
	private Listener()
	{
	}

	public void sessionDisconnected(HMCSession session)
	{
	  synchronized (pendingUpdatesLock)
	  {
		// Once disconnected, nothing queued before is resent; resendUpdates also returns false
		// while disconnected.
		_tasksWithPendingUpdates.clear();
	  }
	}

	public void sessionConnected(HMCSession session)
	{
	}

	public void sessionDestroyed(HMCSession session)
	{
	  // Invalidation runs on its own daemon thread so this callback returns without waiting for
	  // it, and the thread never keeps the JVM alive.
	  Thread invalidateThread = new Thread("TaskControllerQueue invalidation")
	  {
		public void run()
		{
		  TaskControllerQueue.this.invalidate();
		}
	  };
	  invalidateThread.setDaemon(true);
	  invalidateThread.start();
	}

	public void clientConnectivityLost(HMCSession session)
	{
	}

	public void clientConnectivityGained(HMCSession session)
	{
	}

	public void taskStarted(HMCSession session, PanelModelTaskPortal taskPortal)
	{
	}

	public void taskEnded(HMCSession session, PanelModelTaskPortal taskPortal)
	{
	}

	public void taskRealized(HMCSession session, PanelModelTaskPortal taskPortal)
	{
	}
  }
}
