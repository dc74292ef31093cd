package com.ibm.hwmca.fw.tasklist;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionLifeListener;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

public class TaskList extends PresentationTask implements com.ibm.hwmca.fw.servlet.pmod.PmDataBean, com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener, com.ibm.hwmca.fw.servlet.pmod.ModelEnabledBean
{
	// Resource bundles and keys...
	private static final String TRACE_MASKT = "XTKLTSKT";
	private static final String RESOURCE_BUNDLE = "com.ibm.hwmca.fw.tasklist.res.tasklist";
	private static final String MANAGER_SERVICE_TASKLET = "com.ibm.hwmca.fw.tasklist.ManagerService";

	// Log events...
	public static final short CLIENT_RUN_ERROR = 2352;


	// Instance fields...
	private boolean privileged;
	private boolean taskCompleted;
	private Locale clientLocale;
	ResourceBundle resources;
	DateFormat dateformatter;
	protected PanelModel mainPanelModel;
	protected UsersModel usersModel;
	protected TasksModel tasksModel;
	protected Client managerService;

	// Column classes, loaded on first use.
	static Class integerClass;
	static Class stringClass;
	static Class longClass;




	/**
	 * Sole TaskList constructor.
	 */
	public TaskList (PresentationTaskParms parms)
	{
		super (parms);
	}




	/**
	 * Runs the TaskList main logic.
	 */
	protected Object runTask()
		throws Exception
	{
		try
		{
			ClientUserContext userContext = getHMCSession().getUserContext();
			clientLocale = userContext.getLocale();
			resources = ResourceBundle.getBundle (RESOURCE_BUNDLE, clientLocale);
			dateformatter = DateFormat.getDateTimeInstance (DateFormat.SHORT,
			                                               DateFormat.SHORT,
			                                               clientLocale);
			// All displayed times use the user's time zone and short date and time styles.
			dateformatter.setTimeZone(userContext.getTimeZone());
			managerService = new Client (MANAGER_SERVICE_TASKLET, null);
			managerService.init();
			checkPrivileged();
			showMainPanel();
		}
		finally
		{
			// Runs on every exit, including exceptions from Client.init or checkPrivileged. Fields
			// may still be null at that point, hence the checks. Listeners are removed here so
			// that ended sessions don't keep calling into a finished task.
			if (managerService != null)
				managerService.terminate();
			if (usersModel != null)
			{
				HMCSession.removeHMCSessionLifeListener (usersModel);
				usersModel.prepareForTaskEnd();
			}
			if (tasksModel != null)
				tasksModel.prepareForTaskEnd();
		}
		return null;
	}




	/**
	 * Shows the main Task List panel.
	 */
	protected void showMainPanel()
	{
		// The tasks model must exist before UsersModel is built. Its constructor calls
		// refreshUsers, which ends by passing the selected sessions to tasksModel. Either branch
		// sets sessions on tasksModel, so its task list is filled before the panel renders.
		tasksModel = new TasksModel();
		if (privileged)
		{
			usersModel = new UsersModel();
			HMCSession.addHMCSessionLifeListener (usersModel);
		}
		else
		{
			// The unprivileged user can only get info about his/her own
			// tasks.  Override the default logic that refreshes the tasks
			// model by setting this session directly.
			tasksModel.setSession (getHMCSession());
		}


		mainPanelModel = new com.ibm.hwmca.fw.servlet.pmod.PanelModel (
			"com.ibm.hwmca.fw.tasklist.res.main",
			RESOURCE_BUNDLE,
			this,
			getHMCSession().getUserContext().getLocales());
		mainPanelModel.addModelActionListener (this);
		if (!privileged)
		{
			// The users table, and the actions on the users chosen in it, are shown only to
			// privileged users.
			String[] usersOnly = {"users", "newUser", "logoff", "disconnect"};
			for (int i = 0; i < usersOnly.length; i++)
			{
				try
				{
					((com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node) mainPanelModel.getMarkupNode (usersOnly[i])).setShown (false);
				}
				catch (com.ibm.hwmca.fw.servlet.pmod.PanelModelException e)
				{
					Trace.trace (TRACE_MASKT, e);
				}
			}
		}
		mainPanelModel.render();
		// Blocks the task thread until markTaskCompleted runs, from the close action or
		// forceTermination. Only then does runTask's cleanup proceed.
		waitForTaskToFinish();
	}




	/**
	 * Logs a serious exception.
	 */
	public void logException (Throwable throwable)
	{
		FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo ((byte) 85, "TaskListTask");
		new FrameworkLog(classLogInfo, CLIENT_RUN_ERROR, throwable).log();
	}




	/**
	 * Forces task termination for reasons other than the task itself
	 * determining that it is time to end.
	 *
	 * @param reason  reason for the termination request.
	 */
	protected void forceTermination (String reason)
	{
		// The reason is not used; the task ends exactly as if the user had closed it.
		markTaskCompleted();
	}




	/**
	 * Processes a User changed event received from the web client.
	 */
	protected void processNewUser()
	{
		// Relies on usersModel, which exists only for privileged users.
		tasksModel.setSessions (usersModel.getSelectedSessions());
	}




