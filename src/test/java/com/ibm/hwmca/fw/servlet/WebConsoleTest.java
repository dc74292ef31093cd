/*
 * Starts the whole console once through HmcLauncher, on a free port and with a new temporary
 * CONSOLE_PATH. Each test then uses Browser, an HttpURLConnection client with its own
 * CookieManager that never follows redirects, so tests read status codes and Location headers
 * themselves. The helpers repeat a person's steps. logOn posts the form to j_security_check.
 * connect sends client data to /hmc/connect. launchLogoff clicks the taskbar link and waits for a
 * task portal with a panel. answer posts a panel's form. sessionOf maps the browser's JSESSIONID
 * cookie to the console's HMCSession, so tests can inspect or disconnect the session directly.
 * Some tests read private listener sets by reflection to count the models of a session.
 */
package com.ibm.hwmca.fw.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.tomcat.HmcLauncher;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.event.EventQueue;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.table.ResourcesTableModel;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web side of the running console: the launcher starts it with its web application on a
 * free port, and browsers (HTTP clients with their own cookies) log on, open the main screen,
 * launch and answer the logoff task, disconnect, reconnect and log off, as a person does. Each
 * test logs on with a browser of its own and opens a new session.
 */
public class WebConsoleTest
{
    /**
     * The base URL is set once in startConsole; Browser prefixes every path with it, and tests
     * strip it from absolute Location headers to get a path back.
     */
    private static String server;

