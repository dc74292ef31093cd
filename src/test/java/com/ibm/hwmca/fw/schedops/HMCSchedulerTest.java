/*
 * Tests HMCScheduler with Backup, a schedulable defined in this class. Adding an operation stores
 * it in PersistenceManager under the ScheduledOperation namespace. An operation that comes due is
 * performed, which counts down the latch, and is then dropped from the scheduler and from the
 * store. removeScheduledOperation drops one that is still waiting. The UI tests drive
 * SchedOpsTasklet through TaskView (new, date and time, repeat, details, delete) and check the
 * scheduler and the store afterwards. consoleData runs before each test and attaches a user
 * context on the test thread.
 */
package com.ibm.hwmca.fw.schedops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * Operations scheduled on the console, kept while they wait, run in their window and
 * dropped when their schedule has no further date; a user schedules, lists, shows and deletes
 * them through Customize Scheduled Operations.
 */
public class HMCSchedulerTest
{
    /**
     * A fresh latch with count 1 is created before each test, and only performScheduledOperation
     * counts it down, so a count still at 1 means the operation never ran.
     */
    static CountDownLatch ran;

    /** An operation as a component of the console schedules one. */
    public static class Backup implements HMCSchedulable, SchedulableDescriptor
    {
        /**
         * The stored form of a Backup, which holds only the medium; the constructor taking
         * PersistentData rebuilds a Backup from it when an operation is read back.
         */
        static class Data implements PersistentData
        {
            private static final long serialVersionUID = 1L;
            String medium;
        }

        final String medium;

        public Backup(String medium)
        {
            this.medium = medium;
        }

        Backup(PersistentData data)
        {
            this(((Data)data).medium);
        }

        /**
         * A Backup acts as its own descriptor, so the scheduler and the task both ask the same
         * object for its description and how to create it.
         */
        public SchedulableDescriptor getDescriptor()
        {
            return this;
        }

        public LocalizableText getDescription()
        {
            return new LocalizableText("Backup to " + medium);
        }

        /**
         * Ignores the target and always creates a DVD backup, which is what an operation created
         * through the task schedules.
         */
        public Schedulable createSchedulable(OperationTarget target)
        {
            return new Backup("DVD");
        }

        public boolean isDisplayableOnUI(OperationTarget target)
        {
            return true;
        }

        public boolean isSelectableOnUI(OperationTarget target)
        {
            return true;
        }

        public String getOperationParametersTasklet()
        {
            return null;
        }

        /**
         * The only sign that the scheduler performed the operation; the return value is not used
         * by these tests.
         */
        public Object performScheduledOperation(ScheduledOperation schedop)
        {
            ran.countDown();
            return null;
        }

        public PersistentData getPersistentData()
        {
            Data data = new Data();
            data.medium = medium;
            return data;
        }

        public boolean isUpgradeData()
        {
            return false;
        }
    }

    private final PersistenceManager pm = PersistenceManager.getPersistenceManager();
    private final String namespace = ScheduledOperation.getPersistenceNameSpace();

    @Before
    public void consoleData() throws Exception
    {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        // HMC.getHMC() runs first under a context with no user id. A context for sysprog is then
        // attached, and newly created operations record it as their creator, as the rebuild test
        // checks.
        HMC.getHMC();
        // operations are scheduled by a user logged on
        new UserContext("sysprog", InetAddress.getLocalHost(), 1, null, null).attachToThread();
        ran = new CountDownLatch(1);
    }

    /**
     * Counts stored operations by their child keys under the namespace, returning an empty list
     * when the namespace has no children yet.
     */
    private List persisted() throws Exception
    {
        return pm.hasChildren(namespace) ? pm.readChildrenNames(namespace) : java.util.Collections.EMPTY_LIST;
    }

