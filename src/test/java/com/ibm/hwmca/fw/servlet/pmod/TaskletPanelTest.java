/*
 * Starts a panel task in a session backed by ServletFakes and polls its portal until a panel model
 * holding the expected bean is current. It then renders that model with JSPEmulator into the fake
 * response body. The first test pulls a link and the form action out of the HTML and replays them
 * as WCL trigger requests, each wrapped in the portal's pre- and post-trigger calls. It then
 * checks the answer the tasklet recorded and that the task ended. The fields facade and portal are
 * set by showPanel, so trigger can only run after it.
 */
package com.ibm.hwmca.fw.servlet.pmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.WCLUtil;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.HMCUserTaskManager;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A panel of the framework: a tasklet shows the process results panel (its AUIML
 * resource and its panel bean), the panel is rendered to HTML, and the user's choice of a row and
 * the OK button reach the bean, which hands them to the tasklet.
 */
public class TaskletPanelTest {

    /**
     * Serves a two-row table and keeps the selection the panel sets. panelAction forwards the
     * action command together with the title of the first selected row to the tasklet.
     */
    public static class ResultsBean extends PanelBean {
        private int[] selection = new int[0];

        public int getResultsTableRowCount() {
            return 2;
        }

        public ItemDescriptor[] getResultsTableRowAt(int row) {
            // Row 0 gets the title "CPC01" and every other row "CPC02". For row 1 that is
            // ItemDescriptor("row1", "CPC02").
            return new ItemDescriptor[] { new ItemDescriptor("row" + row, row == 0 ? "CPC01" : "CPC02") };
        }

        public int[] getResultsTableSelection() {
            return selection;
        }

        public void setResultsTableSelection(int[] rows) {
            selection = rows;
        }

        public String getErrorMsg() {
            return "";
        }

        public void panelAction(TaskActionEvent event) {
            PanelTaskletRequest request = new PanelTaskletRequest();
            // Needs at least one selected row, since selection starts empty. After select(1) and
            // OK this posts "OKButton CPC02".
            request.setData("answer", event.getActionCommand() + " " + getResultsTableRowAt(selection[0])[0].getTitle());
            postTaskletRequest(request);
        }
    }

    public static class ResultsTasklet extends PanelTasklet {
        /**
         * Static, so the test can read what a tasklet instance recorded. It is synchronized
         * because the tasklet adds to it while the test polls and reads it.
         */
        static final List answers = Collections.synchronizedList(new ArrayList());

        public void service(PanelTaskletRequest request, PanelTaskletResponse response) {
            // The initial request shows the results panel with a fresh bean. Any later request is
            // the one posted by panelAction: its answer is recorded and the task terminated, which
            // makes isTaskEnded true.
            if (request.isInitialRequest()) {
                ResultsBean bean = new ResultsBean();
                bean.setBeanName("ResultsBean");
                response.replace("com.ibm.hwmca.fw.task.res.ProcessResultsRes", "ResultsPanel", bean);
            } else {
                answers.add(request.getData("answer"));
                response.terminate();
            }
        }
    }

    public static class ResultsTask extends PanelTask {
        public ResultsTask(PresentationTaskParms parms) throws TaskletException {
            super(parms, ResultsTasklet.class.getName());
        }
    }

    private final ServletFakes web = new ServletFakes();
    private WclFacade facade;
    private PanelModelTaskPortal portal;

    /**
     * Returns the first capture group of the first match, or fails with the pattern and the whole
     * text.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /**
     * servletPath must be set before the contexts are created, because the request URI is built
     * from it at call time. The trigger manager runs between the portal's pre- and post-trigger
     * calls on the panel.
     */
    private void trigger(WclFacade facade, PanelModelTaskPortal portal, PanelModel panel, String path) throws Exception {
        web.servletPath = path;
        TriggerContext tc = facade.createTriggerContext(web.request, web.context);
        RenderingContext rc = facade.createRenderingContext(web.request, web.response, web.context);
        portal.preTriggerManager(panel);
        facade.getTriggerManager(tc).handleRequest(tc, rc);
        portal.postTriggerManager(panel);
    }