	/**
	 * Processes a log off request received from the web client.
	 */
	protected void processLogoff()
	{
		// Works on the sessions selected at the moment of the action. The count is shown in the
		// confirmation text.
		List sessions = usersModel.getSelectedSessions();
		if (sessions.isEmpty())
			// Shouldn't happen, but just in case...
			return;


		// Verify that the user really wants to do this.
		com.ibm.hwmca.fw.util.LocalizableText[] buttons = {
			com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.YES_BUTTON,
			com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.NO_BUTTON};
		com.ibm.hwmca.fw.util.LocalizableText title =
			new com.ibm.hwmca.fw.util.LocalizableText (
				"com.ibm.hwmca.fw.tasklist.res.tasklist",
				"logoffConfirmationTitle");
		com.ibm.hwmca.fw.util.MessageText message =
			new com.ibm.hwmca.fw.util.MessageText (
				"com.ibm.hwmca.fw.tasklist.res.tasklist",
				"logoffConfirmationMessage",
				new Object[] {new Integer (sessions.size())});
		try
		{
			com.ibm.hwmca.fw.util.LocalizableText retval = com.ibm.hwmca.fw.msgpanel.CommonMsgApp.showMessageBox (
				null, // parent
				title,
				message,
				com.ibm.hwmca.fw.util.MsgType.QUESTION_MESSAGE,
				buttons);
			// Anything other than YES cancels, including a dismissed dialog. The comparison is by
			// reference against the button constant.
			if (retval != com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.YES_BUTTON)
				return;
		}
		catch (HException e)
		{
			Trace.trace (TRACE_MASKT, "Exception rendering \"logoff confirmation\" message.");
			Trace.trace (TRACE_MASKT, e);
			return;
		}


		// The user has confirmed the log off action.
		Iterator iterator = sessions.iterator();
		while (iterator.hasNext())
		{
			HMCSession hmcSession = (HMCSession) iterator.next();
			// Each confirmed session is destroyed, then the users table is rebuilt to drop it.
			hmcSession.destroy (8, true);
		}
		usersModel.refreshUsers();
	}




	/**
	 * Processes a disconnect request received from the web client.
	 */
	protected void processDisconnect()
	{
		List sessions = usersModel.getSelectedSessions();
		if (sessions.isEmpty())
			// Shouldn't happen, but just in case...
			return;


		// Verify that the user really wants to do this.
		com.ibm.hwmca.fw.util.LocalizableText[] buttons = {
			com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.YES_BUTTON,
			com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.NO_BUTTON};
		com.ibm.hwmca.fw.util.LocalizableText title =
			new com.ibm.hwmca.fw.util.LocalizableText (
				"com.ibm.hwmca.fw.tasklist.res.tasklist",
				"disconnectConfirmationTitle");
		com.ibm.hwmca.fw.util.MessageText message =
			new com.ibm.hwmca.fw.util.MessageText (
				"com.ibm.hwmca.fw.tasklist.res.tasklist",
				"disconnectConfirmationMessage",
				new Object[] {new Integer (sessions.size())});
		try
		{
			com.ibm.hwmca.fw.util.LocalizableText retval = com.ibm.hwmca.fw.msgpanel.CommonMsgApp.showMessageBox (
				null, // parent
				title,
				message,
				com.ibm.hwmca.fw.util.MsgType.QUESTION_MESSAGE,
				buttons);
			if (retval != com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.YES_BUTTON)
				return;
		}
		catch (HException e)
		{
			Trace.trace (TRACE_MASKT, "Exception rendering \"disconnect confirmation\" message.");
			Trace.trace (TRACE_MASKT, e);
			return;
		}


		// The user has confirmed the disconnect action.
		Iterator iterator = sessions.iterator();
		while (iterator.hasNext())
		{
			HMCSession hmcSession = (HMCSession) iterator.next();
			// Already disconnected sessions are skipped; only connected ones are disconnected.
			if (hmcSession.isDisconnected())
				continue;
			hmcSession.disconnectFromWebSession (2, true);
		}
		usersModel.refreshUsers();
	}




	/**
	 * Processes a switch to task request received from the web client.
	 */
	protected void processSwitchToTask()
	{
		PanelModelTaskPortal portal = tasksModel.getSelectedTask();
		if (portal == null)
			// Shouldn't happen, but just in case...
			return;

		// Enforce the rule that say we cannot switch to a task that is
		// running on a different HMC session.
		if (portal.getHMCSession() != getHMCSession())
		{
			try
			{
				com.ibm.hwmca.fw.util.LocalizableText[] buttons = {
					com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.OK_BUTTON};
				com.ibm.hwmca.fw.util.LocalizableText title =
					new com.ibm.hwmca.fw.util.LocalizableText
						("com.ibm.hwmca.fw.tasklist.res.tasklist",
						"cantSwitchToOtherSessionTitle");
				com.ibm.hwmca.fw.util.MessageText message =
					new com.ibm.hwmca.fw.util.MessageText
						("com.ibm.hwmca.fw.tasklist.res.tasklist",
						"cantSwitchToOtherSessionMessage");
				com.ibm.hwmca.fw.msgpanel.CommonMsgApp.showMessageBox (
					null, // parent
					title,
					message,
					com.ibm.hwmca.fw.util.MsgType.WARNING_MESSAGE,
					buttons);
			}
			catch (HException e)
			{
				Trace.trace (TRACE_MASKT, "Exception rendering \"can't switch\" message.");
				Trace.trace (TRACE_MASKT, e);
			}
			return;
		}


		// Check whether this task has any panels to switch to.  If not,
		// then inform the user that he/she cannot switch to this task.
		boolean noPanels = false;
		try
		{
			noPanels = portal.isPanelStackEmpty();
		}
		catch (com.ibm.hwmca.fw.servlet.pmod.task.TaskEndedException e)
		{
			// A task that ended after it was selected is treated as having nothing to switch to.
			noPanels = true;
		}
		if (noPanels)
		{
			try
			{
				com.ibm.hwmca.fw.util.LocalizableText[] buttons = {
					com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.OK_BUTTON};
				com.ibm.hwmca.fw.util.LocalizableText title =
					new com.ibm.hwmca.fw.util.LocalizableText
						("com.ibm.hwmca.fw.tasklist.res.tasklist",
						"cantSwitchToPanelessTaskTitle");
				com.ibm.hwmca.fw.util.MessageText message =
					portal.getPresentationTask().getSwitchToMessage();
				if (message == null)
					message = new com.ibm.hwmca.fw.util.MessageText
						("com.ibm.hwmca.fw.tasklist.res.tasklist",
						"cantSwitchToPanelessTaskMessage");
				com.ibm.hwmca.fw.msgpanel.CommonMsgApp.showMessageBox (
					null, // parent
					title,
					message,
					com.ibm.hwmca.fw.util.MsgType.WARNING_MESSAGE,
					buttons);
			}
			catch (HException e)
			{
				Trace.trace (TRACE_MASKT, "Exception rendering \"no panels\" message.");
				Trace.trace (TRACE_MASKT, e);
			}
			return;
		}

		portal.requestFocus();
	}