    @Test
    public void operationRunsInItsWindowAndIsThenDropped() throws Exception
    {
        HMCScheduler scheduler = (HMCScheduler)HMC.getHMC().getScheduler();
        // The operation is due 300 ms from now, well inside the 5-second wait for the latch below.
        ScheduledOperation op = new ScheduledOperation(HMC.getHMC(), new Backup("DVD"),
            new Schedule(new Date(System.currentTimeMillis() + 300), 60000), null);
        scheduler.addScheduledOperation(op);
        // The operation is stored as soon as it is added, before it runs.
        assertEquals(1, persisted().size());

        assertTrue("the operation did not run", ran.await(5, TimeUnit.SECONDS));
        // After running, the operation is removed asynchronously, so this polls for up to 50 × 100
        // ms.
        for (int i = 0; i < 50 && !scheduler.getScheduledOperations(HMC.getHMC()).isEmpty(); i++)
            Thread.sleep(100);
        assertTrue(scheduler.getScheduledOperations(HMC.getHMC()).isEmpty());
        // Its schedule has no further date, so the operation is gone from the store as well as
        // from the scheduler.
        assertEquals(0, persisted().size());
    }

    @Test
    public void waitingOperationIsKeptAndRebuiltUntilRemoved() throws Exception
    {
        HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
        // An hour ahead, the operation cannot come due during the test, which the latch count
        // checks at the end.
        Date inAnHour = new Date(System.currentTimeMillis() + 3600000);
        ScheduledOperation op = new ScheduledOperation(HMC.getHMC(), new Backup("USB"),
            new Schedule(inAnHour, 600000), null);
        scheduler.addScheduledOperation(op);

        List keys = persisted();
        assertEquals(1, keys.size());
        // Reading the key back yields a rebuilt ScheduledOperation whose Backup got its medium
        // from the stored Data.
        ScheduledOperation kept = (ScheduledOperation)pm.read((String)keys.get(0));
        assertEquals("USB", ((Backup)kept.getSchedulable()).medium);
        assertEquals(inAnHour, kept.getSchedule().getNextScheduledDate());
        assertEquals(HMC.getHMC(), kept.getOperationTarget());
        assertEquals("sysprog", kept.getCreationUserid());
        // A Backup with a different medium still matches the stored USB one, so this lookup does
        // not compare media.
        assertEquals(1, scheduler.getScheduledOperations(HMC.getHMC(), new Backup("any")).size());

        scheduler.removeScheduledOperation(op);
        assertEquals(0, persisted().size());
        assertTrue(scheduler.getScheduledOperations(HMC.getHMC()).isEmpty());
        assertEquals(1, ran.getCount());
    }

    @Test
    public void operationOfAnotherSchedulerIsRefused() throws Exception
    {
        // The target's getScheduler returns null rather than this scheduler, so adding the
        // operation must throw and store nothing.
        OperationTarget elsewhere = new OperationTarget()
        {
            public Scheduler getScheduler()
            {
                return null;
            }
        };
        try
        {
            HMCScheduler.getHMCScheduler().addScheduledOperation(new ScheduledOperation(elsewhere,
                new Backup("DVD"), new Schedule(new Date(), 60000), null));
            fail("an operation of another scheduler was taken");
        }
        catch (SchedulerException expected)
        {
        }
        assertEquals(0, persisted().size());
    }

    /** Chooses a new operation in the task's list and returns its date and time page. */
    private static String newOperation(TaskView view, String html) throws Exception
    {
        // "New..." leads to the list of operations to schedule. Row 0 is chosen and OK is pressed,
        // and the next page must be the date and time page.
        view.answer(html, new String[0], "New...");
        html = view.next();
        Map fields = new HashMap();
        // Only the _client-select suffix of the field name is fixed, so the full generated name is
        // taken from the page.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "0");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        return view.next("Date and Time");
    }

    /** Sets up a new operation at the date and time through the task's panels. */
    private static String scheduleThroughTheTask(TaskView view, String html, Date when) throws Exception
    {
        html = newOperation(view, html);
        // The date is typed in the default locale's short style and the time in its medium style,
        // the same formats the assertions later use.
        view.answer(html, new String[] {"Date", DateFormat.getDateInstance(DateFormat.SHORT).format(when),
                                        "Time", DateFormat.getTimeInstance(DateFormat.MEDIUM).format(when)}, "Save");
        html = view.next();
        // Whether the date is accepted or refused, the method ends on the page after the set-up,
        // so callers go on the same way in both cases.
        if (html.contains("was not scheduled"))
        {
            // the user is told, and cancels the set-up
            view.answer(html, new String[0], "OK");
            view.answer(view.next("Date and Time"), new String[0], "Cancel");
            html = view.next();
        }
        return html;
    }