    @BeforeClass
    public static void startConsole() throws Exception
    {
        System.setProperty("CONSOLE_PATH", Files.createTempDirectory("webconsole").toString() + File.separator);
        System.setProperty("START_BROWSER", "false");
        // Binding port 0 lets the operating system pick a free port, which is released at once so
        // the launcher can bind it as HMC_PORT.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("HMC_PORT", String.valueOf(port));
        server = "http://127.0.0.1:" + port;
        // Another console of this machine (a test run beside this one) may hold the ports of the
        // connection servers, which the user's logon goes through, a while.
        for (int i = 0; i < 300 && !(portFree(9920) && portFree(9940)); i++) {
            Thread.sleep(100);
        }
        assertTrue("ports 9920 and 9940 are free", portFree(9920) && portFree(9940));
        HmcLauncher.main(new String[] {"src/main/webapp"});
        // As a person would, wait until the console has written the UI data of its tasks.
        ObjectId logoff = new ObjectId("com.ibm.hwmca.fw.managed.Task");
        logoff.setKeyProperty("Name", "base.task.xlds");
        for (int i = 0; i < 300 && UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager().getShortId(logoff) == null; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void w1WrongPasswordIsRefusedAndTheRightOneLogsOn() throws Exception
    {
        Browser user = new Browser();
        // The logon page is recognised by its j_security_check form action.
        assertTrue(user.get("/hmc/").body.contains("j_security_check"));
        Page refused = user.post("/hmc/j_security_check", new String[] {"j_username", "ACSADMIN", "j_password", "wrong"});
        assertTrue(refused.body, refused.body.contains("logonError"));
        Page accepted = user.post("/hmc/j_security_check", new String[] {"j_username", "ACSADMIN", "j_password", "PASSWORD"});
        // An accepted logon answers 302 back to /hmc/, and the next GET of /hmc/ redirects to
        // /hmc/connect, which asks for the client's data.
        assertEquals(302, accepted.status);
        assertTrue(accepted.location, accepted.location.endsWith("/hmc/"));
        assertTrue(user.get("/hmc/").location.endsWith("/hmc/connect"));
    }

    @Test
    public void w2ConnectAsksForTheClientAndOpensTheMainWindow() throws Exception
    {
        Browser user = logOn("ACSADMIN", "PASSWORD");
        // Without parameters, /hmc/connect returns the page that collects availableScreenSize;
        // with them and session=new, it returns the main frameset.
        assertTrue(user.get("/hmc/connect").body.contains("availableScreenSize"));
        Page session = connect(user, "&session=new");
        assertTrue(session.body, session.body.contains("<frame name=\"hmcmainui\" src=\"/hmc/ui/bonsai/init.do\">"));
        assertTrue(session.body.contains("_hmcuimainwin"));
    }

    @Test
    public void w2bExpiredPasswordIsChangedAtLogon() throws Exception
    {
        // a user whose password rules are enforced and whose password was set two days ago, valid one day
        User.getUser("ACSADMIN");
        User expired = new User("EXPIRED", "PASSWORD", new String[] {"base.rolegroup.operator"});
        expired.setPasswordRulesEnforced(true);
        expired.setPasswordExpiration(1);
        // expirationStartDate is private to the user's data object, so it is set by reflection.
        // Two days ago is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, so with an expiration of one
        // day the password has already expired.
        Field data = User.class.getDeclaredField("data");
        data.setAccessible(true);
        Field start = data.getType().getDeclaredField("expirationStartDate");
        start.setAccessible(true);
        start.setLong(data.get(expired), System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        ManagedObjectManager.getManagedObjectManager().add(expired);

        Browser user = logOn("EXPIRED", "PASSWORD");
        // an auto logon token that the console never gave out spares no one the change
        Page token = connect(user, "&autoLogonToken=1");
        assertTrue(token.location, token.location.contains("/hmc/content?taskId="));
        Page asked = connect(user, "");
        assertTrue(asked.location, asked.location.contains("/hmc/content?taskId="));
        // The Location is absolute, so the server prefix is cut off to get a path for the Browser.
        String panel = user.get(asked.location.substring(server.length())).body;
        assertTrue(panel, panel.contains("The password has expired"));
        // Entries that differ bring the panel back with an error. Matching entries then redirect
        // to connect with changedpw=yes, and the new password is valid afterwards.
        changePassword(user, panel, "newpass1", "other");
        panel = user.get(asked.location.substring(server.length())).body;
        assertTrue(panel, panel.contains("The two passwords differ"));
        Page done = changePassword(user, panel, "newpass1", "newpass1");
        assertTrue(done.location, done.location.endsWith("/hmc/connect?changedpw=yes"));
        assertTrue(User.getUser("EXPIRED").isPasswordValid("newpass1"));
    }

    @Test
    public void w3MainScreenShowsItsAreasTreeAndTasks() throws Exception
    {
        Browser user = logOn("ACSADMIN", "PASSWORD");
        connect(user, "&session=new");
        // init.do is the frameset, and the four named frames are requested separately below.
        String frames = user.get("/hmc/ui/bonsai/init.do").body;
        assertTrue(frames, frames.contains("banner_frame") && frames.contains("taskbar_frame")
                   && frames.contains("navigation_frame") && frames.contains("workarea_frame"));
        assertTrue(user.get("/hmc/ui/bonsai/banner.do").body.contains("Hardware Management Console"));
        assertTrue(user.get("/hmc/ui/bonsai/taskbar.do").body.contains("Logoff"));
        String tree = user.get("/hmc/ui/bonsai/navigation.do").body;
        // The Console Management node is found by an href containing treeSel and by its link text.
        // Selecting it changes what workarea.do renders next.
        user.get(decode(find("href=\"(/hmc/bonsai/action/[^\"]*treeSel[^\"]*)\"[^>]*>Console Management<", tree)));
        String workarea = user.get("/hmc/ui/bonsai/workarea.do").body;
        assertTrue(workarea, workarea.contains("View Console Logs"));
        assertTrue(workarea.contains("Logoff or Disconnect"));
    }

    /** The task list shown again keeps its column headings as they were. */
    @Test
    public void w3TaskListShownAgainKeepsItsHeadings() throws Exception
    {
        Browser user = logOn("ACSADMIN", "PASSWORD");
        connect(user, "&session=new");
        user.get("/hmc/ui/bonsai/init.do");
        String tree = user.get("/hmc/ui/bonsai/navigation.do").body;
        user.get(decode(find("href=\"(/hmc/bonsai/action/[^\"]*treeSel[^\"]*)\"[^>]*>Console Management<", tree)));
        String first = user.get("/hmc/ui/bonsai/workarea.do").body;
        String again = user.get("/hmc/ui/bonsai/workarea.do").body;
        assertTrue(first, first.contains("<font size=-1>"));
        // Counting the "<font size=-1>" pieces of the two renders checks that showing the list
        // again neither adds nor drops heading markup.
        assertEquals(first.split("<font size=-1>").length, again.split("<font size=-1>").length);
    }

    /** The resources list the console, whose tasks pad starts Activate on it. */
    @Test
    public void w3bResourcesListTheConsoleWhoseTasksRunOnIt() throws Exception
    {
        Browser user = logOn("ACSADMIN", "PASSWORD");
        connect(user, "&session=new");
        user.get("/hmc/ui/bonsai/init.do");
        String tree = user.get("/hmc/ui/bonsai/navigation.do").body;
        assertTrue(tree, tree.contains(">Status Overview<"));
        user.get(decode(find("href=\"(/hmc/bonsai/action/[^\"]*treeSel[^\"]*)\"[^>]*>Resources<", tree)));
        String frames = user.get("/hmc/ui/bonsai/workarea.do").body;
        // The resources table is in a subframe, whose src is read from the work area frameset.
        String table = user.get(decode(find("name=\"resources_workarea_frame\"[^>]* src=\"([^\"]+)\"", frames))).body;
        assertTrue(table, table.contains("HMC1") && table.contains("Operating"));
        // The select(0) link picks the first table row; everything from "#" on is cut off, leaving
        // the path that is requested.
        user.get(decode(find("href=\"([^\"]*wa=select%280%29[^\"]*)\"", table)).replaceAll("#.*", ""));
        String tasksFrame = decode(find("name=\"tasks_frame\"[^>]* src=\"([^\"]+)\"", frames));
        String pad = user.get(tasksFrame).body;
        assertTrue(pad, pad.contains("Tasks: HMC1"));
        // Expanding the pad's tree through its treeExp link is what makes the Activate entry show
        // when the pad is read again.
        user.get(decode(find("href=\"([^\"]*treeExp[^\"]*)\"", pad)));
        pad = user.get(tasksFrame).body;
        // Clicking Activate redirects to launch.do with type=2 and the task, and requesting that
        // path starts the task.
        Page launch = user.get(decode(find("href=\"([^\"]*treeSel[^\"]*)\"[^>]*>Activate<", pad)));
        assertTrue(launch.location, launch.location.contains("launch.do?type=2&task="));

        user.get(launch.location.substring(launch.location.indexOf("/hmc/")));
        PanelModelTaskPortal activate = null;
        String panel = "";
        // Polls up to 100 times, 100 ms apart, reading the panel of each running portal until one
        // shows the Activate confirmation text.
        for (int i = 0; i < 100 && activate == null; i++) {
            Thread.sleep(100);
            for (Iterator t = sessionOf(user).getRunningTasks().iterator(); t.hasNext() && activate == null;) {
                PanelModelTaskPortal portal = (PanelModelTaskPortal) t.next();
                panel = portal.isPanelStackEmpty() ? "" : content(user, portal);
                activate = panel.contains("Activating them disrupts their work") ? portal : null;
            }
        }
        assertTrue(panel, panel.contains("HMC1") && panel.contains("DEFAULT"));
        // Answering No does not confirm the activation, so the task has to end without activating
        // anything.
        answer(user, panel, null, "No");
        assertTrue("the task not confirmed ends", waitFor(activate, true));
    }

    @Test
    public void w3bDeletedHardwareMessagesLeaveTheMainScreenToTheNextLogon() throws Exception
    {
        // The test thread takes the system context before it changes the console's attentions. The
        // one-second pauses let each change take effect before the main screen is requested, which
        // must still render with status 200.
        ClientUserContext.getSystemContext().attachToThread(true);
        HMC hmc = HMC.getHMC();
        hmc.addAttention(new Attention(hmc.getObjectId(), new LocalizableText("fan failed")));
        Thread.sleep(1000);
        hmc.removeAllAttentions();
        Thread.sleep(1000);
        Browser user = logOn("ACSADMIN", "PASSWORD");
        connect(user, "&session=new");
        Page frames = user.get("/hmc/ui/bonsai/init.do");
        assertEquals(frames.body, 200, frames.status);
        assertTrue(frames.body, frames.body.contains("banner_frame"));
    }

    @Test
    public void w4w5LaunchedTaskShowsItsPanelAndTakesTheAnswer() throws Exception
    {
        Browser user = logOn("ACSADMIN", "PASSWORD");
        connect(user, "&session=new");
        PanelModelTaskPortal task = launchLogoff(user);
        // The task controller keeps the response open. read returns once the window's name has
        // arrived, and the pushed script must refresh that window with the task's content URL.
        String pushed = user.read("/hmc/taskcontroller?reason=start", "Window('" + task.getWindowName());
        assertTrue(pushed, pushed.contains("refreshWindow('" + task.getWindowName() + "', '/hmc/content?taskId=" + task.getTaskId()));
        String panel = content(user, task);
        assertTrue(panel, panel.contains("Logoff") && panel.contains("Disconnect"));
        answer(user, panel, null, "Cancel");
        assertTrue("the cancelled task ends", waitFor(task, true));
        // Once the task has ended, its content URL answers with a script that closes the task's
        // windows.
        assertTrue(user.get("/hmc/content?taskId=" + task.getTaskId()).body.contains("closeWindows()"));
    }

    @Test
    public void w6aDefunctSessionIsToldWhyAndOffersToReconnect() throws Exception
    {
        Browser user = logOn("SERVICE", "PASSWORD");
        connect(user, "&session=new");
        HMCSession session = sessionOf(user);
        // The session is disconnected on the server side with the idleness reason. The next
        // init.do points the browser to defunctCleanup.jsp, which gives the reason and links to
        // reconnect the same session id.
        session.disconnectFromWebSession(HMCSession.DISCONNECT_DUE_TO_IDLENESS);
        assertTrue(user.get("/hmc/ui/bonsai/init.do").body.contains("defunctCleanup.jsp"));
        String cleanup = user.get("/hmc/tasks/defunctCleanup.jsp").body;
        assertTrue(cleanup, cleanup.contains("idle too long"));
        assertTrue(cleanup.contains("/hmc/connect?session=" + session.getSessionId()));
    }

    @Test
    public void w6bReconnectChoosesTheDisconnectedSession() throws Exception
    {
        // The first browser leaves a disconnected session for the user. A second logon that
        // connects without session=new is therefore offered a choice between reconnecting and a
        // new session.
        Browser first = logOn("SYSPROG", "PASSWORD");
        connect(first, "&session=new");
        HMCSession session = sessionOf(first);
        session.disconnectFromWebSession(HMCSession.DISCONNECT_DUE_TO_IDLENESS);
        Browser user = logOn("SYSPROG", "PASSWORD");
        Page choice = connect(user, "");
        assertTrue(choice.location, choice.location.contains("/hmc/content?taskId="));
        String panel = user.get(choice.location.substring(server.length())).body;
        assertTrue(panel, panel.contains("Reconnect") && panel.contains("New Session"));
        Page chosen = answer(user, panel, null, "Reconnect");
        assertTrue(chosen.location, chosen.location.endsWith("/hmc/connect?session=" + session.getSessionId()));
        assertTrue(user.get("/hmc/connect?session=" + session.getSessionId()).body.contains("<frame name=\"hmcmainui\""));
        // Reconnecting attaches the old session again, so it is no longer marked disconnected.
        assertTrue(!session.isDisconnected());
    }

    @Test
    public void w7LogViewerListsTheConsoleEventsAndShowsTheBlocksOfAnException() throws Exception
    {
        // Logs an event with an exception under the name WebTest, so that the summary has an entry
        // whose link carries name=WebTest.
        new FrameworkLog(new FrameworkClassLogInfo((byte) 0x55, "WebTest"), (short) 7, new HException("disk gone")).log();
        Browser user = logOn("ACSADMIN", "PASSWORD");
        connect(user, "&session=new");
        String summary = user.get("/hmc/logd").body;
        assertTrue(summary, summary.contains("Console Event Summary"));
        // Spaces in the link are encoded as %20, because the request URL cannot carry them raw.
        String entry = decode(find("href=\"(logd\\?reqtype=logblock&[^\"]*name=WebTest[^\"]*)\"", summary)).replace(" ", "%20");
        String blocks = user.get("/hmc/" + entry).body;
        assertTrue(blocks, blocks.contains("Secondary block"));
        // the trace blocks of the exception (0xEF to 0xED) as the log library keeps them
        String traces = decode(find("href=\"(logd\\?reqtype=logblockdata&[^\"]*blockid=ED[^\"]*)\"", blocks)).replace(" ", "%20");
        Page block = user.get("/hmc/" + traces);
        assertEquals(block.body, 200, block.status);
        // The block must render without "XLDS", the prefix of the viewer's own error texts, as the
        // unknown request below shows.
        assertTrue(block.body, !block.body.contains("XLDS"));
        String unknown = user.get("/hmc/logd?reqtype=nonsense").body;
        assertTrue(unknown, unknown.contains("XLDSNSUPE The console log viewer does not know this request."));
    }

    @Test
    public void w8PreLogonPageShowsTheConsoleStatus() throws Exception
    {
        // A new Browser has no cookies, so the pre-logon page is read without logging on.
        String page = new Browser().get("/hmc/preLogon").body;
        assertTrue(page, page.contains("Welcome to the Hardware Management Console"));
        assertTrue(page.contains("Hardware Messages"));
    }

    @Test
    public void w9LogoffEndsTheSessionAndTheMainWindowShowsTheLogon() throws Exception
    {
        Browser user = logOn("ADVANCED", "PASSWORD");
        connect(user, "&session=new");
        HMCSession session = sessionOf(user);
        PanelModelTaskPortal task = launchLogoff(user);
        String panel = content(user, task);
        // The Logoff radio button and OK are chosen. The response carries the script that sends
        // the session's main window, named by the session's window prefix plus hmcuimainwin, back
        // to /hmc/.
        Page closing = answer(user, panel, "Logoff", "OK");
        assertTrue("the logoff task ends", waitFor(task, true));
        assertNull(HMCSession.getHMCSession(session.getSessionId()));
        String main = session.getWindowPrefix() + "hmcuimainwin";
        assertTrue(closing.body, closing.body.contains("\"" + main + "\"") && closing.body.contains("location.replace(\"/hmc/\")"));
        // After logoff the HTTP session no longer grants access, so init.do shows the logon form
        // again.
        assertTrue(user.get("/hmc/ui/bonsai/init.do").body.contains("j_security_check"));
    }

    /** After a logoff no model of the session's main screen is kept up to date any more. */
    @Test
    public void w9LogoffReleasesTheWorkareasOfTheSession() throws Exception
    {
        Browser user = logOn("OPERATOR", "PASSWORD");
        connect(user, "&session=new");
        HMCSession session = sessionOf(user);
        user.get("/hmc/ui/bonsai/init.do");
        // Requesting health.do registers one listener on the event queue of the status monitor,
        // which is counted here through the private queueListeners set.
        assertEquals(200, user.get("/hmc/ui/bonsai/health.do").status);
        Field listeners = EventQueue.class.getDeclaredField("queueListeners");
        listeners.setAccessible(true);
        Set health = (Set) listeners.get(UserObject.getUserObject(session).getStatusMonitorManager().getEventQueue());
        assertEquals(1, health.size());
        String[] areas = {"Resources", "Status Overview"};
        for (int i = 0; i < areas.length; i++) {
            String tree = user.get("/hmc/ui/bonsai/navigation.do").body;
            user.get(decode(find("href=\"(/hmc/bonsai/action/[^\"]*treeSel[^\"]*)\"[^>]*>" + areas[i] + "<", tree)));
            assertTrue(user.get("/hmc/ui/bonsai/workarea.do").body.contains("_workarea_frame"));
        }
        // After the two areas have been shown, the tree manager reaches 4 resources table models
        // and 2 navigation tree models of this session. After logoff all of them and the health
        // listener must be gone.
        assertEquals(4, modelsOf(session, ResourcesTableModel.class));
        assertEquals(2, modelsOf(session, NavigationTreeModel.class));
        PanelModelTaskPortal task = launchLogoff(user);
        answer(user, content(user, task), "Logoff", "OK");
        assertTrue("the logoff task ends", waitFor(task, true));
        assertNull(HMCSession.getHMCSession(session.getSessionId()));
        assertEquals(0, modelsOf(session, ResourcesTableModel.class));
        assertEquals(0, modelsOf(session, NavigationTreeModel.class));
        assertTrue(health.isEmpty());
    }

    /**
     * A port counts as free when a ServerSocket can bind it and is closed again; any IOException
     * counts as busy.
     */
    private static boolean portFree(int port)
    {
        try {
            new ServerSocket(port).close();
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ steps of a person

    private static Browser logOn(String userid, String password) throws Exception
    {
        // The first GET gives the browser its HTTP session cookie before the form is posted, and
        // the last GET requests /hmc/ again after the 302 that the post answers with.
        Browser browser = new Browser();
        browser.get("/hmc/");
        browser.post("/hmc/j_security_check", new String[] {"j_username", userid, "j_password", password});
        browser.get("/hmc/");
        return browser;
    }

    private static Page connect(Browser browser, String parameters) throws Exception
    {
        // A fixed screen size and a zero time zone offset are sent with the current time;
        // parameters are appended as given, so they must start with "&".
        return browser.get("/hmc/connect?availableScreenSize=1280,1024&time=" + System.currentTimeMillis()
                           + "&timeString=x&usesDST=false&tzOffset=0" + parameters);
    }

    private static PanelModelTaskPortal launchLogoff(Browser browser) throws Exception
    {
        String taskbar = browser.get("/hmc/ui/bonsai/taskbar.do").body;
        HMCSession session = sessionOf(browser);
        // The number of known tasks is taken before the click, so that a portal is only accepted
        // once that number has grown and the portal shows a panel.
        int before = session.getKnownTasks().size();
        // The launch link answers 204 with no content. The task starts on the server side, and its
        // portal is polled for up to 100 × 100 ms.
        assertEquals(204, browser.get(decode(find("href=\"(/hmc/ui/bonsai/launch.do[^\"]*)\"", taskbar))).status);
        for (int i = 0; i < 100; i++) {
            for (Iterator t = session.getRunningTasks().iterator(); t.hasNext();) {
                PanelModelTaskPortal portal = (PanelModelTaskPortal) t.next();
                if (session.getKnownTasks().size() > before && !portal.isPanelStackEmpty()) {
                    return portal;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no task window came up");
    }

    /** Posts the password panel with the two passwords typed. */
    private static Page changePassword(Browser user, String panel, String password, String again) throws Exception
    {
        // The first two password inputs, in page order, are the new password and its repetition.
        // The OK submit's generated name is sent with the value OK so that the form counts as an
        // OK press.
        Matcher fields = Pattern.compile("name=\"(\\w+)\" type=\"password\"").matcher(panel);
        assertTrue(panel, fields.find());
        String first = fields.group(1);
        assertTrue(panel, fields.find());
        String ok = find("name=\"(\\w+)\" type=\"submit\" value=\"OK\"", panel);
        return user.post(find("action=\"(/hmc/wcl/[^\"]+)\"", panel),
                         new String[] {first, password, fields.group(1), again, ok, "OK"});
    }

    private static String content(Browser browser, PanelModelTaskPortal task) throws Exception
    {
        return browser.get("/hmc/content?taskId=" + task.getTaskId()).body;
    }

    /** Posts the panel's form with the given radio button chosen and the given button pressed. */
    private static Page answer(Browser browser, String panel, String radio, String button) throws Exception
    {
        // Posts to the panel's form action under /hmc/wcl/. The submit's generated name is found
        // by the button text. A radio button is chosen in the "operation" group by its label text.
        String action = find("action=\"(/hmc/wcl/[^\"]+)\"", panel);
        String name = find("name=\"(\\w+)\" type=\"submit\" value=\"" + button + "\"", panel);
        if (radio == null) {
            return browser.post(action, new String[] {name, button});
        }
        String value = find("name=\"operation\" type=\"radio\" value=\"([^\"]+)\"><label[^>]*>" + radio + "<", panel);
        return browser.post(action, new String[] {"operation", value, name, button});
    }

    /**
     * Polls for up to 100 × 100 ms and returns the final comparison, so the caller's assertion
     * decides the outcome.
     */
    private static boolean waitFor(PanelModelTaskPortal task, boolean ended) throws InterruptedException
    {
        for (int i = 0; i < 100 && task.isTaskEnded() != ended; i++) {
            Thread.sleep(100);
        }
        return task.isTaskEnded() == ended;
    }

    /** The console's session of the browser, by the id of its HTTP session. */
    private static HMCSession sessionOf(Browser browser) throws Exception
    {
        // Sessions without an HTTP session are skipped. The first session whose HTTP session id
        // equals the browser's JSESSIONID cookie is returned.
        String id = browser.cookie("JSESSIONID");
        for (Iterator i = HMCSession.getAllSessions().iterator(); i.hasNext();) {
            HMCSession session = (HMCSession) i.next();
            if (session.getHttpSession() != null && session.getHttpSession().getId().equals(id)) {
                return session;
            }
        }
        throw new AssertionError("no session of the browser's " + id);
    }

    /** How often the tree manager tells models of the type and session of its changes and of its queue. */
    private static int modelsOf(HMCSession session, Class type) throws Exception
    {
        // Collects the manager's tree listeners and its event queue's listeners into one list. It
        // counts the models of the type whose user object belongs to this very session, compared
        // by identity, so a model in both sets counts twice.
        BonsaiTreeManager manager = BonsaiTreeManager.getBonsaiTreeManager();
        Field properties = BonsaiTreeManager.class.getDeclaredField("treeListeners");
        Field queue = EventQueue.class.getDeclaredField("queueListeners");
        properties.setAccessible(true);
        queue.setAccessible(true);
        List listeners = new ArrayList((Set) properties.get(manager));
        listeners.addAll((Set) queue.get(manager.getEventQueue()));
        int models = 0;
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            Object model = i.next();
            if (type.isInstance(model)) {
                models += ((UserObject) type.getMethod("getUserObject").invoke(model)).getHMCSession() == session ? 1 : 0;
            }
        }
        return models;
    }

    private static String find(String regex, String text)
    {
        // Returns group 1 of the first match; on no match the assertion message carries the whole
        // text to show what was searched.
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    private static String decode(String href)
    {
        // Only "&amp;" is unescaped, because the hrefs on these pages are HTML-escaped and the
        // server expects plain "&" separators.
        return href.replace("&amp;", "&");
    }

    // ------------------------------------------------------------------ the HTTP client

    private static class Page
    {
        int status;
        /**
         * Defaults to "" so that contains and endsWith work on responses without a Location
         * header.
         */
        String location = "";
        String body;
    }

    /** An HTTP client with its own cookies that follows no redirect by itself. */
    private static class Browser
    {
        /**
         * A null store gives the manager its default in-memory cookie store; every cookie is
         * accepted, and each Browser keeps its own cookies.
         */
        private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        Page get(String path) throws Exception
        {
            return send(path, null);
        }

        String cookie(String name) throws Exception
        {
            // Looks up the cookies stored for the server's URI and returns the value of the first
            // one with the name, or null if there is none.
            for (Iterator i = cookies.getCookieStore().get(new URI(server)).iterator(); i.hasNext();) {
                java.net.HttpCookie cookie = (java.net.HttpCookie) i.next();
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
            return null;
        }

        Page post(String path, String[] parameters) throws Exception
        {
            StringBuffer form = new StringBuffer();
            // The array alternates names and values, so it must have an even length; each part is
            // URL-encoded as UTF-8 and the pairs are joined with "&".
            for (int i = 0; i < parameters.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(parameters[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
            }
            return send(path, form.toString());
        }

        /** Reads a response that the server keeps open until the marker has come, or 20 seconds. */
        String read(String path, String marker) throws Exception
        {
            HttpURLConnection connection = open(path);
            connection.setReadTimeout(20000);
            InputStream in = connection.getInputStream();
            StringBuffer text = new StringBuffer();
            byte[] buffer = new byte[8192];
            try {
                // Stops once the marker appears in the accumulated text, so a marker split across
                // two reads is still found. A read timeout after 20 s is swallowed, and whatever
                // arrived so far is returned.
                for (int n; text.indexOf(marker) == -1 && (n = in.read(buffer)) > 0;) {
                    text.append(new String(buffer, 0, n, "UTF-8"));
                }
            } catch (java.net.SocketTimeoutException e) {
            }
            connection.disconnect();
            return text.toString();
        }

        private HttpURLConnection open(String path) throws Exception
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            // Redirects are not followed, so each Page keeps its 3xx status and Location for the
            // test to check.
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(60000);
            // The cookie manager gives back a map from header name to values for this URI, and
            // each value is added as a request header.
            Map stored = cookies.get(new URI(server + path), new java.util.HashMap());
            for (Iterator i = stored.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                for (Iterator v = ((List) entry.getValue()).iterator(); v.hasNext();) {
                    connection.addRequestProperty((String) entry.getKey(), (String) v.next());
                }
            }
            return connection;
        }

        private Page send(String path, String form) throws Exception
        {
            URI uri = new URI(server + path);
            HttpURLConnection connection = open(path);
            // A form body makes the request a POST, because setDoOutput switches HttpURLConnection
            // from GET to POST.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            Page page = new Page();
            // Reading the response code sends the request. Cookies from the response headers are
            // then stored for this URI before the body is read.
            page.status = connection.getResponseCode();
            cookies.put(uri, connection.getHeaderFields());
            if (connection.getHeaderField("Location") != null) {
                page.location = connection.getHeaderField("Location");
            }
            // Status 400 and above is read from the error stream, which can be null; the body is
            // then left empty.
            InputStream in = page.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            page.body = body.toString("UTF-8");
            return page;
        }
    }
}
