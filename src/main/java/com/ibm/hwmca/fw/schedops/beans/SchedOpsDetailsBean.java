/*
 * Turns one scheduled operation's data into localized display strings for a details panel and
 * sends the panel's OK and Cancel actions to the tasklet. The constructor stores the DisplayData,
 * and prepare() reads it and fills eight output fields through their setters, using the client
 * user's locale and time zone when a user context exists. The framework reads those fields through
 * the getters. load() resets all eight fields to empty strings, so prepare() must run after any
 * load() for the panel to show data. panelAction() wraps a matching action command in a
 * PanelTaskletRequest named after the bean and posts it.
 */
package com.ibm.hwmca.fw.schedops.beans;

import com.ibm.hwmca.fw.schedops.DisplayData;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.text.DateFormat;

/**
 * Keeps only formatted strings and the DisplayData reference; nothing here writes back to the
 * scheduled operation.
 */
public class SchedOpsDetailsBean extends PanelBean implements DataBean
{
   /**
    * Prefix put on every trace message so this class's lines can be picked out.
    */
   private static final String CLASS_NAME = "[SchedOpsDetailsBean] ";
   /**
    * Trace mask used for the entry and exit traces of panelAction.
    */
   private static final String TRACE_MASKT = "XTIMxxxT";
   /**
    * Trace mask used for the constructor trace and for unrecognized panel events.
    */
   private static final String TRACE_MASKF = "XTIMxxxF";
   private static final String TRACE_MASKD = "XTIMxxxD";

   // Text constants
   private static final String SCHEDBY = "XTIM.SCHEDBY";
   /**
    * Resource keys in the SchedOpsMsgs bundle; each unit has a singular and a plural key, chosen
    * by the count being formatted.
    */
   private static final String TEXT_DAY = "XTIM.DAY";
   private static final String TEXT_DAYS = "XTIM.DAYS";
   private static final String TEXT_HOUR = "XTIM.HOUR";
   private static final String TEXT_HOURS = "XTIM.HOURS";
   private static final String TEXT_INDEFINITE = "XTIM.INDEFINITE";
   private static final String TEXT_MINUTE = "XTIM.MINUTE";
   private static final String TEXT_MINUTES = "XTIM.MINUTES";
   private static final String TEXT_SECOND = "XTIM.SECOND";
   private static final String TEXT_SECONDS = "XTIM.SECONDS";
   /**
    * USERID1 is built with one argument, the creation interface; USERID2 with two, the interface
    * and the user ID.
    */
   private static final String USERID1 = "XTIM.USERID1";
   private static final String USERID2 = "XTIM.USERID2";

   // Action commands
   private static final String CANCEL = "CANCEL";
   /**
    * Action commands are matched with endsWith, so any command ending in this text counts as OK.
    */
   private static final String OK_BUTTON = "OKButton";

   /**
    * Separates a number from its unit, and each unit from the next, in the built strings.
    */
   private static final String ONE_BLANK = " ";

   /**
    * Output fields shown by the panel: filled by prepare(), read by the getters, emptied by
    * load().
    */
   private String m_sObjectOutput;
   private String m_sOperationOutput;
   private String m_sWinBeginsDateOutput;
   private String m_sWinBeginsTimeOutput;
   private String m_sWinLenOutput;
   private String m_sRemainingRepOutput;
   private String m_sTimeIntervalOutput;
   private String m_sOperWasSchedMsgOutput;
   
   /**
    * Set once in the constructor; prepare() reads every value it formats from here.
    */
   private DisplayData displayData;