    @Test(timeout = 180000)
    public void userSchedulesListsShowsAndDeletesThroughTheTask() throws Exception
    {
        TaskView view = new TaskView("ACSADMIN");
        String html = view.start("com.ibm.hwmca.fw.schedops.SchedOpsTasklet");
        // The current time is cut to whole minutes and a day is added, so seconds and milliseconds
        // are zero. For example, 10:15:42.318 becomes 10:15:00.000 the next day. The date typed in
        // the short and medium formats then parses back to exactly this Date.
        Date tomorrow = new Date((System.currentTimeMillis() / 60000 + 24 * 60) * 60000);
        Date inTwoDays = new Date(tomorrow.getTime() + 24 * 3600000L);
        // The later date is scheduled first, so the list order checked below comes from sorting
        // and not from the order of entry.
        html = scheduleThroughTheTask(view, html, inTwoDays);
        html = scheduleThroughTheTask(view, html, tomorrow);
        // a time that has passed is refused
        html = scheduleThroughTheTask(view, html, new Date(System.currentTimeMillis() - 3600000));
        // the earliest first, both kept
        String first = DateFormat.getDateInstance(DateFormat.SHORT).format(tomorrow);
        // Matching ">date<" finds the date as the text of a table cell and not inside an
        // attribute.
        String second = DateFormat.getDateInstance(DateFormat.SHORT).format(inTwoDays);
        assertTrue(html, html.indexOf(">" + first + "<") >= 0 && html.indexOf(">" + first + "<") < html.indexOf(">" + second + "<"));
        // Only the two accepted operations are stored; the one refused for a past time is not.
        assertEquals(2, persisted().size());

        Map fields = new HashMap();
        // The list is sorted earliest first, so row 1 is the operation in two days.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "1");
        fields.put(TaskView.button(html, "Details..."), "Details...");
        view.post(html, fields);
        String details = view.next("Scheduled Operation Details");
        assertTrue(details, details.contains(DateFormat.getDateInstance(DateFormat.LONG).format(inTwoDays))
                            && details.contains("user ACSADMIN"));
        view.answer(details, new String[0], "OK");

        html = view.next("Customize Scheduled Operations");
        fields = new HashMap();
        // Row 0 is tomorrow's operation, the one to delete.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "0");
        fields.put(TaskView.button(html, "Delete"), "Delete");
        view.post(html, fields);
        // The list is refreshed asynchronously after Delete, so the page is read again every 100
        // ms, up to 50 times, until tomorrow's date is gone.
        for (int i = 0; i < 50 && html.contains(">" + first + "<"); i++, html = view.html())
            Thread.sleep(100);
        assertTrue(html, !html.contains(">" + first + "<") && html.contains(">" + second + "<"));
        List left = HMCScheduler.getHMCScheduler().getScheduledOperations(HMC.getHMC());
        assertEquals(1, left.size());
        assertEquals(inTwoDays, ((ScheduledOperation) left.get(0)).getSchedule().getNextScheduledDate());
        assertEquals(1, persisted().size());
        view.answer(html, new String[0], "Exit");
        assertTrue(view.ended());
        // The remaining operation is removed so that the next test starts with nothing scheduled
        // or stored.
        HMCScheduler.getHMCScheduler().removeScheduledOperation((ScheduledOperation) left.get(0));
    }

