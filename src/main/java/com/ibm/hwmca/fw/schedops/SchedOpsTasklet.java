/*
 * Runs the scheduled-operations panels as one sequence of requests. The list panel's New button
 * offers the console's schedulables. The pick made on the add panel sets chosen and opens the
 * set-up panel. Its date-time and repeat pages send their values in PANEL_DATA requests, which are
 * stored until Save calls schedule(). The list is then rebuilt by rows(). The fields carry this
 * state between requests. Row numbers from the list panel index listed, so listed must stay as the
 * last rows() built it. The add panel's ids index offered as the last New filled it.
 */
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.schedops.beans.AddSchedOpsBean;
import com.ibm.hwmca.fw.schedops.beans.DateTimeBean;
import com.ibm.hwmca.fw.schedops.beans.RepeatBean;
import com.ibm.hwmca.fw.schedops.beans.SchedOpsBean;
import com.ibm.hwmca.fw.schedops.beans.SchedOpsDetailsBean;
import com.ibm.hwmca.fw.schedops.beans.SetUpSchedOpsBean;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Customize Scheduled Operations: the operations scheduled on the console that the user interface
 * shows, the earliest first; a new one (its object and operation, then its date, time, window
 * and repeat), the details of one, and the deletion of one. The operations that can be scheduled
 * are those the console registers for its class (schedulables.properties); they run through the
 * console's scheduler, which keeps them.
 */
public class SchedOpsTasklet extends PanelTasklet
{
   private static final String CLASS_NAME = "[SchedOpsTasklet] ";
   /**
    * The T mask traces entry to and exit from service and the actions; the F mask traces failures.
    */
   private static final String TRACE_MASKT = "XTIMxxxT";
   private static final String TRACE_MASKF = "XTIMxxxF";

   private static final String AUIML = "com.ibm.hwmca.fw.schedops.res.SchedOpsRes";
   private static final String MSGS = "com.ibm.hwmca.fw.schedops.res.SchedOpsMsgs";
   /**
    * The place in the set-up panel where each page is mounted.
    */
   private static final String MOUNT_POINT = "MountPoint";

   // Bean names, the SOURCE of the requests of their panels
   private static final String LIST = "SchedOps";
   private static final String ADD = "AddSchedOps";
   private static final String SETUP = "SetUpSchedOps";
   private static final String DATE_TIME = "DateTime";
   private static final String REPEAT = "Repeat";
   /**
    * Requests from the details panel reach the final else of service, which only closes the panel.
    */
   private static final String DETAILS = "SchedOpsDetails";

   /** The scheduled operations listed, in the order of the rows. */
   private List listed = new ArrayList();
   /** The descriptors the new-operation panel offers, by their index as unique id. */
   private List offered = new ArrayList();
   /** The operation chosen for the new scheduled operation. */
   private SchedulableDescriptor chosen;
   /** What the date and time page and the repeat page of the set-up panel sent. */
   private Map dateTimeData;
   /**
    * Stays null when the set-up panel has no repeat page, which schedule() reads as a single run.
    */
   private Map repeatData;

   /**
    * Exceptions are only traced, under the failure mask.
    */
   public void logException(Throwable e)
   {
      Trace.trace(TRACE_MASKF, e);
   }

