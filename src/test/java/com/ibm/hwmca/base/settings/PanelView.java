/*
 * Renders one AUIML panel outside any running task and posts answers to it through fake servlet
 * objects. The constructor wires a session, a WCL facade stored in the session scope, and a task
 * portal handed to PanelModel. show must come before html or answer, because both use the manager
 * that show creates. answer takes the form's action path from the HTML and runs the trigger
 * manager between the portal's pre and post calls.
 */
package com.ibm.hwmca.base.settings;

import com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.ServletFakes;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.WCLUtil;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.ui.framework.DataBean;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A panel of a task shown as its task window shows it: the AUIML panel with its bean, rendered to
 * HTML, and the user's answers posted back to it.
 */
public class PanelView
{
    /**
     * Fake request, response and session: body collects the rendered markup and parameters holds
     * the posted form.
     */
    private final ServletFakes web = new ServletFakes();
    private final WclFacade facade;
    private final PanelModelTaskPortal portal;
    /**
     * Null until show creates it.
     */
    public HMCUserTaskManager utm;

    public PanelView() throws Exception
    {
        HMCSession session = HMCSession.getHMCSession(web.session);
        facade = WCLUtil.getWCLUtil().createFacade("/wcl/", web.context);
        // The facade is stored under the attribute name that panel rendering looks up.
        session.getHMCCustomScope().setAttribute("taskInterface.facade", facade);
        portal = new PanelModelTaskPortal(null, session);
        PanelModel.setThreadLocalPanelModelTaskPortal(portal);
    }

    /** Shows the panel with its bean, bound as a task binds it. */
    public String show(String panelDefnName, String panelName, PanelBean bean) throws Exception
    {
        utm = new HMCUserTaskManager(panelDefnName, panelName, new DataBean[] {bean}, Locale.US, null);
        // The bean gets its manager before load. It is registered as a listener so button presses
        // reach it, and it is prepared before the render.
        bean.setUserTaskManager(utm);
        bean.load();
        utm.addTaskActionListener(bean);
        bean.prepare();
        utm.setEnablePanelBanner(false);
        utm.render();
        return html();
    }

    public String html() throws Exception
    {
        // Clearing the body makes each call return only this render.
        web.body.getBuffer().setLength(0);
        web.servletPath = "/content";
        JSPEmulator.getEmulatorInstance(web.context).processMarkup(web.servlet(), web.context, utm, web.request, web.response);
        return web.body.toString();
    }

    /**
     * Returns group 1 of the first match. On no match it throws AssertionError with the regex and
     * the whole page, so a missing control fails the test visibly.
     */
    public static String find(String regex, String text)
    {
        Matcher m = Pattern.compile(regex).matcher(text);
        if (!m.find())
            throw new AssertionError(regex + " not in " + text);
        return m.group(1);
    }

    /** Posts the form with the text fields (current value, new value, ...) and the button. */
    public void answer(String html, String[] values, String button) throws Exception
    {
        // Parameters from the last answer are cleared first.
        web.parameters.clear();
        for (int i = 0; i < values.length; i += 2)
            web.parameters.put(find("name=\"(\\w+)\"[^>]* type=\"text\" value=\"" + Pattern.quote(values[i]) + "\"", html), values[i + 1]);
        web.parameters.put(find("name=\"(\\w+)\" type=\"submit\" value=\"" + button + "\"", html), button);
        // The part of the action after /hmc becomes the servlet path, so "/hmc/wcl/x" gives
        // "/wcl/x".
        web.servletPath = find("action=\"/hmc(/wcl/[^\"]+)\"", html);
        TriggerContext tc = facade.createTriggerContext(web.request, web.context);
        RenderingContext rc = facade.createRenderingContext(web.request, web.response, web.context);
        // The request is handled between the portal's pre and post calls on the same manager.
        portal.preTriggerManager(utm);
        facade.getTriggerManager(tc).handleRequest(tc, rc);
        portal.postTriggerManager(utm);
    }
}