	/**
	 * Processes a terminate running task request received from the web client.
	 */
	protected void processTerminateTask()
	{
		PanelModelTaskPortal portal = tasksModel.getSelectedTask();
		if (portal == null)
			// Shouldn't happen, but just in case...
			return;


		// Verify that the user really wants to terminate the task.
		com.ibm.hwmca.fw.util.LocalizableText[] buttons = {
			com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.YES_BUTTON,
			com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.NO_BUTTON};
		com.ibm.hwmca.fw.util.LocalizableText title =
			new com.ibm.hwmca.fw.util.LocalizableText (
				"com.ibm.hwmca.fw.tasklist.res.tasklist",
				"terminateTaskTitle");
		com.ibm.hwmca.fw.util.MessageText message =
			new com.ibm.hwmca.fw.util.MessageText (
				"com.ibm.hwmca.fw.tasklist.res.tasklist",
				"terminateTaskMessage",
				new Object[] {tasksModel.getTaskName (portal.getPresentationTask())});
		try
		{
			com.ibm.hwmca.fw.util.LocalizableText retval = com.ibm.hwmca.fw.msgpanel.CommonMsgApp.showMessageBox (
				null, // parent
				title,
				message,
				com.ibm.hwmca.fw.util.MsgType.QUESTION_MESSAGE,
				buttons);
			if (retval != com.ibm.hwmca.fw.msgpanel.CommonMsgInterface.YES_BUTTON)
				return;
		}
		catch (HException e)
		{
			Trace.trace (TRACE_MASKT, "Exception rendering \"task termination\" message.");
			Trace.trace (TRACE_MASKT, e);
			return;
		}


		// The user has confirmed the task termination.  Take action!
		portal.getPresentationTask().forceTaskToTerminate (
			"Terminated from Task List task by user " +
			getHMCSession().getUserContext().getUserName());
		tasksModel.refreshTasks();
	}




	/**
	 * Processes actions from the model.
	 */
	public void actionPerformed (com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent event)
	{
		String command = event.getActionCommand();
		Trace.trace (TRACE_MASKT, "Processing TaskList action command \"" + command + "\".");


		// Closing the task needs no panel data.
		if (command.equals ("close"))
		{
			markTaskCompleted();
			return;
		}


		// Make sure all dirty nuggets on the screen are transfered to
		// the back end model.  Some actions will then result in panel
		// refresh, so this is important.
		mainPanelModel.commitPanelChanges();


		// Dispatch the command.
		if (command.equals ("newUser"))
			processNewUser();
		else if (command.equals ("logoff"))
			processLogoff();
		else if (command.equals ("disconnect"))
			processDisconnect();
		else if (command.equals ("switchTo"))
			processSwitchToTask();
		else if (command.equals ("terminate"))
			processTerminateTask();
	}