   public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
   {
      Trace.trace(TRACE_MASKT, CLASS_NAME + ">> service()");
      if (request.isInitialRequest())
      {
         // rows() also rebuilds listed here, so the first row numbers the panel sends already
         // match.
         response.replace(AUIML, "SchedOpsPanel", new SchedOpsBean(LIST, rows()));
      }
      else if (request.isDisposed() || request.isCanceled())
      {
         response.dispose();
      }
      else
      {
         // Every later request carries its panel bean name in SOURCE, the action name in ACTION
         // and any values in DATA.
         String source = (String) request.getData("SOURCE");
         String action = (String) request.getData("ACTION");
         Object data = request.getData("DATA");
         Trace.trace(TRACE_MASKT, CLASS_NAME + "   " + source + " : " + action);
         if (action == null)
         {
            response.noAction();
         }
         else if (action.endsWith("PANEL_DATA"))
         {
            // the pages of the set-up panel send their values before its Save
            if (DATE_TIME.equals(source))
               dateTimeData = (Map) data;
            else
               repeatData = (Map) data;
            // The values are only kept; they are read when the set-up panel's Save reaches
            // schedule(). Any source other than the date-time page is stored as repeat data.
            response.noAction();
         }
         else if (action.endsWith("CANCEL"))
         {
            // the panel closes itself on its cancel
            response.noAction();
         }
         else if (LIST.equals(source))
         {
            // DATA is the selected row number; New ignores it.
            listAction(action, (Integer) data, response);
         }
         else if (ADD.equals(source))
         {
            // UNIQUEID is an index into offered: listAction keys each description by
            // offered.size() just before adding it. For example, if only the first and third
            // registered descriptors pass its filter, they get ids 0 and 1.
            chosen = (SchedulableDescriptor) offered.get(((Integer) ((Map) data).get("UNIQUEID")).intValue());
            // Multiple-response mode lets one response close the add panel and open the set-up
            // panel.
            response.setMultipleResponseMode();
            response.dispose();
            openSetUp(response);
         }
         else if (SETUP.equals(source))
         {
            // When schedule() fails, it has already shown the reason; noAction keeps the set-up
            // panel open so the values can be changed.
            if (schedule())
            {
               response.setMultipleResponseMode();
               response.dispose();
               // Closes the set-up panel and refreshes the list, which now includes the new
               // operations.
               response.update(LIST, rows());
            }
            else
            {
               response.noAction();
            }
         }
         else
         {
            // the OK of the details
            response.dispose();
         }
      }
      Trace.trace(TRACE_MASKT, CLASS_NAME + "<< service()");
   }

   private void listAction(String action, Integer row, PanelTaskletResponse response) throws TaskletException
   {
      if (action.endsWith("NewButton"))
      {
         ArrayList objects = new ArrayList();
         Map operations = new HashMap();
         // Cleared before refilling, so ids start again at 0 and match the panel about to open.
         offered.clear();
         for (Iterator i = HMC.getHMC().getSchedulables().iterator(); i.hasNext();)
         {
            SchedulableDescriptor descriptor = (SchedulableDescriptor) i.next();
            // Only descriptors that are both displayable and selectable on the console are
            // offered.
            if (descriptor.isDisplayableOnUI(HMC.getHMC()) && descriptor.isSelectableOnUI(HMC.getHMC()))
            {
               operations.put(new Integer(offered.size()), descriptor.getDescription());
               offered.add(descriptor);
            }
         }
         // The console is the only object offered, with all its offered operations.
         objects.add(new DisplayDataNew(HMC.getHMC().getObjectId(), HMC.getHMC().getDisplayableName(), operations));
         response.openModalChild(AUIML, "AddSchedOpsPanel", new AddSchedOpsBean(ADD, objects, true));
      }
      else if (action.endsWith("DetailsButton"))
      {
         // The row number indexes listed, whose order is that of the rows last built.
         ScheduledOperation schedop = (ScheduledOperation) listed.get(row.intValue());
         response.openModalChild(AUIML, "SchedOpsDetailsPanel", new SchedOpsDetailsBean(DETAILS,
            new DisplayData(schedop, HMC.getHMC().getDisplayableName(), text("XTIM.INTERFACE"))));
      }
      else if (action.endsWith("DeleteButton"))
      {
         ScheduledOperation schedop = (ScheduledOperation) listed.get(row.intValue());
         Schedulable schedulable = schedop.getSchedulable();
         // Only a schedulable that implements Deletable can refuse deletion; any other is passed
         // straight to the scheduler.
         if (schedulable instanceof Deletable && !((Deletable) schedulable).isDeletable(HMC.getHMC()))
         {
            message("XTIM.NOTDELETABLE");
            response.noAction();
            return;
         }
         try
         {
            HMC.getHMC().getScheduler().removeScheduledOperation(schedop);
         }
         catch (SchedulerException e)
         {
            Trace.trace(TRACE_MASKF, e);
            message("XTIM.NOTDELETABLE");
         }
         // The list is refreshed whether the removal succeeded or failed.
         response.update(LIST, rows());
      }
      else
      {
         response.noAction();
      }
   }

