/*
 * Keeps a request loop running with its tasklet while the logo panel is shown. prepare optionally
 * sets the panel caption from the LogoRes bundle, then posts a START_HOOK_PROCESSING request. Each
 * map the tasklet passes back to update is handled in one of three ways: a named Runnable class is
 * run on this thread, the panel is disposed on STARTUP_COMPLETE, or the request is traced as
 * unrecognized. update then posts the next request. panelAction turns a CANCEL command into an
 * IllegalUserDataException for its caller.
 */
package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.TaskErrorIds;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.ResourceBundle;

public class LogoBean extends PanelBean
        implements TaskActionListener, TaskErrorIds
{
    private final static String TRACE_MASKT = "XFRMLCBT";
    private final static String TRACE_MASKF = "XFRMLCBF";
    private final static String TRACE_MASKD = "XFRMLCBD";
    public static final String LOGO_BEAN_NAME = "LOGO_BEAN";   
    public static final String START_HOOK_PROCESSING = "START_HOOK_PROCESSING";
    public static final String REQUEST_TYPE  = "REQUEST_TYPE";
    public static final String REQUEST_DATA  = "REQUEST_DATA";
    public static final String RUN_ON_CLIENT = "RUN_ON_CLIENT";
    public static final String STARTUP_COMPLETE = "STARTUP_COMPLETE";
  	/**
  	 * Key into the LogoRes bundle for the panel caption; while null, prepare leaves the caption
  	 * alone, so setTitleKey must come before prepare.
  	 */
  	private String titleKey;

    /**
     * Passed with message number 59 or 60 when update or panelAction logs a caught exception.
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
		(byte)'U',
		"LogoBean");
    
    public void verifyChanges()
    {
    }

    public void save()
    {
    }

    public void load()
    {
    }
    
    public void prepare()
    {
        Trace.trace(TRACE_MASKF, "LogoBean driving initial request to tasklet..." );
        if ( titleKey != null )
        	try {
				// getString throws MissingResourceException for an unknown key rather than
				// returning null; that is traced in the catch and the request below is still
				// posted.
				ResourceBundle rb = ResourceBundle.getBundle("com/ibm/hwmca/fw/system/res/LogoRes");
				String dialogTitle = rb.getString(titleKey);
				if (dialogTitle != null)
					userTaskManager.setCaptionText("LogoPanel", dialogTitle);
       		} catch (Exception e) {
       			Trace.trace(TRACE_MASKF, e );
       		}
        PanelTaskletRequest tr = new PanelTaskletRequest();
        tr.setData(START_HOOK_PROCESSING,START_HOOK_PROCESSING);
        postTaskletRequest(tr);
    }

    /**
     *  function: update - used by the tasklet to let this LogoBean object
     *            run requested work on the panel's thread.
     */
    public void update(Object obj)
    {
        try {
            Map map = (Map)obj;
            // A map without REQUEST_TYPE gives null here and a NullPointerException on equals,
            // which the catch below logs.
            String operationToPerform = (String)map.get(REQUEST_TYPE);
            if (operationToPerform.equals(RUN_ON_CLIENT)) {
                Trace.trace(TRACE_MASKF, "request to execute client side code" );
                // REQUEST_DATA must be an Object[] with the class name at index 0 and the
                // constructor argument at index 1.
                Object[] requestData = (Object[])map.get(REQUEST_DATA);
                String codeBlobClassName = (String)requestData[0];
                Trace.trace(TRACE_MASKF, "about to create class[" + codeBlobClassName + "]" );
                Class[] classArray   = {Object.class};
                Class codeBlobClass  = Class.forName(codeBlobClassName);
                // getConstructor finds only a public constructor taking exactly one Object; the
                // class must also implement Runnable, and its run finishes before the next request
                // is posted.
                Constructor codeBlobClassConstructor = codeBlobClass.getConstructor(classArray);
                Object[] argsArray   = {requestData[1]};
                Runnable runnableObjectInstance = (Runnable)codeBlobClassConstructor.newInstance(argsArray);
                runnableObjectInstance.run();
            } else if (operationToPerform.equals(STARTUP_COMPLETE)) {
                Trace.trace(TRACE_MASKF, "request to indicate startup is complete" );
                // Disposing the panel does not end the loop; a new request is still posted below.
                this.userTaskManager.dispose();
            } else {
                Trace.trace(TRACE_MASKF, "unrecognized request!!!" );
            }
        }
        catch (Exception exc) {
            Trace.trace(TRACE_MASKT, "LogoBean.update exception: " + exc);
            // Failures are logged rather than thrown so the next request below is always posted.
            FrameworkLog errExc = new FrameworkLog(classLogInfo,(short)59,exc);
            errExc.log();
        }
        Trace.trace(TRACE_MASKF, "LogoBean driving another request to tasklet..." );
        PanelTaskletRequest tr = new PanelTaskletRequest();
        tr.setData(START_HOOK_PROCESSING,START_HOOK_PROCESSING);
        postTaskletRequest(tr);
    }


    /**
     * panelAction method for handling interaction with a panel
     *
     * @param te The event that occurred
     */
    public void panelAction(TaskActionEvent te)
    {
        IllegalUserDataException uve = null;
        try {
            String action = te.getActionCommand();
            Trace.trace(TRACE_MASKT, "-> LogoBean for command: [" + action + "]." );
            UserTaskManager utm = (UserTaskManager)te.getSource();
            if (action.equals("CANCEL")) {
                // Thrown after the try block, so the catch does not log and swallow it and it
                // reaches the caller; any other command returns normally.
                uve = new IllegalUserDataException();
            }
            Trace.trace(TRACE_MASKT, "<- LogoBean for command: [" + action + "]." );
        } 
        catch (Exception exc) {
            Trace.trace(TRACE_MASKT, "LogoBean.panelAction exception: " + exc);
            FrameworkLog errExc = new FrameworkLog(classLogInfo,(short)60,exc);
            errExc.log();
        }
        if (uve != null) {
            throw uve;
        }
    }

    public void setTitleKey( String key )
    { 
    	this.titleKey= key;
    }
    
}
