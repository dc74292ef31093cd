/*
 * Drives panel models through fake servlet objects. Each test builds a panel over the shared
 * GreetingBean, renders it through the JSP emulator into the captured response body, then uses
 * regexes to pick field names, button names and form or link actions out of that HTML and posts
 * them back through the WCL trigger manager, bracketed by the task portal's pre and post hooks.
 * openSession must run before any render, since it stores the facade in the session scope and sets
 * the thread-local portal. The last two tests exercise WSpinner directly: posted values against
 * its range and step, reset, and a serialization round trip.
 */
package com.ibm.hwmca.fw.servlet.pmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.servlet.components.spinner.WSpinner;
import com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionListener;
import com.ibm.hwmca.fw.servlet.pmod.impl.LegacyResourceLookupInputSource;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.WCLUtil;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/**
 * The panel model: a panel (markup and data bean) is rendered to HTML the way the
 * task interface renders it, and a posted answer reaches the bean and the panel's listener.
 */
public class PanelRenderingTest {

    /**
     * Serves as both the panel's data bean and its action listener, so the tests can check
     * committed values and the action command on the one object.
     */
    public static class GreetingBean implements PmDataBean, ModelActionListener {
        private String name = "world";
        private int count = 3;
        private int[] friends = new int[0];
        String command;
        Exception refused;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * The friends table always has two rows: row 0 is Bob and any other row is Carol, which
         * yields the asserted list <li>Bob</li><li>Carol</li>.
         */
        public int getFriendsRowCount() {
            return 2;
        }

        public Object[] getFriendsRowAt(int row) {
            return new Object[] { row == 0 ? "Bob" : "Carol" };
        }

        public int[] getFriendsSelection() {
            return friends;
        }

        public void setFriendsSelection(int[] rows) {
            friends = rows;
        }

        /**
         * This 300 appears as the width attribute of hmcPanelTable in the first test's assertion.
         */
        public int getWidth() {
            return 300;
        }

        public void actionPerformed(ModelActionEvent event) {
            // The panel's changes are committed before the command is recorded. A RuntimeException
            // from the commit is kept in refused rather than thrown, so command is still set; the
            // range test relies on getting "OK" alongside the refusal.
            try {
                ((PanelModel) event.getSource()).commitPanelChanges();
            } catch (RuntimeException e) {
                refused = e;
            }
            command = event.getActionCommand();
        }
    }

    /** A converted AUIML panel, as the console's AUIML panels are read. */
    static class AuimlPanel extends PanelModel {
        /**
         * The superclass sets up the US locale; the constructor then replaces the input source
         * with a legacy lookup of the resource and data group over those locales, and uses the
         * same resource name as its formatting bundle base name.
         */
        AuimlPanel(String resource, String dataGroup, PmDataBean bean) {
            super(bean, new Locale[] { Locale.US });
            inputSource = new LegacyResourceLookupInputSource(resource, locales, dataGroup);
            fmtBundleBaseName = resource;
        }
    }

    private final ServletFakes web = new ServletFakes();
    private final GreetingBean bean = new GreetingBean();
    private WclFacade facade;
    private PanelModelTaskPortal portal;

    @Before
    public void openSession() throws Exception {
        // Each test gets a fresh temporary console directory; the trailing slash is added to the
        // path.
        System.setProperty("CONSOLE_PATH", Files.createTempDirectory("pmod").toString() + "/");
        HMCSession session = HMCSession.getHMCSession(web.session);
        // The "/wcl/" prefix matches the /hmc/wcl/ paths that answer and click later find in forms
        // and links.
        facade = WCLUtil.getWCLUtil().createFacade("/wcl/", web.context);
        session.getHMCCustomScope().setAttribute("taskInterface.facade", facade);
        portal = new PanelModelTaskPortal(null, session);
        PanelModel.setThreadLocalPanelModelTaskPortal(portal);
    }

    private String render(PanelModel panel) throws Exception {
        // The buffer is cleared so a second render of the same panel, as in the range test,
        // returns only the new page.
        web.body.getBuffer().setLength(0);
        // Reset on every render because trigger overwrites servletPath with the action path.
        web.servletPath = "/content";
        JSPEmulator.getEmulatorInstance(web.context).processMarkup(web.servlet(), web.context, panel, web.request, web.response);
        return web.body.toString();
    }

    /**
     * Returns group 1 of the first match. If there is no match, the assertion fails and shows both
     * the regex and the searched text.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /** Posts the form of the page with the fields named by their current values. */
    private void answer(PanelModel panel, String html, String[] values, String button) throws Exception {
        web.parameters.clear();
        // values holds pairs of current and new value: for example {"world", "Alice"} finds the
        // text field showing "world" and posts "Alice" under its name. Values go into the regex
        // unescaped, so they must contain no regex metacharacters.
        for (int i = 0; i < values.length; i += 2)
            web.parameters.put(find("name=\"(\\w+)\" type=\"text\" value=\"" + values[i] + "\"", html), values[i + 1]);
        // The submit button is found by its label and posted under its own name, which becomes the
        // action command the bean records.
        web.parameters.put(find("name=\"(\\w+)\" type=\"submit\" value=\"" + button + "\"", html), button);
        // The form action, with the /hmc prefix stripped, becomes the servlet path of the trigger.
        trigger(panel, find("action=\"/hmc(/wcl/[^\"]+)\"", html));
    }