   // The set-up panel with its date and time page, and its repeat page unless the operation
   // cannot be repeated
   private void openSetUp(PanelTaskletResponse response)
   {
      // Clears the values of any earlier set-up, so schedule() sees only the pages of this one.
      dateTimeData = null;
      repeatData = null;
      ArrayList names = new ArrayList();
      names.add(chosen.getDescription());
      List pages = new ArrayList();
      DateTimeBean dateTime = new DateTimeBean(DATE_TIME, names);
      dateTime.setDisplayableBeanName(new LocalizableText(MSGS, "XTIM.DATETIME"));
      pages.add(page("DateTimePanel", dateTime));
      // The schedulable is created only to ask whether it can repeat; one that does not implement
      // Repeatable counts as repeatable.
      Schedulable schedulable = chosen.createSchedulable(HMC.getHMC());
      if (!(schedulable instanceof Repeatable) || ((Repeatable) schedulable).isRepeatable(HMC.getHMC()))
      {
         // the hours and minutes of a repeat are offered to those who service the console
         User user = User.getUser();
         RepeatBean repeat = new RepeatBean(REPEAT, names, user != null
            && (user.hasAuth("base.rolegroup.service") || user.hasAuth("base.rolegroup.pedebug")));
         repeat.setDisplayableBeanName(new LocalizableText(MSGS, "XTIM.REPEAT"));
         pages.add(page("RepeatPanel", repeat));
      }
      // The set-up panel opens with its pages mounted at MOUNT_POINT: the date-time page and, when
      // present, the repeat page.
      response.openModalChild(new DisplayAreaDescriptorData(AUIML, "SetUpSchedOpsPanel", new SetUpSchedOpsBean(SETUP),
                                                            null, null, null, null),
                              (DisplayAreaDescriptor[]) pages.toArray(new DisplayAreaDescriptor[pages.size()]));
   }

   private static DisplayAreaDescriptorData page(String panel, PanelBean bean)
   {
      return new DisplayAreaDescriptorData(AUIML, panel, bean, null, null, MOUNT_POINT);
   }

   /**
    * Schedules the chosen operation with the values of the set-up panel: once, or repeated (on
    * each day of the week chosen, an operation of its own).
    *
    * @return false when the schedule is not possible (the user is told why)
    */
   private boolean schedule() throws TaskletException
   {
      // Both calendars use the user's time zone and locale, so the date and time are read as the
      // user entered them.
      Calendar start = Calendar.getInstance(timeZone(), locale());
      Calendar time = Calendar.getInstance(timeZone(), locale());
      start.setTime((Date) dateTimeData.get("DATE"));
      time.setTime((Date) dateTimeData.get("TIME"));
      // Takes the day from DATE and the hour and minute from TIME, with seconds and milliseconds
      // zeroed: a DATE on the 5th and a TIME of 14:30 give the 5th at 14:30:00.000.
      start.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
      start.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
      start.set(Calendar.SECOND, 0);
      start.set(Calendar.MILLISECOND, 0);
      long window = ((Long) dateTimeData.get("WINDOW")).longValue();
      // Without a repeat page the values default to one run, no interval and no days.
      long repetitions = repeatData == null ? 1 : ((Long) repeatData.get("REPETITIONS")).longValue();
      long interval = repeatData == null ? 0 : ((Long) repeatData.get("INTERVAL")).longValue();
      List days = repeatData == null ? new ArrayList() : (List) repeatData.get("DAYSOFWEEK");

      List schedules = new ArrayList();
      try
      {
         // A repetition count of 1 gives a single schedule even when days were picked, because the
         // loop condition also stops at 1.
         if (repetitions == 1)
         {
            schedules.add(new Schedule(start.getTime(), window));
         }
         else if (days.isEmpty())
         {
            // Repeated with no days picked gives one schedule that starts at the start time and
            // repeats at the interval.
            schedules.add(new Schedule(start.getTime(), window, repetitions, interval));
         }
         for (Iterator i = days.iterator(); repetitions != 1 && i.hasNext();)
         {
            // the first of the day of the week at the time, from the date on
            Calendar day = (Calendar) start.clone();
            int dayOfWeek = ((Integer) i.next()).intValue();
            // Moves forward to the first date on or after the start that falls on the chosen day.
            // The values compare with Calendar.DAY_OF_WEEK. For example, a start on Wednesday with
            // Monday chosen adds five days; a start already on the chosen day stays on that day.
            while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
               day.add(Calendar.DAY_OF_MONTH, 1);
            schedules.add(new Schedule(day.getTime(), window, repetitions, interval));
         }
      }
      catch (ScheduleException e)
      {
         Trace.trace(TRACE_MASKF, e);
         message("XTIM.BADSCHEDULE");
         // All schedules are built before any is added, so a bad schedule leaves the scheduler
         // unchanged.
         return false;
      }
      try
      {
         for (Iterator i = schedules.iterator(); i.hasNext();)
         {
            // Each schedule gets its own new schedulable. If the scheduler fails partway, the
            // operations already added stay with it.
            HMC.getHMC().getScheduler().addScheduledOperation(
               new ScheduledOperation(HMC.getHMC(), chosen.createSchedulable(HMC.getHMC()), (Schedule) i.next(), null));
         }
      }
      catch (SchedulerException e)
      {
         Trace.trace(TRACE_MASKF, e);
         message("XTIM.BADSCHEDULE");
         return false;
      }
      return true;
   }

