package com.ibm.hwmca.base.settings;

import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.ServletFakes;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.WCLUtil;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.util.TaskDefinitionXML;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WclFacade;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A console task run as a user's session runs it: its tasklet in this JVM, each of its panels
 * rendered to HTML and answered by posting the panel's form.
 */
public class TaskView
{
    private final ServletFakes web = new ServletFakes();
    private final WclFacade facade;
    private final HMCSession session;
    public PanelTask task;
    private PanelModel shown;

    /** A session of the default user SYSPROG. */
    public TaskView() throws Exception
    {
        this("SYSPROG");
    }

    /** A session of the user, logged on. */
    public TaskView(final String userid) throws Exception
    {
        CommonSystem.getCommonSystem().setLocation(3);
        // the console object exists from the start, made by the system
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        HMC.getHMC();
        new UserContext(userid, InetAddress.getLocalHost(), 1, null, null).attachToThread();
        session = HMCSession.getHMCSession(web.session);
        facade = WCLUtil.getWCLUtil().createFacade("/wcl/", web.context);
        session.getHMCCustomScope().setAttribute("taskInterface.facade", facade);
        ConnectionFactory logon = new ConnectionFactory(CommonSystem.getCommonSystem().getManagerHost(), 9940)
        {
            public String getUserName()
            {
                return userid;
            }
        };
        ClientUserContext context = new ClientUserContext(logon);
        session.setUserContext(context);
        // the user's requests run with the user's context, and so do the tasks started from them
        context.attachToThread(true);
    }

    /**
     * Starts the console task of the class (or the task that names the tasklet class, or of the key), as its user
     * starts it, and waits for its first panel.
     */
    public String start(String taskClassName) throws Exception
    {
        return start(taskClassName, null);
    }

    /** Starts the console task on the objects selected (a tree of selection nodes). */
    public String start(String taskClassName, SelectionTreeNode selected) throws Exception
    {
        if (tasks().isEmpty())
            TaskDefinitionXML.add(Tower.TOWER_PLUGINS_PATH + "com.ibm.hwmca.base.managed.BaseTower.xml");
        ObjectId taskId = null;
        String presentation = taskClassName;
        for (Iterator i = tasks().iterator(); i.hasNext();)
        {
            Task t = (Task)i.next();
            if (taskClassName.equals(t.getPresentationTaskClassName()) || taskClassName.equals(t.getTaskletClassName()) || taskClassName.equals(t.getName()))
            {
                taskId = t.getObjectId();
                presentation = t.getPresentationTaskClassName();
            }
        }
        task = (PanelTask)TaskLauncher.startTask(new PresentationTaskParms(selected, taskId), presentation, session, false);
        return next();
    }

    private static Set tasks()
    {
        return ManagedObjectManager.getManagedObjectManager().getInventory(new ClassId(Task.class));
    }

    private PanelModel panel()
    {
        return shown;
    }

    /** Waits for a panel other than the one answered last (a panel or message box) and renders it. */
    public String next() throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            PanelModel top = task.getPanelModelTaskPortal().getCurrentPanelModel();
            if (top != null && top != shown)
            {
                shown = top;
                return settled();
            }
            if (task.isEnded())
                return null;
            Thread.sleep(100);
        }
        throw new AssertionError("no panel of " + task);
    }

    /** Waits for a panel that shows the text, past busy dialogs and the like, and renders it. */
    public String next(String text) throws Exception
    {
        for (int i = 0; i < 20; i++)
        {
            String html = next();
            if (html == null || html.contains(text))
                return html;
        }
        throw new AssertionError("no panel with " + text);
    }

    /** The panel once what the task adds to it (notebook pages, say) is in place. */
    private String settled() throws Exception
    {
        String before = null;
        for (int i = 0; i < 50; i++)
        {
            Thread.sleep(200);
            String now;
            try
            {
                now = html();
            }
            catch (RuntimeException gone)
            {
                // the panel went down while it was rendered, such as a busy dialog
                return task.isEnded() ? null : next();
            }
            if (now.equals(before))
                return now;
            before = now;
        }
        return before;
    }

    public String html() throws Exception
    {
        web.body.getBuffer().setLength(0);
        web.servletPath = "/content";
        PanelModel.setThreadLocalPanelModelTaskPortal(task.getPanelModelTaskPortal());
        // read under the panel's transaction lock, as TaskInterface serves the current page
        panel().getImplAccess().obtainTransactionLock();
        try
        {
            JSPEmulator.getEmulatorInstance(web.context).processMarkup(web.servlet(), web.context, panel(), web.request, web.response);
        }
        finally
        {
            panel().getImplAccess().releaseTransactionLock();
        }
        return web.body.toString();
    }

    /** Posts the panel's form with the fields (caption, new value, ...) and the button. */
    public void answer(String html, String[] values, String button) throws Exception
    {
        Map fields = new HashMap();
        for (int i = 0; i < values.length; i += 2)
            fields.put(PanelView.find("<label class=\"floatingLabel\">" + Pattern.quote(values[i]) + "</label><input[^>]* name=\"(\\w+)\"", html), values[i + 1]);
        fields.put(PanelView.find("name=\"(\\w+)\" type=\"submit\" value=\"" + button + "\"", html), button);
        post(html, fields);
    }

    /** The name of the check box with the caption. */
    public static String checkBox(String html, String caption)
    {
        return PanelView.find("name=\"(\\w+)\"(?: onclick=\"[^\"]*\")? type=\"checkbox\"[^>]*>(?:</span>)?<label[^>]*>" + Pattern.quote(caption) + "<", html);
    }

    /** The name of the panel's button. */
    public static String button(String html, String text)
    {
        return PanelView.find("name=\"(\\w+)\" type=\"submit\" value=\"" + Pattern.quote(text) + "\"", html);
    }

    /** Turns the notebook of the panel to the page of the index. */
    public void turnPage(String html, int page) throws Exception
    {
        String notebook = PanelView.find("doNb\\('\\w+', ?'(\\w+)', ?'turnPage\\(" + page + "\\)'", html);
        Map fields = new HashMap();
        fields.put(notebook, "turnPage(" + page + ")");
        fields.put("wh", notebook);
        post(html, fields);
    }

    /** Posts the panel's form with the fields by their names. */
    public void post(String html, Map fields) throws Exception
    {
        web.parameters.clear();
        web.parameters.putAll(fields);
        web.servletPath = PanelView.find("action=\"/hmc(/wcl/[^\"]+)\"", html);
        PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
        TriggerContext tc = facade.createTriggerContext(web.request, web.context);
        RenderingContext rc = facade.createRenderingContext(web.request, web.response, web.context);
        portal.preTriggerManager(panel());
        facade.getTriggerManager(tc).handleRequest(tc, rc);
        portal.postTriggerManager(panel());
    }

    /** Waits until the task has ended. */
    public boolean ended() throws Exception
    {
        for (int i = 0; i < 100 && !task.isEnded(); i++)
            Thread.sleep(100);
        return task.isEnded();
    }
}
