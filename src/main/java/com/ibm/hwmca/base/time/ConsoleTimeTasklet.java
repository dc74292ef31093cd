package com.ibm.hwmca.base.time;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.task.ProgressCancelListener;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressReportListenerImpl;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/** 
 * The Tasklet for the Console/SE Date And Time task. This is the tasklet that 
 * controls the time interaction of the customer, i.e. just like clocks and 
 * timezones.
 *
 */
public class ConsoleTimeTasklet 
    extends HwmcaPanelTasklet 
    implements ProgressEndedListener, ErrorIds {
    
    private final static String TRACE_MASKT = "XTODTSKT";
    private final static String TRACE_MASKF = "XTODTSKF";
    private final static String TRACE_MASKD = "XTODTSKD";
        
    private final static String AUIML_FILE_NAME 
       = "com.ibm.hwmca.base.time.res.CustDateTimeRes";
    /**
     * Base name of both bundles read in getTimeZoneList: once for the default locale and once for
     * the empty locale.
     */
    public final static String TZ_FILE_NAME 
       = "com.ibm.hwmca.base.time.res.TimezoneList";
    private final static String PANEL_NAME = "CustConDateTimePanel";

    /**
     * Flag that indicates whether or not the user
     * has dismissed the progress panel.
     */
    private boolean progressDismissed = false;    

    /**
     * Default constructor for the console time tasklet.
     */
    public ConsoleTimeTasklet() {
        super();
    }

    /**
     * Processes console time panel requests.  Handles
     * the following events:
     * (1) Initial request to start the panel.
     * (2) Refresh of the clock.
     * (3) Pushing of the "Customize" button on the panel
     *     to set the time and/or timezone.
     * (4) Invalid date or time message - if the user
     *     types an invalid date and/or time in the date/time text fields
     *     on the panel.
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> ConsoleTimeTasklet.service");

        // If the first bean cannot be built, the panel is never shown: the failure is logged,
        // reported in a box, and the task ends.
        if (request.isInitialRequest()) {
            // First request sent by the task; so it displays the panel.
            Trace.trace(TRACE_MASKF, "   Handling initial request");
            try {
                CustConDateTimeBean bean = 
                    new CustConDateTimeBean (this.createBeanDataForCurrentTime());
                Trace.trace(TRACE_MASKF, 
                  "   About to request display of initial panel with bean=" + bean);
                response.replace(AUIML_FILE_NAME, PANEL_NAME, bean);
            } catch (HException he) {
                // TIME002 Cannot create the initial time bean.
                Trace.trace(TRACE_MASKF, 
                  "Cannot create initial time bean:" + he);
                new FrameworkLog (LOGINFO, ERROR_CREATE_BEAN_INIT).log();
                showMessageBox
                    (true, new BaseMessageTitle("TIME002.TITLE"), 
                            new BaseMessageText("TIME002.TEXT"),
                     MsgType.ERROR_MESSAGE,
                     new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                response.terminate();
            }
        }
        else if (request.isDisposed() || request.isCanceled()) {
            Trace.trace(TRACE_MASKF,"Termination request; about to call terminate()");
            response.terminate();
        }

        else {                                             
            // It's not the initial request and the task hasn't been canceled
            // by the user and the panel hasn't been dismissed by the user.                                        

             TaskActionEvent tae = (TaskActionEvent) request.getData("Event");
             if(tae != null) {
                 String command = tae.getActionCommand();
                 Trace.trace(TRACE_MASKF,"   command="+command);
                 // Cancel ends the task without applying anything entered on the panel.
                 if (command.equals("CANCEL")) {
                     response.terminate();
                 }                   
                 else if (command.equals("CustomizeButton")) {
                     // Customer entered time and pressed the OK pushbutton.
                     
                     TimeManager tm = getTimeManager();
                     
                     // create a timezone from the beanData.                 
                     CustConDateTimeBeanData beanData = 
                         (CustConDateTimeBeanData) request.getData("beanData");
                     Trace.trace(TRACE_MASKF, "   beanData from request=" + beanData); 
                     // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so an
                     // unknown choice becomes GMT rather than failing.
                     TimeZone tz = TimeZone.getTimeZone(beanData.getTimeZoneChoice());                     
                     Trace.trace(TRACE_MASKF, "   timezone = " + tz);     
                     
                     // UTC and GMT have the same offset. Using GMT keeps the zone in the form
                     // createBeanDataForCurrentTime checks for when it shows the clock as UTC.
                     if (tz.getID().equals("UTC")) {
                         tz = TimeZone.getTimeZone("GMT"); // always map UTC to GMT.
                     }

                     if (tz.getID().equals("GMT")) {
                         tz = TimeZone.getTimeZone("GMT"); // get the time zone object with the date attached.
                     }

                     // A UTC clock overrides whichever zone was picked, so the new time is always
                     // taken as GMT.
                     if (beanData.getClockChoice().equals("UTC")) { // localtime = UTC
                         tz = TimeZone.getTimeZone("GMT"); // get the timezone object with the date attached.
                     }
                     
                     // The chosen instant is written out as date and time text in the target zone
                     // and parsed back below. Example: 10:15:30.750 comes back as 10:15:30.000,
                     // since a MEDIUM time in common locales shows seconds but no milliseconds.
                     DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);                     
                     df.setTimeZone(tz);
                     String date = df.format(beanData.getDateTimeNumber().getTime());

                     DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);                     
                     tf.setTimeZone(tz);
                     String time = tf.format(beanData.getDateTimeNumber().getTime());

                     Trace.trace(TRACE_MASKF, "   date = " + date + 
                                              "   time = " + time);
                     
                     DateFormat dtf = DateFormat.getDateTimeInstance
                                                   (DateFormat.LONG, DateFormat.MEDIUM);
                     dtf.setTimeZone(tz);
                     
                     Date newTime = null;
                     try {
                         // The parse relies on the default locale's LONG date and MEDIUM time
                         // reading back when joined by one space. If they do not, the
                         // ParseException is logged and rethrown as a TaskletException.
                         newTime = dtf.parse(date + " " + time);
                     }
                     catch (ParseException pe) {
                         Trace.trace(TRACE_MASKF,"Got a ParseException: " + pe);
                         TaskletException te = new TaskletException(pe);
                         new FrameworkLog (LOGINFO, UNEXPECTED_DATE_PARSING_ERROR, te).log();
                         throw te;
                     }
                     Trace.trace(TRACE_MASKF, "   newTime=" + dtf.format(newTime));
                     DateFormat f = DateFormat.getDateTimeInstance
                                            (DateFormat.LONG, DateFormat.LONG);
                     f.setTimeZone(tz);
                     Trace.trace(TRACE_MASKF, "   newTime=" + f.format(newTime));
                     Trace.trace(TRACE_MASKF, "   newTime(millis)=" + newTime.getTime());
                     
                     // The calendar carries tz as well as the instant, so the time manager
                     // receives the chosen zone together with the time.
                     Calendar newTimeCalendar = Calendar.getInstance(tz);
                     newTimeCalendar.setTime(newTime); 
                     
                     Trace.trace(TRACE_MASKF, "   newTimeCalendar = " + newTimeCalendar);

                     // set the time.
                     String timeCaption = "TIMEPROGRESS.TITLE"; 
                     LocalizableText initialText = new BaseMessageTitle(timeCaption);
                     String id = "1";
                     // The same id "1" goes to both the start event and the report listener. The
                     // tasklet itself is passed last; its progressEnded is what ends the waits
                     // below.
                     PanelTaskletProgressListener progressListener = 
                       new PanelTaskletProgressListener (this);
                     // Describes the progress panel that tells the user to wait.
                     ProgressStartEvent progressStartEvent = 
                         new ProgressStartEvent (this.getTask().getUIInfo().getUnlocalizedName(), 
                                                 new ProgressData[] {new ProgressData()},
                                                 0L, initialText, id,
                                                 (ProgressCancelListener) null,
                                                 this);
                     // Reports the progress of the time change to the progress panel.                           
                     ProgressReportListenerImpl timeProgressReportListener =
                       new ProgressReportListenerImpl(id, null, progressListener);
                     
                     // We need to synchronize before calling requestConsoleTimeSet
                     // so that we can wait for takedown of the progress panel,
                     // if applicable.  The synchronization has to be done on 
                     // the tasklet, since that's the object on which we call 
                     // wait().
                     synchronized (this) {
                         // Cleared before every request so that a dismissal left over from an
                         // earlier change cannot skip the wait. The monitor is held from here on,
                         // so a progressEnded call from another thread can only set the flag once
                         // wait() releases it, and no notification is lost.
                         progressDismissed = false;
                         boolean progressPanelUsed = false;                         
                         try {
                             progressPanelUsed = 
                                 tm.requestConsoleTimeSet(newTimeCalendar, 
                                                          progressListener, 
                                                          progressStartEvent, 
                                                          timeProgressReportListener);                                                          
                             // With a progress panel this thread blocks until progressEnded runs.
                             // Interrupts are swallowed, so only a dismissal ends the wait.
                             // Without a panel, the success box is shown instead.
                             if (progressPanelUsed) {
                                 Trace.trace(TRACE_MASKF, "   About to wait for progress panel to be dismissed");
                                 // Wait for the user to dismiss the progress panel or cancel the time set.
                                 while (!progressDismissed) {
                                     try { 
                                         this.wait();  // Note that this is on the tasklet. 
                                     } catch (InterruptedException exc) {}                            
                                 }
                             } else {
                                 // We need to display a success message.                                 
                                 Trace.trace(TRACE_MASKF, "   Time change succeeded; tell the user");
                                 showSuccessMessage();
                             }                                   
                             // Reached on both paths, so the panel always shows the time as read
                             // after the change.
                             response.update(
                                 createBeanDataForCurrentTime());  // Update the bean.
                         }
                         catch (ConsoleTimeChangeInProgressException ctcipe) {
                             // There is already a time set occurring.
                             Trace.trace(TRACE_MASKF, "   There is already a console time change in progress");                             
                             // Another change already holds the in-progress state; nothing is
                             // changed and the panel is left as it was.
                             showMessageBox(true, 
                                            new BaseMessageTitle("TIMEINPROG.TITLE"),
                                            new BaseMessageText("TIMEINPROG.TEXT"),
                                            MsgType.ERROR_MESSAGE,
                                            new LocalizableText[] { CommonMsgInterface.OK_BUTTON});
                             response.noAction();
                         }
                         catch (MasterTimeSourceExistsException mtsee) {
                             Trace.trace(TRACE_MASKF, "A master time source exists; find it");
                             
                             // A lookup failure is treated like a missing source: masterTimeSource
                             // stays null and the error box below is shown.
                             HwmcaObject object = tm.getMasterTimeSource();
                             MasterTimeSource masterTimeSource = null;
                             if (object != null) {
                                 try {
                                     masterTimeSource = tm.getMasterTimeSourceImpl(object);
                                 }
                                 catch (HException he) {
                                     // Ignore this; we'll deal with a null master
                                     // time source below.
                                 }
                             }
                             
                             // The user is told about the source first, and then the console syncs
                             // with it. setTimeChangeInProgress(true) returning false means
                             // another change holds the flag. The finally below clears the flag
                             // only when this call set it.
                             if (masterTimeSource != null) {                             
                                 // Tell the user about the master time source.                                 
                                 showMasterTimeSourceMessage();
                                 
                                 // Set the flag indicating that we're processing a console time change.
                                 if (tm.setTimeChangeInProgress(true)) {
                                     try {
                                         // Sync with the master time source.                             
                                         progressPanelUsed = 
                                             tm.syncConsoleTime(
                                                    object, // Reference to the MTS.                                                                         
                                                    masterTimeSource, // The MTS itself.
                                                    progressListener, 
                                                    progressStartEvent, 
                                                    timeProgressReportListener, 
                                                    false);

                                         // progressDismissed is not cleared again here; it still
                                         // holds the value set before requestConsoleTimeSet.
                                         if (progressPanelUsed) {
                                             Trace.trace(TRACE_MASKF, "   About to wait for progress panel to be dismissed");
                                             // Wait for the user to dismiss the progress panel or cancel the time set.
                                             while (!progressDismissed) {
                                                 try { 
                                                     this.wait();  // Note that this is on the tasklet. 
                                                 } catch (InterruptedException exc) {}                            
                                             }
                                         }                                 
                                         response.update(
                                             createBeanDataForCurrentTime());  // Update the bean.                    
                                     }
                                     catch (HException he) {
                                         Trace.trace(TRACE_MASKF, 
                                           "Exception on time sync:" + he);                                   
                                         showMessageBox
                                             (true, new BaseMessageTitle("TIME002.TITLE"), 
                                                     new BaseMessageText("TIME002.TEXT"),
                                              MsgType.ERROR_MESSAGE,
                                              new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                                         response.noAction();
                                     }
                                     finally {
                                         // Clear the flag indicating that we're processing
                                         // a console time change.                                                                                             
                                         tm.setTimeChangeInProgress(false);
                                     }
                                 }                       
                                 else {                                 
                                     // No sync is attempted while another change holds the flag.
                                     Trace.trace(TRACE_MASKF, "Time change already in progress");                             
                                     showMessageBox(true, 
                                                    new BaseMessageTitle("TIMEINPROG.TITLE"),
                                                    new BaseMessageText("TIMEINPROG.TEXT"),
                                                    MsgType.ERROR_MESSAGE,
                                                    new LocalizableText[] { CommonMsgInterface.OK_BUTTON});
                                 }
                             } else {
                                 // We can't sync with the master time source, because it's 
                                 // gone.  Display an error and go on.
                                 Trace.trace(TRACE_MASKF, "Master time source is gone before we could sync with it");
                                 showMessageBox
                                    (true, new BaseMessageTitle("TIME002.TITLE"), 
                                            new BaseMessageText("TIME002.TEXT"),
                                     MsgType.ERROR_MESSAGE,
                                     new LocalizableText[] { CommonMsgInterface.OK_BUTTON });                                     
                             }
                         }
                         catch (ChangeTimeZoneOnlyException ctzo) {
                             // Only the time zone can be changed dynamically;
                             // ask the user whether to set the time and reboot.
                             Trace.trace(TRACE_MASKF, "   Only the time zone can be changed.");
    
                             LocalizableText answer =
                                 showMessageBox(true, 
                                                new BaseMessageTitle("TIME001.TITLE"), 
                                                new BaseMessageText("TIME001TZ.TEXT"),
                                                MsgType.QUESTION_MESSAGE,
                                                new LocalizableText[] { CommonMsgInterface.YES_BUTTON, 
                                                                        CommonMsgInterface.NO_BUTTON });
                            
                             // Any answer other than Yes leaves both time and zone as they are and
                             // just returns to the panel.
                             if (answer.equals(CommonMsgInterface.YES_BUTTON)) {
                                 try {
                                     // The full calendar, time and zone, is handed over. The panel
                                     // update runs only if this call returns without an exception.
                                     tm.setSystemTimeAndReboot(newTimeCalendar, null);
                                     response.update(createBeanDataForCurrentTime());  // Update the bean.
                                 }
                                 catch (HException he) {
                                     Trace.trace(TRACE_MASKF, 
                                       "   Exception on time set:" + he);
                                     showMessageBox
                                        (true, new BaseMessageTitle("TIME002.TITLE"), 
                                                new BaseMessageText("TIME002.TEXT"),
                                         MsgType.ERROR_MESSAGE,
                                         new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                                     response.noAction();
                                 }
                             }
                             else {
                                 response.noAction();
                             }
                         }
                         catch (RebootRequiredException rre) {
                             // A reboot is required to accomplish the time/timezone change.
                             // Ask the user if they want to reboot.  If they do, then we'll
                             // set the time and reboot; otherwise, we'll just bring back
                             // the panel.
                             Trace.trace(TRACE_MASKF, "   A reboot is required for this time change");
                             
                             // This branch and the one above show different texts but take the
                             // same action on Yes.
                             LocalizableText answer =
                                 showMessageBox(true, 
                                                new BaseMessageTitle("TIME001.TITLE"), 
                                                new BaseMessageText("TIME001.TEXT"),
                                                MsgType.QUESTION_MESSAGE,
                                                new LocalizableText[] { CommonMsgInterface.YES_BUTTON, 
                                                                        CommonMsgInterface.NO_BUTTON });

                             if (answer.equals(CommonMsgInterface.YES_BUTTON)) {
                                 try {
                                     tm.setSystemTimeAndReboot(newTimeCalendar, null);
                                     response.update(createBeanDataForCurrentTime());  // Update the bean.
                                 }
                                 catch (HException he) {
                                     Trace.trace(TRACE_MASKF, 
                                       "   Exception on time set:" + he);
                                     showMessageBox
                                        (true, new BaseMessageTitle("TIME002.TITLE"), 
                                                new BaseMessageText("TIME002.TEXT"),
                                         MsgType.ERROR_MESSAGE,
                                         new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                                     response.noAction();
                                 }
                             }
                             else {
                                 response.noAction();
                             }
                         }
                         catch (ConsoleTimeSetException ctse) {
                             // There may be a progress panel
                             // that has to be taken down.
                            
                             if (ctse.isProgressPanelUsed()) {
                                 // When a progress panel was started, the code waits for its
                                 // dismissal instead of showing an error box here.
                                 Trace.trace(TRACE_MASKF, "   About to wait for progress panel to be dismissed");
                                 // Wait for the user to dismiss the progress panel.
                                 while (!progressDismissed) {
                                     try { 
                                         this.wait();  // Note that this is on the tasklet. 
                                     } catch (InterruptedException exc) {}                            
                                 }
                             }      
                             else {                             
                                 // NOT progress panel used; put up an error.
                                 Trace.trace(TRACE_MASKF,
                                    "An error occurred while setting the console time: " + ctse);
                                 showMessageBox
                                     (true, new BaseMessageTitle("TIME002.TITLE"), 
                                             new BaseMessageText("TIME002.TEXT"),
                                      MsgType.ERROR_MESSAGE,
                                      new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                             }
                             response.noAction();
                         }

                         catch (HException he) {
                             // Catch-all for any other HException. The specific catches above must
                             // stay ahead of it, or they become unreachable and the code no longer
                             // compiles.
                             Trace.trace(TRACE_MASKF, 
                               "   An error occurred while setting the console time: " + he);
                             showMessageBox
                                 (true, new BaseMessageTitle("TIME002.TITLE"), 
                                         new BaseMessageText("TIME002.TEXT"),
                                  MsgType.ERROR_MESSAGE,
                                  new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                             response.noAction();
                         }                         
                      } // synchronized
                 }

                 else if (command.equals("RefreshButton")) {
                     try {
                         // Refresh only rereads the current time and zone; nothing is changed.
                         response.update(createBeanDataForCurrentTime());  // Update the bean.                    
                     }
                     catch (HException he) {
                         Trace.trace(TRACE_MASKF, 
                           "   An error occurred while refreshing the console time: " + he);                           
                         new FrameworkLog (LOGINFO, 
                                           ERROR_CREATE_BEAN_UPDATE).log();
                         showMessageBox
                             (true, new BaseMessageTitle("TIME002.TITLE"), 
                                     new BaseMessageText("TIME002.TEXT"),
                              MsgType.ERROR_MESSAGE,
                              new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                         response.noAction();                    
                     }
                 }
                 // The user entered an invalid date or time.
                 else if (command.equals("InvalidDate")) {
                     Trace.trace(TRACE_MASKF, "   The user attempted to save an invalid date or time.");
                     
                     // The bean will pass up which of the fields has
                     // the invalid entry in it (that is, either date or time)
                     // via the DisplayMessage data item.
                     String beanMessage;
                     // Only the exact value "InvalidDate" selects the date text. Any other value,
                     // null included, gets the time text.
                     if ("InvalidDate".equals((String) request.getData("DisplayMessage"))) {
                         beanMessage = "TIMEMSGDATE.TEXT";  // "date"
                     }
                     else {
                         beanMessage = "TIMEMSGTIME.TEXT";  // "time"
                     }
                     
                     // The substitution variable as passed up by the bean.
                     String substVar = 
                         (String) request.getData("SubstitutionVar");
                         
                     // Display the message and tell the user to fix it.                  
                     showMessageBox
                         (true, new BaseMessageTitle("TIMEMSG.TITLE"), 
                                 new BaseMessageText(beanMessage, new Object[] {substVar}),
                          MsgType.ERROR_MESSAGE,
                          new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                          // The panel stays open with the entry unchanged so the user can correct
                          // it.
                          response.noAction();                    
                 }
                 
                 // We don't know what to do with this command.
                 else {
                     Trace.trace(TRACE_MASKF, "Unrecognized action command: " + command);
                     // Log id 4 covers both an unknown command and a missing event.
                     new FrameworkLog (LOGINFO, UNRECOGNIZED_ACTION_COMMAND).log();
                     response.noAction();
                 }            
             } else {           
                 Trace.trace(TRACE_MASKF, "   TaskActionEvent is null.");
                 new FrameworkLog (LOGINFO, UNRECOGNIZED_ACTION_COMMAND).log();
                 response.noAction();
             }
       }        
           
        Trace.trace(TRACE_MASKT, "<- ConsoleTimeTasklet.service");
    }

    /**
     * Logs an unexpected exception thrown from this tasklet.
     * 
     * @param throwable the unexpected exception
     */    
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, 
                    "-> ConsoleTimeTasklet.logException(" + throwable + ")");
        new FrameworkLog (LOGINFO, CONSOLE_TIME_TASKLET_GENERAL_ERROR, throwable).log();    
        Trace.trace(TRACE_MASKT, "<- ConsoleTimeTasklet.logException()");    
    }
    
    /**
     * Gets the console time manager.
     *
     * @return the time manager.
     */  
    protected TimeManager getTimeManager() {
        Trace.trace(TRACE_MASKT, "<> ConsoleTimeTasklet.getTimeManager()");
        return TimeManager.getTimeManager();
    }
    
    /**
     * Show the success message to the user.
     */
    protected void showSuccessMessage() 
        throws TaskletException{
        Trace.trace(TRACE_MASKT, "<> ConsoleTimeTasklet.showSuccessMessage()");
        showMessageBox
            (true, new BaseMessageTitle("IQZA0149.TITLE"), 
                    new BaseMessageText("IQZA0149.TEXT"), 
             MsgType.INFORMATION_MESSAGE,
             new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
    }
    
    /**
     * Show the info message about the master time source.
     */
    protected void showMasterTimeSourceMessage() 
        throws TaskletException{
        Trace.trace(TRACE_MASKT, "<> ConsoleTimeTasklet.showMasterTimeSourceMessage()");
        showMessageBox
            (true, new BaseMessageTitle("IQZA0375.TITLE"), 
                    new BaseMessageText("IQZA0376.TEXT"), 
             MsgType.INFORMATION_MESSAGE,
             new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
    }    
    
    /**
     * Handles the end of progress.  Really, all we do 
     * here is to indicate that the user has dismissed
     * the progress panel.
     * 
     * @param id The ID of the progress information.
     */
    public void progressEnded(String id) {
        Trace.trace(TRACE_MASKT,"-> ConsoleTimeTasklet.progressEnded");
        // Setting the flag and notifying under the tasklet monitor pairs with the wait loops in
        // service. The id is not checked, so any progress end releases a waiting request, which
        // then rechecks the flag.
        synchronized (this) {
            progressDismissed = true;
            this.notifyAll();
        }                
        Trace.trace(TRACE_MASKT,"<- ConsoleTimeTasklet.progressEnded");
    }    
       
    /**
     * Assembles the data bean with the current calendar, the time zone
     * list and the system time zone from the TimeManager.
     * 
     * @return the completed CustConDateTimeBeanData.     
     */
    private CustConDateTimeBeanData createBeanDataForCurrentTime() throws HException {
        Trace.trace(TRACE_MASKF,"-> ConsoleTimeTasklet.createBeanDataForCurrentTime()");
        // The calendar uses the JVM default zone; the system zone is passed to the bean
        // separately.
        Calendar dateTimeCal = Calendar.getInstance(); 
        dateTimeCal.getTimeZone();
        
        String clockTimeString = "Local";
        String sysTimeZone = TimeManager.getTimeManager().getSystemTimeZone();                
        // A clock file without a time zone leaves the calendar's own.
        if (sysTimeZone == null) {
            sysTimeZone = dateTimeCal.getTimeZone().getID();
        }
        // The clock is shown as UTC only when the system zone is exactly "GMT", which is why
        // service maps a UTC choice to GMT.
        if (sysTimeZone.equals("GMT")) {
            clockTimeString = "UTC";
        }     
        CustConDateTimeBeanData beanData = new CustConDateTimeBeanData(clockTimeString,                                                             
                                                                       dateTimeCal,
                                                                       this.getTimeZoneList(),
                                                                       sysTimeZone);
        Trace.trace(TRACE_MASKF,"   Bean data for current time: " + beanData);
        Trace.trace(TRACE_MASKF,"<- ConsoleTimeTasklet.createBeanDataForCurrentTime()");
        return beanData;        
    }
    
    /*
     * This method reads the timezone list to be displayed on customize panel. 
     */ 
    protected String[] getTimeZoneList() throws HException {
        Trace.trace(TRACE_MASKF,"-> ConsoleTimeTasklet.getTimeZoneList()");        
        ArrayList locations = new ArrayList();
        ResourceBundle tzBundle;
        ResourceBundle utzBundle;
         
        try {
            // tzBundle follows the default locale, while utzBundle asks for the empty locale and
            // so gives the base, unlocalized names. Any failure to load either bundle becomes an
            // HException.
            tzBundle = ResourceBundle.getBundle(TZ_FILE_NAME);
            utzBundle = ResourceBundle.getBundle(TZ_FILE_NAME, new Locale("","",""));
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF,"   Exception caught: " + e);
            throw new HException(e);
        }
        
        Enumeration tzKeys = tzBundle.getKeys();
        Enumeration utzKeys = utzBundle.getKeys();    
        String timezone;
        String utimezone;
        String location;        
        
        // Each entry is the localized name followed by the unlocalized one.
        while (tzKeys.hasMoreElements()) {
            timezone = (String) tzKeys.nextElement();
            utimezone = timezone;
            // Each entry joins the localized and unlocalized names with a comma, in that order.
            // Duplicates are kept.
            location = tzBundle.getString(timezone) + "," + 
                       utzBundle.getString(utimezone);
            locations.add(location);
        }   
        
        // Sorting uses the default locale's Collator on the whole entry, so entries are ordered by
        // localized name first; equal names are then ordered by the part after the comma.
        Collections.sort(locations, Collator.getInstance());
        
        String[] tzList = new String[locations.size()];
        for(int i=0;i<locations.size();i++) {        
            tzList[i] = (String) locations.get(i);
        }               
        
        Trace.trace(TRACE_MASKF,"<- ConsoleTimeTasklet.getTimeZoneList()");
        return tzList;
    }    
}
