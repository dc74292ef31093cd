/*
 * Scripts a display handle for service-action tests: each panel passed to replace is loaded, its
 * simple class name and its text are recorded in order, and a preset radio-button answer keyed by
 * that name is applied. consoleData copies data/service into a temporary folder and points
 * CONSOLE_PATH there, so it has to run before any code that reads console data. repairAndVerify
 * runs a RepairAndVerifyTasklet whose panel callback goes through replace and then presses Next.
 * Message boxes return their first option, and the progress and busy callbacks do nothing.
 */
package com.ibm.hwmca.p.service;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.panel.GenericGuiPanelBean;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.xfw.service.tasklet.RepairAndVerifyTasklet;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/** The user at the panels of a service action: loads each panel (its name and text kept) and chooses the radio button given for it. */
public class ServicePanelUser implements GenericGui
{
    /**
     * Keyed by a panel bean's simple class name; each value is the button-group selection to set,
     * such as "RadioButton2", and is cast to String in replace.
     */
    public final Map answers = new HashMap();
    /**
     * Grows in step with texts, one entry per replace call, so texts.get(i) belongs to the panel
     * at shown.get(i).
     */
    public final List shown = new ArrayList();
    public final List texts = new ArrayList();

    /** A console data folder (CONSOLE_PATH) with the rules of the service actions and the FRU tables, as the start copies them. */
    public static Path consoleData() throws Exception
    {
        Path console = Files.createTempDirectory("console");
        Path service = Paths.get("data/service");
        try (Stream<Path> files = Files.walk(service)) {
            // Files.walk yields the start folder first and each directory before its contents, so
            // every target directory exists before a file is copied into it; the start folder
            // relativizes to an empty path and resolves to console/data/service itself.
            for (Path f : (Iterable<Path>)files::iterator) {
                Path to = console.resolve("data/service").resolve(service.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to); else Files.copy(f, to);
            }
        }
        // A process-wide property with a trailing separator, so later code in the same JVM sees
        // this folder until it is set again.
        System.setProperty("CONSOLE_PATH", console.toString() + File.separator);
        return console;
    }

    /**
     * The Repair and Verify tasklet runs the service action that the user data names (its redirect
     * data), its panels answered by this user with Next; busy dialogs are not shown.
     */
    public void repairAndVerify(Map userData)
    {
        RepairAndVerifyTasklet tasklet = new RepairAndVerifyTasklet()
        {
            public SynchronousPanelBean replace(String panelDefnName, String panelName, SynchronousPanelBean bean)
            {
                try {
                    // Panels reached through the tasklet carry no user data, so null is passed.
                    ServicePanelUser.this.replace(panelDefnName, panelName, (GenericGuiPanelBean)bean, null);
                    // Next is pressed only after replace has applied any preset answer, so the
                    // selection is in place when the panel acts.
                    bean.panelAction(new TaskActionEvent(bean, "ButtonNext", "ButtonNext"));
                } catch (IllegalStateException notShownByATask) {
                } catch (HException e) {
                    // HException is rethrown unchecked, which ends businessLogic; an
                    // IllegalStateException instead leaves the bean returned without Next.
                    throw new IllegalStateException(e);
                }
                return bean;
            }
            public void showBusyDialog(LocalizableText title, LocalizableText text) {}
            public void destroyBusyDialog() {}
        };
        // The redirect data has to be set before businessLogic, which reads the service action to
        // run from it.
        tasklet.setRedirectData(userData);
        tasklet.businessLogic();
    }

    public GenericGuiPanelBean replace(String resourceName, String dataGroup,
            GenericGuiPanelBean panelBean, Map userData) throws HException
    {
        CommonDataBean bean = (CommonDataBean)panelBean;
        bean.load();
        String name = bean.getClass().getName();
        // Keeps the text after the last dot, e.g. "a.b.PBBPAPowerOff" becomes "PBBPAPowerOff";
        // with no dot, lastIndexOf gives -1 and the whole name is kept.
        name = name.substring(name.lastIndexOf('.') + 1);
        shown.add(name);
        texts.add(bean instanceof TextOnlyDataBean ? ((TextOnlyDataBean)bean).getText() : "");
        // An answer given for a panel that is not a TextAndRadiobuttonGroupDataBean fails here
        // with a ClassCastException.
        if (answers.containsKey(name))
        {
            ((TextAndRadiobuttonGroupDataBean)bean).setButtongroupSelection(new String[] { (String)answers.get(name) });
        }
        return bean;
    }

    public GenericGuiPanelBean update(GenericGuiPanelBean bean, Map userData) { return bean; }
    public void showBusyDialog(LocalizableText title, LocalizableText text, Map userData) {}
    public void destroyBusyDialog(Map userData) {}
    /**
     * Always picks the first option; an empty options array throws ArrayIndexOutOfBoundsException.
     */
    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText[] message,
            String msgId, MsgType type, LocalizableText[] options, Map userData) { return options[0]; }
    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText message,
            MsgType type, LocalizableText[] options, Map userData) { return options[0]; }
    public void startProgress(ProgressStartEvent evt, Map userData) {}
    public void changeProgress(ProgressChangeEvent evt, Map userData) {}
    public void updateProgress(ProgressUpdateEvent evt, Map userData) {}
    public void endProgress(ProgressEndEvent evt, Map userData) {}
    /**
     * A fixed locale and user id, so panel texts and user checks come out the same on every
     * machine.
     */
    public Locale getClientLocale(Map userData) { return Locale.US; }
    public String getClientUserid(Map userData) { return "SERVICE"; }
}
