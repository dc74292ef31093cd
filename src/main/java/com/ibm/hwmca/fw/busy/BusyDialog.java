package com.ibm.hwmca.fw.busy;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.task.TaskEndedException;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PanelDisplayer;
import com.ibm.hwmca.fw.task.PanelInvoker;
import com.ibm.hwmca.fw.task.TaskErrorIds;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.NamedTimer;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Display a busy indicator.
 * 
 */
public class BusyDialog implements PanelInvoker,TaskActionListener,TaskErrorIds{
    private static final String TRACE_MASKT = "XFRMBSYT";

    private static final String TRACE_MASKF = "XFRMBSYF";

    private static final String TRACE_MASKD = "XFRMBSYD";

    /** AUIML resource file containing this panel. */
    public static final String AUIML_FILE_NAME = "com.ibm.hwmca.fw.busy.res.BusyRes";

    /** Name of panel. */
    public static final String PANEL_NAME = "BusyPanel";

    /**
     * Minimum time in milliseconds that a shown dialog stays up. destroy() postpones disposal
     * until this much time has passed since startTime.
     */
    private static final long MINIMUM_SHOW_TIME = 2500;
    /**
     * Delay in milliseconds before the dialog is shown in HTML mode when panels are already on the
     * stack. A request that finishes sooner never shows one.
     */
    public static final int THRASH_SUPPRESSION_THRESHOLD = 500;
    
    /**
     * One timer shared by every instance. It runs both the delayed show and the delayed disposal,
     * one task at a time.
     */
    private static final Timer timer = new NamedTimer(true,"BusyDialog Timer");

    private String title;

    private String message;

    private UserTaskManager parent;

    private boolean destroyed = false;

    UserTaskManager utm = null;
    
    /**
     * Zero means the dialog was never shown, and destroy() then has nothing to wait for.
     */
    private long startTime = 0;
    