	/**
	 * Sit here and wait for the user to close the task list.
	 */
	private synchronized void waitForTaskToFinish()
	{
		Trace.trace (TRACE_MASKT, "TaskList waiting for user to close the task.");
		// Loops on the flag rather than a single wait, so spurious wakeups and interrupts don't
		// end the task early. The flag is only read and written under this object's lock.
		while (!taskCompleted)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				// Doesn't much matter if this gets interrupted; just go
				// back to waiting.
			}
		}
		mainPanelModel.dispose();
	}




	/**
	 * Mark the task as completed and awaken any task thread that is waiting
	 * for us to finish.
	 */
	private synchronized void markTaskCompleted()
	{
		// Sets the flag before notifyAll, inside the same lock, so the waiting thread sees it as
		// soon as it reacquires the lock.
		taskCompleted = true;
		notifyAll();
	}




	/**
	 * Get the named list model.  No list model is used in this task.
	 */
	public com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel getListModel (String modelName)
	{
		return null;
	}




	/**
	 * Get the named table model for the table.
	 *
	 * @param modelName  String name of the table model.
	 *
	 * @return  Table model, or null if modelName is unknown.
	 */
	public com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel getTableModel (String modelName)
	{
		// The users table is exposed only to privileged users; usersModel is never created
		// otherwise.
		if (privileged && modelName.equals ("users"))
			return usersModel;
		if (modelName.equals ("tasks"))
			return tasksModel;
		return null;
	}




	/**
	 * Get the named tree model for the tree.  No tree model is used in this task.
	 */
	public com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel getTreeModel (String modelName)
	{
		return null;
	}




	/**
	 * Checks whether the user is privileged by calling the manager
	 * service tasklet.
	 */
	protected void checkPrivileged()
		throws TaskletException
	{
		// In "just tasks" mode, given by the 'mode' data on the task
		// parms, the user is always treated as unprivileged.
		String mode = (String) getParms().getData ("mode");
		// Case-insensitive. In this mode privileged keeps its default of false, so the tasklet is
		// never asked.
		if (mode != null && mode.equalsIgnoreCase ("justtasks"))
			// We are in "just tasks" mode and thus we can safely start off
			// assuming this user is unprivileged.  No need to call the
			// manager service tasklet.
			return;


		// Call the manager service tasklet.
		TaskletRequest request = new TaskletRequest();
		request.setData ("operation", "isPrivileged");
		TaskletResponse response = managerService.request (request);
		// The reply must carry a Boolean under "privileged"; it decides whether the users table
		// exists.
		privileged = ((Boolean) response.getData ("privileged")).booleanValue();
		Trace.trace (TRACE_MASKT, "User privileged status == " + privileged);
	}




	/**
	 * Returns true if the user is privileged to see all active user
	 * sessions and close individual tasks running in the web application,
	 * or false if unprivileged.
	 */
	public boolean isPrivileged()
	{
		return privileged;
	}




	/**
	 * Get the name for the user currently using the client HMC.
	 */
	public String getUserName()
	{
		return getHMCSession().getUserContext().getUserName();
	}




	/**
	 * Get the login time for the user currently using the client HMC.
	 */
	public String getLoginTime()
	{
		return dateformatter.format (getHMCSession().getCreationTime());
	}




	/**
	 * Loads and formats a localized message.
	 */
	private String localize (String messageKey)
	{
		return localize (messageKey, null);
	}




	/**
	 * Loads and formats a localized message.
	 */
	private String localize (String messageKey,
						 	Object[] substitutionData)
	{
		String messagePattern = resources.getString (messageKey);
		java.text.MessageFormat message = new java.text.MessageFormat
			(messagePattern, clientLocale);
		// Patterns always pass through MessageFormat, even without arguments, so a literal
		// apostrophe in the bundle must be doubled. The client locale governs number formatting in
		// substituted values.
		return message.format (substitutionData, new StringBuffer(), null).toString();
	}




	/**
	 * Inner class for the Users model.
	 */
	protected class UsersModel implements
		PmTableModel,
		HMCSessionLifeListener,
		HMCSessionListener
	{
		List sessions;
		/**
		 * Indices into sessions. Null until the first refresh; afterwards they always index the
		 * current sessions list.
		 */
		int[] selectedRows;
		String idHeader;
		String userHeader;
		String creationTimeHeader;
		String runningTaskHeader;
		String locationHeader;
		String notesHeader;




		UsersModel()
		{
			// The first refresh finds no previous selection, so the row of this task's own session
			// is selected.
			refreshUsers();
			idHeader = resources.getString ("idHeader");
			userHeader = resources.getString ("userNameHeader");
			creationTimeHeader = resources.getString ("creationTimeHeader");
			runningTaskHeader = resources.getString ("runningTaskHeader");
			locationHeader = resources.getString ("locationHeader");
			notesHeader = resources.getString ("notesHeader");
		}




		private void deregisterListeners()
		{
			if (sessions == null || sessions.isEmpty())
				return;

			Iterator iterator = sessions.iterator();
			while (iterator.hasNext())
			{
				HMCSession hmcSession = (HMCSession) iterator.next();
				hmcSession.removeHMCSessionListener (this);
			}
		}




		private void registerListeners()
		{
			if (sessions == null || sessions.isEmpty())
				return;

			Iterator iterator = sessions.iterator();
			while (iterator.hasNext())
			{
				HMCSession hmcSession = (HMCSession) iterator.next();
				hmcSession.addHMCSessionListener (this);
			}
		}




		void prepareForTaskEnd()
		{
			// We need to remove all our listeners when Task List is going
			// away.
			deregisterListeners();
		}




		/**
		 * Update the list of active user HMC sessions.
		 */
		synchronized void refreshUsers()
		{
			// Remove listeners from all of our old sessions.
			deregisterListeners();


			// Get the old selection back.  In order to make this easier,
			// we will record which sessions are selected instead of using
			// row indices.
			boolean allSelected = selectedRows != null && sessions != null
				&& selectedRows.length == sessions.size()
				&& selectedRows.length != 1;	// If there's only one, then
												// we still want a new
												// selection if the
												// selected user has gone
												// away.
			Object[] selectedSessions = null;
			// Captures the selection as session objects rather than row indices, because the
			// indices lose their meaning once the list is rebuilt and re-sorted below. If every
			// row was selected (and there were two or more), only the flag is kept, so new
			// sessions become selected too. For example, 4 of 4 selected becomes 6 of 6 when two
			// sessions appear.
			if (!allSelected && selectedRows != null && sessions != null)
			{
				// Not all is selected, so get an array of the selections.
				selectedSessions = new Object [selectedRows.length];
				for (int i=0; i<selectedRows.length; i++)
					selectedSessions [i] = sessions.get (selectedRows [i]);
			}


			// Get a fresh list of active user sessions.
			sessions = new ArrayList (HMCSession.getAllSessions());
			registerListeners();


			// Sort the sessions by creation time.
			Collections.sort (sessions, new Comparator()
				{
					public int compare (Object o1, Object o2)
					{
						return ((HMCSession) o1).getCreationTime()
							.compareTo (((HMCSession) o2).getCreationTime());
					}
				}
			);



			// Key out the processing as to whether all users were selected.
			if (allSelected)
			{
				// Select all rows again.
				selectedRows = new int [sessions.size()];
				for (int i=0; i<selectedRows.length; i++)
					selectedRows [i] = i;
			}
			else if (selectedSessions != null)
			{
				// Restore the old selection explicitly.
				ArrayList rows = new ArrayList (selectedSessions.length);
				for (int i=0; i<selectedSessions.length; i++)
				{
					// Matching uses equals on the session objects, so a session that has gone away
					// is simply dropped from the selection.
					int index = sessions.indexOf (selectedSessions [i]);
					if (index != -1)
						// Still in list by the same object reference, so
						// remember the row index.
						rows.add (new Integer (index));
				}
				if (rows.isEmpty())
					// None of the selected sessions is left, so select
					// the session of the Task List task.
					selectedRows = new int [] {sessions.indexOf (getHMCSession())};
				else
				{
					// Reselect all the rows we were looking at.
					selectedRows = new int [rows.size()];
					// Sorted so the selected row indices come out in ascending display order.
					Collections.sort (rows);
					for (int i=0; i<selectedRows.length; i++)
					{
						Integer index = (Integer) rows.get (i);
						selectedRows [i] = index.intValue();
					}
				}
			}
			else
				// This is the first time through this code, so just select
				// the row that has the session for the Task List task.
				selectedRows = new int [] {sessions.indexOf (getHMCSession())};


			// Constrain the tasks model to the selected sessions.
			tasksModel.setSessions (getSelectedSessions());
		}




		/**
		 * Get the list of all selected sessions.
		 */
		List getSelectedSessions()
		{
			ArrayList currentSessions = new ArrayList (selectedRows.length);
			for (int i=0; i<selectedRows.length; i++)
				currentSessions.add (sessions.get (selectedRows [i]));
			return currentSessions;
		}




		/**
		 * Returns false always since editing users is not permitted.
		 */
		public boolean isCellEditable (int rowIndex,
		                               int columnIndex)
		{
			return false;
		}




		/**
		 * Returns current row count.
		 */
		public int getRowCount()
		{
			return sessions.size();
		}




		/**
		 * There are 6 columns.
		 */
		public int getColumnCount()
		{
			return 6;
		}




		/**
		 * Get the header name for a column.
		 */
		public String getColumnName (int columnIndex)
		{
			switch (columnIndex)
			{
				case 0: return idHeader;
				case 1: return userHeader;
				case 2: return creationTimeHeader;
				case 3: return runningTaskHeader;
				case 4: return locationHeader;
				case 5: return notesHeader;
			}
			return null;
		}




		/**
		 * Column 3 holds integers; all others are strings.
		 */
		public Class getColumnClass (int columnIndex)
		{
			// The column classes are cached in static fields. If two threads load one
			// concurrently, both store the same Class object.
			if (columnIndex == 3)
				return integerClass == null
					? (integerClass = classForName ("java.lang.Integer"))
					: integerClass;
			else
				return stringClass == null
					? (stringClass = classForName ("java.lang.String"))
					: stringClass;
		}




		/**
		 * Returns placeholder data for a row that is no longer present.
		 */
		private Object getFakeRow (int columnIndex)
		{
			if (columnIndex == 3)
				return new Integer (0);
			else
				return "";
		}




		/**
		 * Data is obtained directly from the session objects.
		 */
		public Object getValueAt (int rowIndex,
		                          int columnIndex)
		{
			// The lists are replaced by refresh threads. A row count read earlier may exceed the
			// current size, so out-of-range rows get placeholder values instead of an exception.
			if (rowIndex >= sessions.size())
				// Row no longer present; return placeholder data.
				return getFakeRow (columnIndex);

			HMCSession session = (HMCSession) sessions.get (rowIndex);
			switch (columnIndex)
			{
				case 0: return session.getDisplayableSessionId();
				case 1:
					{
						ClientUserContext userContext = session.getUserContext();
						if (userContext != null)
							return userContext.getUserName();
						else
							return localize ("unknown");
					}
				case 2: return dateformatter.format (session.getCreationTime());
				case 3: return new Integer (session.getRunningTasks().size());
				case 4: return getLocation (session.getUserContext());
				case 5: return getNote (session);
			}
			return null;
		}




		/**
		 * Gets the location of a client HMC session.
		 */
		private String getLocation (ClientUserContext userContext)
		{
			// A session with no user context shows "unknown" for its location, as it does for the
			// user name.
			if (userContext == null)
				return localize ("unknown");

			// Check for the local console session...
			try
			{
				if (userContext.isLocalContext())
					return localize ("localConsoleLocation");
			}
			catch (UnknownHostException e)
			{
				return localize ("unknown");
			}


			// Show both the host name and the IP address unless they
			// happen to be the same (which might happen if the name
			// cannot be resolved, for example).
			InetAddress clientAddress = userContext.getAddress();
			// getHostName may perform a reverse lookup. When the name can't be resolved it returns
			// the address text, which the comparison below catches.
			String hostname = clientAddress.getHostName();
			String ipAddr = clientAddress.getHostAddress();
			String address;
			if (hostname.equals (ipAddr))
				address = ipAddr;
			else
				address = hostname + " [" + ipAddr + ']';
			return address;
		}




		/**
		 * Get notes regarding a session's status.
		 */
		private String getNote (HMCSession session)
		{
			// If the session is disconnected, then that is the best note
			// to have.
			java.util.Date time = session.getDisconnectionTime();
			if (time != null)
			{
				StringBuffer note = new StringBuffer();
				note.append (localize ("disconnectedNote",
					new Object [] {dateformatter.format (time)}));
				// Reason 0 adds nothing. Any other reason adds a second line, whose text comes
				// from the task servlet bundle rather than this task's bundle.
				int disconnectReason = session.getDisconnectionReason();
				if (disconnectReason != 0)
				{
					// There is something unusual to report on the
					// disconnect reason.  We will do this on a second
					// line.
					note.append ('\n');
					ResourceBundle reasonBundle = ResourceBundle.getBundle
						("com.ibm.hwmca.fw.servlet.tasks.res.task", clientLocale);
					String reasonKey = HMCSession.getDisconnectReasonMessageKey
						(disconnectReason);
					note.append (reasonBundle.getString (reasonKey));
				}
				return note.toString();
			}



			// If there is a backplane loss of connectivity, then that is
			// the next best thing to report.
			time = session.getLossOfConnectivityTime();
			if (time != null)
				return localize ("connectivityLostNote",
					new Object [] {dateformatter.format (time)});



			// If the note is for this user, then note the this is his/her
			// session.
			if (session == getHMCSession())
				return localize ("yourSessionNote");



			// Nothing noteworthy about this session.
			return "";
		}




		public void setValueAt (Object aValue,
		                        int rowIndex,
		                        int columnIndex)
		{
			throw new UnsupportedOperationException();
		}



		public void setSelected (int[] selected)
		{
			// Stores the caller's array as given. The next refreshUsers replaces it with a new
			// array.
			selectedRows = selected;
		}



		public int[] getSelected()
		{
			return selectedRows;
		}




		/**
		 * Refreshes the users model and the panel on a separate daemon
		 * thread.
		 */
		private void asynchronouslyRefreshUsers()
		{
			Thread thread = new Thread (new Runnable()
				{
					public void run()
					{
						// refreshUsers is synchronized, so overlapping refresh threads rebuild the
						// list one at a time. The panel refresh follows each rebuild.
						refreshUsers();
						mainPanelModel.refresh();
					}
				},
				"TaskList asynchronous users refresh for TaskList task " +
					getTaskId());
			// A daemon thread, so a pending refresh never keeps the JVM from exiting.
			thread.setDaemon (true);
			thread.start();
		}




		/**
		 * A new session was created on the HMC.
		 */
		public void sessionCreated (HMCSession session)
		{
			Trace.trace (TRACE_MASKT, "sessionCreated() for session with id " +
				session.getSessionId());
			asynchronouslyRefreshUsers();
		}




		/**
		 * A session previously reported (via sessionCreated) has gone away.
		 */
		public void sessionRemoved (HMCSession session)
		{
			Trace.trace (TRACE_MASKT, "sessionRemoved() for session with id " +
				session.getSessionId());
			asynchronouslyRefreshUsers();
		}




		/**
		 * A client of this session has just disconnected.
		 */
		public void sessionDisconnected (HMCSession session)
		{
			Trace.trace (TRACE_MASKT, "sessionDisconnected() for session with id " +
				session.getSessionId());
			// The user model has not changed, but the view likely has
			// changed.
			mainPanelModel.refresh (200);
		}




		/**
		 * A client of this session has just connected.
		 */
		public void sessionConnected (HMCSession session)
		{
			Trace.trace (TRACE_MASKT, "sessionConnected() for session with id " +
				session.getSessionId());
			// The user model has not changed, but the view likely has
			// changed.
			mainPanelModel.refresh (200);
		}




		/**
		 * A session is about to be closed.
		 */
		public void sessionDestroyed (HMCSession session)
		{
			Trace.trace (TRACE_MASKT, "sessionDestroyed() for session with id " +
				session.getSessionId());
			// The user model has not changed, but the view likely has
			// changed.
			mainPanelModel.refresh (200);
		}




		/**
		 * Have lost connectivity with the client of this session.
		 */
		public void clientConnectivityLost (HMCSession session)
		{
			Trace.trace (TRACE_MASKT, "clientConnectivityLost() for session with id " +
				session.getSessionId());
			// The user model has not changed, but the view likely has
			// changed.
			mainPanelModel.refresh (200);
		}




		/**
		 * Have regained connectivity with the client of this session.
		 */
		public void clientConnectivityGained (HMCSession session)
		{
			Trace.trace (TRACE_MASKT, "clientConnectivityGained() for session with id " +
				session.getSessionId());
			// The user model has not changed, but the view likely has
			// changed.
			mainPanelModel.refresh (200);
		}


		/**
		 * Called when a task has been realized on a PMOD session.
		 */
		public void taskRealized (HMCSession session, PanelModelTaskPortal portal)
		{
		}




		/**
		 * Called when a new task is starting on a PMOD session.
		 */
		public void taskStarted (HMCSession session, PanelModelTaskPortal portal)
		{
			Trace.trace (TRACE_MASKT, "taskStarted() for session with id " +
				session.getSessionId() + " and task with id " + portal.getTaskId());
			// The user model has not changed, but the view likely has
			// changed.
			mainPanelModel.refresh (200);
		}




		/**
		 * Called when a managed task has finished on a PMOD session.
		 */
		public void taskEnded (HMCSession session, PanelModelTaskPortal portal)
		{
			Trace.trace (TRACE_MASKT, "taskEnded() for session with id " +
				session.getSessionId() + " and task with id " + portal.getTaskId());
			// The user model has not changed, but the view likely has
			// changed.
			mainPanelModel.refresh (200);
		}
	}




	/**
	 * Inner class for the table of tasks model.
	 */
	protected class TasksModel implements
		PmTableModel,
		HMCSessionListener
	{
		List hmcSessions;
		List tasks;
		/**
		 * -1 means no task is selected.
		 */
		int selectedRowIndex = -1;
		String idHeader;
		String nameHeader;
		String targetsHeader;
		String startTimeHeader;
		/**
		 * Cache of target names already resolved. An entry is dropped once its ObjectId key is no
		 * longer strongly referenced elsewhere, so names may be fetched again later.
		 */
		WeakHashMap objectIdToName = new WeakHashMap();




		/**
		 * TasksModel constructor.  The sessions whose tasks are listed
		 * are given later through setSession or setSessions.
		 */
		TasksModel()
		{
			idHeader = resources.getString ("taskIdHeader");
			nameHeader = resources.getString ("nameHeader");
			targetsHeader = resources.getString ("targetsHeader");
			startTimeHeader = resources.getString ("startTimeHeader");
		}




		/**
		 * Constrain the model to the tasks of a single session.
		 */
		void setSession (HMCSession hmcSession)
		{
			// A one-element list, so a single session goes through the same listener and refresh
			// path as several.
			List sessions = new ArrayList (1);
			sessions.add (hmcSession);
			setSessions (sessions);
		}




		/**
		 * Constrain the model to the tasks of the given sessions.
		 */
		void setSessions (List hmcSessions)
		{
			// Old sessions are detached before the list is swapped, so sessions no longer shown
			// stop notifying this model.
			deregisterListeners();
			this.hmcSessions = hmcSessions;
			registerListeners();
			refreshTasks();
		}




		private void deregisterListeners()
		{
			if (hmcSessions == null || hmcSessions.isEmpty())
				return;

			Iterator iterator = hmcSessions.iterator();
			while (iterator.hasNext())
			{
				HMCSession hmcSession = (HMCSession) iterator.next();
				hmcSession.removeHMCSessionListener (this);
			}
		}




		private void registerListeners()
		{
			if (hmcSessions == null || hmcSessions.isEmpty())
				return;

			Iterator iterator = hmcSessions.iterator();
			while (iterator.hasNext())
			{
				HMCSession hmcSession = (HMCSession) iterator.next();
				hmcSession.addHMCSessionListener (this);
			}
		}




		void prepareForTaskEnd()
		{
			// We need to remove all our listeners when Task List is going
			// away.
			deregisterListeners();
		}




		/**
		 * Update the list of tasks on the client.
		 */
		synchronized void refreshTasks()
		{
			// Get the old selection back.  We want to make sure we keep
			// the same task selected if at all possible.
			Object selectedTask = selectedRowIndex == -1
				? null
				: tasks.get (selectedRowIndex);


			// Get a fresh list of tasks that are running.
			List newTasks = new ArrayList();
			// hmcSessions is always set before this runs, because setSessions assigns it before
			// calling refreshTasks.
			Iterator iterator = hmcSessions.iterator();
			while (iterator.hasNext())
			{
				HMCSession hmcSession = (HMCSession) iterator.next();
				newTasks.addAll (hmcSession.getRunningTasks());
			}


			// Sort the list by start time (not name).
			Collections.sort (newTasks, new Comparator()
				{
					public int compare (Object o1, Object o2)
					{
						return ((PanelModelTaskPortal) o1).getPresentationTask().getStartTime()
							.compareTo (((PanelModelTaskPortal) o2).getPresentationTask().getStartTime());
					}
				}
			);


			// Reestablish the user's selection.
			selectedRowIndex = selectedTask != null
				? newTasks.indexOf (selectedTask)
				: -1;
			tasks = newTasks;
		}




		/**
		 * Returns the portal for the currently selected task.
		 */
		synchronized PanelModelTaskPortal getSelectedTask()
		{
			if (selectedRowIndex == -1)
				return null;
			else
				return (PanelModelTaskPortal) tasks.get (selectedRowIndex);
		}




		/**
		 * Returns false always since editing tasks is not permitted.
		 */
		public boolean isCellEditable (int rowIndex,
		                               int columnIndex)
		{
			return false;
		}




		/**
		 * Returns current row count.
		 */
		public int getRowCount()
		{
			return tasks.size();
		}




		/**
		 * There are 4 columns.
		 */
		public int getColumnCount()
		{
			return 4;
		}




		/**
		 * Get the header name for a column.
		 */
		public String getColumnName (int columnIndex)
		{
			switch (columnIndex)
			{
				case 0: return idHeader;
				case 1: return nameHeader;
				case 2: return targetsHeader;
				case 3: return startTimeHeader;
			}
			return null;
		}




		/**
		 * Column 0 holds longs; all others are strings.
		 */
		public Class getColumnClass (int columnIndex)
		{
			if (columnIndex == 0)
				return longClass == null
					? (longClass = classForName ("java.lang.Long"))
					: longClass;
			else
				return stringClass == null
					? (stringClass = classForName ("java.lang.String"))
					: stringClass;
		}




		/**
		 * Returns placeholder data for a row that is no longer present.
		 */
		private Object getFakeRow (int columnIndex)
		{
			if (columnIndex == 0)
				return new Long (0);
			else
				return "";
		}




		/**
		 * Data is obtained directly from the task objects.
		 */
		public Object getValueAt (int rowIndex,
		                          int columnIndex)
		{
			// Same as the users table: a refresh on another thread can shrink the list between the
			// row count and this read.
			if (rowIndex >= tasks.size())
				// Row no longer present; return placeholder data.
				return getFakeRow (columnIndex);


			PanelModelTaskPortal portal = (PanelModelTaskPortal) tasks.get (rowIndex);
			PresentationTask task = portal.getPresentationTask();
			switch (columnIndex)
			{
				case 0: return new Long (task.getTaskId());
				case 1: return getTaskName (task);
				case 2: return getTaskTargets (task);
				// Start time is also the sort key, so this column is in ascending order.
				case 3: return dateformatter.format (task.getStartTime());
			}
			return null;
		}




		/**
		 * Return the task name from the UIInfo in the task's parms, or
		 * the name of the task class if there is none.
		 */
		String getTaskName (PresentationTask task)
		{
			PresentationTaskParms parms = task.getParms();
			if (parms != null)
			{
				UIInfo taskInfo = parms.getUIInfo();
				if (taskInfo != null)
					return formatString (taskInfo.getName (clientLocale));
			}


			// Task was not associated with a UIInfo, so just use the
			// class's name.
			return task.getClass().getName();
		}




		/**
		 * Formats a string for display on a single line by replacing
		 * each newline with a space.
		 */
		private String formatString (String text)
		{
			// Task names are kept to one table line.
			if (text.indexOf ('\n') == -1)
				// No newline in the string.
				return text;
			else
				return text.replace ('\n', ' ');
		}




		/**
		 * Gets the names of a task's targets, separated by commas.
		 * Names that cannot be resolved are shown as "unknown".
		 */
		private String getTaskTargets (PresentationTask task)
		{
			PresentationTaskParms parms = task.getParms();
			if (parms == null)
				return "";


			// Get the targets associated with the task.  If there are
			// none, then we will quickly return the empty string.
			ObjectId[] targets = parms.getTargetIds();
			// Null and empty target arrays both show as an empty cell.
			if (targets == null || targets.length == 0)
				return "";


			// We need to get the names of all of the targets.  Later, we
			// will see how to trim it down to size.
			String[] names = new String[targets.length];
			// Stays null when every name came from the cache, which skips the tasklet call
			// entirely.
			ArrayList unknownTargets = null;
			for (int i=0; i<targets.length; i++)
			{
				ObjectId target = targets [i];
				names [i] = (String) objectIdToName.get (target);
				if (names [i] == null)
				{
					// Remember that the manager has to resolve this one.
					if (unknownTargets == null)
						unknownTargets = new ArrayList (targets.length);
					unknownTargets.add (target);
				}
			}
			if (unknownTargets != null)
			{
				Trace.trace (TRACE_MASKT, "Using manager to resolve " +
					unknownTargets.size() + " targets out of " +
					targets.length);
				try
				{
					// Ask the manager for the names we do not already
					// know about and remember them.
					ObjectId[] targetsToSend = new ObjectId [unknownTargets.size()];
					unknownTargets.toArray (targetsToSend);
					TaskletRequest request = new TaskletRequest();
					request.setData ("operation", "translateTargets");
					request.setData ("targets", targetsToSend);
					TaskletResponse response = managerService.request (request);
					String[] newNames = (String[]) response.getData ("targets");
					// Merges the resolved names back by position. Only slots still null consume
					// the next entry of newNames, so j advances once per unknown target. This
					// relies on the reply listing names in the same order as targetsToSend. For
					// example, with names [a, null, c, null], newNames[0] fills slot 1 and
					// newNames[1] fills slot 3.
					for (int i=0, j=0; i<targets.length; i++)
						if (names [i] == null)
						{
							names [i] = newNames [j];
							objectIdToName.put (targets [i], newNames [j++]);
						}
				}
				catch (TaskletException e)
				{
					// The names could not be resolved.  Use the "unknown"
					// text for all of them.
					String unknown = localize ("unknown");
					for (int i=0, j=0; i<targets.length; i++)
						if (names [i] == null)
							names [i] = unknown;
				}
			}
			else
				Trace.trace (TRACE_MASKT, "Resolved all " + targets.length +
					" targets from lookaside map");


			if (names == null || names.length == 0)
				return "";


			// When there is only one name, we just access it.  This
			// should be a lite more efficient than going through the
			// formatting logic.
			if (names.length == 1)
			{
				// A single target is formatted directly, with no separator or count.
				return names [0] != null ? formatString (names [0]) : localize ("unknown");
			}



			// If we are executing this code, then we had more than one
			// target.  Stop listing names once the text is longer than
			// 50 characters.
			StringBuffer work = new StringBuffer();
			for (int i=0; i<names.length; i++)
			{
				work.append (names [i] != null
					? formatString (names [i])
					: localize ("unknown"));
				if (i<names.length-1)
				{
					work.append (", ");
					// The length test runs after the separator is appended, so the 50 counts the
					// trailing ", ". Once it is exceeded, the rest are summarised by count. For
					// example, with 5 names and the limit crossed after the second (i = 1),
					// moreTargets receives 5 - 1 - 1 = 3.
					if (work.length() > 50)
					{
						// Need to format the remaining entries with
						// something telling the number.
						work.append (localize ("moreTargets",
							new Object[] {new Integer (names.length-i-1)}));
						break;
					}
				}
			}
			return work.toString();
		}




		public void setValueAt (Object aValue,
		                        int rowIndex,
		                        int columnIndex)
		{
			throw new UnsupportedOperationException();
		}



		public void setSelected (int[] selected)
		{
			// Single selection only: the first selected row wins and an empty array clears the
			// selection.
			if (selected.length == 0)
				selectedRowIndex = -1;
			else
				selectedRowIndex = selected [0];
		}




		public int[] getSelected()
		{
			if (selectedRowIndex == -1)
				return new int[0];
			else
				return new int[] {selectedRowIndex};
		}




		/**
		 * A client of this session has just disconnected.
		 */
		public void sessionDisconnected (HMCSession session)
		{
		}




		/**
		 * A client of this session has just connected.
		 */
		public void sessionConnected (HMCSession session)
		{
		}




		/**
		 * A session is about to be closed.
		 */
		public void sessionDestroyed (HMCSession session)
		{
		}




		/**
		 * Have lost connectivity with the client of this session.
		 */
		public void clientConnectivityLost (HMCSession session)
		{
		}




		/**
		 * Have regained connectivity with the client of this session.
		 */
		public void clientConnectivityGained (HMCSession session)
		{
		}




		/**
		 * Refreshes the task model and the panel on a separate daemon
		 * thread.
		 */
		private void asynchronouslyRefreshTasks()
		{
			Thread thread = new Thread (new Runnable()
				{
					public void run()
					{
						refreshTasks();
						mainPanelModel.refresh();
					}
				},
				"TaskList asynchronous task refresh for TaskList task " +
					getTaskId());
			// A daemon thread, so a pending refresh never keeps the JVM from exiting. refreshTasks
			// is synchronized, so overlapping threads rebuild in turn.
			thread.setDaemon (true);
			thread.start();
		}




		/**
		 * Called when a task has been realized on a PMOD session.
		 */
		public void taskRealized (HMCSession session,
		                          PanelModelTaskPortal portal)
		{
		}




		/**
		 * Called when a new task is starting on a PMOD session.
		 */
		public void taskStarted (HMCSession session,
		                         PanelModelTaskPortal portal)
		{
			// Only task start and end change the task list; the other session events are ignored
			// by this model.
			asynchronouslyRefreshTasks();
		}




		/**
		 * Called when a managed task has finished on a PMOD session.
		 */
		public void taskEnded (HMCSession session,
		                       PanelModelTaskPortal portal)
		{
			asynchronouslyRefreshTasks();
		}
	}




	/**
	 * Loads a class by name, turning a missing class into a
	 * NoClassDefFoundError.
	 */
	static Class classForName (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an error, so getColumnClass needs no throws clause.
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