   /**
    * The date, time, object and operation of each scheduled operation the user interface shows,
    * the earliest first; listed keeps them in that order.
    */
   private String[][] rows()
   {
      // A new list replaces listed, so the row numbers of the rows built here index it.
      listed = new ArrayList();
      try
      {
         for (Iterator i = HMC.getHMC().getScheduler().getScheduledOperations(HMC.getHMC()).iterator(); i.hasNext();)
         {
            ScheduledOperation schedop = (ScheduledOperation) i.next();
            // Operations with no next date are left out; the sort below compares next dates.
            if (schedop.getSchedulable().getDescriptor().isDisplayableOnUI(HMC.getHMC())
                && schedop.getSchedule().getNextScheduledDate() != null)
               listed.add(schedop);
         }
      }
      catch (SchedulerException e)
      {
         // On a scheduler failure the list holds whatever was collected before it, possibly
         // nothing.
         Trace.trace(TRACE_MASKF, e);
      }
      Collections.sort(listed, new Comparator()
      {
         public int compare(Object o1, Object o2)
         {
            return ((ScheduledOperation) o1).getSchedule().getNextScheduledDate().compareTo(
                   ((ScheduledOperation) o2).getSchedule().getNextScheduledDate());
         }
      });
      // Short date and time formats in the user's locale and time zone, the same zone schedule()
      // uses.
      DateFormat date = DateFormat.getDateInstance(DateFormat.SHORT, locale());
      DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT, locale());
      date.setTimeZone(timeZone());
      time.setTimeZone(timeZone());
      String[][] rows = new String[listed.size()][];
      for (int i = 0; i < rows.length; i++)
      {
         ScheduledOperation schedop = (ScheduledOperation) listed.get(i);
         Date next = schedop.getSchedule().getNextScheduledDate();
         // Columns: date, time, object name (always the console), operation description.
         rows[i] = new String[] {date.format(next), time.format(next), HMC.getHMC().getDisplayableName().toString(locale()),
                                 schedop.getSchedulable().getDescriptor().getDescription().toString(locale())};
      }
      return rows;
   }

   private void message(String key) throws TaskletException
   {
      // Shows an error box titled by XTIM.TITLE with the message of the given key.
      showMessageBox(true, new LocalizableText(MSGS, "XTIM.TITLE"), new MessageText(MSGS, key),
                     MsgType.ERROR_MESSAGE, null);
   }

   private String text(String key)
   {
      return new LocalizableText(MSGS, key).toString(locale());
   }

   /**
    * Falls back to the default locale when there is no user context or it has no locale.
    */
   private static Locale locale()
   {
      UserContext context = UserContext.getCurrentUserContext();
      return context == null || context.getLocale() == null ? Locale.getDefault() : context.getLocale();
   }

   private static TimeZone timeZone()
   {
      // Falls back to the default time zone in the same cases as locale().
      UserContext context = UserContext.getCurrentUserContext();
      return context == null || context.getTimeZone() == null ? TimeZone.getDefault() : context.getTimeZone();
   }
}