    /** Follows the link of the page that the user clicks. */
    private void click(PanelModel panel, String html, String action) throws Exception {
        web.parameters.clear();
        web.parameters.put("wa", action);
        // The href encodes parentheses, so "select(1)" is searched as wa=select%281%29. The path
        // excludes the query string.
        trigger(panel, find("href=\"/hmc(/wcl/[^\"?]+)\\?wa=" + action.replace("(", "%28").replace(")", "%29"), html));
    }

    private void trigger(PanelModel panel, String path) throws Exception {
        web.servletPath = path;
        TriggerContext tc = facade.createTriggerContext(web.request, web.context);
        RenderingContext rc = facade.createRenderingContext(web.request, web.response, web.context);
        portal.preTriggerManager(panel);
        facade.getTriggerManager(tc).handleRequest(tc, rc);
        portal.postTriggerManager(panel);
    }

    private PanelModel show(PanelModel panel) {
        // The banner is switched off and the bean registered as listener before render() prepares
        // the panel.
        panel.setEnablePanelBanner(false);
        panel.addModelActionListener(bean);
        panel.render();
        return panel;
    }

    @Test
    public void panelIsRenderedAndAnswered() throws Exception {
        PanelModel panel = show(new PanelModel("com.ibm.hwmca.fw.servlet.pmod.res.Greeting", bean, new Locale[] { Locale.US }));
        String html = render(panel);
        assertTrue(html, html.contains("<title>Greeting"));
        assertTrue(html, html.contains("<p>Hello world!</p>"));
        assertTrue(html, html.contains("id=\"hmcPanelTable\" cellspacing=\"0\" cellpadding=\"0\" cols=\"1\" width=\"300\""));
        answer(panel, html, new String[] { "world", "Alice" }, "OK");
        assertEquals("OK", bean.command);
        assertEquals("Alice", bean.getName());
    }

    @Test
    public void loopOfAPanelWritesItsBodyForEachItem() throws Exception {
        PanelModel panel = show(new PanelModel("com.ibm.hwmca.fw.servlet.pmod.res.Friends", bean, new Locale[] { Locale.US }));
        String html = render(panel);
        assertTrue(html, html.contains("<ul><li>Bob</li><li>Carol</li></ul>"));
    }

    @Test
    public void selectionOfATableReachesTheBeanAndTheSelectionListeners() throws Exception {
        PanelModel panel = show(new AuimlPanel("PmodHello", "Greeting", bean));
        final List selections = new ArrayList();
        panel.addModelSelectionListener(new ModelSelectionListener() {
            public void selected(ModelSelectionEvent event) {
                selections.add(event.getElementName());
            }
        });
        String html = render(panel);
        assertTrue(html, html.contains("<span class=\"cel1\">Carol</span>"));
        // Selecting row 1 (Carol) sets the bean's selection to {1} and notifies the listener once
        // with the element name Friends.
        click(panel, html, "select(1)");
        assertArrayEquals(new int[] { 1 }, bean.getFriendsSelection());
        assertEquals(Arrays.asList(new String[] { "Friends" }), selections);
    }

    @Test
    public void auimlPanelRefusesAValueOutOfRange() throws Exception {
        PanelModel panel = show(new AuimlPanel("PmodHello", "Greeting", bean));
        String html = render(panel);
        assertTrue(html, html.contains("<label class=\"floatingLabel\">Name</label>"));
        // Name goes from world to Alice and count from 3 to 11, which is outside 1 to 10.
        answer(panel, html, new String[] { "world", "Alice", "3", "11" }, "OK");
        assertEquals("OK", bean.command);
        assertEquals("Alice", bean.getName());
        // The name is still committed while the count stays 3, and the refusal is a
        // ValidationException.
        assertEquals(3, bean.getCount());
        assertTrue(bean.refused instanceof com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException);
        // Rendering again shows the validation message on the page.
        assertTrue(html = render(panel), html.contains("Enter a number from 1 to 10."));
    }

    @Test
    public void spinnerTakesOnlyTheStepsOfItsRangeAndResetsToItsStart() throws Exception {
        // Starts at 5, ranges 0 to 20 in steps of 5, as the posted values below show.
        WSpinner spinner = new WSpinner(5, 0, 20, 5, false, null);
        spinner.setName("minutes");
        WForm form = new WForm();
        form.add(spinner);
        TriggerContext tc = facade.createTriggerContext(web.request, web.context);
        // 15 is accepted; 25 is beyond the range and 17 is off the step, so only the last two set
        // the error status.
        String[] posted = { "15", "25", "17" };
        for (int i = 0; i < posted.length; i++) {
            web.parameters.put("minutes", posted[i]);
            form.submit(tc);
            assertEquals(posted[i], i > 0, spinner.hasStatus(AWInputComponent.STATUS_ERROR));
        }
        // Reset returns the spinner to its starting value, 5, after the rejected posts.
        spinner.reset();
        assertEquals("5", spinner.getCurrentValue());
    }

    @Test
    public void spinnerIsSerializedWithItsSecondSpinner() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writes a spinner that has a second spinner named "seconds" and reads it back, to check
        // that the second spinner's name survives the round trip.
        new ObjectOutputStream(bytes).writeObject(new WSpinner(5, 0, 20, 5, 0, 59, 1, "seconds", false, null));
        WSpinner spinner = (WSpinner) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("seconds", spinner.getSpinner2Name());
    }
}