    /** Starts the task in a web session of the system user and waits for the panel of its bean. */
    private PanelModel showPanel(Class taskClass, Class beanClass) throws Exception {
        // Gives the console data a new empty folder; the trailing separator is kept in the value.
        System.setProperty("CONSOLE_PATH", Files.createTempDirectory("pmod").toString() + "/");
        CommonSystem.getCommonSystem().setLocation(3);
        HMCSession session = HMCSession.getHMCSession(web.session);
        ClientUserContext user = ClientUserContext.getSystemContext();
        // User context and session are linked both ways before the task starts.
        user.setHMCSession(session);
        session.setUserContext(user);
        facade = WCLUtil.getWCLUtil().createFacade("/wcl/", web.context);
        // The task side looks the facade up in the session's custom scope under this key.
        session.getHMCCustomScope().setAttribute("taskInterface.facade", facade);

        PresentationTask task = TaskLauncher.startTask(new PresentationTaskParms(), taskClass.getName(), session, false);
        portal = task.getPanelModelTaskPortal();
        // Polls up to 200 times at 50 ms, about 10 seconds. A current panel whose bean is of
        // another class is not accepted.
        for (int i = 0; i < 200; i++) {
            PanelModel top = portal.getCurrentPanelModel();
            if (top != null && beanClass.isInstance(top.getDataBean()))
                return top;
            Thread.sleep(50);
        }
        throw new AssertionError("the panel is not shown");
    }

    @Test
    public void frameworkPanelOfATaskletIsRenderedAndAnswered() throws Exception {
        PanelModel panel = showPanel(ResultsTask.class, ResultsBean.class);

        JSPEmulator.getEmulatorInstance(web.context).processMarkup(web.servlet(), web.context, panel, web.request, web.response);
        String html = web.body.toString();
        assertTrue(html, html.contains("<title>HMC: Results</title>"));
        assertTrue(html, html.contains(">CPC02</span>"));

        // The link's query is read from parameters, not from the URL, so the select action is
        // placed there. The regex keeps the path after "/hmc" of the link whose query is
        // wa=select%281%29, the URL-encoded form of select(1).
        web.parameters.put("wa", "select(1)");
        trigger(facade, portal, panel, find("href=\"/hmc(/wcl/[^\"?]+)\\?wa=select%281%29", html));
        // Cleared so the select is not repeated with the submit. The OK button's generated field
        // name is read from the HTML.
        web.parameters.clear();
        web.parameters.put(find("name=\"(\\w+)\" type=\"submit\" value=\"OK\"", html), "OK");
        trigger(facade, portal, panel, find("action=\"/hmc(/wcl/[^\"]+)\"", html));
        // Waits up to about 10 seconds for the tasklet's terminate to end the task.
        for (int i = 0; i < 200 && !portal.isTaskEnded(); i++)
            Thread.sleep(50);

        assertEquals(Collections.singletonList("OKButton CPC02"), ResultsTasklet.answers);
        assertTrue(portal.isTaskEnded());
    }

    /**
     * Always reports RadioButton1 as chosen and ignores any selection set by the panel.
     */
    public static class ChoiceBean extends PanelBean {
        public String getText() {
            return "Is the part at hand?";
        }

        public String[] getButtongroupSelection() {
            return new String[] {"RadioButton1"};
        }

        public void setButtongroupSelection(String[] chosen) {
        }
    }

    public static class ChoiceTasklet extends PanelTasklet {
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) {
            ChoiceBean bean = new ChoiceBean();
            bean.setBeanName("ChoiceBean");
            response.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", "CommonTextAndRadiobuttonGroup", bean);
        }
    }

    public static class ChoiceTask extends PanelTask {
        public ChoiceTask(PresentationTaskParms parms) throws TaskletException {
            super(parms, ChoiceTasklet.class.getName());
        }
    }

    @Test
    public void captionSetOnAChoiceIsItsLabel() throws Exception {
        PanelModel panel = showPanel(ChoiceTask.class, ChoiceBean.class);
        ((HMCUserTaskManager) panel).setCaptionText("RadioButton1", "Exchange it");
        JSPEmulator.getEmulatorInstance(web.context).processMarkup(web.servlet(), web.context, panel, web.request, web.response);
        String html = web.body.toString();
        assertTrue(html, html.contains(">Exchange it<"));
    }
}