    /**
     * Never changed in this class, so every shown dialog waits out MINIMUM_SHOW_TIME.
     */
    private long showTime = MINIMUM_SHOW_TIME;

    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85, "BusyDialog");
    /**
     * Construct a busy dialog.
     * 
     * @param title Text for the title bar.
     * @param message Text for message display.
     * @param parent Task manager from which the busy dialog is called.
     * 
     * @throws HException if this panel could not be loaded.
     */
    public BusyDialog(LocalizableText title,LocalizableText message,UserTaskManager parent) throws HException{
        Trace.trace(TRACE_MASKT,"-> BusyDialog()");
        // The dialog is handed to PanelDisplayer from the constructor, so creating an instance is
        // what shows it.
        show(title.toString(),message.toString(),parent);
        Trace.trace(TRACE_MASKT,"<- BusyDialog()");
    }
    
    /**
     * Construct a busy dialog without a parent task manager.
     * @param title
     * @param message
     * @throws HException
     */
    public BusyDialog(LocalizableText title,LocalizableText message) throws HException{
        this(title,message,null);
    }

    
    /**
     * Construct a busy dialog with default title.
     * 
     * @param taskInfo Information about task invoking busy dialog.
     * @param message Text for message display.
     * 
     * @throws HException if this panel could not be loaded.
     */
    public BusyDialog(UIInfo taskInfo,LocalizableText message) throws HException{
        Trace.trace(TRACE_MASKT,"-> BusyDialog()");
        String substitutionStrings[] = new String[1];
        substitutionStrings[0] = taskInfo.getTitle();
        LocalizableText title = new LocalizableText("com/ibm/hwmca/fw/res/common",
                "busy.task.title",
                substitutionStrings);
        show(title.toString(),message.toString(),null);
        Trace.trace(TRACE_MASKT,"<- BusyDialog()");
    }
    
    /**
     * Construct a busy dialog with default text.
     * 
     * @param taskInfo Information about task invoking busy dialog.
     * 
     * @throws HException if this panel could not be loaded.
     */
    public BusyDialog(UIInfo taskInfo) throws HException{
        Trace.trace(TRACE_MASKT,"-> BusyDialog()");
        String substitutionStrings[] = new String[1];
        substitutionStrings[0] = taskInfo.getTitle();
        LocalizableText title = new LocalizableText("com/ibm/hwmca/fw/res/common",
                "busy.task.title",
                substitutionStrings);
        LocalizableText message = new LocalizableText("com/ibm/hwmca/fw/res/common",
                "busy.task.text",
                substitutionStrings);
        show(title.toString(),message.toString(),null);
        Trace.trace(TRACE_MASKT,"<- BusyDialog()");
    }

    /**
     * Display a busy dialog.
     * 
     * @param title Text for the title bar.
     * @param message Text for message display.
     * @param parent Task manager from which the busy dialog is called.
     * 
     * @throws HException if this panel could not be loaded.
     */
    private void show(String title,String message,UserTaskManager parent) throws HException{
        Trace.trace(TRACE_MASKT,"-> BusyDialog.show()");
        this.title = title;
        this.message = message;
        this.parent = parent;
        PanelDisplayer.display(this);
        Trace.trace(TRACE_MASKT,"<- BusyDialog.show()");
    } // end show(String,String,UserTaskManager)

    
    /**
     * @see PanelInvoker
     */
    final void invokeImpl(){
        Trace.trace(TRACE_MASKT,"-> BusyDialog().invokeImpl()");
        try{
            // Shares the lock with destroy(). Once destroy() has run, no task manager is created
            // here.
            synchronized(this){
                if(!destroyed){
                    BusyBean bean = new BusyBean();
                    BusyBean beans[] = { bean };
                    
                    // Recorded before the task manager is built, so the minimum show time counts
                    // from the start of creation.
                    startTime = System.currentTimeMillis();             
    
                    // Create the dialog
                    utm = new HMCUserTaskManager(
                            AUIML_FILE_NAME,PANEL_NAME,beans,null,parent);
                    if(CommonSystem.getCommonSystem().isUsingHTML()){
                        ((PanelModel)utm).setEnablePanelBanner(false);
                        utm.setCaptionImageSrc("ClockImage","com/ibm/hwmca/fw/images/animatedclock.gif"); 
                    }
                    // Set the caption text
                    title = title.replace('\n',' ');
                    utm.setCaptionText("BusyPanel",title);
                    utm.setCaptionText("BusyMsgOutput",message);
                    // Listen for cancel
                    utm.addCancelListener(this);
                }
                else{
                    Trace.trace(TRACE_MASKT,"BusyDialog() invoke supressed, dialog already disposed.");
                }
            }
            if(!destroyed){
                // Without this check its possible that this thread can be the thread which
                // causes the busy to be invoked and then we try to invoke it twice, both causes
                // the busy to go up and go down.
                utm.invoke();
            }
        } catch (TaskManagerException exc){
            HException ex = new HException(exc);
            new FrameworkLog(classLogInfo,(short) 52,ex).log();
        }
        Trace.trace(TRACE_MASKT,"<- BusyDialog().invokeImpl()");
    } // end invokeImpl()

    /**
     * @see PanelInvoker
     */
    public void invoke(){
        // In HTML mode the dialog is shown at once only when no other panel is open. Otherwise the
        // decision is deferred to the timer.
        if(CommonSystem.getCommonSystem().isUsingHTML()){
            try{
                if(PanelModel.getThreadLocalPanelModelTaskPortal().isPanelStackEmpty()){
                    Trace.trace(TRACE_MASKT,"BusyDialog() stack empty, calling invokeImpl().");
                    invokeImpl();
                }else{
                    // This is to reduce thrashing of window to show busys unnecessarily
                    final PanelModelTaskPortal portal = PanelModel.getThreadLocalPanelModelTaskPortal();
                    // Snapshot of the portal's modification level. If it differs when the timer
                    // fires, the stack changed meanwhile and the dialog is skipped.
                    final int modificationLevel = portal.getModificationLevel();
                    Trace.trace(TRACE_MASKT,"BusyDialog() Scheduling timer +"+THRASH_SUPPRESSION_THRESHOLD+" into future.");
                    timer.schedule(new TimerTask(){
                        public void run(){
                            boolean isBusinessRequestThreadStillActive = portal.isTaskInterfaceActive();
                            boolean isPanelStackEmpty = portal.isPanelStackEmpty();
                            Trace.trace(TRACE_MASKT,"BusyDialog() Attempting to throttle busys IBRTSA["+isBusinessRequestThreadStillActive+"] PSE["+isPanelStackEmpty+"]");
                            // Shows the dialog only if the request is still running after the
                            // delay and panels remain.
                            if(isBusinessRequestThreadStillActive && !isPanelStackEmpty){
                                int currmodificationLevel = portal.getModificationLevel();
                                Trace.trace(TRACE_MASKT,"BusyDialog() business request thread is still active and panels still on the stack, looking for equal modification levels CML["+currmodificationLevel+"], ML["+modificationLevel+"]");
                                if(currmodificationLevel == modificationLevel){
                                    Trace.trace(TRACE_MASKT,"BusyDialog() equal modification levels, invoking dialog.");
                                    invokeImpl();
                                }else{
                                    Trace.trace(TRACE_MASKT,"BusyDialog() unequal modification levels, not invoking dialog.");
                                }
                            }else{
                                Trace.trace(TRACE_MASKT,"BusyDialog() Business request thread not active or no panels left on stack, Not invoking busy.");
                            }
                            
                        }
                    },THRASH_SUPPRESSION_THRESHOLD);
                }
            }catch(TaskEndedException e){
                // The task has ended; do not let the exception percolate up.
            }
        }else{
            invokeImpl();
        }
    }
    
    /**
     * Wait for the busy dialog to dispose by disposing of itself.
     */
    public void waitForComplete(){
        // Blocks until destroy() sets destroyed, and interrupts do not end the wait. It can return
        // before a delayed disposal has removed the dialog.
        synchronized(this){
            while(!destroyed){
                try{
                    this.wait();
                }catch(java.lang.InterruptedException exc){
                    // Don't care, should be woken by destroy
                }
            } // end while waiting
        } // end synchronized
    } // end waitForComplete()
    
    /**
     * Identifier of this invoker.
     */
    public String getCallerId(){
        return new String("BusyDialog");
    } // end getCallerId()

    public boolean registerAsHMCSessionListener() {
        return false;
    }
    /**
     * Dispose of the busy dialog.
     */
    public void destroy(){
        Trace.trace(TRACE_MASKT,"-> BusyDialog.destroy()");
        synchronized(this){
            if(utm != null){
                // If the dialog is displaying then delay its destruction
                long curTime = System.currentTimeMillis();
                // Applies when the dialog is shown and younger than showTime. Example: startTime
                // 10000, destroy at 11000 and showTime 2500 schedule disposal at 12500, which is
                // 1500 ms later.
                if((startTime+showTime>=curTime)&&(startTime!=0)){ 
                    final UserTaskManager finalUtm = utm;
                    final long waitTime = showTime;
                    final long displayTime = startTime;
                    try{
                        // Scheduling happens on a separate thread so destroy() returns at once. If
                        // scheduling fails, that thread disposes immediately.
                        new Thread("Busy Dialog Destroy Thread"){
                            public void run(){
                                try{
                                    long now = System.currentTimeMillis();
                                    long sleepTime = displayTime+waitTime-now;
                                    Trace.trace(TRACE_MASKT,"delaying busy disposal for "+sleepTime+" milliseconds.");
                                    // Scheduled at an absolute time, so a time already past runs
                                    // at once.
                                    timer.schedule(new TimerTask(){
                                        public void run(){
                                            Trace.trace(TRACE_MASKF,"disposing busy in delayed timer.");
                                            finalUtm.dispose();
                                        }
                                    },new Date(displayTime+waitTime));
                                }catch(Exception e){
                                    Trace.trace(TRACE_MASKF,"disposing busy in delayed again thread because an exception occurred:"+e);
                                    finalUtm.dispose();
                                }
                            }
                        }.start();
                    }catch(Exception e){
                        // If the thread cannot be started, the dialog is disposed right away
                        // without the minimum show time.
                        Trace.trace(TRACE_MASKF,"destroying busy in mainline due to exception:"+e);
                        utm.dispose();
                    }
                }else{
                    Trace.trace(TRACE_MASKF,"disposing busy immediately; startTime="+startTime+";shotTime="+showTime+"; curTime="+curTime);
                    utm.dispose();
                }
            }
            // Set even while disposal is pending, so waitForComplete() and a later invokeImpl()
            // both treat the dialog as gone.
            destroyed = true;
            this.notifyAll();
        } // end synchronized
        Trace.trace(TRACE_MASKT,"<- BusyDialog.destroy()");
    } // end destroy()

    /**
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(TaskActionEvent)
     */
    public void actionPerformed(TaskActionEvent evt){
        String command = evt.getActionCommand();
        // Only CANCEL is answered, by throwing IllegalUserDataException. Other commands are
        // ignored.
        if(command.equals("CANCEL")){
            throw new IllegalUserDataException();
        }
    } // end actionPerformed();
} // end class BusyDialog