   /**
    * Constructs the SchedOpsDetailsBean object.
    *
    * @param sTaskletName  the name of this bean
    * @param data          the scheduled operation data to display
    */
   public SchedOpsDetailsBean(String sTaskletName, DisplayData data)
   {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "<> SchedOpsDetailsBean() : Name = " + sTaskletName); 
      // Associate this bean with the given name
      setBeanName(sTaskletName);
      displayData=data;
   }

   /**
    * Formats every output field from displayData; all of the DisplayData objects it calls
    * toString() on must be non-null, or a NullPointerException ends the method with only some
    * fields set.
    */
   public void prepare()
   {
      DateFormat dfDateFormat = null;
      DateFormat dfTimeFormat = null;

      try
      {
         // When no client user context is available, NullContextException leads to the catch
         // block, which uses the JVM default locale and time zone.
         ClientUserContext cuc = ClientUserContext.getUserContext();

         dfDateFormat = DateFormat.getDateInstance(DateFormat.LONG,
                                                   cuc.getLocale());
         dfDateFormat.setTimeZone(cuc.getTimeZone());

         dfTimeFormat = DateFormat.getTimeInstance(DateFormat.LONG,
                                                   cuc.getLocale());
         dfTimeFormat.setTimeZone(cuc.getTimeZone());
      }
      catch (NullContextException nce)
      {
         dfDateFormat = DateFormat.getDateInstance(DateFormat.LONG);
         dfTimeFormat = DateFormat.getTimeInstance(DateFormat.LONG);
      }

      setObjectOutput(displayData.getObjectName().toString());
      setOperationOutput(displayData.getOperationDescription().toString());
      // The same scheduled Date is formatted twice, once as a LONG date and once as a LONG time,
      // to fill two separate fields.
      setWinBeginsDateOutput(dfDateFormat.format(
                                       displayData.getScheduledDate()));
      setWinBeginsTimeOutput(dfTimeFormat.format(
                                       displayData.getScheduledDate()));

      // Converts the window from milliseconds to minutes, so 300000 ms gives 5.
      long lWindowOfOpportunity = Math.round(
                             displayData.getWindowOfOpportunity() / 60000L);

      // The plural key is used only when the count is above 1, so both 0 and 1 use the singular
      // "minute" text.
      setWinLenOutput(Integer.toString((int)lWindowOfOpportunity)+ ONE_BLANK +
                      ( ( lWindowOfOpportunity > 1 ) ?
                        new LocalizableText(
                                   "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                                   TEXT_MINUTES).toString() :
                        new LocalizableText(
                                   "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                                   TEXT_MINUTE).toString() ));

      // A negative count means the operation repeats without end and is shown as the INDEFINITE
      // text; 0 is shown as "0".
      long lRemainingRepetitions = displayData.getRemainingRepetitions();

      String sRemaining = (lRemainingRepetitions >= 0) ?
                          Integer.toString((int)lRemainingRepetitions) :
                          new LocalizableText(
                              "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                              TEXT_INDEFINITE).toString();

      setRemainingRepOutput(sRemaining);

      long lSchedulingFrequency = displayData.getSchedulingFrequency();
      int iDays = 0;
      int iHours = 0;
      int iMinutes = 0;
      int iSeconds = 0;

      // Split the frequency (in milliseconds) into days, hours, minutes and seconds
      iDays = (int)(lSchedulingFrequency / 86400000L);
      // Each unit takes the remainder left after the larger units and divides it by its own size.
      // For 90061000 ms: 1 day, 3661000 ms left gives 1 hour, 61000 ms gives 1 minute, and 1000 ms
      // gives 1 second; any part under a second is dropped.
      iHours = (int)(lSchedulingFrequency % 86400000L /
               3600000L);
      iMinutes = (int)(lSchedulingFrequency % 3600000L /
                 60000L);
      iSeconds = (int)(lSchedulingFrequency % 60000L /
                 1000L);

      // Units that come to zero are left out, and every unit added is followed by a blank, so the
      // text ends in a space. A frequency under one second gives an empty string.
      StringBuffer sbTimeInterval = new StringBuffer();

      // Here the singular key is used only for exactly 1, unlike the window length above, which
      // also uses it for 0.
      if (iDays > 0)
      {
       sbTimeInterval.append(Integer.toString(iDays));
       sbTimeInterval.append(ONE_BLANK);
       sbTimeInterval.append((iDays == 1) ?
                      new LocalizableText(
                                "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                                TEXT_DAY).toString() :
                      new LocalizableText(
                                "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                                TEXT_DAYS).toString());
       sbTimeInterval.append(ONE_BLANK);
      }

      if (iHours > 0)
      {
       sbTimeInterval.append(Integer.toString(iHours));
       sbTimeInterval.append(ONE_BLANK);
       sbTimeInterval.append((iHours == 1) ?
                      new LocalizableText(
                                "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                                TEXT_HOUR).toString() :
                      new LocalizableText(
                                "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                                TEXT_HOURS).toString());
       sbTimeInterval.append(ONE_BLANK);
      }

      // Uses the same minute keys as the window length, but picks singular only when the count is
      // exactly 1.
      if (iMinutes > 0)
      {
       sbTimeInterval.append(Integer.toString(iMinutes));
       sbTimeInterval.append(ONE_BLANK);
       sbTimeInterval.append((iMinutes == 1) ?
                      new LocalizableText(
                               "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                               TEXT_MINUTE).toString() :
                      new LocalizableText(
                               "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                               TEXT_MINUTES).toString());
       sbTimeInterval.append(ONE_BLANK);
      }
      if (iSeconds > 0)
      {
       sbTimeInterval.append(Integer.toString(iSeconds));
       sbTimeInterval.append(ONE_BLANK);
       sbTimeInterval.append((iSeconds == 1) ?
                      new LocalizableText(
			       "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
			       TEXT_SECOND).toString() :
                      new LocalizableText(
			       "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
			       TEXT_SECONDS).toString());
       sbTimeInterval.append(ONE_BLANK);
      }
      setTimeIntervalOutput(sbTimeInterval.toString());

      String sLocalizedOperWasSchedMsg = null;

      LocalizableText ltUserid = null;

      // With no creation user ID, the one-argument USERID1 message names only the interface;
      // otherwise USERID2 includes the user ID too.
      if (displayData.getCreationUserid() == null)
      {
         String[] arr = {displayData.getCreationInterface().toString()};
         ltUserid = new LocalizableText(
                           "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                           USERID1,
                           arr);
      }
      else
      {
         String[] arr = {displayData.getCreationInterface().toString(),
                         displayData.getCreationUserid().toString()};
         ltUserid = new LocalizableText(
                           "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                           USERID2,
                           arr);
      }

      String sCreationSourceNetID =
                displayData.getCreationSourceNetID().toString();

      // Becomes the second argument of the SCHEDBY message.
      String sCreationSourceName =
                displayData.getCreationSourceName().toString();

      DateFormat df = null;

      // Same locale and time-zone fallback as at the top of prepare(), but it builds one combined
      // LONG date-and-time format for the creation timestamp.
      try
      {
         ClientUserContext cuc = ClientUserContext.getUserContext();

         df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                                             DateFormat.LONG,
                                             cuc.getLocale());
         df.setTimeZone(cuc.getTimeZone());
      }
      catch (NullContextException nce)
      {
         df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
      }

      String sCreationDateTime = df.format(displayData.getCreationDate());

      // SCHEDBY receives three arguments in this order: the formatted user text, the creation
      // source name and the creation date-time.
      sLocalizedOperWasSchedMsg =
        new LocalizableText("com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs",
                            SCHEDBY,
                            new String[] {ltUserid.toString(),
                                          sCreationSourceName,
                                          sCreationDateTime}).toString();
      setOperWasSchedMsgOutput(sLocalizedOperWasSchedMsg);
   }

   /**
    * Invoked whenever an action occurs on the panel (e.g., a button is
    * pushed)
    *
    * @param evt  the task action event
    */
   public void panelAction(TaskActionEvent evt)
   {
      // Logs the event details on entry, before any branch is chosen, so unrecognized commands are
      // traced as well.
      Trace.trace(TRACE_MASKT, CLASS_NAME + ">> panelAction() : " +
                               "\n\tBean Name     : " + getBeanName() +
                               "\n\tCurrentElement: " + evt.getCurrentElement() +
                               "\n\tElementName   : " + evt.getElementName() +
                               "\n\tActionCommand : " + evt.getActionCommand());

      String sElementName = evt.getElementName();
      String sActionCommand = evt.getActionCommand();

      // The OK and Cancel branches do the same thing, passing the full action command on unchanged
      // with no data. Any other command is only traced and causes no request.
      if (sActionCommand.endsWith(OK_BUTTON))
      {
         sendTaskletRequest(sActionCommand, null);
      }
      else if (sActionCommand.endsWith(CANCEL))
      {
         sendTaskletRequest(sActionCommand, null);
      }
      else
         Trace.trace(TRACE_MASKF, CLASS_NAME + "\tUnknown event received...");

      Trace.trace(TRACE_MASKT, "<< panelAction()");
   }

   /**
    * Sends a request to the tasklet.
    *
    * @param sActionCommand   the action command
    * @param objData          the data to send with the request
    */
   private void sendTaskletRequest(String sActionCommand, Object objData)
   {
      // Create a new request named after the bean and the action
      PanelTaskletRequest ptr = new PanelTaskletRequest(
                                        getBeanName() + '.' + sActionCommand);
      // The tasklet gets three keys: SOURCE (the bean name), ACTION (the full command) and DATA,
      // which is null for every call from panelAction. For example, bean "Details" with command
      // "OKButton" gives a request named "Details.OKButton".
      ptr.setData("SOURCE", getBeanName());
      ptr.setData("ACTION", sActionCommand);
      ptr.setData("DATA", objData);

      // "Post" the request
      postTaskletRequest(ptr);
   }

   public String getObjectOutput()
   {
      return m_sObjectOutput;
   }

   /**
    * These setters store the value as given and never reject input, even though
    * IllegalUserDataException is declared.
    */
   public void setObjectOutput(String value) throws IllegalUserDataException
   {
      m_sObjectOutput = value;
   }

   public String getOperationOutput()
   {
      return m_sOperationOutput;
   }

   public void setOperationOutput(String value) throws IllegalUserDataException
   {
      m_sOperationOutput = value;
   }

   public String getWinBeginsDateOutput()
   {
      return m_sWinBeginsDateOutput;
   }

   public void setWinBeginsDateOutput(String value) throws IllegalUserDataException
   {
      m_sWinBeginsDateOutput = value;
   }

   public String getWinBeginsTimeOutput()
   {
      return m_sWinBeginsTimeOutput;
   }

   public void setWinBeginsTimeOutput(String value) throws IllegalUserDataException
   {
      m_sWinBeginsTimeOutput = value;
   }

   public String getWinLenOutput()
   {
      return m_sWinLenOutput;
   }

   public void setWinLenOutput(String value) throws IllegalUserDataException
   {
      m_sWinLenOutput = value;
   }

   public String getRemainingRepOutput()
   {
      return m_sRemainingRepOutput;
   }

   public void setRemainingRepOutput(String value) throws IllegalUserDataException
   {
      m_sRemainingRepOutput = value;
   }

   public String getTimeIntervalOutput()
   {
      return m_sTimeIntervalOutput;
   }

   public void setTimeIntervalOutput(String value) throws IllegalUserDataException
   {
      m_sTimeIntervalOutput = value;
   }

   public String getOperWasSchedMsgOutput()
   {
      return m_sOperWasSchedMsgOutput;
   }

   public void setOperWasSchedMsgOutput(String value) throws IllegalUserDataException
   {
      m_sOperWasSchedMsgOutput = value;
   }

   public Capabilities getCapabilities()
   {
      return null;
   }

   public void verifyChanges() throws IllegalUserDataException
   {
   }

   public void save()
   {
   }

   /**
    * Empties every output field. If it runs after prepare(), the formatted values are lost until
    * prepare() runs again.
    */
   public void load()
   {
      m_sObjectOutput = "";
      m_sOperationOutput = "";
      m_sWinBeginsDateOutput = "";
      m_sWinBeginsTimeOutput = "";
      m_sWinLenOutput = "";
      m_sRemainingRepOutput = "";
      m_sTimeIntervalOutput = "";
      m_sOperWasSchedMsgOutput = "";

   }


}
