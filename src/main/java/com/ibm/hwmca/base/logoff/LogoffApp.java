package com.ibm.hwmca.base.logoff;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.servlet.util.TaskWindowPositionManager;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Logoff Action Task.
 */

public class LogoffApp extends PresentationTask
    implements LogoffErrorIds, PmDataBean, ModelActionListener
{
    // Classname of Tasklet which performs logoff
    private static final String TASKLET_NAME = "com.ibm.hwmca.base.logoff.LogoffTasklet";    
    /**
     * Trace masks
     */
    private static final String TRACE_MASKT = "XLOGOFCT";
    private static final String TRACE_MASKF = "XLOGOFCF";
    private static final String TRACE_MASKD = "XLOGOFCD";

    /**
     * Resource Keys
     */
    private static final String TEXT_KEY  = "ACTTSK01.TEXT";
    private static final String TITLE_KEY = "ACTTSK01.TITLE";
    
    /**
     * Actions we can take on a panel event.
     */
    private static final int YES = 1;
    private static final int NO = 2;
    private static final int OK = 1;
    private static final int CANCEL = 2;

    /**
     * Action that user has chosen
     */
    private int answer;
    private static final int UNDECIDED = 0;

    /**
     * Operation to be performed
     */
    private static final int LOGOFF = 1;
    private static final int DISCONNECT = 2;
    private int operation;

    /**
     * Flags
     */
    private boolean mainuiclosed;
    private boolean releaseEventThread;

    /**
     * Number of tasks waiting to be shutdown before logoff.
     */
    private int runningTasksCount;

	/**
	 * Constructor for LogoffApp.
	 * @param parms PresentationTaskParms
	 */
	public LogoffApp(PresentationTaskParms parms)
	{
		super(parms);
	}

    /**
     * @see com.ibm.hwmca.fw.task.PresentationTask#runTask()
     */

    protected Object runTask() throws Exception
    {
        Trace.trace(TRACE_MASKF,"-> LogoffApp.runTask()");
        if (CommonSystem.getCommonSystem().isUsingHTML())
        	executeForHTML();
        else
        	executeForAUIML();
        Trace.trace(TRACE_MASKF,"<- LogoffApp.runTask()");
        return null;
    }
    
    /**
     * runTask for AUIML
     */
    private void executeForAUIML()
    throws Exception
    {
        PresentationTask[] activeTasks = TaskLauncher.getActiveTasks();
        // if there are 2 or more, then you havent removed yourself from the list.
        // if you just look for 1 or more, you will always display the active task logoff dump.
        if (activeTasks.length > 1)
        {
            // logoff is not allowed
            Trace.trace(TRACE_MASKF,"   there is at least one active task, logoff is not allowed");
            TaskLauncher.dumpActiveTasks();
            BaseMessageText text = new BaseMessageText(TEXT_KEY);
            BaseMessageTitle title = new BaseMessageTitle(TITLE_KEY);
            CommonMsgApp.showMessageBox(null, title, text);
        }
        else
        {
            Trace.trace(TRACE_MASKF,"   there are no active tasks, logoff is allowed");

            // put a tasklet in command, and get it to logoff.
            Client client = new Client(TASKLET_NAME, "logoff");
            client.init();
            client.terminate();
        }

    }
    
    /**
     * runTask for HTML/JSP
     */
    private void executeForHTML()
    throws Exception
    {
    	try
    	{
	    	boolean showedPanel = false;

	    	HMCSession hmcSession = getHMCSession();
	    	
	        // initialise the operation
	        String command = (String) getParms().getData("command");
	        if (command != null && command.equalsIgnoreCase("logoff"))
	        	operation = LOGOFF;
	        else if (command != null && command.equalsIgnoreCase("disconnect"))
	        	operation = DISCONNECT;
	        
	        // check where this task was launched from
	        String mode = (String) getParms().getData("mode");
	        mainuiclosed = (mode != null && mode.equalsIgnoreCase("mainwindowclosed"));
	        if (mainuiclosed)
	        {
	        	// set the portal up to close windows belonging to this session
	        	PanelModelTaskPortal portal = getPanelModelTaskPortal();
	        	String windowName = (String)getParms().getData("windowname");
	        	if (windowName != null)
	        		portal.setWindowName(windowName);
	        	portal.setRefreshEnabled(false);
	        	
	        	// centre this task window
	        	TaskWindowPositionManager.getTaskWindowPositionManager(hmcSession).setWindowPosition(portal, (hmcSession.getAvailableScreenWidth()-500)/2, (hmcSession.getAvailableScreenHeight()-500)/2);
	        	portal.setWindowOpen(true);
       			portal.setRedirectURL(new StringBuffer().append(ServletRuntime.getRuntime().getHMCContextPath()).append("/connect?option=closeWindow").toString());
	        }

	        // if the operation is undecided, prompt the user to make a choice
	        if (operation == UNDECIDED)
	        {
	        	// default operation to logoff
	        	operation = LOGOFF;

	        	PanelModel panel = new PanelModel("com.ibm.hwmca.base.logoff.res.choice", "com.ibm.hwmca.base.logoff.res.logoff", this, (hmcSession.getUserContext()).getLocales());
	            panel.addModelActionListener(this);	            
	            panel.render();
	            showedPanel = true;
	            while (true)
	            {
	            	int answer = waitForAction();
	            	if (answer == CANCEL)
	            	{
	            		panel.dispose();
	            		return;
	            	}
	            	else if (operation == UNDECIDED)
	            		// event handled by other business logic 
	            		releaseEventThread();
	            	else
	            	{
	            		panel.dispose();
	            		break;
	            	}
	            }
	        }
	
	        // check if there are any running tasks (selfcheck)
	        if (operation == LOGOFF)
	        {
	        	runningTasksCount = hmcSession.getRunningTasks().size() - 1;
	        	if (runningTasksCount > 0)
	        	{
		            PanelModel panel = new PanelModel("com.ibm.hwmca.base.logoff.res.killtasks", "com.ibm.hwmca.base.logoff.res.logoff", this, (hmcSession.getUserContext()).getLocales());
		            panel.addModelActionListener(this);
		            panel.render();
		            releaseEventThread();
		            showedPanel = true;
		            
		            int answer = waitForAction();
		            panel.dispose();
		            if (answer == CANCEL) 
		            	return;
	        	}
	        }
	        
		    if (!showedPanel)
		    {
	            PanelModel panel = new PanelModel("com.ibm.hwmca.base.logoff.res.confirm", "com.ibm.hwmca.base.logoff.res.logoff", this, (hmcSession.getUserContext()).getLocales());
	            panel.addModelActionListener(this);
	            panel.render();
	            int answer = waitForAction();
	            panel.dispose();
	            if (answer == CANCEL) 
	            	return;
		    }
	    
    		Trace.trace(TRACE_MASKT, new StringBuffer().append((operation == LOGOFF ? "Logging off" : "Disconnecting")).append(" user \"").append(hmcSession.getUserContext().getUserName()).append("\" from HMC session \"").append(hmcSession.getSessionId()).append("\".").toString());
    		
            HttpSession httpSession = hmcSession.getHttpSession();

            // destroy the session or disconnect
        	if (operation == LOGOFF)
        		hmcSession.destroy();
        	else
        		hmcSession.disconnectFromWebSession(1);
        	httpSession.invalidate();
    	
	        // close task window
    		if (mainuiclosed)
        	{
	        	getPanelModelTaskPortal().setRedirectURL(null);
        	}	
        	// continue flow
        	Client client = null;
    		try
    		{
                client = new Client(TASKLET_NAME, ((operation == LOGOFF) ? "logoff" : "disconnect"));
                client.init();
    		}
    		finally
    		{
    			if (client != null)
    				client.terminate();        		
    		}
    	}
    	finally
    	{
    		releaseEventThread();
    		if (mainuiclosed)
    			// Complete the close down of this window
    			getPanelModelTaskPortal().setWindowOpen(false);
    	}
    }

    /**
     * Wait for user to make a choice
     */
    private synchronized int waitForAction()
    {
    	while (answer == UNDECIDED)
    	{
    		try
    		{
    			wait();
    		}
    		catch (InterruptedException e)
    		{
    		}
    	}
    	int result = answer;
    	answer = UNDECIDED;
    	return result;
    }
    
    /**
     * User has made a choice
     */
    private synchronized void setAction(int answer)
    {
    	this.answer = answer;
    	this.notifyAll();
    }
    
    /**
     * @see com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener#actionPerformed(com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent)
     */
    public void actionPerformed(ModelActionEvent event)
    {
        Trace.trace(TRACE_MASKT, new StringBuffer().append("actionPerformed(").append(event).append(")").toString());
        prepareToHandleEvent();
        String command = event.getActionCommand();
        if ("cancel".equals(command))
        {
        	setAction(CANCEL);
        }
        else
        {
            // commit any changes to panel data
            if (event.getSource() instanceof PanelModel)
                ((PanelModel)event.getSource()).commitPanelChanges();
            
            if (command.equals("yes")) 
            	setAction(YES);
            else if (command.equals("no"))
            	setAction(NO);
            else if (command.equals("ok"))
            	setAction(OK);
        }
        waitForEventRelease();
    }
    
    /**
     * Set a flag so we can wait for the event to be released
     */
    private synchronized void prepareToHandleEvent()
    {
    	releaseEventThread = false;
    }
    
    /**
     * Release event thread.
     */
    private synchronized void releaseEventThread()
    {
    	releaseEventThread = true;
    	this.notifyAll();
    }
    
    /**
     * Wait for event release before completing PMPB processing.
     */
    private synchronized void waitForEventRelease()
    {
    	while (!releaseEventThread)
    	{
    		try
    		{
    			wait();
    		}
    		catch (InterruptedException e)
    		{
    		}
    	}
    }
    
    /**
     * Log an exception.
     */
    public void logException(Throwable exception)
    {
        new FrameworkLog(classLogInfo, (short) 352, exception).log();
    }

	/**
	 * Cancel any pending choice.
	 */
	protected void forceTermination(String reason)
	{
		setAction(CANCEL);
	}

	/**
	 * Select or deselect the logoff operation.
	 */
	public void setLogoff(boolean logoff)
	{
		Trace.trace(TRACE_MASKT, new StringBuffer().append("LogoffApp.setLogoff(").append(logoff).append(')').toString());
		if (logoff)
			operation = LOGOFF;
		else if (operation == LOGOFF)
			operation = UNDECIDED;
	}

	/**
	 * Whether the logoff operation is selected.
	 */
	public boolean getLogoff()
	{
		return (operation == LOGOFF);
	}

	/**
	 * Select or deselect the disconnect operation.
	 */
	public void setDisconnect(boolean disconnect)
	{
		Trace.trace(TRACE_MASKT, new StringBuffer().append("LogoffApp.setDisconnect(").append(disconnect).append(')').toString());
		if (disconnect)
			operation = DISCONNECT;
		else if (operation == DISCONNECT)
			operation = UNDECIDED;
	}

	/**
	 * Whether the disconnect operation is selected.
	 */
	public boolean getDisconnect()
	{
		return (operation == DISCONNECT);
	}

	/**
	 * Get the number of running tasks that may need to be shutdown before logoff.
	 * @return number of running tasks 
	 */
	public int getRunningTasksCount()
	{
		return runningTasksCount;
	}

	/**
	 * Get whether the main UI window has been closed. 
	 */
	public boolean isMainUIWindowClosed()
	{
		return mainuiclosed;
	}

	/**
	 * Return a list of window names for execution tasks
	 */
	public Collection getWindowNames()
	{
        Trace.trace(TRACE_MASKF, "LogoffApp().getWindowNames()");
        List windowNames = new ArrayList();
        PanelModelTaskPortal me = getPanelModelTaskPortal();
        Iterator iterator = getHMCSession().getKnownTasks().iterator();
        while (iterator.hasNext())
        {
        	PanelModelTaskPortal portal = (PanelModelTaskPortal)iterator.next();
        	if (portal == me)
        		// don't close this task
        		continue;
        	else if (portal.isWindowOpen())
        	{
        		windowNames.add(portal.getWindowName());
        		portal.setWindowOpen(false);
        	}
        	Iterator jiterator = portal.getAdditionalWindowNames().iterator();
        	while (jiterator.hasNext())
        	{
        		String windowName = (String)jiterator.next();
        		windowNames.add(windowName);
        	}
        	portal.closingAllAdditionalWindows();
		}
        Trace.trace(TRACE_MASKF, new StringBuffer().append("Asking the first panel to close ").append(windowNames.size()).append(" task windows:").toString());
        iterator = windowNames.iterator();
        while (iterator.hasNext())
        	Trace.trace(TRACE_MASKF, new StringBuffer().append(" window \"").append(iterator.next()).append('"').toString());
        return windowNames;
	}
}
