package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * Provides basic capabilities for an applet based task.
 * 
 */
public abstract class AppletTask extends PresentationTask implements HMCSessionListener
   {
	private static final String TRACE_MASKT = "XFRMAPTT";
	private static final String TRACE_MASKF = "XFRMAPTF";
	private static final String TRACE_MASKD = "XFRMAPTD";
	
	private static final String APPLET_START = "<applet archive=\"{0}\" code=\"{1}\" width=\"1\" height=\"1\">";
	private static final String PARAM_TAG = "<param NAME=\"{0}\" VALUE=\"{1}\"/>";
	private static final String APPLET_END = "</applet>";

   /**
    * Contains the PanelModelTaskPortals of the live applets.
    */
   private static Set appletPortals = new HashSet();
	
   /**
    * Add an applet to the set of applets alive for the JVM.
    * @param panelModelTaskPortal
    */
    private static synchronized void addApplet(PanelModelTaskPortal panelModelTaskPortal)
    {
    	Trace.trace(TRACE_MASKT, "-> AppletTask.addApplet()");
    	// Portals are counted by identity in a set shared by the whole JVM, so adding the same
    	// portal twice still counts once.
    	AppletTask.appletPortals.add(panelModelTaskPortal);
    	Trace.trace(TRACE_MASKT, "<- AppletTask.addApplet()");
    }

   /**
    * Remove an applet from the set of applets alive for the JVM.
    * Note: Once no applet is left, the applet manager is reloaded.
    * @param panelModelTaskPortal
    */
    static synchronized void removeApplet(PanelModelTaskPortal panelModelTaskPortal)
    {
    	Trace.trace(TRACE_MASKT, "-> AppletTask.removeApplet()");
    	AppletTask.appletPortals.remove(panelModelTaskPortal);
    	trace: {
    		// Only the removal that empties the set reloads the applet manager. While other
    		// applets are still alive this leaves the block early.
    		if (!AppletTask.appletPortals.isEmpty()) break trace;
    		String script = "<SCRIPT src=\"/js/applet.js\" type=\"text/javascript\"></SCRIPT>"
    					  + "<SCRIPT language='JavaScript'>try { reloadAppletManager(); } catch(e) { }</SCRIPT>";
    		// The reload script goes to the session of the portal being removed, because this
    		// method is static and has no task of its own.
    		TaskControllerQueue taskControllerQueue = TaskControllerQueue.getTaskControllerQueue(panelModelTaskPortal.getHMCSession());
    		taskControllerQueue.sendRawScript(script, panelModelTaskPortal);
    	}
    	Trace.trace(TRACE_MASKT, "<- AppletTask.removeApplet()");
    }
    
	/**
    * AppletTask, take PresentationTaskParms argument.
    * 
    * @param parms PresentationTaskParms.
    * @exception IllegalArgumentException -- thrown for null parameter block.
    */
   public AppletTask(PresentationTaskParms parms) throws IllegalArgumentException
   {
      super(parms);
		Trace.trace(TRACE_MASKT, "<> AppletTask.ctor()");
   }
   
   /**
    * Add an applet to the UI with the given:
    *    archive name,
    *    code, and
    *    parameters (for the applet).
    * @param archive
    * @param code
    * @param params
    */
   public void showApplet(String archive, String code, Map params)
   {
     	Trace.trace(TRACE_MASKT, "-> AppletTask.showApplet()");
      PanelModelTaskPortal panelModelTaskPortal = getPanelModelTaskPortal();
      StringBuffer appletTag = new StringBuffer();
      // Archive and code are placed into the tag as given. The pattern has no single quotes, so
      // MessageFormat leaves it literal.
      appletTag.append(MessageFormat.format(AppletTask.APPLET_START, archive, code));
    	if (params != null) {
        Set keys = params.keySet();
        if (keys.size() > 0) {
          // One two-slot array is reused for every parameter. Tags appear in the map's iteration
          // order, and a null value is written as the text "null".
          Object[] subst = new Object[2];
          Iterator i = keys.iterator();
          while(i.hasNext()) {
          	subst[0] = i.next();
          	subst[1] = params.get(subst[0]);
          	appletTag.append(MessageFormat.format(AppletTask.PARAM_TAG, subst));
          }
        }
			}
    	appletTag.append(AppletTask.APPLET_END);
    	
      // The tag is placed in a single-quoted JavaScript string, so escape it
      String script = new StringBuffer().append("<SCRIPT src=\"/js/applet.js\" type=\"text/javascript\"></SCRIPT>")
                     .append("<SCRIPT language='JavaScript'>try { addApplet('")
                     .append(appletTag.toString().replace("\\", "\\\\").replace("'", "\\'"))
                     .append("'); } catch(e) { }</SCRIPT>").toString();  
      // The portal is counted before the script goes out. A task ending at the same moment then
      // does not find the set empty and reload the manager while this applet is being added.
      addApplet(panelModelTaskPortal);
      TaskControllerQueue taskControllerQueue = TaskControllerQueue.getTaskControllerQueue(getHMCSession());
      taskControllerQueue.sendRawScript(script, panelModelTaskPortal);
      getHMCSession().taskIsRealized(panelModelTaskPortal);
      // Registering here is what lets taskEnded later remove this applet from the live set.
      getHMCSession().addHMCSessionListener(this);
      Trace.trace(TRACE_MASKT, "<- AppletTask.showApplet()");
   }

   /** 
    * Notification of sessionDisconnected.
    */
   public void sessionDisconnected(HMCSession session)
   {
   }
   /** 
    * Notification of sessionConnected.
    */
   public void sessionConnected(HMCSession session)
   {
   }
   /** 
    * Notification of sessionDestroyed.
    */
   public void sessionDestroyed(HMCSession session)
   {
   }
   /** 
    * Notification of clientConnectivityLost.
    */
   public void clientConnectivityLost(HMCSession session)
   {
   }
   /** 
    * Notification of clientConnectivityGained.
    */
   public void clientConnectivityGained(HMCSession session)
   {
   }
   /** 
    * Notification of taskStarted.
    */
   public void taskStarted(HMCSession session, PanelModelTaskPortal panelModelTaskPortal)
   {
   }
   /**
    * Notification of taskRealized.
    */
   public void taskRealized(HMCSession session, PanelModelTaskPortal panelModelTaskPortal)
   {
   } 
   /**
    * Notification of taskEnded.
    */
   public void taskEnded(HMCSession session, PanelModelTaskPortal panelModelTaskPortal)
   {
		Trace.trace(TRACE_MASKT, "-> AppletTask.taskEnded()");
      // Every task ending in the session is reported to each listener, so only this task's own
      // portal triggers cleanup.
      if (panelModelTaskPortal.equals(this.getPanelModelTaskPortal())) {
        final HMCSession endSession = session;
        final PanelModelTaskPortal endPortal = panelModelTaskPortal;
        final AppletTask endTask = this;
        // Cleanup runs on its own thread, so the notifier does not wait on the class lock in
        // removeApplet or on the script send.
        Thread endedThread = new Thread(new StringBuffer("AppletTask-").append(this.getTaskId()).append(" task ended thread").toString())
        {
          public void run() {
          	Trace.trace(TRACE_MASKF, "-> AppletTask ended thread run()");
            try {
              endSession.removeHMCSessionListener(endTask);
              AppletTask.removeApplet(endPortal);
            } catch (Exception ex) {
              // If removing the listener throws, removeApplet is skipped and the portal stays
              // counted.
              Trace.trace(TRACE_MASKF,ex);
					  }
          	Trace.trace(TRACE_MASKF, "<- AppletTask ended thread run()");
          }
        };
        // As a daemon, this thread never keeps the JVM alive.
        endedThread.setDaemon(true);
        endedThread.start();
      }
		Trace.trace(TRACE_MASKT, "<- AppletTask.taskEnded()");
   } 
    
   /**
    * Get the switch-to message.
    * @return BaseMessageText
    */
   public MessageText getSwitchToMessage()
   {
      return new BaseMessageText("TSK0014");
   }
   
}
