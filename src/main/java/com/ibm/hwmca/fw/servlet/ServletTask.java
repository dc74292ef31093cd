package com.ibm.hwmca.fw.servlet;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * A presentation task that is used to allow servlet invocations to show in the Task menu.
 * All it does is display an HTML panel which provides access to the servlet and wait
 * until that panel is closed.
 *
 */
public abstract class ServletTask extends PresentationTask implements PmDataBean, ModelActionListener {
    private static final String TRACE_MASKT = "XFRMSVTT";
    private static final String TRACE_MASKF = "XFRMSVTF";
    private static final String TRACE_MASKD = "XFRMSVTD";
    
    // map of instance ids and instances
    private static HashMap instanceMap = new HashMap();
    
    /** controls the run task loop. */
    private boolean complete = false;

    /**
     * Returns the running servlet task registered under the given task id,
     * or null if there is none.
     */
    public static ServletTask getTask(String id)
    {
        synchronized (instanceMap) {
            return (ServletTask)instanceMap.get(id);
        }
    }
    
    /**
     * Constructor
     * @param parms PresentationTaskParms
     */
    public ServletTask(PresentationTaskParms parms) throws IllegalArgumentException {
        super(parms);
    }
    
    /** Returns the url for the servlet. */
    public abstract String getServletUrl();
    
    /**
     * Returns the window title.  The returned LocalizableText may contain newlines, which
     * are flattened to spaces by {@link #getTitle()}.
     * @return the title translatable text
     */
    public abstract LocalizableText getWindowTitle();
    
    /** Return the frame name associated with the HTML Panel.  */
    public abstract String getFrameName();

    /** Return the width of the window when the HTML Panel is rendered. */
    public abstract int getWindowWidth();
    
    /** Return the height of the window when the HTML Panel is rendered. */
    public abstract int getWindowHeight();
    
    /**
     * Returns the window title with newlines replaced by spaces.
     * @return String title text.
     */
    public String getTitle() {
        return getWindowTitle().toString().replace('\n',' ');
    }
    
    /**
     * Return the main window name.
     *
     */
    public String getMainWindowName()
    {
        // The session's window prefix is put before the fixed name, which keeps the main window
        // name separate for each session.
        return getPanelModelTaskPortal().getHMCSession().getWindowPrefix()+"hmcuimainwin";
    }
    
 
    /** This is the method from the PresentationTask that contains logic for the task.
     * This task uses a loop and wait/notify to keep the main thread of the task from
     * completing, so the instance stays registered while its panel is shown.
     * The "close" command will notify the wait and allow the task to complete.
     */
    protected Object runTask() throws Exception {
        Trace.trace(TRACE_MASKT,"-> servletTask.runTask(); taskid=" + getTaskId());

        // map id to this instance, so if a servlet is invoked it will have
        // this id immediately available.
        synchronized (instanceMap) {
            instanceMap.put(Long.toString(getTaskId()), this);
        }

        PanelModel pmod = new PanelModel("com.ibm.hwmca.fw.servlet.servlettask",
                                         this, 
                                         getHMCSession().getUserContext().getLocales() );
        pmod.addModelActionListener(this);
        // This string must match the one checked in actionPerformed, or the wait loop below never
        // ends.
        pmod.getImplAccess().setCloseCommand("close");
        pmod.render();
        
        
        // loop until complete when the close command is received
        synchronized(this) {
            complete = false;
            // The flag is checked again after every wakeup, so a spurious wakeup or an interrupt
            // does not end the task. Only the close command sets it.
            while (!complete) {
                try {
                   wait(); 
                }
                catch (InterruptedException ie) {
                }             
            }
        }
        
        synchronized (instanceMap) {
            instanceMap.remove(Long.toString(getTaskId()));
        }

        Trace.trace(TRACE_MASKT,"<- servletTask.runTask(); taskid=" + getTaskId());
        return null;
    }
  
    /** This is the event from the HTML panel.  On the close command, set
     * variable to terminate task loop.
     */
    public void actionPerformed(ModelActionEvent event) {
       String command = event.getActionCommand();
       Trace.trace(TRACE_MASKT,"Processing action command \""+command+"\".");
    
       // Every command other than "close" is traced and ignored.
       if (command.equals("close")) {
           synchronized(this) {
              // The flag is set and notifyAll is called while holding the same monitor as the wait
              // loop, so the waiting thread sees the new value when it wakes.
              complete = true;
              notifyAll();
           }           
       }
    }


    
}