    @Test(timeout = 180000)
    public void userSchedulesAnOperationOnTwoDaysOfTheWeek() throws Exception
    {
        TaskView view = new TaskView("ACSADMIN");
        String html = newOperation(view, view.start("com.ibm.hwmca.fw.schedops.SchedOpsTasklet"));
        // from a Saturday at 10:00, on Monday and Wednesday, twice
        Calendar saturday = Calendar.getInstance();
        // Calendar numbers Sunday as 1 and Saturday as 7, so 7 - day % 7 always lands on a later
        // Saturday. Sunday adds 6 days, Friday adds 1, and Saturday adds 7, moving to the next
        // week rather than staying on today.
        saturday.add(Calendar.DAY_OF_MONTH, 7 - saturday.get(Calendar.DAY_OF_WEEK) % 7);
        saturday.set(Calendar.HOUR_OF_DAY, 10);
        saturday.set(Calendar.MINUTE, 0);
        saturday.set(Calendar.SECOND, 0);
        saturday.set(Calendar.MILLISECOND, 0);
        Map fields = new HashMap();
        // The fields are found by their floating labels and posted without a button, so the panel
        // keeps the values while its pages are turned.
        fields.put(PanelView.find("<label class=\"floatingLabel\">Date</label><input[^>]* name=\"(\\w+)\"", html), DateFormat.getDateInstance(DateFormat.SHORT).format(saturday.getTime()));
        fields.put(PanelView.find("<label class=\"floatingLabel\">Time</label><input[^>]* name=\"(\\w+)\"", html), DateFormat.getTimeInstance(DateFormat.MEDIUM).format(saturday.getTime()));
        view.post(html, fields);
        html = view.html();
        view.turnPage(html, 1);
        html = view.html();
        fields = new HashMap();
        // The Repeatedly radio button's value ends in ":0" and is read from the page, because its
        // prefix is generated.
        fields.put("SingleRepeatChoice", PanelView.find("value=\"(\\w+:0)\"><label[^>]*>Repeatedly<", html));
        view.post(html, fields);
        // Turning to page 0 and back to page 1 makes the repeat page render again after Repeatedly
        // was chosen, before its day boxes are filled in.
        view.turnPage(view.html(), 0);
        view.turnPage(view.html(), 1);
        html = view.html();
        fields = new HashMap();
        fields.put("SingleRepeatChoice", PanelView.find("value=\"(\\w+:0)\"><label[^>]*>Repeatedly<", html));
        // The Monday and Wednesday boxes are found through the labels that follow their inputs;
        // Repetitions is set to 2.
        fields.put(PanelView.find("name=\"(\\w+)\" type=\"checkbox\"[^>]*></span><label[^>]*>Monday<", html), "on");
        fields.put(PanelView.find("name=\"(\\w+)\" type=\"checkbox\"[^>]*></span><label[^>]*>Wednesday<", html), "on");
        fields.put(PanelView.find("<label[^>]*>Repetitions</label><input[^>]* name=\"(\\w+)\"", html), "2");
        fields.put(TaskView.button(html, "Save"), "Save");
        view.post(html, fields);
        view.next("Customize Scheduled Operations");

        List scheduled = HMCScheduler.getHMCScheduler().getScheduledOperations(HMC.getHMC());
        // The weekly schedule from Saturday on two days ends up as two operations, one for each
        // day.
        assertEquals(2, scheduled.size());
        // Monday is Saturday plus 2 days and Wednesday is Saturday plus 4, both at 10:00, like the
        // start date.
        Calendar monday = (Calendar) saturday.clone();
        monday.add(Calendar.DAY_OF_MONTH, 2);
        Calendar wednesday = (Calendar) saturday.clone();
        wednesday.add(Calendar.DAY_OF_MONTH, 4);
        HashSet dates = new HashSet();
        for (int i = 0; i < scheduled.size(); i++)
        {
            dates.add(((ScheduledOperation) scheduled.get(i)).getSchedule().getNextScheduledDate());
            // Each operation is removed right after its date is read, which leaves the scheduler
            // and the store empty.
            HMCScheduler.getHMCScheduler().removeScheduledOperation((ScheduledOperation) scheduled.get(i));
        }
        // The dates are compared as sets, so the order in which the scheduler lists the two
        // operations does not matter.
        assertEquals(new HashSet(Arrays.asList(new Date[] {monday.getTime(), wednesday.getTime()})), dates);
    }
}
